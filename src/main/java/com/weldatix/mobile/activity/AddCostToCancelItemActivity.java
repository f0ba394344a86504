/*
 * Lets the user pick write-off items from the Items_NewEntity list passed in the "items" extra and
 * fill in period, currency, amount and remark for each one. The ticked items are handed back to
 * the caller as the result. Each row's input widgets are wrapped in an EditCostToCancelEntity and
 * kept in entities, so the confirm handler can read the current widget text back. Items marked
 * cleared are drawn grey and disabled, so they can never be ticked or returned. Rows that are not
 * cleared get number-only input and wheel dialogs for period and currency. onCreate calls
 * initViews before addItemRow because addItemRow adds to listLayout.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.EditCostToCancelEntity;
import com.weldatix.mobile.entity.Items_NewEntity;
import com.weldatix.mobile.ui.MyDivisionView;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.wheel.widget.WheelAdapter;
import com.weldatix.mobile.wheel.widget.WheelDialogs;
import com.weldatix.mobile.wheel.widget.WheelView;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 费用需求申请单中选择核销项页面
 */
public class AddCostToCancelItemActivity extends CommonBaseActivity {
	/**核销项*/
	private ArrayList<Items_NewEntity> items;
	/**数据源**/
	private ArrayList<EditCostToCancelEntity> entities=new ArrayList<EditCostToCancelEntity>();
	/**返回键*/
	private RelativeLayout returnLayout,confirmLayout;
	/**list集合*/
	private LinearLayout listLayout;
	/** 发生期间、货币类型选择框 */
	private Dialog periodDialog, currencyDialog;
	/** 选择框标题 */
	private final String currencyTypeLabel = "货币类型", periodLabel = "发生期间";
	
	/**
	 * Wires the return and confirm buttons and resolves listLayout; addItemRow depends on
	 * listLayout being set here first.
	 */
	private void initViews(){
		confirmLayout=(RelativeLayout) findViewById(R.id.rel_approval_confirm);
		returnLayout=(RelativeLayout) findViewById(R.id.rel_approval_return);
		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confirmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**如果未被选择则不添加**/
				ArrayList<Items_NewEntity> staffs=new ArrayList<Items_NewEntity>();
				// Only rows whose checkbox is ticked are collected; unticked rows keep their typed
				// values on screen but are not returned.
				if(entities!=null && entities.size()>0){
					for(EditCostToCancelEntity entity:entities){
						if(entity.getCheckBox().isChecked()){
		
							/**将页面填写好的内容写入核销项**/
							String fsqj=entity.getText_fsqj().getText().toString();
							String hblx=entity.getText_hblx().getText().toString();
							String sqfy=entity.getEdit_sqfy().getText().toString();
							String bz=entity.getEdit_bz().getText().toString();
							
							// The values are written into the item objects taken from the incoming
							// extra, then those same objects are added to the result list.
							entity.getItem().setFsqj(fsqj);
							entity.getItem().setHblx(hblx);
							entity.getItem().setSqfy(sqfy);
							entity.getItem().setBz(bz);
							
							/**将得到的数据加入侧签集合中**/
							staffs.add(entity.getItem());
						}
					}
				}
				/**将添加的项集合传至核销项界面**/
				if(staffs.size()>0){
					Intent intent=new Intent();
					intent.putExtra("items", staffs);
					// The caller receives the ArrayList as a
					// Serializable extra.
					setResult(RESULT_OK, intent);
					finish();
				}
				else{
					MyApplication.getInstance().showLongToast("必须选择一项");
				}
			}
		});
		listLayout=(LinearLayout) findViewById(R.id.lly_list);
	}
	/**添加一行数据**/
	private void addItemRow(Items_NewEntity item){
		if(item!=null){
			final EditCostToCancelEntity entity=new EditCostToCancelEntity();
			
			MyDivisionView myDivisionView=new MyDivisionView(AddCostToCancelItemActivity.this);
			listLayout.addView(myDivisionView);
			
			// The item's summary values are read once here and reused below to fill the read-only
			// fields.
			final String costCenterCode = item.getCenterName();
			final String itemCode = item.getItemName();
			final double amountSummary =item.getAmountSummary();
			final double onGoingSummary = item.getOnGoingSummary();
			final double verifiedSummary=item.getVerifiedSummary();
			final boolean cleared=item.isCleared();
			
			View view=LayoutInflater.from(this).inflate(R.layout.costtocancelitem, null);
			
			final RelativeLayout rel_all=(RelativeLayout) view.findViewById(R.id.rel_all);
			final CheckBox checkBox=(CheckBox) view.findViewById(R.id.cb_cheked);
			TextView hszx_tv=(TextView) view.findViewById(R.id.text_xialacaidan_content);
			TextView szx_tv=(TextView) view.findViewById(R.id.text_xialacaidan_content_szx);
			final TextView fsqj_tv=(TextView) view.findViewById(R.id.text_xialacaidan_content_fsqj);
			final TextView hblx_tv=(TextView) view.findViewById(R.id.text_xialacaidan_content_hblx);
			RelativeLayout rel_select=(RelativeLayout) view.findViewById(R.id.rel_select);
			if (costCenterCode != null) {
				hszx_tv.setText(costCenterCode);
			}
			if(itemCode!=null){
				szx_tv.setText(itemCode);
			}
			// Each row starts with the current month as period and "人民币" as currency until the
			// user picks another value from a wheel.
			fsqj_tv.setText(DateUtil.currentMonth());
			hblx_tv.setText("人民币");
			final EditText ed_sqfy=(EditText) view.findViewById(R.id.ed_content);
			final EditText ed_sqze=(EditText) view.findViewById(R.id.ed_content_sqze);
			final EditText ed_spz=(EditText) view.findViewById(R.id.ed_content_spz);
			final EditText ed_yhx=(EditText) view.findViewById(R.id.ed_content_yhx);
			final EditText ed_bz=(EditText) view.findViewById(R.id.ed_content_bz);
			// Only items that are not cleared get input filtering, wheel pickers and the
			// tap-to-toggle area.
			if(!cleared){
				/**申请费用**/
				/**设置EditText为只能输入数字 的方法**/
				ed_sqfy.setKeyListener(new NumberKeyListener() {  
				    @Override  
				    protected char[] getAcceptedChars() {  
				    	/**只能输入以下字符**/
				        char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0','.'};       
				        return numberChars;  
				    }  
				    @Override  
				    public int getInputType() {       
				       // Reporting a number input class makes the soft keyboard open in its
				       // numeric layout.
				       return InputType.TYPE_CLASS_NUMBER;  
				    }  
				});  
				/**发生期间**/
				fsqj_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						final WheelView wheelView = new WheelView(
								AddCostToCancelItemActivity.this);
						wheelView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						wheelView.setAdapter(new WheelAdapter(item
								.getList_fsqj(), true));
						wheelView.setCurrentItem(0);
						wheelView.setCyclic(false);
						wheelView
								.setInterpolator(new AnticipateOvershootInterpolator());
						// The dialog is kept in a field so the confirm listener created in the
						// same call can dismiss it.
						periodDialog = WheelDialogs.createWheelDialog(
								wheelView, null, AddCostToCancelItemActivity.this, true, periodLabel,
								false, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (wheelView.getCurrentItemValue() != null) {
											fsqj_tv
													.setText(wheelView
															.getCurrentItemValue()
															.getText());
										} else {
											fsqj_tv.setText("");
										}
										periodDialog.dismiss();
									}
								});
						periodDialog.show();
					}
				});
				/**货币类型**/
				hblx_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						final WheelView wheelView = new WheelView(
								AddCostToCancelItemActivity.this);
						wheelView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						wheelView.setAdapter(new WheelAdapter(item
								.getList_hblx(), true));
						wheelView.setCurrentItem(0);
						wheelView.setCyclic(false);
						wheelView
								.setInterpolator(new AnticipateOvershootInterpolator());
						currencyDialog = WheelDialogs.createWheelDialog(
								wheelView, null, AddCostToCancelItemActivity.this, true,
								currencyTypeLabel, false, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (wheelView.getCurrentItemValue() != null) {
											hblx_tv
													.setText(wheelView
															.getCurrentItemValue()
															.getText());
										} else {
											hblx_tv.setText("");
										}
										currencyDialog.dismiss();
									}
								});
						currencyDialog.show();
					}
				});	
				// Tapping anywhere in this area flips the checkbox, so the user need not hit the
				// small box itself.
				rel_select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(checkBox.isChecked()){
							checkBox.setChecked(false);
						}
						else{
							checkBox.setChecked(true);
						}
					}
				});
			}
			else{
				// For a cleared item the amount, remark and checkbox are disabled, so the row can
				// never be ticked and is never returned by the confirm handler.
				ed_sqfy.setEnabled(false);
				ed_bz.setEnabled(false);
				checkBox.setEnabled(false);
				
				// This is a colour resource ID, applied as a background resource to every field,
				// container and separator in the row.
				int grayColor = R.color.common_fengexian;
				
				ed_sqfy.setBackgroundResource(grayColor);
				ed_sqze.setBackgroundResource(grayColor);
				ed_spz.setBackgroundResource(grayColor);
				ed_yhx.setBackgroundResource(grayColor);
				ed_bz.setBackgroundResource(grayColor);
				rel_all.setBackgroundResource(grayColor);
				
				LinearLayout hszx_lly=(LinearLayout) view.findViewById(R.id.lly_spinner);
				LinearLayout szx_lly=(LinearLayout) view.findViewById(R.id.lly_spinner_szx);
				LinearLayout fsqj_lly=(LinearLayout) view.findViewById(R.id.lly_spinner_fsqj);
				LinearLayout hblx_lly=(LinearLayout) view.findViewById(R.id.lly_spinner_hblx);
				
				hszx_lly.setBackgroundResource(grayColor);
				szx_lly.setBackgroundResource(grayColor);
				fsqj_lly.setBackgroundResource(grayColor);
				hblx_lly.setBackgroundResource(grayColor);
				
				View hszx_view=view.findViewById(R.id.view_hszx);
				View szx_view=view.findViewById(R.id.view_szx);
				View fsqj_view=view.findViewById(R.id.view_fsqj);
				View hblx_view=view.findViewById(R.id.view_hblx);
				View sqfy_view=view.findViewById(R.id.view_sqfy);
				View sqze_view=view.findViewById(R.id.view_sqze);
				View spz_view=view.findViewById(R.id.view_spz);
				View yhx_view=view.findViewById(R.id.view_yhx);
				
				
				hszx_view.setBackgroundResource(grayColor);
				szx_view.setBackgroundResource(grayColor);
				fsqj_view.setBackgroundResource(grayColor);
				hblx_view.setBackgroundResource(grayColor);
				sqfy_view.setBackgroundResource(grayColor);
				sqze_view.setBackgroundResource(grayColor);
				spz_view.setBackgroundResource(grayColor);
				yhx_view.setBackgroundResource(grayColor);
				
				// Tapping a disabled row only shows a toast saying the cost cannot be selected.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyApplication.getInstance().showLongToast("该费用不可选");
					}
				});
			}
			
			//对象封装
			entity.setCheckBox(checkBox);
			entity.setEdit_bz(ed_bz);
			entity.setEdit_sqfy(ed_sqfy);
			entity.setText_fsqj(fsqj_tv);
			entity.setText_hblx(hblx_tv);
			entity.setItem(item);
			
			//将数据加入数据源
			entities.add(entity);
			
			//申请总额
			if(amountSummary>0){
				ed_sqze.setText(""+amountSummary);
			}
			else{
				ed_sqze.setText("0");
			}
			//审批中
			if(onGoingSummary>0){
				ed_spz.setText(""+onGoingSummary);
			}
			else{
				ed_spz.setText("0");
			}
			//已核销
			if(verifiedSummary>0){
				ed_yhx.setText(""+verifiedSummary);
			}
			else{
				ed_yhx.setText("0");
			}
			
			/**由于总预算总额,审批中,已核销是有后台返回的,是不能于操作的,所以首先让他们不可用**/
			ed_sqze.setEnabled(false);
			ed_spz.setEnabled(false);
			ed_yhx.setEnabled(false);
			
			listLayout.addView(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcosttocanselitems);
		/**核销项*/
		items=(ArrayList<Items_NewEntity>) getIntent().getSerializableExtra(
				"items");
		initViews();
		/**添加具体的行**/
		if(items!=null && items.size()>0){
			for(Items_NewEntity item:items){
				addItemRow(item);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page timing under the same page name that onResume starts.
		MobclickAgent.onPageEnd("添加核销控件选择项");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("添加核销控件选择项");
		MobclickAgent.onResume(this);
	}
}
