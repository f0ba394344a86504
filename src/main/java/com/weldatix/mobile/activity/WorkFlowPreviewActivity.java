/*
 * Builds a preview of a workflow's form fields. onCreate reads the activationId extra and wires
 * the back button, then loadFormData fetches the field list from ServerApi on a worker thread. On
 * success the list is stored in fields and message 1 is posted to handler. The handler runs
 * renderFields on the UI thread, where each field is turned into a WFFieldsEntity by convertField
 * and appended to previewLayout as the control for its type. A failure in one control is logged
 * and that control is skipped, so the rest of the form still renders; Umeng page tracking starts
 * in onResume and stops in onPause.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WorkFlowFieldsEntity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.MyDateCustomView;
import com.weldatix.mobile.ui.MyDivisionView;
import com.weldatix.mobile.ui.MyGridIncomeView;
import com.weldatix.mobile.ui.MyGridView;
import com.weldatix.mobile.ui.MyHolidayView;
import com.weldatix.mobile.ui.MyManylLinesEditTextView;
import com.weldatix.mobile.ui.MyMultiSelectView;
import com.weldatix.mobile.ui.MyPersonnelInfoView;
import com.weldatix.mobile.ui.MyRlEditText;
import com.weldatix.mobile.ui.MyRlTextView;
import com.weldatix.mobile.ui.MySelectContactsOrDepartmentView;
import com.weldatix.mobile.ui.MySpinnerView;
import com.weldatix.mobile.ui.MySpinnersView;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 流程预览
 */
public class WorkFlowPreviewActivity extends CommonBaseActivity {
    
    private RelativeLayout returnLayout;
    private LinearLayout previewLayout;
    
    
    /**
     * Written by the loader thread before it posts message 1, and read by renderFields only after
     * that message arrives; stays null until a load succeeds.
     */
    private List<WorkFlowFieldsEntity> fields;
    /**
     * Value of the activationId extra, passed to ServerApi.getWorkFlowFields; it is null if the
     * intent carries no such extra.
     */
    private String activationId;
    
    private final int defaultMode = 1;
    
    /**
     * Created on the main thread while the activity is constructed, so its messages are handled on
     * the UI thread; this is what lets renderFields touch views after a background load. Only what
     * == 1 does anything.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                // The outer catch logs anything renderFields lets escape outside its per-type try
                // blocks, so a bad payload does not crash the activity.
                try {
                    renderFields();
                } catch (Exception e) {
                    LogManager.logError("预览流程出错: " + e.getMessage());
                }
                break;
            default:
                break;
            }
        }
    };
    
    //对象转化
    private WFFieldsEntity convertField(WorkFlowFieldsEntity myField) {
        // Builds a new WFFieldsEntity on every call from the server field's id, type, name and
        // config. The default value is always empty and auth is always 1, whatever the server
        // field holds, so callers that convert twice get two separate objects.
        WFFieldsEntity field = new WFFieldsEntity();
        field.setFieldID(myField.getFieldID());
        field.setFieldType(myField.getFieldType());
        field.setFieldName(myField.getFieldName());
        field.setConfig(myField.getConfig());
        field.setDefaultValue("");
        field.setAuth(1);
        return field;
    }
    
    
    private void initViews() {
        // initViews must run before any render, since renderFields adds every control to
        // previewLayout.
        returnLayout = (RelativeLayout) findViewById(R.id.rel_preview_return);
        previewLayout = (LinearLayout) findViewById(R.id.lly_preview);
        
        //返回事件
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
    }
    
    //进行流程相关的控件渲染
    private void renderFields() {
        // A null or empty field list renders nothing and leaves the layout empty; otherwise fields
        // are appended in list order, so the server's order is the on-screen order.
        if (fields != null && fields.size() > 0) {
            for (int i = 0; i < fields.size(); i++) {
                WorkFlowFieldsEntity field = fields.get(i);
                // Appending an empty string turns the field type into text so it can be compared
                // with each ControlType code with equals; the if-chain takes the first matching
                // branch, and a type with no branch is skipped without a log entry.
                String fieldType = field.getFieldType() + "";
                if (fieldType.equals(WorkflowConstants.ControlType.TextBox.getCode())){ 
                    //文本框 TextBox 
                    try {
                        // Most branches add a MyDivisionView before the control itself; TextArea,
                        // Hidden, RichTextBox, Grid, UserInfoComponent, TextDescription and the
                        // holiday, income, budget, overtime and terminate grids are added without
                        // one.
                        MyDivisionView myDivisionView = new MyDivisionView(this);
                        previewLayout.addView(myDivisionView);
                        
                        // The title is set from the raw field name here; the MoneyBox branch
                        // builds the same MyRlEditText but never sets a title.
                        MyRlEditText myRlEditText= new MyRlEditText(this, convertField(field));
                        myRlEditText.setEditTextTitle(field.getFieldName());
                        myRlEditText.setDividerVisible(true, true, 0, 0);
                        previewLayout.addView(myRlEditText);
                    }catch(Exception e){
                        LogManager.logError("预览报错控件FieldType.TextBox: "+e.getMessage());
                    }
                   
                } else if (fieldType.equals(WorkflowConstants.ControlType.TextArea.getCode())){//多行文本框 TextArea 
                    try {
                        // TextArea, Hidden and RichTextBox all use this same multi-line view,
                        // built straight from the converted field with no further setup.
                        MyManylLinesEditTextView  myManylLinesEditTextView = new MyManylLinesEditTextView (this, convertField(field));
                        previewLayout.addView(myManylLinesEditTextView);
                    }catch(Exception e){
                        LogManager.logError("预览报错控件FieldType.TextArea: "+e.getMessage());
                    }
                    
                } else if (fieldType.equals(WorkflowConstants.ControlType.Hidden.getCode())){//隐藏域 Hidden 
                    try {
                        MyManylLinesEditTextView  myManylLinesEditTextView = new MyManylLinesEditTextView (this, convertField(field));
                        previewLayout.addView(myManylLinesEditTextView);
                    }catch(Exception e){
                        LogManager.logError("预览报错控件FieldType.Hidden: "+e.getMessage());
                    }
                    
                } else if(fieldType.equals(WorkflowConstants.ControlType.DropdownList.getCode())){//下拉框 DropdownList 
                    try {
                        MyDivisionView myDivisionView = new MyDivisionView(this);
                        previewLayout.addView(myDivisionView);
                        
                        // DropdownList and Radio both use MySpinnerView with a null third argument
                        // and identical divider settings, so they look the same in the preview.
                        MySpinnerView myRlSpinner = new MySpinnerView(this, convertField(field), null);
                        myRlSpinner.setDividers(true, false, true, R.color.common_fengexian, 0, R.color.common_fengexian);
                        previewLayout.addView(myRlSpinner);
                    }catch(Exception e){
                        LogManager.logError("预览报错控件FieldType.DropdownList: "+e.getMessage());
                    }
                } else if(fieldType.equals(WorkflowConstants.ControlType.Radio.getCode())){//单选按钮列表 Radio 
                    try {
                        MyDivisionView divisionView1 = new MyDivisionView(this);
                        previewLayout.addView(divisionView1);
                        
                        MySpinnerView myRlSpinner = new MySpinnerView(this, convertField(field), null);
                        myRlSpinner.setDividers(true, false, true, R.color.common_fengexian, 0, R.color.common_fengexian);
                        previewLayout.addView(myRlSpinner);
                    }catch(Exception e){
                        LogManager.logError("预览报错控件FieldType.Radio: "+e.getMessage());
                    }
                } else if(fieldType.equals(WorkflowConstants.ControlType.CheckBox.getCode())){//复选框 CheckBox 
                    try {
                        MyDivisionView divisionView1 = new MyDivisionView(this);
                        previewLayout.addView(divisionView1);
                        
                        MyMultiSelectView myRlMultiSelect = new MyMultiSelectView(this, convertField(field), null, true);
                        myRlMultiSelect.setDividerStyle(true, false, true, R.color.common_fengexian, R.color.common_fengexian, R.color.common_fengexian);
                        previewLayout.addView(myRlMultiSelect);
                    }catch(Exception e){
                        LogManager.logError("预览报错控件FieldType.CheckBox: "+e.getMessage());
                    }
                } else if (fieldType.equals(WorkflowConstants.ControlType.UserKey.getCode())){//人员选择 UserKey 
                    try {
                        MyDivisionView divisionView1 = new MyDivisionView(this);
                        previewLayout.addView(divisionView1);
                        
                        // UserKey and DepartmentKey share this view and differ in the fourth
                        // constructor argument, true here and false for departments; only the
                        // department branch also calls setCanEditDefaultContacts(true), and both
                        // call setDirty(false) once set up.
                        MySelectContactsOrDepartmentView rlContacts1 = new MySelectContactsOrDepartmentView(convertField(field), this, this, true, false);
                        rlContacts1.setDividers(true, true, false, 0, 0, 0);
                        rlContacts1.setDirty(false);
                        previewLayout.addView(rlContacts1);
                    }catch(Exception e){
                        LogManager.logError("预览报错控件FieldType.UserKey: "+e.getMessage());
                    }
                 
                } else if (fieldType.equals(WorkflowConstants.ControlType.DepartmentKey.getCode())){//部门选择 DepartmentKey 
                    try {
                        MyDivisionView divisionView2 = new MyDivisionView(this);
                        previewLayout.addView(divisionView2);
                        
                        MySelectContactsOrDepartmentView rlContacts2 = new MySelectContactsOrDepartmentView(convertField(field), this, this, false, false);
                        rlContacts2.setDividers(true, true, false, 0, 0, 0);
                        rlContacts2.setCanEditDefaultContacts(true);
                        rlContacts2.setDirty(false);
                        previewLayout.addView(rlContacts2);
                    }catch(Exception e){
                        LogManager.logError("预览报错控件FieldType.DepartmentKey: "+e.getMessage());
                    }
                 
                } else if(fieldType.equals(WorkflowConstants.ControlType.Calendar.getCode())){//日历 Calendar 
                    try {
                        MyDivisionView divisionView = new MyDivisionView(this);
                        previewLayout.addView(divisionView);
                        
                        MyDateCustomView rlDate= new MyDateCustomView(this, convertField(field));
                        rlDate.setTitle(field.getFieldName());
                        rlDate.setDividerVisible(true, true, 0, 0);
                        previewLayout.addView(rlDate);
                    }catch(Exception e){
                        LogManager.logError("预览报错控件FieldType.Calendar: "+e.getMessage());
                    }
                   
                } else if (fieldType.equals(WorkflowConstants.ControlType.RichTextBox.getCode())){//富文本编辑框 RichTextBox 
                    try {
                        MyManylLinesEditTextView myManylLinesEditTextView= new MyManylLinesEditTextView(this, convertField(field));
                        previewLayout.addView(myManylLinesEditTextView);
                    }catch(Exception e){
                        LogManager.logError("预览报错控件FieldType.RichTextBox: "+e.getMessage());
                    }
                } else if (fieldType.equals(WorkflowConstants.ControlType.Grid.getCode())){//表格控件 Grid 
                    try {
                        // The field type text is passed again as its own argument alongside the
                        // converted field.
                        MyGridView myGridView= new MyGridView(this, convertField(field), null, null, this, field.getFieldType()+"", null,  false,true);
                        previewLayout.addView(myGridView);
                    }catch(Exception e){
                        LogManager.logError("预览报错控件FieldType.Grid: "+e.getMessage());
                    }
                } else if (fieldType.equals(WorkflowConstants.ControlType.MoneyBox.getCode())){//MoneyBox 
                    try {
                        MyDivisionView myDivisionView = new MyDivisionView(this);
                        previewLayout.addView(myDivisionView);
                        
                        MyRlEditText myRlEditText= new MyRlEditText(this, convertField(field));
                        myRlEditText.setDividerVisible(true, true, 0, 0);
                        previewLayout.addView(myRlEditText);
                    }catch(Exception e){
                        LogManager.logError("预览报错控件FieldType.MoneyBox: "+e.getMessage());
                    }
                } else if (fieldType.equals(WorkflowConstants.ControlType.UserInfoComponent.getCode())){//用户信息组件 UserInfoComponent 
                    try {
                        MyPersonnelInfoView myPersonnelInfoView = new MyPersonnelInfoView(this, convertField(field), this, null, null, null);
                        previewLayout.addView(myPersonnelInfoView);
                    }catch(Exception e){
                        LogManager.logError("预览报错控件FieldType.UserInfoComponent: "+e.getMessage());
                    }
                } else if(fieldType.equals(WorkflowConstants.ControlType.SubSet.getCode())){//子集选择 Subset 
                    try {
                        MyDivisionView divisionView1 = new MyDivisionView(this);
                        previewLayout.addView(divisionView1);
                        
                        // Subset uses MySpinnersView rather than MySpinnerView, with the same
                        // divider arguments that DropdownList passes.
                        MySpinnersView mySpinnersView = new MySpinnersView(this, convertField(field), null);
                        mySpinnersView.setDividerVisibility(true, false, true, R.color.common_fengexian, 0, R.color.common_fengexian);
                        previewLayout.addView(mySpinnersView);
                    }catch(Exception e){
                        LogManager.logError("预览报错控件FieldType.Subset: "+e.getMessage());
                    }
                    
                } else if (fieldType.equals(WorkflowConstants.ControlType.TextDescription.getCode())) {
                    // 文本描述
                    try {
                        MyRlTextView myRlTextView = new MyRlTextView(this);
                        // A description with null or empty content hits continue, which moves on
                        // to the next field, so the MyRlTextView built above is never added. For
                        // example, content "" gives no view, while content "Note" with no font
                        // colour is shown in #000000.
                        String content = convertField(field).getConfig().getContent();
                        if (content == null || "".equals(content)) {
                            continue;
                        }
                        myRlTextView.setContent(content);
                        // Each convertField call builds a new entity, but every one is given the
                        // same config from the server field, so the colour and the content come
                        // from one source.
                        myRlTextView.setContentColor(convertField(field).getConfig().getFontColor() == null ? "#000000" : convertField(field).getConfig().getFontColor());
                        previewLayout.addView(myRlTextView);
                    } catch (Exception e) {
                        LogManager.logError("预览报错控件FieldType.TextDescription: " + e.getMessage());
                    }

                } else if (fieldType.equals(WorkflowConstants.ControlType.GridHoliday.getCode())) {
                    // 休假明细 GridHoliday
                    try {
                        // GridHoliday and the GridOvertime/GridTerminate branch build
                        // MyHolidayView with the same arguments except the eighth, which is false
                        // here and true there.
                        MyHolidayView myHolidayView = new MyHolidayView(this, convertField(field), null, null, this, null, false, false, 0L);
                        previewLayout.addView(myHolidayView);
                    } catch (Exception e) {
                        LogManager.logError("预览报错控件FieldType.GridHoliday: " + e.getMessage());
                    }
                } else if (WorkflowConstants.ControlType.GridIncome.getCode().equals(fieldType) || WorkflowConstants.ControlType.GridBudget.getCode().equals(fieldType)) {
                    // 收入明细 GridIncome 预算明细 GridBudget
                    try {
                        // GridIncome and GridBudget share this branch and view type, and errors
                        // from either are logged under the GridIncome label.
                        MyGridIncomeView myGridIncomeView = new MyGridIncomeView(this, convertField(field), null, null, null, false);
                        previewLayout.addView(myGridIncomeView);
                    } catch (Exception e) {
                        LogManager.logError("预览报错控件FieldType.GridIncome: " + e.getMessage());
                    }
                } else if (WorkflowConstants.ControlType.GridOvertime.getCode().equals(fieldType) || WorkflowConstants.ControlType.GridTerminate.getCode().equals(fieldType)) {
                    // 加班明细 GridOvertime 离职交接 GridTerminate
                    try {
                        MyHolidayView myHolidayView = new MyHolidayView(this, convertField(field), null, null, this, null, false, true, 0L);
                        previewLayout.addView(myHolidayView);
                    } catch (Exception e) {
                        LogManager.logError("预览报错控件FieldType.GridOvertime: " + e.getMessage());
                    }
                }
            }
        }
    }
    
    
    //加载流程数据
    private void loadFormData() {
        // The network call runs on a new plain thread so onCreate returns at once; nothing is
        // cached, so every onCreate triggers a fresh load.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonResult<List<WorkFlowFieldsEntity>> result = ServerApi.getWorkFlowFields(activationId);
                // fields is assigned before the message is sent, so renderFields sees the new list
                // when message 1 is handled.
                if (result.isResult()) {
                    fields = result.getEntity();
                    handler.sendEmptyMessage(1);
                } else {
                    // On failure the server's description is shown if it is non-empty, and a fixed
                    // message otherwise; fields is left unchanged and no message is posted, so
                    // nothing is rendered.
                    if (result.getDescription() != null && !"".equals(result.getDescription())) {
                        MyApplication.getInstance().showLongToast(result.getDescription());
                    } else {
                        MyApplication.getInstance().showLongToast("获取表单数据失败!");
                    }
                }
            }
        }).start();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views, and activationId must be
        // read before loadFormData starts the request.
        setContentView(R.layout.workflow_preview);
        activationId = getIntent().getStringExtra("activationId");
        initViews();
        loadFormData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name given to onPageEnd matches the one passed to onPageStart in onResume, so
        // Umeng can pair the two calls for this screen.
        MobclickAgent.onPageEnd("流程预览");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("流程预览");
        MobclickAgent.onResume(this);
    }
    
}
