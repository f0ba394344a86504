/*
 * Shows one folder's images as a checkable grid and returns the chosen ones to the caller. Paths,
 * sizes and the selection limit come from the starting intent. ImageGridAdapter keeps the checked
 * positions and calls updateSelectionUi after each change, which refreshes the count, the total
 * size and the visibility of the send-original option. Done puts each checked path, with the
 * send-original flag, into a CommonPicUploadVO list under "imagepath" and finishes with RESULT_OK.
 * Preview opens a pager or a gallery screen depending on SDK level.
 */
package com.weldatix.mobile.imgcache;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.ComponentGallery;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.util.AnimationHelper;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends CommonBaseActivity {

	private List<String> imagePaths; // 当前文件夹下的图片路径集合
	/**
	 * Index-aligned with imagePaths, so a checked position selects both the path and its size.
	 */
	private List<Integer> sizes; // 当前文件夹下的图片大小集合
	private GridView childGrid;
	private ImageGridAdapter adapter;

	private Button previewButton;
	private Button doneButton;
	private RelativeLayout returnLayout;
	private RelativeLayout selectNumLayout;
	private CheckBox originalCheckBox;
	private TextView originalSizeText;
	private TextView selectNumText;

	/**
	 * Holds the most recent formatted total from calculateSelectedSize.
	 */
	private String totalSize = "";

	@SuppressWarnings("deprecation")
	private void initViews() {
		childGrid = (GridView) findViewById(R.id.child_grid);

		returnLayout = (RelativeLayout) findViewById(R.id.rlyt_select_image_return);

		previewButton = (Button) findViewById(R.id.select_preview);
		doneButton = (Button) findViewById(R.id.select_done);

		selectNumText = (TextView) findViewById(R.id.select_image_num);
		selectNumLayout = (RelativeLayout) findViewById(R.id.rel_select_image_num);
		// The count badge and the send-original controls stay hidden until something is selected.
		selectNumLayout.setVisibility(View.GONE);

		originalCheckBox = (CheckBox) findViewById(R.id.cbx_original);
		originalCheckBox.setVisibility(View.GONE);

		originalSizeText = (TextView) findViewById(R.id.tv_originalsize);
		originalSizeText.setVisibility(View.GONE);

		originalCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							AnimationHelper.pulseView(originalCheckBox);
						}
					}

				});

		returnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShowImageActivity.this.finish();
			}
		});

		previewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (adapter.getCheckedPositions().size() > 0) {
					previewSelected();
				} else {
					MyApplication.getInstance().showLongToast(
							getString(R.string.select_image_noselect));
				}
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (adapter.getCheckedPositions().size() > 0) {
					ArrayList<CommonPicUploadVO> list = new ArrayList<CommonPicUploadVO>();

					// One send-original flag applies to every selected image.
					boolean checked = originalCheckBox.isChecked();
					List<Integer> checkedItems = adapter.getCheckedPositions();
					// Result order follows getCheckedPositions, which uses HashMap order rather
					// than grid order.
					for (int i = 0; i < checkedItems.size(); i++) {
						CommonPicUploadVO fVO = new CommonPicUploadVO();
						fVO.setPath(imagePaths.get(checkedItems.get(i)));
						fVO.setSendOriginal(checked);
						list.add(fVO);
					}

					Bundle bundle = new Bundle();
					Serializable _back = (Serializable) list;
					bundle.putSerializable("imagepath", _back);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					ShowImageActivity.this.finish();
				} else {
					MyApplication.getInstance().showLongToast(
							getString(R.string.select_image_noselect));
				}
			}
		});
	}

	private void previewSelected() {
		List<Integer> chooseImages = adapter.getCheckedPositions();
		String path = "";
		for (int i = 0; i < chooseImages.size(); i++) {
			// Builds a comma-joined string with a trailing comma, such as "a,b,". String.split
			// drops the trailing empty part, giving ["a", "b"].
			path += imagePaths.get(chooseImages.get(i)) + ",";
		}

		// At SDK 16 and above, ImagePagerActivity gets the paths as an array; below it,
		// ComponentGallery gets the comma string.
		if (MyApplication.getInstance().getSdkVersion() >= 16) {
			Intent intent = new Intent(ShowImageActivity.this,
					ImagePagerActivity.class);
			intent.putExtra("image_urls",
					path.split(","));
			intent.putExtra("image_index", 0);
			intent.putExtra("image_local", true);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ComponentGallery.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("type", "session");
			mBundle.putString("index", "0");
			mBundle.putString("imgs", path);
			mBundle.putString("sources", "");
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}
	
	private String calculateSelectedSize() {
		List<Integer> chooseImages = adapter.getCheckedPositions();
		long size=0;
		for (int i = 0; i < chooseImages.size(); i++) {
			// The sizes are summed into a long. For example, 1500000 and 2000000 give 3500000,
			// which formatFileSize turns into display text.
			size+=sizes.get(chooseImages.get(i));
		}
		
		totalSize=AttachmentUtil.formatFileSize(size);
		return totalSize;
	}

	public void updateSelectionUi() {
		int num = adapter.getCheckedPositions().size();
		if (num > 0) {
			// Shows the count and the total size of the checked images, then reveals the controls
			// that depend on having a selection.
			selectNumText.setText(num + "");
			String size=calculateSelectedSize();
			originalSizeText.setText(StringUtil.getStringRes(appContext,R.string.select_image_original)+ "( "+ size + " )");
			selectNumLayout.setVisibility(View.VISIBLE);
			originalCheckBox.setVisibility(View.VISIBLE);
			originalSizeText.setVisibility(View.VISIBLE);
		} else {
			selectNumLayout.setVisibility(View.GONE);
			originalCheckBox.setVisibility(View.GONE);
			originalSizeText.setVisibility(View.GONE);
		}
	}

	/**
	 * Defaults to 100. onCreate replaces it with imagenum and maps 0 back to 100.
	 */
	private int imageLimit = 100;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_image_list);

		Intent intent = this.getIntent();
		imagePaths = intent.getStringArrayListExtra("data");
		sizes = intent.getIntegerArrayListExtra("size");

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// For example, a caller passing 9 allows at most 9 checks, while passing 0 or nothing
			// allows 100.
			imageLimit = bundle.getInt("imagenum");
			if (imageLimit == 0)
				imageLimit = 100;
		}

		// The button listeners read adapter only when clicked, so creating the adapter after
		// initViews is enough.
		initViews();

		adapter = new ImageGridAdapter(this, imagePaths, childGrid, this,
				imageLimit);
		childGrid.setAdapter(adapter);
	}

}
