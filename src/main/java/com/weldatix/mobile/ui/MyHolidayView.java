/*
 * Builds a form field for overtime, leave or leave-cancellation detail rows. It inflates a shared
 * layout, sets its visibility and editability from the field's auth mode, reads vacation init data
 * for the field type, and embeds a MyGridView that holds the actual rows. A details link opens a
 * HolidayDetailsDialog over the same vacation list and type list. Validation and submission both
 * delegate to the embedded grid, so an editable field passes validation only when the grid was
 * built, and the submitted rows are whatever the grid reports at that moment.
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
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFAppInitData;
import com.weldatix.mobile.entity.WFAppInitDataVacation;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.newmobile.R;

import java.util.List;
import java.util.Map;

/**
 * 加班\请假\销假 控件
 *
 */
public class MyHolidayView extends LinearLayout implements FormField {

    private Context context;
    private WFFieldsEntity fieldEntity;
    private MyGridView gridView;

    private boolean readOnly = false;
    private boolean showDetail = false;
    /**
     * Set to true by initViews when showDetail is off, then handed to the details dialog as its
     * summary visibility.
     */
    private boolean detailHidden = false;
    /**
     * Becomes true only in applyAuth for the Edit mode; while false, getValidation passes without
     * asking the grid.
     */
    private boolean editable;//控件是否可以编辑
    private long requestId = 0;

    private TextView detailLink, detailTitle;

    private LinearLayout container;

    /**
     * Last header and rows copied from the grid by getSubmitVO, overwritten on each call.
     */
    private String[][] rowItems;
    private String[] rowHeader;

    private String unit;
    private List<WFAppInitDataVacation.WFAppInitDataVacationValue> vacationList;
    private List<String> vacationTypeList;

    public MyHolidayView(Context context, WFFieldsEntity fieldEntity,
                         Map<String, WFDataSource> dataSourceMap, Map<String, WFAppInitData> appInitDataMap,
                         CommonBaseActivity handler, WFCallbacks.WFFieldsHandler fieldsHandler, boolean readOnly, boolean showDetail, long requestId) {
        super(context);
        this.context = context;
        this.fieldEntity = fieldEntity;
        this.readOnly = readOnly;
        this.showDetail = showDetail;
        this.requestId = requestId;
        // Inflating into this view must happen before any findViewById call below, since container
        // and the detail views come from this layout.
        LayoutInflater.from(context).inflate(R.layout.myholiday_view, this);

        applyAuth(fieldEntity);

        if (appInitDataMap != null) {
            //有标题
            WFAppInitData appInitData = appInitDataMap.get("" + fieldEntity.getFieldType());
            // Init data is keyed by the field type as a decimal string, so type 22 looks up "22";
            // when that key is missing, 22 falls back to "20" and 20 falls back to "22", and any
            // other type keeps null.
            if (appInitData == null) {
                // 类型 20 与 22 互用对方的初始化数据
                if (fieldEntity.getFieldType() == 22) {
                    appInitData = appInitDataMap.get("20");
                } else if (fieldEntity.getFieldType() == 20) {
                    appInitData = appInitDataMap.get("22");
                }
            }
            // Without item2 nothing below runs, so container and gridView stay null; getValidation
            // then fails an editable field with its error message, and getSubmitVO sends no rows.
            if (appInitData != null && appInitData.getItem2() != null) {
                WFAppInitDataVacation itemJson = appInitData.getItem2();
                if (itemJson != null) {


                    unit = "小时";

                    vacationList = itemJson.getVacationList();
                    vacationTypeList = itemJson.getVacationTypeList();


                    // initViews assigns container, so it must run before the grid is added to it.
                    initViews();

                    this.gridView = new MyGridView(context, fieldEntity, dataSourceMap, appInitDataMap, handler, "" + fieldEntity.getFieldType(), fieldsHandler, this.readOnly, showDetail, requestId);
                    // The grid's own title is hidden; this view shows the detail title chosen in
                    // initViews instead.
                    this.gridView.hideTitle();

                    this.gridView.setHolidayListData(vacationList);
                    container.addView(gridView);


                }
            }
        } else {   //没有标题
            // With no init data map, the details link visibility follows showDetail directly, and
            // the grid is built without any vacation data having been read on this path.
            container = (LinearLayout) findViewById(R.id.lly_mx);
            detailLink = (TextView) findViewById(R.id.text_jiaqi);
            if (showDetail) {
                //显示详情
                detailLink.setVisibility(VISIBLE);
            } else {
                detailLink.setVisibility(GONE);
            }

            this.gridView = new MyGridView(context, fieldEntity, dataSourceMap, appInitDataMap, handler, "" + fieldEntity.getFieldType(), fieldsHandler, this.readOnly, showDetail, requestId);

            this.gridView.setHolidayListData(vacationList);

            container.addView(gridView);
        }
    }

    /**
     * Compares the field's auth against the three visibility modes; an auth matching none of them
     * leaves visibility as inflated and editable false.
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

        // The listener reads vacationList, vacationTypeList, unit and detailHidden at click time,
        // so the dialog shows the values held then.
        detailLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HolidayDetailsDialog detailsDialog =
                        new HolidayDetailsDialog(context, vacationList, vacationTypeList, unit);
                detailsDialog.setSummaryVisible(detailHidden);
                detailsDialog.show();
            }
        });
    }


    @Override
    public ValidationEntity getValidation() {
        // Read-only and hidden fields always pass; an editable field takes the grid's result, or
        // fails with a fixed message when no grid was built.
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
        // The control value is always empty; the field's data travels only in the row header and
        // row items taken from the grid.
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

    public List<FormField> getSumList() {
        // Returns null rather than an empty list when no grid exists, so callers must check.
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
