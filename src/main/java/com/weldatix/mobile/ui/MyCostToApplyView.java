/*
 * Renders an editable expense grid as a form field and turns it back into a submit value. The
 * constructor fills center, currency and year lists from init data, creates the sum fields, then
 * builds rows from the saved "Rows" JSON or starts with one blank row. A single header block (a
 * text field, a year spinner and a month spinner) sits above the rows. Each row has center, item,
 * currency, amount, period, remark, read-only statistics and optional ext fields. gridRows and
 * extRows are kept index-aligned, and szxList is scratch state shared by row creation and center
 * changes. getSubmitVO writes the header values and each row into one string row per grid row.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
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
import com.weldatix.mobile.entity.Items_NewEntity;
import com.weldatix.mobile.entity.StandardCurrencyEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFAppInitData;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.entity.WFFieldsConfigEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.entity.YearsEntity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.wheel.widget.WheelAdapter;
import com.weldatix.mobile.wheel.widget.WheelDialogs;
import com.weldatix.mobile.wheel.widget.WheelView;
import com.weldatix.newmobile.R;

import java.lang.reflect.Array;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FormField, but the grid's value travels only through getSubmitVO, because setValue
 * and setListener do nothing and getValue returns null.
 */
public class MyCostToApplyView extends RelativeLayout implements FormField {
    private Context context;
    private WFFieldsEntity fieldEntity;
    private WFCallbacks.WFFieldsHandler callback;
    /**
     * Saved grid as JSON text with "Rows" and "Columns" arrays. When it is null or blank,
     * getDefaultValue builds a fresh form with one default row instead.
     */
    private String gridDefault = "";
    /**
     * Set from the constructor argument. Only addGridRow reads it, to hide a row's statistics
     * block when it is true.
     */
    private boolean readOnly = false;
    private Map<String, WFDataSource> dataSources;
    private Map<String, WFAppInitData> initDataMap;

    private TextView titleView;
    private LinearLayout gridContainer;
    private LinearLayout sumContainer;
    private RelativeLayout addRowButton;

    private List<HeaderEntity> headers = new ArrayList();
    private List<GridIncomeViewEntity> gridRows = new ArrayList();
    /**
     * Only the Edit auth mode sets this. When it is false, getValidation passes without checking
     * anything.
     */
    private boolean editable;
    /**
     * Set together with editable. It decides whether the add button, the row pickers, the delete
     * icon and the period picker get listeners, and whether the amount and remark inputs are
     * enabled.
     */
    private boolean gridEditable;

    /**
     * Year entries from init data, possibly null. They feed the header year spinner and, through
     * buildMonthItems, the month choices for a chosen year.
     */
    private List<YearsEntity> yearList;
    /**
     * One entry per center from init data, each holding its CentersEntity through setHszx. It is
     * filled once, and every row's center picker shows this same list.
     */
    private List<WFDataSourceValue> centerList = new ArrayList();
    /**
     * Scratch list that setSzxWfdata appends to. Callers clear it first, and each row copies its
     * contents into its own list, so later rebuilds do not change other rows.
     */
    private List<WFDataSourceValue> szxList = new ArrayList();
    /**
     * Currency choices: one entry per exchange rate, followed by the standard currency. New rows
     * default to the first entry.
     */
    private List<WFDataSourceValue> currencyList = new ArrayList();
    /**
     * Ext field views per row, index-aligned with gridRows. An entry is added only when extConfig
     * is non-empty. Deleting a row removes the same index here before removing it from gridRows.
     */
    private List<List<GridListViewEntity>> extRows = new ArrayList();
    private Map<String, Object> formData;
    private CommonBaseActivity activity;
    private MySelectContactsOrDepartmentView contactsView;

    private Dialog centerDialog;
    private Dialog itemDialog;
    private Dialog currencyDialog;
    private TimePickerDialog monthPicker;
    private List<FormField> sumList;
    private MyCombinedView sumView;
    /**
     * Column titles, built once: the gridConfig columns followed by the ext columns. Its length
     * sets the width of every submitted row.
     */
    private String[] rowHeaders;
    /**
     * Rebuilt on each getSubmitVO call, with one String[] per grid row.
     */
    private String[][] rowItems;
    private final String costCenterLabel = "核算中心";
    private final String itemLabel = "收支项";
    private final String currencyLabel = "货币类型";
    private final String amountLabel = "申请金额";
    private final String periodLabel = "发生期间";
    private final String remarkLabel = "备注";
    private final String approvingLabel = "审批中";
    private final String occupiedLabel = "已占用";
    private final String budgetLabel = "预算";
    /**
     * The header month spinner. onYearChanged replaces its items when the header year changes.
     */
    private MySpinnerView monthSpinner;
    private List<MyCombinedView> combinedViews;
    /**
     * The period TextView of the row whose picker was opened last. onPeriodConfirm writes the
     * chosen year and month into it.
     */
    private TextView monthText;
    /**
     * Shared by all rows. Each addGridRow overwrites it with that row's period, and each confirm
     * in the picker overwrites it again.
     */
    private int selectedYear;
    private int selectedMonth;
    /**
     * Init data JSON. Each key is an ext column name, and each value is a JSON string that is
     * parsed into ExtEntity to get the choices for a dropdown ext field.
     */
    private JSONObject extJson;
    /**
     * Per-row statistics from init data. getDefaultValue matches them to saved rows by index.
     */
    private List<Items_NewEntity> items;
    /**
     * The header block fields, in order: text field, year spinner, month spinner. getValidation
     * checks them first, and getSubmitVO reads them by position when there are exactly three.
     */
    private List<FormField> validators = new ArrayList();
    /**
     * Attached only to the header year spinner. A selection rebuilds the month choices, and clear
     * and selectAt do nothing.
     */
    private DataSourceListener itemListener = new DataSourceListener() {
        @Override
        public void select(WFDataSourceValue value) {
            MyCostToApplyView.this.onYearChanged(value);
        }

        @Override
        public void clear() {
        }

        @Override
        public void selectAt(WFDataSourceValue value, int position) {
        }
    };

    /**
     * Builds the whole view at once. The order of the calls below matters, because each step reads
     * state that the earlier ones set.
     */
    public MyCostToApplyView(Context context, WFFieldsEntity fieldEntity, Map<String, WFDataSource> dataSoureMap, Map<String, WFAppInitData> initDataMap, WFCallbacks.WFFieldsHandler callback, boolean readonly, Map<String, Object> formData, CommonBaseActivity activity) {
        super(context);
        this.context = context;
        this.fieldEntity = fieldEntity;
        this.formData = formData;
        this.activity = activity;
        this.readOnly = readonly;
        this.dataSources = dataSoureMap;
        this.initDataMap = initDataMap;
        this.callback = callback;
        this.gridDefault = fieldEntity.getGridDefault();
        LayoutInflater.from(context).inflate(R.layout.mygridview_costtoapply, this);
        // This must run before initViews, because initViews attaches the add-row listener only
        // when gridEditable is already true.
        this.applyAuth(fieldEntity);
        this.initViews();
        // This must run before getDefaultValue, because new rows look up centerList, currencyList
        // and yearList to pick their defaults.
        this.initDataSources();
        // This must run before any row is added, so that sumView and contactsView exist when
        // addGridRow calls recalcTotal and refreshDeptValue.
        this.initSumFields();
        this.getDefaultValue();
    }

    /**
     * Reads the row's amount input and returns it re-printed as a double. For example, "12" gives
     * "12.0" and "3.5" stays "3.5". A missing input, empty text or unparsable text such as "1.2.3"
     * gives "0".
     */
    private String getAmountText(GridIncomeViewEntity gridIncomeViewEntity) {
        String amountText = "0";
        if (gridIncomeViewEntity.getEdit_sqje() != null && !gridIncomeViewEntity.getEdit_sqje().getText().toString().equals("")) {
            String strInit = gridIncomeViewEntity.getEdit_sqje().getText().toString();

            try {
                // Multiplying by 1.0 leaves the parsed value unchanged, and the string
                // concatenation below turns it into Double text.
                Double amount = 1.0D * Double.parseDouble(strInit);
                amountText = "" + amount;
            } catch (Exception e) {
                // unparsable input counts as zero
            }
        }

        return amountText;
    }

    /**
     * Maps the field's auth mode to visibility and edit rights. An auth value that matches none of
     * the three modes leaves visibility as it was and both edit flags false.
     */
    private void applyAuth(WFFieldsEntity fields) {
        if (WorkflowConstants.FieldVisibility.Hide.getMode() == fields.getAuth()) {
            this.setVisibility(View.GONE);
        } else if (WorkflowConstants.FieldVisibility.Show.getMode() == fields.getAuth()) {
            this.setVisibility(View.VISIBLE);
        } else if (WorkflowConstants.FieldVisibility.Edit.getMode() == fields.getAuth()) {
            this.setVisibility(View.VISIBLE);
            this.editable = true;
            this.gridEditable = true;
        }

    }

    /**
     * Passes the joined admin ids to contactsView. This does nothing unless initSumFields created
     * one from a UserKey sum field.
     */
    private void setDeptValue(String depts) {
        if (this.contactsView != null) {
            this.contactsView.setValue(depts);
        }

    }

    /**
     * Builds the header block above the rows: a required text field capped at 50 characters, a
     * year spinner and a month spinner, all using this field's auth. They are added to
     * gridContainer and to validators in that order, and getSubmitVO depends on that order.
     */
    private void addDefaultRow(String content, String year, String month) {
        WFFieldsEntity contentFieldEntity = new WFFieldsEntity();
        contentFieldEntity.setFieldID("费用用途");
        contentFieldEntity.setFieldName("费用用途");
        contentFieldEntity.setFieldType(Integer.parseInt(WorkflowConstants.ControlType.TextBox.getCode()));
        contentFieldEntity.setRequire(true);
        if (content != null && !"".equals(content)) {
            contentFieldEntity.setDefaultValue(content);
        }

        contentFieldEntity.setAuth(this.fieldEntity.getAuth());
        WFFieldsConfigEntity configEntity = new WFFieldsConfigEntity();
        configEntity.setMaxLength(50);
        configEntity.setTxtValueType("0");
        configEntity.setMinLength(0);
        contentFieldEntity.setConfig(configEntity);
        MyRlEditText contentRlEditText = new MyRlEditText(this.context, contentFieldEntity);
        contentRlEditText.setEditTextTitle(contentFieldEntity.getFieldName());
        contentRlEditText.setDividers(true, true, 0, 0);
        this.gridContainer.addView(contentRlEditText);
        this.validators.add(contentRlEditText);
        WFFieldsEntity yearFieldEntity = new WFFieldsEntity();
        yearFieldEntity.setFieldID("年份");
        yearFieldEntity.setFieldName("年份");
        yearFieldEntity.setFieldType(Integer.parseInt(WorkflowConstants.ControlType.DropdownList.getCode()));
        yearFieldEntity.setRequire(true);
        if (year != null && !"".equals(year)) {
            yearFieldEntity.setDefaultValue(year);
        }

        yearFieldEntity.setAuth(this.fieldEntity.getAuth());
        // Year choices use the year text as both label and value. With no yearList, the spinner
        // gets an empty list.
        List<WFDataSourceValue> yearItem = new ArrayList();
        if (this.yearList != null && this.yearList.size() > 0) {
            for (int i = 0; i < this.yearList.size(); ++i) {
                WFDataSourceValue tm = new WFDataSourceValue();
                tm.setText(this.yearList.get(i).getYear());
                tm.setValue(this.yearList.get(i).getYear());
                yearItem.add(tm);
            }
        }

        MySpinnerView yearSpinner = new MySpinnerView(this.context, yearItem, yearFieldEntity);
        yearSpinner.setDividers(false, false, true, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
        this.gridContainer.addView(yearSpinner);
        this.validators.add(yearSpinner);
        // Only the year spinner gets itemListener, so picking a year narrows the month spinner
        // through onYearChanged.
        yearSpinner.setInterfaceList(this.itemListener);
        WFFieldsEntity monthFieldEntity = new WFFieldsEntity();
        monthFieldEntity.setFieldID("月份");
        monthFieldEntity.setFieldName("月份");
        monthFieldEntity.setFieldType(Integer.parseInt(WorkflowConstants.ControlType.DropdownList.getCode()));
        monthFieldEntity.setRequire(true);
        // Turns a saved numeric month into the label the month spinner lists. For example, "3"
        // becomes "3月" and "0" becomes the whole-year label. Any other value is kept as-is, and
        // getSubmitVO applies the reverse mapping.
        if (month != null && !"".equals(month)) {
            if (month.equals("0")) {
                month = "全年";
            } else if (month.equals("1")) {
                month = "1月";
            } else if (month.equals("2")) {
                month = "2月";
            } else if (month.equals("3")) {
                month = "3月";
            } else if (month.equals("4")) {
                month = "4月";
            } else if (month.equals("5")) {
                month = "5月";
            } else if (month.equals("6")) {
                month = "6月";
            } else if (month.equals("7")) {
                month = "7月";
            } else if (month.equals("8")) {
                month = "8月";
            } else if (month.equals("9")) {
                month = "9月";
            } else if (month.equals("10")) {
                month = "10月";
            } else if (month.equals("11")) {
                month = "11月";
            } else if (month.equals("12")) {
                month = "12月";
            }

            monthFieldEntity.setDefaultValue(month);
        }

        monthFieldEntity.setAuth(this.fieldEntity.getAuth());
        // The month spinner starts with every choice, whatever the year: the whole-year entry
        // first, then the months. onYearChanged later replaces these with the months that year
        // actually has.
        List<WFDataSourceValue> monthItem = new ArrayList();
        WFDataSourceValue tmYear = new WFDataSourceValue();
        tmYear.setText("全年");
        tmYear.setValue("全年");
        monthItem.add(tmYear);

        // j runs from 1 to 12, so there are 13 choices in total, counting the whole-year entry.
        for (int j = 1; j < 13; ++j) {
            WFDataSourceValue tmMonth = new WFDataSourceValue();
            tmMonth.setText(j + "月");
            tmMonth.setValue(j + "月");
            monthItem.add(tmMonth);
        }

        this.monthSpinner = new MySpinnerView(this.context, monthItem, monthFieldEntity);
        this.gridContainer.addView(this.monthSpinner);
        this.validators.add(this.monthSpinner);
    }

    /**
     * Builds one grid row from saved cell values, which may be null, and registers it. isdevider
     * puts a separator view before the row, isDefault blanks the ext field defaults, isred colors
     * the amount red, and isshow reveals the statistics fields.
     */
    private void addGridRow(String hszx, String szx, String hblx, String sqje, String fsqj, String bz, String bqfs, String bqys, String spz, boolean isdevider, boolean isDefault, boolean isred, boolean isshow) {
        final View parent_view = LayoutInflater.from(this.context).inflate(R.layout.gridlist_apply, null);
        final LinearLayout diyParent = (LinearLayout)parent_view.findViewById(R.id.lly_diylist);
        View line_Ext = parent_view.findViewById(R.id.line_Ext);
        line_Ext.setVisibility(View.GONE);
        TextView tvHszxName = (TextView)parent_view.findViewById(R.id.text_xialacaidan_name);
        TextView tvHszx = (TextView)parent_view.findViewById(R.id.text_xialacaidan_content);
        TextView tvSzxName = (TextView)parent_view.findViewById(R.id.text_xialacaidan_name_szx);
        TextView tvSzx = (TextView)parent_view.findViewById(R.id.text_xialacaidan_content_szx);
        TextView tvHblxName = (TextView)parent_view.findViewById(R.id.text_xialacaidan_name_hblx);
        TextView tvHblx = (TextView)parent_view.findViewById(R.id.text_xialacaidan_content_hblx);
        tvHszxName.setText("核算中心");
        tvSzxName.setText("收支项");
        tvHblxName.setText("货币类型");
        TextView tvSqje = (TextView)parent_view.findViewById(R.id.tv_title);
        final EditText edSqje = (EditText)parent_view.findViewById(R.id.ed_content);
        edSqje.setEnabled(this.gridEditable);
        // Restricts typing to digits and '.', without limiting how many dots are entered.
        // getAmountText turns unparsable text such as "1..2" into 0.
        edSqje.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'};
                return numberChars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        });
        // Every change to the amount re-sums all rows into the sum field.
        edSqje.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable string) {
                MyCostToApplyView.this.recalcTotal();
            }
        });
        final GridIncomeViewEntity gridIncomeViewEntity = new GridIncomeViewEntity();
        LinearLayout linearLayout = (LinearLayout)parent_view.findViewById(R.id.lly_time);
        TextView tvfsqjName = (TextView)parent_view.findViewById(R.id.tv_title_time);
        tvfsqjName.setText("发生期间");
        final TextView tvfsqj = (TextView)parent_view.findViewById(R.id.tv_date);
        gridIncomeViewEntity.setText_fsqj(tvfsqj);
        Date date = null;
        // Tries the "yyyy-MM-dd HH:mm" pattern first, then "yyyy-MM". If neither parses, or fsqj
        // is empty, the row uses the current date.
        if (fsqj != null && !"".equals(fsqj)) {
            date = DateUtil.parseDate(fsqj, "yyyy-MM-dd HH:mm");
            if (date == null) {
                date = DateUtil.parseDate(fsqj, "yyyy-MM");
            }
        }

        if (date == null) {
            date = new Date();
        }

        this.selectedYear = Integer.parseInt(DateUtil.formatDate(date, "yyyy"));
        this.selectedMonth = Integer.parseInt(DateUtil.formatDate(date, "MM"));
        // The month is printed without zero padding. For example, month 3 of a year shows as that
        // year followed by "-3".
        tvfsqj.setText(this.selectedYear + "-" + this.selectedMonth);
        // A new picker replaces the shared field for every row added. All period clicks then use
        // the latest picker, and both confirm listeners also read the field. The year goes through
        // setHour and the month through setMinute.
        this.monthPicker = new TimePickerDialog(this.context, 0, "设置年月", this.onConfirmClick, this.onPeriodConfirm);
        if (this.gridEditable) {
            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the picker at the shared selectedYear and selectedMonth. It then
                    // stores this row's TextView in monthText so that onPeriodConfirm writes the
                    // result here.
                    monthPicker.setHour(selectedYear);
                    monthPicker.setMinute(selectedMonth);
                    monthPicker.show();
                    monthText = tvfsqj;
                }
            });
        }

        // When the grid config is null or empty, the row's views are still built, but the block
        // below never adds them to gridContainer or gridRows.
        List<GridConfig> gridconfig = MyCostToApplyView.this.fieldEntity.getConfig().getGridConfig();
        TextView tvBzName = (TextView)parent_view.findViewById(R.id.tv_title_bz);
        final EditText edBz = (EditText)parent_view.findViewById(R.id.ed_content_bz);
        edBz.setEnabled(this.gridEditable);
        LinearLayout lly_sbz = (LinearLayout)parent_view.findViewById(R.id.llyt_title_spz);
        View view_spz = parent_view.findViewById(R.id.view_spz);
        TextView tvSpzName = (TextView)parent_view.findViewById(R.id.tv_title_spz);
        final EditText edSpz = (EditText)parent_view.findViewById(R.id.ed_content_spz);
        tvSpzName.setText("审批中");
        if (spz != null && !"".equals(spz)) {
            edSpz.setText(spz);
        }

        // The statistics inputs (spz, bqfs, bqys) are always disabled. They only show values
        // passed in by the caller.
        edSpz.setEnabled(false);
        LinearLayout lly_bqfs = (LinearLayout)parent_view.findViewById(R.id.llyt_title_bqfs);
        LinearLayout lly_bqys = (LinearLayout)parent_view.findViewById(R.id.llyt_title_bqys);
        View view_bqfs = parent_view.findViewById(R.id.view_bqfs);
        View view_bqys = parent_view.findViewById(R.id.view_bqys);
        TextView tv_bqbqfs = (TextView)parent_view.findViewById(R.id.tv_title_bqfs);
        tv_bqbqfs.setText("已占用");
        TextView tv_bqys = (TextView)parent_view.findViewById(R.id.tv_title_bqys);
        tv_bqys.setText("预算");
        final EditText ed_bqbq = (EditText)parent_view.findViewById(R.id.ed_content_bqfs);
        final EditText ed_bqys = (EditText)parent_view.findViewById(R.id.ed_content_bqys);
        ed_bqbq.setText(bqfs);
        ed_bqys.setText(bqys);
        ed_bqbq.setEnabled(false);
        ed_bqys.setEnabled(false);
        gridIncomeViewEntity.setEdit_bqfs(ed_bqbq);
        gridIncomeViewEntity.setEdit_bqys(ed_bqys);
        // Centers are matched by text. szxList is cleared first, and every match sets this row's
        // center and appends its items to the shared szxList.
        this.szxList.clear();
        // When a saved center name is given, the name is shown as-is and matched against
        // centerList by text. When none is given, the first center is chosen and its items are
        // loaded. An empty centerList leaves the row with no center.
        if (hszx != null && !hszx.equals("")) {
            tvHszx.setText(hszx);
            if (this.centerList != null && this.centerList.size() > 0) {
                for (WFDataSourceValue value : this.centerList) {
                    if (hszx.equals(value.getText())) {
                        gridIncomeViewEntity.setHszx(value.getHszx());
                        this.setSzxWfdata(value.getHszx());
                    }
                }
            }
        } else if (this.centerList != null && this.centerList.size() > 0) {
            tvHszx.setText(this.centerList.get(0).getText());
            gridIncomeViewEntity.setHszx(this.centerList.get(0).getHszx());
            this.setSzxWfdata(this.centerList.get(0).getHszx());
        }

        // The statistics block shows only when the caller asks for it and the view is not
        // read-only.
        if (isshow && !this.readOnly) {
            lly_bqfs.setVisibility(View.VISIBLE);
            lly_bqys.setVisibility(View.VISIBLE);
            view_bqfs.setVisibility(View.VISIBLE);
            view_bqys.setVisibility(View.VISIBLE);
            lly_sbz.setVisibility(View.VISIBLE);
            view_spz.setVisibility(View.VISIBLE);
        } else {
            lly_bqfs.setVisibility(View.GONE);
            lly_bqys.setVisibility(View.GONE);
            view_bqfs.setVisibility(View.GONE);
            view_bqys.setVisibility(View.GONE);
            lly_sbz.setVisibility(View.GONE);
        }

        // A saved item name is shown even if no entry matches it. The id lookup below takes the
        // first entry with equal text and leaves the row's szx unset when nothing matches.
        if (szx != null && !szx.equals("")) {
            tvSzx.setText(szx);
        }

        Iterator<WFDataSourceValue> iterator;
        if (this.szxList != null && this.szxList.size() > 0) {
            if (szx != null && !szx.equals("")) {
                iterator = this.szxList.iterator();

                while(iterator.hasNext()) {
                    WFDataSourceValue value = iterator.next();
                    if (value.getText().equals(szx)) {
                        gridIncomeViewEntity.setSzx(value.getSzx());
                        break;
                    }
                }
            } else {
                tvSzx.setText(this.szxList.get(0).getText());
                gridIncomeViewEntity.setSzx(this.szxList.get(0).getSzx());
            }
        }

        // Currency works like the item: the saved text is shown, the first equal text sets
        // hblx_new, and a row without saved text takes the first currency.
        if (hblx != null && !hblx.equals("")) {
            tvHblx.setText(hblx);
        }

        if (this.currencyList != null && this.currencyList.size() > 0) {
            if (hblx != null && !hblx.equals("")) {
                iterator = this.currencyList.iterator();

                while(iterator.hasNext()) {
                    WFDataSourceValue value = iterator.next();
                    if (value.getText().equals(hblx)) {
                        gridIncomeViewEntity.setHblx_new(value.getHblx_new());
                        break;
                    }
                }
            } else {
                tvHblx.setText(this.currencyList.get(0).getText());
                gridIncomeViewEntity.setHblx_new(this.currencyList.get(0).getHblx_new());
            }
        }

        if (sqje != null && !sqje.equals("")) {
            edSqje.setText(sqje);
        }

        // The red flag comes from per-row init data in getDefaultValue. New rows always pass
        // false.
        if (isred) {
            edSqje.setTextColor(this.getResources().getColor(R.color.red));
        } else {
            edSqje.setTextColor(this.getResources().getColor(R.color.black));
        }

        if (bz != null && !bz.equals("")) {
            edBz.setText(bz);
        }

        gridIncomeViewEntity.setText_hszx(tvHszx);
        gridIncomeViewEntity.setText_szx(tvSzx);
        gridIncomeViewEntity.setText_hblx(tvHblx);
        gridIncomeViewEntity.setEdit_sqje(edSqje);
        gridIncomeViewEntity.setEdit_bz(edBz);
        gridIncomeViewEntity.setEdit_spz(edSpz);
        tvSqje.setText("申请金额");
        tvBzName.setText("备注");
        // The row keeps its own copy of szxList. The item picker below captures this same list
        // object, and onCenterChanged refills that object, so the picker sees the new center's
        // items.
        List szx_items = new ArrayList();
        szx_items.addAll(this.szxList);
        gridIncomeViewEntity.setList_szx(szx_items);
        // Each row gets its own separator view. It is added before the row only when isdevider is
        // set, and deleting the row removes it along with the row.
        final MyDivisionView divisionView = new MyDivisionView(this.context);
        if (gridconfig != null && gridconfig.size() > 0) {
            if (isdevider) {
                this.gridContainer.addView(divisionView);
            }

            // The pickers are attached only in edit mode. Each click builds a fresh wheel
            // positioned at its first item rather than at the row's current value.
            if (this.gridEditable) {
                tvHszx.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final WheelView wv = new WheelView(context);
                        wv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        wv.setAdapter(new WheelAdapter(centerList, true));
                        wv.setCurrentItem(0);
                        wv.setCyclic(false);
                        wv.setInterpolator(new AnticipateOvershootInterpolator());
                        centerDialog = WheelDialogs.showWheelDialog(wv, null, context, true, costCenterLabel, false, new OnClickListener() {
                            @Override
                            public void onClick(View confirmView) {
                                if (wv.getCurrentItemValue() != null) {
                                    tvHszx.setText(wv.getCurrentItemValue().getText());
                                    gridIncomeViewEntity.setHszx(wv.getCurrentItemValue().getHszx());
                                    // After a new center is picked, onCenterChanged finds this row
                                    // by its TextView and reloads its item list, selecting the
                                    // first item. refreshDeptValue then rejoins the admin ids of
                                    // all rows.
                                    MyCostToApplyView.this.onCenterChanged(tvHszx);
                                    MyCostToApplyView.this.refreshDeptValue();
                                } else {
                                    tvHszx.setText("");
                                }

                                centerDialog.dismiss();
                            }
                        });
                        centerDialog.show();
                    }
                });
                tvSzx.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final WheelView wv = new WheelView(context);
                        wv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        wv.setAdapter(new WheelAdapter(szx_items, true));
                        wv.setCurrentItem(0);
                        wv.setCyclic(false);
                        wv.setInterpolator(new AnticipateOvershootInterpolator());
                        itemDialog = WheelDialogs.showWheelDialog(wv, null, context, true, itemLabel, false, new OnClickListener() {
                            @Override
                            public void onClick(View confirmView) {
                                if (wv.getCurrentItemValue() != null) {
                                    tvSzx.setText(wv.getCurrentItemValue().getText());
                                    gridIncomeViewEntity.setSzx(wv.getCurrentItemValue().getSzx());
                                } else {
                                    tvSzx.setText("");
                                }

                                itemDialog.dismiss();
                            }
                        });
                        itemDialog.show();
                    }
                });
                tvHblx.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final WheelView wv = new WheelView(context);
                        wv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        wv.setAdapter(new WheelAdapter(currencyList, true));
                        wv.setCurrentItem(0);
                        wv.setCyclic(false);
                        wv.setInterpolator(new AnticipateOvershootInterpolator());
                        currencyDialog = WheelDialogs.showWheelDialog(wv, null, context, true, currencyLabel, false, new OnClickListener() {
                            @Override
                            public void onClick(View confirmView) {
                                if (wv.getCurrentItemValue() != null) {
                                    tvHblx.setText(wv.getCurrentItemValue().getText());
                                    gridIncomeViewEntity.setHblx_new(wv.getCurrentItemValue().getHblx_new());
                                    // The total is recomputed on a currency change, although
                                    // recalcTotal itself adds the raw amounts without reading any
                                    // currency.
                                    MyCostToApplyView.this.recalcTotal();
                                } else {
                                    tvHblx.setText("");
                                }

                                currencyDialog.dismiss();
                            }
                        });
                        currencyDialog.show();
                    }
                });
            }

            ImageView delImgv = (ImageView)parent_view.findViewById(R.id.image_delete);
            if (this.gridEditable) {
                delImgv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the row's view, its separator, its gridRows and extRows entries,
                        // then refreshes the total and admin ids.
                        MyCostToApplyView.this.gridContainer.removeView(parent_view);
                        MyCostToApplyView.this.gridContainer.removeView(divisionView);
                        // The index is looked up before the row leaves gridRows, while it still
                        // lines up with extRows.
                        int index = gridRows.indexOf(gridIncomeViewEntity);
                        if (index >= 0 && index < extRows.size()) {
                            extRows.remove(index);
                        }
                        gridRows.remove(gridIncomeViewEntity);
                        MyCostToApplyView.this.recalcTotal();
                        MyCostToApplyView.this.refreshDeptValue();
                    }
                });
            }

            // Ext fields are built inside this row's own container. Their list is appended to
            // extRows in the same call that appends the row to gridRows, which keeps the two lists
            // aligned.
            List<GridConfig> extConfig = MyCostToApplyView.this.fieldEntity.getConfig().getExtConfig();

            if (extConfig != null && extConfig.size() > 0) {
                line_Ext.setVisibility(View.VISIBLE);
                List<GridListViewEntity> extRow = new ArrayList();
                MyCostToApplyView.this.addExtFields(extConfig, isDefault, diyParent, extRow);
                MyCostToApplyView.this.extRows.add(extRow);
            }

            // Only here does the row become visible and start counting toward the total and the
            // admin ids.
            this.gridContainer.addView(parent_view);
            this.gridRows.add(gridIncomeViewEntity);
            this.recalcTotal();
            this.refreshDeptValue();
        }

    }

    /**
     * Adds one view per ext column, chosen by control type. Its list entry goes to extRow in
     * column order, and getSubmitVO writes these entries one by one from position 19. A Radio or
     * SubSet column whose source has no items, or a column of another type, adds no entry, so
     * later columns' values move one place left.
     */
    private void addExtFields(List<GridConfig> extConfig, boolean isDefault, LinearLayout diyParent, List<GridListViewEntity> extRow) {
        MyAutoCalculateView autoCalculateView = null;

        for(int h = 0; h < extConfig.size(); ++h) {
            GridConfig configEntity = extConfig.get(h);
            // The GridConfig objects come from the field config and are shared by every row. The
            // auth and default values set on them here therefore also apply to rows built later.
            LogManager.logError("configDefault: " + configEntity.getColText() + " : " + configEntity.getDefalult());
            configEntity.setAuth(this.fieldEntity.getAuth());
            // New rows blank the shared default. Saved rows get their defaults back from
            // applyExtDefaults just before their ext fields are built.
            if (isDefault) {
                configEntity.setDefalult("");
            }

            String type = "" + configEntity.getControlType();
            LogManager.logError("type: " + type);
            // Hidden columns still get an input, forced to Hide auth, so they keep a value
            // position in the submitted row.
            if (type.equals(WorkflowConstants.ControlType.Hidden.getCode())) {
                configEntity.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
                MyRlEditText txt = new MyRlEditText(this.context, configEntity, false);
                GridListViewEntity hiddenEntity = new GridListViewEntity(txt, configEntity);
                extRow.add(hiddenEntity);
                diyParent.addView(txt);
            } else if (!type.equals(WorkflowConstants.ControlType.TextBox.getCode()) && !type.equals(WorkflowConstants.ControlType.TextArea.getCode())) {
                if (type.equals(WorkflowConstants.ControlType.DropdownList.getCode())) {
                    // With no ext JSON, the dropdown is created without choices.
                    if (this.extJson == null || "".equals(this.extJson)) {
                        MySpinnerView listViewEntity = new MySpinnerView(this.context, null, configEntity.getColText(), configEntity);
                        listViewEntity.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                        GridListViewEntity gridListViewEntity = new GridListViewEntity(listViewEntity, configEntity);
                        extRow.add(gridListViewEntity);
                        diyParent.addView(listViewEntity);
                    } else {
                        List<ExtItemEntity> extItems;
                        try {
                            // A column name missing from extJson makes getString throw. The catch
                            // then leaves extItems null, and the column gets an empty dropdown.
                            ExtEntity item = (ExtEntity) JsonUtils.fromJson(this.extJson.getString(configEntity.getColName()), ExtEntity.class);
                            extItems = item != null ? item.getItems() : null;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            extItems = null;
                        }

                        if (extItems != null && extItems.size() > 0) {
                            List<WFDataSourceValue> spinnerValues = new ArrayList();

                            for (ExtItemEntity entity : extItems) {
                                WFDataSourceValue sourceValue = new WFDataSourceValue();
                                sourceValue.setID(entity.getAccountId());
                                sourceValue.setText(entity.getExtValue());
                                sourceValue.setValue(entity.getExtValue());
                                spinnerValues.add(sourceValue);
                            }

                            if (spinnerValues != null && spinnerValues.size() > 0) {
                                MySpinnerView spinnerView = new MySpinnerView(this.context, spinnerValues, configEntity.getColText(), configEntity);
                                spinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                                GridListViewEntity spinnerEntity = new GridListViewEntity(spinnerView, configEntity);
                                extRow.add(spinnerEntity);
                                diyParent.addView(spinnerView);
                            }
                        } else {
                            MySpinnerView emptySpinner = new MySpinnerView(this.context, null, configEntity.getColText(), configEntity);
                            emptySpinner.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                            GridListViewEntity emptyEntity = new GridListViewEntity(emptySpinner, configEntity);
                            extRow.add(emptyEntity);
                            diyParent.addView(emptySpinner);
                        }
                    }
                } else if (type.equals(WorkflowConstants.ControlType.Radio.getCode())) {
                    // Radio and SubSet columns look up their choices in dataSources by the
                    // column's data source name, using item3. A missing name or source gives an
                    // empty control.
                    if (configEntity.getDataSource() == null || this.dataSources == null || this.dataSources.get(configEntity.getDataSource()) == null) {
                        MySpinnerView emptySpinner = new MySpinnerView(this.context, null, configEntity.getColText(), configEntity);
                        emptySpinner.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                        GridListViewEntity emptyEntity = new GridListViewEntity(emptySpinner, configEntity);
                        extRow.add(emptyEntity);
                        diyParent.addView(emptySpinner);
                    } else {
                        WFDataSource radioSource = this.dataSources.get(configEntity.getDataSource());
                        if (radioSource != null) {
                            List<WFDataSourceValue> radioValues = radioSource.getItem3();
                            if (radioValues != null && radioValues.size() > 0) {
                                MySpinnerView radioSpinner = new MySpinnerView(this.context, radioValues, configEntity.getColText(), configEntity);
                                radioSpinner.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                                GridListViewEntity radioEntity = new GridListViewEntity(radioSpinner, configEntity);
                                extRow.add(radioEntity);
                                diyParent.addView(radioSpinner);
                            }
                        }
                    }
                } else if (type.equals(WorkflowConstants.ControlType.CheckBox.getCode())) {
                    MyMultiSelectView multiSelectView = new MyMultiSelectView(this.context, configEntity, this.dataSources, false);
                    multiSelectView.setDividerStyle(false, true, false, 0, R.color.common_background_color, 0);
                    GridListViewEntity multiSelectEntity = new GridListViewEntity(multiSelectView, configEntity);
                    extRow.add(multiSelectEntity);
                    diyParent.addView(multiSelectView);
                } else if (type.equals(WorkflowConstants.ControlType.UserKey.getCode())) {
                    MySelectContactsOrDepartmentView userView = new MySelectContactsOrDepartmentView(configEntity, this.context, this.activity);
                    userView.setDividers(false, false, true, 0, 0, 0);
                    GridListViewEntity userEntity = new GridListViewEntity(userView, configEntity);
                    extRow.add(userEntity);
                    diyParent.addView(userView);
                } else if (type.equals(WorkflowConstants.ControlType.DepartmentKey.getCode())) {
                    MySelectContactsOrDepartmentView departmentView = new MySelectContactsOrDepartmentView(configEntity, this.context, this.activity);
                    departmentView.setDividers(false, false, true, 0, 0, 0);
                    GridListViewEntity departmentEntity = new GridListViewEntity(departmentView, configEntity);
                    extRow.add(departmentEntity);
                    diyParent.addView(departmentView);
                } else if (type.equals(WorkflowConstants.ControlType.Calendar.getCode())) {
                    // Calendar columns are always formatted as "yyyy-MM-dd", whatever the config
                    // held.
                    configEntity.setValuetype("yyyy-MM-dd");
                    MyDateCustomView dateView = new MyDateCustomView(this.context, configEntity, true);
                    GridListViewEntity dateEntity = new GridListViewEntity(dateView, configEntity);
                    extRow.add(dateEntity);
                    diyParent.addView(dateView);
                } else if (type.equals(WorkflowConstants.ControlType.AutoCalculate.getCode())) {
                    // Only the last AutoCalculate column is kept in this variable. After the loop
                    // it receives the complete extRow, so it can see fields placed after it as
                    // well.
                    autoCalculateView = new MyAutoCalculateView(this.context, configEntity);
                    autoCalculateView.setDividerStyle(false, true, false, 0, R.color.common_background_color, 0);
                    GridListViewEntity autoCalculateEntity = new GridListViewEntity(autoCalculateView, configEntity);
                    extRow.add(autoCalculateEntity);
                    diyParent.addView(autoCalculateView);
                } else if (type.equals(WorkflowConstants.ControlType.SubSet.getCode())) {
                    if (configEntity.getDataSource() == null || this.dataSources == null || this.dataSources.get(configEntity.getDataSource()) == null) {
                        MySpinnersView emptySpinners = new MySpinnersView(this.context, null, configEntity.getColText(), configEntity);
                        emptySpinners.setDividerVisibility(false, true, false, 0, R.color.common_background_color, 0);
                        GridListViewEntity emptySpinnersEntity = new GridListViewEntity(emptySpinners, configEntity);
                        extRow.add(emptySpinnersEntity);
                        diyParent.addView(emptySpinners);
                    } else {
                        WFDataSource source = this.dataSources.get(configEntity.getDataSource());
                        if (source != null) {
                            List<WFDataSourceValue> dataSource = source.getItem3();
                            if (dataSource != null && dataSource.size() > 0) {
                                MySpinnersView view = new MySpinnersView(this.context, dataSource, configEntity.getColText(), configEntity);
                                view.setDividerVisibility(false, true, false, 0, R.color.common_background_color, 0);
                                GridListViewEntity spinnersEntity = new GridListViewEntity(view, configEntity);
                                extRow.add(spinnersEntity);
                                diyParent.addView(view);
                            }
                        }
                    }
                }
            } else {
                MyRlEditText edit = new MyRlEditText(this.context, configEntity, false);
                GridListViewEntity editEntity = new GridListViewEntity(edit, configEntity);
                extRow.add(editEntity);
                diyParent.addView(edit);
            }
        }

        if (autoCalculateView != null) {
            autoCalculateView.setInitData(extRow);
        }

    }

    /**
     * For each saved column title that equals an ext column's title, copies that cell of the row
     * into the column's default. For example, if header 20 matches an ext column, that column's
     * default becomes rowArray[20]. Nothing happens when either array is empty.
     */
    private void applyExtDefaults(JSONArray headers, JSONArray rowArray) throws JSONException {
        if (headers.length() > 0 && rowArray.length() > 0) {
            List<GridConfig> colConfigs = this.fieldEntity.getConfig().getExtConfig();
            if (colConfigs != null && colConfigs.size() > 0) {
                for(int j = 0; j < headers.length(); ++j) {
                    for(int i = 0; i < colConfigs.size(); ++i) {
                        String colText = headers.getString(j);
                        GridConfig configEntity = colConfigs.get(i);
                        if (configEntity.getColText().equals(colText)) {
                            configEntity.setDefalult(rowArray.getString(j));
                        }
                    }
                }
            }
        }

    }

    /**
     * Finds the first year whose text equals the argument and lists its months with the month
     * suffix added, for example "5" becomes "5月". The do-while stops on the match or returns early
     * when the years run out. No match, no months, or no yearList gives an empty list.
     */
    private List<WFDataSourceValue> buildMonthItems(String year) {
        List<WFDataSourceValue> items = new ArrayList();
        if (this.yearList != null && this.yearList.size() > 0) {
            Iterator<YearsEntity> iterator = this.yearList.iterator();

            YearsEntity value;
            do {
                if (!iterator.hasNext()) {
                    return items;
                }

                value = iterator.next();
            } while(!value.getYear().equals(year));

            if (value.getMonths() != null && value.getMonths().size() > 0) {
                for (String m : value.getMonths()) {
                    WFDataSourceValue monthValue = new WFDataSourceValue();
                    monthValue.setText(m + "月");
                    monthValue.setValue(m + "月");
                    items.add(monthValue);
                }
            }
        }

        return items;
    }

    /**
     * Binds the inflated views. The add-row listener depends on applyAuth having already set
     * gridEditable.
     */
    private void initViews() {
        this.titleView = (TextView)this.findViewById(R.id.text_title);
        if (this.fieldEntity != null) {
            this.titleView.setText(this.fieldEntity.getFieldName());
        }

        this.gridContainer = (LinearLayout)this.findViewById(R.id.lly_grid_list);
        this.addRowButton = (RelativeLayout)this.findViewById(R.id.rel_addtm);
        this.sumContainer = (LinearLayout)this.findViewById(R.id.lly_grid_list_hj);
        if (this.gridEditable) {
            this.addRowButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row added by the user has no saved values and passes isDefault true, so
                    // its ext fields start blank. It is added with no separator and without
                    // statistics.
                    MyCostToApplyView.this.addGridRow(null, null, null, null, null, null, null, null, null, false, true, false, false);
                }
            });
        }

    }

    /**
     * Reads the column config and the init data for this field type. It fills rowHeaders, headers,
     * currencyList, yearList, centerList, extJson and items.
     */
    private void initDataSources() {
        List gridHeaders = this.fieldEntity.getConfig().getGridConfig();
        List<GridConfig> extFields = this.fieldEntity.getConfig().getExtConfig();
        if (gridHeaders != null && gridHeaders.size() > 0) {
            if (extFields != null && extFields.size() > 0) {
                // Ext columns are appended to the list returned by getGridConfig. rowHeaders
                // therefore lists the fixed columns first and the ext columns after them, matching
                // the positions getSubmitVO fills.
                gridHeaders.addAll(extFields);
            }

            if (this.rowHeaders == null) {
                this.rowHeaders = new String[gridHeaders.size()];

                for(int i = 0; i < gridHeaders.size(); ++i) {
                    GridConfig gridConfig = (GridConfig)gridHeaders.get(i);
                    this.rowHeaders[i] = gridConfig.getColText();
                }
            }
        }

        if (this.initDataMap != null) {
            // Init data is looked up by this field's type, turned into a string.
            WFAppInitData initDs = this.initDataMap.get("" + this.fieldEntity.getFieldType());
            if (initDs != null && initDs.getItem2() != null) {
                this.extJson = initDs.getJsonString();
                this.items = initDs.getItem2().getItems();
                List exchangeRates = initDs.getItem2().getExchangeRates();
                if (exchangeRates != null && exchangeRates.size() > 0) {
                    for(int i = 0; i < exchangeRates.size(); ++i) {
                        ExchangeRatesEntity rate = (ExchangeRatesEntity)exchangeRates.get(i);
                        // Only the first exchange rate adds a settlement-currency header. The
                        // standard currency below adds a second one, and both are sent with the
                        // submit value.
                        if (i == 0) {
                            HeaderEntity value = new HeaderEntity();
                            value.setKey("Unit");
                            value.setValue(rate.getCurrencyName_Foreign() + "(" + rate.getCurrencyCode_Foreign() + ")");
                            value.setDesc("结算货币");
                            this.headers.add(value);
                        }

                        WFDataSourceValue rateValue = new WFDataSourceValue();
                        rateValue.setText(rate.getCurrencyName_Foreign());
                        rateValue.setValue(rate.getCurrencyName_Foreign());
                        rateValue.setID(rate.getCurrencyName_Foreign());
                        // The rate itself is stored with setHblx as well, but rows only keep and
                        // submit the hblx_new built below.
                        rateValue.setHblx(rate);
                        // Rows keep and submit hblx_new, so the rate's currency is given there too.
                        StandardCurrencyEntity rateCurrency = new StandardCurrencyEntity();
                        rateCurrency.setCurrencyCode(rate.getCurrencyCode_Foreign());
                        rateCurrency.setCurrencyName(rate.getCurrencyName_Foreign());
                        rateValue.setHblx_new(rateCurrency);
                        this.currencyList.add(rateValue);
                    }
                }

                // The standard currency goes last in currencyList. New rows default to the first
                // entry, so a rate currency is chosen whenever at least one rate exists.
                StandardCurrencyEntity standardCurrency = initDs.getItem2().getStandardCurrency();
                if (standardCurrency != null) {
                    HeaderEntity standardHeader = new HeaderEntity();
                    standardHeader.setKey("Unit");
                    standardHeader.setValue(standardCurrency.getCurrencyName() + "(" + standardCurrency.getCurrencyCode() + ")");
                    standardHeader.setDesc("结算货币");
                    this.headers.add(standardHeader);
                    WFDataSourceValue standardValue = new WFDataSourceValue();
                    standardValue.setText(standardCurrency.getCurrencyName());
                    standardValue.setValue(standardCurrency.getCurrencyName());
                    standardValue.setID(standardCurrency.getAccountId());
                    standardValue.setHblx_new(standardCurrency);
                    this.currencyList.add(standardValue);
                }

                // This may be null. addDefaultRow and buildMonthItems both check for that.
                this.yearList = initDs.getItem2().getYears();
                List centers = initDs.getItem2().getCenters();
                if (centers != null && centers.size() > 0) {
                    Iterator iterator = centers.iterator();

                    while(iterator.hasNext()) {
                        CentersEntity center = (CentersEntity)iterator.next();
                        WFDataSourceValue wf = new WFDataSourceValue();
                        wf.setText(center.getName());
                        wf.setValue(center.getName());
                        wf.setID(center.getFolio());
                        wf.setHszx(center);
                        this.centerList.add(wf);
                    }
                }
            }

        }
    }

    /**
     * Builds the sum fields. A UserKey sum field becomes a hidden contactsView that receives the
     * joined admin ids. Every other sum field becomes a MyCombinedView, and the last of these
     * becomes sumView, where the total is written. Saved form values and callback.fillField
     * pre-fill them.
     */
    private void initSumFields() {
        if (this.fieldEntity.getSumFields() != null && this.fieldEntity.getSumFields().size() > 0) {
            this.sumList = new LinkedList();
            this.sumContainer.setVisibility(View.VISIBLE);

            for(int k = 0; k < this.fieldEntity.getSumFields().size(); ++k) {
                WFFieldsEntity sumField = this.fieldEntity.getSumFields().get(k);
                if (sumField != null) {
                    sumField.setIsParam(true);
                    String fieldType = "" + sumField.getFieldType();
                    MySelectContactsOrDepartmentView contactsOrDepartmentView;
                    MyCombinedView combinedView;
                    if (WorkflowConstants.ControlType.UserKey.getCode().equals(fieldType)) {
                        // This field is forced hidden and is not added to sumContainer. It is only
                        // reachable through sumList and contactsView.
                        sumField.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
                        contactsOrDepartmentView = new MySelectContactsOrDepartmentView(sumField, this.context, null, true, false);
                        this.contactsView = contactsOrDepartmentView;
                        this.sumList.add(contactsOrDepartmentView);
                        if (this.callback != null) {
                            this.callback.fillField(contactsOrDepartmentView, sumField);
                        }
                    } else {
                        sumField.setAuth(this.fieldEntity.getAuth());
                        combinedView = new MyCombinedView(this.context, sumField, null);
                        // The divider style depends on position among all sum fields. A single sum
                        // field takes the first branch, because k == 0 is tested first.
                        if (k == 0) {
                            combinedView.setDividerStyle(true, true, false, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
                        } else if (k == this.fieldEntity.getSumFields().size() - 1) {
                            combinedView.setDividerStyle(false, false, true, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
                        } else {
                            combinedView.setDividerStyle(false, true, false, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
                        }

                        this.sumContainer.addView(combinedView);
                        this.sumList.add(combinedView);
                        // sumView is overwritten on each pass, so the total goes to the last
                        // non-UserKey sum field.
                        this.sumView = combinedView;
                        if (this.formData != null) {
                            Object savedValue = this.formData.get(sumField.getFieldID());
                            if (savedValue != null) {
                                this.sumView.setTextCalcValue(savedValue.toString());
                            }
                        }

                        if (this.callback != null) {
                            this.callback.fillField(combinedView, sumField);
                        }

                        if (this.combinedViews != null) {
                            this.combinedViews.add(combinedView);
                        } else {
                            this.combinedViews = new ArrayList();
                            this.combinedViews.add(combinedView);
                        }
                    }
                }
            }
        } else {
            this.sumContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Joins each row's admin id with ";". Rows without a center are skipped.
     */
    private void refreshDeptValue() {
        if (this.gridRows != null && this.gridRows.size() > 0) {
            String depts = "";

            for (GridIncomeViewEntity row : this.gridRows) {
                // Example: rows with admin ids "A" and "B" give "A;B". A row without a center adds
                // nothing, and no extra separator either.
                depts = row == null || row.getHszx() == null ? depts : ("".equals(depts) ? row.getHszx().getAdminId() : depts + ";" + row.getHszx().getAdminId());
            }

            this.setDeptValue(depts);
        }

    }

    /**
     * Sums the amounts over all rows into sumView. For example, 100 and 20.5 give "120.5", and a
     * whole total such as 1500 gets ".00" appended to the formatted text.
     */
    private void recalcTotal() {
        // With no rows the method returns early, and sumView keeps whatever text it showed before.
        if (this.gridRows != null && this.gridRows.size() > 0) {
            double total = 0.0D;

            for (GridIncomeViewEntity row : this.gridRows) {
                // getAmountText always returns parseable text, "0" for bad input, so this parse
                // does not throw.
                double calcSum = Double.parseDouble(this.getAmountText(row));
                if (calcSum > 0.0D) {
                    total = calcSum + total;
                    continue;
                }

                // a row without a positive amount adds nothing to the total
                continue;
            }

            if (this.sumView != null) {
                // Uses the US number format, with grouping and at most 4 decimals.
                NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
                nf.setMaximumFractionDigits(4);
                String formatted = nf.format(total);
                // Example: 1234 formats as "1,234" and becomes "1,234.00". 1234.5 stays "1,234.5",
                // because the ".00" is added only when the text has no decimal point.
                String sum = formatted.indexOf(".") == -1 ? formatted + ".00" : formatted;
                this.sumView.setTextCalcValue(sum);
            }
        }
    }

    /**
     * Rebuilds the rows from gridDefault. A missing "Rows" or "Columns" key, or a short row,
     * throws JSONException. It is caught and printed, and any rows already built stay on screen.
     */
    private void getDefaultValue() {
        if (this.gridDefault != null && this.gridDefault.trim().length() > 0) {
            try {
                JSONObject json = new JSONObject(this.gridDefault);
                JSONArray rows = json.getJSONArray("Rows");
                JSONArray headers = json.getJSONArray("Columns");

                for(int i = 0; i < rows.length(); ++i) {
                    // column positions match the row layout written by getSubmitVO
                    JSONArray row = rows.getJSONArray(i);
                    // These cell positions mirror the fixed layout getSubmitVO writes. Cells 0, 7
                    // and 11 to 16 are not read back, and the period is not stored in any cell.
                    String content = row.getString(1);
                    String year = row.getString(2);
                    String hszx = row.getString(3);
                    String szx = row.getString(4);
                    String sqje = row.getString(5);
                    String hblx = row.getString(6);
                    String bqfs = row.getString(8);
                    String spz = row.getString(9);
                    String bqys = row.getString(10);
                    String month = row.getString(17);
                    String bz = row.getString(18);
                    boolean red = false;
                    boolean isshow = false;
                    // Statistics from init data replace the saved ones for row i and decide the
                    // red color and visibility. Saved rows beyond the items list keep their saved
                    // values, with red and isshow false.
                    if (this.items != null && this.items.size() > i) {
                        spz = "" + this.items.get(i).getOnGoingSummary();
                        bqfs = "" + this.items.get(i).getAmountSummary();
                        bqys = "" + this.items.get(i).getBudget();
                        red = this.items.get(i).isRed();
                        isshow = this.items.get(i).isStatisticVisibility();
                    }

                    boolean isDevider = true;
                    // The first saved row also supplies the header block's subject, year and
                    // month. Only later rows get a separator in front of them.
                    if (i == 0) {
                        isDevider = false;
                        this.addDefaultRow(content, year, month);
                    }

                    // Ext defaults are loaded from this row right before its ext fields are built.
                    // isDefault false below stops addExtFields from blanking them.
                    this.applyExtDefaults(headers, rows.getJSONArray(i));
                    // The period argument is empty, so every restored row starts at the current
                    // date.
                    this.addGridRow(hszx, szx, hblx, sqje, "", bz, bqfs, bqys, spz, isDevider, false, red, isshow);
                }

                // A saved grid with zero rows shows only the header block, with no grid row.
                if (rows.length() < 1) {
                    this.addDefaultRow(null, null, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A fresh form gets the header block and one default row, without a separator and with
            // statistics hidden.
            this.addDefaultRow(null, null, null);
            this.addGridRow(null, null, null, null, null, null, null, null, null, false, true, false, false);
        }

    }

    /**
     * Appends this center's items to szxList without clearing it. Each item keeps the center's
     * folio as its parent id and its own ItemsEntity through setSzx.
     */
    private void setSzxWfdata(CentersEntity entity) {
        List items = entity.getItems();
        if (items != null && items.size() > 0) {
            Iterator iterator = items.iterator();

            while(iterator.hasNext()) {
                ItemsEntity item = (ItemsEntity)iterator.next();
                WFDataSourceValue value = new WFDataSourceValue();
                value.setText(item.getName());
                value.setValue(item.getName());
                value.setID(item.getFolio());
                value.setParentID(entity.getFolio());
                value.setSzx(item);
                this.szxList.add(value);
            }
        }

    }

    @Override
    public void setValue(String value) {
    }

    /**
     * Returns the first header field that fails. It then requires every row to have non-empty
     * center text and amount text, stopping at the first row that lacks either with a fixed
     * message. A view that is not editable always passes.
     */
    @Override
    public ValidationEntity getValidation() {
        ValidationEntity result = new ValidationEntity();
        if (this.editable) {
            if (this.validators != null && this.validators.size() > 0) {
                for (FormField field : this.validators) {
                    ValidationEntity value = field.getValidation();
                    if (!value.isSpecification()) {
                        return value;
                    }

                    result.setSpecification(true);
                }
            }

            if (this.gridRows != null && this.gridRows.size() > 0) {
                for (GridIncomeViewEntity entity : this.gridRows) {
                    TextView hszx = entity.getText_hszx();
                    EditText edSqje = entity.getEdit_sqje();
                    if (hszx == null || hszx.getText() == null || hszx.getText().toString().equals("")) {
                        result.setSpecification(false);
                        result.setDescribe("核算中心 必须选择一项!");
                        return result;
                    }

                    if (edSqje == null || edSqje.getText() == null || edSqje.getText().toString().equals("")) {
                        result.setSpecification(false);
                        result.setDescribe("申请金额 必须输入金额!");
                        return result;
                    }
                }
            }

            result.setSpecification(true);
        } else {
            result.setSpecification(true);
        }

        return result;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setListener(TextWatcher listener) {
    }

    /**
     * Clears szxList and walks all rows for the one whose center TextView is the given object. For
     * that row it reloads the items of its current center into the row's own list and selects the
     * first item. When the new center has no items, it blanks the item text and stores an empty
     * ItemsEntity. The nested do-whiles skip non-matching rows and rows with a null list.
     */
    public void onCenterChanged(TextView tvHszx) {
        if (tvHszx != null) {
            this.szxList.clear();
            if (this.gridRows != null && this.gridRows.size() > 0) {

                Iterator<GridIncomeViewEntity> iterator = this.gridRows.iterator();

                while(true) {
                    List list;
                    GridIncomeViewEntity value;
                    do {
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }

                            value = iterator.next();
                        } while(value.getText_hszx() != tvHszx);

                        list = value.getList_szx();
                        this.setSzxWfdata(value.getHszx());
                    } while(list == null);

                    list.clear();
                    list.addAll(this.szxList);
                    if (list.size() > 0) {
                        value.getText_szx().setText(((WFDataSourceValue)list.get(0)).getText());
                        value.setSzx(((WFDataSourceValue)list.get(0)).getSzx());
                    }else{
                        value.getText_szx().setText("");
                        // An empty ItemsEntity is stored rather than null, so getSubmitVO reads
                        // the item ids from it instead of falling back to "".
                        value.setSzx(new ItemsEntity());
                    }
                }
            }
        }

    }

    /**
     * The selected entry's text is used as the year to look up. The month spinner then gets only
     * that year's months, with no whole-year entry.
     */
    public void onYearChanged(WFDataSourceValue value) {
        if (this.monthSpinner != null) {
            List monthItems = this.buildMonthItems(value.getText());
            this.monthSpinner.setItems(monthItems);
        }

    }

    /**
     * Builds the submit value. Each grid row becomes one String[] as wide as rowHeaders. Positions
     * 0 to 18 hold a fixed layout, with the header block's subject, year and month repeated on
     * every row, and ext values follow from 19. The admin ids are also pushed into contactsView.
     */
    @Override
    public WFFieldsSubmitVO getSubmitVO() {
        WFFieldsSubmitVO controlVO = new WFFieldsSubmitVO();
        if (this.fieldEntity != null) {
            controlVO.setControlID(this.fieldEntity.getFieldID());
            controlVO.setControlName(this.fieldEntity.getFieldName());
            controlVO.setControlType(this.fieldEntity.getFieldType());
            controlVO.setControlValue("");
        }

        controlVO.setRowHeader(this.rowHeaders);
        if (this.gridRows != null && this.gridRows.size() > 0) {
            this.rowItems = (String[][])Array.newInstance(String.class, new int[]{this.gridRows.size(), this.rowHeaders.length});
            String adminID = "";
            String monthValue = "";
            String year = "";
            String subject = "";
            // The header values are read by position and only when there are exactly three
            // validators. Otherwise subject, year and month go out as "".
            if (this.validators != null && this.validators.size() == 3) {
                subject = this.validators.get(0).getValue();
                year = this.validators.get(1).getSubmitVO().getControlValueGrid();
                monthValue = this.validators.get(2).getSubmitVO().getControlValueGrid();
                // Turns the month label back into a number, the reverse of addDefaultRow. For
                // example, "3月" becomes "3" and the whole-year label becomes "0". Anything else is
                // sent unchanged.
                if (monthValue.equals("1月")) {
                    monthValue = "1";
                } else if (monthValue.equals("2月")) {
                    monthValue = "2";
                } else if (monthValue.equals("3月")) {
                    monthValue = "3";
                } else if (monthValue.equals("4月")) {
                    monthValue = "4";
                } else if (monthValue.equals("5月")) {
                    monthValue = "5";
                } else if (monthValue.equals("6月")) {
                    monthValue = "6";
                } else if (monthValue.equals("7月")) {
                    monthValue = "7";
                } else if (monthValue.equals("8月")) {
                    monthValue = "8";
                } else if (monthValue.equals("9月")) {
                    monthValue = "9";
                } else if (monthValue.equals("10月")) {
                    monthValue = "10";
                } else if (monthValue.equals("11月")) {
                    monthValue = "11";
                } else if (monthValue.equals("12月")) {
                    monthValue = "12";
                } else if (monthValue.equals("全年")) {
                    monthValue = "0";
                }
            }

            String seq = "";

            int count;
            for(count = 0; count < this.gridRows.size(); ++count) {
                GridIncomeViewEntity sValue = this.gridRows.get(count);
                // The sequence number is 1-based, so the first row sends "1".
                seq = "" + (count + 1);
                String hszx = sValue.getText_hszx().getText().toString();
                String szx = sValue.getText_szx().getText().toString();
                String hblx = sValue.getText_hblx().getText().toString();
                // sqje is the raw typed text, while amt below is the re-printed double. For
                // example, "12" gives sqje "12" and amt "12.0".
                String sqje = sValue.getEdit_sqje().getText().toString();
                String amt = this.getAmountText(sValue);
                String bqfs = sValue.getEdit_bqfs().getText().toString();
                String bqys = sValue.getEdit_bqys().getText().toString();
                // Empty statistics are sent as "0".
                if (bqfs.equals("")) {
                    bqfs = "0";
                }

                if (bqys.equals("")) {
                    bqys = "0";
                }

                String bz = sValue.getEdit_bz().getText().toString();
                String spz = sValue.getEdit_spz().getText().toString();
                // Ids come from the stored entities, not from the displayed text. A row without a
                // center sends "" for both center ids and for the admin id.
                String hszxFolio = sValue.getHszx() != null ? sValue.getHszx().getCenterId() : "";
                String hszxFolio2 = sValue.getHszx() != null ? sValue.getHszx().getFolio() : "";
                String szxFolio = sValue.getSzx() != null ? sValue.getSzx().getItemId() : "";
                String szxFolio2 = sValue.getSzx() != null ? sValue.getSzx().getFolio() : "";
                // A row whose currency text matched no entry has no currency and sends no code.
                String hblxCode = sValue.getHblx_new() != null ? sValue.getHblx_new().getCurrencyCode() : "";
                String myAdminId = sValue.getHszx() != null ? sValue.getHszx().getAdminId() : "";
                String[] gridRowString = new String[this.rowHeaders.length];
                gridRowString[0] = seq;
                gridRowString[1] = subject;
                gridRowString[2] = year;
                gridRowString[3] = hszx;
                gridRowString[4] = szx;
                gridRowString[5] = sqje;
                gridRowString[6] = hblx;
                gridRowString[7] = amt;
                gridRowString[8] = bqfs;
                gridRowString[9] = spz;
                gridRowString[10] = bqys;
                gridRowString[11] = hszxFolio;
                gridRowString[12] = hszxFolio2;
                gridRowString[13] = szxFolio;
                gridRowString[14] = szxFolio2;
                gridRowString[15] = hblxCode;
                gridRowString[16] = myAdminId;
                gridRowString[17] = monthValue;
                gridRowString[18] = bz;
                if (this.extRows != null && this.extRows.size() > 0) {
                    // Looked up by the row's index, which relies on extRows staying aligned with
                    // gridRows.
                    List<GridListViewEntity> extRow = this.extRows.get(count);
                    if (extRow != null && extRow.size() > 0) {
                        // ext columns follow the 19 fixed columns
                        int i = 19;

                        String text;
                        for(Iterator<GridListViewEntity> iterator = extRow.iterator(); iterator.hasNext(); ++i) {
                            GridListViewEntity extField = iterator.next();
                            FormField rlEditText = extField.getView();
                            if (rlEditText.getSubmitVO() != null) {
                                text = rlEditText.getSubmitVO().getControlValueGrid();
                            } else {
                                text = "";
                            }

                            // i advances in the for header, so the n-th ext view (counting from 0)
                            // fills position 19 + n.
                            gridRowString[i] = text;
                            LogManager.logError("ext + 控件值: " + text);
                        }
                    }
                }

                this.rowItems[count] = gridRowString;
                // Unlike refreshDeptValue, this joins every row, including those without a center.
                // For example, admin ids "A", "", "B" give "A;;B".
                adminID = "".equals(adminID) ? myAdminId : adminID + ";" + myAdminId;
            }

            this.setDeptValue(adminID);
        } else {
            // With no rows, an empty 0 by 0 array is sent.
            this.rowItems = (String[][])Array.newInstance(String.class, new int[]{0, 0});
        }

        controlVO.setRowItems(this.rowItems);
        // The settlement-currency headers from initDataSources travel with the rows.
        controlVO.setHeaders(this.headers);
        return controlVO;
    }

    /**
     * Null when the field has no sum fields.
     */
    public List<FormField> getSumList() {
        return this.sumList;
    }

    /**
     * Only closes the picker. selectedYear, selectedMonth and the row's period text are left as
     * they were.
     */
    View.OnClickListener onConfirmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            monthPicker.dismiss();
        }
    };

    /**
     * Reads the year through getHour and the month through getMinute, then writes them into the
     * row recorded in monthText. For example, month 7 shows after the year as "-7". This text is
     * display only, because getSubmitVO never reads the period.
     */
    View.OnClickListener onPeriodConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedYear = monthPicker.getHour();
            selectedMonth = monthPicker.getMinute();
            monthText.setText(selectedYear + "-" + selectedMonth);
            monthPicker.dismiss();
        }
    };
}
