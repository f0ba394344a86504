/*
 * Shows a grid of six feature shortcuts over a stored blurred background image and opens the
 * matching screen for each tapped tile. setupViews wires the close button and the item clicks, and
 * loadItems fills the grid. The tile order in loadItems must match the position switch in the
 * click listener, or a tile would open another tile's screen.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.weldatix.mobile.adapters.PicGridAdapter;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.PicEntity;
import com.weldatix.mobile.view.PicGridView;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

public class TabGridActivity extends CommonBaseActivity {
	
	private PicGridView gridView;
	
	private void setupViews() {
		ImageView iv_close = (ImageView) findViewById(R.id.closeBtn);
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// RESULT_OK is set before onBackPressed, so the caller gets it when the activity
				// finishes.
				setResult(Activity.RESULT_OK);
				onBackPressed();
			}
		});
		
		gridView = (PicGridView) findViewById(R.id.gv);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = null;
				// Positions 0 to 5 map to check-out, workflow, chat, report, schedule and task, in
				// the same order the items are added in loadItems. Any other position leaves
				// intent null and nothing is started.
				switch (position) {
				case 0:
					intent = new Intent(TabGridActivity.this, OutingCheckActivity.class);
					break;
				case 1:
					 intent = new Intent(TabGridActivity.this, WorkFlowSelectUsesActivity.class);
					break;
				case 2:
					intent = new Intent(TabGridActivity.this, CommunityNewActivity.class);
					break;
				case 3:
					intent = new Intent(TabGridActivity.this, ReportNewActivity.class);
					break;
				case 4:
					intent = new Intent(TabGridActivity.this, ScheduleWebActivity_local_bridge.class);
					break;
				case 5:
					intent = new Intent(TabGridActivity.this, TaskNewActivity.class);
					break;
				}
				if(null != intent)
					startActivity(intent);
			}
		});
		
		 
        ImageView img_bg = (ImageView) findViewById(R.id.img_bg);
        // decodeFile returns null when the file is missing or cannot be decoded.
        // setImageBitmap(null) then just leaves the background empty.
        img_bg.setImageBitmap(BitmapFactory.decodeFile(getFilesDir()+"/blurred_image.jpg"));
	}
	
	private void loadItems() {
		// Each PicEntity pairs a mipmap icon with a localized title; the list index becomes the
		// grid position handled in the click listener.
		List<PicEntity> list = new ArrayList<PicEntity>();
		PicEntity item1 = new PicEntity();
		item1.resId = R.mipmap.icon_punch_card;
		item1.title = getString(R.string.check_out);
		list.add(item1);
		
		PicEntity item2 = new PicEntity();
		item2.resId = R.mipmap.icon_flow;
		item2.title = getString(R.string.task_liucheng);
		list.add(item2);
		
		PicEntity item3 = new PicEntity();
		item3.resId = R.mipmap.icon_chat;
		item3.title = getString(R.string.task_kankan);
		list.add(item3);
		PicEntity item4 = new PicEntity();
		item4.resId = R.mipmap.icon_report;
		item4.title= getString(R.string.workitem_report);
		list.add(item4);
		
		PicEntity item5 = new PicEntity();
		item5.resId = R.mipmap.icon_schedule;
		item5.title= getString(R.string.workitem_schedule);
		list.add(item5);
		PicEntity item6 = new PicEntity();
		item6.resId = R.mipmap.icon_task;
		item6.title= getString(R.string.workitem_task);
		list.add(item6);
		
		PicGridAdapter adapter = new PicGridAdapter(this, list);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetInvalidated();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_grid);
		
		// setupViews must run first because loadItems sets the adapter on gridView, which
		// setupViews looks up.
		setupViews();
		loadItems();
	}
}
