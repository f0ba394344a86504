/*
 * Builds a form field that shows a header block, a list of detail rows and an optional block of
 * sum controls, and reports their values for submission. Each row's cells are input controls
 * chosen from the grid column config. The constructor fixes the order: permissions set the
 * editable flags, views are bound, column names are collected, sum views are created over
 * rowsData, and the JSON default builds the header cells and one row for each default row. Each
 * row is a list of GridListViewEntity in rowsData, and the same GridConfig objects serve every
 * row. getValidation walks those cells, and getSubmitVO turns header cells into key, value and
 * description entries and rows into a string table with one column per header name.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.WFCallbacks;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.GridConfig;
import com.weldatix.mobile.entity.GridListViewEntity;
import com.weldatix.mobile.entity.HeaderEntity;
import com.weldatix.mobile.entity.Items_NewEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFAppInitData;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.newmobile.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可调整多行明细的Grid
 *
 */
public class MyCostToCancelTwoView extends RelativeLayout implements FormField {
    private Context context; // 上下文对象
    private WFFieldsEntity fieldEntity; // 控件的Entity MyGridView
    private TextView titleView; // 标题对象
    private LinearLayout gridContainer, sumContainer; // grid容器,合计的容器
    private boolean editable; // 是否可编辑
    private boolean canAddRows; // 是否可以增行
    private CommonBaseActivity activity;
    private Map<String, WFDataSource> dataSources; // 下拉框的值
    private Map<String, WFAppInitData> initDataMap; // 初始化数据
    private String gridDefault = ""; // 默认值
    private boolean readOnly = false; // 只读
    /**
     * One inner list per row in display order; each cell entity pairs a control with the
     * GridConfig it was built from. The row at index 0 cannot be deleted, and this list is handed
     * to every sum view.
     */
    private List<List<GridListViewEntity>> rowsData = new ArrayList<List<GridListViewEntity>>(); // 行数据方式保存,行索引-和Entity
    /**
     * Rebuilt on each getSubmitVO call: rows follow rowsData order and columns follow headerNames
     * order.
     */
    private String[][] cellValues; // 提交的行数据值
    /**
     * Cells of the header block; they are added straight into gridContainer, not into rowsData, so
     * getValidation never checks them.
     */
    private List<GridListViewEntity> headerEntities = new ArrayList<GridListViewEntity>();// 表头行数据
    private List<FormField> views = new ArrayList<FormField>();
    /**
     * Built once from the config list, so its length sets the column count of the submitted table.
     */
    private String[] headerNames; // 表头名称
    private WFCallbacks.WFFieldsHandler callback;
    /**
     * Holds the same views as combinedViews; handed out by getSumList.
     */
    private List<FormField> sumList; // 合计的列表
    /**
     * Created lazily in initSumFields; bindListeners is called again on each of these after every
     * added row.
     */
    private List<MyCombinedView> combinedViews; // 合计控件

    /**
     * Position passed to each built row or header block. It only increases, so after a header
     * block the first row gets 1, and deleted rows leave gaps that renumberRows hides in the
     * serial cells.
     */
    private int indexCounter = 0; // 当前行的索引
    /**
     * Count of rows placed in gridContainer; a divider goes in before a new row only when this is
     * non-zero.
     */
    private int rowCount = 0; // 当前创建行数
    /**
     * Compared in onItemsResult; only results with this code and RESULT_OK are handled.
     */
    private final int requestCode = 108; // 明细申请返回码

    private RelativeLayout addRowButton;
    private Map<String, Object> extraValues;

    /**
     * A calendar column with this name is forced to the year-month format and made required.
     */
    private String payDateColumn = "payDate"; // 汇付日期
    /**
     * A dropdown column with this name gets fixed yes and no options instead of a data source.
     */
    private String closeApplyColumn = "closeApply"; // 申请关单的列

    public MyCostToCancelTwoView(Context context, WFFieldsEntity fieldEntity, Map<String, WFDataSource> dataSources,
                                 Map<String, WFAppInitData> initDataMap, WFCallbacks.WFFieldsHandler callback,
                                 boolean readOnly, Map<String, Object> extraValues, CommonBaseActivity activity) {
        super(context);
        this.context = context;
        this.fieldEntity = fieldEntity;
        this.extraValues = extraValues;
        this.activity = activity;
        this.readOnly = readOnly;
        this.dataSources = dataSources; // 下拉框
        this.initDataMap = initDataMap; // 初始化数据
        this.callback = callback;
        // JSON text with Headers, Columns and Rows arrays; when null or blank, only the header
        // block is built.
        gridDefault = fieldEntity.getGridDefault();

        // Inflates into this view itself, so the findViewById calls in bindViews search this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.mygridview_costtoapply, this);

        // Order matters: applyAuth must set canAddRows before bindViews checks it, and the sum
        // views must exist before getDefaultValue adds rows so addRow can rebind them.
        applyAuth(fieldEntity); // 权限设置
        bindViews(); // 绑定控件
        initRowHeaders();

        initSumFields(); // 加载合计
        getDefaultValue(); // 设置默认值
    }

    private void applyItems(Items_NewEntity item){
    }


    /**
     * 权限的设置
     *
     * @param field
     */
    private void applyAuth(WFFieldsEntity field) {
        // 设置权限
        if (WorkflowConstants.FieldVisibility.Hide.getMode()==field.getAuth()) {
            setVisibility(View.GONE);// 隐藏
        } else if (WorkflowConstants.FieldVisibility.Show.getMode()==field.getAuth()) {
            setVisibility(View.VISIBLE);// 只读，显示
        } else if (WorkflowConstants.FieldVisibility.Edit.getMode()==field.getAuth()) {
            setVisibility(View.VISIBLE);// 读写，显示
            // Only the Edit mode makes cells validated and attaches the row delete listener; any
            // other auth value leaves visibility as it is and both flags false.
            editable = true;
            canAddRows = true;
        }
    }

    /**
     * 填充行数据
     *
     * @param vo
     */
    private void fillRowItems(WFFieldsSubmitVO vo) {
        // Any exception is printed and swallowed, so on failure the VO's row items stay unset.
        try {
            if (rowsData != null && rowsData.size() > 0) {
                // Example: 2 rows and 3 header names give a 2x3 array. A column that got no cell
                // in a row is sent as "".
                cellValues = (String[][]) Array.newInstance(String.class, new int[]{rowsData.size(), headerNames.length});// 新一个二维数组
                for (int rowIdx = 0; rowIdx < rowsData.size(); rowIdx++) {
                    List<GridListViewEntity> rowEntities = rowsData.get(rowIdx);
                    String[] cellRowVals = new String[headerNames.length];
                    for (int colIdx = 0; colIdx < headerNames.length; colIdx++) {
                        // Cells are matched to columns by their GridConfig object, not by position
                        // in the row, because a column can produce no cell, for example a dropdown
                        // whose data source has no values.
                        GridListViewEntity cell = findCell(rowEntities, colIdx);
                        if (cell != null) {
                            FormField cellFormView = cell.getView(); // 列Entity
                            // Each cell contributes its grid-form value, or "" when it gives no
                            // submit VO.
                            cellRowVals[colIdx] = (cellFormView.getSubmitVO() != null ? cellFormView.getSubmitVO().getControlValueGrid() : "");
                        } else {
                            cellRowVals[colIdx] = "";
                        }
                    }
                    cellValues[rowIdx] = cellRowVals;// 添加每一行的数据
                }
            } else {
                // 没有行时为空数组
                cellValues = (String[][]) Array.newInstance(String.class, new int[]{0, 0});// 新一个二维数组
            }
            vo.setRowItems(cellValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first cell of the row that was built from the config at colIdx. Identity
     * comparison works because addGridRows hands the same GridConfig objects to every row; a row
     * with no cell for that column yields null.
     */
    private GridListViewEntity findCell(List<GridListViewEntity> rowEntities, int colIdx) {
        GridConfig colConfig = fieldEntity.getConfig().getGridConfig().get(colIdx);
        for (GridListViewEntity cell : rowEntities) {
            if (cell.getGridconfig() == colConfig) {
                return cell;
            }
        }
        return null;
    }

    /**
     * 行的控件处理得到一行的数据Entity 并添加到相应的容器中
     *
     * @param gridConfig
     * @param gridDefacultFlag
     * @param llyGridList
     */
    private void addGridRows(List<GridConfig> gridConfig, boolean gridDefacultFlag, LinearLayout llyGridList,
                             List<GridListViewEntity> rowPositionEntities, int rowPositionIndex) {
        // Holds the last auto-calculate view built in this row; several such columns each replace
        // it in turn.
        MyAutoCalculateView lastView = null;
        for (int i = 0; i < gridConfig.size(); i++) {
            GridConfig grid = gridConfig.get(i);
            // The same GridConfig objects serve every row and the header block, so index, auth and
            // default are overwritten here before each control is built from them.
            grid.setIndex(rowPositionIndex); // 设置当前行索引
            grid.setAuth(fieldEntity.getAuth()); // 设置权限

            if (gridDefacultFlag) {
                grid.setDefalult(""); // 将默认值设为空
            }
            // Concatenation turns the control type into a string so it can be compared with the
            // constant codes.
            String ctrlType = "" + grid.getControlType();
            String colName = grid.getColName();
            // 隐藏控件
            if (ctrlType.equals(WorkflowConstants.ControlType.Hidden.getCode())) {
                // Hidden columns still get an entity and a view, so they are validated and
                // submitted like other cells.
                grid.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
                MyRlEditText rl = new MyRlEditText(context, grid, false);
                rowPositionEntities.add(new GridListViewEntity(rl, grid));
                llyGridList.addView(rl);
            } else if (ctrlType.equals(WorkflowConstants.ControlType.AutoSerialNumber.getCode())
                    || grid.getColType().equals("AutoIndex")) {
                grid.setAuth(WorkflowConstants.FieldVisibility.Show.getMode());
                MyRlEditText rl = new MyRlEditText(context, grid, false);
                // The third argument registers this text view as the row's serial cell, which
                // renumberRows fills with the 1-based row position.
                rowPositionEntities.add(new GridListViewEntity(rl, grid, rl));
                llyGridList.addView(rl);
            } else if (ctrlType.equals(WorkflowConstants.ControlType.TextBox.getCode())
                    || ctrlType.equals(WorkflowConstants.ControlType.TextArea.getCode())) {
                // 一行文本框，多行文本框
                MyRlEditText rl = new MyRlEditText(context, grid, false);
                rowPositionEntities.add(new GridListViewEntity(rl, grid));
                llyGridList.addView(rl);
            } else if (ctrlType.equals(WorkflowConstants.ControlType.DropdownList.getCode())) {
                // 是否需要申请关单,必填,下拉框
                if (colName.equals(closeApplyColumn)){
                    List<WFDataSourceValue> closeApplySources = new ArrayList<WFDataSourceValue>();
                    WFDataSourceValue yesSource = new WFDataSourceValue();
                    yesSource.setText("是");
                    yesSource.setValue("是");
                    WFDataSourceValue noSource = new WFDataSourceValue();
                    noSource.setText("否");
                    noSource.setValue("否");
                    closeApplySources.add(yesSource);
                    closeApplySources.add(noSource);

                    // Only an empty default is replaced with the no option; a default taken from
                    // the JSON is kept.
                    if (TextUtils.isEmpty(grid.getDefalult())){
                        grid.setDefalult("否");
                    }

                    grid.setMustInput(true); // 先必填
                    final MySpinnerView spinnerView = new MySpinnerView(context, closeApplySources, grid.getColText(),grid);
                    spinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                    rowPositionEntities.add(new GridListViewEntity(spinnerView, grid));
                    llyGridList.addView(spinnerView);
                }else if (grid.getDataSource() != null) {
                    // 下拉框
                    if (dataSources != null && dataSources.get(grid.getDataSource()) != null) {
                        WFDataSource dataSource = dataSources.get(grid.getDataSource());
                        if (dataSource != null) {
                            List<WFDataSourceValue> dataSourceValues = dataSource.getItem3();
                            // A data source with no values creates no control and no entity, so
                            // this column is sent as "".
                            if (dataSourceValues != null && dataSourceValues.size() > 0) {
                                final MySpinnerView spinnerView = new MySpinnerView(context, dataSourceValues, grid.getColText(),grid);
                                spinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                                rowPositionEntities.add(new GridListViewEntity(spinnerView, grid));

                                llyGridList.addView(spinnerView);
                            }
                        }
                    } else {
                        // A data source name that is missing from the map, or a null map, still
                        // gives a spinner, built with no values. A dropdown with no data source
                        // name at all gets no control and no entity.
                        final MySpinnerView spinnerView = new MySpinnerView(context, null, grid.getColText(),grid);
                        spinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                        rowPositionEntities.add(new GridListViewEntity(spinnerView, grid));
                        llyGridList.addView(spinnerView);
                    }
                }
            } else if (ctrlType.equals(WorkflowConstants.ControlType.Radio.getCode())) {
                // 单选框
                if (grid.getDataSource() != null && dataSources != null && dataSources.get(grid.getDataSource()) != null) {
                    WFDataSource dataSource = dataSources.get(grid.getDataSource());
                    if (dataSource != null) {
                        List<WFDataSourceValue> dataSourceValues = dataSource.getItem3();
                        if (dataSourceValues != null && dataSourceValues.size() > 0) {
                            final MySpinnerView spinnerView = new MySpinnerView(context, dataSourceValues,
                                    grid.getColText(),grid);
                            spinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                            rowPositionEntities.add(new GridListViewEntity(spinnerView, grid));
                            llyGridList.addView(spinnerView);
                        }
                    }
                } else {
                    // Unlike the dropdown branch, a missing data source name also reaches this
                    // spinner with no values.
                    final MySpinnerView spinnerView = new MySpinnerView(context, null, grid.getColText(),grid);
                    spinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                    rowPositionEntities.add(new GridListViewEntity(spinnerView, grid));

                    llyGridList.addView(spinnerView);
                }
            } else if (ctrlType.equals(WorkflowConstants.ControlType.CheckBox.getCode())) {
                // 复选框
                MyMultiSelectView checkBox = new MyMultiSelectView(context, grid, dataSources, false);
                checkBox.setDividerStyle(false, true, false, 0, R.color.common_background_color, 0);
                rowPositionEntities.add(new GridListViewEntity(checkBox, grid));
                llyGridList.addView(checkBox);
            } else if (ctrlType.equals(WorkflowConstants.ControlType.UserKey.getCode())) {
                // 用户选择框
                MySelectContactsOrDepartmentView selectContactsOrDepartmentView = new MySelectContactsOrDepartmentView(
                        grid, context, activity);
                selectContactsOrDepartmentView.setDividers(false, false, true, 0,0, 0);
                rowPositionEntities.add(new GridListViewEntity(selectContactsOrDepartmentView, grid));
                llyGridList.addView(selectContactsOrDepartmentView);
            } else if (ctrlType.equals(WorkflowConstants.ControlType.DepartmentKey.getCode())) {
                // 部门选择框
                MySelectContactsOrDepartmentView selectContactsOrDepartmentView = new MySelectContactsOrDepartmentView(
                        grid, context, activity);
                selectContactsOrDepartmentView.setDividers(false, false, true, 0,0, 0);
                rowPositionEntities.add(new GridListViewEntity(selectContactsOrDepartmentView, grid));
                llyGridList.addView(selectContactsOrDepartmentView);
            } else if (ctrlType.equals(WorkflowConstants.ControlType.Calendar.getCode())) {
                // 日历
                if (colName.equals(payDateColumn)){
                    grid.setValuetype("yyyy-MM"); // 到月份
                    grid.setMustInput(true); // 设置为必填
                }
                MyDateCustomView date = new MyDateCustomView(context, grid);
                rowPositionEntities.add(new GridListViewEntity(date, grid));
                llyGridList.addView(date);
            } else if (ctrlType.equals(WorkflowConstants.ControlType.AutoCalculate.getCode())
                    || grid.getColType().equals("AutoCalculate")) {
                // 自动计算控件
                lastView = new MyAutoCalculateView(context, grid);
                lastView.setDividerStyle(false, true, false, 0, R.color.common_background_color, 0);
                rowPositionEntities.add(new GridListViewEntity(lastView, grid));
                llyGridList.addView(lastView);
            } else if (ctrlType.equals(WorkflowConstants.ControlType.SubSet.getCode())) {
                // 简单级联选择器
                if (grid.getDataSource() != null && dataSources != null && dataSources.get(grid.getDataSource()) != null) {
                    WFDataSource dataSource = dataSources.get(grid.getDataSource());
                    if (dataSource != null) {
                        List<WFDataSourceValue> dataSourceValues = dataSource.getItem3();
                        if (dataSourceValues != null && dataSourceValues.size() > 0) {
                            final MySpinnersView spinnersView = new MySpinnersView(context, dataSourceValues,
                                    grid.getColText(),grid);
                            spinnersView.setDividerVisibility(false, true, false, 0, R.color.common_background_color, 0);
                            rowPositionEntities.add(new GridListViewEntity(spinnersView, grid));
                            llyGridList.addView(spinnersView);
                        }
                    }
                } else {
                    final MySpinnersView spinnersView = new MySpinnersView(context, null, grid.getColText(),grid);
                    spinnersView.setDividerVisibility(false, true, false, 0, R.color.common_background_color, 0);
                    rowPositionEntities.add(new GridListViewEntity(spinnersView, grid));
                    llyGridList.addView(spinnersView);
                }
            }
        }
        // Runs once, after all of the row's cells exist, so the auto-calculate view can see
        // columns that come after it as well; only that last auto-calculate view receives the
        // row's entities.
        if (lastView != null) {
            lastView.setInitData(rowPositionEntities);
        }
    }

    // 获取Json中的columns和rows设置默认值
    private void applyDefaults(JSONArray columns, JSONArray rows) throws JSONException {
        // Nothing is applied when either array is empty, so the configs keep the defaults left by
        // the previous row.
        if (columns.length() > 0 && rows.length() > 0) {
            List<GridConfig> gridConfigs = fieldEntity.getConfig().getGridConfig();
            if (gridConfigs != null && gridConfigs.size() > 0) {
                // With equal counts, values go by position: the config at index i takes rows[i].
                if (columns.length() == gridConfigs.size()) {
                    for (int i = 0; i < gridConfigs.size(); i++) {
                        gridConfigs.get(i).setDefalult(rows.getString(i));
                    }
                } else {
                    // 当名称相同的情况
                    for (int i = 0; i < columns.length(); i++) {
                        String colName = columns.getString(i);
                        for (int k = 0; k < gridConfigs.size(); k++) {
                            // Otherwise columns are matched by display text. With columns
                            // ["A","B"] and three configs, the config whose text is "B" gets
                            // rows[1]; configs with no matching column keep their old default, and
                            // every config sharing a text receives the value.
                            if (gridConfigs.get(k).getColText().equals(colName)) {
                                gridConfigs.get(k).setDefalult(rows.getString(i));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加小行
     *
     * @param flag           是否不添加分隔行
     * @param gridConfigFlag 是否清空默认值
     */
    private void addRow(boolean flag, boolean gridConfigFlag) {
        // 得到行布局
        final View childAt = LayoutInflater.from(context).inflate(R.layout.diygridlist, null);
        // Each row gets its own inflated layout; the click listener below keeps this layout and
        // the row's cell list.
        LinearLayout llyGridList = (LinearLayout) childAt.findViewById(R.id.lly_diylist);
        final List<GridConfig> gridConfig = fieldEntity.getConfig().getGridConfig();
        // 分割线
        final MyDivisionView divisionView = new MyDivisionView(context);
        if (gridConfig != null && gridConfig.size() > 0) {
            // The divider is added only for a non-first row and only when the caller allows it;
            // the same divider object is removed together with the row on delete.
            if (!flag) {
                if (rowCount != 0) {
                    gridContainer.addView(divisionView);
                }
            }
            // 得到新的行Entity
            final List<GridListViewEntity> rowEntities = new ArrayList<GridListViewEntity>(); // 新的行
            // Post-increment: the row is built with the current counter value, then the counter
            // moves on.
            addGridRows(gridConfig, gridConfigFlag, llyGridList, rowEntities, indexCounter++);
            rowsData.add(rowEntities);
            // Renumbering after every add and delete keeps serial cells at 1..n in display order;
            // deleting the second of three rows turns the third row's number from 3 into 2.
            renumberRows(); // 重新排序
            // 绑定事件
            ImageView ivDeleteRow = (ImageView) childAt.findViewById(R.id.image_delete);
            if (canAddRows) {
                ivDeleteRow.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Compared by identity with the current first row, so whichever row sits
                        // at index 0 cannot be deleted.
                        if (rowsData.get(0) == rowEntities) {
                            MyApplication.getInstance().showLongToast("第一个表格不能删除!");
                        } else {
                            gridContainer.removeView(childAt);
                            gridContainer.removeView(divisionView);
                            rowsData.remove(rowEntities);
                            renumberRows(); // 重新排序
                            rowCount--;
                        }
                    }
                });

            }
            // Incremented only when a row was actually built, that is, when the grid config is
            // non-empty.
            rowCount++;

            gridContainer.addView(childAt);
        }
        // 新增行后，重新绑定合计控件
        if (gridConfig != null && gridConfig.size() > 0) {
            // Runs after the new row is in rowsData, so the sum views are rebound with that row
            // present.
            if (combinedViews != null && combinedViews.size() > 0) {
                for (int i = 0; i < combinedViews.size(); i++) {
                    combinedViews.get(i).bindListeners();
                }
            }
        }

    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.text_title);
        if (fieldEntity != null) {
            titleView.setText(fieldEntity.getFieldName());
        }
        gridContainer = (LinearLayout) findViewById(R.id.lly_grid_list);
        addRowButton = (RelativeLayout) findViewById(R.id.rel_addtm);
        sumContainer = (LinearLayout) findViewById(R.id.lly_grid_list_hj);

        // canAddRows is set only by applyAuth, which the constructor calls first; without that
        // order no listener would be attached.
        if (canAddRows) {
            addRowButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().showLongToast("费用名称不能为空!");
                }
            });
        }

    }

    /**
     * 初始化行的表头数据
     */
    private void initRowHeaders() {
        // Extra columns are appended to the list returned by getGridConfig, and headerNames is
        // built from that combined list, grid columns first.
        List<GridConfig> gridConfigList = fieldEntity.getConfig().getGridConfig();
        List<GridConfig> exGridConfig = fieldEntity.getConfig().getExtConfig();
        if (gridConfigList != null && gridConfigList.size() > 0) {
            if (exGridConfig != null && exGridConfig.size() > 0) {
                gridConfigList.addAll(exGridConfig);
            }
            // headerNames is filled only once; later calls keep the first set of names.
            if (headerNames == null) {
                headerNames = new String[gridConfigList.size()];
                for (int i = 0; i < gridConfigList.size(); i++) {
                    GridConfig gridConfig = gridConfigList.get(i);
                    headerNames[i] = gridConfig.getColText();
                }
            }
        }
        WFAppInitData initData = initDataMap.get(fieldEntity.getFieldType() + "");
        if (initData == null) {
            initData = initDataMap.get("" + 0);
        }
    }

    /**
     * 初始化合计列表
     */
    private void initSumFields() {
        // Without sum fields the sum block is hidden, and sumList and combinedViews stay null.
        if (fieldEntity.getSumFields() != null && fieldEntity.getSumFields().size() > 0) {
            sumList = new LinkedList<FormField>();
            sumContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < fieldEntity.getSumFields().size(); i++) {
                WFFieldsEntity node = fieldEntity.getSumFields().get(i);
                if (node != null) {
                    MyCombinedView view;
                    // Parameter sum fields whose type is not 16 are built hidden; all others
                    // follow this grid's permission.
                    if (node.getFieldType() != 16 && node.isIsParam()) {
                        node.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
                        view = new MyCombinedView(context, node, rowsData);
                    } else {
                        node.setAuth(fieldEntity.getAuth());
                        view = new MyCombinedView(context, node, rowsData);
                    }
                    // Divider style by position: the first view, the last view and the views
                    // between get different styles; with a single field only the first style
                    // applies.
                    if (i == 0) {
                        view.setDividerStyle(true, true, false, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
                    } else if (i == fieldEntity.getSumFields().size() - 1) {
                        view.setDividerStyle(false, false, true, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
                    } else {
                        view.setDividerStyle(false, true, false, R.color.common_fengexian, R.color.common_background_color, R.color.common_fengexian);
                    }
                    sumContainer.addView(view);
                    sumList.add(view);
                    // When a callback was given, it receives each sum view with its field entity.
                    if (callback != null) {
                        callback.fillField(view, node);
                    }
                    if (combinedViews != null) {
                        combinedViews.add(view);
                    } else {
                        combinedViews = new ArrayList<MyCombinedView>();
                        combinedViews.add(view);
                    }
                }
            }
        } else {
            sumContainer.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化表头部分行
     */
    private void initHeaderRow() {
        // Header cells come from a separate header config and are added straight into
        // gridContainer, above every row; clearing headerEntities first keeps a repeated call from
        // doubling the submitted headers.
        List<GridConfig> gridConfigList = fieldEntity.getConfig().getGridHeaderConfig();
        if (gridConfigList != null && gridConfigList.size() > 0) {
            headerEntities.clear();
            // This also uses up one indexCounter value, so rows built afterwards start at 1.
            addGridRows(gridConfigList, false, gridContainer, headerEntities, indexCounter++);
        }
    }

    /**
     * 重新排序
     */
    private void renumberRows(){
        // Only cells registered as serial cells, built with the text view as third argument, are
        // written; other cells are left alone.
        if (rowsData.size() > 0) {
            for (int i = 0; i < rowsData.size(); i++) {
                List<GridListViewEntity> rowEntitys = rowsData.get(i);
                if (rowEntitys != null && rowEntitys.size() > 0) {
                    // The number is the row's position plus one, so rows at positions 0, 1, 2 show
                    // 1, 2, 3 whatever index they were built with.
                    int rowIndex = i + 1;
                    for (GridListViewEntity entity : rowEntitys) {
                        if (entity != null && entity.getMyRlEditText() != null) {
                            entity.getMyRlEditText().setValue("" + rowIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置默认值
     */
    private void getDefaultValue() {
        // Defaults are applied row by row: each Rows entry is written into the shared configs,
        // then a row is built from them.
        if (gridDefault != null && gridDefault.trim().length() > 0) {
            try {
                JSONObject defaultObject = new JSONObject(gridDefault);
                // The result is unused, but a missing Headers key throws here and goes to the
                // catch like any other parse error.
                defaultObject.getJSONArray("Headers");
                JSONArray columns = defaultObject.getJSONArray("Columns");
                JSONArray rows = defaultObject.getJSONArray("Rows");
                // An empty Rows array builds neither the header block nor any row.
                for (int i = 0; i < rows.length(); i++) {
                    // 设置默认的行
                    applyDefaults(columns, rows.getJSONArray(i)); // 设置默认值

                    // The header block is built just before the first row, and that row gets no
                    // divider; later rows get one.
                    if (i == 0) {
                        this.initHeaderRow(); //初始化头
                        addRow(true, false);
                    } else {
                        addRow(false, false);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse error the header block is still built when no row exists yet; rows
                // built before the error are kept.
                if (rowsData.isEmpty()) {
                    this.initHeaderRow(); // 初始化头
                }
            }
        } else {
            this.initHeaderRow(); // 初始化头
        }
    }

    /**
     * 移除多余行
     */
    private void removeExtraRows() {
        // Keeps the header cells and the first row of gridContainer. rowsData and rowCount are
        // trimmed to match.
        int keep = headerEntities.size() + (rowsData.isEmpty() ? 0 : 1);
        // Example: two header cells and three rows give 2 + 1 + 2 × (divider + row) = 7 children;
        // keep is 3, so 4 views are removed.
        if (gridContainer.getChildCount() > keep) {
            gridContainer.removeViews(keep, gridContainer.getChildCount() - keep);
        }
        if (rowsData.size() > 1) {
            rowsData.subList(1, rowsData.size()).clear();
        }
        // rowCount then matches the rows left, so the next added row gets a divider.
        rowCount = rowsData.size();
    }

    /**
     * 设置value
     *
     * @param value
     */
    @Override
    public void setValue(String value) {

    }

    /**
     * 获取值
     */
    @Override
    public String getValue() {
        return "";
    }

    /**
     * 注册事件
     *
     * @param watcher
     */
    @Override
    public void setListener(TextWatcher watcher) {

    }

    /**
     * 获取数据校验的结果,检验不通过时候返回错误提示,否则返回校验通过的Entity
     */
    @Override
    public ValidationEntity getValidation() {
        // Read-only grids always pass. Editable grids check rows in order and cells in order and
        // return the first failing cell's result unchanged, so only the first error is reported.
        ValidationEntity validationEntity = new ValidationEntity();
        if (editable) {
            // 可编辑情况下
            for (int i = 0; i < rowsData.size(); i++) {
                for (int j = 0; j < rowsData.get(i).size(); j++) {
                    if (rowsData.get(i).get(j).getView() != null) {
                        ValidationEntity viewValidation = rowsData.get(i).get(j).getView().getValidation();
                        if (viewValidation != null && !viewValidation.isSpecification()) {
                            return viewValidation;
                        }
                    }
                }
            }
            validationEntity.setSpecification(true);
        } else {
            // 此控件不存在可编辑的情况下
            validationEntity.setSpecification(true);
        }
        return validationEntity;
    }

    /**
     * 获取提交的数据
     */
    @Override
    public WFFieldsSubmitVO getSubmitVO() {
        // controlValue is always empty; the grid's data travels in rowHeader, headers and
        // rowItems.
        WFFieldsSubmitVO submitVO = new WFFieldsSubmitVO();
        if (fieldEntity != null) {
            submitVO.setControlID(fieldEntity.getFieldID());
            submitVO.setControlName(fieldEntity.getFieldName());
            submitVO.setControlType(fieldEntity.getFieldType());
            submitVO.setControlValue("");
        }
        submitVO.setRowHeader(headerNames);
        // Each header cell becomes key = column name, value = the cell's control value (not the
        // grid value used for rows), desc = column text.
        if (headerEntities.size() > 0) {
            List<HeaderEntity> headers = new ArrayList<HeaderEntity>();
            for (GridListViewEntity gridListViewEntity : headerEntities) {
                HeaderEntity header = new HeaderEntity();
                header.setKey(gridListViewEntity.getGridconfig().getColName());
                header.setValue(gridListViewEntity.getView().getSubmitVO().getControlValue());
                header.setDesc(gridListViewEntity.getGridconfig().getColText());
                headers.add(header);
            }
            submitVO.setHeaders(headers);
        }
        // 填充行数据（二维数组）
        fillRowItems(submitVO);
        return submitVO;
    }

    /**
     * 获得合计的集合
     */
    public List<FormField> getSumList() {
        return sumList;
    }

    /**
     * Only this view's request code with RESULT_OK is acted on; a missing or empty items list
     * leaves the grid unchanged.
     */
    public void onItemsResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK)// 明细申请返回
        {
            ArrayList<Items_NewEntity> items = (ArrayList<Items_NewEntity>) data.getSerializableExtra("items");
            if (items != null && items.size() > 0) {
                removeExtraRows();// 先移除多余的行
                for (Items_NewEntity item : items) {
                    applyItems(item); //设置赋值
                }
            }
        }
    }

}
