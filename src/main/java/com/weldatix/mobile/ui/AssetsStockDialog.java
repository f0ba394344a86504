/*
 * Loads the stock of usable assets for one employee and lists them in a dialog. The constructor
 * inflates the content view and at once starts a background thread that calls WorkflowApi. On
 * success that thread stores the list and posts message 1 to the handler, which then builds one
 * row per asset on the handler's thread. Rows go into a container inside contentView, so they can
 * arrive before or after show(). On failure only a toast appears and the container stays empty.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.WorkflowConstants.ControlType;
import com.weldatix.mobile.entity.AssetsTypeEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.newmobile.R;

import java.util.List;

public class AssetsStockDialog {
	//api
	private List<AssetsTypeEntity> assetsList;
	//view
	private Dialog dialog;
	private View contentView;
	private LayoutInflater inflater;
	private LinearLayout itemContainer;
	//param
	private Context context;
	private String employeeId;
	//const
	private final int defaultMode = 1;
	
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs this object. That
	 * thread needs a Looper, usually the main thread, for the rows to be built there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Matches the 1 that loadAssets sends, because defaultMode is 1.
				case defaultMode:
					try{
						populateItems();
					}catch(Exception e){
						
					}
					break;	
				default:
					break;		
			}
		};
	};
	
	/**
	 * A null or empty list gives one no-data row. Otherwise each asset gives a row with
	 * "code/name" and its number; for example code A1, name Drill and number 3 show as "A1/Drill"
	 * and "3".
	 */
	private void populateItems() {
		if (assetsList == null || assetsList.size() <= 0){
			View item = inflater.inflate(R.layout.holiday_noitem, null);
			TextView tv = (TextView)item.findViewById(R.id.text_nodata);
			tv.setText("当前没有库存信息!");
			itemContainer.addView(item);
		}else{
			for (int i=0;i<assetsList.size();i++){
				View view = inflater.inflate(R.layout.assetsdialog_item, null);
				TextView textName = (TextView)view.findViewById(R.id.text_name);
				TextView textNum = (TextView)view.findViewById(R.id.text_num);
				textName.setText(assetsList.get(i).getCode() + "/" + assetsList.get(i).getName());
				textNum.setText(assetsList.get(i).getNumber() + "");
				itemContainer.addView(view);
			}	
		}	
	}
	
	public AssetsStockDialog(Context context, String employeeId) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.employeeId = employeeId;
		initView();		
		loadAssets();
	}

	private void initView() {
		contentView = inflater.inflate(R.layout.myholiday_details, null); 
		TextView titleTV = (TextView)contentView.findViewById(R.id.notic_title);
		titleTV.setText("资产库存");
		itemContainer = (LinearLayout)contentView.findViewById(R.id.lly_holiday_details);
	}

	private void loadAssets() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult<List<AssetsTypeEntity>> assetsResult = WorkflowApi.getAssetsByType(employeeId, ControlType.UseAssets.getCode());
				if (assetsResult.isResult()){
					// Assigned on the worker thread and read by populateItems only after the
					// handler message, so the message is what hands the list over.
					assetsList = assetsResult.getEntity();
					handler.sendEmptyMessage(1);
				}else{
					// Uses the server's description when present; a null or empty one falls back
					// to a fixed failure text.
					if (!TextUtils.isEmpty(assetsResult.getDescription())){
						MyApplication.getInstance().showLongToast(assetsResult.getDescription());
					}else{
						MyApplication.getInstance().showLongToast("加载库存数据失败!");
					}
				}
			}
		}).start();					
	}

	public void show(){
		// Built on the first call only, so later calls show the same dialog with the rows already
		// added.
		if (dialog == null){
			dialog = new Dialog(context, R.style.Theme_dialog_empty_two);
			dialog.setContentView(contentView);
			dialog.setCanceledOnTouchOutside(true);
		}	
		dialog.show();
	}

	
}
