/*
 * Lets the user edit a group name prefilled from the GroupName extra and returns it under
 * groupName with RESULT_OK only after it passes validation; the back control finishes without a
 * result. The send button runs submitName, which sets confirmed before finishWithResult reads it.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

public class GroupAddName extends CommonBaseActivity {

    private RelativeLayout returnLayout;
    private Button sendButton;

    private EditText nameInput;
    private String groupName;
    /**
     * 1 only after a valid submit; finishWithResult uses it to decide whether to attach the
     * result.
     */
    private int confirmed = 0;


    /**
     * 提交修改后的名称
     */
    public void submitName() {
        groupName = nameInput.getText().toString();
        // Empty or whitespace-only names are rejected. The length check uses the untrimmed text,
        // so "  ab  " (6 characters) passes and is returned with its spaces.
        if (groupName == null || groupName.trim().length() <= 0) {
            MyApplication.getInstance().showLongToast("群组名称不能为空");
            return;
        } else if (groupName.length() > 20) {
            MyApplication.getInstance().showLongToast("长度大于20个字符");
        } else {
            confirmed = 1;
            finishWithResult();
        }

    }

    /**
     * 返回带回结果
     */
    public void finishWithResult() {
        // Finishing without setResult leaves the caller with the default canceled result.
        if (confirmed == 0) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("groupName", groupName);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_addname);
        groupName = getIntent().getStringExtra("GroupName");

        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        sendButton = (Button) findViewById(R.id.btn_send);
        nameInput = (EditText) findViewById(R.id.ed_groupname);
        nameInput.setText(groupName);

        returnLayout
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmed = 0;
                        finishWithResult();

                    }
                });

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitName();

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and page start use the same page name so the analytics session pairs them.
        MobclickAgent.onPageEnd("添加群组名称");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("添加群组名称");
        MobclickAgent.onResume(this);
    }
}
