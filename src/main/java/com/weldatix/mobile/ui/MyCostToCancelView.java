/*
 * Renders an expense-allocation grid as a form field. It has a usage dropdown, one card per row
 * with cost center, income item, currency, period, amount and remark, optional extension fields
 * per row, and summary fields below. The constructor runs a fixed sequence: applyAuth sets
 * visibility and edit mode, bindViews wires the add button, loadInitData turns the app init data
 * into currency, center, year and application lists, initSumFields builds the total and user-key
 * views, and getDefaultValue rebuilds saved rows. Rows live in gridEntries, with each row's
 * extension views at the same index in extViewRows. Adding or deleting a row recomputes the
 * converted total and the joined admin IDs, and amount or currency edits recompute the total.
 * getSubmitVO flattens the rows into 26 fixed columns followed by extension values, and
 * getValidation checks usage, center and amount in edit mode.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.AddCostToCancelItemActivity;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.WFCallbacks;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.ApplicationsEntity;
import com.weldatix.mobile.entity.CentersEntity;
import com.weldatix.mobile.entity.ExchangeRatesEntity;
import com.weldatix.mobile.entity.ExtEntity;
import com.weldatix.mobile.entity.ExtItemEntity;
import com.weldatix.mobile.entity.GridConfig;
import com.weldatix.mobile.entity.GridIncomeViewEntity;
import com.weldatix.mobile.entity.GridListViewEntity;
import com.weldatix.mobile.entity.HeaderEntity;
import com.weldatix.mobile.entity.ItemsEntity;
import com.weldatix.mobile.entity.Items_NewEntity;
import com.weldatix.mobile.entity.StandardCurrencyEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFAppInitData;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.entity.YearsEntity;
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
 * 费用报销分摊grid
 */
public class MyCostToCancelView extends RelativeLayout implements FormField {
    /**
     * Host activity. The add button starts the item picker through it, so the host must pass the
     * result back via handleItemsResult; contact and department extension views also receive it.
     */
    private CommonBaseActivity activity;
    private Context context;
    private TextView titleText;
    private LinearLayout gridListLayout;
    private RelativeLayout addButtonLayout;// 新增明细加号按钮
    private LinearLayout totalLayout;
    /**
     * Column titles sent with every submit: the grid config's column texts followed by the
     * extension config's, built once in loadInitData and never rebuilt while non-null.
     */
    private String[] rowHeaders;
    /**
     * Rebuilt on each getSubmitVO call, sized rows by header count, or 0 by 0 when the grid has no
     * rows.
     */
    private String[][] rowData;
    /**
     * The last non-user-key sum view created in initSumFields; recalculateTotal writes the
     * formatted total only into this one, even when several combined sum views exist.
     */
    private MyCombinedView totalView;
    /**
     * All sum views in creation order, returned by getSumList; stays null when the field defines
     * no sum fields.
     */
    private List<FormField> sumViews;
    /**
     * Hidden contact view that receives the cost-center admin IDs joined with semicolons; stays
     * null unless a sum field has the UserKey type.
     */
    private MySelectContactsOrDepartmentView userKeySumView;
    /**
     * Created in getDefaultValue; its selected value is compared with application IDs by the add
     * button and getSubmitVO, and checked for emptiness by getValidation.
     */
    private MySpinnerView usageSpinner;// 费用用途

    private String defaultValueJson = "";// 默认值json格式
    private JSONObject extJson;// 扩展字段源数据json格式
    private WFCallbacks.WFFieldsHandler fieldBindListener;// 自定义字段监听
    /**
     * Set only in Edit mode by applyAuth; getValidation checks usage and rows only while it is
     * true.
     */
    private boolean requiresUsage;// 需要校验
    /**
     * When true, the occupied, budget and approving sections of every row stay hidden even if the
     * row asks to show them.
     */
    private boolean collapsed = false;// 收起
    /**
     * Set only in Edit mode. bindViews and addGridRow attach their click handlers only when it is
     * true, so applyAuth must run before both.
     */
    private boolean editable;

    /**
     * Base submit headers. loadInitData adds the settlement-currency header here; getSubmitVO
     * copies this list before appending the usage header.
     */
    private List<HeaderEntity> headers = new ArrayList<HeaderEntity>();

    /**
     * Applications from the init data; the add button looks up the selected one by ID and offers
     * its items.
     */
    private ArrayList<ApplicationsEntity> applications;// 申请属性列表
    /**
     * Items matched to saved default rows by position: row i of the saved grid takes its
     * approving, occupied, budget, visibility and red flags from element i when it exists.
     */
    private List<Items_NewEntity> appItems;// 大表数据集合

    /**
     * Row entries in display order. extViewRows holds each row's extension views at the same
     * index, and both lists are changed together on add, delete and clear.
     */
    private List<GridIncomeViewEntity> gridEntries = new ArrayList<GridIncomeViewEntity>();// grid中行视图集合
    /**
     * Options of the usage spinner. loadInitData appends the cost centers first and then one entry
     * per application, whose ID is the application ID.
     */
    private List<WFDataSourceValue> centerValues = new ArrayList<WFDataSourceValue>();// 核算中心集合
    /**
     * Income-item options. A row with no income item takes the first one, and each row keeps its
     * own copy of this list.
     */
    private List<WFDataSourceValue> szxValues = new ArrayList<WFDataSourceValue>();// 收支项集合
    /**
     * Currency options with their rate objects: the exchange-rate currencies first, then the
     * standard currency at rate 1, so a row with no currency takes the first exchange rate
     * whenever any exist.
     */
    private List<WFDataSourceValue> currencyValues = new ArrayList<WFDataSourceValue>();// 货币类型集合
    /**
     * Years with their months; buildMonthValues reads it to build the period choices of a row and
     * of each picker item.
     */
    private List<YearsEntity> years;// 月份与年集合
    /**
     * Collects every combined sum view built in initSumFields, in the same order.
     */
    private List<MyCombinedView> combinedViews;// fieldview集合

    /**
     * One list of extension views per row, in extension-config order; getSubmitVO writes each list
     * into consecutive columns from 26 onward.
     */
    private List<List<GridListViewEntity>> extViewRows = new ArrayList<>();// 扩展字段实体集合
    /**
     * Last usage chosen in the spinner. A later choice with a different ID clears all rows in
     * setSelectedValue.
     */
    private WFDataSourceValue selectedValue;// grid中选择的选项值

    /**
     * Shared by all rows; each click on a period or currency field replaces the field with a new
     * dialog, which the dialog's confirm button dismisses.
     */
    private Dialog periodDialog;
    private Dialog currencyDialog;

    /**
     * Data sources keyed by name, read by the Radio, SubSet and CheckBox extension fields.
     */
    private Map<String, WFDataSource> dataSources;
    /**
     * Saved form values keyed by field ID; used to seed the total view before any row is added.
     */
    private Map<String, Object> formValues;
    /**
     * Init data keyed by the field type as a string; loadInitData reads only the entry for this
     * field's own type.
     */
    private Map<String, WFAppInitData> appInitData;
    private WFFieldsEntity fieldEntity;

    /**
     * These labels title each row's fields, and two of them also appear in the validation
     * messages.
     */
    private final String costCenterLabel = "核算中心";
    private final String incomeItemLabel = "收支项";
    private final String currencyTypeLabel = "货币类型";
    private final String applyAmountLabel = "申请费用";
    private final String occurPeriodLabel = "发生期间";
    private final String remarkLabel = "备注";
    private final String approvingLabel = "审批中"; //审批中的
    private final String applyTotalLabel = "申请总额"; //汇率后申请总额
    private final String cancelledLabel = "已核销"; //汇率后已核销总额
    private final String occupiedLabel = "已占用";
    private final String budgetLabel = "预算";

    /**
     * Request code for the item picker; handleItemsResult ignores any result that carries a
     * different code.
     */
    private final int addItemRequestCode = 108;

    /**
     * The call order in this constructor matters. applyAuth sets editable before bindViews and the
     * rows read it, loadInitData fills the option lists before rows are built, and initSumFields
     * creates the total and user-key views before getDefaultValue adds rows, since every added row
     * writes into those views.
     */
    public MyCostToCancelView(Context context, WFFieldsEntity fieldEntity, Map<String, WFDataSource> dataSources,
                               Map<String, WFAppInitData> appInitData,
                               WFCallbacks.WFFieldsHandler fieldBindListener, boolean collapsed,
                               final Map<String, Object> formValues, final CommonBaseActivity activity) {

        super(context);
        this.context = context;
        this.fieldEntity = fieldEntity;
        this.formValues = formValues;
        this.activity = activity;
        this.collapsed = collapsed;
        this.dataSources = dataSources;
        this.appInitData = appInitData;
        this.fieldBindListener = fieldBindListener;
        // Saved grid JSON with Rows and Columns arrays; null or blank means the grid starts with
        // only the usage spinner and no rows.
        this.defaultValueJson = fieldEntity.getGridDefault();

        // Inflates the layout into this view, so the findViewById calls in bindViews resolve
        // against it.
        LayoutInflater.from(context).inflate(R.layout.mygridview_costtoapply, this);

        applyAuth(fieldEntity);
        bindViews();
        loadInitData();
        initSumFields();
        getDefaultValue();
    }

    // 费用冲销金额 计算
    private String calcRowAmount(GridIncomeViewEntity entry) {
        // Returns the typed amount times the rate of the row's currency, as a string: rate 6.5 and
        // text "100" give "650.0". It stays "0" when the row has no rate object, the text is
        // empty, or the text does not parse, such as "1.2.3", which the key listener still lets
        // through.
        String amount = "0";
        if (entry.getHblx() != null && entry.getEdit_sqje() != null
                && !entry.getEdit_sqje().getText().toString().equals("")) {
            double rate = entry.getHblx().getRate();
            String decrease = entry.getEdit_sqje().getText().toString();
            try {
                amount = "" + rate * Double.parseDouble(decrease);
            } catch (Exception e) {
            }
        }
        return amount;
    }


    /**
     * 根据申请项增加一行
     */
    private void addRowFromItem(Items_NewEntity entity){
        // A null item adds no row and changes neither the total nor the admin IDs.
        if(entity == null){
            return;
        }

        String cbzx = entity.getCenterName();
        String szx = entity.getItemName();
        String cbzxid = entity.getCenterId();
        String szxid = entity.getItemId();
        String cbzxbh = entity.getCenterFolio();
        String szxbh = entity.getItemFolio();
        String cbzxAdmin = entity.getCenterAdminId();
        // These three summaries fill the read-only fields by addGridRow's argument order:
        // getAmountSummary goes to the applied total, getOnGoingSummary to approving, and
        // getVerifiedSummary to cancelled.
        double bqys = entity.getAmountSummary();
        double bqfs = entity.getOnGoingSummary();
        double ysze = entity.getVerifiedSummary();

        int fsqjInt = entity.getBizYear();
        String fsqj = entity.getFsqj();
        // An item without a period uses DateUtil.currentMonth(); addGridRow appends the month
        // suffix if that text lacks it.
        if(fsqj == null || "".equals(fsqj)){
            fsqj =  DateUtil.currentMonth();
        }
        String hblx = entity.getHblx();//币种类型
        String sqje = entity.getSqfy();//申请费用
        String bz = entity.getBz();//备注

        // Item rows pass null occupied and budget texts, so those fields stay empty, and false for
        // KBVisibility, so their sections stay hidden. isLine false adds no divider, and isLastOne
        // true blanks the extension defaults that applyExtDefaults left on the shared configs.
        addGridRow(cbzx, szx, cbzxid, cbzxbh, szxid, szxbh, cbzxAdmin, hblx, sqje, fsqj, ""+fsqjInt, bz, null, null,
                bqys, bqfs, ysze, false, true, false, false, false);

    }


    /**
     * 权限
     *
     * @param fieldEntity
     */
    private void applyAuth(WFFieldsEntity fieldEntity) {
        // Any other auth mode leaves visibility as it is and keeps the grid read-only with no
        // validation.
        if (WorkflowConstants.FieldVisibility.Hide.getMode() == fieldEntity.getAuth()) {
            setVisibility(GONE);
        } else if (WorkflowConstants.FieldVisibility.Show.getMode() == fieldEntity.getAuth()) {
            setVisibility(VISIBLE);
        } else if (WorkflowConstants.FieldVisibility.Edit.getMode() == fieldEntity.getAuth()) {
            setVisibility(VISIBLE);
            requiresUsage = true;
            editable = true;
        }
    }

    /**
     * 增加费用用途
     */
    private void addUsageSpinner(String usage) {
        // Builds a synthetic required dropdown field named 费用用途 that carries this grid's auth
        // mode.
        WFFieldsEntity extEntity = new WFFieldsEntity();
        extEntity.setFieldID("费用用途");
        extEntity.setFieldName("费用用途");
        extEntity.setFieldType(Integer.parseInt(WorkflowConstants.ControlType.DropdownList.getCode()));
        extEntity.setRequire(true);
        // A null or empty usage leaves the default unset.
        if (usage != null && !"".equals(usage)) {
            extEntity.setDefaultValue(usage);
        }
        extEntity.setAuth(fieldEntity.getAuth());

        if(centerValues == null){
            centerValues = new ArrayList<WFDataSourceValue>();
        }
        usageSpinner = new MySpinnerView(context, centerValues, extEntity);

        // Selections go to selectionListener, which passes them to setSelectedValue, so switching
        // to another usage clears the existing rows.
        usageSpinner.setInterfaceList(this.selectionListener);
        usageSpinner.setLineStyle(true, false, false, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);

        // Added to the list before any row, so clearGridRows can keep it by keeping the first
        // child.
        gridListLayout.addView(usageSpinner);
    }

    /**
     * Only select is acted on; selectAt and clear leave the rows and the stored selection as they
     * are.
     */
    private DataSourceListener selectionListener = new DataSourceListener() {

        @Override
        public void select(WFDataSourceValue context) {
            setSelectedValue(context);
        }

        @Override
        public void selectAt(WFDataSourceValue context, int position) {

        }

        @Override
        public void clear() {

        }
    };

    /**
     * 增加一行
     */
    private void addGridRow(final String cbzx, final String szx, final String cbzxid, final String cbzxbh, final String szxid,
                            final String szxbh, final String cbzxAdmin, String hblx, String sqje, String fsqj, final String fsqjInt,
                            String bz, String bqfs, String bqys, double sqze, double spz, double yhx,
                            boolean isLine, boolean isLastOne, boolean hasNegative, boolean removedWhenKB, boolean KBVisibility) {
        // Builds one row card, fills it, records its views in a GridIncomeViewEntity, and adds it
        // to the list and to gridEntries only when the grid config has columns. isLine puts a
        // divider before it, isLastOne blanks extension defaults, hasNegative shows the amount in
        // red, and KBVisibility shows the occupied, budget and approving sections. The double
        // arguments fill read-only fields, and -1 or below shows as 0.
        View row = LayoutInflater.from(context).inflate(R.layout.gridlist_cancel, null);
        final LinearLayout lly_diylist = (LinearLayout) row.findViewById(R.id.lly_diylist);// 添加扩展字段布局
        final View line_ext = row.findViewById(R.id.line_Ext);// 扩展字段视图线
        // The extension divider is shown later only when the extension config has entries.
        line_ext.setVisibility(View.GONE);

        final TextView text_hszx_name = (TextView) row.findViewById(R.id.text_xialacaidan_name);
        final TextView text_hszx_content = (TextView) row.findViewById(R.id.text_xialacaidan_content);
        final TextView text_szx_name = (TextView) row.findViewById(R.id.text_xialacaidan_name_szx);
        final TextView text_szx_content = (TextView) row.findViewById(R.id.text_xialacaidan_content_szx);
        final TextView text_hblx_name = (TextView) row.findViewById(R.id.text_xialacaidan_name_hblx);
        final TextView text_hblx_content = (TextView) row.findViewById(R.id.text_xialacaidan_content_hblx);
        final TextView text_fsqj_name = (TextView) row.findViewById(R.id.text_xialacaidan_name_fsqj);
        final TextView text_fsqj_content = (TextView) row.findViewById(R.id.text_xialacaidan_content_fsqj);
        text_hszx_name.setText(costCenterLabel);
        text_szx_name.setText(incomeItemLabel);
        text_hblx_name.setText(currencyTypeLabel);
        text_fsqj_name.setText(occurPeriodLabel);
        TextView tv_title = (TextView) row.findViewById(R.id.tv_title);
        final EditText edit_sqje = (EditText) row.findViewById(R.id.ed_content);
        edit_sqje.setEnabled(editable);// 是否可编辑
        // Accepts only digits and dots, so no sign can be typed. Several dots can still be typed,
        // and calcRowAmount then counts the text as 0.
        edit_sqje.setKeyListener(new NumberKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }

            @Override
            protected char[] getAcceptedChars() {
                // 允许输入的字符
                char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'};
                return numberChars;
            }
        });

        // Recomputes the total on every edit. The watcher is attached before the initial amount is
        // set further down, so that setText also fires it while this entry is not yet in
        // gridEntries; the recalculation after the row is added includes it.
        edit_sqje.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                recalculateTotal();

            }
        });

        final GridIncomeViewEntity entry = new GridIncomeViewEntity();
        LinearLayout lly_fsqj = (LinearLayout) row.findViewById(R.id.lly_time);
        TextView tv_title_fsqj = (TextView) row.findViewById(R.id.tv_title_time);
        tv_title_fsqj.setText(occurPeriodLabel);
        final TextView tv_fsqj = (TextView) row.findViewById(R.id.tv_date);
        entry.setText_fsqj(text_fsqj_content);
        // Period choices come from the year whose value equals fsqjInt; an unknown year gives an
        // empty list and an empty period wheel.
        List<WFDataSourceValue> monthValues = buildMonthValues(fsqjInt);

        if (fsqj != null && !"".equals(fsqj)) {
            // Appends the month suffix when missing, e.g. "3" becomes "3月"; getSubmitVO strips it
            // again.
            if (fsqj.indexOf("月") == -1) {
                fsqj = fsqj + "月";
            }

            text_fsqj_content.setText(fsqj);
        } else {
            // With no saved period, the first month of the year is shown; if the year has no
            // months, the text stays as the layout sets it.
            if (monthValues != null && monthValues.size() > 0) {
                WFDataSourceValue value = monthValues.get(0);
                if (value != null && value.getText() != null) {
                    text_fsqj_content.setText(value.getText());
                }
            }
        }

        // date is null at this point, so the picker starts at the current year and month without
        // zero padding; the fifth month shows as the year followed by "-5".
        Date date = null;
        if (date == null) {
            date = new Date();
        }
        // selectedYear and selectedMonth are shared by all rows, so building a row resets what the
        // picker opens with for every row.
        selectedYear = Integer.parseInt(DateUtil.formatDate(date, "yyyy"));
        selectedMonth = Integer.parseInt(DateUtil.formatDate(date, "MM"));

        tv_fsqj.setText(selectedYear + "-" + selectedMonth);

        // Each new row replaces the shared picker; its confirm listener writes into whichever date
        // text was clicked last.
        yearMonthPicker = new TimePickerDialog(context, 0, "设置年月", onPickerCancel, onPickerConfirm);

        if (editable) {
            // 时间选择
            lly_fsqj.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The picker carries the year in its hour slot and the month in its minute
                    // slot; onPickerConfirm reads them back the same way.
                    yearMonthPicker.setHour(selectedYear);
                    yearMonthPicker.setMinute(selectedMonth);
                    yearMonthPicker.show();
                    // Set after show so the confirm handler knows which row's date text to update.
                    yearMonthText = tv_fsqj;
                }
            });
        }


        // Shadows the fieldEntity field: this is the grid column config, and the row is attached
        // only when it has entries.
        List<GridConfig> fieldEntity = MyCostToCancelView.this.fieldEntity.getConfig().getGridConfig();

        TextView tv_title_bz = (TextView) row.findViewById(R.id.tv_title_bz);
        EditText edit_bz = (EditText) row.findViewById(R.id.ed_content_bz);
        edit_bz.setEnabled(editable);

		// 占用分数 预算执行
		LinearLayout llyt_title_spz = (LinearLayout) row.findViewById(R.id.llyt_title_spz);
		View view_spz = row.findViewById(R.id.view_spz);
		TextView tv_title_spz = (TextView) row.findViewById(R.id.tv_title_spz);
		EditText edit_spz = (EditText) row.findViewById(R.id.ed_content_spz);
		tv_title_spz.setText(approvingLabel);
		// Values of -1 or below show as 0; others show in Java double form, e.g. 120 shows as
		// "120.0".
		if(spz > -1){
			edit_spz.setText(spz + "");
		}else{
			edit_spz.setText("0");
		}
		// These three fields are read-only; their values come from the caller, not from the user.
		edit_spz.setEnabled(false);

		LinearLayout llyt_title_sqze = (LinearLayout) row.findViewById(R.id.llyt_title_sqze);
		View view_sqze = row.findViewById(R.id.view_sqze);
		TextView tv_title_sqze = (TextView) row.findViewById(R.id.tv_title_sqze);
		EditText edit_sqze = (EditText) row.findViewById(R.id.ed_content_sqze);
		tv_title_sqze.setText(applyTotalLabel);
		if(sqze > -1){
			edit_sqze.setText(sqze + "");
		}else{
			edit_sqze.setText("0");
		}
		edit_sqze.setEnabled(false);//不可编辑

		LinearLayout llyt_title_yhx = (LinearLayout) row.findViewById(R.id.llyt_title_yhx);
		View view_yhx = row.findViewById(R.id.view_yhx);
		TextView tv_title_yhx = (TextView) row.findViewById(R.id.tv_title_yhx);
		EditText edit_yhx = (EditText) row.findViewById(R.id.ed_content_yhx);
		tv_title_yhx.setText(cancelledLabel);
		if(yhx > -1){
			edit_yhx.setText(yhx + "");
		}else{
			edit_yhx.setText("0");
		}
		edit_yhx.setEnabled(false);


		//各项目的占用分数和预算
		LinearLayout llyt_title_bqfs = (LinearLayout) row.findViewById(R.id.llyt_title_bqfs);
		LinearLayout llyt_title_bqys = (LinearLayout) row.findViewById(R.id.llyt_title_bqys);


		View view_bqfs = row.findViewById(R.id.view_bqfs);
		View view_bqys = row.findViewById(R.id.view_bqys);

		TextView tv_title_bqfs = (TextView) row.findViewById(R.id.tv_title_bqfs);
		TextView tv_title_bqys = (TextView) row.findViewById(R.id.tv_title_bqys);
		tv_title_bqfs.setText(occupiedLabel);
		tv_title_bqys.setText(budgetLabel);

		EditText edit_bqfs = (EditText) row.findViewById(R.id.ed_content_bqfs);
		EditText edit_bqys = (EditText) row.findViewById(R.id.ed_content_bqys);

		// Null leaves the field as the layout sets it; item rows pass null here.
		if(bqfs != null){
			edit_bqfs.setText(bqfs);
		}
		if(bqys != null){
			edit_bqys.setText(bqys);
		}
		edit_bqfs.setEnabled(false);
		edit_bqys.setEnabled(false);

		entry.setEdit_bqfs(edit_bqfs);
		entry.setEdit_bqys(edit_bqys);


		// The occupied, budget and approving sections show only if the row asks for them and the
		// grid is not collapsed. The applied-total and cancelled sections are left as the layout
		// sets them.
		if (KBVisibility && !collapsed) {
			//显示控件
			llyt_title_bqfs.setVisibility(View.VISIBLE);
			llyt_title_bqys.setVisibility(View.VISIBLE);
			view_bqfs.setVisibility(View.VISIBLE);
			view_bqys.setVisibility(View.VISIBLE);
			llyt_title_spz.setVisibility(View.VISIBLE);
			view_spz.setVisibility(View.VISIBLE);
		}else{
			//隐藏控件
			llyt_title_bqfs.setVisibility(View.GONE);
			llyt_title_bqys.setVisibility(View.GONE);

			view_bqfs.setVisibility(View.GONE);
			view_bqys.setVisibility(View.GONE);

			llyt_title_spz.setVisibility(View.GONE);
			view_spz.setVisibility(View.GONE);

		}

		// IDs and numbers are stored even when empty, because getSubmitVO copies them into fixed
		// columns.
		if (cbzx != null && !cbzx.equals("")) {
			text_hszx_content.setText(cbzx);
		}
		entry.setHszxid(cbzxid);
		entry.setHszxbh(cbzxbh);
		entry.setSzxid(szxid);
		entry.setSzxbh(szxbh);
		entry.setHszxAdminid(cbzxAdmin);

		if (szx != null && !szx.equals("")) {
			text_szx_content.setText(szx);
		}

		// The income-item object is found by display text; a text with no match leaves it unset,
		// and an empty text takes the first option.
		if (szxValues != null && szxValues.size() > 0) {
			if (szx != null && !szx.equals("")) {
				for (WFDataSourceValue model : szxValues) {
					if (model.getText().equals(szx)) {
						entry.setSzx(model.getSzx());
						break;
					}
				}
			} else {
				text_szx_content.setText(szxValues.get(0).getText());
				entry.setSzx(szxValues.get(0).getSzx());
			}
		}

		if (hblx != null && !hblx.equals("")) {
			text_hblx_content.setText(hblx);
		}
		// The rate object comes from the currency entry whose text equals hblx. If none matches,
		// the row keeps no rate and calcRowAmount gives "0" for it, so it adds nothing to the
		// total.
		if (currencyValues != null && currencyValues.size() > 0) {
			if (hblx != null && !hblx.equals("")) {
				for (WFDataSourceValue model : currencyValues) {
					if (model.getText().equals(hblx)) {
						entry.setHblx(model.getHblx());
						break;
					}
				}
			} else {
				text_hblx_content.setText(currencyValues.get(0).getText());
				entry.setHblx(currencyValues.get(0).getHblx());
			}
		}

		// Setting the amount here fires the watcher added above.
		if (sqje != null && !sqje.equals("")) {
			edit_sqje.setText(sqje);
		}

		//是否标红
		if(hasNegative){
			edit_sqje.setTextColor(getResources().getColor(R.color.red));
		}else{
			edit_sqje.setTextColor(getResources().getColor(R.color.black));
		}


		if (bz != null && !bz.equals("")) {
			edit_bz.setText(bz);
		}

		// getSubmitVO and getValidation read the row back only through this entry, so every field
		// a row submits must be stored on it.
		entry.setText_hszx(text_hszx_content);
		entry.setText_szx(text_szx_content);
		entry.setText_hblx(text_hblx_content);
		// The same period view is stored twice; getSubmitVO reads it through getText_yuefen.
		entry.setText_yuefen(text_fsqj_content);
		entry.setEdit_sqje(edit_sqje);
		entry.setEdit_bz(edit_bz);
		entry.setEdit_spz(edit_spz);
		entry.setEdit_sqze(edit_sqze);
		entry.setEdit_yhx(edit_yhx);

		tv_title.setText(applyAmountLabel);
		tv_title_bz.setText(remarkLabel);
		// Each row keeps its own copy of the income-item list as it stands now.
		List<WFDataSourceValue> tempList = new ArrayList<WFDataSourceValue>();
		tempList.addAll(szxValues);
		entry.setList_szx(tempList);
		// Created for every row but added only when isLine; removeView on a view that was never
		// added leaves the layout unchanged.
		final MyDivisionView divisionView = new MyDivisionView(context);

        // With no grid columns the row is built but never shown or tracked, and the total is not
        // recomputed.
        if (fieldEntity != null && fieldEntity.size() > 0) {
            if (isLine) {
                gridListLayout.addView(divisionView);
            }
            if (editable) {
                // 设置发生期间
                text_fsqj_content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WheelView wheelView = new WheelView(context);
                        wheelView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        wheelView.setAdapter((new WheelAdapter(monthValues, true)));
                        wheelView.setCurrentItem(0);
                        wheelView.setCyclic(false);
                        wheelView.setInterpolator(new AnticipateOvershootInterpolator());

                        periodDialog = WheelDialogs.createWheelDialog(wheelView, null, context,
                                true, "发生期间", false, new OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        // A wheel with no current value clears the period text.
                                        if (wheelView.getCurrentItemValue() != null) {
                                            text_fsqj_content.setText(wheelView.getCurrentItemValue().getText());
                                        } else {
                                            text_fsqj_content.setText("");
                                        }
                                        periodDialog.dismiss();
                                    }
                                });

                        periodDialog.show();
                    }
                });

                // 设置货币类型
                text_hblx_content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WheelView wheelView = new WheelView(context);
                        wheelView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        wheelView.setAdapter((new WheelAdapter(currencyValues, true)));
                        wheelView.setCurrentItem(0);
                        wheelView.setCyclic(false);
                        wheelView.setInterpolator(new AnticipateOvershootInterpolator());

                        currencyDialog = WheelDialogs.createWheelDialog(wheelView, null, context,
                                true, "货币类型", false, new OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        if (wheelView.getCurrentItemValue() != null) {
                                            text_hblx_content.setText(wheelView.getCurrentItemValue().getText());
                                            entry.setHblx(wheelView.getCurrentItemValue().getHblx());
                                            recalculateTotal();
                                        } else {
                                            text_hblx_content.setText("");
                                        }
                                        currencyDialog.dismiss();
                                    }
                                });
                        currencyDialog.show();
                    }
                });
            }
            // 删除当前行
            ImageView img_delte = (ImageView) row.findViewById(R.id.image_delete);
            if (editable) {
                img_delte.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removing a row also drops its divider, its entry and its extension views.
                        int index = gridEntries.indexOf(entry);
                        // extViewRows is empty when the extension config is empty, so the index is
                        // checked before removing.
                        if (index >= 0 && index < extViewRows.size()) {
                            extViewRows.remove(index);
                        }
                        gridListLayout.removeView(row);
                        gridListLayout.removeView(divisionView);
                        gridEntries.remove(entry);
                        recalculateTotal();
                        updateAdminIds();
                    }
                });
            }
            // Extension views are gathered in config order into one list per row and appended to
            // extViewRows in step with gridEntries below.
            List<GridConfig> extConfig = MyCostToCancelView.this.fieldEntity.getConfig().getExtConfig();
            if (extConfig != null && extConfig.size() > 0) {
                line_ext.setVisibility(View.VISIBLE);
                List<GridListViewEntity> entities = new ArrayList<>();
                addExtFields(extConfig, isLastOne, lly_diylist, entities);
                extViewRows.add(entities);
            }
            // Only after these appends do the total and admin IDs include the new row.
            gridListLayout.addView(row);
            gridEntries.add(entry);
            recalculateTotal();
            updateAdminIds();

        }

    }



    /**
     * Creates one view per extension config for a row, adds it to lly_diylist, and records it with
     * its config in tempList in config order. A config of an unmatched type, or a Radio or SubSet
     * whose data source has no items, makes no view and takes no slot, so getSubmitVO's columns
     * from 26 on follow the views, not the configs. Each config's auth is reset to the grid's, and
     * clearDefaults blanks its default first.
     */
    private void addExtFields(final List<GridConfig> fieldEntity, boolean clearDefaults, LinearLayout lly_diylist,
                              final List<GridListViewEntity> tempList) {

        MyAutoCalculateView calculateView = null;
        for (int i = 0; i < fieldEntity.size(); i++) {// 循环添加扩展字段布局
            GridConfig config = fieldEntity.get(i);
            LogManager.logError("configDefault: " + config.getColText() + " : " + config.getDefalult());
            // The configs are shared objects also written by applyExtDefaults, so these writes
            // carry over to the next row built from them.
            config.setAuth(MyCostToCancelView.this.fieldEntity.getAuth());
            View view = null;
            if (clearDefaults) {
                config.setDefalult("");
            }
            String controlType = config.getControlType() + "";// 获取当前行明细控件类型
            LogManager.logError("type: " + controlType);
            if (controlType.equals(WorkflowConstants.ControlType.Hidden.getCode())) {
                // Hidden fields still get a view and a slot, so their value is submitted.
                config.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
                MyRlEditText myRlEditText = new MyRlEditText(context, config, false);
                tempList.add(new GridListViewEntity(myRlEditText, config));
                view = myRlEditText;

            } else if (controlType.equals(WorkflowConstants.ControlType.TextBox.getCode())
                    || controlType.equals(WorkflowConstants.ControlType.TextArea.getCode())) {
                MyRlEditText myRlEditText = new MyRlEditText(context, config, false);

                tempList.add(new GridListViewEntity(myRlEditText, config));
                view = myRlEditText;

            } else if (controlType.equals(WorkflowConstants.ControlType.DropdownList.getCode())) {// 下拉
                // Dropdown options come from the init JSON under the config's column name; a
                // missing key is caught and yields a spinner with no options.
                if (extJson != null && !"".equals(extJson)) {
                    List<ExtItemEntity> list = null;
                    ExtEntity extEntity = null;
                    try {
                        extEntity = (ExtEntity) JsonUtils.fromJson(extJson.getString(config.getColName()), ExtEntity.class);
                        if (extEntity != null) {
                            list = extEntity.getItems();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (list != null && list.size() > 0) {
                        List<WFDataSourceValue> values = new ArrayList<WFDataSourceValue>();
                        WFDataSourceValue temp = null;
                        for (ExtItemEntity item : list) {
                            temp = new WFDataSourceValue();
                            // Each option's ID is the item's account ID, and its text and value
                            // are the extension value.
                            temp.setID(item.getAccountId());
                            temp.setText(item.getExtValue());
                            temp.setValue(item.getExtValue());
                            values.add(temp);
                        }

                        if (values != null && values.size() > 0) {
                            MySpinnerView spinner = new MySpinnerView(context, values, config.getColText(), config);
                            spinner.setLineStyle(false, true, false, 0, R.color.common_background_color, 0);
                            tempList.add(new GridListViewEntity(spinner, config));
                            view = spinner;

                        }
                    } else {
                        MySpinnerView spinner = new MySpinnerView(context, null, config.getColText(), config);
                        spinner.setLineStyle(false, true, false, 0, R.color.common_background_color, 0);
                        tempList.add(new GridListViewEntity(spinner, config));
                        view = spinner;

                    }

                } else {
                    MySpinnerView spinner = new MySpinnerView(context, null, config.getColText(), config);
                    spinner.setLineStyle(false, true, false, 0, R.color.common_background_color, 0);
                    tempList.add(new GridListViewEntity(spinner, config));
                    view = spinner;

                }


            } else if (controlType.equals(WorkflowConstants.ControlType.Radio.getCode())) {// 单选
                // Options come from the named data source; when that source exists but lists no
                // items, no view is made for this config.
                if (config.getDataSource() != null && dataSources != null
                        && dataSources.get(config.getDataSource()) != null) {
                    WFDataSource dataSource = dataSources.get(config.getDataSource());
                    if (dataSource != null) {
                        List<WFDataSourceValue> list = dataSource.getItem3();
                        if (list != null && list.size() > 0) {
                            MySpinnerView spinner = new MySpinnerView(context, list, config.getColText(), config);
                            spinner.setLineStyle(false, true, false, 0, R.color.common_background_color, 0);

                            tempList.add(new GridListViewEntity(spinner, config));
                            view = spinner;
                        }
                    }
                } else {
                    MySpinnerView spinner = new MySpinnerView(context, null, config.getColText(), config);
                    spinner.setLineStyle(false, true, false, 0, R.color.common_background_color, 0);
                    tempList.add(new GridListViewEntity(spinner, config));
                    view = spinner;

                }
            } else if (controlType.equals(WorkflowConstants.ControlType.CheckBox.getCode())) {// 多选
                MyMultiSelectView multiSelectView = new MyMultiSelectView(context, config, dataSources, false);
                multiSelectView.setLineStyle(false, true, false, 0, R.color.common_background_color, 0);
                tempList.add(new GridListViewEntity(multiSelectView, config));
                view = multiSelectView;
            } else if (controlType.equals(WorkflowConstants.ControlType.UserKey.getCode())) {// 人员
                MySelectContactsOrDepartmentView selectContactsOrDepartmentView = new MySelectContactsOrDepartmentView(config, context, activity);
                selectContactsOrDepartmentView.setLineStyle(false, false, true, 0, 0, 0);
                tempList.add(new GridListViewEntity(selectContactsOrDepartmentView, config));

                view = selectContactsOrDepartmentView;

            } else if (controlType.equals(WorkflowConstants.ControlType.DepartmentKey.getCode())) {// 部门
                MySelectContactsOrDepartmentView selectContactsOrDepartmentView = new MySelectContactsOrDepartmentView(config, context, activity);
                selectContactsOrDepartmentView.setLineStyle(false, false, true, 0, 0, 0);
                tempList.add(new GridListViewEntity(selectContactsOrDepartmentView, config));
                view = selectContactsOrDepartmentView;

            } else if (controlType.equals(WorkflowConstants.ControlType.Calendar.getCode())) {
                // Calendar values use the year-month-day format.
                config.setValuetype("yyyy-MM-dd");
                MyDateCustomView dateCustomView = new MyDateCustomView(context, config, true);
                tempList.add(new GridListViewEntity(dateCustomView, config));
                view = dateCustomView;

            } else if (controlType.equals(WorkflowConstants.ControlType.AutoCalculate.getCode())) {
                // Only the last auto-calculate view is kept; after the loop it receives this row's
                // full view list through setInitData.
                calculateView = new MyAutoCalculateView(context, config);
                calculateView.setLineStyle(false, true, false, 0, R.color.common_background_color, 0);
                tempList.add(new GridListViewEntity(calculateView, config));
                view = calculateView;

            } else if (controlType.equals(WorkflowConstants.ControlType.SubSet.getCode())) {
                if (config.getDataSource() != null && dataSources != null
                        && dataSources.get(config.getDataSource()) != null) {
                    WFDataSource dataSource = dataSources.get(config.getDataSource());
                    if (dataSource != null) {
                        List<WFDataSourceValue> list = dataSource.getItem3();
                        if (list != null && list.size() > 0) {
                            MySpinnersView spinners = new MySpinnersView(context, list, config.getColText(), config);
                            spinners.setLineStyle(false, true, false, 0, R.color.common_background_color, 0);
                            tempList.add(new GridListViewEntity(spinners, config));
                            view = spinners;
                        }
                    }
                } else {
                    MySpinnersView spinners = new MySpinnersView(context, null, config.getColText(), config);
                    spinners.setLineStyle(false, true, false, 0, R.color.common_background_color, 0);
                    tempList.add(new GridListViewEntity(spinners, config));
                    view = spinners;

                }

            }

            if (view != null) {
                lly_diylist.addView(view);
            }
        }
        if (calculateView != null) {
            calculateView.setInitData(tempList);
        }
    }

    // 按列名把默认行数据写入扩展字段的默认值
    private void applyExtDefaults(JSONArray columns, JSONArray row) throws JSONException {
        // Matches each column name against every extension config's text and copies the cell at
        // the same index into that config's default; addExtFields reads it when the row is built.
        // With Columns holding "Note" at index 12 and the row holding "x" there, the Note config
        // gets the default "x". A row shorter than the column list throws, which ends
        // getDefaultValue's loop.
        if (columns.length() > 0 && row.length() > 0) {
            List<GridConfig> extConfigs = MyCostToCancelView.this.fieldEntity.getConfig().getExtConfig();

            if (extConfigs != null && extConfigs.size() > 0) {
                for (int i = 0; i < columns.length(); i++) {
                    for (int j = 0; j < extConfigs.size(); j++) {
                        String colString = columns.getString(i);
                        if (extConfigs.get(j).getColText().equals(colString)) {
                            extConfigs.get(j).setDefalult(row.getString(i));
                        }
                    }
                }
            }

        }

    }

    /**
     * Does nothing unless initSumFields found a UserKey sum field.
     */
    private void setUserKeyValue(String value) {
        if (userKeySumView != null) {
            userKeySumView.setValue(value);
        }
    }

    /**
     * Returns the months of the first year whose value equals fsqjInt as "N月" options: months "1"
     * and "2" give "1月" and "2月". No years, no match or no months give an empty list.
     */
    private List<WFDataSourceValue> buildMonthValues(String fsqjInt) {
        List<WFDataSourceValue> monthValues = new ArrayList<>();
        if (years != null && years.size() > 0) {
            for (YearsEntity yearsEntity : years) {
                if (yearsEntity.getYear().equals(fsqjInt)) {
                    List<String> months = yearsEntity.getMonths();
                    if (months != null && months.size() > 0) {
                        for (String month : months) {
                            WFDataSourceValue value = new WFDataSourceValue();
                            value.setText(month + "月");
                            value.setValue(month + "月");
                            monthValues.add(value);
                        }
                    }

                    break;
                }
            }
        }

        return monthValues;
    }

    /**
     * Year and month last shown or confirmed in the picker; shared by all rows, and reset to the
     * current date whenever a row is built.
     */
    private int selectedYear;
    private int selectedMonth;
    private TimePickerDialog yearMonthPicker;
    /**
     * Date text of the row whose picker was opened last; onPickerConfirm writes into it.
     */
    private TextView yearMonthText;

    View.OnClickListener onPickerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            yearMonthPicker.dismiss();
        }
    };

    View.OnClickListener onPickerConfirm = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads year and month back from the hour and minute slots, matching how they were set
            // before show.
            selectedYear = yearMonthPicker.getHour();
            selectedMonth = yearMonthPicker.getMinute();
            yearMonthText.setText(selectedYear + "-" + selectedMonth);

            yearMonthPicker.dismiss();
        }
    };

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.text_title);
        if (fieldEntity != null) {
            titleText.setText(fieldEntity.getFieldName());
        }


        gridListLayout = (LinearLayout) findViewById(R.id.lly_grid_list);
        addButtonLayout = (RelativeLayout) findViewById(R.id.rel_addtm);
        totalLayout = (LinearLayout) findViewById(R.id.lly_grid_list_hj);

        // applyAuth has already set editable, so read-only grids get no add handler.
        if (editable) {
            addButtonLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // usageSpinner is null only if getDefaultValue hit a JSON error before
                    // creating it.
                    if (usageSpinner == null) {
                        return;
                    }
                    // The selected value is compared with application IDs below to find the items
                    // to offer.
                    String appId = usageSpinner.getValue();
                    if (appId == null || "".equals(appId)) {
                        MyApplication.getInstance().showLongToast("费用用途必须选择一项!");
                        return;
                    }
                    if (applications == null || applications.size() < 1) {
                        return;
                    }
                    ArrayList<Items_NewEntity> items = null;
                    for (ApplicationsEntity temp : applications) {
                        if (appId.equals(temp.getApplicationId())) {
                            items = temp.getItems();
                            break;
                        }
                    }

                    // A single item is appended at once as an extra row; several items open the
                    // picker, whose result replaces all rows in handleItemsResult.
                    if (items != null && items.size() > 0) {
                        // 只有一条时直接添加
                        if (items.size() == 1) {
                            Items_NewEntity entity = items.get(0);
                            addRowFromItem(entity);
                            return;
                        }

                        // Each item gets its year's month options and the shared currency list
                        // before being passed to the picker.
                        for (Items_NewEntity item : items) {
                            item.setList_fsqj(buildMonthValues(item.getBizYear() + ""));
                            item.setList_hblx(currencyValues);
                        }

                        Intent itemIntent = new Intent(context, AddCostToCancelItemActivity.class);
                        itemIntent.putExtra("items", items);
                        // The host activity receives the result and must forward it to
                        // handleItemsResult.
                        activity.startActivityForResult(itemIntent, addItemRequestCode);

                    }

                }
            });
        }

    }

    private void loadInitData() {


        // Grid columns followed by extension columns make up the submitted headers; rowHeaders is
        // filled only on the first call.
        List<GridConfig> fieldEntity = MyCostToCancelView.this.fieldEntity.getConfig().getGridConfig();
        List<GridConfig> extEntity = MyCostToCancelView.this.fieldEntity.getConfig().getExtConfig();


        if (fieldEntity != null && fieldEntity.size() > 0) {
            if(extEntity != null && extEntity.size() > 0){
                fieldEntity.addAll(extEntity);
            }

            if (rowHeaders == null) {
                rowHeaders = new String[fieldEntity.size()];
                for (int m = 0; m < fieldEntity.size(); m++) {
                    GridConfig config = fieldEntity.get(m);
                    rowHeaders[m] = config.getColText();
                }
            }
        }

        if (appInitData != null) {
            // Missing init data or item2 ends here, leaving every option list empty and extJson
            // null, so rows get no currency, center or month choices.
            WFAppInitData data = appInitData.get(MyCostToCancelView.this.fieldEntity.getFieldType() + "");
            if (data == null || data.getItem2() == null) {
                return;
            }

            extJson = data.getJsonString();
            ArrayList<ExchangeRatesEntity> exchangeRates = data.getItem2().getExchangeRates();
            // Each exchange rate becomes a currency option keyed by its foreign currency name,
            // carrying the rate object that calcRowAmount reads.
            if (exchangeRates != null && exchangeRates.size() > 0) {
                for (int i = 0; i < exchangeRates.size(); i++) {
                    ExchangeRatesEntity model = exchangeRates.get(i);
                    WFDataSourceValue value = new WFDataSourceValue();
                    value.setText(model.getCurrencyName_Foreign());
                    value.setValue(model.getCurrencyName_Foreign());
                    value.setID(model.getCurrencyName_Foreign());
                    value.setHblx(model);
                    currencyValues.add(value);
                }
            }

            StandardCurrencyEntity standardCurrencyEntity = data.getItem2().getStandardCurrency();
            if (standardCurrencyEntity != null) {
                HeaderEntity unit = new HeaderEntity();
                unit.setKey("Unit");
                // The header value joins name and code, so a currency named X with code Y gives
                // "X(Y)".
                unit.setValue(standardCurrencyEntity.getCurrencyName() + "("
                        + standardCurrencyEntity.getCurrencyCode() + ")");
                unit.setDesc("结算货币");
                headers.add(unit);

                WFDataSourceValue value = new WFDataSourceValue();
                value.setText(standardCurrencyEntity.getCurrencyName());
                value.setValue(standardCurrencyEntity.getCurrencyName());
                value.setID(standardCurrencyEntity.getAccountId());
                value.setHblx_new(standardCurrencyEntity);
                // Rows keep and read hblx for the code and rate, so the standard currency is
                // given there too, at rate 1.
                ExchangeRatesEntity standardRate = new ExchangeRatesEntity();
                standardRate.setCurrencyCode_Foreign(standardCurrencyEntity.getCurrencyCode());
                standardRate.setCurrencyName_Foreign(standardCurrencyEntity.getCurrencyName());
                standardRate.setRate(1);
                value.setHblx(standardRate);
                currencyValues.add(value);
            }

            //月份与年集合
            years = data.getItem2().getYears();

            //核算中心
            ArrayList<CentersEntity> centers = data.getItem2().getCenters();
            // Centers go into centerValues with the folio as ID.
            if (centers != null && centers.size() > 0) {
                for (CentersEntity centersEntity : centers) {
                    WFDataSourceValue value = new WFDataSourceValue();
                    value.setText(centersEntity.getName());
                    value.setValue(centersEntity.getName());
                    value.setID(centersEntity.getFolio());
                    value.setHszx(centersEntity);
                    centerValues.add(value);
                }
            }


            //申请属性列表 ==》 费用用途
            applications = data.getItem2().getApplications();

            //大表数据集合
            appItems = data.getItem2().getItems();

            // 加入费用用途
            if(applications != null && applications.size()>0){
                for(ApplicationsEntity applicationsEntity : applications){
                    WFDataSourceValue value = new WFDataSourceValue();
                    String costText = applicationsEntity.getBizYear() + "-" + applicationsEntity.getFeeName();
                    value.setText(costText);
                    value.setValue(costText);
                    value.setID(applicationsEntity.getApplicationId());
                    centerValues.add(value);
                }
            }
        }

    }

    private void initSumFields() {
        // Without sum fields the total area is hidden, sumViews stays null, and recalculateTotal
        // has no view to write into.
        if (fieldEntity.getSumFields() != null && fieldEntity.getSumFields().size() > 0) {
            sumViews = new LinkedList<FormField>();
            totalLayout.setVisibility(VISIBLE);

            // The index i counts all sum fields, user-key ones too, so line styles follow each
            // field's position in the full list.
            for (int i = 0; i < fieldEntity.getSumFields().size(); i++) {
                WFFieldsEntity sumField = fieldEntity.getSumFields().get(i);
                if (sumField != null) {
                    sumField.setIsParam(true);

                    String controlType = sumField.getFieldType() + "";
                    // A UserKey sum field becomes a hidden contact view that receives admin IDs;
                    // it is not added to the total layout.
                    if (WorkflowConstants.ControlType.UserKey.getCode().equals(controlType)) {
                        sumField.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());

                        MySelectContactsOrDepartmentView contactSelectView = new MySelectContactsOrDepartmentView(
                                sumField, context, null, true, false);
                        userKeySumView = contactSelectView;
                        sumViews.add(contactSelectView);

                        if (fieldBindListener != null) {
                            fieldBindListener.fillField(contactSelectView, sumField);
                        }
                    } else {
                        sumField.setAuth(fieldEntity.getAuth());

                        MyCombinedView combinedView = new MyCombinedView(context, sumField, null);
                        // Line style by position: first field, last field, or in between; a single
                        // field takes the first style.
                        if (i == 0) {
                            combinedView.setLineStyle(true, true, false, R.color.common_fengexian, R.color.common_background_color,
                                    R.color.common_fengexian);
                        } else if (i == fieldEntity.getSumFields().size() - 1) {
                            combinedView.setLineStyle(false, false, true, R.color.common_fengexian, R.color.common_background_color,
                                    R.color.common_fengexian);
                        } else {
                            combinedView.setLineStyle(false, true, false, R.color.common_fengexian, R.color.common_background_color,
                                    R.color.common_fengexian);
                        }
                        totalLayout.addView(combinedView);
                        sumViews.add(combinedView);
                        // Each combined view overwrites totalView, so only the last one receives
                        // the computed total.
                        totalView = combinedView;

                        // Seeded from saved form values; once a row is added, recalculateTotal
                        // overwrites it with the recomputed total.
                        if (formValues != null) {
                            Object obj = formValues.get(sumField.getFieldID());
                            if (obj != null) {
                                totalView.setTextCalcValue(obj.toString());
                            }
                        }

                        // Each sum view is passed with its field to fieldBindListener.fillField
                        // when a listener is present.
                        if (fieldBindListener != null) {
                            fieldBindListener.fillField(combinedView, sumField);
                        }

                        if (combinedViews != null) {
                            combinedViews.add(combinedView);
                        } else {
                            combinedViews = new ArrayList<MyCombinedView>();
                            combinedViews.add(combinedView);
                        }
                    }
                }
            }
        } else {
            totalLayout.setVisibility(GONE);
        }
    }

    /**
     * Joins each row's center admin ID with semicolons in row order and sends it to the user-key
     * sum view, e.g. A and B give "A;B". An empty first ID is dropped by the empty check, and a
     * null first ID becomes the text "null" once a second ID follows. With no rows nothing is
     * sent, so the view keeps its last value.
     */
    private void updateAdminIds() {
        if (gridEntries != null && gridEntries.size() > 0) {
            String ids = "";
            for (GridIncomeViewEntity entity : gridEntries) {
                if ("".equals(ids)) {
                    ids = entity.getHszxAdminid();
                } else {
                    ids += ";" + entity.getHszxAdminid();
                }
            }

            setUserKeyValue(ids);
        }
    }

    private void recalculateTotal() {
        // Adds up the converted amounts of all rows. A row that gives 0 or less (empty,
        // unparsable, or no rate) adds nothing.
        if (gridEntries != null && gridEntries.size() > 0) {
            // Only positive row amounts are summed; with no rows the method returns at once and
            // the total view keeps whatever it showed.
            double total = 0;
            for (GridIncomeViewEntity entity : gridEntries) {
                String totalString = calcRowAmount(entity);

                double temp = Double.parseDouble(totalString);
                if (temp > 0) {
                    total += temp;
                }
            }

            if (totalView != null) {
                // The number is US-grouped with at most four decimals: 1234.56789 shows as
                // "1,234.5679", and 1000 shows as "1,000", which then becomes "1,000.00".
                NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
                formatter.setMaximumFractionDigits(4);
                String str = formatter.format(total);
                // No decimal point means a whole number, which gets ".00"; fractions keep their
                // own digits, so 12.5 shows as "12.5".
                if (str.indexOf(".") == -1) {
                    str = str + ".00";
                }
                totalView.setTextCalcValue(str);
            }
        }
    }

    private void getDefaultValue() {
        // Rebuilds saved rows from the default JSON, whose Rows are arrays read by fixed position.
        // The usage spinner is created with the first row's usage, or with none when the JSON has
        // no rows or is blank.
        if (defaultValueJson != null && defaultValueJson.trim().length() > 0) {
            JSONObject json = null;

            try {
                json = new JSONObject(defaultValueJson);
                JSONArray itemsArray = json.getJSONArray("Rows");
                JSONArray columnsArray = json.getJSONArray("Columns");

                // A JSONException ends the loop; rows added before it stay in the grid.
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONArray row = itemsArray.getJSONArray(i);

                    String usage = row.getString(1);//费用用途
                    String cbzx = row.getString(2);//核算中心
                    String szx = row.getString(3);//收支项
                    String fsqj = row.getString(4);//发生期间
                    String sqfy = row.getString(5);//申请费用
                    String hblx = row.getString(6);//货币类型
                    String bqfs = row.getString(7);//已占用
					// Cell 8 is not read; the approving amount comes only from the app items and
					// is otherwise 0.
					String bqys = row.getString(9);
                    String bz = row.getString(10);//备注
                    String fsqjInt = row.getString(11);//发生期间年

                    String cbzxid = row.getString(16);//核算中心id
                    String cbzxbh = row.getString(17);//核算中心 预算号
                    String szxid = row.getString(18);//收支id
                    String szxbh = row.getString(19);//收支预算号
                    String ysze = row.getString(20);//上次预算申请总额
                    String yhx = row.getString(21);//已核销
                    // Unparsable totals stay 0.
                    double spz = 0;
                    double sqze = 0;
                    double yhxd = 0;
                    try {
                        sqze = Double.parseDouble(ysze);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    try {
                        yhxd = Double.parseDouble(yhx);
                    } catch (Exception e) {
                        e.getMessage();
                    }


                    // Cell 23, the center admin ID, is the last cell read, so each row needs at
                    // least 24 cells.
                    String cbzxAdmin = row.getString(23);

                    boolean hasNegative = false;
                    boolean removed = false;
                    boolean KBVisibility = false;
					// Row i takes its live figures from app item i when it exists, replacing the
					// saved occupied and budget texts.
					if(appItems != null && appItems.size() > i){
						spz = appItems.get(i).getOnGoingMonth(); //当月审批中
						bqfs = appItems.get(i).getAmountMonth() + "";
						bqys = appItems.get(i).getBudgetMonth() + ""	;
						KBVisibility = appItems.get(i).isStatisticVisibility();
						removed = appItems.get(i).isCleared();
						hasNegative = appItems.get(i).isRed();

					}


                    // hideSZX is passed as isLine: false for the first row, so dividers appear
                    // only between rows.
                    boolean hideSZX = true;

                    if (i == 0) {
                        hideSZX = false;
                        // The spinner is added before the first row so it stays the first child of
                        // the list.
                        addUsageSpinner(usage);
                    }
                    // Extension defaults must be set before addGridRow, which reads them when
                    // building the extension views.
                    applyExtDefaults(columnsArray, itemsArray.getJSONArray(i));
                    addGridRow(cbzx, szx, cbzxid, cbzxbh, szxid, szxbh, cbzxAdmin, hblx, sqfy, fsqj, fsqjInt, bz, bqfs, bqys, sqze, spz, yhxd, hideSZX, false, hasNegative, removed, KBVisibility);

                }

                if (itemsArray.length() < 1) {
                    addUsageSpinner((String) null);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            addUsageSpinner((String) null);
        }
    }

    /**
     * Removes every child after the first, which keeps the usage spinner, and empties both row
     * lists together; the total and admin IDs are not recomputed here.
     */
    private void clearGridRows() {
        if (gridListLayout.getChildCount() > 1) {
            gridListLayout.removeViews(1, gridListLayout.getChildCount() - 1);
        }
        gridEntries.clear();
        extViewRows.clear();
    }

    private void setSzxWfdata(CentersEntity model) {
        // Appends the center's items as income-item options with the center folio as parent ID;
        // earlier entries are kept.
        ArrayList<ItemsEntity> szx = model.getItems();
        if (szx != null && szx.size() > 0) {
            for (ItemsEntity entity : szx) {
                WFDataSourceValue value = new WFDataSourceValue();
                value.setText(entity.getName());
                value.setValue(entity.getName());
                value.setID(entity.getFolio());
                value.setParentID(model.getFolio());
                value.setSzx(entity);
                szxValues.add(value);
            }
        }
    }

    /**
     * Returns null when the field has no sum fields.
     */
    public List<FormField> getSumList() {
        return sumViews;
    }

    @Override
    public WFFieldsSubmitVO getSubmitVO() {
        // Builds the submit object: control info, rowHeaders, one array per row, and the headers
        // list. Any exception is printed, and the object is returned with whatever was set before
        // it.
        WFFieldsSubmitVO vo = new WFFieldsSubmitVO();
        if (fieldEntity != null) {
            vo.setControlID(fieldEntity.getFieldID());
            vo.setControlName(fieldEntity.getFieldName());
            vo.setControlType(fieldEntity.getFieldType());
            vo.setControlValue("");
        }

        vo.setRowHeader(rowHeaders);

        try {
            if (gridEntries != null && gridEntries.size() > 0) {
                // Rows need at least 26 columns plus one per extension view; with fewer headers,
                // or none, the writes below throw and the catch returns the object without rows or
                // headers.
                rowData = new String[gridEntries.size()][rowHeaders.length];

                // Every row gets the same usage value, taken from the spinner's grid value.
                String guid = usageSpinner.getSubmitVO().getControlValueGrid();//费用用途的guid值


                String fsqjInt = "";
                String valuesString = usageSpinner.getValue();
                // The year column holds the selected application's year for every row; with no
                // match it stays empty.
                if (valuesString != null && !"".equals(valuesString) && applications != null && applications.size() > 0) {

                    for (ApplicationsEntity applicationsEntity : applications) {
                        if (valuesString.equals(applicationsEntity.getApplicationId())) {

                            fsqjInt = applicationsEntity.getBizYear() + "";
                            break;
                        }

                    }
                }
                String admins = "";
                for (int i = 0; i < gridEntries.size(); i++) {
                    GridIncomeViewEntity entry = gridEntries.get(i);
                    String no = (i + 1) + "";//序号
                    String cbzx = entry.getText_hszx().getText().toString();//核算中心
                    String szx = entry.getText_szx().getText().toString();//收支项
                    String hblx = entry.getText_hblx().getText().toString();//货币类型
                    String fsqj = entry.getText_yuefen().getText().toString();//发生期间
                    String sqje = entry.getEdit_sqje().getText().toString();//申请费用
                    // The converted amount uses the stored rate object, not the currency text
                    // shown.
                    String hbsqje = calcRowAmount(entry);//汇率后申请费用

                    String bqfs = entry.getEdit_bqfs().getText().toString();
                    String bqys = entry.getEdit_bqys().getText().toString();

                    // Empty occupied or budget text is sent as 0.
                    if ("".equals(bqfs)) {
                        bqfs = "0";
                    }
                    if ("".equals(bqys)) {
                        bqys = "0";
                    }


                    String bz = entry.getEdit_bz().getText().toString();//备注


                    String spz = entry.getEdit_spz().getText().toString();
                    String sqze = entry.getEdit_sqze().getText().toString();
                    String yhx = entry.getEdit_yhx().getText().toString();

                    String hszxid = entry.getHszxid();
                    String hszxbh = entry.getHszxbh();
                    String szxid = entry.getSzxid();
                    String szxbh = entry.getSzxbh();
                    // A row whose currency matched no entry has no rate, as in calcRowAmount.
                    String bb = entry.getHblx() != null ? entry.getHblx().getCurrencyCode_Foreign() : "";
                    String hl = entry.getHblx() != null ? entry.getHblx().getRate() + "" : "0";
                    String hszxAdminid = entry.getHszxAdminid();

                    rowData[i][0] = no;
                    rowData[i][1] = guid;
                    rowData[i][2] = cbzx;
                    rowData[i][3] = szx;
                    // Strips the month suffix, so "3月" is sent as "3".
                    if(fsqj != null){
                        fsqj = fsqj.replace("月", "");
                    }
                    rowData[i][4] = fsqj;
                    rowData[i][5] = sqje;
                    rowData[i][6] = hblx;
                    rowData[i][7] = bqfs;
                    rowData[i][8] = spz;
                    rowData[i][9] = bqys;
                    rowData[i][10] = bz;
                    rowData[i][11] = fsqjInt;
                    rowData[i][12] = valuesString;
                    // Columns 13, 22 and 24 are fixed texts; column 25 holds the row's foreign
                    // currency code.
                    rowData[i][13] = "人民币";
                    rowData[i][14] = hbsqje;
                    rowData[i][15] = hl;

                    rowData[i][16] = hszxid;
                    rowData[i][17] = hszxbh;
                    rowData[i][18] = szxid;
                    rowData[i][19] = szxbh;

                    rowData[i][20] = sqze;
                    rowData[i][21] = yhx;
                    rowData[i][22] = "0"; //原币预算总额
                    rowData[i][23] = hszxAdminid; //核算中心 管理员id
                    rowData[i][24] = "CNY";
                    rowData[i][25] = bb;

                    // 扩展字段的值
                    if (extViewRows != null && extViewRows.size() > 0) {
                        List<GridListViewEntity> tempViews = extViewRows.get(i);
                        if (tempViews != null && tempViews.size() > 0) {
                            int index = 26;
                            for (GridListViewEntity temp : tempViews) {
                                FormField view = temp.getView();
                                String value;
                                if (view.getSubmitVO() != null) {
                                    value = view.getSubmitVO().getControlValueGrid();
                                } else {
                                    value = "";
                                }
                                rowData[i][index] = value;
                                index++;

                                LogManager.logError("ext + 控件值: " + value);
                            }
                        }
                    }

                    // A row whose item has no center admin id leaves admins null; it is read as
                    // updateAdminIds reads it.
                    if ("".equals(admins)) {
                        admins = entry.getHszxAdminid();
                    } else {
                        admins += ";" + entry.getHszxAdminid();
                    }
                }

                // Pushes the freshly joined admin IDs to the user-key view as part of each submit.
                setUserKeyValue(admins);

            } else {//无明细项时提交0行0列
                rowData = new String[0][0];
            }
            vo.setRowItems(rowData);

            HeaderEntity usageHeader = new HeaderEntity();
            usageHeader.setKey("paymentusage");
            // The usage header is read even with no rows, so submitting needs the spinner to
            // exist.
            usageHeader.setValue(usageSpinner.getSubmitVO().getControlValueGrid());
            usageHeader.setDesc("费用用途");
            // Copied so the stored headers list does not collect another usage header on each
            // submit.
            List<HeaderEntity> submitHeaders = new ArrayList<HeaderEntity>(headers);
            submitHeaders.add(usageHeader);

            vo.setHeaders(submitHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vo;
    }


    /**
     * 增加申请项
     */
    public void handleItemsResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with this request code and a non-empty items list replaces the grid:
        // all rows are cleared, then one row is added per item in list order.
        if (requestCode == addItemRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<Items_NewEntity> items = (ArrayList<Items_NewEntity>) data.getSerializableExtra("items");
                if (items != null && items.size() > 0) {
                    clearGridRows();
                    for (Items_NewEntity entity : items) {
                        addRowFromItem(entity);
                    }
                }
            }
        }
    }

    public void setSelectedValue(WFDataSourceValue selectedValue) {
        // The first selection is only stored; later ones clear all rows when the ID differs and
        // change nothing when it is the same.
        if (this.selectedValue != null) {
            if (!this.selectedValue.getID().equals(selectedValue.getID())) {
                this.selectedValue = selectedValue;
                clearGridRows();
            }
        } else {
            this.selectedValue = selectedValue;
        }

    }

    /**
     * The grid has no single value: setting is ignored, getValue returns null, and rows go out
     * only through getSubmitVO.
     */
    @Override
    public void setValue(String value) {

    }

    @Override
    public String getValue() {
        return null;
    }

    /**
     * Outside listeners are not attached; the total updates through the watchers on each row's
     * amount.
     */
    @Override
    public void setListener(TextWatcher listener) {

    }

    @Override
    public ValidationEntity getValidation() {

        ValidationEntity validation = new ValidationEntity();
        // Only Edit mode validates; the first failure returns at once with its message.
        if (requiresUsage) {
            // 费用用途校验
            if (usageSpinner != null) {
                String value = usageSpinner.getValue();
                if (value == null || "".equals(value)) {
                    validation.setSpecification(false);
                    validation.setDescribe("费用用途必须选择一项!");
                    return validation;
                }
            }

            // Each row needs a cost-center text and a non-empty amount; a zero amount such as "0"
            // passes.
            if (gridEntries != null && gridEntries.size() > 0) {
                for (GridIncomeViewEntity gridIncomeViewEntity : gridEntries) {
                    TextView hszx = gridIncomeViewEntity.getText_hszx();
                    EditText sqje = gridIncomeViewEntity.getEdit_sqje();
                    if (hszx == null || hszx.getText() == null || hszx.getText().toString().equals("")) {
                        validation.setSpecification(false);
                        validation.setDescribe(costCenterLabel + " 必须选择一项!");
                        return validation;
                    }
                    if (sqje == null || sqje.getText() == null || sqje.getText().toString().equals("")) {
                        validation.setSpecification(false);
                        validation.setDescribe(applyAmountLabel + " 必须输入金额!");
                        return validation;
                    }
                }
            }
            validation.setSpecification(true);
        } else {// 不需要校验
            validation.setSpecification(true);
        }

        return validation;
    }
}
