/*
 * Shows the signed-in user's contact profile in read-only text fields. onCreate inflates the
 * layout, binds views and click handlers, shows progress dialog 0 and starts a background thread
 * that fetches the profile with session values from the application object. That thread reports
 * back only by sending a message code to messageHandler, which runs on the main thread and either
 * fills the fields or shows an error toast and closes the screen a second later. Single fields can
 * also be overwritten by results that other screens deliver through onActivityResult.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

public class PersonalInformationActivity extends CommonBaseActivity
{

    private RelativeLayout returnLayout;
    private Button returnButton;

    private View messageItem1;
    private View messageItem2;
    private View messageItem3;
    private View messageItem4;
    private View messageItem5;

    private TextView nameText;
    private TextView departmentText;
    private TextView positionText;
    private TextView telephoneText;
    private TextView phoneText;
    private TextView emailText;

    /**
     * Written by the loader thread and read by the handler once MSG_INFO_LOADED arrives; it stays
     * null if the fetch returns nothing.
     */
    private PersonFullInfo personInfo;
    /**
     * Values for Message.what; the switch in messageHandler dispatches on them.
     */
    private final int MSG_INFO_LOADED = 1;
    private final int MSG_SAVE_SUCCESS = 3;
    private final int MSG_SAVE_FAIL = 4;
    private final int MSG_LOAD_FAIL = 5;

    /**
     * Holds -1 until the reachability thread in initViews sets it to 1 when the server answers and
     * 0 otherwise.
     */
    private int networkStatus = -1;

    /**
     * Does the remote fetch off the main thread so the network call cannot block the UI. The
     * outcome is sent as a message to messageHandler instead of touching views here, because views
     * may only be changed on the main thread.
     */
    private void loadPersonInfo()
    {
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String orgAccount = MyApplication.getInstance().getSessionAccount();
                String unitID = MyApplication.getInstance().getPassport();
                // The passport value from the application is passed as both the first and the
                // third argument.
                personInfo = ContactSync.fetchPersonInfoRemote(unitID, orgAccount, unitID);
                if (personInfo != null)
                {
                    String passportID = personInfo.getPassportID();
                    // A profile whose passport ID is null or empty counts as a failed load, the
                    // same as a null result.
                    if (passportID == null || "".equals(passportID))
                    {
                        messageHandler.sendEmptyMessage(MSG_LOAD_FAIL);
                    }
                    else
                    {
                        messageHandler.sendEmptyMessage(MSG_INFO_LOADED);
                    }
                }
                else
                {
                    messageHandler.sendEmptyMessage(MSG_LOAD_FAIL);
                }
            }
        });
        t.start();
    }

    private void initViews()
    {
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The result goes only into networkStatus, and the view binding below does not
                // wait for this thread to finish.
                if (ServerApi.isServerReachable())
                {
                    networkStatus = 1;
                }
                else
                {
                    networkStatus = 0;
                }
            }
        });
        t.start();

        // These IDs must exist in the layout that onCreate sets before calling this method;
        // otherwise the lookups return null and the listener setup below fails.
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        returnButton = (Button) findViewById(R.id.btn_return);
        messageItem1 = findViewById(R.id.message1);
        messageItem2 = findViewById(R.id.message2);
        messageItem3 = findViewById(R.id.message3);
        messageItem4 = findViewById(R.id.message4);
        messageItem5 = findViewById(R.id.message5);

        emailText = (TextView) findViewById(R.id.persionalinfo_email_txt);
        nameText = (TextView) findViewById(R.id.persionalinfo_name_txt);
        departmentText = (TextView) findViewById(R.id.persionalinfo_department_txt);
        positionText = (TextView) findViewById(R.id.persionalinfo_position_txt);
        telephoneText = (TextView) findViewById(R.id.persionalinfo_telephone_txt);
        phoneText = (TextView) findViewById(R.id.persionalinfo_phone_txt);

        // The return row and the return button both just close the activity.
        returnLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                PersonalInformationActivity.this.finish();
            }

        });
        returnButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                PersonalInformationActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Expects the extras "type" and "value". A null, empty or unrecognised type changes
        // nothing. For example, type "phone" with value "123" sets phoneText to "123". No type
        // here updates the email field.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null)
        {
            String type = data.getExtras().getString("type");
            String value = data.getExtras().getString("value");
            if (type == null || type.equals(""))
            {}
            else if (type.equals("name"))
            {
                nameText.setText(value);
            }
            else if (type.equals("department"))
            {
                departmentText.setText(value);
            }
            else if (type.equals("position"))
            {
                positionText.setText(value);
            }
            else if (type.equals("telephone"))
            {
                telephoneText.setText(value);
            }
            else if (type.equals("phone"))
            {
                phoneText.setText(value);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Views are bound before loading starts so the handler has fields to write to. Dialog 0 is
        // shown before the fetch begins so that either handler outcome can remove it.
        setContentView(R.layout.personalinfo);
        initViews();
        showDialogById(0, true);
        loadPersonInfo();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The page name here must match the one passed to onPageStart in onResume so the analytics
        // page visit pairs up.
        MobclickAgent.onPageEnd("个人信息");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("个人信息");
        MobclickAgent.onResume(this);
    }

    /**
     * This field initializer runs while the activity is constructed on the main thread. The
     * no-argument Handler binds to that thread's looper, so messages sent from the loader thread
     * are handled where views can be updated.
     */
    private Handler messageHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String str = null;
            switch (msg.what)
            {
            case MSG_INFO_LOADED:
                // Removes the progress dialog that onCreate shows under the same id 0.
                removeDialog(0);
                if (personInfo != null)
                {
                    nameText.setText(personInfo.getName());
                    departmentText.setText(personInfo.getOrgName());
                    positionText.setText(personInfo.getPosition());
                    telephoneText.setText(personInfo.getTel());
                    phoneText.setText(personInfo.getMPhone());
                    emailText.setText(personInfo.getEmail());
                }
                break;
            case MSG_SAVE_FAIL:
                str = PersonalInformationActivity.this.getString(R.string.personalinfo_fail);
                MyApplication.getInstance().showShortToast(str);
            case MSG_LOAD_FAIL:
                removeDialog(0);
                str = PersonalInformationActivity.this.getString(R.string.personalinfo_load_fail);
                MyApplication.getInstance().showShortToast(str);
                // Waits 1000 ms before finishing so the toast appears before the screen closes.
                messageHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        PersonalInformationActivity.this.finish();
                    }
                }, 1000);
                break;
            case MSG_SAVE_SUCCESS:
                str = PersonalInformationActivity.this.getString(R.string.personalinfo_success);
                MyApplication.getInstance().showShortToast(str);
                break;
            }
        }
    };
}
