/*
 * Builds a form field that shows a cost-application grid: an optional set of header cells, one or
 * more data rows whose cells are form controls chosen by each column's control type, and an
 * optional block of sum views. The constructor runs applyAuth, bindViews, initRowHeaders,
 * initSumViews and getDefaultValue in that order, and the last of these parses the grid default
 * JSON, seeds the column configs and adds the rows. Every row shares the same GridConfig objects,
 * and each row's cells are kept as one list in rowGroups, which the sum views also hold.
 * getSubmitVO reads the header cells and the rows back into a submit object, and getValidation
 * checks the row cells.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.WFCallbacks;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.GridConfig;
import com.weldatix.mobile.entity.GridListViewEntity;
import com.weldatix.mobile.entity.HeaderEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFAppInitData;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCostToApplyTwoView extends RelativeLayout implements FormField {

    private Context context;
    private Map<String, WFDataSource> dataSources;
    private Map<String, WFAppInitData> appInitData;
    /**
     * Stored from the constructor argument; no method of this class reads it.
     */
    private boolean initFlag = false;
    private WFCallbacks.WFFieldsHandler callback;
    private TextView titleView;
    private List<GridListViewEntity> headerEntities;
    private List<FormField> childViews;

    private List<MyCombinedView> combinedViews;
    /**
     * Column titles, one per grid config including any extension configs; built once by
     * initRowHeaders and used by fillRowItems as the column count of every submitted row.
     */
    private String[] rowHeaders;
    /**
     * Rebuilt on every getSubmitVO call from the live cell views, so it only holds the last
     * submitted snapshot.
     */
    private String[][] rowItems;
    private WFFieldsEntity fieldEntity;
    private RelativeLayout addRowButton;

    /**
     * Grid default JSON from the field entity, expected to hold "Headers", "Columns" and "Rows"
     * arrays; null or blank means one empty row.
     */
    private String gridDefaultJson = "";
    private List<FormField> sumViews;
    private LinearLayout gridContainer;

    private LinearLayout sumContainer;
    /**
     * Index passed to each new row's column configs; it only ever grows, so deleted rows do not
     * free their index, and the header cells also take one.
     */
    private int rowIndexCounter = 0;
    /**
     * Count of data rows on screen; addGridRow uses it to skip the divider before the first row,
     * and it drops by one on each row deletion.
     */
    private int rowCount = 0;
    /**
     * Person selector for the "自定义" range option; it is built in initHeaderRow only when header
     * configs exist, and stays null otherwise.
     */
    private MySelectContactsOrDepartmentView customSelector;
    private boolean isEditable;
    private CommonBaseActivity activity;
    private Map<String, Object> extraParams;
    private String nameKey = "name";
    /**
     * Set to "自定义" by setHearderDefault when the saved range value starts with "3|"; initHeaderRow
     * reads it to decide whether the custom selector starts visible.
     */
    private String valueText = "";
    /**
     * The part of a saved "3|..." range value after the prefix; for "3|abc" it is "abc", and it
     * becomes the custom selector's default.
     */
    private String extraText = "";
    /**
     * Column name that marks the usage-range column, which gets fixed options here and a 1/2/3
     * code mapping on load and submit.
     */
    private String rangeColName = "useRange";

    // 使用范围选中"自定义"时显示人员选择
    private DataSourceListener valueListener = new DataSourceListener() {

        @Override
        public void selectAt(WFDataSourceValue wfValue, int positionFlag) {
        }

        @Override
        public void select(WFDataSourceValue wfValue) {

            // Every range spinner built by addGridCells shares this listener, and all of them
            // toggle the same single customSelector.
            if (wfValue.getText().equals("自定义")) {
                if (customSelector != null) {
                    customSelector.setVisibility(View.VISIBLE);
                }
            } else {
                if (customSelector != null) {
                    customSelector.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void clear() {
        }
    };
    /**
     * True only when the field's auth is the Edit mode; it gates both the add-row button and the
     * per-row delete icons.
     */
    private boolean canEditRows;
    /**
     * One list of cells per data row, in screen order; each MyCombinedView gets this same list
     * object, so rows added or removed later are visible to the sums.
     */
    private List<List<GridListViewEntity>> rowGroups = new ArrayList<List<GridListViewEntity>>();

    /**
     * The call order matters: auth flags must be set before bindViews attaches the add-row
     * listener, rowHeaders must exist before any submit, and the sum views must exist before rows
     * are added so that each new row rebinds their listeners.
     */
    public MyCostToApplyTwoView(Context context, WFFieldsEntity fieldEntity, Map<String, WFDataSource> dataSources,
                                Map<String, WFAppInitData> appInitData, WFCallbacks.WFFieldsHandler callback,
                                boolean initFlag, Map<String, Object> extraParams, CommonBaseActivity activity) {
        super(context);
        this.context = context;
        this.fieldEntity = fieldEntity;
        this.extraParams = extraParams;
        this.activity = activity;
        this.initFlag = initFlag;
        this.dataSources = dataSources;
        this.appInitData = appInitData;
        this.callback = callback;
        headerEntities = new ArrayList<GridListViewEntity>();
        gridDefaultJson = fieldEntity.getGridDefault();
        childViews = new ArrayList<FormField>();


        // 加载最外层的容器
        LayoutInflater.from(context).inflate(R.layout.mygridview_costtoapply, this);

        // Must run before bindViews, since bindViews only wires the add-row button when
        // canEditRows is already true.
        applyAuth(fieldEntity);

        // 绑定视图到XML文件相应的组件
        bindViews();

        // Runs before any row is built; it also appends the extension configs to the grid config
        // list, so later row building may see them too.
        initRowHeaders();

        // 初始化并添加"合计"的子视图
        initSumViews();

        // 获得默认值，并根据默认值添加相应数量的行
        getDefaultValue();

    }

    /**
     * An auth value matching none of the three modes leaves the view's default visibility and
     * keeps isEditable and canEditRows false, as the Show mode does.
     */
    private void applyAuth(WFFieldsEntity fieldEntity) {

        if (WorkflowConstants.FieldVisibility.Hide.getMode() == fieldEntity.getAuth()) {
            setVisibility(View.GONE);
        } else if (WorkflowConstants.FieldVisibility.Show.getMode() == fieldEntity.getAuth()) {
            setVisibility(View.VISIBLE);
        } else if (WorkflowConstants.FieldVisibility.Edit.getMode() == fieldEntity.getAuth()) {
            setVisibility(View.VISIBLE);
            isEditable = true;
            canEditRows = true;
        }
    }

    /**
     * For each row in rowGroups it builds an array with one string per rowHeaders entry, taking
     * each cell's getControlValueGrid, or "" when the cell has no submit object or the column has
     * no cell; for example, 2 rows and 3 headers give a 2 by 3 array.
     */
    private void fillRowItems(WFFieldsSubmitVO submitVO) {
        try {

            if (rowGroups != null && rowGroups.size() > 0) {
                // Sized by rowHeaders.length, so this assumes initRowHeaders found at least one
                // grid config; the whole body is inside the try, and any exception is printed and
                // leaves rowItems unset on the submit object.
                rowItems = new String[rowGroups.size()][rowHeaders.length];

                for (int i = 0; i < rowGroups.size(); i++) {
                    List<GridListViewEntity> rowEntities = rowGroups.get(i);
                    String[] rowValues = new String[rowHeaders.length];
                    for (int colIndex = 0; colIndex < rowHeaders.length; colIndex++) {

                        GridListViewEntity cell = findCell(rowEntities, colIndex);
                        if (cell != null) {

                            FormField tempView = cell.getView();
                            // getSubmitVO is called twice on the cell view, once for the null
                            // check and once for the value.
                            rowValues[colIndex] = tempView.getSubmitVO() == null ? "" : tempView.getSubmitVO()
                                    .getControlValueGrid();

                        } else {
                            rowValues[colIndex] = "";
                        }
                    }
                    rowItems[i] = rowValues;
                }
            } else {
                // With no rows the submit object still gets an empty array rather than null.
                rowItems = new String[0][0];
            }

            submitVO.setRowItems(rowItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the config at colIndex in the field's grid config list and returns the row cell
     * built from that exact object, or null when the row has no cell for it.
     */
    private GridListViewEntity findCell(List<GridListViewEntity> rowEntities, int colIndex) {
        GridConfig colConfig = fieldEntity.getConfig().getGridConfig().get(colIndex);
        for (GridListViewEntity cell : rowEntities) {
            // Matching by reference works because every row is built from the same GridConfig
            // instances rather than copies.
            if (cell.getGridconfig() == colConfig) {
                return cell;
            }
        }
        return null;
    }

    /**
     * @param colConfig 列配置项
     * @param clearDefault 是否清理默认值
     * @param rootView 行的容器
     * @param rowEntities list形式记录某一行的全部子项
     */
    private void addGridCells(List<GridConfig> colConfig, boolean clearDefault, LinearLayout rootView,
                              List<GridListViewEntity> rowEntities, int rowIndex) {


        // Holds only the last auto-calculate column met in the loop; it gets the full row list
        // after the loop, so it can see cells on both sides of it.
        MyAutoCalculateView tempCalculateView = null;

        for (int colIndex = 0; colIndex < colConfig.size(); colIndex++) {

            GridConfig gridConfig = colConfig.get(colIndex);
            // The config objects are shared by all rows, so the index, auth and default set here
            // are overwritten by each later row build.
            gridConfig.setIndex(rowIndex);
            // 列的权限跟随字段的权限
            gridConfig.setAuth(fieldEntity.getAuth());
            // New rows from the add-row button pass true, so a shared default seeded by the JSON
            // is wiped for this and every later build.
            if (clearDefault) {
                gridConfig.setDefalult("");
            }
            // The control type is turned into a string to compare it with the code strings of
            // WorkflowConstants.ControlType.
            String controlType = gridConfig.getControlType() + "";
            String colName = gridConfig.getColName();

            // Hidden columns still get an edit view, added but forced to the Hide mode, so their
            // values are still read into rowItems.
            if (controlType.equals(WorkflowConstants.ControlType.Hidden.getCode())) {
                gridConfig.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
                MyRlEditText editText = new MyRlEditText(context, gridConfig, false);

                rowEntities.add(new GridListViewEntity(editText, gridConfig));
                rootView.addView(editText);

                // 自动序号
            } else if (controlType.equals(WorkflowConstants.ControlType.AutoSerialNumber.getCode())
                    || gridConfig.getColType().equals("AutoIndex")) {
                // Serial cells are forced to the Show mode, and passing the edit text as the third
                // argument is what lets renumberRows write the row number into them.
                gridConfig.setAuth(WorkflowConstants.FieldVisibility.Show.getMode());
                MyRlEditText editText = new MyRlEditText(context, gridConfig, false);
                rowEntities.add(new GridListViewEntity(editText, gridConfig, editText));
                rootView.addView(editText);
                // 文本框
            } else if (controlType.equals(WorkflowConstants.ControlType.TextBox.getCode())
                    || controlType.equals(WorkflowConstants.ControlType.TextArea.getCode())) {
                MyRlEditText editText = new MyRlEditText(context, gridConfig, false);
                rowEntities.add(new GridListViewEntity(editText, gridConfig));
                rootView.addView(editText);
                // 数据集的下拉列表
            } else if (controlType.equals(WorkflowConstants.ControlType.DropdownList.getCode())) {

                // A dropdown column with no data source key adds no cell; a key missing from
                // dataSources builds a spinner with null data; an existing source with no items
                // adds no cell.
                if (gridConfig.getDataSource() != null) {
                    if (dataSources != null && dataSources.get(gridConfig.getDataSource()) != null) {
                        WFDataSource dataSource = dataSources.get(gridConfig.getDataSource());

                        if (dataSource != null) {
                            List<WFDataSourceValue> data = dataSource.getItem3();
                            // A data source with no items adds no cell, so rowEntities can hold
                            // fewer entries than there are columns; fillRowItems sends "" for
                            // that column.
                            if (data != null && data.size() > 0) {
                                MySpinnerView spinnerView = new MySpinnerView(context, data,
                                        gridConfig.getColText(), gridConfig);
                                spinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                                rowEntities.add(new GridListViewEntity(spinnerView, gridConfig));
                                rootView.addView(spinnerView);
                            }
                        }
                    } else {
                        // 传入null值
                        MySpinnerView spinnerView = new MySpinnerView(context, null, gridConfig.getColText(),
                                gridConfig);
                        spinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                        rowEntities.add(new GridListViewEntity(spinnerView, gridConfig));
                        rootView.addView(spinnerView);

                    }
                }
                // 单选（目前用于单选下拉，如使用范围）
            } else if (controlType.equals(WorkflowConstants.ControlType.Radio.getCode())) {
                // The range column gets three fixed options instead of a data source, and its
                // spinner reports selections to valueListener to show or hide the custom selector.
                if (rangeColName.equals(colName)) {

                    List<WFDataSourceValue> data = new ArrayList<WFDataSourceValue>();
                    WFDataSourceValue wfININFO = new WFDataSourceValue();
                    wfININFO.setValue("个人");
                    wfININFO.setText("个人");
                    WFDataSourceValue wfCheng = new WFDataSourceValue();
                    wfCheng.setValue("核算中心成员");
                    wfCheng.setText("核算中心成员");
                    WFDataSourceValue wfDefin = new WFDataSourceValue();
                    wfDefin.setValue("自定义");
                    wfDefin.setText("自定义");
                    data.add(wfININFO);
                    data.add(wfCheng);
                    data.add(wfDefin);
                    MySpinnerView spinnerView = new MySpinnerView(context, data, gridConfig.getColText(),
                            gridConfig);
                    // Without this listener, choosing "自定义" would not reveal the person selector.
                    spinnerView.setInterfaceList(valueListener);
                    spinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                    rowEntities.add(new GridListViewEntity(spinnerView, gridConfig));
                    rootView.addView(spinnerView);

                } else {
                    if (gridConfig.getDataSource() != null && dataSources != null
                            && dataSources.get(gridConfig.getDataSource()) != null) {
                        WFDataSource dataSource = dataSources.get(gridConfig.getDataSource());

                        if (dataSource != null) {
                            List<WFDataSourceValue> data = dataSource.getItem3();
                            if (data != null && data.size() > 0) {
                                MySpinnerView spinnerView = new MySpinnerView(context, data,
                                        gridConfig.getColText(), gridConfig);
                                spinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                                rowEntities.add(new GridListViewEntity(spinnerView, gridConfig));
                                rootView.addView(spinnerView);
                            }
                        }

                    } else {

                        MySpinnerView spinnerView = new MySpinnerView(context, null, gridConfig.getColText(),
                                gridConfig);
                        spinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                        rowEntities.add(new GridListViewEntity(spinnerView, gridConfig));
                        rootView.addView(spinnerView);
                    }
                }

                // 复选(多选下拉，如常用关键字)
            } else if (controlType.equals(WorkflowConstants.ControlType.CheckBox.getCode())) {
                MyMultiSelectView multiSelectCheckBoxView = new MyMultiSelectView(context, gridConfig, dataSources,
                        false);
                multiSelectCheckBoxView.setDividerStyle(false, true, false, 0, R.color.common_background_color, 0);
                rowEntities.add(new GridListViewEntity(multiSelectCheckBoxView, gridConfig));
                rootView.addView(multiSelectCheckBoxView);
                // 人员Key
            } else if (controlType.equals(WorkflowConstants.ControlType.UserKey.getCode())) {

                MySelectContactsOrDepartmentView multiSelectUserGridView = new MySelectContactsOrDepartmentView(
                        gridConfig, context, activity);
                multiSelectUserGridView.setDividers(false, false, true, 0, 0, 0);
                rowEntities.add(new GridListViewEntity(multiSelectUserGridView, gridConfig));
                rootView.addView(multiSelectUserGridView);
                // 部门Key
            } else if (controlType.equals(WorkflowConstants.ControlType.DepartmentKey.getCode())) {

                MySelectContactsOrDepartmentView multiSelectDeptGridView = new MySelectContactsOrDepartmentView(
                        gridConfig, context, activity);
                multiSelectDeptGridView.setDividers(false, false, true, 0, 0, 0);
                rowEntities.add(new GridListViewEntity(multiSelectDeptGridView, gridConfig));
                rootView.addView(multiSelectDeptGridView);
                // 日期
            } else if (controlType.equals(WorkflowConstants.ControlType.Calendar.getCode())) {
                MyDateCustomView myDateCustomView = new MyDateCustomView(context, gridConfig);
                rowEntities.add(new GridListViewEntity(myDateCustomView, gridConfig));
                rootView.addView(myDateCustomView);
                // 自动计算
            } else if (controlType.equals(WorkflowConstants.ControlType.AutoCalculate.getCode())
                    || gridConfig.getColType().equals("AutoCalculate")) {

                // Despite its name, the control-type check is OR'ed with the colType string, so a
                // column of another control type but with colType "AutoCalculate" also lands here.
                tempCalculateView = new MyAutoCalculateView(context, gridConfig);
                tempCalculateView.setDividerStyle(false, true, false, 0, R.color.common_background_color, 0);
                rowEntities.add(new GridListViewEntity(tempCalculateView, gridConfig));
                rootView.addView(tempCalculateView);
                // 列是控件的下拉列表
            } else if (controlType.equals(WorkflowConstants.ControlType.SubSet.getCode())) {
                if (gridConfig.getDataSource() != null && dataSources != null
                        && dataSources.get(gridConfig.getDataSource()) != null) {
                    WFDataSource dataSource = dataSources.get(gridConfig.getDataSource());

                    if (dataSource != null) {
                        List<WFDataSourceValue> data = dataSource.getItem3();
                        if (data != null && data.size() > 0) {
                            MySpinnersView spinnersView = new MySpinnersView(context, data,
                                    gridConfig.getColText(), gridConfig);
                            spinnersView.setDividerVisibility(false, true, false, 0,
                                    R.color.common_background_color, 0);
                            rowEntities.add(new GridListViewEntity(spinnersView, gridConfig));
                            rootView.addView(spinnersView);
                        }
                    }

                } else {

                    MySpinnersView spinnersView = new MySpinnersView(context, null, gridConfig.getColText(),
                            gridConfig);
                    spinnersView.setDividerVisibility(false, true, false, 0, R.color.common_background_color, 0);
                    rowEntities.add(new GridListViewEntity(spinnersView, gridConfig));
                    rootView.addView(spinnersView);
                }
            }
        }

        // 把该行的全部子项交给自动计算控件
        if (tempCalculateView != null) {
            tempCalculateView.setInitData(rowEntities);
        }
    }

    /**
     * 应用列的默认值
     * @param items 某一行的可录入的列名称的JSON数组
     * @param itemDefaults 某一行的可录入的列值的JSON数组
     * @throws JSONException
     */
    private void applyGridDefaults(JSONArray items, JSONArray itemDefaults) throws JSONException {

        // Does nothing when either array is empty or there are no grid configs.
        if (items.length() > 0 && itemDefaults.length() > 0) {
            List<GridConfig> gridConfigs = fieldEntity.getConfig().getGridConfig();
            if (gridConfigs != null && gridConfigs.size() > 0) {

                // When the column count equals the config count, defaults are assigned by
                // position; for example, 3 configs and Rows entry ["a","b","c"] give config 0 "a",
                // config 1 "b" and config 2 "c".
                if (items.length() == gridConfigs.size()) {
                    for (int i = 0; i < gridConfigs.size(); i++) {
                        gridConfigs.get(i).setDefalult(itemDefaults.getString(i));
                    }
                } else {
                    // Otherwise each listed column title is matched to configs by colText, and
                    // every config with that title gets the value at the same position; titles
                    // with no match are skipped.
                    for (int i = 0; i < items.length(); i++) {
                        String item = items.getString(i);
                        for (int j = 0; j < gridConfigs.size(); j++) {
                            if (gridConfigs.get(j).getColText().equals(item)) {
                                gridConfigs.get(j).setDefalult(itemDefaults.getString(i));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 动态添加一行
     * @param needLine 为true时表示第一行，不加分割线
     * @param clearDefault 是否清空默认值
     */
    private void addGridRow(boolean needLine, boolean clearDefault) {

        // Inflates a row panel, builds its cells from the shared configs, records them in
        // rowGroups and adds the panel to gridContainer, with a divider first unless it is the
        // first row.
        final View rowView = LayoutInflater.from(context).inflate(R.layout.diygridlist, null);
        final LinearLayout rowPanel = (LinearLayout) rowView.findViewById(R.id.lly_diylist);
        List<GridConfig> cellConfigs = fieldEntity.getConfig().getGridConfig();
        // 如果不是第一条数据，则添加一条分割线
        final MyDivisionView divisionView = new MyDivisionView(context);
        if (cellConfigs != null && cellConfigs.size() > 0) {
            // A divider is added only for a non-first row when rows already exist, so the first
            // row is never preceded by one.
            if (!needLine && rowCount != 0) {
                gridContainer.addView(divisionView);
            }
            final List<GridListViewEntity> rowEntities = new ArrayList<GridListViewEntity>();

            // The post-increment gives this row the current counter value, and the next row gets
            // the next one.
            addGridCells(cellConfigs, clearDefault, rowPanel, rowEntities, rowIndexCounter++);
            // The row is recorded before renumberRows so its own serial cell gets a number.
            rowGroups.add(rowEntities);

            // 从1开始重新编号
            renumberRows();

            ImageView img = (ImageView) rowView.findViewById(R.id.image_delete);

            // 行能删除的条件①是可编辑状态②第一行不能删除
            if (canEditRows) {
                img.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Compares by reference, so only the list currently at position 0 is
                        // protected, and after deletions the first remaining row still counts as
                        // first.
                        if (rowGroups.get(0) == rowEntities) {
                            MyApplication.getInstance().showLongToast("第一个表格不能删除!");
                        } else {

                            gridContainer.removeView(rowView);
                            // Each row owns its own divider, so removing the row also removes the
                            // line drawn above it.
                            gridContainer.removeView(divisionView);

                            rowGroups.remove(rowEntities);
                            renumberRows();
                            rowCount--;

                        }
                    }
                });
            }
            // Counted whether or not the row can be deleted.
            rowCount++;
            // 将该行加到容器上
            gridContainer.addView(rowView);

        }

        // Every added row rebinds the sum listeners, also the default rows built after the sum
        // views.
        if (combinedViews != null && combinedViews.size() > 0) {
            for (int i = 0; i < combinedViews.size(); i++) {
                combinedViews.get(i).bindListeners();
            }
        }

    }

    /**
     * 获取相应的控件
     */
    private void bindViews() {
        // 将label的名称改为字段的名称
        titleView = (TextView) findViewById(R.id.text_title);
        // The title only changes when a field entity exists; otherwise the layout's text stays.
        if (fieldEntity != null) {
            titleView.setText(fieldEntity.getFieldName());
        }
        gridContainer = (LinearLayout) findViewById(R.id.lly_grid_list);
        addRowButton = (RelativeLayout) findViewById(R.id.rel_addtm);
        sumContainer = (LinearLayout) findViewById(R.id.lly_grid_list_hj);
        // 只有当可编辑状态时，"添加一行"按钮才可用
        if (canEditRows) {
            addRowButton.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    addGridRow(false, true);
                }
            });
        }
    }

    /**
     * Builds rowHeaders once from the grid configs plus any extension configs; when there are no
     * grid configs rowHeaders stays null.
     */
    private void initRowHeaders() {
        List<GridConfig> gridConfigs = fieldEntity.getConfig().getGridConfig();
        List<GridConfig> extConfigs = fieldEntity.getConfig().getExtConfig();
        if (gridConfigs != null && gridConfigs.size() > 0) {
            //将扩展和默认的配置集合放到一起生成列头
            if (extConfigs != null && extConfigs.size() > 0) {
                // addAll changes the list returned by getGridConfig, so the headers cover the grid
                // columns followed by the extension columns.
                gridConfigs.addAll(extConfigs);
            }
            // The null check keeps the headers from being rebuilt if this is called again.
            if (rowHeaders == null) {
                rowHeaders = new String[gridConfigs.size()];

                for (int i = 0; i < gridConfigs.size(); i++) {
                    GridConfig gridConfig = gridConfigs.get(i);
                    rowHeaders[i] = gridConfig.getColText();
                }
            }
        }

        // 没有对应类型的初始化数据时取默认项
        WFAppInitData wfAppInitData = appInitData.get(fieldEntity.getFieldType() + "");
        if (wfAppInitData == null) {
            WFAppInitData data = appInitData.get("0");
        }

    }

    /**
     * Builds one MyCombinedView per non-null sum field, shows or hides the sum block, hands each
     * view to the callback and keeps them in combinedViews so addGridRow can rebind them.
     */
    private void initSumViews() {
        if (fieldEntity.getSumFields() != null && fieldEntity.getSumFields().size() > 0) {
            sumViews = new LinkedList<FormField>();
            sumContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < fieldEntity.getSumFields().size(); i++) {
                WFFieldsEntity wfEntity = fieldEntity.getSumFields().get(i);
                if (wfEntity != null) {
                    MyCombinedView myCombinedView;
                    // 非组合控件的参数项隐藏，其余跟随明细的权限
                    if (!(wfEntity.getFieldType() == 16) && wfEntity.isIsParam()) {
                        wfEntity.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
                        // Both branches pass rowGroups itself, so each sum view reads the same row
                        // lists this class adds to and removes from.
                        myCombinedView = new MyCombinedView(context, wfEntity, rowGroups);
                    } else {
                        wfEntity.setAuth(fieldEntity.getAuth());
                        myCombinedView = new MyCombinedView(context, wfEntity, rowGroups);
                    }

                    // 第一项
                    if (i == 0) {
                        myCombinedView.setDividerStyle(true, true, false, R.color.common_fengexian,
                                R.color.common_background_color, R.color.common_fengexian);
                    } else if (i == fieldEntity.getSumFields().size() - 1) {
                        myCombinedView.setDividerStyle(false, false, true, R.color.common_fengexian,
                                R.color.common_background_color, R.color.common_fengexian);

                    } else {
                        myCombinedView.setDividerStyle(false, true, false, R.color.common_fengexian,
                                R.color.common_background_color, R.color.common_fengexian);
                    }

                    sumContainer.addView(myCombinedView);

                    sumViews.add(myCombinedView);

                    // Lets the host register the sum view as a field of its own.
                    if (callback != null) {
                        callback.fillField(myCombinedView, wfEntity);
                    }

                    // The list is created lazily, so combinedViews stays null when there are no
                    // sum fields, and addGridRow's null check covers that.
                    if (combinedViews != null) {
                        combinedViews.add(myCombinedView);
                    } else {
                        combinedViews = new ArrayList<MyCombinedView>();
                        combinedViews.add(myCombinedView);

                    }

                }

            }
        }// 无合计项则隐藏"合计"
        else {
            sumContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the header cells straight into gridContainer, above the data rows, then adds the
     * custom person selector below them; it must run before the first addGridRow for that order.
     */
    private void initHeaderRow() {
        List<GridConfig> headerEntities = fieldEntity.getConfig().getGridHeaderConfig();
        if (headerEntities != null && headerEntities.size() > 0) {

            // Clearing first keeps a second call from doubling the header entries read by
            // getSubmitVO.
            if (this.headerEntities != null && this.headerEntities.size() > 0) {
                this.headerEntities.clear();
            }

            // Header cells take a row index from the same counter as data rows, so the first data
            // row after them gets the next value.
            addGridCells(headerEntities, false, gridContainer, this.headerEntities, rowIndexCounter++);

            // 增加一个"自定义"
            GridConfig config = new GridConfig();
            config.setControlType(6);
            config.setColText("自定义");
            config.setValuetype("multi");
            config.setAuth(2);
            config.setIsparam(false);
            config.setMustInput(true);
            // The custom selector is prefilled only when setHearderDefault found a saved value
            // with the "3|" prefix.
            if ("自定义".equals(valueText)) {
                config.setDefalult(extraText);
            }

            // Created hidden unless the saved range is custom, and only when header columns exist;
            // the range listener null-checks it for the case where it was never built.
            customSelector = new MySelectContactsOrDepartmentView(config, context, activity);
            customSelector.setVisibility("自定义".equals(valueText) ? View.VISIBLE : View.GONE);
            customSelector.setDividers(false, false, true, 0, 0, 0);

            gridContainer.addView(customSelector);
        }
    }

    /**
     * Writes each row's 1-based position into its serial cells; for example, after deleting the
     * second of three rows the last row changes from 3 to 2. Rows with no serial cell are left as
     * they are.
     */
    private void renumberRows() {
        if (rowGroups.size() > 0) {
            for (int i = 0; i < rowGroups.size(); i++) {
                List<GridListViewEntity> tempList = rowGroups.get(i);
                if (tempList != null && tempList.size() > 0) {
                    int rowNum = i + 1;
                    for (GridListViewEntity tempCell : tempList) {
                        // Only cells given an edit text as the third constructor argument return
                        // one here, and only the auto-serial branch does that.
                        if (tempCell != null && tempCell.getMyRlEditText() != null) {
                            tempCell.getMyRlEditText().setValue(rowNum + "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the default JSON, applies header defaults, then for each entry in "Rows" seeds the
     * shared column configs and adds a row, with the header cells built just before the first row.
     */
    private void getDefaultValue() {
        if (gridDefaultJson != null && gridDefaultJson.trim().length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(gridDefaultJson);
                // getJSONArray throws when a key is missing, so "Headers", "Columns" and "Rows"
                // are all required; on a JSON error before the first row, the grid is built as
                // without defaults.
                JSONArray headArray = jsonObject.getJSONArray("Headers");
                JSONArray items = jsonObject.getJSONArray("Columns");
                JSONArray itemDefaults = jsonObject.getJSONArray("Rows");

                // Each header entry is parsed from its string form into a HeaderEntity, and
                // setHearderDefault must run before initHeaderRow so the header configs and range
                // state are set first.
                if (headArray != null) {
                    ArrayList<HeaderEntity> hearders = new ArrayList<>();
                    for (int i = 0; i < headArray.length(); i++) {
                        hearders.add(new Gson().fromJson(headArray.getString(i), HeaderEntity.class));
                    }
                    setHearderDefault(hearders);
                }
                // When "Rows" is an empty array the loop adds nothing, so no header cells and no
                // row are built.
                for (int rowIndex = 0; rowIndex < itemDefaults.length(); rowIndex++) {
                    // 一行的列的录入值
                    JSONArray rowItemDefaults = itemDefaults.getJSONArray(rowIndex);
                    // Defaults are written into the shared configs just before each addGridRow, so
                    // each row picks up its own values; clearDefault is false here to keep them.
                    applyGridDefaults(items, rowItemDefaults);
                    if (rowIndex == 0) {
                        initHeaderRow();
                        addGridRow(true, false);
                    } else {
                        addGridRow(false, false);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // The isEmpty check keeps a JSON error in a later row from adding a second header
                // and an extra row.
                if (rowGroups.isEmpty()) {
                    initHeaderRow();
                    addGridRow(true, false);
                }
            }
        } else {
            initHeaderRow();
            addGridRow(true, false);
        }

    }

    /**
     * Copies each saved header value onto the header config with the same column name, turning the
     * range codes back into option texts; for example, "1" becomes "个人", "2" becomes "核算中心成员", and
     * "3|abc" becomes "自定义" with extraText "abc".
     */
    private void setHearderDefault(ArrayList<HeaderEntity> hearders) {
        List<GridConfig> headerEntities = fieldEntity.getConfig().getGridHeaderConfig();
        for (HeaderEntity headerItem : hearders) {

            if (headerEntities != null && headerEntities.size() > 0) {
                for (GridConfig cellConfig : headerEntities) {
                    if (headerItem.getKey().equals(cellConfig.getColName())) {
                        // 如果是使用范围
                        if (rangeColName.equals(cellConfig.getColName())) {
                            // Any other range value also becomes "自定义"; only values with the "3|"
                            // prefix also set extraText and valueText.
                            if (headerItem.getValue().equals("1")) {
                                headerItem.setValue("个人");
                            } else if (headerItem.getValue().equals("2")) {
                                headerItem.setValue("核算中心成员");
                            } else {
                                if (headerItem.getValue().startsWith("3|")) {
                                    extraText = headerItem.getValue().substring(2);
                                    valueText = "自定义";
                                }
                                headerItem.setValue("自定义");
                            }
                        }
                        // The break stops at the first config with a matching column name.
                        cellConfig.setDefalult(headerItem.getValue());
                        break;
                    }
                }
            }
        }

    }

    /**
     * Returns the first failing cell result, row by row and left to right; when the field is not
     * editable every call passes. Header cells and the custom selector are outside rowGroups and
     * are not checked here.
     */
    @Override
    public ValidationEntity getValidation() {
        ValidationEntity validationEntity = new ValidationEntity();
        ValidationEntity cellValidation;

        //验证每行输入项的必填验证
        if (isEditable) {
            for (int i = 0; i < rowGroups.size(); i++) {
                for (int j = 0; j < rowGroups.get(i).size(); j++) {
                    // Null results are treated as passing, so only a result with the specification
                    // flag false stops the scan.
                    if (rowGroups.get(i).get(j).getView() != null) {
                        cellValidation = rowGroups.get(i).get(j).getView().getValidation();
                        if (cellValidation != null && !cellValidation.isSpecification()) {
                            return cellValidation;
                        }
                    }
                }
            }

            validationEntity.setSpecification(true);
            return validationEntity;
        } else {
            validationEntity.setSpecification(true);
            return validationEntity;
        }
    }

    /**
     * Fills ID, name and type from the field entity with an empty control value, adds the column
     * titles and the header values with range codes mapped to "1", "2" or "3|" plus the selector
     * value, then fills rowItems from the live cells.
     */
    @Override
    public WFFieldsSubmitVO getSubmitVO() {
        WFFieldsSubmitVO fieldVO = new WFFieldsSubmitVO();

        // 标识及标题
        if (fieldEntity != null) {
            fieldVO.setControlID(fieldEntity.getFieldID());
            fieldVO.setControlName(fieldEntity.getFieldName());
            fieldVO.setControlType(fieldEntity.getFieldType());
            fieldVO.setControlValue("");
        }

        // rowHeaders is null when there are no grid configs.
        fieldVO.setRowHeader(rowHeaders);
        // The header cells are only filled when header configs existed during initHeaderRow.
        if (headerEntities.size() > 0) {
            List<HeaderEntity> headers = new ArrayList<HeaderEntity>();
            for (GridListViewEntity gridListViewEntity : headerEntities) {
                HeaderEntity headerItem = new HeaderEntity();
                headerItem.setKey(gridListViewEntity.getGridconfig().getColName());
                // 判断是否是使用范围
                if (gridListViewEntity.getGridconfig().getColName().equals(rangeColName)) {
                    String value = gridListViewEntity.getView().getSubmitVO().getControlValue();
                    if ("个人".equals(value)) {
                        headerItem.setValue("1");
                    } else if ("核算中心成员".equals(value)) {
                        headerItem.setValue("2");
                    } else if ("自定义".equals(value)) {
                        // When the custom selector was never built, a "自定义" range value is also
                        // left unset.
                        if (customSelector != null) {
                            headerItem.setValue("3|" + customSelector.getSubmitVO().getControlValue());
                        }
                    }
                } else {
                    headerItem.setValue(gridListViewEntity.getView().getSubmitVO().getControlValue());
                }
                headerItem.setDesc(gridListViewEntity.getGridconfig().getColText());
                headers.add(headerItem);
            }
            fieldVO.setHeaders(headers);
        }
        // 列集合
        fillRowItems(fieldVO);

        return fieldVO;
    }

    @Override
    public void setListener(TextWatcher textWatcher) {

    }

    /**
     * 获取"合计"项的数组
     * @return
     */
    public List<FormField> getSumList() {
        // Null when the field has no sum fields, since sumViews is only created in initSumViews
        // when some exist.
        return sumViews;
    }

    @Override
    public void setValue(String value) {
    }

    /**
     * The grid's data is reported through getSubmitVO; this method always returns an empty string.
     */
    @Override
    public String getValue() {
        return "";
    }
}
