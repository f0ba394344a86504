/*
 * Builds the second variant of the overtime, leave and leave-cancellation detail field, with a
 * MyGridViewTwo holding the rows. It inflates the shared holiday layout, applies visibility and
 * editability from the field's auth mode, then reads vacation init data for the field type,
 * including a many-vacation flag passed to the grid. A details link opens a HolidayDetailsDialog
 * over the vacation and type lists. Validation and submission are delegated to the grid, so its
 * presence decides whether an editable field can pass validation and whether rows are submitted.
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
 * 加班\请假\销假 控件（二）
 *
 */
public class MyHolidayViewTwo extends LinearLayout implements FormField {

    private Context context;
    private WFFieldsEntity fieldEntity;
    private MyGridViewTwo gridView;

    private boolean readOnly = false;
    private boolean showDetail = false;
    /**
     * Set to true by initViews when showDetail is off, then given to the details dialog as its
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
     * Last header and rows copied from the grid by getSubmitVO, overwritten on every call.
     */
    private String[][] rowItems;
    private String[] rowHeader;

    private String unit;
    private List<WFAppInitDataVacation.WFAppInitDataVacationValue> vacationList;
    private List<String> vacationTypeList;

    public MyHolidayViewTwo(Context context, WFFieldsEntity fieldEntity,
                            Map<String, WFDataSource> dataSourceMap, Map<String, WFAppInitData> appInitDataMap,
                            CommonBaseActivity handler, WFCallbacks.WFFieldsHandler fieldsHandler, boolean readOnly, boolean showDetail, long requestId) {
        super(context);
        this.context = context;
        this.fieldEntity = fieldEntity;
        this.readOnly = readOnly;
        this.showDetail = showDetail;
        this.requestId = requestId;
        // Inflation has to come before the view lookups below, which find container, the link and
        // the title inside this layout.
        LayoutInflater.from(context).inflate(R.layout.myholiday_view, this);

        applyAuth(fieldEntity);

        if (appInitDataMap != null) {
            //有标题
            WFAppInitData appInitData = appInitDataMap.get("" + fieldEntity.getFieldType());
            // Init data is keyed by the field type as a string, so type 20 looks up "20"; when
            // missing, 20 falls back to "22" and 22 to "20", and other types remain null.
            if (appInitData == null) {
                // 类型 20 与 22 互用对方的初始化数据
                if (fieldEntity.getFieldType() == 22) {
                    appInitData = appInitDataMap.get("20");
                } else if (fieldEntity.getFieldType() == 20) {
                    appInitData = appInitDataMap.get("22");
                }
            }
            // If item2 is absent, neither initViews nor the grid runs, leaving gridView null;
            // editable fields then fail validation and getSubmitVO has no rows to send.
            if (appInitData != null && appInitData.getItem2() != null) {
                WFAppInitDataVacation itemJson = appInitData.getItem2();
                if (itemJson != null) {


                    unit = "小时";

                    vacationList = itemJson.getVacationList();
                    vacationTypeList = itemJson.getVacationTypeList();
                    // Read here because the grid constructor takes it; the branch without init
                    // data always passes false.
                    boolean isManyVacation = itemJson.isManyVacation();


                    // Assigns container, which must exist before the grid is added to it.
                    initViews();

                    this.gridView = new MyGridViewTwo(context, fieldEntity, dataSourceMap, appInitDataMap, handler, "" + fieldEntity.getFieldType(), fieldsHandler, this.readOnly, showDetail, requestId, isManyVacation);
                    // Hides the grid's title, since this view shows its own detail title set in
                    // initViews.
                    this.gridView.hideTitle();

                    this.gridView.setHolidayListData(vacationList);
                    container.addView(gridView);


                }
            }
        } else {   //没有标题
            // Without an init data map, the link visibility follows showDetail directly, and the
            // grid is built without vacation data having been read on this path.
            container = (LinearLayout) findViewById(R.id.lly_mx);
            detailLink = (TextView) findViewById(R.id.text_jiaqi);
            if (showDetail) {
                //显示详情
                detailLink.setVisibility(VISIBLE);
            } else {
                detailLink.setVisibility(GONE);
            }

            // The many-vacation flag is fixed to false here because no init data was available to
            // supply it.
            this.gridView = new MyGridViewTwo(context, fieldEntity, dataSourceMap, appInitDataMap, handler, "" + fieldEntity.getFieldType(), fieldsHandler, this.readOnly, showDetail, requestId, false);

            this.gridView.setHolidayListData(vacationList);

            container.addView(gridView);
        }
    }

    /**
     * Compares the auth against the Hide, Show and Edit modes in turn; a value matching none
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

        // The listener reads vacationList, vacationTypeList, unit and detailHidden when clicked,
        // not when registered.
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
        // Non-editable fields always pass; editable ones take the grid's verdict, or fail with a
        // fixed message when no grid was created.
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
        // The control value stays empty; all field data is carried by the row header and row items
        // the grid returns.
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
        // Returns null when the grid is absent, so callers must check before using the list.
        return gridView != null ? gridView.getSumList() : null;
    }

    /**
     * There is no single text value for this field, so these FormField methods are empty and
     * getValue returns null.
     */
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
