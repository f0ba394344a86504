/*
 * Builds a repeatable grid form field for using assets. Each row is a set of child input views
 * created from the field's grid column configuration, plus one AssetsViewEntity that tracks that
 * row's type, asset, ids and quantity. Picking a type opens a selection activity, and its result
 * loads that type's assets on a background thread. Picking an asset or typing a quantity starts a
 * background stock check, which clears the row's choice if it fails. Rows are found by a stable
 * index that is never reused, not by list position, and the host activity must pass its activity
 * results to onSelectTypeResult.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.AssetsSelectActivity;
import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.WFCallbacks;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.AssetsSearchUserEntity;
import com.weldatix.mobile.entity.AssetsTypeEntity;
import com.weldatix.mobile.entity.AssetsTypeListEntity;
import com.weldatix.mobile.entity.AssetsViewEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GridConfig;
import com.weldatix.mobile.entity.GridListViewEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFAppInitData;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.newmobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUseAssetsView extends RelativeLayout implements FormField{


    /**
     * JSON holding default rows: "Columns" names the columns and "Rows" holds one value array per
     * row. A blank or null value means getDefaultValue adds a single first row instead.
     */
    private String gridDefaultJson = "";

    private Context context;

    private CommonBaseActivity activity;

    /**
     * Data sources keyed by a column's data source name; dropdown, radio and subset columns read
     * their option lists from getItem3 of the matching entry.
     */
    private Map<String,WFDataSource>dataSources;

    /**
     * Init data keyed by the field type written as a string, with key "0" as the fallback; its
     * item2 supplies the asset type list and the user list.
     */
    private Map<String, WFAppInitData> initDataMap;

    private WFCallbacks.WFFieldsHandler viewListener;

    private WFFieldsEntity fieldEntity;//本控件内容

    //控件
    private TextView titleView;
    private LinearLayout gridContainer;
    private RelativeLayout addRowLayout;
    private LinearLayout totalLayout;
    //合计
    private List<FormField> sumList;
    //行表头名称
    private String[] headerNames;
    /**
     * Rebuilt by fillRowItems on every getSubmitVO call, one string array per row sized to
     * headerNames.
     */
    private String[][] rowValues;

    /**
     * editable and needValidation become true only when the field's auth mode is Edit;
     * applyVisibility sets them before any view or row is built.
     */
    private boolean needValidation;
    private boolean editable;
    /**
     * Sum views collected by buildSumViews; each is told to bind its listeners again when a user
     * adds a row.
     */
    private List<MyCombinedView> combinedViews;

    /**
     * Stable index of the row that launched the type selection activity, read back in
     * onSelectTypeResult. A second launch before the result arrives overwrites it.
     */
    private int pendingRowIndex;
    /**
     * Request code that onSelectTypeResult requires before it handles a result.
     */
    private final int REQUEST_CODE_SELECT = 108;
    /**
     * Next stable row index. It only grows, so a deleted row's index is never reused and lookups
     * by index in rowAssets match one row at most. Example: with rows 0, 1 and 2, deleting row 1
     * and adding a row gives the new row index 3.
     */
    private int nextRowIndex=0;

    /**
     * Child views of each row in display order. The same list object is handed to every sum view,
     * so they see rows added or removed later, and position 0 holds the row that cannot be
     * deleted.
     */
    private List<List<GridListViewEntity>> rowEntities = new ArrayList<List<GridListViewEntity>>();

    /**
     * Owner id sent with each stock check request.
     */
    private String ownerId="0";


    /**
     * 行对象
     */
    private List<AssetsViewEntity> rowAssets = new ArrayList<>();

    //行数
    private int rowCount = 0;

    /**
     * Column names with special handling in buildRowViews: the type picker, the asset search
     * spinner, the hidden asset id, the hidden type id, the hidden sort number written by
     * renumberRows, and the numeric quantity box.
     */
    private  String typeColumnName="assetsType";

    private  String searchColumnName="codeOrName";

    private  String assetIdColumnName="assetsID";

    private  String typeIdColumnName="typeID";

    private  String sortColumnName="sortID";

    private  String quantityColumnName="assetsNum";

    private final int ASSET_FIELD_TYPE = 11;

    //行资产
    private List<AssetsTypeListEntity>assetTypeList;
    //代领用
    private List<AssetsSearchUserEntity> searchUsers;

    /**
     * Action codes passed through checkAssetStock to resetRowAsset to choose what is cleared when
     * a stock check fails: 1 clears the chosen asset, 2 clears the quantity.
     */
    private int QUANTITY_ACTION=2;
    private int TYPE_ACTION=1;


    /**
     * Order matters here. applyVisibility must run before initViews so the add-row click is bound
     * only when editable is set. initDataSources must fill headerNames and the asset type list
     * before getDefaultValue builds rows. buildSumViews runs last, so the rows built during
     * construction do not rebind sum views.
     */
    public MyUseAssetsView(Context context, final WFFieldsEntity fieldEntity, Map<String, WFDataSource>dataSources, Map<String, WFAppInitData> initDataMap, CommonBaseActivity activity, WFCallbacks.WFFieldsHandler viewListener, String ownerId) {
        super(context);
        this.fieldEntity = fieldEntity;
        this.context = context;
        this.dataSources = dataSources;
        this.initDataMap = initDataMap;
        this.activity = activity;
        this.viewListener = viewListener;
        this.ownerId = ownerId;
        this.gridDefaultJson =fieldEntity.getGridDefault();
        LayoutInflater.from(context).inflate(R.layout.mygridview, this);
        applyVisibility(fieldEntity.getAuth());
        initViews();
        initDataSources();
        getDefaultValue();
        buildSumViews();
    }

    /**
     * Control type sent with the asset list and stock check requests.
     */
    protected String assetsControlType() {
        return WorkflowConstants.ControlType.UseAssets.getCode();
    }

    /**
     * Builds headerNames only once, from each grid config's column text. It then picks the init
     * data for this field type, falling back to key "0"; for example, field type 5 looks up "5"
     * first. When neither key exists, assetTypeList and searchUsers stay null, and the type picker
     * shows a toast instead of opening.
     */
    private void initDataSources() {
        List<GridConfig> gridConfigs = fieldEntity.getConfig().getGridConfig();
        //初始化行表头
        if (gridConfigs != null && gridConfigs.size() > 0) {
            if (headerNames == null) {
                headerNames = new String[gridConfigs.size()];
                for (int i = 0; i < gridConfigs.size(); i++) {
                    GridConfig gridConfig = gridConfigs.get(i);
                    headerNames[i] = gridConfig.getColText();
                }
            }
        }

        WFAppInitData wfAppInitData;
        wfAppInitData = initDataMap.get(""+fieldEntity.getFieldType());
        if (wfAppInitData==null){
            wfAppInitData= initDataMap.get("0");
        }

        if (wfAppInitData!=null && wfAppInitData.getItem2()!=null){
            assetTypeList=wfAppInitData.getItem2().getAssetsTypeList();
            searchUsers=wfAppInitData.getItem2().getAssetsSearchUser();
        }

    }

    /**
     * Binds the title, the always-visible used-assets link that opens a dialog listing
     * searchUsers, and the grid and total containers. The add-row click is attached only if
     * editable is already true.
     */
    private void initViews() {

        titleView = (TextView) findViewById(R.id.text_title);
        if (fieldEntity != null)
            titleView.setText(fieldEntity.getFieldName());

        TextView textReadyUsed = (TextView) findViewById(R.id.text_yilingyong);
        textReadyUsed.setVisibility(VISIBLE);
        textReadyUsed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AssetsUseDialog assetsUseDialog=new AssetsUseDialog(context,searchUsers);
                assetsUseDialog.show();
            }
        });

        gridContainer = (LinearLayout) findViewById(R.id.lly_grid_list);
        addRowLayout = (RelativeLayout) findViewById(R.id.rel_addtm);

        totalLayout = (LinearLayout) findViewById(R.id.lly_grid_list_hj);

        if (editable) {
            addRowLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // User-added rows pass setListener true, which clears the column defaults and
                    // rebinds the sum views.
                    addRow(false, true);
                }
            });
        }
    }

    /**
     * Adds one MyCombinedView per non-null sum field to the totals area, or hides the area when
     * there are none. Parameter sum fields whose type is not 16 are forced hidden; the rest take
     * this field's auth. The first view gets the top divider style and the last gets the bottom
     * style; a single sum field gets only the first style, because the first branch is checked
     * first.
     */
    private void buildSumViews() {

        if (fieldEntity.getSumFields() != null && fieldEntity.getSumFields().size() > 0) {
            sumList = new LinkedList<>();
            totalLayout.setVisibility(VISIBLE);
            for (int i = 0; i < fieldEntity.getSumFields().size(); i++) {
                WFFieldsEntity sumFieldsEntity = fieldEntity.getSumFields().get(i);
                if (sumFieldsEntity != null) {
                    MyCombinedView myCombinedView = null;
                    if (sumFieldsEntity.getFieldType() != 16 && sumFieldsEntity.isIsParam()) {
                        sumFieldsEntity.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
                        myCombinedView = new MyCombinedView(context, sumFieldsEntity, rowEntities);
                    } else {
                        sumFieldsEntity.setAuth(fieldEntity.getAuth());
                        myCombinedView = new MyCombinedView(context, sumFieldsEntity, rowEntities);
                    }
                    if (i == 0) {
                        myCombinedView.setDividerStyle(true, true,
                                false, R.color.common_fengexian,
                                R.color.common_background_color, R.color.common_fengexian);
                    } else if (i == fieldEntity.getSumFields().size() - 1) {
                        myCombinedView.setDividerStyle(false, false,
                                true, R.color.common_fengexian,
                                R.color.common_background_color, R.color.common_fengexian);
                    } else {
                        myCombinedView.setDividerStyle(false, true,
                                false, R.color.common_fengexian,
                                R.color.common_background_color, R.color.common_fengexian);
                    }
                    totalLayout.addView(myCombinedView);
                    sumList.add(myCombinedView);
                    if (viewListener != null)
                        viewListener.fillField(myCombinedView, sumFieldsEntity);
                    //设置组合控件关联控件的监听
                    if (combinedViews != null) {
                        combinedViews.add(myCombinedView);
                    } else {
                        combinedViews = new ArrayList<>();
                        combinedViews.add(myCombinedView);
                    }
                }
            }
        } else {
            totalLayout.setVisibility(GONE);
        }
    }

    /**
     * Writes each row's 1-based position into every child that has a row-number edit text, such as
     * the hidden sort column. Example: deleting the middle of three rows renumbers the remaining
     * two as 1 and 2. These positions are separate from the stable row indexes used for lookups.
     */
    private void renumberRows() {
        if (rowEntities.size() > 0) {
            for (int i = 0; i < rowEntities.size(); i++) {
                List<GridListViewEntity> views = rowEntities.get(i);
                if (views != null && views.size() > 0) {
                    int autoIndex=i+1;
                    for (GridListViewEntity viewEntity:views) {
                        if (viewEntity!=null && viewEntity.getMyRlEditText()!=null){
                            viewEntity.getMyRlEditText().setValue(autoIndex+"");
                        }

                    }
                }
            }
        }
    }


    private void getDefaultValue() {
        // Each parsed row first copies its values into the shared grid configs' defaults, and then
        // a row is built that reads them, so these two calls must stay in this order. Only the
        // first row passes isFirstRow true, so it gets no divider. A JSON error is printed and
        // keeps the rows built so far; if a key is missing before the loop, no row is built at
        // all.
        if (gridDefaultJson==null || gridDefaultJson.trim().length()<=0){
            addRow(true,false);
            return;
        }

        try {
            JSONObject jobj = new JSONObject(gridDefaultJson);
            // Only checks that Headers exists; a missing key throws and ends parsing.
            jobj.getJSONArray("Headers");
            JSONArray Columns =jobj.getJSONArray("Columns");
            JSONArray Rows =jobj.getJSONArray("Rows");
            for (int i = 0; i < Rows.length(); i++) {
                JSONArray row = Rows.getJSONArray(i);
                applyDefaultRow(Columns,row);
                if (i==0){
                    addRow(true,false);
                }else {
                    addRow(false,false);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Stores one default row's values as defaults on the grid configs. When the column count
     * equals the config count, values are assigned by position. Otherwise each column is matched
     * to every config with the same column text. Example: columns ["Type","Quantity"] against
     * three configs set only the defaults of the configs with those texts, and the third keeps its
     * earlier default. Empty arrays or no configs change nothing.
     */
    private void applyDefaultRow(JSONArray headerRow, JSONArray defaultRow) throws JSONException {
        if (headerRow.length()<=0 || defaultRow.length()<=0){
            return;
        }
        //设置默认
        List<GridConfig> gridConfigs = fieldEntity.getConfig().getGridConfig();
        if (gridConfigs==null || gridConfigs.size()<=0){
            return;
        }
        if (headerRow.length()==gridConfigs.size()){
            for (int i=0;i<gridConfigs.size();i++){
                GridConfig config=gridConfigs.get(i);
                config.setDefalult(defaultRow.getString(i));
            }
        }else {
            for (int i=0;i<headerRow.length();i++){
                String headerStr=headerRow.getString(i);
                for (int j=0;j<gridConfigs.size();j++){
                    GridConfig config=gridConfigs.get(j);
                    if ((config.getColText()).equals(headerStr)){
                        config.setDefalult(defaultRow.getString(i));
                    }
                }
            }
        }
    }


    /***
     * 追加一行
     */
    private void addRow(final boolean isFirstRow, boolean setListener) {

        // Inflates one row, builds its child views, and registers them in rowEntities and
        // rowAssets under the next stable index. A divider goes before the row only when the row
        // is not marked first and at least one row is shown. With no grid configs nothing is added
        // to the grid, but the sum views may still be rebound.
        final View itemView = LayoutInflater.from(context).inflate(R.layout.diygridlist, null);
        LinearLayout layout_container = (LinearLayout) itemView.findViewById(R.id.lly_diylist);

        List<GridConfig> gridConfigs = fieldEntity.getConfig().getGridConfig();
        final MyDivisionView myDivisionView = new MyDivisionView(context);
        if (gridConfigs != null && gridConfigs.size() > 0) {
            //不是第一行添加行分隔符,如果是第一行，则不添加分隔符
            if (!isFirstRow) {
                // rowCount counts the rows now shown; when it is zero, a row not marked first
                // still needs no divider above it.
                if (rowCount != 0) //第一次新增不需要添加分隔符
                    gridContainer.addView(myDivisionView);
            }
            //行fields实体集合
            final List<GridListViewEntity> rowViews = new ArrayList<>();
            //AssetsViewEntity
            final AssetsViewEntity rowAsset = new AssetsViewEntity();
            // The post-increment gives this row the current nextRowIndex and advances the counter
            // for the next row.
            buildRowViews(gridConfigs, setListener, layout_container, rowViews, rowAsset,nextRowIndex++);
            rowEntities.add(rowViews);
            //行
            rowAssets.add(rowAsset);
            //序号重排序
            renumberRows();

            final ImageView imageDelete = (ImageView) itemView.findViewById(R.id.image_delete);
            if (editable) {
                imageDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Compares by identity with the row now at position 0, so whichever row is
                        // currently first cannot be deleted, not only the one built first.
                        if (rowEntities.get(0) == rowViews) {
                            MyApplication.getInstance().showLongToast("第一个表格不能删除!");
                        } else {
                            gridContainer.removeView(itemView);
                            // A row added with no divider above it makes this removal a no-op; for
                            // other rows it removes the divider added with them.
                            gridContainer.removeView(myDivisionView);
                            rowEntities.remove(rowViews);
                            rowAssets.remove(rowAsset);
                            renumberRows();
                            rowCount--;
                        }
                    }
                });
            }

            rowCount++;
            gridContainer.addView(itemView);
        }
        if (setListener) {
            if (combinedViews != null && combinedViews.size() > 0) {
                for (int i = 0; i < combinedViews.size(); i++) {
                    MyCombinedView view = combinedViews.get(i);
                    // Each added row needs this rebinding so the sum views connect to the new
                    // row's fields.
                    view.bindListeners(); //行新增的时候需要重新绑定组合控件关联字段的参数
                }
            }
        }

    }

    /**
     * Adds one child view per grid config, in config order, choosing the view by column name first
     * and then by control type. Configs are shared by all rows, so each one's index and auth are
     * overwritten with this row's values before its view is made, and a user-added row clears the
     * default first. A dropdown or radio column whose data source exists but has no values adds no
     * view, so a row can have fewer views than configs.
     */
    private void buildRowViews(List<GridConfig> gridConfigs, boolean setListener, LinearLayout layout_container, List<GridListViewEntity> rowViews,AssetsViewEntity rowEntity,final int rowIndex) {
        MyAutoCalculateView myAutoCalculateView=null;
        rowEntity.setIndex(rowIndex);
        for (int i = 0; i < gridConfigs.size(); i++) {
            GridConfig config = gridConfigs.get(i);
            config.setIndex(rowIndex);
            config.setAuth(fieldEntity.getAuth());
            //当是重新填表的时候，清空默认值
            if (setListener) {
                config.setDefalult("");
            }
            String defControlType ="" + config.getControlType();
            String colName=config.getColName();

            if (typeColumnName.equals(colName)){
                final int index=rowIndex;
                // This row's clear callback opens the type selection activity and records the row
                // in pendingRowIndex; when there are no types it shows a toast instead.
                DataSourceListener interfaceList = new DataSourceListener() {
                    @Override
                    public void clear() {
                        //跳转到选择类型界面
                        LogManager.logError("traverseData -- 跳转到选择类型界面!");
                        if (assetTypeList!=null && assetTypeList.size()>0){
                            pendingRowIndex=index;
                            Intent intent=new Intent(context, AssetsSelectActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("data", (Serializable) assetTypeList);
                            intent.putExtras(bundle);
                            activity.startActivityForResult(intent,REQUEST_CODE_SELECT);
                        }else {
                            MyApplication.getInstance().showLongToast("没有类型可以选择!");
                        }
                    }

                    @Override
                    public void select(WFDataSourceValue wfDataSourceValue) {

                    }

                    @Override
                    public void selectAt(WFDataSourceValue wfDataSourceValue, int position) {

                    }
                };
                final MySpinnerView mySpinnerView= new MySpinnerView(context, null, config.getColText(), config,interfaceList);
                mySpinnerView.setInterfaceList(selectListener);
                // A default type name is matched against assetTypeList by name. On a match the row
                // stores that type and, when editable, loads its assets with setByDefault true so
                // the default asset can be restored.
                if (!TextUtils.isEmpty(config.getDefalult()) && assetTypeList!=null && assetTypeList.size()>0){
                    for (AssetsTypeListEntity entity:assetTypeList) {
                        if (config.getDefalult().equals(entity.getName())){
                            mySpinnerView.setArrowMode(entity.isIsShowStock());
                            rowEntity.setAssetsTypeListEntity(entity);
                            if (editable){
                                loadAssetTypes(entity.getID(), assetsControlType(),rowIndex,true);
                            }
                            break;
                        }
                    }
                }
                mySpinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                rowViews.add(new GridListViewEntity(mySpinnerView, config));
                layout_container.addView(mySpinnerView);
                rowEntity.setZclx_spinnerView(mySpinnerView);
            }else if (searchColumnName.equals(colName)){
                // Asset spinner for the row; it starts with no options and is filled by
                // loadAssetTypes once a type is chosen.
                MySpinnerView mySpinnerView= new MySpinnerView(context, null, config.getColText(), config);
                mySpinnerView.setInterfaceList(selectListener);
                mySpinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                rowViews.add(new GridListViewEntity(mySpinnerView, config));
                layout_container.addView(mySpinnerView);
                rowEntity.setBmmc_spinnerView(mySpinnerView);
            }else if (defControlType.equals(WorkflowConstants.ControlType.Hidden.getCode())) {//隐藏域
                config.setAuth(WorkflowConstants.FieldVisibility.Hide.getMode());
                MyRlEditText myRlEditText = new MyRlEditText(context, config, false);
                GridListViewEntity viewEntity=new GridListViewEntity(myRlEditText, config);
                viewEntity.setMyRlEditText_KYSL(myRlEditText);
                if (sortColumnName.equals(colName)){
                    viewEntity.setMyRlEditText(myRlEditText);
                } else if (typeIdColumnName.equals(colName)){
                    rowEntity.setLxid_edittext(myRlEditText);
                }else if (assetIdColumnName.equals(colName)){
                    rowEntity.setBmid_edittext(myRlEditText);
                }
                rowViews.add(viewEntity);
                layout_container.addView(myRlEditText);
            } else if (defControlType.equals(WorkflowConstants.ControlType.AutoSerialNumber.getCode())
                    || config.getColType().equals("AutoIndex")) {//行序号
                config.setAuth(WorkflowConstants.FieldVisibility.Show.getMode());
                MyRlEditText myRlEditText = new MyRlEditText(context, config, false);
                rowViews.add(new GridListViewEntity(myRlEditText, config, myRlEditText));
                layout_container.addView(myRlEditText);
            } else if (defControlType.equals(WorkflowConstants.ControlType.TextBox.getCode()) ||
                    defControlType.equals(WorkflowConstants.ControlType.TextArea.getCode())) {//文本框
                MyRlEditText myRlEditText = new MyRlEditText(context, config, false);
                // Quantity accepts only numbers, and every text change runs a stock check for this
                // row through onQuantityChanged.
                if (quantityColumnName.equals(colName)){
                    myRlEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    rowEntity.setSl_edittext(myRlEditText);
                    final int index=rowIndex;
                    myRlEditText.setListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            onQuantityChanged(index);
                        }
                    });
                }
                rowViews.add(new GridListViewEntity(myRlEditText, config));
                layout_container.addView(myRlEditText);
            } else if (defControlType.equals(WorkflowConstants.ControlType.DropdownList.getCode())) {//下拉框
                // With no data source name, no view is added for this column.
                if (config.getDataSource() == null) {//无数据源

                } else {//有数据源
                    if (dataSources != null && dataSources.get(config.getDataSource()) != null) {
                        WFDataSource dataSource = dataSources.get(config.getDataSource());
                        if (dataSource != null) {
                            List<WFDataSourceValue> values = dataSource.getItem3();
                            if (values != null && values.size() > 0) {
                                MySpinnerView mySpinnerView = new MySpinnerView(context, values, config.getColText(), config);
                                mySpinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                                rowViews.add(new GridListViewEntity(mySpinnerView, config));
                                layout_container.addView(mySpinnerView);
                            }
                        }
                    } else {
                        // When the named data source is not in dataSources, an empty spinner is
                        // still added.
                        MySpinnerView mySpinnerView = new MySpinnerView(context, null, config.getColText(), config);
                        mySpinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                        rowViews.add(new GridListViewEntity(mySpinnerView, config));
                        layout_container.addView(mySpinnerView);
                    }
                }
            } else if (defControlType.equals(WorkflowConstants.ControlType.Radio.getCode())) {//单选放到下拉框里面
                // Radio columns are shown as spinners. A missing data source gives an empty
                // spinner, while a found source with no values adds no view.
                if (config.getDataSource() == null || dataSources == null ||
                        dataSources.get(config.getDataSource()) == null) {
                    MySpinnerView mySpinnerView = new MySpinnerView(context, null, config.getColText(), config);
                    mySpinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                    rowViews.add(new GridListViewEntity(mySpinnerView, config));
                    layout_container.addView(mySpinnerView);
                } else {
                    WFDataSource dataSource = dataSources.get(config.getDataSource());
                    if (dataSource != null) {
                        List<WFDataSourceValue> values = dataSource.getItem3();
                        if (values != null && values.size() > 0) {
                            MySpinnerView mySpinnerView = new MySpinnerView(context, values, config.getColText(), config);
                            mySpinnerView.setDividers(false, true, false, 0, R.color.common_background_color, 0);
                            rowViews.add(new GridListViewEntity(mySpinnerView, config));
                            layout_container.addView(mySpinnerView);
                        }
                    }
                }
            } else if (defControlType.equals(WorkflowConstants.ControlType.CheckBox.getCode())) {//多选
                MyMultiSelectView myMultiSelectView = new MyMultiSelectView(context, config, dataSources, false);
                myMultiSelectView.setDividerStyle(false, true, false, 0, R.color.common_background_color, 0);
                rowViews.add(new GridListViewEntity(myMultiSelectView, config));
                layout_container.addView(myMultiSelectView);
            } else if (defControlType.equals(WorkflowConstants.ControlType.UserKey.getCode())) {//人员
                MySelectContactsOrDepartmentView mySelectContactsOrDepartmentView = new MySelectContactsOrDepartmentView(config, context, activity);
                mySelectContactsOrDepartmentView.setDividers(false, false, true, 0, 0, 0);
                rowViews.add(new GridListViewEntity(mySelectContactsOrDepartmentView, config));
                layout_container.addView(mySelectContactsOrDepartmentView);
            } else if (defControlType.equals(WorkflowConstants.ControlType.DepartmentKey.getCode())) {//部门
                MySelectContactsOrDepartmentView mySelectContactsOrDepartmentView = new MySelectContactsOrDepartmentView(config, context, activity);
                mySelectContactsOrDepartmentView.setDividers(false, false, true, 0, 0, 0);
                rowViews.add(new GridListViewEntity(mySelectContactsOrDepartmentView, config));
                layout_container.addView(mySelectContactsOrDepartmentView);
            } else if (defControlType.equals(WorkflowConstants.ControlType.Calendar.getCode())) {//日期控件
                MyDateCustomView myDateCustomView = new MyDateCustomView(context, config);
                rowViews.add(new GridListViewEntity(myDateCustomView, config));
                layout_container.addView(myDateCustomView);
            } else if (defControlType.equals(WorkflowConstants.ControlType.AutoCalculate.getCode())
                    || config.getColType().equals("AutoCalculate")) {
                myAutoCalculateView = new MyAutoCalculateView(context, config);
                myAutoCalculateView.setDividerStyle(false, true, false, 0, R.color.common_background_color, 0);
                rowViews.add(new GridListViewEntity(myAutoCalculateView, config));
                layout_container.addView(myAutoCalculateView);
            } else if (defControlType.equals(WorkflowConstants.ControlType.SubSet.getCode())) {//子集控件
                // Subset columns follow the same rule as radio columns, using MySpinnersView.
                if (config.getDataSource() == null || dataSources == null ||
                        dataSources.get(config.getDataSource()) == null) {
                    MySpinnersView mySpinnersView = new MySpinnersView(context, null, config.getColText(), config);
                    mySpinnersView.setDividerVisibility(false, true, false, 0, R.color.common_background_color, 0);
                    rowViews.add(new GridListViewEntity(mySpinnersView, config));
                    layout_container.addView(mySpinnersView);
                } else {
                    WFDataSource dataSource = dataSources.get(config.getDataSource());
                    if (dataSource != null) {
                        List<WFDataSourceValue> values = dataSource.getItem3();
                        if (values != null && values.size() > 0) {
                            MySpinnersView mySpinnersView = new MySpinnersView(context, values, config.getColText(), config);
                            mySpinnersView.setDividerVisibility(false, true, false, 0, R.color.common_background_color, 0);
                            rowViews.add(new GridListViewEntity(mySpinnersView, config));
                            layout_container.addView(mySpinnersView);
                        }
                    }
                }
            }
        }
        // Only the last auto-calculate view made in this row receives the finished row views.
        if (myAutoCalculateView != null) {
            myAutoCalculateView.setInitData(rowViews);
        }
    }

    /**
     * 数量改变时，进行验证库存
     * @param index 编辑行
     */
    private void onQuantityChanged(int index){
        // Finds the row with this stable index and checks stock for its chosen asset code. Empty
        // or non-numeric text makes parseInt throw, and the exception is swallowed. Zero, a
        // negative value or no chosen asset also skip the check. Example: typing "3" in a row that
        // has an asset chosen checks 3 units with QUANTITY_ACTION.
        int sl=1;
        for (AssetsViewEntity entity:rowAssets) {
            if (entity.getIndex()==index){
                try {
                    sl=Integer.parseInt(entity.getSl_edittext().getValue());
                    if (entity.getAssetsTypeEntity()!=null){
                        String code=entity.getAssetsTypeEntity().getCode();
                        if (sl>0){
                            checkAssetStock(code,sl,index,QUANTITY_ACTION);
                        }
                    }
                }catch (Exception e){
                }
                break;
            }
        }
    }

    /**
     * 验证库存
     * @param assetCode 资产编码
     * @param quantity 验证的数量
     * @param rowIndex 编辑行
     */
    private void checkAssetStock(final String assetCode,final int quantity,final int rowIndex,final int action){
        // Runs the stock request on a new thread so the network call stays off the UI thread. On a
        // failed result it shows the server's description, or a fixed message when that is empty.
        // It then posts resetRowAsset to the UI handler so the views change on the main thread. A
        // successful result changes nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonResult<String>commonResult= WorkflowApi.checkAssetsNumber(
                        MyApplication.getInstance().getPassport(),
                        ownerId, assetCode,quantity ,assetsControlType());
                if (!commonResult.isResult()){
                    if (!TextUtils.isEmpty(commonResult.getDescription())){
                        MyApplication.getInstance().showLongToast(commonResult.getDescription());
                    }else {
                        MyApplication.getInstance().showLongToast("该归还人没领用该类别资产,或数量不对!");
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            resetRowAsset(rowIndex, action);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Finds the row by stable index. TYPE_ACTION clears the chosen asset entity, the hidden asset
     * id and the asset spinner, while QUANTITY_ACTION clears only the quantity. A row deleted in
     * the meantime is not found, and nothing changes.
     */
    private void resetRowAsset(int rowIndex,int action) {
        for (AssetsViewEntity rowEntity : rowAssets) {
            if (rowEntity.getIndex() == rowIndex) {
                if (action==TYPE_ACTION){
                    rowEntity.setAssetsTypeEntity(null);
                    rowEntity.getBmid_edittext().setValue("");
                    rowEntity.getBmmc_spinnerView().setValue("");
                }else if (action==QUANTITY_ACTION){
                    rowEntity.getSl_edittext().setValue("");
                }
                break;
            }
        }
    }

    private Handler uiHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * 查看库存
     * @param rowIndex 编辑行
     */
    public void showStock(int rowIndex){
        // Opens the stock dialog with the row's hidden type id value, not the asset id.
        for (AssetsViewEntity entity:rowAssets) {
            if (entity.getIndex()==rowIndex){
                String assetId=entity.getLxid_edittext().getValue();
                LogManager.logError("点击查看库存,资产id是: "+assetId);
                AssetsStockDialog assetsStockDialog=new AssetsStockDialog(context,assetId);
                assetsStockDialog.show();
                break;
            }
        }
    }

    public void onSelectTypeResult(int requestCode, int resultCode, Intent data){
        // For a chosen type, a consumable leaves quantity empty and editable, and any other type
        // fixes it at 1 and locks it. The earlier asset choice and id are cleared, the type name
        // and id are shown, and then the type's assets are loaded with setByDefault false. If the
        // pending row was deleted, only the load runs, and its result matches no row.
        if (requestCode== REQUEST_CODE_SELECT && resultCode== Activity.RESULT_OK){
            AssetsTypeListEntity typeListEntity=(AssetsTypeListEntity)data.getSerializableExtra("data");
            if (typeListEntity!=null){
                int rowIndex=pendingRowIndex;
                for (AssetsViewEntity rowEntity:rowAssets) {
                    if (rowEntity.getIndex()==rowIndex){
                        if (typeListEntity.isIsConsumables()){
                            rowEntity.getSl_edittext().setValue("");
                            rowEntity.getSl_edittext().setEdit(true);
                        }else {
                            rowEntity.getSl_edittext().setValue("1");
                            rowEntity.getSl_edittext().setEdit(false);
                        }
                        rowEntity.setAssetsTypeListEntity(typeListEntity);
                        rowEntity.setAssetsTypeEntity(null);
                        rowEntity.getBmid_edittext().setValue("");
                        rowEntity.getBmmc_spinnerView().setValue("");
                        rowEntity.getZclx_spinnerView().setValue(typeListEntity.getName());
                        rowEntity.getLxid_edittext().setValue(typeListEntity.getID());
                        rowEntity.getZclx_spinnerView().setArrowMode(typeListEntity.isIsShowStock());
                        break;
                    }
                }
                //载入资产
                loadAssetTypes(typeListEntity.getID(),assetsControlType(),rowIndex,false);
            }
        }
    }

    /**
     * 根据资产类型载入资产
     * @param LXID 资产类型id
     * @param FieldType 控件类型
     * @param rowIndex 编辑行索
     * @param setByDefault 是否设置默认值
     */
    private void loadAssetTypes(final String LXID,final String FieldType,final int rowIndex, final boolean setByDefault){
        // Fetches the type's assets on a new thread, keeps only those with a positive number as
        // "code/name" options, and posts the view update to the UI handler. On first load, the
        // row's default asset text is matched against the full, unfiltered list to restore its
        // asset entity. If a user selection yields no options, the spinner gets a no-asset text
        // and the quantity is emptied and locked; on first load the row is left as it is. A failed
        // result changes nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CommonResult<List<AssetsTypeEntity>> result=WorkflowApi.getAssetsByType(LXID, FieldType);
                if (result.isResult()){
                    final List<AssetsTypeEntity> entity=result.getEntity();
                    final List<WFDataSourceValue>valueList=new ArrayList<>();
                    if (entity!=null && entity.size()>0){
                        for (AssetsTypeEntity typeEntity:entity) {
                            if (typeEntity.getNumber()>0){
                                WFDataSourceValue value=new WFDataSourceValue();
                                value.setAssetsTypeEntity(typeEntity);
                                // Text and value share the "code/name" form that the first-load
                                // match relies on. Example: code A01 and name Desk give
                                // "A01/Desk".
                                value.setText(typeEntity.getCode()+"/"+typeEntity.getName());
                                value.setValue(typeEntity.getCode()+"/"+typeEntity.getName());
                                valueList.add(value);
                            }
                        }
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //填充
                            for (AssetsViewEntity rowEntity:rowAssets) {
                                if (rowEntity.getIndex()==rowIndex){
                                    //程序第一次载入
                                    if (setByDefault){
                                        String defaultAssetName=rowEntity.getBmmc_spinnerView().getSubmitVO().getControlValueGrid();
                                        if (!TextUtils.isEmpty(defaultAssetName) && entity!=null){
                                            for (AssetsTypeEntity typeEntity:entity) {
                                                if ((typeEntity.getCode()+"/"+typeEntity.getName()).equals(defaultAssetName)){
                                                    rowEntity.setAssetsTypeEntity(typeEntity);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // Options go through setDataByDefault on first load and
                                    // through setData after a user selection; the spinner is made
                                    // editable whenever options exist.
                                    if (valueList.size()>0){
                                        if (setByDefault){
                                            rowEntity.getBmmc_spinnerView().setDataByDefault(valueList);
                                        }else {
                                            rowEntity.getBmmc_spinnerView().setData(valueList);
                                        }
                                        rowEntity.getBmmc_spinnerView().setEditStatue(true);
                                    }else {
                                        if (!setByDefault){
                                            rowEntity.getBmmc_spinnerView().setValue("无资产");
                                            rowEntity.getBmmc_spinnerView().setEditStatue(false);
                                            rowEntity.getSl_edittext().setValue("");
                                            rowEntity.getSl_edittext().setEdit(false);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Handles choices from the type and asset spinners. A null value means the stock view was
     * asked for; in both cases the position argument is used as the row's stable index.
     */
    public DataSourceListener selectListener =new DataSourceListener() {
        @Override
        public void clear() {

        }

        @Override
        public void select(WFDataSourceValue wfDataSourceValue) {

        }

        @Override
        public void selectAt(WFDataSourceValue wfDataSourceValue, int position) {
            if (wfDataSourceValue==null){
                showStock(position);
            }else {
                onAssetSelected(wfDataSourceValue,position);
            }

        }
    };

    /**
     * If another row already holds this asset, shows a toast and clears this row's asset choice.
     * Otherwise it stores the asset and its id, then checks stock with the current quantity using
     * TYPE_ACTION, so a failed check clears the asset rather than the quantity. A quantity that
     * cannot be parsed skips the check.
     */
    public void onAssetSelected(WFDataSourceValue dataSourceValue,int rowIndex){
        for (AssetsViewEntity rowEntity:rowAssets) {
            if (rowEntity.getIndex()==rowIndex){
                if (isAssetDuplicate(dataSourceValue.getAssetsTypeEntity(),rowIndex)){
                    MyApplication.getInstance().showLongToast("资产已存在!");
                    rowEntity.setAssetsTypeEntity(null);
                    rowEntity.getBmid_edittext().setValue("");
                    rowEntity.getBmmc_spinnerView().setValue("");
                }else {
                    rowEntity.setAssetsTypeEntity(dataSourceValue.getAssetsTypeEntity());
                    rowEntity.getBmid_edittext().setValue(dataSourceValue.getAssetsTypeEntity().getID());
                    int sl=1;
                    try {
                        sl=Integer.parseInt(rowEntity.getSl_edittext().getValue());
                        if (sl>0){
                            checkAssetStock(dataSourceValue.getAssetsTypeEntity().getCode(),sl,rowIndex,TYPE_ACTION);
                        }
                    }catch (Exception e){
                    }
                }
                break;
            }
        }
    }

    /**
     * Compares the asset id with the hidden asset id of every other row. Example: if the row with
     * index 0 holds id "7", picking "7" in the row with index 3 is a duplicate, while picking it
     * again in row 0 is not.
     */
    private boolean isAssetDuplicate(AssetsTypeEntity typeEntity,int rowIndex){
        boolean isDuplicate=false;
        for (AssetsViewEntity rowEntity:rowAssets) {
            //主要判断是否资产重复，要判断行(除老自己)
            if ((rowEntity.getIndex()!=rowIndex)){
                if (typeEntity.getID().equals(rowEntity.getBmid_edittext().getValue())){
                    isDuplicate=true;
                    break;
                }
            }
        }
        return isDuplicate;

    }


    /**
     * Hide sets GONE and Show sets VISIBLE; Edit also turns on editing and validation. Any other
     * mode leaves visibility and both flags unchanged.
     */
    private void applyVisibility(int auth) {
        if (WorkflowConstants.FieldVisibility.Hide.getMode() == auth) {
            this.setVisibility(GONE);
        } else if (WorkflowConstants.FieldVisibility.Show.getMode() == auth) {
            this.setVisibility(VISIBLE);
        } else if (WorkflowConstants.FieldVisibility.Edit.getMode() == auth) {
            this.setVisibility(VISIBLE);
            editable = true;
            needValidation = true;
        }
    }

    /**
     * The field's own value is empty; its content is the header names plus the row matrix, which
     * fillRowItems rebuilds on every call.
     */
    @Override
    public WFFieldsSubmitVO getSubmitVO() {

        WFFieldsSubmitVO submitVO=new WFFieldsSubmitVO();
        if (fieldEntity!=null){
            submitVO.setControlID(fieldEntity.getFieldID());
            submitVO.setControlName(fieldEntity.getFieldName());
            submitVO.setControlType(fieldEntity.getFieldType());
            submitVO.setControlValue("");
        }
        submitVO.setRowHeader(headerNames);
        //行集合行
        fillRowItems(submitVO);
        return submitVO;
    }

    /**
     * Returns the first failing child validation, searching rows in order and columns within each
     * row; otherwise, or when the field is not editable, a passing result.
     */
    @Override
    public ValidationEntity getValidation() {
        ValidationEntity validationEntity=new ValidationEntity();
        if (needValidation){
            for (int i = 0; i < rowEntities.size(); i++) {
                //遍历每一行
                for (int j = 0; j <rowEntities.get(i).size(); j++) {
                    FormField formView = rowEntities.get(i).get(j).getView();
                    if (formView != null) {
                        ValidationEntity fieldValidation = formView.getValidation();
                        if (fieldValidation != null && !fieldValidation.isSpecification()) {
                            return fieldValidation;
                        }
                    }
                }
            }
            validationEntity.setSpecification(true);
        }else {
            validationEntity.setSpecification(true);
        }
        return validationEntity;
    }

    /**
     * Builds one string row per grid row, each sized to headerNames. Child values are taken by
     * position from the row's views, and "" fills the columns past the last view. Example: three
     * headers and a row with two views give [v1, v2, ""]. No rows give an empty matrix. An
     * exception, such as from a null headerNames, is printed and the row items are left unset.
     */
    private void fillRowItems(WFFieldsSubmitVO field) {
        try {
            //遍历大行的所有
            if (rowEntities!=null && rowEntities.size()>0){
                rowValues = new String[rowEntities.size()][headerNames.length];
                for (int i = 0; i < rowEntities.size(); i++) {
                    //遍历每一行
                    List<GridListViewEntity> views = rowEntities.get(i);
                    //小值
                    String[] rowColumns = new String[headerNames.length];
                    for (int j = 0; j <headerNames.length; j++) {
                        if (j<views.size()){
                            FormField formView = views.get(j).getView();
                            String itemValue;
                            itemValue=formView.getSubmitVO()!=null?formView.getSubmitVO().getControlValueGrid():"";
                            rowColumns[j] = itemValue;
                        }else {
                            rowColumns[j] = "";
                        }
                    }
                    rowValues[i] = rowColumns;
                }
            }else {
                rowValues=new String[0][0];
            }
            field.setRowItems(rowValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The grid has no single value; its data travels in the row items, and setValue and
     * setListener do nothing.
     */
    @Override
    public String getValue() {
        return "";
    }

    @Override
    public void setValue(String value) {

    }

    @Override
    public void setListener(TextWatcher listener) {

    }

    /**
     * Null when the field has no sum fields.
     */
    public List<FormField> getSumList() {
        return sumList;
    }
}
