/*
 * Builds a multi-row form grid from the field's column configs and flattens it into a submit
 * object. The constructors run applyAuth, bindViews, initHeaderNames, getDefaultValue and
 * addSumFields in that order. Each row is built by addGridRow, which picks a column builder from
 * the field type and records the row's views in rowEntities and in an application-wide list.
 * getSubmitVO picks a fill method by field type to turn those views into a String[][] of row
 * values, adding balance figures looked up in the list given to setHolidayListData. Punch rows
 * pick an attendance record through an activity whose result the host passes to onActivityResult.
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
import com.weldatix.mobile.common.base.WFCallbacks;
import com.weldatix.mobile.common.constant.WorkflowConstants.ControlType;
import com.weldatix.mobile.common.constant.WorkflowConstants.FieldVisibility;
import com.weldatix.mobile.entity.AttendanceEntity;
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
import com.weldatix.newmobile.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGridView extends RelativeLayout implements FormField {
    /**
     * Request code used when a punch row starts the attendance picker; onActivityResult acts only
     * on results carrying this code.
     */
    private final int REQUEST_SELECT_ATTENDANCE = 22;
    private LinearLayout gridContainer;

    /**申请数量*/
    private String applyCountColText = "申请数量";
    /**本次销假时长*/
    private String leaveDurationColText = "本次销假时长";
    /**可用控制*/
    private String availableControlColText = "可用控制";
    /**
     * Column name of the requested duration. updateOverLimitStatus finds this column in each row
     * and sums its numeric values for rows with the same first-column value.
     */
    private String applyTimeColName = "col_4_applytime";
    /**
     * Title view, set from the field name in bindViews and hidden by hideTitle.
     */
    private TextView titleView;

    /**当前选择考勤记录的那一行的视图*/
    private List<MyRlEditText> punchEntities = new ArrayList<MyRlEditText>();
    /**存放中间的多行集合*/
    private List<List<GridListViewEntity>> rowEntities = new ArrayList<List<GridListViewEntity>>();
    /**保存所有行  视图*/
    private List<List<MyRlEditText>> rowViewsList = new ArrayList<List<MyRlEditText>>();
    /**
     * Plus button below the rows. It only gets a click handler when canAddRows is already true at
     * bindViews time.
     */
    private RelativeLayout addButton;
    /**
     * Holds the sum views; it is hidden when the field has no sum fields.
     */
    private LinearLayout sumContainer;
    /**
     * Null until addSumFields finds at least one sum field, so getSumList can return null.
     */
    private List<FormField> sumViews;

    /**当前行数*/
    private int rowCount = 0;
    /**
     * True only for the Edit visibility mode; getValidation checks the row views only when this is
     * set.
     */
    private boolean editable;
    /**
     * Set together with editable in applyAuth. It decides whether the add button, each row's
     * delete icon and the punch-row click get handlers, so applyAuth has to run before bindViews
     * and before any row is built.
     */
    private boolean canAddRows;

    /**
     * JSON text with Headers, Columns and Rows arrays; null or blank means one empty row is built.
     */
    private String gridDefault = "";
    /**
     * Column titles in config order, filled once by initHeaderNames. Its length fixes the width of
     * every submitted row.
     */
    private String[] rowHeaders;
    /**
     * Rebuilt by the fill methods on each getSubmitVO call.
     */
    private String[][] rowItems;
    /**
     * Cleared and refilled with a single Unit entry on each getSubmitVO call.
     */
    private List<HeaderEntity> headers = new ArrayList<HeaderEntity>();

    /**
     * Vacation balances from setHolidayListData. While this is null or empty, every surplus and
     * actual lookup returns 0.
     */
    private List<WFAppInitDataVacation.WFAppInitDataVacationValue> holidayVacations;
    /**
     * Receives each sum view through fillField when it is created; may be null.
     */
    private WFCallbacks.WFFieldsHandler changeListener;
    /**
     * Sum views, created lazily in addSumFields. addGridRow calls bindListeners on each of them
     * after a user-added row.
     */
    private List<MyCombinedView> combinedViews;
    /**
     * Type code passed to the constructor and compared with the GridHoliday code in
     * buildHolidayFields. The row builders and getSubmitVO dispatch on field.getFieldType()
     * instead.
     */
    private String fieldType;
    /**工作流模式*/
    private boolean flowMode = false;
    /**是否为打卡（补卡）表格*/
    private boolean isClockOn = false;
    /**是否为出差（外出申请）表格*/
    private boolean isLegwork = false;
    /**是否为请假表格*/
    private boolean isHoliday = false;
    /**启动当前页面使用的 参数（日历用）*/
    private long dateMillis = 0;
    /**
     * Host activity, used to start the attendance picker and passed to the contact and flow-number
     * views.
     */
    private CommonBaseActivity activity;
    private WFFieldsEntity field;
    private Context context;

    /**
     * Data sources keyed by a column's data source name; they supply the options for dropdown,
     * radio and subset columns.
     */
    private Map<String, WFDataSource> dataSources;
    /**
     * Init data keyed by a field type code. Its vacation list feeds the vacation dropdowns and its
     * pay day feeds the date views.
     */
    private Map<String, WFAppInitData> initDatas;
    /**外出申请使用 该参数*/
    private String legWorkUserId;

    /**
     * The call order matters. applyAuth sets canAddRows before bindViews decides whether to wire
     * the add button. initHeaderNames sets rowHeaders, which every fill method uses.
     * getDefaultValue builds the initial rows before addSumFields creates sum views over
     * rowEntities.
     */
    public MyGridView(Context context, WFFieldsEntity field, Map<String, WFDataSource> dataSources,
                      Map<String, WFAppInitData> initDatas, CommonBaseActivity activity,String fieldType, WFCallbacks.WFFieldsHandler changeListener,boolean flowMode,boolean isMutilSelect) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.flowMode = flowMode;
        this.field = field;
        this.fieldType = fieldType;
        this.dataSources = dataSources;
        this.initDatas = initDatas;
        this.changeListener = changeListener;
        gridDefault = field.getGridDefault();
        // Inflating into this view lets bindViews find the title, row container, add button and
        // sum container by id.
        LayoutInflater.from(context).inflate(R.layout.mygridview, this);
        applyAuth(field);
        bindViews();
        initHeaderNames();
        getDefaultValue();
        addSumFields();//先加载默认 值，还需要 对合计值
    }

    /**
     * 日历控件的时间用
     */
    public MyGridView(Context context, WFFieldsEntity field, Map<String, WFDataSource> dataSources,
                      Map<String, WFAppInitData> initDatas, CommonBaseActivity activity, String fieldType, WFCallbacks.WFFieldsHandler changeListener, boolean flowMode, boolean isMutilSelect, long chooseDate) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.flowMode = flowMode;
        // The chosen date is handed to every MyDateCustomView created by the holiday, overtime,
        // terminate and legwork builders; the other constructor leaves it 0.
        this.dateMillis = chooseDate;
        this.field = field;
        this.fieldType = fieldType;
        this.dataSources = dataSources;
        this.initDatas = initDatas;
        this.changeListener = changeListener;
        gridDefault = field.getGridDefault();
        LayoutInflater.from(context).inflate(R.layout.mygridview, this);
        applyAuth(field);
        bindViews();
        initHeaderNames();
        getDefaultValue();
        addSumFields();//先加载默认 值，还需要 对合计值
    }

    /**
     * Recomputes the availability text shown in a holiday row's 可用控制 view. It takes the surplus
     * for the row's vacation name and adds this row's duration to the durations of earlier rows
     * with the same name. It writes 正常 when the surplus covers the total and 超出可用 when it does
     * not.
     */
    private void updateOverLimitStatus(GridListViewEntity entity, final List<GridListViewEntity> rowEntities, MyRlEditText temp) {
        String tempNameValue = "";
        // The row's first view supplies the vacation name, used both for the balance lookup and
        // for matching earlier rows.
        if (rowEntities.get(0).getView().getSubmitVO() != null) {
            tempNameValue = rowEntities.get(0).getView().getSubmitVO().getControlValueGrid();
        }
        double total = getSurplusByName(tempNameValue);
        // An empty duration clears the status instead of comparing. Non-numeric text makes
        // parseDouble throw.
        if (entity.getView().getValue() != null && !"".equals(entity.getView().getValue())) {
            double count = Double.parseDouble(entity.getView().getValue());
            if (this.rowEntities != null && this.rowEntities.size() > 0) {
                for (List<GridListViewEntity> temps : this.rowEntities) {
                    // Rows are compared by identity and the scan stops at this row, so only rows
                    // above it count against the same balance. Editing a later row does not
                    // recompute an earlier row's status.
                    if (temps == rowEntities) {
                        break;
                    }
                    if (temps != null && temps.size() > 0) {
                        for (GridListViewEntity e : temps) {
                            if (applyTimeColName.equals(e.getGridconfig().getColName())
                                    && tempNameValue.equals(temps.get(0).getView().getSubmitVO().getControlValueGrid())) {
                                if (!TextUtils.isEmpty(e.getView().getValue())) {
                                    count += Double.parseDouble(e.getView().getValue());
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // Example: surplus 16, an earlier row of the same type asks 8 and this row asks 10.
            // The count is 18 and 16 - 18 < 0 gives 超出可用; with 6 instead of 10, 16 - 14 >= 0 gives
            // 正常.
            if (total - count >= 0) {
                temp.setValue("正常");
            } else {
                temp.setValue("超出可用");
            }
        } else {
            temp.setValue("");
        }
    }

    /**
     * Flattens holiday rows that carry an availability column into rowItems and stores them on the
     * submit object; an empty grid gives a 0 by 0 array.
     */
    private void fillRowsWithPunch(WFFieldsSubmitVO submitVO) {
        try {
            if (this.rowEntities != null && this.rowEntities.size() > 0) {
                // Allocates a rows-by-headers String array, the same as new String[n][m]; each row
                // slot is then replaced by a freshly filled array.
                rowItems = (String[][]) Array.newInstance(String.class, new int[]{this.rowEntities.size(), this.rowHeaders.length});
                for (int i = 0; i < this.rowEntities.size(); i++) {//行循环
                    List<GridListViewEntity> all = this.rowEntities.get(i);
                    String[] row = new String[this.rowHeaders.length];
                    for (int j = 0; j < this.rowHeaders.length; j++) {
                        // Values are taken by position in the row's view list. Column j holds the
                        // j-th view created, which lines up with config column j only when every
                        // earlier column produced a view. Columns past the last view become "".
                        if (j >= all.size()) {
                            row[j] = "";
                            continue;
                        }
                        // Column 3 is overwritten with the surplus for the vacation name already
                        // stored in column 0 earlier in this loop. For example, a surplus of 24
                        // becomes "24.0".
                        if (j == 3) {//可用值
                            if (null != row[0]) {
                                row[j] = getSurplusByName(row[0]) + "";
                            } else {
                                row[j] = "0";
                            }
                            continue;
                        }
                        FormField ffv = all.get(j).getView();
                        row[j] = ffv.getSubmitVO() != null ? ffv.getSubmitVO().getControlValueGrid() : "";
                    }
                    this.rowItems[i] = row;
                }
            } else {
                rowItems = (String[][]) Array.newInstance(String.class, new int[]{0, 0});
            }
            submitVO.setRowItems(rowItems);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Flattens rows by pairing each header with the view built from the same config column. It
     * substitutes a row number and a user id in the fixed columns of clock-on and legwork grids.
     */
    private void fillLegworkRows(WFFieldsSubmitVO submitVO) {
        try {
            if (this.rowEntities != null && this.rowEntities.size() > 0) {
                rowItems = (String[][]) Array.newInstance(String.class, new int[]{this.rowEntities.size(), this.rowHeaders.length});
                for (int i = 0; i < this.rowEntities.size(); i++) {//行循环
                    List<GridListViewEntity> all = this.rowEntities.get(i);
                    String[] row = new String[this.rowHeaders.length];
                    for (int j = 0; j < this.rowHeaders.length; j++) {
                        // Header j is paired with the view built from config column j. A column
                        // that produced no view is sent as "".
                        FormField ffv = findColumnField(all, j);
                        if (ffv == null) {
                            row[j] = "";
                            continue;
                        }
                        // Row numbers are 1-based: the second row gets "2" in column 4 of clock-on
                        // grids or in column 1 of legwork grids. These substitutions apply only
                        // when the column produced a view, because the null check above runs
                        // first.
                        if ((isClockOn && j == 4) || (isLegwork && j == 1)) {
                            row[j] = (i+1)+"";//编号当前行
                        }else
                        if (isLegwork && j == 0) {
                            // An empty or null legWorkUserId falls back to the application's
                            // passport value.
                            if(TextUtils.isEmpty(legWorkUserId)){
                                row[j] = MyApplication.getInstance().getPassport();//用户Passport
                            }else{
                                row[j] = legWorkUserId;//用户id
                            }
                        } else {
                            row[j] = ffv.getSubmitVO() != null ? ffv.getSubmitVO().getControlValueGrid() : "";
                        }
                    }
                    this.rowItems[i] = row;
                }
            } else {
                rowItems = (String[][]) Array.newInstance(String.class, new int[]{0, 0});
            }
            submitVO.setRowItems(rowItems);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Matches by reference to the GridConfig at the given index. Each builder wraps the same
     * config objects it loops over, and the search is confined to one row's list, so the first hit
     * is that row's view for the column. Returns null when the column created no view.
     */
    private FormField findColumnField(List<GridListViewEntity> all, int column) {
        GridConfig columnConfig = field.getConfig().getGridConfig().get(column);
        for (GridListViewEntity entity : all) {
            if (entity != null && entity.getGridconfig() == columnConfig) {
                return entity.getView();
            }
        }
        return null;
    }

    /**
     * Flattens terminate rows, keyed by the vacation name in column 0 and the duration in column
     * 2. Column 3 becomes surplus plus this duration and column 4 becomes actual balance minus it.
     */
    private void fillTerminateRows(WFFieldsSubmitVO submitVO) {
        try {
            if (this.rowEntities != null && this.rowEntities.size() > 0) {
                rowItems = (String[][]) Array.newInstance(String.class, new int[]{this.rowEntities.size(), this.rowHeaders.length});
                for (int i = 0; i < this.rowEntities.size(); i++) {//行循环
                    List<GridListViewEntity> all = this.rowEntities.get(i);
                    String[] row = new String[this.rowHeaders.length];
                    for (int j = 0; j < this.rowHeaders.length; j++) {
                        // A row with fewer views than headers yields "" for the missing columns.
                        // That includes columns 3 and 4 when fewer than four views exist, because
                        // this check precedes them.
                        if (j >= all.size()) {
                            row[j] = "";
                            continue;
                        }
                        if (j == 3) {//总计 值
                            if (row[0] != null && !TextUtils.isEmpty(row[2])) {
                                // Example: surplus 8 and duration "4" give column 3 "12.0", and
                                // actual 20 gives column 4 "16.0". An empty duration gives "0" in
                                // both, while non-numeric text throws into the outer catch.
                                row[j] = (getSurplusByName(row[0]) + Double.parseDouble(row[2]) ) + "";//可用值+销假时长 =总计
                            } else {
                                row[j] = "0";
                            }
                            continue;
                        }else if(j==4) {//可用值- 本次销假时长
                            if(row[0]!=null && !TextUtils.isEmpty(row[2])) {
                                row[j] = (getActualByName(row[0]) - Double.parseDouble(row[2]))+"";
                            }else {
                                row[j] ="0";
                            }
                            continue;
                        }
                        FormField ffv = all.get(j).getView();
                        row[j] = ffv.getSubmitVO() != null ? ffv.getSubmitVO().getControlValueGrid() : "";
                    }
                    this.rowItems[i] = row;
                }
            } else {
                rowItems = (String[][]) Array.newInstance(String.class, new int[]{0, 0});
            }
            submitVO.setRowItems(rowItems);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Flattens overtime rows. Column 3 gets the surplus for column 0's vacation name and column 5
     * gets the sum of columns 3 and 4.
     */
    private void fillOvertimeRows(WFFieldsSubmitVO submitVO) {
        try {
            if (this.rowEntities != null && this.rowEntities.size() > 0) {
                rowItems = (String[][]) Array.newInstance(String.class, new int[]{this.rowEntities.size(), this.rowHeaders.length});
                for (int i = 0; i < this.rowEntities.size(); i++) {//行循环
                    List<GridListViewEntity> all = this.rowEntities.get(i);
                    String[] row = new String[this.rowHeaders.length];
                    for (int j = 0; j < this.rowHeaders.length; j++) {
                        // Columns 3 and 5 are computed before the view-count check, so they are
                        // filled even for rows with fewer views.
                        if (j == 3) {//可用值
                            if (null != row[0]) {
                                row[j] = getSurplusByName(row[0]) + "";
                            } else {
                                row[j] = "0";
                            }
                            continue;
                        } else if (j == 5) {//总计 值
                            // Column 5 adds the surplus in column 3 to the value in column 4; for
                            // example "8.0" and "2" give "10.0". An empty or non-numeric column 4
                            // makes the parse fail and yields "0".
                            try {
                                row[j] = (Double.parseDouble(row[3]) + Double.parseDouble(row[4])) + "";
                            } catch (Exception ex) {
                                row[j] = "0";
                            }
                            continue;
                        }
                        if (j >= all.size()) {
                            row[j] = "";
                            continue;
                        }
                        FormField ffv = all.get(j).getView();
                        row[j] = ffv.getSubmitVO() != null ? ffv.getSubmitVO().getControlValueGrid() : "";
                    }
                    this.rowItems[i] = row;
                }
            } else {
                rowItems = (String[][]) Array.newInstance(String.class, new int[]{0, 0});
            }
            submitVO.setRowItems(rowItems);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the initial rows. Without default JSON, or when Rows is empty, it builds one empty
     * row; otherwise it builds one row per Rows entry.
     */
    private void getDefaultValue() {
        //如果没有默认数据
        if (gridDefault == null || gridDefault.trim().length() <= 0) {
            addGridRow(true, false);//添加一个行默认值空
            return;
        }
        try {
            JSONObject gridObj = new JSONObject(gridDefault);
            // Headers is read only to require its presence. A missing Headers, Columns or Rows key
            // throws before any row is built, which leaves the grid with no rows.
            gridObj.getJSONArray("Headers");
            JSONArray columnArr = gridObj.getJSONArray("Columns");
            JSONArray rowArr = gridObj.getJSONArray("Rows");
            if (rowArr.length() > 0) {//如果 发现 行数据
                for (int i = 0; i < rowArr.length(); i++) {
                    // Defaults are first written into the shared column configs. addGridRow then
                    // builds the row with auth false, so the builders keep those defaults instead
                    // of clearing them; the next entry overwrites them.
                    applyDefaultRow(columnArr, rowArr.getJSONArray(i));//将 默认值 加入到 行
                    if (i == 0) {
                        addGridRow(true, false); //第一行前不加分隔线
                    } else {
                        addGridRow(false, false);
                    }
                }
            } else {
                addGridRow(true, false);//添加一个行默认值空
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the first call fills rowHeaders. With no configs it stays null, which makes getSubmitVO
     * skip row filling for holiday grids.
     */
    private void initHeaderNames() {
        List<GridConfig> configs = field.getConfig().getGridConfig();
        if (null != configs && configs.size() > 0) {//在初始化的时候是 加载 头部字段，外面的视图都是提前固定写好的视图
            if (rowHeaders == null) {
                // 注意：这里标题个数不能与行填值的个数不统一
                rowHeaders = new String[configs.size()];
                for (int i = 0; i < configs.size(); i++) {
                    GridConfig config = configs.get(i);
                    rowHeaders[i] = config.getColText();
                }
            }
        }
    }

    /**
     * Builds one row: it inflates the row layout, creates views with the builder for the field
     * type, and registers the row in rowEntities and the application-wide list. flag marks the
     * first row and suppresses its divider. auth marks a user-added row, whose column defaults are
     * cleared and after which the sum views rebind.
     */
    private void addGridRow(final boolean flag, boolean auth) {
        //自定义的grid view(view底部 即 行)
        LayoutInflater inflater = LayoutInflater.from(context);
        final View itemview = inflater.inflate(R.layout.diygridlist, null);

        //自定义的 行内 线性 列表显示 容器
        LinearLayout dlly_diylist = (LinearLayout) itemview.findViewById(R.id.lly_diylist);

        List<GridConfig> configs = field.getConfig().getGridConfig();
        final MyDivisionView imageView = new MyDivisionView(context);

        //一行的所有视图 对象
        final List<GridListViewEntity> rowEntitiyList = new ArrayList<GridListViewEntity>();
        final List<MyRlEditText> punchTextList = new ArrayList<MyRlEditText>();

        // Collects this row's date views. It is passed to each MyDateCustomView together with the
        // application-wide list of such per-row lists.
        final List<GridListViewEntity> rowEntities = new ArrayList<GridListViewEntity>();

        if (null != configs && configs.size() > 0) {

            // A divider goes above every row except the first. It is also skipped when deletions
            // have left the grid with no rows.
            if (!flag ) {
                if (rowCount != 0) {
                    gridContainer.addView(imageView);//第一行不要横线
                }
            }

            // The field type is compared as a string. Unknown types fall through to the holiday
            // builder with isHoliday unchanged.
            String fieldType1 = field.getFieldType() + "";

            if (fieldType1.equals(ControlType.GridOvertime.getCode())){
                buildOvertimeFields(configs, auth, dlly_diylist,rowEntitiyList,rowEntities);//加班
            } else if (fieldType1.equals(ControlType.GridTerminate.getCode())){
                buildTerminateFields(configs, auth, dlly_diylist,rowEntitiyList,rowEntities);//销假
            } else if (fieldType1.equals(ControlType.GridHoliday.getCode())){
                // Set before building so Calendar columns get the date view that reads the pay
                // day.
                isHoliday=true;
                buildHolidayFields(configs, auth, dlly_diylist,rowEntitiyList,rowEntities);
            } else if(fieldType1.equals(ControlType.ClockOn.getCode())){
                isClockOn = true;
                buildClockOnFields(configs, auth, dlly_diylist,rowEntitiyList,punchTextList);
            }else if(fieldType1.equals(ControlType.Legwork.getCode())){
                buildLegworkFields(configs, auth, dlly_diylist,rowEntitiyList,rowEntities);//出差
            }else {
                buildHolidayFields(configs, auth, dlly_diylist,rowEntitiyList,rowEntities);
            }

            //将一行的所有视图（每一行都是一个视图） 整合到 最外面的 线性列表
            this.rowEntities.add(rowEntitiyList);
            // Every new MyGridView clears the application-wide list in bindViews, so it holds only
            // the rows of the most recently constructed grid.
            MyApplication.getInstance().getGridListItems().add(rowEntities);
            ImageView image_delete = (ImageView) itemview.findViewById(R.id.image_delete);
            if (canAddRows) {//是否有 添加号
                image_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deleting undoes what addGridRow registered: the row view, its divider,
                        // the punch view list, the row count and both entity lists.
                        gridContainer.removeView(itemview);// 同一行
                        gridContainer.removeView(imageView);// 每一行下面的水平线
                        rowViewsList.remove(punchTextList);
                        rowCount--;
                        MyGridView.this.rowEntities.remove(rowEntitiyList); //行数据集合
                        MyApplication.getInstance().getGridListItems().remove(rowEntities); //行数据集合
                    }
                });
            }
            rowCount++;
            gridContainer.addView(itemview);
        }
        // For a user-added row, each sum view was constructed with rowEntities and rebinds its
        // listeners after the new row has been added to that list.
        if (auth && combinedViews != null && combinedViews.size() > 0) {
            for (int i = 0; i < combinedViews.size(); i++) {
                combinedViews.get(i).bindListeners();
            }
        }
    }

    /**
     * Builds a clock-on row of MyRlEditText views in punch layout, one per column in config order;
     * addGridRow sets isClockOn before calling it.
     */
    private void buildClockOnFields(List<GridConfig> configs, boolean emptyValue, LinearLayout parent,List<GridListViewEntity> all,final List<MyRlEditText> punchEntities) {
        for (int i = 0; i < configs.size(); i++) {
            GridConfig gc = configs.get(i);
            gc.setAuth(0);
            gc.setMustInput(false);
            if (emptyValue) {
                gc.setDefalult("");
            }
            // Only these three columns get auth 1 and are required; every other column gets auth 0
            // and is optional. The shared configs are rewritten on every row build.
            if(  "punchDate".equals(gc.getColName())
               ||"punchDetail".equals(gc.getColName())
                ||"handleDetail".equals(gc.getColName())
                    ){
                gc.setAuth(1);
                gc.setMustInput(true);
            }

            MyRlEditText edit = new MyRlEditText(context, gc, false);

            edit.initPunchLayout();
            edit.initPunchInput();

            all.add(new GridListViewEntity(edit, gc));
            parent.addView(edit);
            punchEntities.add(edit);
        }
        // The row's view list is kept for the duplicate check in onActivityResult.
        rowViewsList.add(punchEntities);

        //整行点击选择考勤记录
        if (canAddRows) {//是否有 添加号
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogManager.logError("选择了 查询用户打卡信息!!");
                    // The field list is refilled with this row's views so that onActivityResult
                    // writes the picked record into the row that was tapped.
                    MyGridView.this.punchEntities.clear();
                    MyGridView.this.punchEntities.addAll(punchEntities);
                    MyApplication.getInstance().setGridView(MyGridView.this);
                    Intent intent = new Intent(context, SelectAttendanceActivity.class);//启动页面
                    activity.startActivityForResult(intent, REQUEST_SELECT_ATTENDANCE);
                }
            });
        }
    }

    /**
     * Builds a legwork row and marks the grid as legwork, so the submit step fills the user and
     * row-number columns.
     */
    private void buildLegworkFields(List<GridConfig> configs, boolean emptyValue, LinearLayout parent,List<GridListViewEntity> all,List<GridListViewEntity> dateWidgets) {
        isLegwork = true;
        for (int i = 0; i < configs.size(); i++) {
            GridConfig gc = configs.get(i);
            // UserId and rowIndex get auth 0 and every other column gets auth 2.
            if(gc.getColName().equals("UserId") || gc.getColName().equals("rowIndex")) {//编号，用户，隐藏
                gc.setAuth(0);
            } else {//时间，备注，显示
                gc.setAuth(2);
            }
            boolean isTotalCol = false;
            if (emptyValue) {
                gc.setDefalult("");
            }
            if(!gc.getColName().equals("Remark") && !gc.getColName().equals("UserId") && !gc.getColName().equals("rowIndex")) {
                // BeginTime and EndTime become date views registered in dateWidgets with a pay day
                // of 0. Every other column becomes a text edit with value type unlimited, so each
                // config column yields exactly one view.
                if(!gc.getColName().equals("BeginTime") && !gc.getColName().equals("EndTime")) {

                    gc.setValuetype("unlimited");
                    MyRlEditText edit = new MyRlEditText(context, gc, false);
                    all.add(new GridListViewEntity(edit, gc));
                    parent.addView(edit);

                } else {
                    MyDateCustomView dcv = new MyDateCustomView(context, gc, dateWidgets, MyApplication.getInstance().getGridListItems(), dateMillis,field.getFieldType()+"",0);
                    all.add(new GridListViewEntity(dcv, gc));
                    parent.addView(dcv);
                    dateWidgets.add(new GridListViewEntity(dcv, gc));
                }

            }else{//备注，用户，编号
                if (gc.getColText().equals(applyCountColText)) {
                    isTotalCol = true;
                }

                gc.setValuetype("unlimited");
                MyRlEditText edit = new MyRlEditText(context, gc, isTotalCol);
                all.add(new GridListViewEntity(edit, gc));
                parent.addView(edit);
            }
        }
    }

    /**
     * Builds a row for holiday and unrecognised grid types, choosing each column's view from its
     * control type. Columns of other control types, and some dropdowns without options, produce no
     * view, so a row can have fewer views than columns.
     */
    private void buildHolidayFields(List<GridConfig> configs, boolean emptyValue, LinearLayout parent,List<GridListViewEntity> all,List<GridListViewEntity> dateWidgets) {
        MyAutoCalculateView autoView = null;
        for (int i = 0; i < configs.size(); i++) {
            GridConfig gc = configs.get(i);
            gc.setAuth(field.getAuth());
            if (emptyValue) {
                gc.setDefalult("");
            }
            String controlType = gc.getControlType() + "";
            if (controlType.equals(ControlType.Hidden.getCode())) {
                boolean isTotalColum = false;
                // Among hidden columns only the one titled 可用控制 is shown; it displays the status
                // computed by updateOverLimitStatus.
                if(availableControlColText.equals(gc.getColText())) {//可用控制
                    isTotalColum = true;
                    gc.setAuth(FieldVisibility.Show.getMode());
                } else {
                    gc.setAuth(FieldVisibility.Hide.getMode());
                }
                final MyRlEditText edit = new MyRlEditText(context, gc, false);
                all.add(new GridListViewEntity(edit, gc));
                parent.addView(edit);

                //申请时长或假期类型变化时更新可用状态
                if(isTotalColum) {
                    for (final GridListViewEntity entity : all) {
                        if (applyTimeColName.equals(entity.getGridconfig().getColName())) {
                            entity.getView().setListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    updateOverLimitStatus(entity, all, edit);
                                }
                            });

                            all.get(0).getView().setListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    updateOverLimitStatus(entity, all, edit);
                                }
                            });
                            break;
                        }
                    }
                }
            } else if (controlType.equals(ControlType.TextBox.getCode()) || controlType.equals(ControlType.TextArea.getCode())) {
                boolean isTotalCol = false;
                if (gc.getColText().equals(applyCountColText)) {//申请数量
                    isTotalCol = true;
                }
                MyRlEditText edit = new MyRlEditText(context, gc, isTotalCol);
                all.add(new GridListViewEntity(edit, gc));
                parent.addView(edit);
            } else if (controlType.equals(ControlType.DropdownList.getCode())) {
                // A dropdown column with no data source name produces no view.
                if (gc.getDataSource() != null) {
                    // When the constructor type is GridHoliday and initDatas exists, the options
                    // are the vacation names, each used as both text and value. If that map has no
                    // holiday entry with vacation data, the column creates no view.
                    if(fieldType.equals(ControlType.GridHoliday.getCode()) && initDatas!=null){
                        WFAppInitData initData = initDatas.get(ControlType.GridHoliday.getCode());
                        if(initData!=null && initData.getItem2()!=null) {
                            List<WFAppInitDataVacation.WFAppInitDataVacationValue> holidayList = initData.getItem2().getVacationList();
                            List<WFDataSourceValue> dataSourceValueList = new ArrayList<WFDataSourceValue>();
                            for (int k = 0; k < holidayList.size(); k++) {
                                WFDataSourceValue sourceValue = new WFDataSourceValue();
                                sourceValue.setText(holidayList.get(k).getVacationName());
                                sourceValue.setValue(holidayList.get(k).getVacationName());
                                dataSourceValueList.add(sourceValue);
                            }
                            MySpinnerView view = new MySpinnerView(context, dataSourceValueList, gc.getColText(), gc);
                            view.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                            all.add(new GridListViewEntity(view, gc));
                            parent.addView(view);
                        }
                    } else   if (dataSources != null && dataSources.get(gc.getDataSource()) != null) {
                        WFDataSource ds = dataSources.get(gc.getDataSource());
                        if (ds != null) {
                            List<WFDataSourceValue> dsValues = ds.getItem3();
                            if (dsValues != null && dsValues.size() > 0) {
                                MySpinnerView view = new MySpinnerView(context, dsValues, gc.getColText(), gc);
                                view.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                                all.add(new GridListViewEntity(view, gc));
                                parent.addView(view);
                            }
                        }
                    } else {
                        MySpinnerView view = new MySpinnerView(context, null, gc.getColText(), gc);
                        view.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                        all.add(new GridListViewEntity(view, gc));
                        parent.addView(view);
                    }
                }
            } else if (controlType.equals(ControlType.Radio.getCode())) {
                // Radio columns are shown as spinners. A missing data source name, or one not in
                // the map, gives a spinner without options.
                if (gc.getDataSource() != null && dataSources != null && dataSources.get(gc.getDataSource()) != null) {
                    WFDataSource ds = dataSources.get(gc.getDataSource());
                    if (ds != null) {
                        List<WFDataSourceValue> dsValues = ds.getItem3();
                        if (dsValues != null && dsValues.size() > 0) {
                            MySpinnerView view = new MySpinnerView(context, dsValues, gc.getColText(), gc);
                            view.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                            all.add(new GridListViewEntity(view, gc));
                            parent.addView(view);
                        }
                    }
                } else {
                    MySpinnerView view = new MySpinnerView(context, null, gc.getColText(), gc);
                    view.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                    all.add(new GridListViewEntity(view, gc));
                    parent.addView(view);
                }
            } else if (controlType.equals(ControlType.CheckBox.getCode())) {
                MyMultiSelectView view = new MyMultiSelectView(context, gc, dataSources, false);
                view.setDividerStyle(false, true, false, 0, R.color.common_background_color, 0);
                all.add(new GridListViewEntity(view, gc));
                parent.addView(view);
            } else if (controlType.equals(ControlType.UserKey.getCode())) {
                MySelectContactsOrDepartmentView view = new MySelectContactsOrDepartmentView(gc,context,activity);
                view.setDividers(false,false,true,0,0,0);
                all.add(new GridListViewEntity(view, gc));
                parent.addView(view);
            } else if (controlType.equals(ControlType.DepartmentKey.getCode())) {
                MySelectContactsOrDepartmentView view = new MySelectContactsOrDepartmentView(gc,context,activity);
                view.setDividers(false,false,true,0,0,0);
                all.add(new GridListViewEntity(view, gc));
                parent.addView(view);
            } else if (controlType.equals(ControlType.Calendar.getCode())) {
                // Only holiday grids pass the row's date widgets, the application-wide list and
                // the holiday pay day (0 when absent). Otherwise a plain date view is created and
                // is not added to dateWidgets.
                if(isHoliday) {
                    int payDay = 0;
                    if (fieldType.equals(ControlType.GridHoliday.getCode()) && initDatas != null) {
                        WFAppInitData initData = initDatas.get(ControlType.GridHoliday.getCode());
                        if (initData != null && initData.getItem2() != null) {
                            payDay = initData.getItem2().getPayDay();
                        }
                    }
                    MyDateCustomView dcv = new MyDateCustomView(context, gc, dateWidgets, MyApplication.getInstance().getGridListItems(), dateMillis, field.getFieldType() + "", payDay);
                    all.add(new GridListViewEntity(dcv, gc));
                    parent.addView(dcv);
                    dateWidgets.add(new GridListViewEntity(dcv, gc));
                }else{
                    MyDateCustomView dcv = new MyDateCustomView(context, gc);
                    all.add(new GridListViewEntity(dcv, gc));
                    parent.addView(dcv);
                }
            } else if (controlType.equals(ControlType.AutoCalculate.getCode())) {
                autoView = new MyAutoCalculateView(context, gc);
                autoView.setDividerStyle(false,true,false,0, R.color.common_background_color,0);
                all.add(new GridListViewEntity(autoView, gc));
                parent.addView(autoView);
            } else if (controlType.equals(ControlType.SubSet.getCode())) {
                if (gc.getDataSource() != null && dataSources != null && dataSources.get(gc.getDataSource()) != null) {
                    WFDataSource ds = dataSources.get(gc.getDataSource());
                    if (ds != null) {
                        List<WFDataSourceValue> dsValues = ds.getItem3();
                        if (dsValues != null && dsValues.size() > 0) {
                            MySpinnersView spinnersView = new MySpinnersView(context, dsValues, gc.getColText(), gc);
                            spinnersView.setDividerVisibility(false, true, false, 0, R.color.common_background_color, 0);
                            all.add(new GridListViewEntity(spinnersView, gc));
                            parent.addView(spinnersView);
                        }
                    }
                } else {
                    MySpinnersView spinnersView = new MySpinnersView(context, null, gc.getColText(), gc);
                    spinnersView.setDividerVisibility(false, true, false, 0, R.color.common_background_color, 0);
                    all.add(new GridListViewEntity(spinnersView, gc));
                    parent.addView(spinnersView);
                }
            }
        }
        // The auto-calculate view receives the complete row after the loop, so it also sees
        // columns configured after it. With several such columns only the last one gets the row.
        if(autoView!=null){
            autoView.setInitData(all);
        }
    }

    /**
     * Returns null when the field has no sum fields.
     */
    public List<FormField> getSumList() {
        return sumViews;
    }

    /**
     * Creates a MyCombinedView for each non-null sum field and hides the sum area when there are
     * none.
     */
    private void addSumFields() {
        if (field.getSumFields() == null || field.getSumFields().size() <= 0) {
            sumContainer.setVisibility(View.GONE);
            return;
        }
        sumViews = new LinkedList<FormField>();
        sumContainer.setVisibility(View.VISIBLE);
        for (int i = 0; i < field.getSumFields().size(); i++) {
            WFFieldsEntity fieldSub = field.getSumFields().get(i);
            if (null != fieldSub) {
                fieldSub.setAuth(field.getAuth());
                // Each sum view inherits the grid's visibility mode and is given this grid's
                // rowEntities list.
                MyCombinedView view = new MyCombinedView(context, fieldSub, rowEntities);
                // The first sum view gets the top style, the last the bottom style and the rest
                // the middle style. With one sum field only the first-style branch runs.
                if (i == 0) {
                    view.setDividerStyle(true, true, false, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
                } else if (i == field.getSumFields().size() - 1) {
                    view.setDividerStyle(false, false, true, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
                } else {
                    view.setDividerStyle(false, true, false, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
                }
                sumContainer.addView(view);
                sumViews.add(view);
                if (changeListener != null) {
                    changeListener.fillField(view, fieldSub);
                }
                if (combinedViews != null) {
                    combinedViews.add(view);
                } else {
                    combinedViews = new ArrayList<MyCombinedView>();
                    combinedViews.add(view);
                }
            }
        }
    }

    /**
     * Builds a terminate row. Only flow-number, Hidden, text, dropdown and Calendar columns
     * produce views.
     */
    private void buildTerminateFields(List<GridConfig> configs, boolean emptyValue, LinearLayout parent,List<GridListViewEntity> all,List<GridListViewEntity> dateWidgets) {
        for (int i = 0; i < configs.size(); i++) {
            GridConfig gc = configs.get(i);
            gc.setAuth(field.getAuth());
            boolean isTotalCol = false;
            if (emptyValue) {
                gc.setDefalult("");
            }
            String controlType = gc.getControlType() + "";
            // A column titled 流程号 is built with the activity and flow mode, whatever its control
            // type.
            if(gc.getColText().equals("流程号")) {
                MyRlEditText edit = new MyRlEditText(context, gc,activity,flowMode);
                all.add(new GridListViewEntity(edit, gc));
                parent.addView(edit);
            } else if (controlType.equals(ControlType.Hidden.getCode())) {
                gc.setAuth(FieldVisibility.Hide.getMode());
                MyRlEditText edit = new MyRlEditText(context, gc, false);
                all.add(new GridListViewEntity(edit, gc));
                parent.addView(edit);
            } else if (controlType.equals(ControlType.TextBox.getCode()) || controlType.equals(ControlType.TextArea.getCode())) {
                if (gc.getColText().equals(leaveDurationColText)) {//本次销假时长
                    isTotalCol = true;
                }
                MyRlEditText edit = new MyRlEditText(context, gc, isTotalCol);
                all.add(new GridListViewEntity(edit, gc));
                parent.addView(edit);
            } else if (controlType.equals(ControlType.DropdownList.getCode())) {
                if(initDatas!=null) {
                    // Vacation options come from the init data keyed by the field's type code,
                    // falling back to the key "20". Without that data the spinner has no options.
                    WFAppInitData initData = initDatas.get(field.getFieldType() + "");
                    if(initData==null){
                        initData = initDatas.get("20");
                    }
                    if(initData!=null && initData.getItem2()!=null) {
                        List<WFAppInitDataVacation.WFAppInitDataVacationValue> holidayList = initData.getItem2().getVacationList();
                        List<WFDataSourceValue> dataSourceValueList = new ArrayList<WFDataSourceValue>();
                        for (int k = 0; k < holidayList.size(); k++) {
                            WFDataSourceValue sourceValue = new WFDataSourceValue();
                            sourceValue.setText(holidayList.get(k).getVacationName());
                            sourceValue.setValue(holidayList.get(k).getVacationName());
                            dataSourceValueList.add(sourceValue);
                        }
                        MySpinnerView view = new MySpinnerView(context, dataSourceValueList, gc.getColText(), gc);
                        view.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                        all.add(new GridListViewEntity(view, gc));
                        parent.addView(view);
                    } else {
                        MySpinnerView view = new MySpinnerView(context, null, gc.getColText(), gc);
                        view.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                        all.add(new GridListViewEntity(view, gc));
                        parent.addView(view);
                    }
                }else {
                    MySpinnerView view = new MySpinnerView(context, null, gc.getColText(), gc);
                    view.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                    all.add(new GridListViewEntity(view, gc));
                    parent.addView(view);
                }
            } else if (controlType.equals(ControlType.Calendar.getCode())) {
                MyDateCustomView dcv = new MyDateCustomView(context,gc,dateWidgets,MyApplication.getInstance().getGridListItems(),dateMillis,field.getFieldType()+"",0);
                all.add(new GridListViewEntity(dcv, gc));
                parent.addView(dcv);
                dateWidgets.add(new GridListViewEntity(dcv, gc));
            }
        }
    }

    /**
     * Writes one JSON default row into the column configs' default values, which the next
     * addGridRow reads. Empty key or value arrays leave the configs as they are. A value array
     * that is too short throws JSONException, which getDefaultValue catches, ending default
     * loading.
     */
    private void applyDefaultRow(JSONArray keyArr, JSONArray valArr) throws JSONException {
        if (keyArr.length() <= 0 || valArr.length() <= 0) {
            return;
        }
        List<GridConfig> configs = field.getConfig().getGridConfig();
        if (configs != null && configs.size() > 0) {//头部字段
            // Equal column counts mean the values are assigned by position.
            if (keyArr.length() == configs.size()) {//行值 列数 == grid配置 列数
                for (int k = 0; k < configs.size(); k++) {
                    configs.get(k).setDefalult(valArr.getString(k));
                }
            } else {
                String fieldType1 = field.getFieldType() + "";
                for (int k = 0; k < keyArr.length(); k++) {
                    // Otherwise each column title is first mapped to the grid's own title for that
                    // field type. Its value then goes to every config with that exact title, and
                    // unmatched configs keep what the previous row set. Example: on a holiday grid
                    // with five configs and two Columns entries, a 申请时长 value lands in the config
                    // titled 申请数量.
                    String controlType = keyArr.getString(k);
                    if (fieldType1.equals(ControlType.GridOvertime.getCode())) {
                        if (controlType.equals("加班时长")) {
                            controlType = applyCountColText;
                        }
                    } else if(fieldType1.equals(ControlType.GridHoliday.getCode())){
                        if(controlType.equals("申请时长")) {
                            controlType = applyCountColText;
                        }
                    } else if(fieldType1.equals(ControlType.GridTerminate.getCode())){
                        if(controlType.equals("销假时长")) {
                            controlType = leaveDurationColText;
                        }
                    } else if(fieldType1.equals(ControlType.Legwork.getCode())){
                        if(controlType.equals("开始时间")) {
                            controlType = "开始日期";
                        }
                        if(controlType.equals("结束时间")) {
                            controlType = "结束日期";
                        }
                    }
                    for (int i = 0; i < configs.size(); i++) {
                        if (configs.get(i).getColText().equals(controlType)) {
                            configs.get(i).setDefalult(valArr.getString(k));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an overtime row. Only Hidden, text, dropdown and Calendar columns produce views, and
     * dropdowns list vacation names from the init data keyed by the field's type code.
     */
    private void buildOvertimeFields(List<GridConfig> configs, boolean emptyValue, LinearLayout parent,List<GridListViewEntity> all,List<GridListViewEntity> dateWidgets) {
        for (int i = 0; i < configs.size(); i++) {
            GridConfig gc = configs.get(i);
            gc.setAuth(field.getAuth());
            boolean isTotalCol = false;
            if (emptyValue) {
                gc.setDefalult("");
            }

            String controlType = gc.getControlType() + "";
            if (controlType.equals(ControlType.Hidden.getCode())) {
                gc.setAuth(FieldVisibility.Hide.getMode());
                MyRlEditText edit = new MyRlEditText(context, gc, false);
                all.add(new GridListViewEntity(edit, gc));
                parent.addView(edit);
            } else if (controlType.equals(ControlType.TextBox.getCode()) || controlType.equals(ControlType.TextArea.getCode())) {
                if (gc.getColText().equals(applyCountColText)) {//申请数量
                    isTotalCol = true;
                }
                MyRlEditText edit = new MyRlEditText(context, gc, isTotalCol);
                all.add(new GridListViewEntity(edit, gc));
                parent.addView(edit);
            } else if (controlType.equals(ControlType.DropdownList.getCode())) {
                if(initDatas!=null) {
                    WFAppInitData initData = initDatas.get(field.getFieldType() + "");
                    if(initData!=null && initData.getItem2()!=null) {
                        List<WFAppInitDataVacation.WFAppInitDataVacationValue> holidayList = initData.getItem2().getVacationList();
                        List<WFDataSourceValue> dataSourceValueList = new ArrayList<WFDataSourceValue>();
                        for (int k = 0; k < holidayList.size(); k++) {
                            WFDataSourceValue sourceValue = new WFDataSourceValue();
                            sourceValue.setText(holidayList.get(k).getVacationName());
                            sourceValue.setValue(holidayList.get(k).getVacationName());
                            dataSourceValueList.add(sourceValue);
                        }
                        MySpinnerView view = new MySpinnerView(context, dataSourceValueList, gc.getColText(), gc);
                        view.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                        all.add(new GridListViewEntity(view, gc));
                        parent.addView(view);
                    } else {
                        MySpinnerView view = new MySpinnerView(context, null, gc.getColText(), gc);
                        view.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                        all.add(new GridListViewEntity(view, gc));
                        parent.addView(view);
                    }
                }else {
                    MySpinnerView view = new MySpinnerView(context, null, gc.getColText(), gc);
                    view.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                    all.add(new GridListViewEntity(view, gc));
                    parent.addView(view);
                }
            } else if (controlType.equals(ControlType.Calendar.getCode())) {
                // The pay day comes from the init data keyed by the field's type code and stays 0
                // when that data is missing.
                int payDay = 0;
                if(initDatas!=null) {
                    WFAppInitData initData = initDatas.get(field.getFieldType() + "");
                    if(initData!=null && initData.getItem2()!=null) {
                        payDay = initData.getItem2().getPayDay();
                    }
                }
                MyDateCustomView dcv = new MyDateCustomView(context,gc,dateWidgets,MyApplication.getInstance().getGridListItems(),dateMillis,field.getFieldType()+"",payDay);
                all.add(new GridListViewEntity(dcv, gc));
                parent.addView(dcv);
                dateWidgets.add(new GridListViewEntity(dcv, gc));
            }
        }
    }

    /**
     * Clears the application-wide row list before any row is built, then finds the title, row
     * container, add button and sum container. The add button creates non-first, user-added rows.
     */
    private void bindViews() {
        MyApplication.getInstance().getGridListItems().clear();
        titleView = (TextView) this.findViewById(R.id.text_title);
        if (field != null) {
            titleView.setText(field.getFieldName());
        }
        gridContainer = (LinearLayout) this.findViewById(R.id.lly_grid_list);//内部 一行列表数据展示
        addButton = (RelativeLayout) this.findViewById(R.id.rel_addtm);// 最下面的 加号 添加按钮
        sumContainer = (LinearLayout) this.findViewById(R.id.lly_grid_list_hj);
        if (canAddRows) {
            addButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addGridRow(false, true);//添加一行 默认非第一行
                }
            });
        }
    }

    /**
     * Maps the field's visibility mode. Hide removes the grid from layout, Show displays it with
     * both flags false, and Edit displays it and enables editing and row adding. Any other mode
     * changes nothing.
     */
    private void applyAuth(WFFieldsEntity field) {
        if (FieldVisibility.Hide.getMode() == field.getAuth()) {
            this.setVisibility(View.GONE);
        } else if (FieldVisibility.Show.getMode() == field.getAuth()) {
            this.setVisibility(View.VISIBLE);
        } else if (FieldVisibility.Edit.getMode() == field.getAuth()) {
            this.setVisibility(View.VISIBLE);
            this.editable = true;
            this.canAddRows = true;
        }
    }

    /**
     * Returns the actual amount of the first vacation whose name equals the given text, or 0 when
     * none matches or no list was set.
     */
    private double getActualByName(String controlValueGrid) {
        if(holidayVacations!=null && holidayVacations.size()>0){
            for (WFAppInitDataVacation.WFAppInitDataVacationValue value:holidayVacations){
                if(value.getVacationName().equals(controlValueGrid)){
                    return value.getActual();
                }
            }
        }
        return 0;
    }

    /**
     * Same lookup as getActualByName but returns the surplus. It is used by the status text and by
     * the availability columns at submit time.
     */
    private double getSurplusByName(String controlValueGrid) {
        if(holidayVacations!=null && holidayVacations.size()>0){
            for (WFAppInitDataVacation.WFAppInitDataVacationValue value:holidayVacations){
                if(value.getVacationName().equals(controlValueGrid)){
                    return value.getSurplus();
                }
            }
        }
        return 0;
    }

    /**
     * Always returns null; the grid's data goes out only through getSubmitVO.
     */
    @Override
    public String getValue() {
        return null;
    }

    /**
     * Builds the submit object. It holds control id, name and type from the field, an empty
     * control value, the header titles, a single Unit header with value Hour, and row items from
     * the fill method chosen by field type.
     */
    @Override
    public WFFieldsSubmitVO getSubmitVO() {
        WFFieldsSubmitVO submitVO = new WFFieldsSubmitVO();
        if (field != null) {
            submitVO.setControlID(field.getFieldID());
            submitVO.setControlName(field.getFieldName());
            submitVO.setControlType(field.getFieldType());
            submitVO.setControlValue("");
        }
        submitVO.setRowHeader(rowHeaders);
        // Resetting the list on each call keeps repeated submits from accumulating Unit entries.
        headers.clear();
        HeaderEntity time = new HeaderEntity();
        time.setKey("Unit");
        time.setValue("Hour");
        time.setDesc("假期单位");
        headers.add(time);
        String fieldType = field.getFieldType() + "";
        if (fieldType.equals(ControlType.GridOvertime.getCode())){
            fillOvertimeRows(submitVO);
            submitVO.setHeaders(headers);
        }else if(fieldType.equals(ControlType.GridTerminate.getCode())){
            fillTerminateRows(submitVO);
            submitVO.setHeaders(headers);
        } else if(fieldType.equals(ControlType.GridHoliday.getCode())) {
            // A holiday grid is flattened with the availability column only when its headers
            // contain 可用控制. With null headers no row items are set.
            if (rowHeaders != null) {
                boolean isClockOnFlag = false;
                for (String rowH:rowHeaders){
                    if(rowH.equals(availableControlColText)){
                        isClockOnFlag = true;
                        break;
                    }
                }
                if(isClockOnFlag)//模板是否含有 可用控制 列
                {
                    fillRowsWithPunch(submitVO);
                    submitVO.setHeaders(headers);
                } else {
                    fillLegworkRows(submitVO);
                    submitVO.setHeaders(headers);
                }
            }
        }else{
             // Legwork, clock-on and other grid types pair headers by config column and do not
             // attach the Unit header.
             fillLegworkRows(submitVO);
        }
        return submitVO;
    }

    /**
     * For editable grids, returns the first failing result from any row view, scanning rows and
     * then columns in order. Otherwise, or when nothing fails, it returns a passing entity; an
     * empty grid passes.
     */
    @Override
    public ValidationEntity getValidation() {
        ValidationEntity ve = new ValidationEntity();
        if (editable) {
            for (int i = 0; i < rowEntities.size(); i++) {
                for (int j = 0; j < rowEntities.get(i).size(); j++) {
                    if (rowEntities.get(i).get(j).getView() != null) {
                        ValidationEntity temp = rowEntities.get(i).get(j).getView().getValidation();
                        if (temp != null && !temp.isSpecification()) {
                            return temp;
                        }
                    }
                }
            }
            ve.setSpecification(true);
        } else {
            ve.setSpecification(true);
        }
        return ve;
    }

    /**
     * Does nothing; the grid takes no external text watcher.
     */
    @Override
    public void setListener(TextWatcher listener) {

    }

    /**
     * Does nothing; an incoming value is ignored.
     */
    @Override
    public void setValue(String value) {

    }

    /**
     * 隐藏标题
     */
    public void hideTitle(){
        // Hides only the title; the rows and sums stay visible.
        if(titleView!=null){
            titleView.setVisibility(GONE);
        }
    }

    /**
     * Must be called by the host, because a view does not receive activity results itself. A
     * picked attendance record is written into the row whose click started the picker, unless it
     * duplicates a record already in a row.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SELECT_ATTENDANCE:// 选择考勤结果回调
                if (resultCode == Activity.RESULT_OK) {
                    AttendanceEntity attendanceEntity = (AttendanceEntity) data.getSerializableExtra("result_data");
                    // Acts only when a record came back and the tapped row has exactly eight
                    // views, which is the clock-on layout these indices assume.
                    if (attendanceEntity != null && punchEntities != null && punchEntities.size() == 8) {
                        boolean repeated = false;
                        String date = "";
                        try {
                            // The schedule date is reduced to its day part; a parse failure leaves
                            // it "".
                            Date scheduleDate = DateUtil.parseDate(attendanceEntity.getScheduleDate(),"yyyy-MM-dd HH:mm:ss");
                            date =  DateUtil.formatDate(scheduleDate,"yyyy-MM-dd");
                        } catch (Exception ex) {
                        }
                        // A record is a duplicate when any clock-on row already shows the same day
                        // in view 5 and the same punch detail in view 6. A duplicate only raises a
                        // toast.
                        if (rowViewsList.size() > 0) {
                            for (List<MyRlEditText> temp:rowViewsList) {
                                if(temp!=null && temp.size()==8 && temp.get(5).getValue().equals(date)
                                        && temp.get(6).getValue().equals(attendanceEntity.getPunchDetail())){
                                    repeated = true;
                                    MyApplication.getInstance().showLongToast("该条记录已经存在!");
                                    break;
                                }
                            }
                        }

                        if(!repeated) {
                            // View 4 is left alone because fillLegworkRows numbers that column at
                            // submit time for clock-on grids.
                            punchEntities.get(0).setEditText(attendanceEntity.getUserId());
                            punchEntities.get(1).setEditText(attendanceEntity.getScheduleDate());
                            punchEntities.get(2).setEditText(attendanceEntity.getPeriodIndex() + "");
                            punchEntities.get(3).setEditText(attendanceEntity.getPunchType() + "");
                            punchEntities.get(5).setEditText(date);
                            punchEntities.get(6).setEditText(attendanceEntity.getPunchDetail());
                            // Every applied record marks view 7 with 补卡.
                            punchEntities.get(7).setEditText("补卡");

                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the balance list read by getSurplusByName and getActualByName. It is read at lookup
     * time, so the status text and the submit columns use whatever list is current when they run.
     */
    public void setHolidayListData(List<WFAppInitDataVacation.WFAppInitDataVacationValue> holidayVacations) {
        this.holidayVacations = holidayVacations;
    }

    /**
     * Sets the id written to column 0 of each legwork row at submit; empty or null falls back to
     * the passport.
     */
    public void setLegWorkUserId(String userId) {
        this.legWorkUserId = userId;
    }
}
