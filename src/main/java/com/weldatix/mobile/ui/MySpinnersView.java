/*
 * Shows a form field whose value is a two-level choice, built from a flat list of data source
 * values linked by parent ID. The constructor stores the values and calls applyVisibility and then
 * loadData. loadData takes the entries under a fixed root ID as the first level, and the children
 * of the first of those as the second level. initViews then sets the label, the required star and
 * the default text. For an editable field, tapping the text opens a dialog with two wheels.
 * Scrolling the first wheel calls onWheelChanged, which refills the second wheel through the
 * shared secondWheel field. Confirming the dialog stores firstValue and secondValue, which
 * getValidation and getSubmitVO later read.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.GridConfig;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.time.WheelViewTwo;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.wheel.widget.WheelAdapter;
import com.weldatix.mobile.wheel.widget.WheelDialogs;
import com.weldatix.mobile.wheel.widget.WheelScrollListener;
import com.weldatix.mobile.wheel.widget.WheelView;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MySpinnersView extends RelativeLayout implements FormField,
		WheelScrollListener {
	/**
	 * Kept so the tap handler and setDividerVisibility can build wheels and read resources after
	 * construction.
	 */
	private Context context;
	/** 下拉列表滚轮内容 */
	private List<WFDataSourceValue> firstSource;
	/**
	 * Children of the first first-level entry, as loaded at construction; getSubmitVO falls back
	 * to its first item for parameter fields.
	 */
	private List<WFDataSourceValue> secondSource;
	/**
	 * Set only by the workflow constructor and null in grid mode; getSubmitVO and initViews use
	 * that null to tell the two modes apart.
	 */
	private WFFieldsEntity fieldEntity;
	/**
	 * Assigned in initViews, so it is null until loadData has run.
	 */
	private View splitView;
	/** 上分隔线 */
	private View topDivider;
	/** 下分隔方线 */
	private View bottomDivider;
	/** 下分隔方线二 */
	private View bottomDividerTwo;
	/** 内容标题 */
	private TextView nameView;
	/** 请满第一选择框的选择内容，把选中的值赋给它 */
	private TextView contentView;
	/** 是否是必选项 */
	private boolean required;
	/** 必须的红星标识 */
	private TextView requiredMark;
	/** 第一个下拉列表的选择值 */
	private String firstValue;
	/** 第二个下拉列表的选择值 */
	private String secondValue;
	/** 可编辑标识 */
	private boolean editable;
	/**
	 * Created on each tap of the content text; the confirm handler dismisses it through this
	 * field.
	 */
	private Dialog dialog = null;
	/**
	 * Replaced on every tap, so onWheelChanged always refills the wheel in the dialog currently
	 * shown; it stays null until the first tap.
	 */
	private WheelView secondWheel;
	private String fieldName;
	/** 单据设计相关 */
	private GridConfig gridConfig;
	/** 视图是否可点击 */
	private boolean clickable;
	/** 字段是否为参数 */
	private boolean isParam;
	/**
	 * Flat list holding both levels; getChildren filters it by parent ID, so it must be non-null
	 * before getChildren is called.
	 */
	private List<WFDataSourceValue> dataSourceValues;

	/** 流程表单使用 */
	public MySpinnersView(Context context, WFFieldsEntity fieldEntity,
			Map<String, WFDataSource> sourcesMap) {
		super(context);
		this.context = context;
		this.fieldEntity = fieldEntity;
		this.fieldName = fieldEntity.getFieldName();
		// The layout must be inflated before loadData, because initViews looks up its child views
		// by ID.
		LayoutInflater.from(context).inflate(R.layout.myspinner, this);
		// 可见性相关
		applyVisibility(fieldEntity.getAuth());
		if (fieldEntity.isIsParam()) {
			isParam = true;
		}

		// If there is no entry for the source ID, or its list is empty, dataSourceValues stays
		// null and loadData builds empty wheels.
		if (sourcesMap != null && sourcesMap.get(fieldEntity.getSourceID()) != null) {
			List<WFDataSourceValue> dataValues = sourcesMap.get(
					fieldEntity.getSourceID()).getItem3();

			if (dataValues != null && dataValues.size() > 0) {
				dataSourceValues = dataValues;
			}
		}
			
		loadData(fieldEntity.getFieldName());
	}

	/** 单据设计   grid field */
	public MySpinnersView(Context context,
			List<WFDataSourceValue> dataSourceValues, String fieldName,
			GridConfig gridConfig) {
		super(context);
		this.context = context;
		this.gridConfig = gridConfig;
		this.fieldName = fieldName;
		this.dataSourceValues = dataSourceValues;
		// Inflated before loadData so that initViews can find the label, content and divider
		// views.
		LayoutInflater.from(context).inflate(R.layout.myspinner, this);
		// 可见性相关
		applyVisibility(gridConfig.getAuth());
		//抛入数据源
		loadData(fieldName);
		// Runs only after loadData, because initViews is what assigns splitView.
		splitView.setVisibility(View.GONE);
	}
	private void applyVisibility(int auth) {
		// Edit mode alone sets editable and clickable. Any auth value that matches none of the
		// three modes leaves the view's visibility unchanged and leaves the field read-only.
		if (WorkflowConstants.FieldVisibility.Hide.getMode() == auth) {
			setVisibility(View.GONE);
		} else if (WorkflowConstants.FieldVisibility.Show.getMode() == auth) {
			setVisibility(View.VISIBLE);
		} else if (WorkflowConstants.FieldVisibility.Edit.getMode() == auth) {
			setVisibility(View.VISIBLE);
			editable = true;
			clickable = true;
		}
	}

	private void loadData(String filedName) {

		if (dataSourceValues != null && dataSourceValues.size() > 0) {
			// First-level entries are those whose parent ID equals this fixed root ID.
			List<WFDataSourceValue> firstLists = getChildren("00000000-0000-0000-0000-000000000000");
			if(firstLists != null && firstLists.size() > 0){
				// Both wheels start at item 0, so the second wheel first shows the children of the
				// first first-level entry.
				List<WFDataSourceValue> secondLists = getChildren(firstLists
						.get(0).getID());
				firstSource = firstLists;
				secondSource = secondLists;
				initViews(firstLists, secondLists, filedName);
			} else {
				// No root entries: the wheels get empty lists, and firstSource and secondSource
				// stay null.
				initViews(new ArrayList<WFDataSourceValue>(),
						new ArrayList<WFDataSourceValue>(), filedName);
			}
		} else {
			initViews(new ArrayList<WFDataSourceValue>(),
					new ArrayList<WFDataSourceValue>(), filedName);
		}

	}

	private void initViews(final List<WFDataSourceValue> firstList,
			final List<WFDataSourceValue> secondList, final String filedName) {
		nameView = (TextView) findViewById(R.id.text_xialacaidan_name);
		nameView.setText(filedName);
		requiredMark = (TextView) findViewById(R.id.text_spinner_xingxing);
		bottomDivider = findViewById(R.id.view_divider_bottom);
		bottomDividerTwo = findViewById(R.id.view_divider_bottom_two);
		topDivider = findViewById(R.id.view_divider_top);
		// The required star is taken from fieldEntity in workflow mode, and from gridConfig
		// otherwise.
		if (fieldEntity != null && fieldEntity.isRequire()) {
			requiredMark.setVisibility(View.VISIBLE);
			required = true;
		} else if (gridConfig != null && gridConfig.isMustInput()) {
			requiredMark.setVisibility(View.VISIBLE);
			required = true;
		} else {
			requiredMark.setVisibility(View.GONE);
		}

		contentView = (TextView) findViewById(R.id.text_xialacaidan_content);
		if (fieldEntity != null && fieldEntity.getDefaultValue() != null
				&& !fieldEntity.getDefaultValue().equals("")) {
			// The default value is first read as JSON with FirstValue and SecondValue keys. If
			// both keys are not present, the exception sends it to the fallback parse below.
			try{
				JSONObject obj = new JSONObject(fieldEntity.getDefaultValue());
				firstValue = obj.getString("FirstValue");
				secondValue = obj.getString("SecondValue");
			}catch(Exception e){
				// 默认值不是JSON时，按 "FirstValue=...,SecondValue=...}" 格式解析
				if (fieldEntity.getDefaultValue() != null && !"".equals(fieldEntity.getDefaultValue())){
					String tempName = fieldEntity.getDefaultValue();
					int first = fieldEntity.getDefaultValue().indexOf("FirstValue=");
					int end = fieldEntity.getDefaultValue().indexOf(",");
					// Each key must appear after index 0. For "{FirstValue=A,SecondValue=B}",
					// first is 1 and end is 13, so firstValue is substring(12, 13), which is "A".
					if(first > 0 && end > 0){
						firstValue = tempName.substring(first + "FirstValue=".length() , end);
					}
					int firstSecond = fieldEntity.getDefaultValue().indexOf("SecondValue=");
					int endSecond = fieldEntity.getDefaultValue().indexOf("}");
					// In the same example, firstSecond is 14 and endSecond is 27, so secondValue
					// is substring(26, 27), which is "B". An empty value between the key and the
					// brace is skipped.
					if(firstSecond > 0 && endSecond > 0 && endSecond > (firstSecond + "SecondValue=".length())){
						secondValue = tempName.substring(firstSecond + "SecondValue=".length() , endSecond);
					}
				}
			}
			
			firstValue = firstValue == null ? "" : firstValue;
			secondValue = secondValue == null ? "" : secondValue;
			// Workflow defaults are shown with four spaces between them, unlike the "-" used for
			// choices made in the dialog.
			contentView.setText(firstValue + "    " + secondValue);
		}
		if (gridConfig != null && gridConfig.getDefalult() != null && !"".equals(gridConfig.getDefalult())) {
			String symbol = ",";
			// The separator is ";" if present, otherwise "-", otherwise ",". For example, "A;B"
			// gives firstValue "A" and shows "A-B". A default that splits into more than two parts
			// sets nothing.
			if(gridConfig.getDefalult().contains(";")){
				symbol=";";
			}else if(gridConfig.getDefalult().contains("-")){
				symbol = "-";
			}
		    String[] secondDefaultValue = gridConfig.getDefalult().split(symbol);
		    if(secondDefaultValue.length == 1){
		    	firstValue = secondDefaultValue[0];
		    	firstValue = firstValue == null ? "" : firstValue;
		    	contentView.setText(firstValue);
		    }else if(secondDefaultValue.length == 2){
				firstValue = secondDefaultValue[0];
		    	secondValue = secondDefaultValue[1];
		    	firstValue = firstValue == null ? "" : firstValue;
		    	secondValue = secondValue == null ? "" : secondValue;
		    	if(secondValue.equals("")){
		    		contentView.setText(firstValue);
		    	}else{
				    	contentView.setText(firstValue + "-" + secondValue);
		    	}	
		    }
		}
		splitView = findViewById(R.id.view_split);
		// Without edit permission the text is never wired to a dialog, so the field shows only its
		// default.
		if (clickable) {
			contentView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Fresh wheels and adapters are built on each tap, so the dialog always opens
					// at item 0 of both lists.
					final WheelView firstWheel = new WheelView(context);
					firstWheel.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

					WheelAdapter firstAdapter = new WheelAdapter(firstList, false);
					firstWheel.setAdapter(firstAdapter);
					firstWheel.setCurrentItem(0);
					firstWheel.setCyclic(false);
					firstWheel.setInterpolator(new AnticipateOvershootInterpolator());
					// Registers this view so that onWheelChanged can refill secondWheel when the
					// first wheel moves.
					firstWheel.addChangingListener(MySpinnersView.this);
					
					secondWheel = new WheelView(context);
					secondWheel.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					// secondList is the list captured when the view was built; it is shown until
					// the first wheel is scrolled.
					WheelAdapter secondAdapter = new WheelAdapter(secondList,
							false);
					secondWheel.setAdapter(secondAdapter);
					secondWheel.setCurrentItem(0);
					secondWheel.setCyclic(false);
					secondWheel.setInterpolator(new AnticipateOvershootInterpolator());
					
					dialog = WheelDialogs.createDoubleWheelDialog(firstWheel, secondWheel, context,
							true, filedName, false, new OnClickListener() {

								@Override
								public void onClick(View v) {
									String text1 = "";
									// The stored value falls back to the item's text when its
									// value is null or empty. For example, an item with text
									// "Steel" and an empty value gives firstValue "Steel".
									if (firstWheel.getCurrentItemValue() != null) {
										firstValue = firstWheel
												.getCurrentItemValue().getValue();
										text1 = firstWheel.getCurrentItemValue().getText();
										if (firstValue == null || firstValue.equals("")) {
											firstValue = text1;
										}
									} else {
										firstValue = "";
									}
									String text2 = "";
									if (secondWheel.getCurrentItemValue() != null) {
										secondValue = secondWheel
												.getCurrentItemValue().getValue();
										text2 = secondWheel.getCurrentItemValue().getText();
										if (secondValue == null || secondValue.equals("")) {
											secondValue = text2;
										}
									} else {
										secondValue = "";
									}
									text1 = text1==null ? "" : text1;
									text2 = text2==null ? "" : text2;
									// The display uses item texts, not values: "text1-text2", or
									// text1 alone when the second wheel has no item or its text is
									// empty.
									if(text2.equals("")){
									   contentView.setText(text1);
									}else{
									   contentView.setText(text1 + "-"
												+ text2);
									}			
									dialog.dismiss();
								}
							});
					dialog.show();
				}
			});
		}

	}

	private List<WFDataSourceValue> getChildren(String parentID) {
		List<WFDataSourceValue> tempList = new ArrayList<WFDataSourceValue>();
		for (int i = 0; i < dataSourceValues.size(); i++) {
			if (dataSourceValues.get(i).getParentID().equals(parentID)) {
				tempList.add(dataSourceValues.get(i));
			}
		}
		return tempList;
	}

	@Override
	public ValidationEntity getValidation() {
		ValidationEntity resultEntity = new ValidationEntity();
		// Only an editable, required field can fail. Only firstValue is checked, so an empty
		// second choice still passes.
		if (editable) {
			if (required) {
				if (firstValue == null || "".equals(firstValue)) {
					resultEntity.setSpecification(false);
					resultEntity.setDescribe(fieldName + " " + "必须选择一项!");
				} else {
					resultEntity.setSpecification(true);
				}
			} else {
				resultEntity.setSpecification(true);
			}
		} else {
			resultEntity.setSpecification(true);
		}
		return resultEntity;
	}

	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		WFFieldsSubmitVO wfSubmitVO = new WFFieldsSubmitVO();
		if (fieldEntity != null) {
			wfSubmitVO.setControlID(fieldEntity.getFieldID());
			wfSubmitVO.setControlName(fieldEntity.getFieldName());
			wfSubmitVO.setControlType(fieldEntity.getFieldType());
			// If either value is non-blank, both are joined. For example, first "A" and second ""
			// give ControlValue "A&split&" and ControlValueGrid "A".
			if (!(StringUtil.isBlank(firstValue) && StringUtil
					.isBlank(secondValue))) {
				wfSubmitVO.setControlValue(firstValue + "&split&"
						+ secondValue);
				if(TextUtils.isEmpty(secondValue)){
					wfSubmitVO.setControlValueGrid(firstValue);
				}else{
					wfSubmitVO.setControlValueGrid(firstValue + "-" + secondValue);
				}
			} else {
				// A parameter field without tap access and without a value submits the texts of
				// the first item on each level, as the wheels would have shown at item 0.
				if (isParam && !clickable) {
					if(firstSource != null && secondSource != null && firstSource.size() > 0 && secondSource.size() > 0){
						wfSubmitVO.setControlValue(firstSource.get(0).getText()+ "&split&" + secondSource.get(0).getText());
						if(TextUtils.isEmpty(secondSource.get(0).getText())){
							wfSubmitVO.setControlValueGrid(firstSource.get(0).getText());
						}else{
							wfSubmitVO.setControlValueGrid(firstSource.get(0).getText()+ "-" + secondSource.get(0).getText());
						}
					}else{
						wfSubmitVO.setControlValue("&split&");
						wfSubmitVO.setControlValueGrid("");
					}
				} else {
					// With no chosen values, only the separator is sent as the value. The grid
					// value is still built from firstValue and secondValue when both are non-null,
					// for example both empty.
					wfSubmitVO.setControlValue("&split&");
					if(firstValue != null && secondValue != null ){
						if(TextUtils.isEmpty(secondValue)){
							wfSubmitVO.setControlValueGrid(firstValue);
						}else{
							wfSubmitVO.setControlValueGrid(firstValue + "-" + secondValue);
						}
					}else{
						wfSubmitVO.setControlValueGrid("");
					}
				}
				
			}
		} else if (gridConfig != null) {
			wfSubmitVO.setControlID(gridConfig.getColName());
			wfSubmitVO.setControlName(gridConfig.getColText());
			wfSubmitVO.setControlType(gridConfig.getControlType());
			// In grid mode the submitted value is the displayed text, and the grid value is
			// rebuilt from the stored values.
			wfSubmitVO.setControlValue(contentView.getText().toString());
			if(TextUtils.isEmpty(secondValue)){
				wfSubmitVO.setControlValueGrid(firstValue);
			}else{
				wfSubmitVO.setControlValueGrid(firstValue + "-" + secondValue);
			}
		}
		return wfSubmitVO;
	}

	/**
	 * 设置是否显示分隔线
	 * */
	public void setDividerVisibility(boolean isTopVisble,
			boolean isBottomVisble, boolean isBottomTwoVisble, int topColorID,
			int bottomColorID, int bottomTwoColorId) {
		// The dividers are found in initViews, so this must be called after construction has
		// finished.
		topDivider.setVisibility(isTopVisble ? View.VISIBLE : View.GONE);
		bottomDivider.setVisibility(isBottomVisble ? View.VISIBLE : View.GONE);
		bottomDividerTwo.setVisibility(isBottomTwoVisble ? View.VISIBLE
				: View.GONE);
		// A color ID of 0 selects the common background color; any other value is read as a color
		// resource ID.
		topDivider.setBackgroundColor(topColorID == 0 ? context.getResources()
				.getColor(R.color.common_background_color) : context
				.getResources().getColor(topColorID));
		bottomDivider
				.setBackgroundColor(bottomColorID == 0 ? context.getResources()
						.getColor(R.color.common_background_color) : context
						.getResources().getColor(bottomColorID));
		bottomDividerTwo
				.setBackgroundColor(bottomTwoColorId == 0 ? context
						.getResources().getColor(
								R.color.common_background_color) : context
						.getResources().getColor(bottomTwoColorId));
	}

	@Override
	public void onScrollingTwo(WheelViewTwo wheel, int oldValue, int newValue) {

	}

	/** 第一个滚轮变化时，刷新第二个滚轮的内容 */
	@Override
	public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
		// The second wheel is refilled with the children of the entry now selected on the first
		// wheel and reset to item 0; before the first tap, secondWheel is null and nothing
		// happens.
		if (secondWheel != null) {
			List<WFDataSourceValue> secondLists = getChildren(wheel
					.getCurrentItemValue().getID());
			WheelAdapter secondAdapter = new WheelAdapter(secondLists, false);
			if (secondAdapter != null) {
				secondWheel.setAdapter(secondAdapter);
				secondWheel.setCurrentItem(0);
				secondWheel.setCyclic(false);
				secondWheel.setInterpolator(new AnticipateOvershootInterpolator());
			}
		}
	}

	public String[] getTextContent() {
		String[] str = new String[2];
		// Either entry is null if no default and no dialog choice has set it.
		str[0] = firstValue;
		str[1] = secondValue;
		return str;
	}

	@Override
	public void setValue(String masks) {
		
	}

	@Override
	public void setListener(TextWatcher textWatcher) {
		
	}

	@Override
	public String getValue() {
		return null;
	}

	public void setLineStyle(boolean showTop, boolean showBottom, boolean showBottomTwo, int topColor,
			int bottomColor, int bottomColorTwo) {
		// Passes all six arguments unchanged to setDividerVisibility.
		setDividerVisibility(showTop, showBottom, showBottomTwo, topColor, bottomColor, bottomColorTwo);
	}
}
