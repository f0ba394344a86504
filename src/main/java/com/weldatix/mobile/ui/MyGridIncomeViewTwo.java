/*
 * Renders a multi-row form grid. Each row picks a center, a fee item from that center's items, a
 * currency with its exchange rate, an amount, a year-month period and a remark, plus optional
 * extension controls from the field's ext config. The constructor applies field permissions, binds
 * views, loads options and period figures from the init data, builds the summary fields, then
 * creates rows from the grid default JSON or adds one blank row. Rows share the option lists and
 * the year-month picker state with the view. Each amount or currency change recomputes the
 * converted total, and center changes rejoin the centers' admin ids into the contacts summary
 * view. getSubmitVO flattens each row into a fixed column layout followed by the extension values.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.WFCallbacks;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.CentersEntity;
import com.weldatix.mobile.entity.ExchangeRatesEntity;
import com.weldatix.mobile.entity.ExtEntity;
import com.weldatix.mobile.entity.ExtItemEntity;
import com.weldatix.mobile.entity.GridConfig;
import com.weldatix.mobile.entity.GridIncomeViewEntity;
import com.weldatix.mobile.entity.GridListViewEntity;
import com.weldatix.mobile.entity.HeaderEntity;
import com.weldatix.mobile.entity.ItemsEntity;
import com.weldatix.mobile.entity.RecordsEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFAppInitData;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.wheel.widget.WheelAdapter;
import com.weldatix.mobile.wheel.widget.WheelDialogs;
import com.weldatix.mobile.wheel.widget.WheelView;
import com.weldatix.newmobile.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FormField so the form can read validation, the submit object and the summary fields;
 * getValue returns null and setValue and setListener do nothing, so grid data leaves only through
 * getSubmitVO.
 */
public class MyGridIncomeViewTwo extends RelativeLayout implements FormField {
	private Context context;
	private WFFieldsEntity fieldEntity; // 区域实体
	private String departmentName;
	private Map<String,Object> fieldValues;// 字段值
	private Map<String, WFDataSource> dataSources; // 数据源
	private Map<String, WFAppInitData> initDataMap;
	private TextView titleView;

	/**
	 * One entry per row in display order, holding the row's widgets and its chosen center, item
	 * and currency objects; totals, contacts, validation and submit all iterate it, and the delete
	 * handler removes from it.
	 */
	private List<GridIncomeViewEntity> rows = new ArrayList<GridIncomeViewEntity>();
	/**
	 * Centers visible to departmentName, filled once by loadInitData; the first entry is the
	 * default for a row with no center name.
	 */
	private List<WFDataSourceValue> centerOptions = new ArrayList<WFDataSourceValue>();	// 核算中心选项
	/**
	 * Shared scratch list of fee items for the most recently resolved center; setSzxWfdata clears
	 * and refills it, and addGridRow copies it into each row's own list when the row is created.
	 */
	private List<WFDataSourceValue> feeItemOptions = new ArrayList<WFDataSourceValue>();	// 收支项选项
	/**
	 * One option per exchange rate in the init data, each carrying the rate that calcRowAmount
	 * multiplies by.
	 */
	private List<WFDataSourceValue> currencyOptions = new ArrayList<WFDataSourceValue>();
	// 组装 grid 列头
	private final String centerLabel = "核算中心"; // grid 列头
	private final String feeItemLabel = "收支项"; // grid 列头
	private final String currencyLabel = "申请货币类型"; // grid 列头
	private final String amountLabel = "申请金额"; // grid 列头
	private final String dateLabel = "发生期间"; // grid 列头
	private final String remarkLabel = "备注"; // grid 列头
	/**
	 * Titles of the read-only period columns, which appear only when showPeriodColumns is true.
	 */
	private final String occurLabel = "本期发生";
	private final String budgetLabel = "本期预算";
	private LinearLayout rowContainer; // 行容器
	private LinearLayout sumContainer; // 汇总
	private RelativeLayout addRowButton; // 增加一行按钮
	/**
	 * Both are set only by applyAuth in Edit mode; editEnabled is read while views are built, so
	 * it must be set before bindViews and addGridRow run.
	 */
	private boolean validationRequired; // 是否进行校验
	private boolean editEnabled; // 是否启用编辑
	/**
	 * Set only when the field is hidden and has no default rows; it stops getSubmitVO from
	 * attaching rows and headers.
	 */
	private boolean hidden;	// 是否隐藏
	/**
	 * Grid default text from the field entity, expected to hold Columns and Rows arrays; parsed by
	 * getDefaultValue.
	 */
	private String defaultJsonText=""; // 默认数据
	/**
	 * JSON from the init data; addExtControls reads dropdown options from it under each ext
	 * column's name.
	 */
	private JSONObject defaultJson; // 默认值
	// grid 关联字段进行的监听类
	private WFCallbacks.WFFieldsHandler fieldListener;
	/**
	 * Summary controls in sum-field order; stays null when the field defines no sum fields.
	 */
	private List<FormField> sumList;
	/**
	 * Header entries sent with the rows; loadInitData adds one Unit entry built from the first
	 * exchange rate.
	 */
	private List<HeaderEntity> headers = new ArrayList<HeaderEntity>();
	private boolean showPeriodColumns = false;

	private List<MyCombinedView> combinedViews;              // 表格内 计算控件
	/**
	 * Each non-contacts summary view overwrites this field, so it ends as the last one built;
	 * recalcTotal writes the converted total into it.
	 */
	private MyCombinedView totalView;              // 表格内 计算控件
	/**
	 * Hidden summary view that receives the ';'-joined admin ids of the rows' centers.
	 */
	private MySelectContactsOrDepartmentView contactsSumView; // 人员选择控件

	/**
	 * Extension controls per row, aligned by index with rows whenever the field has ext config;
	 * getSubmitVO reads entry i for row i.
	 */
	private List<List<GridListViewEntity>> extRows = new ArrayList<List<GridListViewEntity>>(); // 扩展属性并保存在控件内
	private Dialog centerDialog, feeItemDialog, currencyDialog;
	private CommonBaseActivity activity;
	/**
	 * Count of standard grid columns before ext columns are appended; a value of 17 places the
	 * contacts column at index 16 in submitted rows.
	 */
	private int gridColumnCount = 0;
	/**
	 * Column titles, standard then ext, built once by loadInitData; its length sizes every
	 * submitted row.
	 */
	private String[] rowHeaders;
	private String[][] rowItems;
	// 日期选择器
	private TextView dateText; // 日期值
	/**
	 * One picker held by the view; each addGridRow replaces it, and the row click handlers read
	 * this field when they are tapped.
	 */
	private TimePickerDialog yearMonthPicker;
	/**
	 * Scratch year and month passed between a row's date text and the picker.
	 */
	private int year;
	private int month;
	/**
	 * Per-row period figures from the init data; row i of the default JSON takes its occurred and
	 * budget values from entry i when one exists.
	 */
	private ArrayList<RecordsEntity> records;

	public MyGridIncomeViewTwo(Context context,	WFFieldsEntity fieldEntity, Map<String, WFDataSource> dataSources,
	Map<String, WFAppInitData> initDataMap,	WFCallbacks.WFFieldsHandler fieldListener, boolean showPeriodColumns,
	Map<String,Object> fieldValues,	CommonBaseActivity activity, String departmentName) {
		// Call order matters: applyAuth sets editEnabled before bindViews wires the add button,
		// loadInitData fills options, records and defaultJson before any row is built, and
		// buildSumFields creates totalView and contactsSumView so that the rows built by
		// getDefaultValue can update them.
		super(context);
		this.context = context; // 上下文
		this.fieldEntity = fieldEntity; //参数设置
		this.departmentName = departmentName;
		this.fieldValues = fieldValues;
		this.activity = activity;
		this.showPeriodColumns = showPeriodColumns;
		this.dataSources = dataSources;
		this.initDataMap=initDataMap;
		this.fieldListener = fieldListener;
		this.defaultJsonText = this.fieldEntity.getGridDefault();
		// Inflates the outer layout into this view so bindViews can find the title, row container,
		// add button and summary container.
		LayoutInflater.from(context).inflate(R.layout.mygridview, this);

		applyAuth(fieldEntity); // 字段权限的应用

		bindViews();		// 绑定界面
		loadInitData();		// 加载 基础数据

		buildSumFields();	// 增加汇总字段
		getDefaultValue(); 	// 获取默认值
	}

	View.OnClickListener pickerCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the shared picker without changing any row's date.
			yearMonthPicker.dismissPicker();
		}
	};

	View.OnClickListener pickerConfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Takes the year from initViews and the month from getMinute as the picker exposes
			// them, and writes them to the row date view that the row's click handler stored in
			// dateText.
			year = yearMonthPicker.initViews();
			month = yearMonthPicker.getMinute();

			// Month has no zero padding, so month 3 shows as Y-3; the row click handler splits
			// this text back on '-'.
			dateText.setText(year+ "-" + month);
			yearMonthPicker.dismissPicker();
		}
	};

	// 计算单行的金额
	private String calcRowAmount(GridIncomeViewEntity row){
		// 计算金额 1. 如果申请金额为空，则为0 2. 根据 比例 计算
		String calcAmount= "0";
		// Multiplies the amount text by the row's currency rate: rate 6.5 and amount '100' give
		// '650.0'. A row with no currency, an empty amount or an unparsable amount yields '0', so
		// recalcTotal can still parse the result.
		if(row.getHblx() != null && row.getEdit_sqje() !=null && !row.getEdit_sqje().getText().toString().equals("")){
			double rate = row.getHblx().getRate();
			String sqamt =  row.getEdit_sqje().getText().toString();

			try{
				calcAmount = "" + rate * (Double.parseDouble(sqamt));
			}catch(Exception e){
			}
		}
		return calcAmount;
	}

	// 应用字段权限
	private void applyAuth(WFFieldsEntity fieldEntity) {
		// Only Edit turns on validation and editing; a mode other than Hide, Show or Edit leaves
		// visibility as it is and editing off.
		if (WorkflowConstants.FieldVisibility.Hide.getMode() == fieldEntity.getAuth()) {
			this.setVisibility(GONE);
		} else if (WorkflowConstants.FieldVisibility.Show.getMode() == fieldEntity.getAuth()) {
			this.setVisibility(VISIBLE);
		} else if (WorkflowConstants.FieldVisibility.Edit.getMode() == fieldEntity.getAuth()) {
			this.setVisibility(VISIBLE);
			validationRequired = true;
			editEnabled = true;
		}
	}

	private void setContactsValue(String userValues){
		// Does nothing when no UserKey summary field was built.
		if(contactsSumView != null)				
				contactsSumView.setValue(userValues);
	}

	// grid 增加一行
	private void addGridRow(String centerName, String szxName, String hbName, String sqamt,
	String dateTime, String remark, String bqfs, String bqys, boolean showDivider, boolean needDetect){
		// Builds one row from the given display names and values; null or empty names fall back to
		// the first option of each list. showDivider adds a divider above the row, and needDetect
		// true clears ext defaults so the new row's ext controls start blank.
		View gridView = LayoutInflater.from(context).inflate(R.layout.gridlist_income, null);

		// 扩展属性控件
		LinearLayout diyList = (LinearLayout) gridView.findViewById(R.id.lly_diylist);
		// The ext divider stays hidden unless the field has ext config.
		View lineExt = gridView.findViewById(R.id.line_Ext); // 扩展属性分割线

		// 扩展属性分割线 默认隐藏，有扩展属性时显示
		lineExt.setVisibility( GONE);

		TextView center_title_tv = (TextView)gridView.findViewById(R.id.text_xialacaidan_name); // 核算中心
		TextView center_value_tv = (TextView)gridView.findViewById(R.id.text_xialacaidan_content);

		TextView szx_title_tv = (TextView)gridView.findViewById(R.id.text_xialacaidan_name_szx); // 收支项
		TextView szx_value_tv = (TextView)gridView.findViewById(R.id.text_xialacaidan_content_szx);

		TextView hbtype_title_tv = (TextView)gridView.findViewById(R.id.text_xialacaidan_name_hblx); // 币别
		TextView hb_value_tv = (TextView)gridView.findViewById(R.id.text_xialacaidan_content_hblx);

		center_title_tv.setText(centerLabel);
		szx_title_tv.setText(feeItemLabel);
		hbtype_title_tv.setText(currencyLabel);

		TextView textView = (TextView)gridView.findViewById(R.id.tv_title); // 申请金额
		
		final EditText et_sqje = (EditText) gridView.findViewById(R.id.ed_content); // 申请金额
		// The amount is editable only in Edit mode.
		et_sqje.setEnabled(editEnabled);

		// 设置输入框内容只能输入数字
		KeyListener listener_double = new NumberKeyListener() {

			@Override
			protected char[] getAcceptedChars() {
				// Only digits and '.' can be typed, so no minus sign can be entered; text like
				// '1.2.3' still can, and calcRowAmount then yields 0 while validation rejects it.
				char[] array_double = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.' };
				return array_double;
			}

			@Override
			public int getInputType() {
				return android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL;
			}
		};
		et_sqje.setKeyListener(listener_double);
		
		// 自定义申请金额的监听事件
		et_sqje.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {				
				// Every amount change, including the setText of a default amount below, recomputes
				// the total over the rows stored so far.
				recalcTotal();	// 重新计算总金额
			}
		});

		GridIncomeViewEntity grid = new GridIncomeViewEntity();

		// 发生期间
		LinearLayout lly_time = (LinearLayout) gridView.findViewById(R.id.lly_time);
		TextView time_textView = (TextView)gridView.findViewById(R.id.tv_title_time); // 日期
		time_textView.setText(dateLabel);

		final TextView dateTextView = (TextView)gridView.findViewById(R.id.tv_date); // 日期
		grid.setText_fsqj(dateTextView);

		// 初始化日期显示
		Date date = null;

		// Tries 'yyyy-MM-dd HH:mm' and then 'yyyy-MM'; when no value is given or neither format
		// yields a date, the current year and month are shown.
		if (dateTime != null && !"".equals(dateTime)) {
			date = DateUtil.parseDate(dateTime, "yyyy-MM-dd HH:mm" );
			if (date == null)
				date = DateUtil.parseDate(dateTime, "yyyy-MM" );
		}
		if (date == null)
			date = new Date();

		// Writes the shared year and month fields; the row's own date text keeps the value
		// afterwards.
		year = Integer.parseInt(DateUtil.formatDate(date,"yyyy") );
		month = Integer.parseInt(DateUtil.formatDate(date,"MM") );
		dateTextView.setText( year + "-" + month);
		// 日期选择器 初始化
		yearMonthPicker = new TimePickerDialog(context, 0, "设置年月", pickerCancelListener, pickerConfirmListener);
		if (editEnabled)
			lly_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the period back from the row text, so that text must stay in
					// 'year-month' form; the date view is recorded in dateText for the confirm
					// listener.
					String[] period = dateTextView.getText().toString().split("-");
					year = Integer.parseInt(period[0]);
					month = Integer.parseInt(period[1]);
					yearMonthPicker.setHour(year);
					yearMonthPicker.setMinute(month);
					yearMonthPicker.showPicker();
					dateText = dateTextView;
				}
			});

		// 核算中心 收支项 申请货币类型 申请金额 备注
		//后台返回的API中含有控件配置信息实体
		List<GridConfig> configs = fieldEntity.getConfig().getGridConfig();

		TextView textView2 = (TextView)gridView.findViewById(R.id.tv_title_bz); // 备注
		final EditText ed_content_bz = (EditText) gridView.findViewById(R.id.ed_content_bz); // 备注
		ed_content_bz.setEnabled(editEnabled);

		LinearLayout llyt_title_bqfs = (LinearLayout) gridView.findViewById(R.id.llyt_title_bqfs); // 本期发生
		LinearLayout llyt_title_bqys = (LinearLayout) gridView.findViewById(R.id.llyt_title_bqys); // 本期预算

		View line_bqfs = gridView.findViewById(R.id.view_bqfs);		// 分割线
		View line_bqys = gridView.findViewById(R.id.view_bqys);		// 分割线

		// When shown, the period columns are read-only and their edit texts are stored in the row
		// for getSubmitVO; when hidden, the row keeps no references and getSubmitVO sends '0' for
		// both.
		if(showPeriodColumns){
			llyt_title_bqfs.setVisibility(VISIBLE);	// 本期发生
			llyt_title_bqys.setVisibility(VISIBLE); // 本期预算
			line_bqfs.setVisibility(VISIBLE);		// 分割线
			line_bqys.setVisibility(VISIBLE);		// 分割线
			TextView bqfs_title_tv = (TextView)gridView.findViewById(R.id.tv_title_bqfs); // 本期发生
			TextView bqys_title_tv = (TextView)gridView.findViewById(R.id.tv_title_bqys); // 本期预算

			bqfs_title_tv.setText(occurLabel );
			bqys_title_tv.setText(budgetLabel);

			EditText bqfs_value_et = (EditText)gridView.findViewById(R.id.ed_content_bqfs);
			EditText bqys_value_et = (EditText)gridView.findViewById(R.id.ed_content_bqys);

			// 应用默认值确定值
			bqfs_value_et.setText(bqfs);
			bqys_value_et.setText(bqys);
			bqfs_value_et.setEnabled(false);
			bqys_value_et.setEnabled(false);
			grid.setEdit_bqfs(bqfs_value_et);
			grid.setEdit_bqys(bqys_value_et);
		}else{
			llyt_title_bqfs.setVisibility(GONE);	// 本期发生
			llyt_title_bqys.setVisibility(GONE); // 本期预算
			line_bqfs.setVisibility(GONE); // 分割线
			line_bqys.setVisibility(GONE); // 分割线
		}

		// 应用默认值确定值
		if(centerName != null && !centerName.equals("")){
			center_value_tv.setText(centerName);
		}
			
		// 设置默认显示值，以及查找对应的 核算中心
		if(centerOptions != null && centerOptions.size() >0){
			if(centerName == null || centerName.equals("")){
				center_value_tv.setText(centerOptions.get(0).getText());
				grid.setHszx(centerOptions.get(0).getHszx());	// 设置对象
				setSzxWfdata(centerOptions.get(0).getHszx());
			}else{
				for(WFDataSourceValue wfDataSourceValue : centerOptions){
					if(wfDataSourceValue.getText().equals(centerName) ){
						grid.setHszx(wfDataSourceValue.getHszx());
						setSzxWfdata(wfDataSourceValue.getHszx()); // 构造收支项选项源
						break;
					}
				}
			}
		}

		if(szxName != null && !szxName.equals("")){
			szx_value_tv.setText(szxName);
		}

		// 设置默认显示值，以及查找对应的收支项
		if(feeItemOptions != null && feeItemOptions.size() >0) {
			if (szxName == null || szxName.equals("")) {
				szx_value_tv.setText(feeItemOptions.get(0).getText());
				grid.setSzx(feeItemOptions.get(0).getSzx()); // 设置对象
			} else {
				for (WFDataSourceValue wfDataSourceValue : feeItemOptions) {
					if (wfDataSourceValue.getText().equals(szxName)) {
						grid.setSzx(wfDataSourceValue.getSzx());
						break;
					}
				}
			}
		}


		if(hbName != null && !hbName.equals(""))
			hb_value_tv.setText(hbName);

		// 设置默认显示值，以及查找对应的币别
		if(currencyOptions != null && currencyOptions.size() >0){
			if (hbName == null || hbName.equals("")) {
				hb_value_tv.setText(currencyOptions.get(0).getText());
				grid.setHblx(currencyOptions.get(0).getHblx());
			}else{
				for(WFDataSourceValue wfDataSourceValue : currencyOptions){
					if(wfDataSourceValue.getText().equals(hbName) ){
						grid.setHblx(wfDataSourceValue.getHblx());
						break;
					}
				}
			}
		}

		if(sqamt != null && !sqamt.equals(""))
			et_sqje.setText(sqamt);
		if(remark != null && !remark.equals(""))
			ed_content_bz.setText(remark);

		grid.setText_hszx(center_value_tv);
		grid.setText_szx(szx_value_tv);
		grid.setText_hblx(hb_value_tv);
		grid.setEdit_sqje(et_sqje);
		grid.setEdit_bz(ed_content_bz);
	
		// 申请金额 备注
		textView.setText(amountLabel);
		textView2.setText(remarkLabel);

		// The row's own copy of the fee items; its picker reads this list, and refreshFeeItems
		// refills it in place when the row's center changes.
		final List<WFDataSourceValue> szxList = new ArrayList<WFDataSourceValue>();
		szxList.addAll(feeItemOptions);
		grid.setList_szx(szxList);

		final MyDivisionView divisionView = new MyDivisionView(context);

		// Without grid config the row views are built but never attached or stored.
		if (configs!=null && configs.size() > 0) {

			if(showDivider)
				rowContainer.addView(divisionView);
			
			if (editEnabled) {
				center_value_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WheelView wheelView = new WheelView(context);
						wheelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						// Each tap builds a fresh wheel over the current center options, starting
						// at the first item.
						wheelView.setAdapter(new WheelAdapter(centerOptions, true));
						wheelView.setCurrentItem(0);
						wheelView.setCyclic(false);
						wheelView.setInterpolator(new AnticipateOvershootInterpolator());
						centerDialog = WheelDialogs.createDialog(wheelView, null, context, true, centerLabel, false,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A null selection clears the text but keeps the row's previously
								// chosen center object.
								if (wheelView.getCurrentItemValue() != null) {
									// 1.设置新值
									center_value_tv.setText(wheelView.getCurrentItemValue().getText());
									// refreshFeeItems below finds this row by its center TextView,
									// reloads its fee items and resets its item to the first one.
									grid.setHszx(wheelView.getCurrentItemValue().getHszx());

									// 2.刷新收支项 (核算中心变动时)
									refreshFeeItems(center_value_tv);

									// 3.选单人
									updateContactsValue();

								} else {
									center_value_tv.setText("");
								}
								centerDialog.dismiss();
							}
						});
						centerDialog.show();
					}
				});
				szx_value_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WheelView wheelView = new WheelView(context);
						wheelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						// Uses this row's list, so the wheel reflects the latest center chosen for
						// the row.
						wheelView.setAdapter(new WheelAdapter(szxList,
								true));
						wheelView.setCurrentItem(0);// 初始化时显示的数据
						wheelView.setCyclic(false);// 不循环滚动
						wheelView
								.setInterpolator(new AnticipateOvershootInterpolator());// 滚动插值器
						// 获得的值
						feeItemDialog = WheelDialogs.createDialog(wheelView, null,
								context, true, feeItemLabel, false,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if(wheelView.getCurrentItemValue()!=null){
											szx_value_tv.setText(wheelView.getCurrentItemValue().getText());
											grid.setSzx(wheelView.getCurrentItemValue().getSzx());
										}else{
											szx_value_tv.setText("");
										}
										feeItemDialog.dismiss();
									}
								});
						feeItemDialog.show();
					}
				});
				hb_value_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WheelView wheelView = new WheelView(context);
						wheelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						wheelView.setAdapter(new WheelAdapter(currencyOptions, true));
						wheelView.setCurrentItem(0);// 初始化时显示的数据
						wheelView.setCyclic(false);// 不循环滚动
						wheelView.setInterpolator(new AnticipateOvershootInterpolator());// 滚动插值器

						currencyDialog = WheelDialogs.createDialog(wheelView, null, context, true, currencyLabel, false,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(wheelView.getCurrentItemValue()!=null){
									hb_value_tv.setText(wheelView.getCurrentItemValue().getText());
									// The new rate changes the converted amount, so the total is
									// recomputed below.
									grid.setHblx(wheelView.getCurrentItemValue().getHblx());
									// 重新计算总金额
									recalcTotal();
								}else{
									hb_value_tv.setText("");
								}
								currencyDialog.dismiss();
							}
						});
						currencyDialog.show();
					}
				});
			}

			//删除图标
			ImageView image_delete = (ImageView) gridView.findViewById(R.id.image_delete);
			if(editEnabled)
				image_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the row view and its divider, then drops the ext controls at the
						// row's index before the row itself, because that index is looked up in
						// rows.
						rowContainer.removeView(gridView);
						rowContainer.removeView(divisionView);
						// 扩展控件集合与行集合一一对应，一并删除
						int rowIndex = rows.indexOf(grid);
						if (rowIndex >= 0 && rowIndex < extRows.size())
							extRows.remove(rowIndex);
						rows.remove(grid);	// 删集合
						recalcTotal();
						updateContactsValue();
					}
				});

			// Ext controls are built only when ext config exists; extRows then gains one list per
			// row and stays aligned with rows.
			List<GridConfig> itemConfigs = fieldEntity.getConfig().getExtConfig();

			// 设置扩展属性
			if(itemConfigs != null && itemConfigs.size() > 0){
				lineExt.setVisibility(VISIBLE);
				// 扩展控件集合
				List<GridListViewEntity> extControls = new ArrayList<GridListViewEntity>();
				addExtControls(itemConfigs, needDetect, diyList, extControls);
				// 添加到集合
				extRows.add(extControls);
			}

			// The row joins rows only after its views are wired; the total and the contacts value
			// are then recomputed over all rows.
			rowContainer.addView(gridView);
			rows.add(grid); // 增加到集合

			// 新增时都重新计算总金额+更新联动人员
			recalcTotal();
			updateContactsValue();

		}
	}

	// 增加扩展属性
	private void addExtControls(List<GridConfig> itemConfigs, boolean needDetect, LinearLayout diyList, List<GridListViewEntity> extControls){
		// Only the last AutoCalculate control is kept here; after the loop it receives the whole
		// row list so it can also see controls declared after it.
		MyAutoCalculateView calcView = null; // 最后统一处理

		for (int i = 0; i< itemConfigs.size(); i++) {
			GridConfig config = itemConfigs.get(i);

			LogManager.logError("configDefault: " + config.getColText() + " : " + config.getDefalult());

			// Each ext control takes the grid field's permission, and needDetect true blanks the
			// configured default; the config objects are shared by all rows, so applyExtDefaults
			// writes defaults into them before each default row is built.
			config.setAuth(fieldEntity.getAuth());
			if(needDetect)
				config.setDefalult("");

			// The control type is compared as a string code against the WorkflowConstants codes; a
			// type matching none of them adds no control and no submitted value for that column.
			String type = ""+config.getControlType();
			LogManager.logError("type: " + type);

			//添加隐藏控件
			if(type.equals(WorkflowConstants.ControlType.Hidden.getCode())) {
				// Hidden columns still get a control so that their value is submitted.
				config.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
				MyRlEditText hiddenText = new MyRlEditText(context, config, false);
				extControls.add(new GridListViewEntity(hiddenText, config));
				diyList.addView(hiddenText);
			}

			// 单行文本框
			else if (type.equals(WorkflowConstants.ControlType.TextBox.getCode()) || type.equals(WorkflowConstants.ControlType.TextArea.getCode())) {
				MyRlEditText myRlEditText = new MyRlEditText(context, config,false);
				extControls.add(new GridListViewEntity(myRlEditText, config));
				diyList.addView(myRlEditText);
			}
			// 下拉单选
			else if (type.equals(WorkflowConstants.ControlType.DropdownList.getCode())) {

				// 扩展属性 集合 （引用）
				ArrayList<ExtItemEntity> itemExtArrays = null;

				// 应用单据默认 下拉单选框内容
				if(defaultJson != null && !"".equals(defaultJson)){
					try {
						ExtEntity extEntity = (ExtEntity)JsonUtils.fromJson(defaultJson.getString(config.getColName()), ExtEntity.class);
						if (extEntity != null)
							itemExtArrays = extEntity.getItems();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (itemExtArrays!=null && itemExtArrays.size()>0){
						List<WFDataSourceValue> wfValues = new ArrayList<WFDataSourceValue>();
						for(ExtItemEntity extItem : itemExtArrays){
							WFDataSourceValue ds = new WFDataSourceValue();
							ds.setID(extItem.getAccountId());
							ds.setText(extItem.getExtValue());
							ds.setValue(extItem.getExtValue());
							wfValues.add(ds);
						}
						if(wfValues!= null && wfValues.size() > 0){
							MySpinnerView mySpinnerView = new MySpinnerView(context, wfValues, config.getColText(), config);
							mySpinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
							extControls.add(new GridListViewEntity(mySpinnerView, config));
							diyList.addView(mySpinnerView);
						}
					}else{
							MySpinnerView mySpinnerView = new MySpinnerView(context, null, config.getColText(), config);
							mySpinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
							extControls.add(new GridListViewEntity(mySpinnerView, config));
							diyList.addView(mySpinnerView);
					}
				}else{
						MySpinnerView mySpinnerView = new MySpinnerView(context, null, config.getColText(), config);
						mySpinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
						extControls.add(new GridListViewEntity(mySpinnerView, config));
						diyList.addView(mySpinnerView);
				}
			}
			// 单选框
			else if (type.equals(WorkflowConstants.ControlType.Radio.getCode())) {
				List<WFDataSourceValue> wfValues = null;

				// 如果关联有数据源 则使用数据源 如果没有数据源 则选项空白 选项应该由数据源来提供
				if(config.getDataSource() != null && dataSources != null && dataSources.get(config.getDataSource()) != null){
					WFDataSource wfDataSource  = dataSources.get(config.getDataSource());
					if (wfDataSource != null)
						wfValues = wfDataSource.getItem3();
					if(wfValues!= null && wfValues.size() > 0){
						MySpinnerView mySpinnerView = new MySpinnerView(context, wfValues, config.getColText(), config);
						mySpinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
						extControls.add(new GridListViewEntity(mySpinnerView, config));
						diyList.addView(mySpinnerView);
					}
				}else{
					MySpinnerView mySpinnerView = new MySpinnerView(context, null, config.getColText(), config);
					mySpinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
					extControls.add(new GridListViewEntity(mySpinnerView, config));
					diyList.addView(mySpinnerView);
				}
			}
			// 多选框
			else if (type.equals(WorkflowConstants.ControlType.CheckBox.getCode())) {
					MyMultiSelectView mySelectMultipleListItemView = new MyMultiSelectView(context, config, dataSources, false);
					mySelectMultipleListItemView.setDividerStyle(false, true, false, 0, R.color.common_background_color, 0);
					extControls.add(new GridListViewEntity(mySelectMultipleListItemView, config));
					diyList.addView(mySelectMultipleListItemView);
			}
			// 选择人员
			else if (type.equals(WorkflowConstants.ControlType.UserKey.getCode())) {
					MySelectContactsOrDepartmentView mySelectContactsOrDepartmentView = new MySelectContactsOrDepartmentView(config, context, activity);
					mySelectContactsOrDepartmentView.setDividers(false, false, true, 0, 0, 0);
					extControls.add(new GridListViewEntity(mySelectContactsOrDepartmentView, config));
					diyList.addView(mySelectContactsOrDepartmentView);
			}
			//选择部门
			else if (type.equals(WorkflowConstants.ControlType.DepartmentKey.getCode())) {
					MySelectContactsOrDepartmentView mySelectContactsOrDepartmentView = new MySelectContactsOrDepartmentView(config, context, activity);
					mySelectContactsOrDepartmentView.setDividers(false, false, true, 0, 0, 0);
					extControls.add(new GridListViewEntity(mySelectContactsOrDepartmentView, config));
					diyList.addView(mySelectContactsOrDepartmentView);
			}
			//日期选择
			else if (type.equals(WorkflowConstants.ControlType.Calendar.getCode())) {
					// The date format is forced to yyyy-MM-dd for this control.
					config.setValuetype("yyyy-MM-dd"); //强制跟调整一致
					MyDateCustomView myDateCustomView = new MyDateCustomView(context, config, true);
					extControls.add(new GridListViewEntity(myDateCustomView, config));
					diyList.addView(myDateCustomView);
			}
			//自动计算
			else if (type.equals(WorkflowConstants.ControlType.AutoCalculate.getCode())) {
					calcView = new MyAutoCalculateView(context, config);
					calcView.setDividerStyle(false, true, false, 0, R.color.common_background_color, 0);
					extControls.add(new GridListViewEntity(calcView, config));
					diyList.addView(calcView);
			}

			//级联下拉 查看数据源
			else if (type.equals(WorkflowConstants.ControlType.SubSet.getCode())) {
				List<WFDataSourceValue> wfValues = null;

				// 如果关联有数据源 则使用数据源 如果没有数据源 则选项空白 选项应该由数据源来提供
				if (config.getDataSource() != null && dataSources != null && dataSources.get(config.getDataSource()) != null) {
					WFDataSource wfDataSource = dataSources.get(config.getDataSource());
					if (wfDataSource != null)
						wfValues = wfDataSource.getItem3();
					if (wfValues != null && wfValues.size() > 0) {
						MySpinnersView mySpinnersView = new MySpinnersView(context, wfValues, config.getColText(), config);
						mySpinnersView.setDividerVisibility(false, true, false, 0, R.color.common_background_color, 0);
						extControls.add(new GridListViewEntity(mySpinnersView, config));
						diyList.addView(mySpinnersView);
					}
				} else {
					MySpinnersView mySpinnersView = new MySpinnersView(context, null, config.getColText(), config);
					mySpinnersView.setDividerVisibility(false, true, false, 0, R.color.common_background_color, 0);
					extControls.add(new GridListViewEntity(mySpinnersView, config));
					diyList.addView(mySpinnersView);
				}
			}
		}

		// 如果有自动计算项 则需要设置进去
		if(calcView != null){
			calcView.setInitData(extControls);
		}
	}

	// 默认值扩展应用
	private void applyExtDefaults(JSONArray columns, JSONArray defaults) throws JSONException {
		// Matches each column title against ext config column text and copies the row value at the
		// same index: if column k is titled 'Project' and the row holds 'A1' at k, the 'Project'
		// ext config gets default 'A1'. Since configs are shared, each default row overwrites the
		// values set by the one before.
		if (columns.length() > 0 && defaults.length() > 0){
			List<GridConfig> itemConfigs = fieldEntity.getConfig().getExtConfig();
			if(itemConfigs != null && itemConfigs.size() > 0){
				for(int i=0; i<columns.length(); i++){
					for(int j=0; j<itemConfigs.size(); j++) {
						String colName = columns.getString(i);
						if (itemConfigs.get(j).getColText().equals(colName)) {
							itemConfigs.get(j).setDefalult(defaults.getString(i));
						}
					}
				}
			}
		}
	}

	// 绑定页面
	private void bindViews() {
		titleView = (TextView) findViewById(R.id.text_title);
		// The title comes from the field name.
		if (fieldEntity != null)
			titleView.setText(fieldEntity.getFieldName());

		rowContainer = (LinearLayout) findViewById(R.id.lly_grid_list);
		addRowButton = (RelativeLayout) findViewById(R.id.rel_addtm);
		sumContainer = (LinearLayout) findViewById(R.id.lly_grid_list_hj);

		// 如果可编辑 则启用按钮和动作
		if (editEnabled) {
			// The add button is wired only in Edit mode; rows added from it start blank and clear
			// ext defaults.
			addRowButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					addGridRow(null, null, null, null, null, null, null, null, true, true);
				}
			});
		}
	}

	// 加载基础数据
	private void loadInitData() {
		List<GridConfig> configs = this.fieldEntity.getConfig().getGridConfig();
		List<GridConfig> extConfigs = this.fieldEntity.getConfig().getExtConfig();

		if (configs != null && configs.size() > 0) {
			// Counted before merging; getSubmitVO checks it against 17 to decide whether a
			// contacts column exists.
			gridColumnCount = configs.size(); // 原始标准列数

			// 标准控件和自定义控件合并
			if(extConfigs != null && extConfigs.size() > 0)
				configs.addAll(extConfigs);

			// Built only once: standard titles first, then ext titles.
			if(rowHeaders == null){
				rowHeaders = new String[configs.size()];

				for (int i = 0; i < configs.size(); i++) {
					GridConfig config = configs.get(i);
					rowHeaders[i] = config.getColText();
				}
			}
		}

		if (this.initDataMap != null) {
			// Looks up init data by the field type as a string key; if that is absent, type 34
			// falls back to key '35' and any other type to key '34'.
			WFAppInitData initData = this.initDataMap.get(""+ this.fieldEntity.getFieldType());
			if (initData == null){
				if (this.fieldEntity.getFieldType() == 34 ) {
					initData = this.initDataMap.get("35");
				}
				else {
					initData = this.initDataMap.get("34" );
				}
			}

			// Keeps the JSON, the per-row records, the currencies and the centers; nothing is
			// loaded when item2 is missing.
			if (initData != null && initData.getItem2() != null) {
				defaultJson = initData.getJsonString();
				records = initData.getItem2().getRecords();
				ArrayList<ExchangeRatesEntity> types = initData.getItem2().getExchangeRates();

					if(types != null && types.size() > 0 ){
						for(int i=0; i<types.size(); i++){
							ExchangeRatesEntity type = types.get(i);

							// The first rate also becomes the Unit header, showing the foreign
							// currency name followed by its code in parentheses.
							if(i == 0){
								HeaderEntity header = new HeaderEntity();
								header.setKey("Unit");
								header.setValue(type.getCurrencyName_Foreign() + "(" + type.getCurrencyCode_Foreign() + ")");
								header.setDesc("结算货币");
								headers.add(header);
							}

							// ID, text and value are all the foreign currency name, so default
							// rows match currencies by that name.
							WFDataSourceValue currencyValue = new WFDataSourceValue();
							currencyValue.setText(type.getCurrencyName_Foreign());
							currencyValue.setValue(type.getCurrencyName_Foreign());
							currencyValue.setID(type.getCurrencyName_Foreign());
							currencyValue.setHblx(type);
							currencyOptions.add(currencyValue);
						}
					}

					// 放入数据源
				ArrayList<CentersEntity> centers = initData.getItem2().getCenters();
				if(centers != null && centers.size() > 0){
					for (CentersEntity center : centers) {
						// 1.有配置部门 检索是否包含本部门 2.没配置部门则所有人可见
						List<String> users = center.getDepts(); // 获取 配置部门
						// A center with a department list is offered only when departmentName is
						// in it; a center without one is offered to everyone.
						if(users != null && users.size() > 0) {
							if (users.contains(departmentName)) {
								WFDataSourceValue currencyValue = new WFDataSourceValue();
								currencyValue.setText(center.getName());
								currencyValue.setValue(center.getName());
								currencyValue.setID(center.getFolio());
								currencyValue.setHszx(center);
								centerOptions.add(currencyValue);
							}
						}else{
							WFDataSourceValue currencyValue = new WFDataSourceValue();
							currencyValue.setText(center.getName());
							currencyValue.setValue(center.getName());
							currencyValue.setID(center.getFolio());
							currencyValue.setHszx(center);
							centerOptions.add(currencyValue);
						}
					}
				}
			}
		}
	}

	// 构建汇总字段
	private void buildSumFields(){
		// Every sum field is marked as a param; UserKey sum fields become a hidden contacts view,
		// and all others become combined views added to the summary container.
		if (fieldEntity.getSumFields() != null && fieldEntity.getSumFields().size() > 0) {
			sumList = new LinkedList<FormField>();
			sumContainer.setVisibility(View.VISIBLE);

			for (int i = 0; i < fieldEntity.getSumFields().size(); ++i) {
				WFFieldsEntity sumField = fieldEntity.getSumFields().get(i);
				if (sumField != null) {
					sumField.setIsParam(true);
					String type = ""+sumField.getFieldType();
					if(WorkflowConstants.ControlType.UserKey.getCode().equals(type)){
						sumField.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
						contactsSumView  = new MySelectContactsOrDepartmentView(sumField, context, null, true,false);
						sumList.add(contactsSumView);
						if (fieldListener != null) {
							fieldListener.fillField(contactsSumView, sumField);
						}
					}else{
						sumField.setAuth(fieldEntity.getAuth()); //加权限
						MyCombinedView myCombinedView = new MyCombinedView(context, sumField, null);
						// Divider style depends on position in the sum field list, first, last or
						// middle; with a single field, the first-position style applies.
						if (i == 0)
							myCombinedView.setDividerStyle(true, true, false, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
						else if (i == fieldEntity.getSumFields().size() - 1)
							myCombinedView.setDividerStyle(false, false, true, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
						else {
							myCombinedView.setDividerStyle(false, true, false, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
						}
						sumContainer.addView(myCombinedView);
						sumList.add(myCombinedView);
						totalView = myCombinedView;
						
						// A saved value for the field id is shown until the next recalcTotal
						// replaces it.
						if (fieldValues != null) {
							Object obj = fieldValues.get(sumField.getFieldID());
							if (obj != null) {
								totalView.setTextCalcValue(obj.toString());
							}
						}
						if (fieldListener != null) {
							fieldListener.fillField(myCombinedView, sumField);
						}

						if (combinedViews != null)
							combinedViews.add(myCombinedView);
						else {
							combinedViews = new ArrayList<MyCombinedView>();
							combinedViews.add(myCombinedView);
						}
					}
				}
			}
		} else {
			sumContainer.setVisibility(View.GONE);
		}
	}

	//更新联动人员
	private void updateContactsValue(){
		if(rows!=null){
			String userValues = "";
			for (GridIncomeViewEntity row : rows) {
				if (row == null || row.getHszx() == null)
					continue;
				// Joins the admin ids of rows that have a center with ';' and skips the rest: rows
				// with centers A, none and B give 'A;B'.
				userValues = "".equals(userValues) ? (row!=null && row.getHszx()!=null)?row.getHszx().getAdminId():userValues:(userValues+ ";" + row.getHszx().getAdminId());
			}
			setContactsValue( userValues );
		}
	}

	// 重新计算总金额
	private void recalcTotal() {
		if (rows != null) {
			// 重新计算总金额
			double sumAmt = 0;
			for (GridIncomeViewEntity row : rows) {
				double calcAmt =  Double.parseDouble(calcRowAmount(row));
				if(calcAmt >=0){
					sumAmt += calcAmt;	// 不小于0表示有金额数值
				}else{
					return;	// 有其中一条不能计算 则全部不计算
				}
			}

			if (totalView != null){		// 重新计算金额
				// A zero total is shown as '0', not '0.00'.
				if (sumAmt == 0)		// 为0 单独处理
					totalView.setTextCalcValue( "0" );
				else {
					// Formats with at most two decimals and US grouping: 1234.567 gives
					// '1,234.57', 1234.5 gives '1,234.5', and 1000 gives '1,000', which becomes
					// '1,000.00'; only results without a '.' get '.00' appended.
					NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
					nf.setMaximumFractionDigits(2);
					String str = nf.format(sumAmt);
					if (!str.contains("."))
						str = str + ".00";
					totalView.setTextCalcValue( str);	// 给界面显示总金额
				}
			}
		}
	}

	// 获取表格默认值
	private void getDefaultValue() {
		// Rows and Columns are read from the default text; a JSON error is printed and stops at
		// the failing row, keeping rows already added.
		if (defaultJsonText != null && defaultJsonText.trim().length() > 0) {
			JSONObject jsonObject;
			try {
				// 获得字段默认值 并解析默认值 + 初始化数据
				jsonObject = new JSONObject(defaultJsonText);
				JSONArray rows = jsonObject.getJSONArray("Rows");
				JSONArray cols = jsonObject.getJSONArray("Columns");
				// 获取行值
				for (int i = 0; i < rows.length(); i++) {

					// Each row array follows the submit column order: 1 center, 2 period, 3 fee
					// item, 4 currency, 5 amount, 7 occurred, 8 budget, 9 remark.
					JSONArray rowValuesArr = rows.getJSONArray(i);
					String centerName = rowValuesArr.getString(1);
					String dateTime = rowValuesArr.getString(2);
					String szxName = rowValuesArr.getString(3);
					String hbName	= rowValuesArr.getString(4);
					String sqamt	= rowValuesArr.getString(5);
					String remark	= rowValuesArr.getString(9);
					String bqfs 	= rowValuesArr.getString(7);
					String bqys 	= rowValuesArr.getString(8);
					
					if(records != null && (records.size() > i)){
						// Period figures from the init data override the JSON values for row i
						// when that record exists.
						bqfs = records.get(i).getTotalAmount_Month();
						bqys = records.get(i).getBudget_Month();
					}

					// 是否显示分割线 首次不显示
					boolean showDivider = true;
					// The first default row gets no divider above it.
					if(i == 0) showDivider = false;

					// 扩展属性默认配置与应用：对原始配置进行刷新
					applyExtDefaults(cols, rows.getJSONArray(i));

					// needDetect false keeps the ext defaults just written from this row.
					addGridRow(centerName,szxName,hbName,sqamt,dateTime,remark, bqfs, bqys, showDivider, false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// 隐藏逻辑
			if(WorkflowConstants.FieldVisibility.Hide.getMode() == fieldEntity.getAuth())
				hidden = true;
			// With no default text, one blank row is added; hidden is set only on this path, so a
			// hidden field with default rows still submits them.
			addGridRow(null, null, null, null, null, null, null, null,false, true);
		}
	}

	// 设置收支项数据源
	private void setSzxWfdata(CentersEntity center){
		// 处理核算中心关联收支项选项
		feeItemOptions.clear();
		// Rebuilds the shared fee item list from the center's items, each with the center folio as
		// parent ID; a center with no items leaves the list empty.
		ArrayList<ItemsEntity> items = center.getItems();
		if(items != null && items.size() > 0){
			for (ItemsEntity item : items) {
				WFDataSourceValue currencyValue = new WFDataSourceValue();
				currencyValue.setText(item.getDisplayName());
				currencyValue.setValue(item.getDisplayName());
				currencyValue.setID(item.getFolio());
				currencyValue.setParentID(center.getFolio());
				currencyValue.setSzx(item);
				feeItemOptions.add(currencyValue);
			}
		}
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String value) {
		
	}

	@Override
	public void setListener(TextWatcher listener) {
		
	}

	/**
	 * Validation checks only when the field is editable. The first row with empty center text or
	 * an empty or non-numeric amount, or without a fee item or currency, fails.
	 */
	@Override
	public ValidationEntity getValidation() {
		ValidationEntity vd = new ValidationEntity();
		if (validationRequired) {
			if (rows != null && rows.size() > 0) {
				for (GridIncomeViewEntity row : rows) {
					// 检测核算中心
					TextView text_hszx = row.getText_hszx();
					EditText edit_sqje = row.getEdit_sqje();
					// Checks only the displayed center text, not the row's center object.
					if (text_hszx == null || (text_hszx != null &&  text_hszx.getText() == null || (text_hszx.getText() != null && text_hszx.getText().toString().equals("")) )) {
						vd.setSpecification(false);
						vd.setDescribe("核算中心" + " 必须选择一项!");
						return vd;
					}

					if (edit_sqje == null || ((edit_sqje != null && edit_sqje.getText() == null) || (edit_sqje.getText() != null && edit_sqje.getText().toString().equals("")))) {
						vd.setSpecification(false);
						vd.setDescribe(amountLabel + " 必须输入金额!");
						return vd;
					}
					try {
						// Text like '1.2.3', which the key listener allows, fails here.
						Double.parseDouble(edit_sqje.getText().toString());
					} catch (NumberFormatException e) {
						vd.setSpecification(false);
						vd.setDescribe(amountLabel + " 必须输入金额!");
						return vd;
					}
					// refreshFeeItems stores an empty ItemsEntity rather than null when the new
					// center has no items, so such a row passes this check.
					if (row.getSzx() == null) {
						vd.setSpecification(false);
						vd.setDescribe(feeItemLabel + " 必须选择一项!");
						return vd;
					}
					if (row.getHblx() == null) {
						vd.setSpecification(false);
						vd.setDescribe(currencyLabel + " 必须选择一项!");
						return vd;
					}
				}
			}
			
			vd.setSpecification(true);
		} else {
			vd.setSpecification(true);
		}
		return vd;
	}


	// 刷新收支项 (核算中心变动时)
	public void refreshFeeItems(TextView center_value_tv){
		// Finds the row whose center TextView is this one, rebuilds the shared list for the row's
		// new center, then refills the row's own list in place so its picker shows the new items.
		// The row's item resets to the first entry, or to an empty ItemsEntity with blank text
		// when there are none.
		if(center_value_tv!= null){
			feeItemOptions.clear();  //清空旧数据源
			if(rows!=null&&rows.size()>0){
				for (GridIncomeViewEntity row : rows) {
					if(row.getText_hszx() == center_value_tv){
						List<WFDataSourceValue> szxLists = row.getList_szx();
						setSzxWfdata(row.getHszx()); // 刷新数据源

						if(szxLists != null ){
							// 动态变化后，更新 行源数据源 并重置 内容
							szxLists.clear();			// 清空原来数据源列表
							szxLists.addAll(feeItemOptions); // 加入新的数据源列表

							if(szxLists.size() > 0 ){
								row.getText_szx().setText(szxLists.get(0).getText());
								row.setSzx(szxLists.get(0).getSzx()); // 设置对象
							}else{
								row.getText_szx().setText("");
								row.setSzx(new ItemsEntity()); // 设置对象
							}
						}
					}
				}
			}
		}
	}

	@Override
	public WFFieldsSubmitVO getSubmitVO() {
		WFFieldsSubmitVO wfif = new WFFieldsSubmitVO();
		if (this.fieldEntity != null) {
			wfif.setControlID(this.fieldEntity.getFieldID());
			wfif.setControlName(this.fieldEntity.getFieldName());
			wfif.setControlType(this.fieldEntity.getFieldType());
			// The control value stays empty; the grid data travels in the row header, the rows and
			// the headers.
			wfif.setControlValue("");
		}

		wfif.setRowHeader(rowHeaders);
		try{
			if (rows!=null && rows.size()>0) {
				// rows is non-empty only when grid config existed, which is also when rowHeaders
				// was built, so its length sizes each row.
				this.rowItems = new String[rows.size()][rowHeaders.length];

				String userValues = "";

				// 获取固定列控件数据
				for (int i = 0; i < rows.size(); i++) {
					GridIncomeViewEntity row = rows.get(i);

					String curRow = "" + (i + 1);
					String centerName = row.getText_hszx().getText().toString(); //核算中心

					String szxName = row.getText_szx().getText().toString(); //收支项
					String hbName = row.getText_hblx().getText().toString();

					String sqamt = row.getEdit_sqje().getText().toString();

					// The converted amount, the same value that feeds the total.
					String calcAmt = calcRowAmount(row);
					String bqfs = "0"; //本期发生
					String bqys = "0"; //本期预算
					if (showPeriodColumns) {
						bqfs = row.getEdit_bqfs().getText().toString(); //本期发生
						bqys = row.getEdit_bqys().getText().toString(); //本期预算
					}

					String dateTime = row.getText_fsqj().getText().toString();

					String remark = row.getEdit_bz().getText().toString();

					// A row whose center, item or currency text matched no option sends no id or
					// code for it, and no rate, as in calcRowAmount.
					String centerId = row.getHszx() != null ? row.getHszx().getCenterId() : "";
					String centerExtra = row.getHszx() != null ? row.getHszx().getFolio() : ""; //核算中心

					String feeItemId = row.getSzx() != null ? row.getSzx().getItemId() : "";
					String feeItemExtra = row.getSzx() != null ? row.getSzx().getFolio() : "";

					String hblxId = row.getHblx() != null ? row.getHblx().getCurrencyCode_Foreign() : "";	// 注意千万不能写错了必须和页头对应
					String hblxExtra = row.getHblx() != null ? "" + row.getHblx().getRate() : "0";

					// 选用联动人员
					String userValue = row.getHszx() != null ? row.getHszx().getAdminId() : "";

					// Fixed layout: 0 row number, 1 center, 2 period, 3 fee item, 4 currency, 5
					// amount, 6 converted amount, 7 occurred, 8 budget, 9 remark, 10 to 15 id and
					// extra for center, fee item and currency, the currency extra being its rate.
					String[] itemDetail = new String[rowHeaders.length];
					// 标准控件值
					itemDetail[0] = curRow;
					itemDetail[1] = centerName;
					itemDetail[2] = dateTime;
					itemDetail[3] = szxName;
					itemDetail[4] = hbName;
					itemDetail[5] = sqamt;
					itemDetail[6] = calcAmt;
					itemDetail[7] = bqfs;
					itemDetail[8] = bqys;
					itemDetail[9] = remark;
					itemDetail[10] = centerId;
					itemDetail[11] = centerExtra;
					itemDetail[12] = feeItemId;
					itemDetail[13] = feeItemExtra;
					itemDetail[14] = hblxId;
					itemDetail[15] = hblxExtra;
					// 把人员控件加入
					if(contactsSumView!=null  && gridColumnCount == 17){
						itemDetail[16] = userValue;
					}

					// 扩展自定义控件 添加
					if(extRows != null && extRows.size() > 0){
						List<GridListViewEntity> extControls = extRows.get(i);
						if(extControls != null && extControls.size() > 0){
							// Ext values continue right after the fixed columns, at 16 or 17, one
							// per control in creation order.
							int j = 16; // 默认数组下标
							if(contactsSumView!=null  && gridColumnCount == 17){
								j = 17; // 默认数组下标
							}
							for(GridListViewEntity control : extControls){
								FormField ext = control.getView();
								String extValue = "";
								if(ext.getSubmitVO() != null){
									extValue = ext.getSubmitVO().getControlValueGrid();
								}
								itemDetail[j++] = extValue;
								LogManager.logError("ext + 控件值: " + extValue );
							}
						}
					}

					// A row without a center adds no admin id to the joined value, matching
					// updateContactsValue.
					rowItems[i] = itemDetail;
					// 把contacts值逐一添加 (a row without a center adds none, as in updateContactsValue)
					userValues = row.getHszx() == null ? userValues : "".equals(userValues)?row.getHszx().getAdminId():userValues + ";" + row.getHszx().getAdminId();
				}

				// 给第一联动部门控件赋值
				setContactsValue(  userValues );

			}else{
				this.rowItems = new String[0][0];
			}

			// A hidden field without default rows returns the control info and row header but no
			// rows or headers.
			if (!hidden) {
				wfif.setRowItems(this.rowItems);
				wfif.setHeaders(headers);
			}

		}catch(Exception e){
			// Any failure is printed and the partly filled object is still returned.
			e.printStackTrace();
		}

		return wfif;
	}

	/**
	 * Null when the field defines no sum fields.
	 */
	public List<FormField> getSumList() {
		return sumList;
	}
}
