/*
 * Edits a list of department names that arrives in the "names" extra as one ';'-separated string,
 * which is kept as the single working copy. Each name becomes a row with a delete button; deleting
 * rebuilds the string without that name, and adding goes through OrgAddOrEditActivity for a
 * result. Confirm sends the split names to ServerApi.setOrgTree on a background thread. On
 * success, a main-thread Handler returns the final string as the "name" result and finishes.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.ui.LoadingDialog;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

public class EditDepartmentActivity extends CommonBaseActivity {

    //返回按钮
    private RelativeLayout cancelButton;
    //确认按钮
    private RelativeLayout confirmButton;
    //添加部门按钮
    private RelativeLayout addDepartmentButton;
    private LinearLayout departmentListLayout;

    /**
     * Request code matched in onActivityResult; the two MSG values are the what codes handled by
     * resultHandler.
     */
    private final int REQUEST_ADD_DEPARTMENT = 10;
    private final int MSG_SAVE_SUCCESS =1;
    private final int MSG_SAVE_FAILED =2;


    /**
     * A new dialog is created on each confirm tap and dismissed by the worker thread once the
     * request returns.
     */
    private Dialog loadingDialog;

    //传入的部门名称，以;分隔
    private String departmentNames;

    /**
     * Set in onCreate before loadDepartmentViews runs, because every row is inflated through it.
     */
    private LayoutInflater inflater;

    private void initViews(){
        cancelButton = (RelativeLayout) findViewById(R.id.rel_cancel);
        confirmButton = (RelativeLayout) findViewById(R.id.rel_common_confirm);
        addDepartmentButton = (RelativeLayout) findViewById(R.id.rel_adddepartment);

        departmentListLayout = (LinearLayout) findViewById(R.id.lly_lists);

        //添加部门
        addDepartmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditDepartmentActivity.this,OrgAddOrEditActivity.class);
                startActivityForResult(intent,REQUEST_ADD_DEPARTMENT);
            }
        });
        //返回
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 finish();
            }
        });
        //编辑部门,上传至服务器
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelable, so the user can close the dialog while the save request is still
                // running.
                loadingDialog = new LoadingDialog(EditDepartmentActivity.this,R.style.DialogBlack,"正在加载中...");
                loadingDialog.setCancelable(true);
                loadingDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A null string sends an empty array; "Sales;Ops" sends ["Sales", "Ops"].
                        CommonResult<String> commonResult = ServerApi.setOrgTree("",departmentNames==null?new String[0]:departmentNames.split(";"));
                        // Success is posted to the Handler so that setResult and finish run on the
                        // main thread.
                        if(commonResult.isResult()){
                            resultHandler.sendEmptyMessage(MSG_SAVE_SUCCESS);
                        }
                        else{
                            handleResultError(commonResult);
                        }
                        loadingDialog.dismiss();
                    }
                }).start();

            }
        });
    }

    /** 添加自己的部门到部门列表
     */
    private void addDepartmentView(String name){
        // Blank names are ignored, so no empty row is ever added.
        if(name==null||"".equals(name)){
            return;
        }

        //动态加载自定义的item布局
        final View deparmentItem = inflater.inflate(R.layout.delete_department_item,null);

        TextView departmentItemText = (TextView) deparmentItem.findViewById(R.id.text_name);
        RelativeLayout departmentItemDelete = (RelativeLayout) deparmentItem.findViewById(R.id.rel_delete);
        departmentItemText.setText(name);
        //item的删除事件
        departmentItemDelete.setOnClickListener(new View.OnClickListener() {
            // Rebuilds the string from every entry not equal to this row's name, rejoined with
            // ';'. For example, "A;B;C" minus "B" gives "A;C", and all duplicates of the name go
            // at once.
            @Override
            public void onClick(View v) {
                String[] departmentNameArray = departmentNames.split(";");
                departmentNames = "";
                for(int i = 0;i<departmentNameArray.length ;i++){
                    if(!departmentNameArray[i].equals(name)){
                        if("".equals(departmentNames)){
                            departmentNames =departmentNameArray[i];
                        }
                        else {
                            departmentNames =departmentNames+";"+departmentNameArray[i];
                        }
                    }
                }
                //删除当前部门
                departmentListLayout.removeView(deparmentItem);
            }
        });
        departmentListLayout.addView(deparmentItem);
    }

    /** 加载部门列表
     */
    private void loadDepartmentViews(){
        // A null string shows no rows. Empty segments are skipped, so "A;;B" gives two rows.
        if(departmentNames!=null){
            String[] onlineDepartmentNames = departmentNames.split(";");
            for(int i = 0;i<onlineDepartmentNames.length;i++){
                final String name = onlineDepartmentNames[i];
                if(name==null||"".equals(name)){
                    continue;
                }
                //动态加载自定义的item布局
                final View deparmentItem = inflater.inflate(R.layout.delete_department_item,null);
                TextView departmentItemText = (TextView) deparmentItem.findViewById(R.id.text_name);
                RelativeLayout departmentItemDelete = (RelativeLayout) deparmentItem.findViewById(R.id.rel_delete);
                departmentItemText.setText(name);
                //item的删除事件
                departmentItemDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] onlineDepartmentNames = departmentNames.split(";");
                        departmentNames = "";
                        for(int j = 0;j<onlineDepartmentNames.length ;j++){
                            if(!onlineDepartmentNames[j].equals(name)){
                                if("".equals(departmentNames)){
                                    departmentNames =onlineDepartmentNames[j];
                                }
                                else {
                                    departmentNames =departmentNames+";"+onlineDepartmentNames[j];
                                }
                            }
                        }
                     //删除当前部门
                        departmentListLayout.removeView(deparmentItem);
                    }
                });
                departmentListLayout.addView(deparmentItem);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_ADD_DEPARTMENT:
                if(resultCode == RESULT_OK){
                    String addDepartmentName = data.getStringExtra("name");
                    // An empty or missing name is rejected with a toast and changes nothing.
                    if(addDepartmentName==null||"".equals(addDepartmentName)){
                        MyApplication.getInstance().showShortToast("部门名称不能为空!");
                        return;
                    }
                    if(departmentNames!=null&&!"".equals(departmentNames)){
                        //检查是否已有同名部门
                        if(Arrays.asList(departmentNames.split(";")).contains(addDepartmentName)){
                            MyApplication.getInstance().showShortToast("添加的部门已经存在!");
                        }else {
                            departmentNames = departmentNames+";"+addDepartmentName;
                            addDepartmentView(addDepartmentName);
                        }
                    }else {
                        // When the list is null or empty the new name becomes the whole string, so
                        // no leading ';' appears.
                        departmentNames = addDepartmentName;
                        addDepartmentView(addDepartmentName);
                    }

                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_department);
        // May be null, which loadDepartmentViews and the save step both handle.
        departmentNames = getIntent().getStringExtra("names");
        inflater = LayoutInflater.from(this);
        initViews();
        loadDepartmentViews();
    }

    /**
     * Created during construction on the main thread, so its messages are handled there. Success
     * hands back the current string as the "name" extra with RESULT_OK and closes the screen.
     */
    private Handler resultHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_SAVE_SUCCESS:
                    Intent intent = new Intent();
                    intent.putExtra("name",departmentNames );
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                case MSG_SAVE_FAILED:
                    MyApplication.getInstance().showShortToast("编辑部门失败!");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Page tracking is ended here and started in onResume under the same page name, so each
     * visible span of the screen is recorded once.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("编辑部门");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("编辑部门");
        MobclickAgent.onResume(this);
    }
}
