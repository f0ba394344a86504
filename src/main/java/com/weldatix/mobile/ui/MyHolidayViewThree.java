/*
 * Builds the third variant of the overtime, leave and leave-cancellation detail field, embedding a
 * MyGridViewThree for the rows. It inflates the shared holiday layout, sets visibility and
 * editability from the field's auth mode, and reads vacation init data for the field type,
 * including data-source items and a many-vacation flag that configure the grid. A details link
 * opens a HolidayDetailsDialog2 with the vacation lists and data-source items. Validation,
 * submission, the folio number and the overtime entries all pass through to the grid. When the
 * grid was never built, these calls fall back to defaults or fail validation.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.WFCallbacks;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.DataSourceitemsEntity;
import com.weldatix.mobile.entity.OvertimeEntity;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFAppInitData;
import com.weldatix.mobile.entity.WFAppInitDataVacation;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 加班\请假\销假 控件（三）
 *
 */
public class MyHolidayViewThree extends LinearLayout implements FormField {

    private Context context;
    private WFFieldsEntity fieldEntity;
    private MyGridViewThree gridView;

    private boolean readOnly = false;
    private boolean showDetail = false;
    /**
     * Set to true by initViews when showDetail is off, then passed to the dialog through
     * setSdVisible.
     */
    private boolean detailHidden = false;
    /**
     * Becomes true only in applyAuth for the Edit mode; while false, getValidation passes without
     * consulting the grid.
     */
    private boolean editable;//控件是否可以编辑
    private long requestId = 0;

    private TextView detailLink, detailTitle;

    private LinearLayout container;

    /**
     * Last header and rows taken from the grid by getSubmitVO, replaced on each call.
     */
    private String[][] rowItems;
    private String[] rowHeader;

    private String unit;
    private List<WFAppInitDataVacation.WFAppInitDataVacationValue> vacationList;
    private List<String> vacationTypeList;

    /**
     * Read from the init data with the vacation lists and handed only to the details dialog, not
     * to the grid.
     */
    private List<DataSourceitemsEntity> dataSourceItems;

    public MyHolidayViewThree(Context context, WFFieldsEntity fieldEntity,
                              Map<String, WFDataSource> dataSourceMap, Map<String, WFAppInitData> appInitDataMap,
                              CommonBaseActivity handler, WFCallbacks.WFFieldsHandler fieldsHandler, boolean readOnly, boolean showDetail, long requestId) {
        super(context);
        this.context = context;
        this.fieldEntity = fieldEntity;
        this.readOnly = readOnly;
        this.showDetail = showDetail;
        this.requestId = requestId;
        // The layout must be inflated before the findViewById calls in initViews and the else
        // branch, which look up views inside it.
        LayoutInflater.from(context).inflate(R.layout.myholiday_view, this);

        applyAuth(fieldEntity);

        if (appInitDataMap != null) {
            //有标题
            WFAppInitData appInitData = appInitDataMap.get("" + fieldEntity.getFieldType());
            // The lookup key is the field type as a string, for example 20 gives "20"; if that
            // entry is absent, 20 and 22 borrow each other's init data, while other types stay
            // null.
            if (appInitData == null) {
                // 类型 20 与 22 互用对方的初始化数据
                if (fieldEntity.getFieldType() == 22) {
                    appInitData = appInitDataMap.get("20");
                } else if (fieldEntity.getFieldType() == 20) {
                    appInitData = appInitDataMap.get("22");
                }
            }
            // When item2 is missing, initViews is skipped and no grid is created, so validation of
            // an editable field fails, getOverTimeData returns an empty list and the other
            // pass-through calls do nothing.
            if (appInitData != null && appInitData.getItem2() != null) {
                WFAppInitDataVacation itemJson = appInitData.getItem2();
                if (itemJson != null) {

                    unit = "小时";

                    vacationList = itemJson.getVacationList();
                    vacationTypeList = itemJson.getVacationTypeList();


                    dataSourceItems = itemJson.getDataSourceItems();
                    // Read before the grid is built because the grid constructor takes it; the
                    // no-init-data branch passes false instead.
                    boolean isManyVacation = itemJson.isManyVacation();

                    // Must run before container.addView below, since initViews is where container
                    // is looked up.
                    initViews();

                    this.gridView = new MyGridViewThree(context, fieldEntity, dataSourceMap, appInitDataMap,
                            handler, "" + fieldEntity.getFieldType(), fieldsHandler, this.readOnly, showDetail, this.requestId, isManyVacation);
                    // The grid's title is hidden because this view shows the detail title set in
                    // initViews.
                    this.gridView.hideTitle();

                    this.gridView.setHolidayListData(vacationList);

                    container.addView(gridView);

                }
            }
        } else {   //没有标题
            // Without an init data map, the link visibility follows showDetail directly, no
            // vacation or data-source data is read, and the grid is created with the many-vacation
            // flag off.
            container = (LinearLayout) findViewById(R.id.lly_mx);
            detailLink = (TextView) findViewById(R.id.text_jiaqi);
            if (showDetail) {
                //显示详情
                detailLink.setVisibility(VISIBLE);
            } else {
                detailLink.setVisibility(GONE);
            }

            this.gridView = new MyGridViewThree(context, fieldEntity, dataSourceMap, appInitDataMap,
                    handler, "" + fieldEntity.getFieldType(), fieldsHandler, this.readOnly, showDetail, this.requestId, false);

            this.gridView.setHolidayListData(vacationList);

            container.addView(gridView);
        }
    }

    /**
     * Only the Edit mode sets editable; an auth equal to none of the three modes leaves both
     * visibility and editable untouched.
     */
    private void applyAuth(WFFieldsEntity fieldEntity) {
        if (WorkflowConstants.FieldVisibility.Hide.getMode() == fieldEntity.getAuth()) {
            setVisibility(View.GONE);
        } else if (WorkflowConstants.FieldVisibility.Show.getMode() == fieldEntity.getAuth()) {
            setVisibility(View.VISIBLE);
        } else if (WorkflowConstants.FieldVisibility.Edit.getMode() == fieldEntity.getAuth()) {
            setVisibility(View.VISIBLE);
            editable = true;
        }
    }

    private void initViews() {
        container = (LinearLayout) findViewById(R.id.lly_mx);
        detailLink = (TextView) findViewById(R.id.text_jiaqi);
        if (showDetail) {
            //显示详情
            detailLink.setVisibility(VISIBLE);
        } else {
            detailHidden = true;
        }

        detailTitle = ((TextView) findViewById(R.id.text_jiaqimingxi));
        if (fieldEntity != null) {
            String fieldType = "" + fieldEntity.getFieldType();
            if (WorkflowConstants.ControlType.GridOvertime.getCode().equals(fieldType)) {
                detailTitle.setText("加班明细");
            } else if (WorkflowConstants.ControlType.GridTerminate.getCode().equals(fieldType)) {
                detailTitle.setText("销假明细");
            } else if (WorkflowConstants.ControlType.GridHoliday.getCode().equals(fieldType)) {
                detailTitle.setText("请假明细");
            }
        }

        // The dialog is built on each click from the fields as they are then, including
        // dataSourceItems read in the constructor.
        detailLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HolidayDetailsDialog2 detailsDialog =
                        new HolidayDetailsDialog2(context, vacationList, vacationTypeList, unit, dataSourceItems);
                detailsDialog.setSdVisible(detailHidden);
                detailsDialog.show();
            }
        });
    }


    @Override
    public ValidationEntity getValidation() {
        // Hidden and read-only fields always pass; an editable field uses the grid's validation,
        // or fails with a fixed message when the grid is null.
        ValidationEntity validation = new ValidationEntity();
        if (editable) {
            if (gridView != null) {
                validation = gridView.getValidation();
            } else {
                validation.setSpecification(false);
                validation.setDescribe("假期控件数据有误!");
            }
        } else {
            validation.setSpecification(true);
        }
        return validation;
    }


    @Override
    public WFFieldsSubmitVO getSubmitVO() {
        // The control value is always an empty string; the rows come from the grid's own submit
        // object when it returns one.
        WFFieldsSubmitVO submitVO = new WFFieldsSubmitVO();
        if (fieldEntity != null) {
            submitVO.setControlID(fieldEntity.getFieldID());
            submitVO.setControlName(fieldEntity.getFieldName());
            submitVO.setControlType(fieldEntity.getFieldType());
            submitVO.setControlValue("");
        }
        if (gridView != null) {
            WFFieldsSubmitVO gridSubmitVO = gridView.getSubmitVO();
            if (gridSubmitVO != null) {

                rowHeader = gridSubmitVO.getRowHeader();
                rowItems = gridSubmitVO.getRowItems();

                submitVO.setRowHeader(rowHeader);
                submitVO.setRowItems(rowItems);
            }
        }
        return submitVO;
    }

    /**
     * Forwarded to the grid only when it exists; otherwise the folio number is dropped.
     */
    public void setmProcFolio(String mProcFolio) {//设置流水单号
        if (gridView != null) {
            gridView.setmProcFolio(mProcFolio);
        }
    }

    public ArrayList<OvertimeEntity> getOverTimeData() {//获取加班数据
        if (gridView != null) {
            return gridView.getOverTimeData();
        } else {
            // A fresh empty list rather than null when there is no grid, so callers can iterate
            // without checking.
            return new ArrayList<>();
        }
    }

    /**
     * Ignored when no grid was built, so the data is not kept for later.
     */
    public void setOverTimeData(ArrayList<OvertimeEntity> gridViewOvertimeData) {
        if (gridView != null) {
            gridView.setOverTimeData(gridViewOvertimeData);
        }
    }

    public List<FormField> getSumList() {
        // Null, not an empty list, when the grid is absent.
        return gridView != null ? gridView.getSumList() : null;
    }

    @Override
    public void setValue(String value) {

    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setListener(TextWatcher textWatcher) {

    }


}
