/*
 * A form field that edits a table of rows and sums their converted amounts. Each row pairs a
 * center, an item, a currency, an amount and a period, plus optional extension columns. The
 * constructor reads the auth mode, builds the container, and loads centers, currencies, years and
 * records from the init data. It then creates the sum views and adds one row per default entry, or
 * a single blank row. Each row's widgets live in a GridIncomeViewEntity in gridEntities, with its
 * extension views at the same index in extViews. Edits recompute the total and the joined admin
 * IDs, and getSubmitVO flattens all rows into a string matrix.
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

import com.weldatix.mobile.common.MyApplication;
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
import com.weldatix.mobile.entity.YearsEntity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.time.WheelViewTwo;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.wheel.widget.WheelAdapter;
import com.weldatix.mobile.wheel.widget.WheelDialogs;
import com.weldatix.mobile.wheel.widget.WheelScrollListener;
import com.weldatix.mobile.wheel.widget.WheelView;
import com.weldatix.newmobile.R;

import java.lang.reflect.Array;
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
 * Implements WheelScrollListener so the year wheel in a row's period dialog can reload the month
 * wheel through onWheelChanged. The FormField methods give the form this grid's validation and its
 * submit data.
 */
public class MyGridIncomeViewThree extends RelativeLayout implements FormField, WheelScrollListener {

    /**
     * Fixed captions for the row widgets. labelCenter, labelItem and labelCurrency also title the
     * selection dialogs. Those three and labelAmount also start the validation messages.
     */
    private final String labelCenter = "核算中心";
    private final String labelItem = "收支项";
    private final String labelCurrency = "申请货币类型";
    private final String labelAmount = "申请金额";
    private final String labelOccurTime = "发生期间";
    private final String labelNote = "说明";
    private final String labelApproving = "审批中";
    private final String labelThisPeriodOccur = "本期发生";
    private final String labelThisPeriodBudget = "本期预算";
    private Context context;
    /**
     * JSON text from fieldEntity.getGridDefault(), holding Rows and Columns arrays.
     * getDefaultValue turns each entry of Rows into the arguments of one addRow call.
     */
    private String defaultValue = "";
    /**
     * Submit headers. loadInitData adds at most one, a Unit entry built from the first exchange
     * rate. getSubmitVO sends the list unless the field is hidden.
     */
    private List<HeaderEntity> headers = new ArrayList<>();
    private WFFieldsEntity fieldEntity; // 字段

    private TextView titleView;            // 字段名称
    private LinearLayout gridListLayout;    // 子表UI容器
    private RelativeLayout addRowLayout;    // 添加一行
    private LinearLayout totalLayout;        // 合计UI容器
    /**
     * editable gates getValidation, while rowEditable gates the click handlers and input fields.
     * applyAuth sets both, and only for the Edit mode.
     */
    private boolean editable;             // 是否可编辑
    private boolean rowEditable;          // 行是否可编辑
    /**
     * Set only by getDefaultValue, when there is no default and the auth mode is Hide. When true,
     * getSubmitVO leaves rows and headers out of its result.
     */
    private boolean hidden;                 // 是否隐藏

    /**
     * One entity per displayed row, in display order. It holds the row's widgets and the selected
     * center, item and currency objects that totals, approvers, validation and submit read.
     */
    private List<GridIncomeViewEntity> gridEntities = new ArrayList<>();

    /**
     * userCenters holds the centers whose dept list contains deptId or is empty, and it is what
     * the center dialog and a blank row offer. allCenters holds every center from the init data
     * and is used to match default center names.
     */
    private List<WFDataSourceValue> userCenters = new ArrayList<>();
    private List<WFDataSourceValue> allCenters = new ArrayList<>();
    /**
     * Scratch list shared by all rows. addRow and refreshSzxForRow clear it and refill it with one
     * center's items, then copy it into that row's own list.
     */
    private List<WFDataSourceValue> itemValues = new ArrayList<>();
    /**
     * One entry per exchange rate, with the rate entity attached. Every row's currency dialog
     * offers this same list.
     */
    private List<WFDataSourceValue> currencyValues = new ArrayList<>();
    /**
     * Year entries with their months. When non-empty, tapping a row's period opens a year and
     * month wheel built from them instead of the time picker.
     */
    private List<YearsEntity> years;
    /**
     * Holds the choices for DropdownList extension columns, keyed by column name. addGridItems
     * reads an ExtEntity from it for each such column.
     */
    private JSONObject extJson;

    /**
     * Turned on when a row's center names the current user as admin or receiver, and never turned
     * off in this class. It decides whether the occurred, budget and approving fields are shown.
     */
    private boolean showApprover = false;

    /**
     * isReceiver and isAdmin are reset at the start of each addRow, so they only describe the row
     * being built.
     */
    private boolean isReceiver = false;

    private boolean readOnly = false;

    /**
     * Per-row figures from the init data, matched to default rows by index. They replace the
     * occurred, budget and approving values and supply the red flag.
     */
    private ArrayList<RecordsEntity> records;

    private boolean isAdmin = false;

    /**
     * Rebuilt on each tap and kept in fields so that each confirm handler can dismiss its own
     * dialog.
     */
    private Dialog centerDialog;
    private Dialog itemDialog;
    private Dialog currencyDialog;

    private Dialog dateDialog;

    /**
     * Year and month used by the time picker path. The wheel dialog works with its own local
     * strings instead.
     */
    private int year;
    private int month;

    // 扩展项
    private List<List<GridListViewEntity>> extViews = new ArrayList<>();

    /**
     * Number of fixed grid columns, counted before loadInitData appends the extension columns.
     * getDefaultValue and getSubmitVO choose their column layout from it.
     */
    private int columnCount = 0;        // 明细固定列数

    /**
     * Department ID used to decide which centers go into userCenters.
     */
    private String deptId;

    /**
     * Replaced by each addRow, so it holds the dialog of the most recently built row. The period
     * click handler and both picker listeners all go through this field.
     */
    private TimePickerDialog timePickerDialog;
    /**
     * Month wheel of the year and month dialog last opened. It is kept so onWheelChanged can swap
     * its adapter when the year changes.
     */
    private WheelView monthWheel;

    private Map<String, Object> fieldValues; // controlID, value

    private CommonBaseActivity activity;

    /**
     * Named data sources for the Radio, SubSet and CheckBox extension columns.
     */
    private Map<String, WFDataSource> dataSourceMap;

    private Map<String, WFAppInitData> initDataMap;            //初始化数据map

    /**
     * Created only when the field has sum fields. It holds the hidden approver view and each total
     * view, and getSumList returns it.
     */
    private List<FormField> sumViews;        // 合计字段视图
    /**
     * Each sum view is passed to it through fillField as the view is created.
     */
    private WFCallbacks.WFFieldsHandler sumFieldListener;

    /**
     * Period TextView of the row whose period was last tapped. confirmPickerListener writes the
     * picked year and month into it.
     */
    private TextView dateText;
    /**
     * Closes the time picker without changing any row.
     */
    View.OnClickListener dismissPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            timePickerDialog.dismissPicker();
        }
    };
    /**
     * Copies the picked year and month back into the shared fields and writes them to the tapped
     * row as year-month. The month has no leading zero, so the third month shows as "-3".
     */
    View.OnClickListener confirmPickerListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            year = timePickerDialog.getYear();
            month = timePickerDialog.getMonth();

            dateText.setText(year + "-" + month);
            timePickerDialog.dismissPicker();
        }
    };

    /**
     * The call order matters. applyAuth sets rowEditable before initViews decides whether to
     * install the add-row handler. loadInitData fills centers, currencies, years and records
     * before any row is built. initSumFields creates totalView and contactsSumView before
     * getDefaultValue adds rows, so those rows reach the total and the approver field.
     */
    public MyGridIncomeViewThree(Context context, WFFieldsEntity fieldEntity, Map<String, WFDataSource> dataSourceMap, Map<String, WFAppInitData> initDataMap, WFCallbacks.WFFieldsHandler sumFieldListener, boolean readOnly, Map<String, Object> fieldValues, CommonBaseActivity activity, String deptId) {
        super(context);
        this.context = context;
        this.fieldEntity = fieldEntity;
        this.deptId = deptId;
        this.fieldValues = fieldValues;
        this.activity = activity;
        this.readOnly = readOnly;
        this.dataSourceMap = dataSourceMap;
        this.initDataMap = initDataMap;
        this.sumFieldListener = sumFieldListener;
        // Stored now, and read by getDefaultValue as the last step of construction.
        this.defaultValue = fieldEntity.getGridDefault();

        LayoutInflater infl = LayoutInflater.from(context);
        infl.inflate(R.layout.mygridview, this);

        applyAuth(fieldEntity);        // 控制显隐
        initViews();                                            // 初始化表格UI
        loadInitData();                                            // 加载初始数据
        initSumFields();                                    // 初始化合计字段
        getDefaultValue();                                    // 初始化子表明细
    }

    /**
     * 计算行金额 = 申请货币类型 * 申请金额
     */
    private String calcRowAmount(GridIncomeViewEntity entity) {
        // Gives rate times amount in Double's string form; for example, rate 0.5 and amount 200
        // give "100.0". A row with no currency or an empty amount gives "0", and text that does
        // not parse also stays "0". Callers can therefore always parse the result.
        String amount = "0";
        if (entity.getHblx() != null && entity.getEdit_sqje() != null && !entity.getEdit_sqje().getText().toString().equals("")) {
            double rate = entity.getHblx().getRate();
            String balance = entity.getEdit_sqje().getText().toString();
            try {
                amount = rate * Double.parseDouble(balance) + "";
            } catch (Exception e) {
                ;
            }
        }
        return amount;
    }

    /**
     * 控制显隐
     */
    private void applyAuth(WFFieldsEntity fieldEntity) {
        // Only the Edit mode enables editing. Show leaves the field visible but read-only, and any
        // other mode keeps the default visibility and read-only state.
        if (WorkflowConstants.FieldVisibility.Hide.getMode() == fieldEntity.getAuth()) {
            setVisibility(View.GONE);
        } else if (WorkflowConstants.FieldVisibility.Show.getMode() == fieldEntity.getAuth()) {
            setVisibility(View.VISIBLE);
        } else if (WorkflowConstants.FieldVisibility.Edit.getMode() == fieldEntity.getAuth()) {
            setVisibility(View.VISIBLE);
            editable = true;
            rowEditable = true;
        }
    }

    /**
     * 设置内置字段审批中的值
     */
    private void setContactsValue(String value) {
        // Without a UserKey sum field there is no approver view, and the joined admin IDs go
        // nowhere.
        if (contactsSumView != null) {
            contactsSumView.setValue(value);
        }
    }

    /**
     * 增加一行
     *
     * @param hszx 核算中心
     * @param szx  收支项
     * @param sqje 申请金额
     */
    private void addRow(String hszx, String szx, String hblx, String sqje,
                        String fsqj, String bz, String bqfs, String bqys, String spz,
                        boolean hasDatasource, boolean isAdd, boolean isRed) {
        // Builds one row view from gridlist_income and fills it from the given strings, where null
        // or empty means take the first choice. It then wires the row's dialogs and delete button
        // and registers it. hasDatasource adds a divider above the row, isAdd clears extension
        // defaults and isRed paints the amount red.
        final View inflate = LayoutInflater.from(context).inflate(R.layout.gridlist_income, null);
        // Container inside the row that receives the extension column views.
        final LinearLayout layout = (LinearLayout) inflate.findViewById(R.id.lly_diylist);

        // 扩展项分割线
        final View ext = inflate.findViewById(R.id.line_Ext);
        ext.setVisibility(View.GONE);

        TextView hszx_tag = (TextView) inflate.findViewById(R.id.text_xialacaidan_name);
        final TextView hszx_hint = (TextView) inflate.findViewById(R.id.text_xialacaidan_content);

        TextView szx_tag = (TextView) inflate.findViewById(R.id.text_xialacaidan_name_szx);
        final TextView szx_hint = (TextView) inflate.findViewById(R.id.text_xialacaidan_content_szx);

        TextView hblx_tag = (TextView) inflate.findViewById(R.id.text_xialacaidan_name_hblx);
        final TextView hblx_hint = (TextView) inflate.findViewById(R.id.text_xialacaidan_content_hblx);
        hszx_tag.setText(labelCenter);
        szx_tag.setText(labelItem);
        hblx_tag.setText(labelCurrency);
        TextView title = (TextView) inflate.findViewById(R.id.tv_title);
        final EditText ed_content = (EditText) inflate.findViewById(R.id.ed_content);
        // Only digits and '.' can be typed, but several dots are still possible. Such text counts
        // as 0 in the total and fails the amount check in getValidation.
        ed_content.setEnabled(rowEditable);
        ed_content.setKeyListener(new NumberKeyListener() {

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] chars = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.',};
                return chars;
            }
        });
        // Every edit of the amount recomputes the grand total right away.
        ed_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                recalcTotal();
            }
        });
        // Collects this row's widgets and selections. It joins gridEntities only at the end, so a
        // recalcTotal fired earlier does not see this row yet, such as the one the text watcher
        // fires when the default amount is set.
        final GridIncomeViewEntity entity = new GridIncomeViewEntity();

        //发生期间
        final LinearLayout lly_time = (LinearLayout) inflate.findViewById(R.id.lly_time);
        TextView tv_title_time = (TextView) inflate.findViewById(R.id.tv_title_time);
        tv_title_time.setText(labelOccurTime);
        final TextView text_fsqj = (TextView) inflate.findViewById(R.id.tv_date);
        entity.setText_fsqj(text_fsqj);
        // The stored period is read as yyyy-MM-dd HH:mm, then as yyyy-MM. It falls back to the
        // current date when empty or unparseable.
        Date dateOccur = null;
        if (fsqj != null && !"".equals(fsqj)) {
            dateOccur = DateUtil.parseDate(fsqj, "yyyy-MM-dd HH:mm");
            if (dateOccur == null) {
                dateOccur = DateUtil.parseDate(fsqj, "yyyy-MM");
            }
        }
        if (dateOccur == null) {
            dateOccur = new Date();
        }
        // year and month are shared fields. Each new row overwrites them with its own period, and
        // the picker dialog below is rebuilt per row; a tap reloads them from the tapped row's
        // period.
        year = Integer.parseInt(DateUtil.formatDate(dateOccur, "yyyy"));
        month = Integer.parseInt(DateUtil.formatDate(dateOccur, "MM"));
        text_fsqj.setText(year + "-" + month);
        // Its two listeners are the shared field listeners, so confirming writes through dateText
        // rather than to a row captured here.
        timePickerDialog = new TimePickerDialog(context, 0, "设置年月", dismissPickerListener, confirmPickerListener);
        if (rowEditable) {
            lly_time.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the server supplied a year list, a year/month wheel is used. Otherwise
                    // the generic TimePickerDialog is shown, seeded with the tapped row's year and
                    // month.
                    if (years != null && years.size() > 0) {
                        // Each year entry supplies both the text and the value of a wheel item.
                        List<WFDataSourceValue> yearValues = new ArrayList<>();
                        for (int i = 0; i < years.size(); i++) {
                            WFDataSourceValue value = new WFDataSourceValue();
                            value.setText(years.get(i).getYear());
                            value.setValue(years.get(i).getYear());
                            yearValues.add(value);
                        }

                        final WheelView yearWheel = new WheelView(context);
                        yearWheel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        yearWheel.setAdapter(new WheelAdapter(yearValues, false));
                        // The wheel starts at the first year, not at the row's current period.
                        yearWheel.setCurrentItem(0);
                        yearWheel.setCyclic(false);
                        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
                        yearWheel.addChangingListener(MyGridIncomeViewThree.this);

                        List<WFDataSourceValue> monthValues = new ArrayList<>();
                        // The month wheel starts with all twelve months. Scrolling the year wheel
                        // calls onWheelChanged, which replaces it with that year's months.
                        for (int i = 1; i < 13; i++) {
                            WFDataSourceValue value = new WFDataSourceValue();
                            value.setText(i + "月");
                            value.setValue(i + "月");
                            monthValues.add(value);
                        }
                        monthWheel = new WheelView(context);
                        monthWheel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        monthWheel.setAdapter(new WheelAdapter(monthValues, false));
                        monthWheel.setCurrentItem(0);
                        monthWheel.setCyclic(false);
                        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

                        // The confirm handler reads both wheels' texts, strips the month suffix
                        // and writes year-month into this row. A missing selection leaves that
                        // part empty.
                        dateDialog = WheelDialogs.create(yearWheel, monthWheel, context, true, "选择日期", false, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String year = "";
                                if (yearWheel.getCurrentItemValue() != null) {
                                    year = yearWheel.getCurrentItemValue().getText();
                                }

                                String month = "";
                                if (monthWheel.getCurrentItemValue() != null) {
                                    month = monthWheel.getCurrentItemValue().getText();
                                }
                                if (year == null) {
                                    year = "";
                                }
                                if (month == null) {
                                    month = "";
                                } else {
                                    month = month.replace("月", "");
                                }
                                text_fsqj.setText(year + "-" + month);
                                dateDialog.dismiss();
                            }
                        });
                        dateDialog.show();
                    } else {
                        // The row's own year-month text seeds the picker, including text written
                        // earlier by the wheel dialog.
                        String[] period = text_fsqj.getText().toString().split("-");
                        year = Integer.parseInt(period[0]);
                        month = Integer.parseInt(period[1]);
                        timePickerDialog.setYear(year);
                        timePickerDialog.setMonth(month);
                        timePickerDialog.showPicker();
                    }
                    // Set right after the picker opens and before its confirm button can be
                    // pressed, so confirmPickerListener writes to this row.
                    dateText = text_fsqj;
                }
            });
        }
        // The row is registered only when the grid has configured columns. With none, the row view
        // is built but never added to the screen or to gridEntities.
        List<GridConfig> configs = fieldEntity.getConfig().getGridConfig();

        // 本期发生
        final TextView title_look_bqfs = (TextView) inflate.findViewById(R.id.tv_title_bqfs);
        final EditText ed_content_bqfs = (EditText) inflate.findViewById(R.id.ed_content_bqfs);

        // 本期预算
        final TextView title_look_bqys = (TextView) inflate.findViewById(R.id.tv_title_bqys);
        final EditText ed_content_bqys = (EditText) inflate.findViewById(R.id.ed_content_bqys);

        // 说明
        final TextView title_note = (TextView) inflate.findViewById(R.id.tv_title_bz);
        final EditText ed_content_bz = (EditText) inflate.findViewById(R.id.ed_content_bz);
        ed_content_bz.setEnabled(rowEditable);

        // 审批中
        final LinearLayout llyt_title_spz = (LinearLayout) inflate.findViewById(R.id.llyt_title_spz);
        final View view_spz = inflate.findViewById(R.id.view_spz);
        final TextView title_spz = (TextView) inflate.findViewById(R.id.tv_title_spz);
        final EditText ed_content_spz = (EditText) inflate.findViewById(R.id.ed_content_spz);
        title_spz.setText(labelApproving);
        // The approving amount is display-only. It comes from the default row or the records and
        // is never typed.
        if (spz != null && !"".equals(spz)) {
            ed_content_spz.setText(spz);
        }
        ed_content_spz.setEnabled(false);

        final LinearLayout llyt_title_bqfs = (LinearLayout) inflate.findViewById(R.id.llyt_title_bqfs);
        final LinearLayout llyt_title_bqys = (LinearLayout) inflate.findViewById(R.id.llyt_title_bqys);
        final View view_bqfs = inflate.findViewById(R.id.view_bqfs);
        final View view_bqys = inflate.findViewById(R.id.view_bqys);
        title_look_bqfs.setText(labelThisPeriodOccur);
        title_look_bqys.setText(labelThisPeriodBudget);

        if (bqfs != null) {
            ed_content_bqfs.setText(bqfs);
        }
        if (bqys != null) {
            ed_content_bqys.setText(bqys);
        }

        // The occurred and budget values are display-only and are filled from defaults or records.
        ed_content_bqfs.setEnabled(false);
        ed_content_bqys.setEnabled(false);

        entity.setEdit_bqfs(ed_content_bqfs);
        entity.setEdit_bqys(ed_content_bqys);

        // 默认值
        if (hszx != null && !hszx.equals("")) {
            hszx_hint.setText(hszx);
        }
        // Reset per row so only this row's center decides. Clearing itemValues makes it end up
        // holding only this row's center's items.
        isAdmin = false;
        isReceiver = false;
        itemValues.clear();
        // Default center names are matched in allCenters, while a blank row takes the first of
        // userCenters. When no centers were loaded at all, neither happens and the row has no
        // center.
        if (allCenters != null && allCenters.size() > 0) {
            if (hszx != null && !hszx.equals("")) {
                loop1:
                for (WFDataSourceValue value : allCenters) {
                    if (value.getText().equals(hszx)) {
                        entity.setHszx(value.getHszx());
                        setSzxWfdata(value.getHszx());
                        String adminId = value.getHszx().getAdminId();
                        // The user is admin when their passport equals the center's admin ID, and
                        // otherwise a receiver when it appears in the receivers list. The first
                        // center whose name matches ends the search either way.
                        if (MyApplication.getInstance().getPassport().equals(adminId)) {
                            isAdmin = true;
                        } else {
                            List<String> receivers = value.getHszx().getReceivers();
                            if (receivers != null && receivers.size() > 0) {
                                for (String id : receivers) {
                                    if (id != null && MyApplication.getInstance().getPassport().equals(id)) {
                                        isReceiver = true;
                                        break loop1;
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            } else {
                if (userCenters != null && userCenters.size() > 0) {
                    hszx_hint.setText(userCenters.get(0).getText());
                    entity.setHszx(userCenters.get(0).getHszx());
                    setSzxWfdata(userCenters.get(0).getHszx());
                }
            }
        }
        // Once set, showApprover stays on, so every row built after such a row also shows the
        // extra fields.
        if (isReceiver || isAdmin) {
            showApprover = true;
        }
        // In read-only mode the occurred, budget and approving fields stay hidden even for admins
        // and receivers.
        if (showApprover && !readOnly) {
            llyt_title_bqfs.setVisibility(View.VISIBLE);
            llyt_title_bqys.setVisibility(View.VISIBLE);

            view_bqfs.setVisibility(View.VISIBLE);
            view_bqys.setVisibility(View.VISIBLE);

            llyt_title_spz.setVisibility(View.VISIBLE);
            view_spz.setVisibility(View.VISIBLE);
        } else {
            llyt_title_bqfs.setVisibility(View.GONE);
            llyt_title_bqys.setVisibility(View.GONE);

            view_bqfs.setVisibility(View.GONE);
            view_bqys.setVisibility(View.GONE);

            llyt_title_spz.setVisibility(View.GONE);
            view_spz.setVisibility(View.GONE);
        }

        if (szx != null && !szx.equals("")) {
            szx_hint.setText(szx);
        }
        // Items are matched by name within this row's center only. An unknown name leaves no item
        // object on the entity.
        if (itemValues != null && itemValues.size() > 0) {
            if (szx != null && !szx.equals("")) {
                for (WFDataSourceValue value : itemValues) {
                    if (value.getText().equals(szx)) {
                        entity.setSzx(value.getSzx());
                        break;
                    }
                }
            } else {
                // With no item given, the row defaults to the first entry of itemValues, which
                // was cleared above and holds only this row's center's items.
                szx_hint.setText(itemValues.get(0).getText());
                entity.setSzx(itemValues.get(0).getSzx());
            }
        }
        if (hblx != null && !hblx.equals("")) {
            hblx_hint.setText(hblx);
        }
        // Currencies follow the same rule as items: a given name is matched, otherwise the first
        // rate is taken. An unmatched name sets no rate object.
        if (currencyValues != null && currencyValues.size() > 0) {
            if (hblx != null && !hblx.equals("")) {
                for (WFDataSourceValue value : currencyValues) {
                    if (value.getText().equals(hblx)) {
                        entity.setHblx(value.getHblx());
                        break;
                    }
                }
            } else {
                hblx_hint.setText(currencyValues.get(0).getText());
                entity.setHblx(currencyValues.get(0).getHblx());
            }
        }
        if (sqje != null && !sqje.equals("")) {
            ed_content.setText(sqje);
        }
        // isRed comes from the matching record for default rows. Rows added with the button are
        // always black.
        if (isRed) {
            ed_content.setTextColor(getResources().getColor(R.color.red));
        } else {
            ed_content.setTextColor(getResources().getColor(R.color.black));
        }
        if (bz != null && !bz.equals("")) {
            ed_content_bz.setText(bz);
        }
        entity.setText_hszx(hszx_hint);
        entity.setText_szx(szx_hint);
        entity.setText_hblx(hblx_hint);
        entity.setEdit_sqje(ed_content);
        entity.setEdit_bz(ed_content_bz);

        entity.setEdit_spz(ed_content_spz);
        title.setText(labelAmount);
        title_note.setText(labelNote);

        // A private copy of this row's items, captured by its item dialog. A later row clearing
        // itemValues therefore does not change this row's choices.
        final List<WFDataSourceValue> szxList = new ArrayList<>();
        szxList.addAll(itemValues);
        entity.setList_szx(szxList);
        // The divider goes above the row only when hasDatasource is true. getDefaultValue passes
        // true for every row but the first, and the add button always passes true.
        final MyDivisionView divisionView = new MyDivisionView(context);
        // 设置单行的单击事件
        if (configs != null && configs.size() > 0) {
            if (hasDatasource) {
                gridListLayout.addView(divisionView);
            }

            if (rowEditable) {
                // Center choices come from userCenters only. Confirming a center reloads this
                // row's items, picks the first one and rebuilds the approver list. A null
                // selection clears the text but keeps the previous center object.
                hszx_hint.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final WheelView wheelView = new WheelView(context);
                        wheelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        wheelView.setAdapter(new WheelAdapter(userCenters, true));
                        wheelView.setCurrentItem(0);
                        wheelView.setCyclic(false);
                        wheelView.setInterpolator(new AnticipateOvershootInterpolator());
                        centerDialog = WheelDialogs.create(wheelView, null, context, true, labelCenter, false, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (wheelView.getCurrentItemValue() != null) {
                                    hszx_hint.setText(wheelView.getCurrentItemValue().getText());
                                    entity.setHszx(wheelView.getCurrentItemValue().getHszx());
                                    // 更新当前行收支项list
                                    refreshSzxForRow(hszx_hint);
                                    // 更新审批人
                                    refreshApprovers();
                                } else {
                                    hszx_hint.setText("");
                                }
                                centerDialog.dismiss();
                            }
                        });
                        centerDialog.show();
                    }
                });
                // Offers szxList, the items of this row's center as loaded when the row was built
                // or last refreshed by refreshSzxForRow.
                szx_hint.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final WheelView wheelView = new WheelView(context);
                        wheelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        wheelView.setAdapter(new WheelAdapter(szxList, true));
                        wheelView.setCurrentItem(0);
                        wheelView.setCyclic(false);
                        wheelView.setInterpolator(new AnticipateOvershootInterpolator());
                        itemDialog = WheelDialogs.create(wheelView, null, context, true, labelItem, false, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (wheelView.getCurrentItemValue() != null) {
                                    szx_hint.setText(wheelView.getCurrentItemValue().getText());
                                    entity.setSzx(wheelView.getCurrentItemValue().getSzx());
                                } else {
                                    szx_hint.setText("");
                                }
                                itemDialog.dismiss();
                            }
                        });
                        itemDialog.show();
                    }
                });
                // A new currency changes the row's rate, so the total is recomputed here. Typing
                // an amount does the same through the text watcher.
                hblx_hint.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final WheelView wheelView = new WheelView(context);
                        wheelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        wheelView.setAdapter(new WheelAdapter(currencyValues, true));
                        wheelView.setCurrentItem(0);
                        wheelView.setCyclic(false);
                        wheelView.setInterpolator(new AnticipateOvershootInterpolator());
                        currencyDialog = WheelDialogs.create(wheelView, null, context, true, labelCurrency, false, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (wheelView.getCurrentItemValue() != null) {
                                    hblx_hint.setText(wheelView.getCurrentItemValue().getText());
                                    entity.setHblx(wheelView.getCurrentItemValue().getHblx());
                                    recalcTotal();
                                } else {
                                    hblx_hint.setText("");
                                }
                                currencyDialog.dismiss();
                            }
                        });
                        currencyDialog.show();
                    }
                });
            }

            final ImageView image = (ImageView) inflate.findViewById(R.id.image_delete);
            if (rowEditable) {
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting a row removes its divider, entity and extension views too, so
                        // totals and submit skip it. The total and approvers are then recomputed.
                        gridListLayout.removeView(inflate);
                        gridListLayout.removeView(divisionView);
                        // extViews holds one list per row in the same order as gridEntities, so
                        // the index is read before the entity is removed. Without extension
                        // columns extViews is empty, and nothing is removed from it.
                        int index = gridEntities.indexOf(entity);
                        if (index >= 0 && index < extViews.size()) {
                            extViews.remove(index);
                        }
                        gridEntities.remove(entity);
                        recalcTotal();
                        refreshApprovers();
                    }
                });
            }
            // Extension columns are built once per row. addGridItems puts their views into this
            // row's layout and into list_ext, which lines up with gridEntities by index.
            List<GridConfig> extConfigs = fieldEntity.getConfig().getExtConfig();
            if (extConfigs != null && extConfigs.size() > 0) {
                ext.setVisibility(View.VISIBLE);
                List<GridListViewEntity> list_ext = new ArrayList<>();
                addGridItems(extConfigs, isAdd, layout, list_ext);
                extViews.add(list_ext);
            }
            // Registering comes last, so the final recalcTotal and refreshApprovers include this
            // row.
            gridListLayout.addView(inflate);
            gridEntities.add(entity);
            recalcTotal();
            refreshApprovers();
        }
    }

    /**
     * 添加子表明细
     */
    private void addGridItems(List<GridConfig> configs, boolean isAdd, LinearLayout layout, List<GridListViewEntity> list) {
        // Builds one view per extension config into layout and list, choosing the widget by
        // control type; types not handled add nothing. All rows share the GridConfig objects.
        // Defaults written by applyExtDefaults, or cleared here when isAdd is true, therefore
        // shape the row being built.
        MyAutoCalculateView gl_calcu = null;
        for (int i = 0; i < configs.size(); i++) {
            GridConfig config = configs.get(i);
            LogManager.logError("configDefault: " + config.getColText() + " : " + config.getDefalult());
            // Each config takes the field's auth mode, except Hidden columns, which are forced to
            // Hide just below.
            config.setAuth(fieldEntity.getAuth());
            // 新增的行不带默认值
            if (isAdd) {
                config.setDefalult("");
            }
            String type = "" + config.getControlType();
            LogManager.logError("type: " + type);
            if (type.equals(WorkflowConstants.ControlType.Hidden.getCode())) {
                config.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());        // 强制隐藏字段
                MyRlEditText myEditText = new MyRlEditText(context, config, false);
                list.add(new GridListViewEntity(myEditText, config));
                layout.addView(myEditText);
            } else if (type.equals(WorkflowConstants.ControlType.TextBox.getCode())
                    || type.equals(WorkflowConstants.ControlType.TextArea.getCode())) {
                MyRlEditText myEditText = new MyRlEditText(context, config, false);
                list.add(new GridListViewEntity(myEditText, config));
                layout.addView(myEditText);
            } else if (type.equals(WorkflowConstants.ControlType.DropdownList.getCode())) {
                // The dropdown's choices come from extJson under the column name. Each item uses
                // its extValue as text and value and its account ID as ID. A missing key or an
                // empty list gives a spinner with no choices.
                List<ExtItemEntity> items = null;
                if (extJson != null && !"".equals(extJson)) {
                    try {
                        ExtEntity extEntity = JsonUtils.fromJson(extJson.getString(config.getColName()), ExtEntity.class);
                        if (extEntity != null) {
                            items = extEntity.getItems();
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    if (items != null && items.size() > 0) {
                        List<WFDataSourceValue> values = new ArrayList<>();
                        for (ExtItemEntity extItemEntity : items) {
                            WFDataSourceValue value = new WFDataSourceValue();
                            value.setID(extItemEntity.getAccountId());
                            value.setText(extItemEntity.getExtValue());
                            value.setValue(extItemEntity.getExtValue());
                            values.add(value);
                        }
                        if (values.size() > 0) {
                            MySpinnerView spinnerView = new MySpinnerView(context, values, config.getColText(), config);
                            spinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                            list.add(new GridListViewEntity(spinnerView, config));
                            layout.addView(spinnerView);
                        }
                    } else {
                        MySpinnerView spinnerView = new MySpinnerView(context, null, config.getColText(), config);
                        spinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                        list.add(new GridListViewEntity(spinnerView, config));
                        layout.addView(spinnerView);
                    }
                } else {
                    MySpinnerView spinnerView = new MySpinnerView(context, null, config.getColText(), config);
                    spinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                    list.add(new GridListViewEntity(spinnerView, config));
                    layout.addView(spinnerView);
                }
            } else if (type.equals(WorkflowConstants.ControlType.Radio.getCode())) {
                // Radio columns take their choices from dataSourceMap by the config's data source.
                // When the source exists but has no values, no view is added for that column.
                if(config.getDataSource() != null && dataSourceMap != null && dataSourceMap.get(config.getDataSource()) != null) {
                    WFDataSource dataSource = dataSourceMap.get(config.getDataSource());
                    if (dataSource != null) {
                        List<WFDataSourceValue> values = dataSource.getItem3();
                        if (values != null && values.size() > 0) {
                            MySpinnerView spinnerView = new MySpinnerView(context, values, config.getColText(), config);
                            spinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                            list.add(new GridListViewEntity(spinnerView, config));
                            layout.addView(spinnerView);
                        }
                    }
                } else {
                    MySpinnerView spinnerView = new MySpinnerView(context, null, config.getColText(), config);
                    spinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                    list.add(new GridListViewEntity(spinnerView, config));
                    layout.addView(spinnerView);
                }
            } else if (type.equals(WorkflowConstants.ControlType.CheckBox.getCode())) {
                MyMultiSelectView myMultiSelectView = new MyMultiSelectView(context, config, dataSourceMap, false);
                myMultiSelectView.setDividerStyle(false, true, false, 0, R.color.common_background_color, 0);
                list.add(new GridListViewEntity(myMultiSelectView, config));
                layout.addView(myMultiSelectView);
            } else if (type.equals(WorkflowConstants.ControlType.UserKey.getCode())) {
                MySelectContactsOrDepartmentView myUser = new MySelectContactsOrDepartmentView(config, context, activity);
                myUser.setDividers(false, false, true, 0, 0, 0);
                list.add(new GridListViewEntity(myUser, config));
                layout.addView(myUser);
            } else if (type.equals(WorkflowConstants.ControlType.DepartmentKey.getCode())) {
                MySelectContactsOrDepartmentView myDepart = new MySelectContactsOrDepartmentView(config, context, activity);
                myDepart.setDividers(false, false, true, 0, 0, 0);
                list.add(new GridListViewEntity(myDepart, config));
                layout.addView(myDepart);
            } else if (type.equals(WorkflowConstants.ControlType.Calendar.getCode())) {
                // Calendar columns always use the yyyy-MM-dd format, overriding the config.
                config.setValuetype("yyyy-MM-dd");
                MyDateCustomView myDateCustomView = new MyDateCustomView(context, config, true);
                list.add(new GridListViewEntity(myDateCustomView, config));
                layout.addView(myDateCustomView);
            } else if (type.equals(WorkflowConstants.ControlType.AutoCalculate.getCode())) {
                // If there are several AutoCalculate columns, only the last one is kept in
                // gl_calcu.
                gl_calcu = new MyAutoCalculateView(context, config);
                gl_calcu.setDividerStyle(false, true, false, 0, R.color.common_background_color, 0);
                list.add(new GridListViewEntity(gl_calcu, config));
                layout.addView(gl_calcu);
            } else if (type.equals(WorkflowConstants.ControlType.SubSet.getCode())) {
                // SubSet columns follow the Radio source rules but use a multi-spinner.
                if(config.getDataSource() != null && dataSourceMap != null && dataSourceMap.get(config.getDataSource()) != null) {
                    WFDataSource dataSource = dataSourceMap.get(config.getDataSource());
                    if (dataSource != null) {
                        List<WFDataSourceValue> values = dataSource.getItem3();
                        if (values != null && values.size() > 0) {
                            MySpinnersView spinnersView = new MySpinnersView(context, values, config.getColText(), config);
                            spinnersView.setDividerVisibility(false, true, false, 0, R.color.common_background_color, 0);
                            list.add(new GridListViewEntity(spinnersView, config));
                            layout.addView(spinnersView);
                        }
                    }
                } else {
                    MySpinnersView spinnersView = new MySpinnersView(context, null, config.getColText(), config);
                    spinnersView.setDividerVisibility(false, true, false, 0, R.color.common_background_color, 0);
                    list.add(new GridListViewEntity(spinnersView, config));
                    layout.addView(spinnersView);
                }
            }
        }
        // The calculated view receives this row's full list of extension views once all are built,
        // so it can reach the other columns.
        if (gl_calcu != null) {
            gl_calcu.setInitData(list);
        }
    }

    /**
     * 设置默认值
     */
    private void applyExtDefaults(JSONArray columns, JSONArray rows) throws JSONException {
        // Copies one default row into the shared extension configs. For each name in columns,
        // every extension config whose text equals that name gets the value at the same index of
        // the row. For example, columns [A, B] and row [1, x] give the config titled B the default
        // x. Empty columns or rows change nothing.
        if (columns.length() > 0 && rows.length() > 0) {
            List<GridConfig> configs = fieldEntity.getConfig().getExtConfig();
            if (configs != null && configs.size() > 0) {
                for (int i = 0; i < columns.length(); i++) {
                    for (int j = 0; j < configs.size(); j++) {
                        String columnName = columns.getString(i);
                        if (configs.get(j).getColText().equals(columnName)) {
                            configs.get(j).setDefalult(rows.getString(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据年份获取月份
     */
    private List<WFDataSourceValue> monthsForYear(String year) {
        // Takes the first year entry whose text equals year and turns its months into wheel items
        // with the 月 suffix; months 1 and 2 give "1月" and "2月". An unknown year, or one without
        // months, yields an empty list.
        List<WFDataSourceValue> mvalues = new ArrayList<>();
        if (years != null && years.size() > 0) {
            for (YearsEntity yearsEntity : years) {
                if (yearsEntity.getYear().equals(year)) {
                    List<String> months = yearsEntity.getMonths();
                    if (months != null && months.size() > 0) {
                        for (String month : months) {
                            WFDataSourceValue value = new WFDataSourceValue();
                            value.setText(month + "月");
                            value.setValue(month + "月");
                            mvalues.add(value);
                        }
                    }
                    break;
                }
            }
        }
        return mvalues;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Finds the title, row container, add button and total container in the inflated layout.
        // gridListLayout and totalLayout must be set before any row or sum view is added.
        titleView = (TextView) findViewById(R.id.text_title);        // 字段名
        if (fieldEntity != null) {
            titleView.setText(fieldEntity.getFieldName());
        }
        gridListLayout = (LinearLayout) findViewById(R.id.lly_grid_list);
        addRowLayout = (RelativeLayout) findViewById(R.id.rel_addtm);
        totalLayout = (LinearLayout) findViewById(R.id.lly_grid_list_hj);        // 合计字段

        // Tapping add appends a blank row with a divider. It takes the first center, item and
        // currency and gets no extension defaults.
        if (rowEditable) {
            addRowLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addRow(null, null, null, null, null, null, null, null, null, true, true, false);
                }
            });
        }
    }

    /**
     * 加载初始数据
     */
    private void loadInitData() {
        // Appends the extension configs to the grid config list itself, so later reads of
        // getGridConfig include them; columnCount keeps the fixed count taken just before.
        // rowHeaders then lists every column text in that order. For example, 16 fixed and 2
        // extension columns give 18 headers and a columnCount of 16.
        List<GridConfig> configs = fieldEntity.getConfig().getGridConfig();
        List<GridConfig> extConfigs = fieldEntity.getConfig().getExtConfig();        // 追加扩展项
        if (configs != null && configs.size() > 0) {
            columnCount = configs.size();
            if (extConfigs != null && extConfigs.size() > 0) {
                configs.addAll(extConfigs);
            }
            if (rowHeaders == null) {
                rowHeaders = new String[configs.size()];
                for (int i = 0; i < configs.size(); i++) {
                    GridConfig config = configs.get(i);
                    rowHeaders[i] = config.getColText();
                }
            }
        }

        // Init data is looked up under the field type as text. If that key is absent, type 34
        // falls back to key 35 and any other type to key 34.
        if (this.initDataMap != null) {
            WFAppInitData data = initDataMap.get(fieldEntity.getFieldType() + "");
            if (data == null) {
                if (fieldEntity.getFieldType() == 34) {
                    data = initDataMap.get("35");
                } else {
                    data = initDataMap.get("34");
                }
            }
            if (data != null && data.getItem2() != null) {
                // Everything below needs item2. Without it the grid has no centers, currencies,
                // years or records.
                extJson = data.getJsonString();
                records = data.getItem2().getRecords();

                // 结算货币
                ArrayList<ExchangeRatesEntity> currencys = data.getItem2().getExchangeRates();
                if (currencys != null && currencys.size() > 0) {
                    for (int i = 0; i < currencys.size(); i++) {
                        ExchangeRatesEntity entity = currencys.get(i);
                        // Only the first exchange rate names the settlement currency header,
                        // written as Name(Code).
                        if (i == 0) {
                            HeaderEntity header = new HeaderEntity();
                            header.setKey("Unit");
                            header.setValue(entity.getCurrencyName_Foreign() + "(" + entity.getCurrencyCode_Foreign() + ")");
                            header.setDesc("结算货币");
                            headers.add(header);
                        }
                        // The foreign currency name serves as text, value and ID. The rate entity
                        // goes along as hblx for calcRowAmount and submit.
                        WFDataSourceValue value = new WFDataSourceValue();
                        value.setText(entity.getCurrencyName_Foreign());
                        value.setValue(entity.getCurrencyName_Foreign());
                        value.setID(entity.getCurrencyName_Foreign());
                        value.setHblx(entity);
                        currencyValues.add(value);
                    }
                }

                // 年月
                years = data.getItem2().getYears();

                // 核算中心
                ArrayList<CentersEntity> centers = data.getItem2().getCenters();
                if (centers != null && centers.size() > 0) {
                    for (CentersEntity centerEntity : centers) {
                        WFDataSourceValue value = new WFDataSourceValue();
                        value.setText(centerEntity.getName());
                        value.setValue(centerEntity.getName());
                        value.setID(centerEntity.getFolio());
                        value.setHszx(centerEntity);
                        allCenters.add(value);
                        // 我的核算中心
                        List<String> depts = centerEntity.getDepts();
                        // A center with no dept list is offered to every user; otherwise its list
                        // must contain deptId.
                        if (depts != null && depts.size() > 0) {
                            if (depts.contains(deptId)) {
                                userCenters.add(value);
                            }
                        } else {
                            userCenters.add(value);
                        }
                    }
                }
            }
        }

    }

    private MySelectContactsOrDepartmentView contactsSumView; // 审批人
    private MyCombinedView totalView;            // 合计

    private void initSumFields() {
        // Each sum field is marked as a parameter. A UserKey field becomes the hidden approver
        // view and stays out of totalLayout, while any other becomes a total view in totalLayout.
        // The last total view created becomes totalView, the one recalcTotal writes.
        if (fieldEntity.getSumFields() != null && fieldEntity.getSumFields().size() > 0) {
            sumViews = new LinkedList<>();
            totalLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < fieldEntity.getSumFields().size(); i++) {
                final WFFieldsEntity sumEntity = fieldEntity.getSumFields().get(i);
                if (sumEntity != null) {
                    sumEntity.setIsParam(true);
                    String type = sumEntity.getFieldType() + "";
                    if (WorkflowConstants.ControlType.UserKey.getCode().equals(type)) { // 审批人
                        sumEntity.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
                        contactsSumView = new MySelectContactsOrDepartmentView(sumEntity, context, null, true, false);
                        sumViews.add(contactsSumView);
                        if (sumFieldListener != null) {
                            sumFieldListener.fillField(contactsSumView, sumEntity);
                        }
                    } else {
                        sumEntity.setAuth(fieldEntity.getAuth());
                        MyCombinedView sumView = new MyCombinedView(context, sumEntity, null);
                        // The divider style depends on the position among all sum fields, UserKey
                        // fields included. A single field gets the first-position style.
                        if (i == 0) {
                            sumView.setDividerStyle(true, true, false, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
                        } else if (i == (fieldEntity.getSumFields().size() - 1)) {
                            sumView.setDividerStyle(false, false, true, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
                        } else {
                            sumView.setDividerStyle(false, true, false, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
                        }
                        totalLayout.addView(sumView);
                        sumViews.add(sumView);
                        totalView = sumView;
                        // A saved value for the sum field is shown until recalcTotal next writes
                        // the total, which each added row triggers.
                        if (fieldValues != null) {
                            Object value = fieldValues.get(sumEntity.getFieldID());
                            if (value != null) {
                                totalView.setTextCalcValue(value.toString());
                            }
                        }
                        if (sumFieldListener != null) {
                            sumFieldListener.fillField(sumView, sumEntity);
                        }
                        // combinedViews collects every total view in creation order.
                        if (combinedViews != null) {
                            combinedViews.add(sumView);
                        } else {
                            combinedViews = new ArrayList<>();
                            combinedViews.add(sumView);
                        }
                    }
                }
            }
        } else {
            totalLayout.setVisibility(View.GONE);
        }
    }

    // 合计视图
    private List<MyCombinedView> combinedViews;

    /**
     * 刷新审批人
     */
    private void refreshApprovers() {
        // Joins the admin IDs of all row centers with ";" in row order, e.g. "a;b", and pushes the
        // result into the hidden approver field. Rows without a center are skipped, and no rows
        // clear the field.
        if (gridEntities != null) {
            String adminIds = "";
            for (GridIncomeViewEntity entity : gridEntities) {
                if ("".equals(adminIds)) {
                    if (entity != null) {
                        if (entity.getHszx() != null) {
                            adminIds = entity.getHszx().getAdminId();
                        }
                    }
                } else if (entity != null && entity.getHszx() != null) {
                    adminIds = adminIds + ";" + entity.getHszx().getAdminId();
                }
            }
            setContactsValue(adminIds);
        }
    }

    /**
     * 重新计算合计金额
     */
    private void recalcTotal() {
        // Sums rate times amount over all rows. A negative row amount returns early and leaves the
        // previous total on screen. No rows give a total of "0". Does nothing without a total view.
        if (gridEntities != null) {
            double amount = 0;
            for (GridIncomeViewEntity entity : gridEntities) {
                String text = calcRowAmount(entity);
                // calcRowAmount always yields parseable text, so this parse cannot fail. For
                // example, rows of 100.0 and 50.5 sum to 150.5.
                double rowAmount = Double.parseDouble(text);
                if (rowAmount >= 0) {
                    amount = rowAmount + amount;
                } else {
                    return;
                }
            }
            if (totalView != null) {
                // A zero total shows "0". Otherwise at most two fraction digits are kept, and
                // ".00" is added only when no decimal point remains. For example, 1234 becomes
                // "1,234.00", but 12.5 stays "12.5".
                if (amount == 0) {
                    totalView.setTextCalcValue("0");
                } else {
                    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                    numberFormat.setMaximumFractionDigits(2);
                    String result = numberFormat.format(amount);
                    if (!result.contains(".")) {
                        result = result + ".00";
                    }
                    totalView.setTextCalcValue(result);
                }
            }
        }
    }

    // 表头与行数据
    private String[] rowHeaders;
    /**
     * Rebuilt by every getSubmitVO call, with one array of rowHeaders.length strings per grid row.
     */
    private String[][] rowData;

    /**
     * 默认值
     */
    private void getDefaultValue() {
        // Expects JSON shaped as {"Rows":[[...],...],"Columns":[...]}, where each row is a
        // positional array. Index 1 is the center, 2 the period, 3 the item, 4 the currency, 5 the
        // amount, 7 occurred, 8 budget and 9 the note; indexes 0 and 6 are skipped here.
        if (defaultValue != null && defaultValue.trim().length() > 0) {
            try {
                JSONObject json = new JSONObject(defaultValue);
                JSONArray rows = json.getJSONArray("Rows");        // 明细
                JSONArray columns = json.getJSONArray("Columns");        // 扩展项列名

                for (int i = 0; i < rows.length(); i++) {
                    JSONArray rowJson = rows.getJSONArray(i);
                    String hszx = rowJson.getString(1);
                    String fsqj = rowJson.getString(2);
                    String szx = rowJson.getString(3);
                    String hblx = rowJson.getString(4);
                    String sqje = rowJson.getString(5);
                    String bqfs = rowJson.getString(7);
                    String bqys = rowJson.getString(8);
                    String bz = rowJson.getString(9);
                    String spz = "";

                    // 多出审批中一列时后面的列依次后移
                    if (columnCount > 17) {
                        spz = rowJson.getString(8);
                        bqys = rowJson.getString(9);
                        bz = rowJson.getString(10);
                    }
                    boolean isRed = false;
                    // Records are matched by row position. When present, they override the
                    // occurred, budget and approving values and decide the red flag.
                    if (records != null && records.size() > i) {
                        bqfs = records.get(i).getTotalAmount_Month();
                        bqys = records.get(i).getBudget_Month();
                        spz = records.get(i).getTotalAmount_OnGoing();
                        try {
                            // The approving amount is regrouped with at most two decimals in the
                            // device's default locale. For example, 1234.567 becomes 1,234.57
                            // where the locale groups with commas. If it does not parse, the raw
                            // text is kept.
                            double val = Double.parseDouble(spz);
                            NumberFormat numberFormat = NumberFormat.getNumberInstance();
                            numberFormat.setMaximumFractionDigits(2);
                            spz = numberFormat.format(val);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        isRed = records.get(i).isRed();
                    }
                    // The first default row gets no divider above it.
                    boolean hasDatasource = true;
                    if (i == 0) {
                        hasDatasource = false;
                    }
                    // Writes this row's extension defaults into the shared configs just before the
                    // row's views are built from them.
                    applyExtDefaults(columns, rows.getJSONArray(i));
                    addRow(hszx, szx, hblx, sqje, fsqj, bz, bqfs, bqys, spz, hasDatasource, false, isRed);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else { // 没有默认值
            if (WorkflowConstants.FieldVisibility.Hide.getMode() == fieldEntity.getAuth()) {
                hidden = true;
            }
            // With no default, one blank row is added, taking the first center, item and currency.
            addRow(null, null, null, null, null, null, null, null, null, false, true, false);
        }
    }

    /**
     * Appends the center's items to the shared itemValues without clearing it. refreshSzxForRow
     * and addRow clear it first. Each item keeps the center's folio as its parent ID.
     */
    private void setSzxWfdata(CentersEntity entity) {
        ArrayList<ItemsEntity> itemList = entity.getItems();
        // A center without items adds nothing.
        if (itemList == null || itemList.size() <= 0) {
            return;
        }
        for (ItemsEntity item : itemList) {
            WFDataSourceValue value = new WFDataSourceValue();
            value.setText(item.getDisplayName());
            value.setValue(item.getDisplayName());
            value.setID(item.getFolio());
            value.setParentID(entity.getFolio());
            value.setSzx(item);
            itemValues.add(value);
        }

    }

    /**
     * Returns null. The rows are reported through getSubmitVO, and setValue and setListener do
     * nothing.
     */
    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String value) {
    }

    @Override
    public void setListener(TextWatcher watcher) {
    }

    /**
     * Checks only when the field is editable. Each row needs a center, an amount, an income item
     * and a currency, and the first failing row's message is returned. Then every extension cell
     * is checked, and the first invalid one is returned. A read-only field always passes.
     */
    @Override
    public ValidationEntity getValidation() {
        ValidationEntity validat = new ValidationEntity();
        if (editable) {
            if (gridEntities != null && gridEntities.size() > 0) {
                for (GridIncomeViewEntity entity : gridEntities) {
                    TextView text_hszx = entity.getText_hszx();
                    EditText edit_sqje = entity.getEdit_sqje();
                    // The center is checked by its shown text, while the item and currency are
                    // checked by the selected objects.
                    if (text_hszx != null && text_hszx.getText() != null && !text_hszx.getText().toString().equals("")) {
                        if (edit_sqje != null && edit_sqje.getText() != null && !edit_sqje.getText().toString().equals("")) {
                            try {
                                // Empty text and text that does not parse both give the same
                                // amount message. Any parseable number, including 0, passes.
                                Double.parseDouble(edit_sqje.getText().toString());
                            } catch (NumberFormatException e) {
                                validat.setSpecification(false);
                                validat.setDescribe(labelAmount + " 必须输入金额!");
                                return validat;
                            }
                        } else {
                            validat.setSpecification(false);
                            validat.setDescribe(labelAmount + " 必须输入金额!");
                            return validat;
                        }
                    } else {
                        validat.setSpecification(false);
                        validat.setDescribe(labelCenter + " 必须选择一项!");
                        return validat;
                    }
                    if (entity.getSzx() == null) {
                        validat.setSpecification(false);
                        validat.setDescribe(labelItem + " 必须选择一项!");
                        return validat;
                    }
                    if (entity.getHblx() == null) {
                        validat.setSpecification(false);
                        validat.setDescribe(labelCurrency + " 必须选择一项!");
                        return validat;
                    }
                }
            }

            // 扩展项
            if (extViews != null && extViews.size() > 0) {
                // Extension views are checked row by row in extViews order, and a null result
                // counts as passing.
                for (List<GridListViewEntity> list : extViews) {
                    for (GridListViewEntity entity : list) {
                        ValidationEntity validation = entity.getView().getValidation();
                        if (validation != null) {
                            if (!validation.isSpecification()) {
                                return validation;
                            }
                        }
                    }
                }
            }
            validat.setSpecification(true);
        } else {
            validat.setSpecification(true);
        }
        return validat;
    }

    /**
     * Required by WheelScrollListener; it does nothing here.
     */
    @Override
    public void onScrollingTwo(WheelViewTwo wheel, int oldValue, int newValue) {
    }

    /**
     * 当年改变时
     */
    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the year wheel registers this listener, so wheel is the year wheel. Its selected
        // text picks the months, and the month wheel restarts at its first entry. Before any year
        // dialog has opened, monthWheel is null and nothing happens.
        if (monthWheel != null) {
            List<WFDataSourceValue> values = monthsForYear(wheel.getCurrentItemValue().getText());
            WheelAdapter adapter = new WheelAdapter(values, false);
            if (adapter != null) {
                monthWheel.setAdapter(adapter);
                monthWheel.setCurrentItem(0);
                monthWheel.setCyclic(false);
                monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
            }
        }
    }

    /**
     * 更新收支项数据
     *
     * @param hszx_view 核算中心
     */
    public void refreshSzxForRow(TextView hszx_view) {
        // Finds the row whose center TextView is this same object and reloads items from that
        // row's current center. It refills the row's item list and selects the first item. With no
        // items, the item text is cleared and an empty item object is set. itemValues is cleared
        // even when no row matches.
        if (hszx_view != null) {
            itemValues.clear();
            if (gridEntities != null && gridEntities.size() > 0) {
                for (GridIncomeViewEntity entity : gridEntities) {
                    if (entity.getText_hszx() == hszx_view) {
                        List<WFDataSourceValue> list_szxnow = entity.getList_szx();
                        setSzxWfdata(entity.getHszx());
                        if (list_szxnow != null) {
                            list_szxnow.clear();
                            list_szxnow.addAll(itemValues);
                            if (list_szxnow.size() > 0) {
                                entity.getText_szx().setText(list_szxnow.get(0).getText());
                                entity.setSzx(list_szxnow.get(0).getSzx());
                            } else {
                                entity.getText_szx().setText("");
                                entity.setSzx(new ItemsEntity());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public WFFieldsSubmitVO getSubmitVO() {
        // The control value itself stays empty; the data goes out as row headers, row items and
        // headers.
        WFFieldsSubmitVO submitEntity = new WFFieldsSubmitVO();
        if (fieldEntity != null) {
            submitEntity.setControlID(fieldEntity.getFieldID());
            submitEntity.setControlName(fieldEntity.getFieldName());
            submitEntity.setControlType(fieldEntity.getFieldType());
            submitEntity.setControlValue("");
        }
        submitEntity.setRowHeader(rowHeaders);
        try {
            if (gridEntities != null && gridEntities.size() > 0) {
                // The width is rowHeaders.length, the fixed plus extension column count, so every
                // index written below must stay under it.
                int[] bounds = new int[]{gridEntities.size(), rowHeaders.length};
                rowData = (String[][]) Array.newInstance(String.class, bounds);
                String adminIds = "";
                for (int i = 0; i < gridEntities.size(); i++) {
                    GridIncomeViewEntity entity = gridEntities.get(i);
                    // 序号
                    String number = (i + 1) + "";

                    // 核算中心
                    String centerName = entity.getText_hszx().getText().toString();

                    // 收支项
                    String itemName = entity.getText_szx().getText().toString();

                    // 申请货币类型
                    String currencyName = entity.getText_hblx().getText().toString();

                    // 申请金额
                    String appliedAmount = entity.getEdit_sqje().getText().toString();

                    // 折合金额
                    String convertedAmount = calcRowAmount(entity);

                    // 本期发生
                    String incurredAmount = entity.getEdit_bqfs().getText().toString();
                    // Empty occurred and budget texts are sent as "0"; every other field is sent
                    // exactly as shown.
                    if (incurredAmount.equals("")) {
                        incurredAmount = "0";
                    }

                    // 本期预算
                    String budgetAmount = entity.getEdit_bqys().getText().toString();

                    if (budgetAmount.equals("")) {
                        budgetAmount = "0";
                    }

                    // 发生期间
                    String period = entity.getText_fsqj().getText().toString();

                    // 说明
                    String remark = entity.getEdit_bz().getText().toString();

                    // 审批中
                    String approvingAmount = entity.getEdit_spz().getText().toString();

                    // A row whose center, item or currency text matched no entry sends no id or
                    // code for it, and no rate, as in calcRowAmount.
                    // 核算中心ID
                    String centerId = entity.getHszx() != null ? entity.getHszx().getCenterId() : "";

                    // 核算中心folio
                    String centerFolio = entity.getHszx() != null ? entity.getHszx().getFolio() : "";

                    // 收支项ID
                    String itemId = entity.getSzx() != null ? entity.getSzx().getItemId() : "";

                    // 收支项folio
                    String itemFolio = entity.getSzx() != null ? entity.getSzx().getFolio() : "";

                    // 货币代码
                    String currencyCode = entity.getHblx() != null ? entity.getHblx().getCurrencyCode_Foreign() : "";

                    // 汇率
                    String rate = entity.getHblx() != null ? entity.getHblx().getRate() + "" : "0";

                    // 核算中心adminID
                    String adminId = entity.getHszx() != null ? entity.getHszx().getAdminId() : "";

                    // Fixed layout: 0 is the row number from 1, then 1 center, 2 period, 3 item, 4
                    // currency, 5 amount, 6 converted amount and 7 occurred. The 18-column form
                    // puts the approving amount at 8 and ends with the admin ID at 16 and the rate
                    // at 17. Otherwise the rate ends at 15, and the admin ID goes to 16 only with
                    // an approver view and 17 columns.
                    String[] itemDetail = new String[rowHeaders.length];
                    itemDetail[0] = number;
                    itemDetail[1] = centerName;
                    itemDetail[2] = period;
                    itemDetail[3] = itemName;
                    itemDetail[4] = currencyName;
                    itemDetail[5] = appliedAmount;
                    itemDetail[6] = convertedAmount;
                    itemDetail[7] = incurredAmount;
                    if (columnCount == 18) {
                        itemDetail[8] = approvingAmount;
                        itemDetail[9] = budgetAmount;
                        itemDetail[10] = remark;
                        itemDetail[11] = centerId;
                        itemDetail[12] = centerFolio;
                        itemDetail[13] = itemId;
                        itemDetail[14] = itemFolio;
                        itemDetail[15] = currencyCode;
                        itemDetail[16] = adminId;
                        itemDetail[17] = rate;
                    } else {
                        itemDetail[8] = budgetAmount;
                        itemDetail[9] = remark;
                        itemDetail[10] = centerId;
                        itemDetail[11] = centerFolio;
                        itemDetail[12] = itemId;
                        itemDetail[13] = itemFolio;
                        itemDetail[14] = currencyCode;
                        itemDetail[15] = rate;
                        if (contactsSumView != null && columnCount == 17) {
                            itemDetail[16] = adminId;
                        }
                    }

                    // 扩展项
                    if (extViews != null && extViews.size() > 0) {
                        List<GridListViewEntity> list = extViews.get(i);
                        // Extension values follow the fixed columns. They start at 16, at 17 when
                        // an approver view and 17 fixed columns add the admin ID, or at 18 for 18
                        // fixed columns. For example, 17 fixed columns with an approver view and
                        // one extension column put its value at 17.
                        int k = 16;
                        if (list != null && list.size() > 0) {
                            if (contactsSumView != null && columnCount == 17) {
                                k++;
                            } else if (columnCount == 18) {
                                k = 18;
                            }

                            for (GridListViewEntity m : list) {
                                FormField ff = m.getView();
                                String value = "";
                                // Each view is asked for its submit object, and its grid value is
                                // taken. A null submit object gives an empty string.
                                if (ff.getSubmitVO() != null) {
                                    value = ff.getSubmitVO().getControlValueGrid();
                                }
                                itemDetail[k] = value;
                                LogManager.logError("ext" + " + 控件值: " + value);
                                k++;
                            }
                        }
                    }
                    rowData[i] = itemDetail;
                    // A row without a center adds no approver, as in refreshApprovers.
                    if ("".equals(adminIds)) {
                        adminIds = adminId;
                    } else if (entity.getHszx() != null) {
                        adminIds = adminIds + ";" + entity.getHszx().getAdminId();
                    }
                }
                // The approver field is refreshed here too, from the same join refreshApprovers
                // uses.
                setContactsValue(adminIds);
            } else {
                // With no rows, an empty 0 by 0 matrix is sent.
                int[] bounds = new int[]{0, 0};
                rowData = (String[][]) Array.newInstance(String.class, bounds);
            }
            // A hidden field still fills rowData and the approver value, but leaves rows and
            // headers out of the result.
            if (!hidden) {        // 非隐藏
                submitEntity.setRowItems(rowData);
                submitEntity.setHeaders(headers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return submitEntity;
    }

    /**
     * Null when the field has no sum fields, since initSumFields creates the list only when there
     * are some.
     */
    public List<FormField> getSumList() {
        return sumViews;
    }
}
