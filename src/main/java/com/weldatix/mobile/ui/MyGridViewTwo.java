/*
 * Shows a repeatable table of input rows whose controls depend on the field type (overtime, leave
 * cancellation, leave, clock-on, field work or generic), and turns all rows into one submit VO.
 * Construction runs applyFieldAuth, initViews, initRowHeaders, getDefaultValue and initSumFields
 * in that order. gridRows holds each row's entity list and is shared live with the sum views. In
 * leave-family grids, selectedValue and spinnerViews keep every row's type dropdown in step with
 * the first row, and each row's date and duration entities are also added to a global list on
 * MyApplication. The host must supply vacation figures through setHolidayListData and forward
 * activity results to onActivityResult.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.SelectAttendanceActivity;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.WFCallbacks.WFFieldsHandler;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.common.constant.WorkflowConstants.ControlType;
import com.weldatix.mobile.entity.AttendanceEntity;
import com.weldatix.mobile.entity.DataSourceitemsEntity;
import com.weldatix.mobile.entity.GridConfig;
import com.weldatix.mobile.entity.GridListViewEntity;
import com.weldatix.mobile.entity.HeaderEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFAppInitData;
import com.weldatix.mobile.entity.WFAppInitDataVacation;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.view.ValueChangeListener;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 表格输入
 *
 */
public class MyGridViewTwo extends RelativeLayout implements FormField {

    private Context context;
    private TextView titleView;
    private RelativeLayout addButton;
    private LinearLayout gridContainer;
    private LinearLayout sumContainer;
    /**
     * JSON text with "Headers", "Columns" and "Rows" arrays, parsed by getDefaultValue. When it is
     * null or blank, one row is built from the config defaults.
     */
    private String gridDefault = "";
    private WFFieldsEntity fieldEntity;
    private WFFieldsHandler fieldsHandler;
    private Map<String, WFAppInitData> initDataMap;// 初始化数据.
    private Map<String, WFDataSource> dataSources;

    /**
     * One entity list per row, in screen order. Each MyCombinedView sum view gets this same list
     * object. Delete and updateRemainingHours find rows by reference.
     */
    private List<List<GridListViewEntity>> gridRows = new ArrayList<List<GridListViewEntity>>(); // 表格数据集合

    /**
     * addGridRow sets these type flags before the first row's controls are built
     * (buildLegworkFields sets isLegwork itself), so the builders already see them while rowCount
     * is still 0.
     */
    private boolean isOvertime;
    private boolean isLegwork;
    private boolean isTerminate;
    private boolean isHoliday;
    private boolean isClockOn;
    /**
     * When true in a leave-family grid, the first row cannot be deleted and later rows copy its
     * type dropdown. Only the second constructor changes it.
     */
    private boolean allowMultiRows = true;    //是否支持多行表格

    /**
     * Filled once from the config column texts. Its length fixes the width of every submitted row.
     */
    private String[] rowHeaderNames;
    /**
     * Rebuilt by whichever fill method getSubmitVO picks, on every call.
     */
    private String[][] rowItems;

    /**
     * editable and clickable only become true for the Edit auth mode. editable gates child
     * validation; clickable gates the add button, the delete icons and taps on clock-on rows.
     */
    private boolean editable;
    private boolean clickable;
    /**
     * Passed to the flow-number editor in leave-cancellation rows.
     */
    private boolean flowLocked;

    // 合计字段
    private List<FormField> sumList;

    /**
     * The same views as sumList, kept with their concrete type so addGridRow can call recalculate
     * and bindListeners. Null when no sum fields are configured.
     */
    private List<MyCombinedView> sumViews;

    private List<HeaderEntity> headers = new ArrayList<HeaderEntity>();

    /**
     * Per-type hour figures from setHolidayListData. Until it is set, surplus and actual lookups
     * return 0.0.
     */
    private List<WFAppInitDataVacation.WFAppInitDataVacationValue> holidayList; // 休假初始化数据结构
    /**
     * Type dropdowns of the rows in a leave-family grid when multiple rows are allowed.
     * onDataSourceSelected pushes the first row's choice into all of them.
     */
    private List<MySpinnerView> spinnerViews = new ArrayList<MySpinnerView>();  //休假类型选择
    /**
     * Editors of the clock-on row tapped last. onActivityResult writes into them by index.
     */
    private List<MyRlEditText> attendanceEditTexts = new ArrayList<MyRlEditText>();

    /**
     * Labels compared with GridConfig column texts; applyRowDefaults also renames incoming column
     * names to these labels.
     */
    private String amountLabel = "申请数量";
    private String leaveDurationLabel = "本次销假时长";
    private String availableLabel = "可用";

    /**
     * Column names compared with GridConfig.getColName to find the duration, date and
     * available-hours columns of a row.
     */
    private String amountColumn = "col_2_amount";
    private String applyTimeColumn = "col_4_applytime";
    private String beginDateColumn = "beginDate";    //开始时间
    private String endDateColumn = "endDate";        //结束时间
    private String availableColumn = "available";    //可用

    /**
     * Receives the chosen type text in onDataSourceSelected when it is set.
     */
    private MyCombinedView calcView;

    /**
     * Number of rows on screen. It is incremented only after a row's controls are built, so
     * builders see 0 while building the first row. Delete decrements it.
     */
    private int rowCount = 0;                         //当前行数

    /**
     * Type chosen in the first row's dropdown. It becomes the default of later rows, the add
     * button requires it before a second leave-family row, and it is reset to null when the last
     * row is deleted.
     */
    private WFDataSourceValue selectedValue;          //表格中列表的实际选中值

    /**
     * Read from vacation init data whenever a type dropdown is built. checkDurationExceeded warns
     * only when it is positive.
     */
    private double dayHours;                         //请假的正常工时

    // 考勤请求码
    private final int attendanceRequestCode = 22;

    /**
     * Starts the attendance picker, and is handed to the contact/department pickers and the
     * flow-number editor.
     */
    private CommonBaseActivity activity;

    /**
     * Passed to every MyDateCustomView; stays 0 with the first constructor.
     */
    private long timeMillis = 0;

    /**
     * Loaded by loadInitDataSettings. When positive it is shown as a hint and handed to
     * ValueChangeListener.
     */
    private int minOverTimeHours;      // 加班的最小申请时长

    private int minLeaveHours;      // 假勤的最小申请时长

    /**
     * The call order matters. applyFieldAuth must set clickable before initViews wires the add
     * button, and rows must exist before initSumFields builds sum views over gridRows.
     */
    public MyGridViewTwo(Context context, WFFieldsEntity fieldEntity, Map<String, WFDataSource> dataSources, Map<String, WFAppInitData> initDataMap, CommonBaseActivity activity, String fieldType, WFFieldsHandler fieldsHandler, boolean flowLocked, boolean isCJ) {

        super(context);

        this.context = context;
        this.activity = activity;
        this.flowLocked = flowLocked;

        this.fieldEntity = fieldEntity;
        this.fieldType = fieldType;

        this.dataSources = dataSources;
        this.initDataMap = initDataMap;
        this.fieldsHandler = fieldsHandler;

        gridDefault = fieldEntity.getGridDefault();

        LayoutInflater.from(context).inflate(R.layout.mygridview, this);

        this.applyFieldAuth(fieldEntity);

        this.initViews();

        this.initRowHeaders();

        this.getDefaultValue();

        this.initSumFields();
    }

    /**
     * Same sequence as the other constructor, but also takes the timestamp given to date views and
     * the multi-row switch.
     */
    public MyGridViewTwo(Context context, WFFieldsEntity fieldEntity, Map<String, WFDataSource> dataSources, Map<String, WFAppInitData> initDataMap, CommonBaseActivity activity, String fieldType, WFFieldsHandler fieldsHandler, boolean flowLocked, boolean isCJ, long timeMillis, boolean allowMultiRows) {
        super(context);

        this.context = context;
        this.activity = activity;
        this.flowLocked = flowLocked;
        this.allowMultiRows = allowMultiRows;

        this.timeMillis = timeMillis;

        this.fieldEntity = fieldEntity;
        this.fieldType = fieldType;

        this.dataSources = dataSources;
        this.initDataMap = initDataMap;
        this.fieldsHandler = fieldsHandler;

        gridDefault = fieldEntity.getGridDefault();

        LayoutInflater.from(context).inflate(R.layout.mygridview, this);

        this.applyFieldAuth(fieldEntity);

        this.initViews();

        this.initRowHeaders();

        this.getDefaultValue();

        this.initSumFields();
    }

    /**
     *
     * 获取实际休假时长
     *
     * @param vacationName
     *
     * @return
     */
    private double getVacationActual(String vacationName) {

        // Linear search of holidayList in which the first entry whose name equals vacationName
        // wins. Returns 0.0 when the list is null or empty or has no match.
        double actual = 0.0;

        if (holidayList != null && holidayList.size() > 0) {

            for (WFAppInitDataVacation.WFAppInitDataVacationValue value : holidayList) {
                if (value.getVacationName().equals(vacationName)) {
                    actual = value.getActual();
                    break;
                }
            }
        }
        return actual;
    }

    /**
     * Turns init-data items into dropdown values, keeping only those flagged for the given grid
     * type: vacation for leave, overtime for overtime, cancel-vacation for leave cancellation.
     */
    private List<WFDataSourceValue> filterDataSourceItems(List<DataSourceitemsEntity> dataSourceitems, String fieldType) {

        List<WFDataSourceValue> values = new ArrayList<WFDataSourceValue>();
        // 按表格类型筛选可供选择的假类
        if (dataSourceitems != null) {
            for (int i = 0; i < dataSourceitems.size(); i++) {
                // The item text is used as both display text and value, so type comparisons
                // elsewhere are made on the text.
                WFDataSourceValue val = new WFDataSourceValue();
                val.setText(dataSourceitems.get(i).getText());
                val.setValue(dataSourceitems.get(i).getText());

                if (WorkflowConstants.ControlType.GridHoliday.getCode().equals(fieldType)) {// 请假

                    if (dataSourceitems.get(i).isVacation()) {
                        values.add(val);
                    }
                } else if (WorkflowConstants.ControlType.GridOvertime.getCode().equals(fieldType)) {// 加班
                    if (dataSourceitems.get(i).isOvertime()) {
                        values.add(val);
                    }
                } else if (WorkflowConstants.ControlType.GridTerminate.getCode().equals(fieldType)) {// 销假
                    if (dataSourceitems.get(i).isCancelVacation()) {
                        values.add(val);
                    }
                }
            }
        }
        // A null item list, or a fieldType outside the three grid types, gives an empty list.
        return values;
    }

    /**
     * Type code string from the constructor. buildDefaultFields compares it with the GridHoliday
     * code to pick the leave data source.
     */
    private String fieldType;

    /*
     * 可用时长 = 可用时长 - 申请时长
     */
    private void updateRemainingHours(final GridListViewEntity availableEntity, final List<GridListViewEntity> gridRowEntities, MyRlEditText KYSL) {

        // Recomputes the available hours shown in KYSL for one row. It starts from the surplus of
        // the type in the row's first column, then subtracts this row's requested hours and those
        // of each earlier row with the same type. Example: surplus 40, an earlier same-type row
        // requests 8 and this row 4, so 40 - 12 gives "28.0".
        String value = "";

        if (gridRowEntities != null && gridRowEntities.get(0) != null && gridRowEntities.get(0).getView() != null && gridRowEntities.get(0).getView().getSubmitVO() != null && gridRowEntities.get(0).getView().getSubmitVO().getControlValue() != null) {
            value = gridRowEntities.get(0).getView().getSubmitVO().getControlValue();
        }

        // With no type chosen in the first column there is nothing to compute, and the application
        // flags below are left as they were.
        if (value.equals("")) return;

        double hours = getVacationSurplus(value);//要先拿到可用时长

        // 申请时长
        if (availableEntity.getView().getValue() == null || availableEntity.getView().getValue().equals("")) {
            // Clearing the requested amount clears the available display instead of showing the
            // full surplus.
            KYSL.setValue("");
        } else {

            double applyTime = 0;

            // A non-numeric entry leaves applyTime at 0, so the positive check below skips the
            // update and KYSL keeps its previous text.
            try {
                applyTime = Double.parseDouble(availableEntity.getView().getValue());
            } catch (Exception e) {
                e.getStackTrace();
            }

            if (applyTime > 0) {
                // 可用时长 = 可用时长 - 申请时长
                if (gridRows != null && gridRows.size() > 0) {

                    for (List<GridListViewEntity> rowEntities : gridRows) {

                        // Rows are compared by reference, and reaching the current row stops the
                        // sum, so later rows never lower this row's figure.
                        if (rowEntities == gridRowEntities) {// 只累计当前行之前的行
                            break;
                        }

                        if (rowEntities == null || rowEntities.size() <= 0) {
                            continue;
                        }
                        for (GridListViewEntity entity : rowEntities) {
                            // Only the apply-time column of an earlier row whose first column
                            // holds the same type counts; the break takes at most one value per
                            // row.
                            if (applyTimeColumn.equals(entity.getGridconfig().getColName())
                                    && value.equals(rowEntities.get(0).getView().getSubmitVO().getControlValueGrid())) {
                                try {
                                    applyTime += Double.parseDouble(entity.getView().getValue());
                                } catch (Exception e) {
                                    e.getStackTrace();
                                }
                                break;
                            }
                        }
                    }
                }
                hours = hours - applyTime;
                KYSL.setValue(hours + "");
            }
        }

        // Flags on the application singleton: when loginPending is set, a long toast is shown and
        // both flags are cleared; otherwise syncPending is raised.
        if (MyApplication.getInstance().loginPending) {
            MyApplication.getInstance().showLongToast("您选择的时间段已超过一周！");
            MyApplication.getInstance().loginPending = false;
            MyApplication.getInstance().syncPending = false;
        } else {
            MyApplication.getInstance().syncPending = true;
        }

    }

    /**
     *
     * 设置属性值
     *
     * @param fieldEntity
     *
     */
    private void applyFieldAuth(WFFieldsEntity fieldEntity) {

        // Any other auth mode keeps the default visibility and leaves editable and clickable
        // false.
        if (WorkflowConstants.FieldVisibility.Hide.getMode() == fieldEntity.getAuth()) {
            setVisibility(View.GONE);
        } else if (WorkflowConstants.FieldVisibility.Show.getMode() == fieldEntity.getAuth()) {
            setVisibility(View.VISIBLE);
        } else if (WorkflowConstants.FieldVisibility.Edit.getMode() == fieldEntity.getAuth()) {
            setVisibility(View.VISIBLE);
            this.editable = true;
            this.clickable = true;
        }
    }

    /**
     *
     * 加班
     *
     */
    private void fillOvertimeRows(WFFieldsSubmitVO vo) {

        // Builds the overtime submit rows. Cells are paired with header j by their position in the
        // row's entity list. Columns 3 and 5 are computed from the vacation figures rather than
        // read from controls.
        try {

            if (gridRows != null && gridRows.size() > 0) {
                rowItems = new String[gridRows.size()][rowHeaderNames.length];

                for (int i = 0; i < gridRows.size(); i++) {

                    List<GridListViewEntity> rowEntity = gridRows.get(i);

                    String[] row = new String[rowHeaderNames.length];

                    for (int j = 0; j < rowHeaderNames.length; j++) {

                        // Column 0 has already been filled earlier in this loop, so its type can
                        // be looked up for the surplus. A null type gives "0".
                        if (j == 3) {// 第四列 -- 可用时长
                            if (row[0] != null) {
                                row[j] = getVacationSurplus(row[0]) + ""; // "可用时长"
                            } else {
                                row[j] = "0";
                            }
                        } else if (j == 5) {// 第六列 -- 第四列与第五列之和
                            try {
                                // Sum of the surplus and column 4, e.g. "10.0" and "2" give
                                // "12.0". Any parse failure, including a null cell, gives "0".
                                row[j] = (Double.parseDouble(row[3]) + Double.parseDouble(row[4])) + "";
                            } catch (Exception e) {
                                row[j] = "0";
                            }
                        } else if (j < rowEntity.size()) {
                            FormField fromField = rowEntity.get(j).getView();
                            row[j] = fromField.getSubmitVO() != null ? fromField.getSubmitVO().getControlValueGrid() : "";

                        } else {
                            row[j] = "";
                        }
                    }

                    rowItems[i] = row;
                }
            } else {
                // With no rows an empty 0×0 array is sent.
                rowItems = new String[0][0];
            }

            vo.setRowItems(rowItems);

        } catch (Exception e) {

            // On any exception the trace is printed and setRowItems is never reached, so the VO
            // carries no rows.
            e.printStackTrace();
        }
    }

    /**
     *
     * 生成考勤面板
     *
     */
    private void buildClockOnFields(List<GridConfig> gridConfig, boolean isFirstRow, LinearLayout rowLayout, List<GridListViewEntity> gridRowEntities) {

        // Captured by this row's click listener so a picker result lands in the tapped row.
        final List<MyRlEditText> editTexts = new ArrayList<MyRlEditText>();

        for (int i = 0; i < gridConfig.size(); i++) {

            GridConfig grid = gridConfig.get(i);

            // Every column starts at auth 0 and the three punch/handle columns get 1. All editors
            // have input disabled, so values only arrive through onActivityResult.
            grid.setAuth(0);

            if (isFirstRow) {
                // GridConfig objects are shared by all rows, so a new blank row clears the
                // defaults that earlier rows may have left on them.
                grid.setDefalult("");
            }

            if ("punchDate".equals(grid.getColName())
                    || "punchDetail".equals(grid.getColName())
                    || "handleDetail".equals(grid.getColName())) {

                grid.setAuth(1);
            }

            MyRlEditText ift = new MyRlEditText(context, grid, false);

            ift.disableInput();

            gridRowEntities.add(new GridListViewEntity(ift, grid));
            rowLayout.addView(ift);

            editTexts.add(ift);

        }

        if (clickable) {
            rowLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    LogManager.logError("选择了 查询用户打卡信息!!");

                    // Replaces the previous targets with this row's editors before the picker
                    // opens.
                    attendanceEditTexts.clear();
                    attendanceEditTexts.addAll(editTexts);

                    // The application singleton keeps a reference to this grid for the duration of
                    // the picker flow.
                    MyApplication.getInstance().setGridViewTwo(MyGridViewTwo.this);

                    Intent intent = new Intent(context, SelectAttendanceActivity.class);
                    // The result comes back with request code 22 and must be routed by the host to
                    // onActivityResult.
                    activity.startActivityForResult(intent, attendanceRequestCode);
                }
            });
        }
    }

    /**
     *
     * 生成加班面板
     *
     * @param config
     *
     * @param isFirstRow
     *
     * @param rowLayout
     *
     * @param gridRowEntities
     *
     * @param calcEntities
     *
     */
    private void buildOvertimeFields(List<GridConfig> config, boolean isFirstRow, LinearLayout rowLayout, final List<GridListViewEntity> gridRowEntities, final List<GridListViewEntity> calcEntities) {

        // Builds one overtime row from the shared config. Text columns can become numeric duration
        // inputs, dropdowns get overtime types from init data, and calendars are wired to
        // recompute the row's duration.
        for (int i = 0; i < config.size(); i++) {
            GridConfig gridC = config.get(i);
            // Auth and defaults are written on config objects shared by every row, so each branch
            // sets them again for the row being built.
            gridC.setAuth(this.fieldEntity.getAuth());

            if (isFirstRow) {
                gridC.setDefalult("");
            }

            String type = "" + gridC.getControlType();

            if (type.equals(ControlType.Hidden.getCode())) {// 隐藏控件

                gridC.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());

                MyRlEditText ift = new MyRlEditText(context, gridC, false);// 隐藏控件
                gridRowEntities.add(new GridListViewEntity(ift, gridC));
                rowLayout.addView(ift);

            } else if (type.equals(ControlType.TextBox.getCode()) || type.equals(ControlType.TextArea.getCode())) {// 文本框 多文本框
                boolean acount = false;
                // Marks the requested-amount column by its label; the flag goes to MyRlEditText.
                if (gridC.getColText().equals(amountLabel)) {// 申请数量
                    acount = true;
                }
                final MyRlEditText textBox = new MyRlEditText(context, gridC, acount);
                gridRowEntities.add(new GridListViewEntity(textBox, gridC));
                rowLayout.addView(textBox);

                // The apply-time column takes numbers only and joins the row's calc entities,
                // which the date views receive.
                if (applyTimeColumn.equals(gridC.getColName())) {// 加班时长
                    textBox.setNumericInput();
                    calcEntities.add(new GridListViewEntity(textBox, gridC));

                    // Loaded here so minOverTimeHours is current before the hint is built.
                    loadInitDataSettings();
                    if (textBox instanceof MyRlEditText && minOverTimeHours > 0) {
                        textBox.setHintText(getContext().getString(R.string.multiple_time, minOverTimeHours));
                    }

                }
            } else if (type.equals(ControlType.DropdownList.getCode())) {

                if (this.initDataMap != null) {
                    // Init data is keyed by the field type code as a string.
                    WFAppInitData initData = this.initDataMap.get("" + this.fieldEntity.getFieldType());
                    WFAppInitDataVacation wfAppInitDataVacation = (initData != null && initData.getItem2() != null) ? initData.getItem2() : null;
                    if (initData != null && initData.getItem2() != null) {

                        wfAppInitDataVacation = initData.getItem2();
                        dayHours = wfAppInitDataVacation.getDayHours();
                        wfAppInitDataVacation.getVacationList();
                        // 下拉框
                        if (rowCount > 0 && isOvertime && allowMultiRows) {
                            gridC.setAuth(WorkflowConstants.FieldVisibility.Show.getMode());
                            if (this.selectedValue != null && !TextUtils.isEmpty(this.selectedValue.getValue())) {
                                gridC.setDefalult(this.selectedValue.getValue());
                            }
                        }

                        // 加班类型初始化数据
                        List<WFDataSourceValue> values = this.filterDataSourceItems(wfAppInitDataVacation.getDataSourceItems(), ControlType.GridOvertime.getCode());

                        MySpinnerView spinnerView = new MySpinnerView(this.context, values, gridC.getColText(), gridC);
                        // Only the first row's dropdown reports selections. A preset default
                        // becomes selectedValue, so the add button works without a fresh pick.
                        if (rowCount == 0 && isOvertime && allowMultiRows) {
                            spinnerView.setInterfaceList(this.dataSourceListener);

                            final String dValue = gridC.getDefalult();
                            if (dValue != null && !"".equals(dValue)) {
                                WFDataSourceValue value = new WFDataSourceValue();
                                value.setText(dValue);
                                value.setValue(dValue);
                                this.selectedValue = value;
                            }
                        }
                        spinnerView.setDividers(false, true, false, 0, com.weldatix.newmobile.R.color.common_background_color, 0);

                        gridRowEntities.add(new GridListViewEntity(spinnerView, gridC));
                        rowLayout.addView(spinnerView);

                        // Registered so onDataSourceSelected can push later choices into it.
                        if (isOvertime && allowMultiRows) {
                            spinnerViews.add(spinnerView);
                        }

                    } else {

                        // Without vacation init data the dropdown is built with no items.
                        MySpinnerView spinnerView = new MySpinnerView(this.context, null, gridC.getColText(), gridC);
                        spinnerView.setDividers(false, true, false, 0, com.weldatix.newmobile.R.color.common_background_color, 0);

                        gridRowEntities.add(new GridListViewEntity(spinnerView, gridC));
                        rowLayout.addView(spinnerView);
                    }
                } else {

                    MySpinnerView spinnerView = new MySpinnerView(this.context, null, gridC.getColText(), gridC);
                    spinnerView.setDividers(false, true, false, 0, com.weldatix.newmobile.R.color.common_background_color, 0);

                    gridRowEntities.add(new GridListViewEntity(spinnerView, gridC));
                    rowLayout.addView(spinnerView);
                }
            } else if (type.equals(ControlType.Calendar.getCode())) {// 日历

                // 发薪周期数
                int payDay = 0;

                // Pay-period value for the date view; stays 0 when no vacation init data exists.
                if (this.initDataMap != null) {
                    WFAppInitData initData = this.initDataMap.get("" + this.fieldEntity.getFieldType());
                    WFAppInitDataVacation wfAppInitDataVacation = (initData != null && initData.getItem2() != null) ? initData.getItem2() : null;
                    if (wfAppInitDataVacation != null) {
                        payDay = wfAppInitDataVacation.getPayDay();
                    }
                }

                // The date view gets this row's calc entities and the global list of every row's
                // calc entities.
                final MyDateCustomView dateTime = new MyDateCustomView(context, gridC, calcEntities, MyApplication.getInstance().getGridListItems(), timeMillis, "" + fieldEntity.getFieldType(), payDay);

                gridRowEntities.add(new GridListViewEntity(dateTime, gridC));
                rowLayout.addView(dateTime);

                calcEntities.add(new GridListViewEntity(dateTime, gridC));

                dateTime.setInterfaceAssets(new DataSourceListener() {

                    @Override
                    public void select(WFDataSourceValue value) {

                    }

                    @Override
                    public void selectAt(WFDataSourceValue value, int selectedIndex) {

                    }

                    @Override
                    public void clear() {

                        // Called when the date changes; recomputes the row's apply-time from its
                        // begin and end dates.
                        MyGridViewTwo.this.updateDurations(gridRowEntities);
                    }
                });
            }
        }
    }

    /**
     *
     * 服务器端获取的默认值
     *
     */
    private void applyRowDefaults(JSONArray columns, JSONArray row) throws JSONException {

        // Writes one server-supplied row into the config defaults, which the next addGridRow call
        // then uses. With equal counts values are matched by position; otherwise incoming column
        // names, some renamed per type, are matched against column texts.
        if (columns.length() > 0 && row.length() > 0) {
            List<GridConfig> config = this.fieldEntity.getConfig().getGridConfig();

            if (config != null && config.size() > 0) {

                if (columns.length() == config.size()) {
                    for (int i = 0; i < config.size(); i++) {
                        GridConfig GridConfig = config.get(i);
                        // row.getString throws JSONException when the row is shorter, which ends
                        // getDefaultValue's loop.
                        GridConfig.setDefalult(row.getString(i));// 设置默认值
                    }
                } else {

                    String fieldType = "" + this.fieldEntity.getFieldType();

                    for (int j = 0; j < columns.length(); j++) {

                        String columnName = columns.getString(j);
                        String headerName = columnName;

                        // Server column names that differ from the on-screen labels are mapped to
                        // those labels before matching.
                        if (fieldType.equals(ControlType.GridOvertime.getCode())) {// 加班

                            if (columnName.equals("加班时长")) {
                                headerName = amountLabel;
                            }
                        } else if (fieldType.equals(ControlType.GridHoliday.getCode())) {// 请假

                            if (columnName.equals("申请时长")) {
                                headerName = amountLabel;
                            }
                        } else if (fieldType.equals(ControlType.GridTerminate.getCode())) {// 销假

                            if (columnName.equals("销假时长")) {
                                headerName = leaveDurationLabel;
                            }
                        } else if (fieldType.equals(ControlType.Legwork.getCode())) {// 外勤

                            if (columnName.equals("开始时间")) {
                                headerName = "开始日期";
                            }

                            if (columnName.equals("结束时间")) {
                                headerName = "结束日期";
                            }
                        }

                        // Every config column whose text matches gets the value. Unmatched columns
                        // keep whatever default the previous row left on the shared config.
                        for (int i = 0; i < config.size(); i++) {

                            if (config.get(i).getColText().equals(headerName)) {
                                config.get(i).setDefalult(row.getString(j));// 设置默认值
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     *
     * 新增行
     *
     * @param firstFlg
     *
     * @param isFirstRow
     *
     */
    private void addGridRow(final boolean firstFlg, final boolean isFirstRow) {

        // Inflates one row, fills it with controls by field type, registers it in gridRows and the
        // global calc list, and wires its delete icon. With an empty config nothing is added and
        // rowCount is unchanged.
        View gridView = LayoutInflater.from(this.context).inflate(R.layout.diygridlist, null);
        LinearLayout rowLayout = (LinearLayout) gridView.findViewById(R.id.lly_diylist);

        List<GridConfig> config = this.fieldEntity.getConfig().getGridConfig();

        final MyDivisionView division = new MyDivisionView(this.context);

        if (config != null && config.size() > 0) {

            // firstFlg suppresses the divider. A divider is also never placed above the very first
            // row.
            if (!firstFlg) {
                if (rowCount != 0) gridContainer.addView(division);
            }

            final List<GridListViewEntity> gridRowEntities = new ArrayList<GridListViewEntity>();

            final List<GridListViewEntity> calcEntities = new ArrayList<GridListViewEntity>();

            String fieldType = "" + this.fieldEntity.getFieldType();

            // Type flags are set before building, so the builders already see them for the first
            // row.
            if (fieldType.equals(ControlType.GridOvertime.getCode())) { // 加班
                isOvertime = true;
                buildOvertimeFields(config, isFirstRow, rowLayout, gridRowEntities, calcEntities);
            } else if (fieldType.equals(ControlType.GridTerminate.getCode())) { // 销假
                isTerminate = true;
                buildTerminateFields(config, isFirstRow, rowLayout, gridRowEntities, calcEntities);

            } else if (fieldType.equals(ControlType.GridHoliday.getCode())) { // 请假

                isHoliday = true;
                buildDefaultFields(config, isFirstRow, rowLayout, gridRowEntities, calcEntities);

            } else if (fieldType.equals(ControlType.ClockOn.getCode())) { // 考勤
                isClockOn = true;
                buildClockOnFields(config, isFirstRow, rowLayout, gridRowEntities);

            } else if (fieldType.equals(ControlType.Legwork.getCode())) { // 外勤

                buildLegworkFields(config, isFirstRow, rowLayout, gridRowEntities, calcEntities);

            } else {

                // 普通控件
                buildDefaultFields(config, isFirstRow, rowLayout, gridRowEntities, calcEntities);
            }

            gridRows.add(gridRowEntities);

            // New rows need their serial-number cells filled; existing ones are rewritten too.
            renumberRows();

            // Date views of other rows read this shared list, so the row's calc entities are added
            // here and removed on delete.
            MyApplication.getInstance().getGridListItems().add(calcEntities);

            ImageView deleteImage = (ImageView) gridView.findViewById(R.id.image_delete);

            if (clickable) {

                deleteImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View p1) {

                        // In multi-row leave-family grids the first row owns the type choice and
                        // cannot be removed.
                        if ((isTerminate || isHoliday || isOvertime) && gridRows.get(0) == gridRowEntities && allowMultiRows) {
                            //第一行不能删除
                            MyApplication.getInstance().showLongToast("第一个表格不能删除!");
                        } else {
                            // Removal undoes each registration made when the row was added.
                            // renumberRows keeps serials contiguous: deleting the second of three
                            // rows makes the old third show 2.
                            gridContainer.removeView(gridView);

                            gridContainer.removeView(division);

                            gridRows.remove(gridRowEntities);
                            renumberRows();
                            MyApplication.getInstance().getGridListItems().remove(calcEntities);
                            rowCount--;

                            if (isHoliday || isTerminate || isOvertime) {
                                // Once no rows remain, the stored type is dropped so a new first
                                // row starts fresh.
                                if (rowCount == 0 && allowMultiRows) {
                                    selectedValue = null;
                                }
                            }

                            // Sums are recalculated because the removed row's values no longer
                            // count.
                            if (sumViews != null && sumViews.size() > 0) {

                                for (int i = 0; i < sumViews.size(); i++) {
                                    MyCombinedView combinedView = sumViews.get(i);
                                    combinedView.recalculate();
                                }
                            }
                        }
                    }
                });
            }

            // Incremented after the controls are built, which is why builders test rowCount == 0
            // for the first row.
            rowCount++;
            gridContainer.addView(gridView);
        }

        // 更新合计
        if (isFirstRow) {
            if (sumViews != null && sumViews.size() > 0) {

                for (int i = 0; i < sumViews.size(); i++) {
                    MyCombinedView combinedView = sumViews.get(i);
                    combinedView.bindListeners();
                }
            }
        }

    }

    /**
     * Attached only to the first row's type dropdown; only select has an effect.
     */
    private DataSourceListener dataSourceListener = new DataSourceListener() {

        @Override
        public void select(WFDataSourceValue value) {

            MyGridViewTwo.this.onDataSourceSelected(value);
        }

        @Override
        public void selectAt(WFDataSourceValue value, int selectedIndex) {

        }

        @Override
        public void clear() {

        }
    };

    /**
     *
     * 选中值同步到所有类型下拉框
     *
     * @param value
     */
    public void onDataSourceSelected(WFDataSourceValue value) {

        // Stores the choice, then pushes its value into every registered type dropdown and into
        // calcView when that is set.
        this.selectedValue = value;

        if (spinnerViews != null && spinnerViews.size() > 0) {

            for (MySpinnerView spinnerView : spinnerViews) {
                if (spinnerView != null) {
                    spinnerView.setValue(value.getValue());
                }
            }
        }

        if (calcView != null) {
            calcView.setTextCalcValue(value.getValue());
        }
    }

    /**
     *
     * 判断同一天内的申请时长是否超过当天工作时长
     *
     * @return
     */
    private boolean checkDurationExceeded(List<GridListViewEntity> gridRowEntity) {

        // Warns when a row asks for more hours than one working day allows within a single day.
        // The last duration column scanned wins, and a non-numeric value leaves the earlier
        // figure. Example: dayHours 8, begin 09:00 and end 18:00 on the same date, duration 9, so
        // a toast is shown and true returned.
        String beginDate = null;
        String endDate = null;

        double durations = 0.0; // 请假时长...

        if (gridRowEntity != null && gridRowEntity.size() > 0) {

            for (GridListViewEntity entity : gridRowEntity) {
                if (applyTimeColumn.equals(entity.getGridconfig().getColName()) || amountColumn.equals(entity.getGridconfig().getColName())) {// 申请时间
                    try {
                        durations = Double.parseDouble(entity.getView().getValue());
                    } catch (Exception e) {

                    }
                } else if (beginDateColumn.equals(entity.getGridconfig().getColName())) {

                    beginDate = entity.getView().getSubmitVO().getControlDateValue();
                } else if (endDateColumn.equals(entity.getGridconfig().getColName())) {

                    endDate = entity.getView().getSubmitVO().getControlDateValue();
                }
            }
        }

        // Both dates must be non-empty. A zero dayHours (no init data) never triggers the warning.
        if (beginDate != null && !beginDate.equals("") && endDate != null && !endDate.equals("")) {
            Date beginDateTime = DateUtil.parseDate(beginDate, "yyyy-MM-dd HH:mm");
            Date endDateTime = DateUtil.parseDate(endDate, "yyyy-MM-dd HH:mm");
            // 同一天且超过当天工时
            if (DateUtil.isSameDay(beginDateTime, endDateTime) && dayHours > 0.0 && durations > dayHours) {
                MyApplication.getInstance().showLongToast("您的申请时长已大于当天工作时长，请确认是否正确！");
                return true;
            }
        }

        return false;
    }

    /**
     *
     * 计算新的可用时长
     *
     * @param value
     *
     * @return
     *
     */
    private double getVacationSurplus(String value) {

        // Linear search of holidayList for the type name; the first match's surplus wins. Returns
        // 0.0 when the list is null or empty or has no match.
        double surplus = 0.0;

        if (holidayList != null && holidayList.size() > 0) {
            for (WFAppInitDataVacation.WFAppInitDataVacationValue vaValue : holidayList) {
                if (vaValue.getVacationName().equals(value)) {
                    // 初始化数据 -- 可用时长
                    surplus = vaValue.getSurplus();
                    break;
                }
            }
        }

        return surplus;
    }

    /**
     *
     * 销假
     *
     * @param vo
     *
     */
    private void fillTerminateRows(WFFieldsSubmitVO vo) {
        // Builds the leave-cancellation submit rows. Columns 4 and 5 are computed from the
        // vacation figures and column 3, the others are read by position, and every column,
        // computed or not, needs a matching entity index.
        try {

            if (gridRows != null && gridRows.size() > 0) {
                rowItems = new String[gridRows.size()][rowHeaderNames.length];

                for (int i = 0; i < gridRows.size(); i++) {
                    List<GridListViewEntity> rowEntity = gridRows.get(i);

                    String[] row = new String[rowHeaderNames.length];

                    for (int j = 0; j < rowHeaderNames.length; j++) {

                        if (j < rowEntity.size()) {

                            // New available hours: the surplus for the type plus the cancelled
                            // hours. Example: surplus 16 and column 3 "4" give "20.0".
                            if (j == 4) {// 第五列 -- 新的可用时长
                                if (row[0] != null && row[3] != null) {
                                    // When row[3] does not parse as a number, "0" is sent.
                                    try {
                                        row[j] = (getVacationSurplus(row[0]) + Double.parseDouble(row[3])) + "";
                                    } catch (Exception e) {
                                        row[j] = "0";
                                    }
                                } else {
                                    row[j] = "0";
                                }
                                continue;
                            }

                            // Actual hours minus the cancelled hours. Example: actual 10 and
                            // column 3 "4" give "6.0".
                            if (j == 5) {// 第六列 -- 实际时长减去第四列
                                if (row[0] != null && row[3] != null) {
                                    try {
                                        row[j] = (getVacationActual(row[0]) - Double.parseDouble(row[3])) + "";
                                    } catch (Exception e) {
                                        row[j] = "0";
                                    }
                                } else {
                                    row[j] = "0";
                                }
                                continue;
                            }

                            FormField fromField = rowEntity.get(j).getView();
                            row[j] = fromField.getSubmitVO() != null ? fromField.getSubmitVO().getControlValueGrid() : "";
                        } else {
                            row[j] = "";
                        }
                    }

                    rowItems[i] = row;
                }
            } else {
                // With no rows an empty 0×0 array is sent.
                rowItems = new String[0][0];
            }

            vo.setRowItems(rowItems);

        } catch (Exception e) {

            // On any exception the trace is printed and setRowItems is never reached, so the VO
            // carries no rows.
            e.printStackTrace();
        }
    }

    /**
     *
     * 计算时长
     *
     * @param gridRowEntity
     *
     */
    private void updateDurations(List<GridListViewEntity> gridRowEntity) {

        // Sets the duration column to the whole hours between the begin and end dates. Dates are
        // picked up as the loop passes their columns, so they must come before the duration column
        // in the row. Example: 09:00 to 17:30 is 8.5 h, truncated to "8". A result of zero or less
        // clears the field.
        String beginDate = null;
        String endDate = null;

        if (gridRowEntity != null && gridRowEntity.size() > 0) {

            for (GridListViewEntity entity : gridRowEntity) {
                // applyTime计算
                if (applyTimeColumn.equals(entity.getGridconfig().getColName()) || amountColumn.equals(entity.getGridconfig().getColName())) {// 申请时间
                    if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate)) {
                        Date beginDateTime = DateUtil.parseDate(beginDate, "yyyy-MM-dd HH:mm");
                        Date endDateTime = DateUtil.parseDate(endDate, "yyyy-MM-dd HH:mm");
                        long durations = endDateTime.getTime() - beginDateTime.getTime();
                        int quartersDiff = (int) (durations / (60 * 60 * 1000));
                        if (quartersDiff > 0) {
                            entity.getView().setValue(quartersDiff + "");
                        } else {
                            entity.getView().setValue("");
                        }
                    }
                } else if (beginDateColumn.equals(entity.getGridconfig().getColName())) {
                    beginDate = entity.getView().getSubmitVO().getControlDateValue();
                } else if (endDateColumn.equals(entity.getGridconfig().getColName())) {
                    endDate = entity.getView().getSubmitVO().getControlDateValue();
                }
            }
        }
    }

    /**
     *
     * 生成销假面板
     *
     * @param config
     *
     * @param firstRow
     *
     * @param rowLayout
     *
     * @param gridRowEntities
     *
     * @param calcEntities
     *
     */
    private void buildTerminateFields(List<GridConfig> config, boolean firstRow, LinearLayout rowLayout, final List<GridListViewEntity> gridRowEntities, final List<GridListViewEntity> calcEntities) {

        // Builds one leave-cancellation row. A flow-number column is made mandatory, the amount
        // column becomes a numeric input checked against day hours, and the type dropdown follows
        // the first row's choice.
        for (int i = 0; i < config.size(); i++) {

            GridConfig grid = config.get(i);

            grid.setAuth(this.fieldEntity.getAuth());

            if (firstRow) {

                grid.setDefalult("");
            }

            String type = "" + grid.getControlType();

            // The column labelled 流程号 is made mandatory and built with the activity and the
            // flowLocked flag.
            if (grid.getColText().equals("流程号")) {// 销假流程

                grid.setMustInput(true);

                final MyRlEditText textBox = new MyRlEditText(this.context, grid, activity, flowLocked);

                gridRowEntities.add(new GridListViewEntity(textBox, grid));
                rowLayout.addView(textBox);

            } else if (type.equals(ControlType.Hidden.getCode())) {// 隐藏控件

                grid.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());

                MyRlEditText ift = new MyRlEditText(this.context, grid, false);// 隐藏控件
                gridRowEntities.add(new GridListViewEntity(ift, grid));
                rowLayout.addView(ift);

            } else if (type.equals(ControlType.TextBox.getCode()) || type.equals(ControlType.TextArea.getCode())) {// 文本框

                // Marks the cancellation-duration column by its label; the flag goes to
                // MyRlEditText.
                boolean overtime = false;
                if (grid.getColText().equals(leaveDurationLabel)) {
                    overtime = true;
                }

                final MyRlEditText textBox = new MyRlEditText(this.context, grid, overtime);

                gridRowEntities.add(new GridListViewEntity(textBox, grid));

                rowLayout.addView(textBox);

                // The amount column joins the calc entities and re-checks the day-hours limit on
                // each value change.
                if (amountColumn.equals(grid.getColName())) {

                    calcEntities.add(new GridListViewEntity(textBox, grid));

                    // Loaded before the hint and the ValueChangeListener so both receive the
                    // current minLeaveHours.
                    loadInitDataSettings();
                    if (textBox instanceof MyRlEditText && minLeaveHours > 0) {
                        textBox.setHintText(getContext().getString(R.string.multiple_time, minLeaveHours));
                    }

                    textBox.setNumericInput();

                    textBox.setListener(new ValueChangeListener(minLeaveHours) {
                        @Override
                        public void onValueChanged(String s) {
                            checkDurationExceeded(gridRowEntities);
                        }
                    });
                }
            } else if (type.equals(ControlType.DropdownList.getCode())) {

                if (this.initDataMap != null) {
                    WFAppInitData initData = this.initDataMap.get("" + this.fieldEntity.getFieldType());

                    // Without init data under the field type code, the entry under key "20" is
                    // used.
                    if (initData == null) {
                        initData = this.initDataMap.get("20");
                    }

                    WFAppInitDataVacation wfAppInitDataVacation = (initData != null && initData.getItem2() != null) ? initData.getItem2() : null;
                    if (wfAppInitDataVacation != null) {
                        wfAppInitDataVacation = initData.getItem2();
                        dayHours = wfAppInitDataVacation.getDayHours();
                        wfAppInitDataVacation.getVacationList();
                        // 下拉框

                        if (rowCount > 0 && isTerminate && allowMultiRows) {
                            grid.setAuth(WorkflowConstants.FieldVisibility.Show.getMode());
                            if (this.selectedValue != null && !TextUtils.isEmpty(this.selectedValue.getValue())) {
                                grid.setDefalult(this.selectedValue.getValue());
                            }
                        }
                        List<WFDataSourceValue> values = this.filterDataSourceItems(wfAppInitDataVacation.getDataSourceItems(), ControlType.GridTerminate.getCode());

                        MySpinnerView spinnerView = new MySpinnerView(this.context, values, grid.getColText(), grid);
                        // Only the first row reports selections; a preset default becomes
                        // selectedValue.
                        if (rowCount == 0 && isTerminate && allowMultiRows) {
                            spinnerView.setInterfaceList(this.dataSourceListener);

                            final String dValue = grid.getDefalult();
                            if (dValue != null && !"".equals(dValue)) {
                                WFDataSourceValue value = new WFDataSourceValue();
                                value.setText(dValue);
                                value.setValue(dValue);
                                this.selectedValue = value;
                            }
                        }

                        spinnerView.setDividers(false, true, false, 0, com.weldatix.newmobile.R.color.common_background_color, 0);

                        gridRowEntities.add(new GridListViewEntity(spinnerView, grid));
                        rowLayout.addView(spinnerView);

                        if (isTerminate && allowMultiRows) {
                            spinnerViews.add(spinnerView);
                        }
                    } else {

                        MySpinnerView spinnerView = new MySpinnerView(this.context, null, grid.getColText(), grid);
                        spinnerView.setDividers(false, true, false, 0, com.weldatix.newmobile.R.color.common_background_color, 0);

                        gridRowEntities.add(new GridListViewEntity(spinnerView, grid));
                        rowLayout.addView(spinnerView);

                    }

                } else {

                    MySpinnerView spinnerView = new MySpinnerView(this.context, null, grid.getColText(), grid);
                    spinnerView.setDividers(false, true, false, 0, com.weldatix.newmobile.R.color.common_background_color, 0);

                    gridRowEntities.add(new GridListViewEntity(spinnerView, grid));
                    rowLayout.addView(spinnerView);
                }
            } else if (type.equals(ControlType.Calendar.getCode())) {// 日历

                // 不用 payDay 字段
                final MyDateCustomView dateTime = new MyDateCustomView(this.context, grid, calcEntities, MyApplication.getInstance().getGridListItems(), timeMillis, "" + this.fieldEntity.getFieldType(), 0);

                // The date view gets payDay 0 here.
                gridRowEntities.add(new GridListViewEntity(dateTime, grid));
                rowLayout.addView(dateTime);

                calcEntities.add(new GridListViewEntity(dateTime, grid));

                dateTime.setInterfaceAssets(new DataSourceListener() {

                    @Override
                    public void select(WFDataSourceValue value) {

                    }

                    @Override
                    public void selectAt(WFDataSourceValue value, int selectedIndex) {

                    }

                    @Override
                    public void clear() {

                        // A date change here only re-checks the day-hours limit; the duration is
                        // not recomputed.
                        MyGridViewTwo.this.checkDurationExceeded(gridRowEntities);
                    }
                });
            }
        }
    }

    /**
     *
     * 休假
     *
     */
    private void fillHolidayRows(WFFieldsSubmitVO vo) {
        // Builds leave submit rows for configs that have an available-hours column: column 3 is
        // the surplus for the type in column 0, and the other cells are read by position.
        try {

            if (gridRows != null && gridRows.size() > 0) {
                rowItems = new String[gridRows.size()][rowHeaderNames.length];

                for (int i = 0; i < gridRows.size(); i++) {

                    List<GridListViewEntity> rowEntity = gridRows.get(i);

                    String[] row = new String[rowHeaderNames.length];

                    for (int j = 0; j < rowHeaderNames.length; j++) {

                        if (j < rowEntity.size()) {

                            // Column 0 has already been filled earlier in this loop; a null type
                            // gives "0".
                            if (j == 3) {// 第四列 -- 可用时长
                                if (row[0] != null) {
                                    row[j] = getVacationSurplus(row[0]) + "";//可用时长
                                } else {
                                    row[j] = "0";
                                }
                            } else {
                                FormField fromField = rowEntity.get(j).getView();
                                row[j] = fromField.getSubmitVO() != null ? fromField.getSubmitVO().getControlValueGrid() : "";
                            }
                        } else {
                            row[j] = "";
                        }
                    }

                    rowItems[i] = row;
                }
            } else {
                // With no rows an empty 0×0 array is sent.
                rowItems = new String[0][0];
            }

            vo.setRowItems(rowItems);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     *
     * 外勤
     *
     * @param config
     *
     * @param isFirstRow
     *
     * @param rowLayout
     *
     * @param gridRowEntities
     *
     * @param calcEntities
     */
    private void buildLegworkFields(List<GridConfig> config, boolean isFirstRow, LinearLayout rowLayout, final List<GridListViewEntity> gridRowEntities, final List<GridListViewEntity> calcEntities) {

        // Builds one field-work row. Only the Remark, UserId, rowIndex, BeginTime and EndTime
        // columns get controls; other config columns produce none, which is why fillDefaultRows
        // looks cells up by config.
        isLegwork = true;

        for (int i = 0; i < config.size(); i++) {

            GridConfig grid = config.get(i);

            // UserId and rowIndex get auth 0 and every other column 2. Both columns are
            // overwritten at submit anyway.
            if (grid.getColName().equals("UserId") || grid.getColName().equals("rowIndex")) {
                grid.setAuth(0);
            } else {
                grid.setAuth(2);
            }

            if (isFirstRow) {
                grid.setDefalult("");
            }

            if (grid.getColName().equals("Remark") || grid.getColName().equals("UserId") || grid.getColName().equals("rowIndex")) {// 备注
                boolean overtime = false;
                if (grid.getColText().equals(amountLabel)) {
                    overtime = true;
                }

                // Text columns here are set to the "unlimited" value type.
                grid.setValuetype("unlimited");

                final MyRlEditText textBox = new MyRlEditText(this.context, grid, overtime);

                gridRowEntities.add(new GridListViewEntity(textBox, grid));

                rowLayout.addView(textBox);

            } else if (grid.getColName().equals("BeginTime") || grid.getColName().equals("EndTime")) {// 外勤时间

                // Begin and end times use date views that are also added to the row's calc
                // entities.
                final MyDateCustomView dateCustomView = new MyDateCustomView(this.context, grid, calcEntities, MyApplication.getInstance().getGridListItems(), timeMillis, "" + this.fieldEntity.getFieldType(), 0);

                gridRowEntities.add(new GridListViewEntity(dateCustomView, grid));
                rowLayout.addView(dateCustomView);

                calcEntities.add(new GridListViewEntity(dateCustomView, grid));
            }
        }
    }

    /**
     *
     * 通用表格（含考勤、外勤）
     *
     * @param vo
     *
     */
    private void fillDefaultRows(WFFieldsSubmitVO vo) {

        // Builds submit rows for leave grids without an available-hours column, for clock-on,
        // field-work and generic grids. Cells are matched to headers through findColumnField, and
        // a few columns are filled from the row index or the login.
        try {

            if (gridRows != null && gridRows.size() > 0) {
                rowItems = new String[gridRows.size()][rowHeaderNames.length];

                for (int i = 0; i < gridRows.size(); i++) {
                    List<GridListViewEntity> rowEntity = gridRows.get(i);

                    String[] row = new String[rowHeaderNames.length];

                    for (int j = 0; j < rowHeaderNames.length; j++) {
                        // Header j is paired with the entity built from config column j. A column
                        // that produced no view is sent as "".
                        FormField fromField = findColumnField(rowEntity, j);
                        if (fromField != null) {

                            // Clock-on column 4 and field-work column 1 carry the 1-based row
                            // number; field-work column 0 carries getPassport. These overrides
                            // apply only when the column has a control.
                            if (isClockOn && j == 4) {// 考勤

                                row[j] = (i + 1) + ""; // 排序号

                            } else if (isLegwork && j == 1) {// 外勤
                                row[j] = (i + 1) + ""; // 排序号
                            } else if (isLegwork && j == 0) {// 外勤
                                row[j] = MyApplication.getInstance().getPassport(); // UserId
                            } else {
                                row[j] = fromField.getSubmitVO() != null ? fromField.getSubmitVO().getControlValueGrid() : "";
                            }
                        } else {
                            row[j] = "";
                        }
                    }

                    rowItems[i] = row;
                }
            } else {
                // With no rows an empty 0×0 array is sent.
                rowItems = new String[0][0];
            }

            vo.setRowItems(rowItems);

        } catch (Exception e) {

            // On any exception the trace is printed and setRowItems is never reached, so the VO
            // carries no rows.
            e.printStackTrace();
        }
    }

    /**
     *
     * 生成默认面板（请假及普通表格）
     *
     * @param config
     *
     * @param isFirstRow
     *
     * @param rowLayout
     *
     * @param gridRowEntities
     */
    private void buildDefaultFields(List<GridConfig> config, boolean isFirstRow, LinearLayout rowLayout, final List<GridListViewEntity> gridRowEntities, final List<GridListViewEntity> calcEntities) {

        // Builds a leave or generic row. It also links the available-hours and apply-time columns,
        // whichever comes second in the config, so editing either the type or the amount refreshes
        // available hours. If several auto-calculate columns exist, only the last one built
        // receives the row's entities.
        MyAutoCalculateView calcView = null;

        for (int i = 0; i < config.size(); i++) {
            GridConfig grid = config.get(i);
            grid.setAuth(this.fieldEntity.getAuth());

            if (isFirstRow) {
                grid.setDefalult("");
            }

            String type = "" + grid.getControlType();

            if (type.equals(ControlType.Hidden.getCode())) {// 隐藏控件

                boolean isApplyTime = false;

                // The available-hours column is switched to Show so its value is present for the
                // calculation; other hidden columns are hidden.
                if (availableColumn.equals(grid.getColName())) {// 可用时长
                    grid.setAuth(WorkflowConstants.FieldVisibility.Show.getMode()); // 设置成显示 因为要运算时候要使用
                    isApplyTime = true;
                } else {
                    grid.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
                }

                final MyRlEditText ift = new MyRlEditText(this.context, grid, false);// 隐藏控件
                GridListViewEntity gridListViewEntity = new GridListViewEntity(ift, grid);
                // Each hidden editor is recorded on its entity, so an apply-time column built
                // later can find the available-hours editor through it.
                gridListViewEntity.setMyRlEditText_KYSL(ift);

                gridRowEntities.add(gridListViewEntity);

                rowLayout.addView(ift);

                // Only columns built so far are searched, so this branch links only when the
                // apply-time column comes before the available-hours column.
                if (isApplyTime) {

                    for (final GridListViewEntity entity : gridRowEntities) {

                        // Refreshes minLeaveHours before it is used for the hint and listener
                        // below.
                        loadInitDataSettings();

                        if (applyTimeColumn.equals(entity.getGridconfig().getColName())) {// 申请时间

                            if (gridRowEntities.size() > 0 && gridRowEntities.get(0).getView() != null) {
                                // The first column holds the type; changing it recomputes
                                // available hours for this row.
                                gridRowEntities.get(0).getView().setListener(new TextWatcher() {

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {// 可用时长 -= 申请时长

                                        updateRemainingHours(entity, gridRowEntities, ift);
                                    }
                                });
                            }

                            FormField applyField = entity.getView();

                            if (applyField instanceof MyRlEditText && minLeaveHours > 0) {
                                ((MyRlEditText) applyField).setHintText(getContext().getString(R.string.multiple_time, minLeaveHours));
                            }

                            // Changing the amount recomputes available hours and re-checks the
                            // day-hours limit.
                            applyField.setListener(new ValueChangeListener(minLeaveHours) {
                                @Override
                                public void onValueChanged(String s) {
                                    updateRemainingHours(entity, gridRowEntities, ift);
                                    checkDurationExceeded(gridRowEntities);
                                }
                            });

                            break;
                        }
                    }
                }
            } else if (type.equals(ControlType.AutoSerialNumber.getCode()) || grid.getColType().equals("AutoIndex")) {// 自动编号//自动顺序号

                grid.setAuth(WorkflowConstants.FieldVisibility.Show.getMode()); // 设置为显示

                final MyRlEditText textBox = new MyRlEditText(this.context, grid, false);

                // The three-argument entity records this editor as the one renumberRows writes the
                // row number into.
                GridListViewEntity gridListViewEntity = new GridListViewEntity(textBox, grid, textBox);

                gridRowEntities.add(gridListViewEntity);

                rowLayout.addView(textBox);

            } else if (type.equals(ControlType.TextBox.getCode()) || type.equals(ControlType.TextArea.getCode())) {// 文本框，多文本框

                boolean overtime = false;
                if (grid.getColText().equals(amountLabel)) {
                    overtime = true;
                }

                final MyRlEditText textBox = new MyRlEditText(this.context, grid, overtime);

                final GridListViewEntity gridListViewEntity = new GridListViewEntity(textBox, grid);

                gridRowEntities.add(gridListViewEntity);
                rowLayout.addView(textBox);

                // Mirror of the hidden-column branch for when the available-hours column comes
                // before the apply-time column.
                if (applyTimeColumn.equals(grid.getColName())) {// 申请时间

                    textBox.setNumericInput();
                    calcEntities.add(new GridListViewEntity(textBox, grid));

                    for (final GridListViewEntity entity : gridRowEntities) {
                        if (availableColumn.equals(entity.getGridconfig().getColName())) {// 可用时长

                            if (gridRowEntities.size() > 0 && gridRowEntities.get(0).getView() != null) {
                                // Changing the type in the first column recomputes available hours
                                // using this amount field.
                                gridRowEntities.get(0).getView().setListener(new TextWatcher() {

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {// 可用时长 -= 申请时长

                                        if (entity.getMyRlEditText_KYSL() != null) {
                                            updateRemainingHours(gridListViewEntity, gridRowEntities, entity.getMyRlEditText_KYSL());
                                        }
                                    }
                                });
                            }

                            // Changing the amount recomputes available hours and re-checks the
                            // day-hours limit.
                            textBox.setListener(new TextWatcher() {

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {// 可用时长 -= 申请时长

                                    if (entity.getMyRlEditText_KYSL() != null) {
                                        updateRemainingHours(gridListViewEntity, gridRowEntities, entity.getMyRlEditText_KYSL());
                                        checkDurationExceeded(gridRowEntities);   //验证申请时长
                                    }
                                }
                            });
                            break;
                        }
                    }
                }
            } else if (type.equals(ControlType.DropdownList.getCode())) {// 下拉框

                // A dropdown with no data source gets no control at all.
                if (grid.getDataSource() != null) {

                    // 请假的下拉框数据源
                    if (this.fieldType.equals(ControlType.GridHoliday.getCode()) && this.initDataMap != null) {

                        // Leave grids take their types from the GridHoliday init data instead of
                        // the field's data source; without that data no control is built.
                        WFAppInitData initData = this.initDataMap.get(ControlType.GridHoliday.getCode());
                        WFAppInitDataVacation wfAppInitDataVacation = initData != null && initData.getItem2() != null ? initData.getItem2() : null;

                        if (wfAppInitDataVacation != null) {

                            wfAppInitDataVacation = initData.getItem2();
                            dayHours = wfAppInitDataVacation.getDayHours();
                            wfAppInitDataVacation.getVacationList();

                            List<WFDataSourceValue> values = this.filterDataSourceItems(wfAppInitDataVacation.getDataSourceItems(), ControlType.GridHoliday.getCode());

                            // Rows after the first are switched to the Show mode and preset to the
                            // first row's type.
                            if (rowCount > 0 && isHoliday && allowMultiRows) {
                                grid.setAuth(WorkflowConstants.FieldVisibility.Show.getMode());
                                if (this.selectedValue != null && !TextUtils.isEmpty(this.selectedValue.getValue())) {
                                    grid.setDefalult(this.selectedValue.getValue());
                                }
                            }

                            final MySpinnerView spinnerView = new MySpinnerView(this.context, values, grid.getColText(), grid);

                            // Only the first row reports selections; a preset default becomes
                            // selectedValue.
                            if (rowCount == 0 && isHoliday && allowMultiRows) {
                                spinnerView.setInterfaceList(this.dataSourceListener);

                                final String dValue = grid.getDefalult();

                                if (dValue != null && !"".equals(dValue)) {
                                    WFDataSourceValue value = new WFDataSourceValue();
                                    value.setText(dValue);
                                    value.setValue(dValue);
                                    this.selectedValue = value;
                                }
                            }

                            spinnerView.setDividers(false, true, false, 0, com.weldatix.newmobile.R.color.common_background_color, 0);

                            gridRowEntities.add(new GridListViewEntity(spinnerView, grid));
                            rowLayout.addView(spinnerView);

                            if (isHoliday && allowMultiRows) {
                                spinnerViews.add(spinnerView);
                            }
                        }

                    } else if (this.dataSources != null && this.dataSources.get(grid.getDataSource()) != null) {
                        WFDataSource dataSource = this.dataSources.get(grid.getDataSource());

                        if (dataSource != null) {
                            List<WFDataSourceValue> values = dataSource.getItem3();

                            // A data source with no values gives no control for this column.
                            if (values != null && values.size() > 0) {

                                MySpinnerView spinnerView = new MySpinnerView(this.context, values, grid.getColText(), grid);
                                spinnerView.setDividers(false, true, false, 0, com.weldatix.newmobile.R.color.common_background_color, 0);

                                gridRowEntities.add(new GridListViewEntity(spinnerView, grid));
                                rowLayout.addView(spinnerView);
                            }
                        }
                    } else {// 没有数据源

                        MySpinnerView spinnerView = new MySpinnerView(this.context, null, grid.getColText(), grid);
                        spinnerView.setDividers(false, true, false, 0, com.weldatix.newmobile.R.color.common_background_color, 0);

                        gridRowEntities.add(new GridListViewEntity(spinnerView, grid));
                        rowLayout.addView(spinnerView);

                    }
                }
            } else if (type.equals(ControlType.Radio.getCode())) {// 单选框

                // Single choice uses the same spinner as a dropdown; a data source with no values
                // gives no control.
                if (grid.getDataSource() != null && this.dataSources != null && this.dataSources.get(grid.getDataSource()) != null) {
                    WFDataSource dataSource = this.dataSources.get((grid.getDataSource()));
                    if (dataSource != null) {
                        List<WFDataSourceValue> values = dataSource.getItem3();
                        if (values != null && values.size() > 0) {

                            MySpinnerView spinnerView = new MySpinnerView(this.context, values, grid.getColText(), grid);
                            spinnerView.setDividers(false, true, false, 0, com.weldatix.newmobile.R.color.common_background_color, 0);

                            gridRowEntities.add(new GridListViewEntity(spinnerView, grid));
                            rowLayout.addView(spinnerView);
                        }
                    }
                } else {

                    MySpinnerView spinnerView = new MySpinnerView(this.context, null, grid.getColText(), grid);
                    spinnerView.setDividers(false, true, false, 0, com.weldatix.newmobile.R.color.common_background_color, 0);

                    gridRowEntities.add(new GridListViewEntity(spinnerView, grid));
                    rowLayout.addView(spinnerView);
                }
            } else if (type.equals(ControlType.CheckBox.getCode())) {// 多选框

                MyMultiSelectView multiSelectView = new MyMultiSelectView(this.context, grid, this.dataSources, false);

                multiSelectView.setDividerStyle(false, true, false, 0, com.weldatix.newmobile.R.color.common_background_color, 0);

                gridRowEntities.add(new GridListViewEntity(multiSelectView, grid));
                rowLayout.addView(multiSelectView);

            } else if (type.equals(ControlType.UserKey.getCode())) {// 人员选择

                MySelectContactsOrDepartmentView sdv = new MySelectContactsOrDepartmentView(grid, this.context, activity);
                sdv.setDividers(false, false, true, 0, 0, 0);
                gridRowEntities.add(new GridListViewEntity(sdv, grid));
                rowLayout.addView(sdv);

            } else if (type.equals(ControlType.DepartmentKey.getCode())) {// 部门选择控件

                MySelectContactsOrDepartmentView sdv = new MySelectContactsOrDepartmentView(grid, this.context, activity);
                sdv.setDividers(false, false, true, 0, 0, 0);
                gridRowEntities.add(new GridListViewEntity(sdv, grid));
                rowLayout.addView(sdv);
            } else if (type.equals(ControlType.Calendar.getCode())) {// 日历

                // Only leave grids wire dates to duration calculation; other grids get a plain
                // date view.
                if (this.isHoliday) {

                    // 发薪周期数
                    int payDay = 0;

                    if (this.fieldType.equals(ControlType.GridHoliday.getCode()) && this.initDataMap != null) {
                        WFAppInitData initData = this.initDataMap.get(ControlType.GridHoliday.getCode());
                        WFAppInitDataVacation wfAppInitDataVacation = (initData != null && initData.getItem2() != null) ? initData.getItem2() : null;
                        if (wfAppInitDataVacation != null) {
                            payDay = wfAppInitDataVacation.getPayDay();
                        }
                    }

                    final MyDateCustomView dateCustomView = new MyDateCustomView(this.context, grid, calcEntities, MyApplication.getInstance().getGridListItems(), timeMillis, "" + this.fieldEntity.getFieldType(), payDay);

                    dateCustomView.setInterfaceAssets(new DataSourceListener() {

                        @Override
                        public void select(WFDataSourceValue value) {

                        }

                        @Override
                        public void selectAt(WFDataSourceValue value, int selectedIndex) {

                        }

                        @Override
                        public void clear() { // 日期改变后重新计算时长

                            LogManager.logError("Calendar -- 请假控件,选择了日期!");
                            // A date change recomputes the duration first, so the day-hours check
                            // sees the new value.
                            MyGridViewTwo.this.updateDurations(gridRowEntities);
                            MyGridViewTwo.this.checkDurationExceeded(gridRowEntities);   //验证申请时长
                        }
                    });

                    gridRowEntities.add(new GridListViewEntity(dateCustomView, grid));
                    rowLayout.addView(dateCustomView);

                    calcEntities.add(new GridListViewEntity(dateCustomView, grid));

                } else {
                    final MyDateCustomView dateCustomView = new MyDateCustomView(this.context, grid);

                    gridRowEntities.add(new GridListViewEntity(dateCustomView, grid));
                    rowLayout.addView(dateCustomView);
                }

            } else if (type.equals(ControlType.AutoCalculate.getCode()) || grid.getColType().equals("AutoCalculate")) {

                // Kept in a local so that after the loop it can receive the whole row, including
                // columns built after it.
                calcView = new MyAutoCalculateView(this.context, grid);

                calcView.setDividerStyle(false, true, false, 0, com.weldatix.newmobile.R.color.common_background_color, 0);

                gridRowEntities.add(new GridListViewEntity(calcView, grid));
                rowLayout.addView(calcView);

            } else if (type.equals(ControlType.SubSet.getCode())) {// 多选下拉框

                // Multi-select dropdown; a data source with no values gives no control, while no
                // data source gives an empty one.
                if (grid.getDataSource() != null && this.dataSources != null && this.dataSources.get(grid.getDataSource()) != null) {
                    WFDataSource dataSource = this.dataSources.get(grid.getDataSource());
                    if (dataSource != null) {

                        List<WFDataSourceValue> values = dataSource.getItem3();

                        if (values != null && values.size() > 0) {

                            MySpinnersView spinnersView = new MySpinnersView(this.context, values, grid.getColText(), grid);

                            spinnersView.setDividerVisibility(false, true, false, 0, com.weldatix.newmobile.R.color.common_background_color, 0);

                            gridRowEntities.add(new GridListViewEntity(spinnersView, grid));
                            rowLayout.addView(spinnersView);
                        }
                    }

                } else {

                    MySpinnersView spinnersView = new MySpinnersView(this.context, null, grid.getColText(), grid);
                    spinnersView.setDividerVisibility(false, true, false, 0, com.weldatix.newmobile.R.color.common_background_color, 0);
                    gridRowEntities.add(new GridListViewEntity(spinnersView, grid));

                    rowLayout.addView(spinnersView);
                }
            }
        }

        // Runs after every column is built, so the auto-calculated view sees the complete row.
        if (calcView != null) {
            calcView.setInitData(gridRowEntities);
        }
    }

    /**
     * 初始化合计字段Views
     */
    private void initSumFields() {

        // Builds one MyCombinedView per configured sum field over the live gridRows list and
        // registers it with fieldsHandler. With no sum fields the sum area is hidden and sumList
        // and sumViews stay null.
        if (this.fieldEntity.getSumFields() != null && this.fieldEntity.getSumFields().size() > 0) {

            sumList = new LinkedList<FormField>();

            this.sumContainer.setVisibility(View.VISIBLE);

            for (int i = 0; i < this.fieldEntity.getSumFields().size(); i++) {

                WFFieldsEntity field = this.fieldEntity.getSumFields().get(i);

                if (field == null) {
                    continue;
                }

                MyCombinedView myCombinedView;

                // Parameter sum fields are hidden unless the field type is 16; the others inherit
                // the grid's auth.
                if (field.getFieldType() != 16 && field.isIsParam()) {
                    // 合计字段设为隐藏
                    field.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
                    myCombinedView = new MyCombinedView(this.context, field, gridRows);
                } else {
                    field.setAuth(this.fieldEntity.getAuth());
                    myCombinedView = new MyCombinedView(this.context, field, gridRows);
                }

                // Divider style is chosen by position: a lone sum field gets the first-item style,
                // because index 0 is tested first.
                if (i == 0) {
                    myCombinedView.setDividerStyle(true, true, false, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
                } else if (i == this.fieldEntity.getSumFields().size() - 1) {
                    myCombinedView.setDividerStyle(false, false, true, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
                } else {
                    myCombinedView.setDividerStyle(false, true, false, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
                }

                this.sumContainer.addView(myCombinedView);
                this.sumList.add(myCombinedView);

                // fieldsHandler is given each sum view together with its field.
                if (this.fieldsHandler != null) {
                    this.fieldsHandler.fillField(myCombinedView, field);
                }

                // 初始化合计
                if (this.sumViews != null) {
                    // addGridRow and delete use this list to rebind and recalculate sums.
                    this.sumViews.add(myCombinedView);
                } else {
                    this.sumViews = new ArrayList<MyCombinedView>();
                    this.sumViews.add(myCombinedView);
                }
            }
        } else {
            this.sumContainer.setVisibility(View.GONE);
        }
    }

    /**
     *
     * 初始化Views
     *
     */
    private void initViews() {

        // Clears the global calc list, dropping entries left by other grids, before this grid's
        // rows add theirs.
        MyApplication.getInstance().getGridListItems().clear();

        this.titleView = (TextView) findViewById(R.id.text_title);

        if (this.fieldEntity != null) {
            this.titleView.setText(this.fieldEntity.getFieldName());
        }

        // 表格内容
        this.gridContainer = (LinearLayout) findViewById(R.id.lly_grid_list);

        // '添加一表' 按钮
        this.addButton = (RelativeLayout) findViewById(R.id.rel_addtm);

        this.sumContainer = (LinearLayout) findViewById(R.id.lly_grid_list_hj);

        // Relies on applyFieldAuth having run; otherwise clickable is still false and the add
        // button never gets a listener.
        if (clickable) {

            this.addButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A second leave-family row is allowed only after a type is chosen, because
                    // later rows copy that choice.
                    if ((isTerminate || isHoliday || isOvertime) && rowCount > 0 && allowMultiRows) {
                        if (selectedValue == null || selectedValue.getValue() == null || selectedValue.getValue().equals("")) {
                            MyApplication.getInstance().showLongToast("请先选择假期类型!");
                            return;
                        }
                    }

                    // Button rows pass isFirstRow true, so config defaults are cleared and sums
                    // are rebound.
                    addGridRow(false, true);
                }
            });
        }
    }

    /**
     * Header names follow config order, one per column.
     */
    private void initRowHeaders() {
        List<GridConfig> gridConfig = this.fieldEntity.getConfig().getGridConfig();

        // Kept from the first call; later calls do nothing.
        if (gridConfig != null && gridConfig.size() > 0 && rowHeaderNames == null) {
            rowHeaderNames = new String[gridConfig.size()];

            for (int i = 0; i < gridConfig.size(); i++) {
                GridConfig field = gridConfig.get(i);
                rowHeaderNames[i] = field.getColText();
            }
        }
    }

    /**
     *
     * 加载默认值
     *
     */
    private void getDefaultValue() {
        // Builds one row per server row, applying its defaults just before that row is built. A
        // missing or blank default builds one row with the current config defaults.
        if (this.gridDefault != null && this.gridDefault.trim().length() > 0) {
            try {
                JSONObject json = new JSONObject(this.gridDefault);

                // A missing "Headers" array throws, so no rows are built at all.
                json.getJSONArray("Headers");
                JSONArray columns = json.getJSONArray("Columns");
                JSONArray rows = json.getJSONArray("Rows");

                if (rows.length() > 0) {
                    for (int i = 0; i < rows.length(); i++) {

                        applyRowDefaults(columns, rows.getJSONArray(i));

                        // Only the first default row suppresses the leading divider.
                        if (i == 0) {
                            this.addGridRow(true, false);
                        } else {
                            this.addGridRow(false, false);
                        }
                    }
                } else {
                    addGridRow(true, false);
                }
            } catch (JSONException e) {

                // Rows built before a JSON error stay on screen; if parsing fails before the loop,
                // the grid has no rows.
                e.printStackTrace();
            }

        } else {
            addGridRow(true, false);
        }
    }

    /**
     * Matches by reference against the config object for that column, since builders store that
     * same object in each entity. Returns null when the column produced no control.
     */
    private FormField findColumnField(List<GridListViewEntity> rowEntity, int column) {
        GridConfig columnConfig = this.fieldEntity.getConfig().getGridConfig().get(column);
        for (GridListViewEntity entity : rowEntity) {
            if (entity != null && entity.getGridconfig() == columnConfig) {
                return entity.getView();
            }
        }
        return null;
    }

    /**
     * Writes the 1-based row number into each row's serial editor; called after every add and
     * delete.
     */
    private void renumberRows() {
        if (gridRows.size() <= 0) return;

        for (int i = 0; i < gridRows.size(); i++) {
            List<GridListViewEntity> listEntities = gridRows.get(i);

            if (listEntities == null || listEntities.size() <= 0) continue;

            for (GridListViewEntity entity : listEntities) {

                // Skips entities without a serial editor; only auto-serial columns set one here.
                if (entity == null || entity.getMyRlEditText() == null) continue;

                entity.getMyRlEditText().setValue((i + 1) + "");
            }
        }
    }

    /**
     * Grid cells get their own listeners; a listener for the whole grid is ignored.
     */
    @Override
    public void setListener(TextWatcher listener) {

    }

    /**
     * When editable, returns the first failing child validation in row-major order; otherwise it
     * always passes.
     */
    @Override
    public ValidationEntity getValidation() {
        ValidationEntity validationEntity = new ValidationEntity();
        if (editable) {
            for (int i = 0; i < gridRows.size(); i++) {
                for (int j = 0; j < gridRows.get(i).size(); j++) {
                    if (gridRows.get(i).get(j).getView() != null) {
                        ValidationEntity fieldValidation = gridRows.get(i).get(j).getView().getValidation();
                        if (fieldValidation != null && !fieldValidation.isSpecification()) {
                            return fieldValidation;
                        }
                    }
                }
            }
            validationEntity.setSpecification(true);
        } else {
            validationEntity.setSpecification(true);
        }

        return validationEntity;
    }

    /**
     * The grid has no single value; its content travels as rows in getSubmitVO.
     */
    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String value) {

    }

    /**
     * Must be forwarded by the host after the attendance picker set up in buildClockOnFields. It
     * fills the tapped clock-on row from the returned AttendanceEntity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case attendanceRequestCode://考勤
                if (resultCode == Activity.RESULT_OK) {
                    // 考勤
                    AttendanceEntity attendanceEntity = (AttendanceEntity) data.getSerializableExtra("result_data");

                    // Expects exactly eight editors, i.e. an eight-column clock-on config;
                    // otherwise the result is dropped.
                    if (attendanceEntity == null || attendanceEditTexts == null || attendanceEditTexts.size() != 8) {
                        return;
                    }

                    String date = "";

                    try {
                        date = attendanceEntity.getScheduleDate();
                        // Schedule date reduced to day precision for the punch-date cell; a parse
                        // failure leaves it empty.
                        date = DateUtil.formatDate(DateUtil.parseDate(date, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
                    } catch (Exception e) {
                        e.getMessage();
                        date = "";
                    }

                    attendanceEditTexts.get(0).setEditText(attendanceEntity.getUserId());// 用户
                    attendanceEditTexts.get(1).setEditText(attendanceEntity.getScheduleDate());// 引用排班
                    attendanceEditTexts.get(2).setEditText(attendanceEntity.getPeriodIndex() + "");// 时间段序号
                    attendanceEditTexts.get(3).setEditText(attendanceEntity.getPunchType() + "");// 打卡类型
                    // Index 4 is skipped because fillDefaultRows fills that column with the row
                    // number at submit.
                    attendanceEditTexts.get(5).setEditText(date);// 打卡日期
                    attendanceEditTexts.get(6).setEditText(attendanceEntity.getPunchDetail());// 打卡详情
                    attendanceEditTexts.get(7).setEditText("补卡");// 处理详情
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the common control data, then the rows, using the fill method for the field type.
     * Headers are attached only for overtime, leave-cancellation and leave grids.
     */
    @Override
    public WFFieldsSubmitVO getSubmitVO() {
        WFFieldsSubmitVO vo = new WFFieldsSubmitVO();

        if (this.fieldEntity != null) {
            vo.setControlID(this.fieldEntity.getFieldID());
            vo.setControlName(this.fieldEntity.getFieldName());
            vo.setControlType(this.fieldEntity.getFieldType());
            vo.setControlValue("");
        }

        vo.setRowHeader(rowHeaderNames);

        // The single header tells the receiver that amounts are in hours.
        HeaderEntity headerEntity = new HeaderEntity();
        headerEntity.setKey("Unit");
        headerEntity.setValue("Hour");
        headerEntity.setDesc("假期单位");

        // The headers list is reused across calls, so it is cleared first.
        headers.clear();
        headers.add(headerEntity);

        String fieldType = "" + this.fieldEntity.getFieldType();

        if (fieldType.equals(ControlType.GridOvertime.getCode())) {
            fillOvertimeRows(vo);
            vo.setHeaders(headers);
        } else if (fieldType.equals(ControlType.GridTerminate.getCode())) {
            fillTerminateRows(vo);
            vo.setHeaders(headers);
        } else if (fieldType.equals(ControlType.GridHoliday.getCode())) {

            if (rowHeaderNames != null) {

                // Leave configs with an available-hours column use the surplus-aware fill; others
                // use the generic one. Null header names leave the VO without rows or headers.
                boolean isLease = false;

                for (String headerName : rowHeaderNames) {
                    if (headerName.equals(availableLabel)) {// 含可用列
                        isLease = true;
                        break;
                    }
                }

                if (isLease) {
                    fillHolidayRows(vo);
                    vo.setHeaders(headers);
                } else {
                    fillDefaultRows(vo);
                    vo.setHeaders(headers);
                }
            }
        } else {

            // Clock-on, field-work and generic grids send rows without headers.
            fillDefaultRows(vo);
        }

        return vo;
    }

    /**
     * Hides only the title text; the rows stay visible.
     */
    public void hideTitle() {
        if (this.titleView != null) {
            this.titleView.setVisibility(View.GONE);
        }
    }

    /**
     *
     * 获取一些配置
     *
     */
    public void loadInitDataSettings() {

        // Reads both minimum durations from the init data for this field type; without such data
        // the previous values (initially 0) remain.
        if (this.initDataMap != null) {
            WFAppInitData initData = this.initDataMap.get("" + this.fieldEntity.getFieldType());
            if (initData != null && initData.getItem2() != null) {

                WFAppInitDataVacation wfAppInitDataVacation = initData.getItem2();

                minOverTimeHours = wfAppInitDataVacation.overTimeMinHours;
                minLeaveHours = wfAppInitDataVacation.leaveMinHours;
            }
        }
    }


    /**
     * Null when no sum fields are configured.
     */
    public List<FormField> getSumList() {
        return sumList;
    }

    /**
     * Supplies the per-type surplus and actual hours used by the available-hours calculation and
     * the submit fill methods.
     */
    public void setHolidayListData(List<WFAppInitDataVacation.WFAppInitDataVacationValue> holidayList) {
        this.holidayList = holidayList;
    }
}
