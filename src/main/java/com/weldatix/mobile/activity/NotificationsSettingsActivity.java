/*
 * Shows the screen for notification settings. Checkboxes here control server-side notice
 * categories, local ring, shake and do-not-disturb flags, and a reminder interval. A click on a
 * category box flips it at once and calls requestSwitchAsync. That method calls
 * CommonApi.updateNoticeSetting on a worker thread, stores the result in that category's field and
 * sends a message code to uiHandler. On the main thread, uiHandler copies the new value into the
 * shared noticeSwitch entity on success, or reports the error and flips the box back. initViews
 * must run before refreshSwitches, because refreshSwitches reads the views and noticeSwitch that
 * initViews sets up.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.entity.LoginfoEntity;
import com.weldatix.mobile.entity.NoticeSwitchEntity;
import com.weldatix.mobile.ui.ReminderTimeDialog;
import com.weldatix.mobile.util.LoginResultParser;
import com.weldatix.newmobile.R;
import com.netease.nimlib.sdk.NIMClient;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * On create, the layout is inflated, initViews binds the views and resolves the switch state, and
 * refreshSwitches paints the boxes. onPause and onResume only report page analytics.
 */
public class NotificationsSettingsActivity extends CommonBaseActivity          //提醒设置界面：类
{
    /**
     * Master switch. refreshSwitches checks it when any of the ten server categories is on. A
     * click on it checks or clears all ten category boxes together.
     */
    private CheckBox noticeSwitchCheckBox;
    private CheckBox workflowCheckBox;
    private CheckBox receiveCheckBox;
    private CheckBox kankanCheckBox;
    private CheckBox newTaskCheckBox;
    private CheckBox taskCheckBox;
    private CheckBox newScheduleCheckBox;
    private CheckBox scheduleCheckBox;
    private CheckBox reportCheckBox;
    private CheckBox wallCheckBox;
    /**
     * Everywhere this box is set to a state, NIMClient.toggleNotification is called with the same
     * value, so the SDK's notification setting follows the box.
     */
    private CheckBox imCheckBox;
    /**
     * The voice, shake and do-not-disturb boxes are local only: no server call is made for them.
     * Their state goes to AppDataHelper.saveNotice and is mirrored on MyApplication.
     */
    private CheckBox voiceCheckBox;
    private CheckBox shakeCheckBox;
    private CheckBox disturbingCheckBox;
    private View workflowLayout;
    private View kankanLayout;
    private View taskLayout;
    private View scheduleLayout;
    private View reportLayout;
    private View imLayout;
    private View disturbingLayout;
    private RelativeLayout voiceLayout;
    private RelativeLayout shakeLayout;
    private RelativeLayout returnLayout;
    private TextView intervalText;
    private View messageTimeView;

    /**
     * Each result field is written on the worker thread in requestSwitchAsync and read by
     * uiHandler when the matching message code arrives. The field is assigned before the message
     * is sent, so the handler sees the result of the call that sent it.
     */
    private CommonResult_new<String> newWorkflowResult;
    private CommonResult_new<String> newReportResult;
    private CommonResult_new<String> newImResult;
    private CommonResult_new<String> newAtCmtResult;
    private CommonResult_new<String> scheduleAlertResult;
    private CommonResult_new<String> taskAlertResult;
    private CommonResult_new<String> wfReceiveResult;
    private CommonResult_new<String> newTaskResult;
    private CommonResult_new<String> newScheduleResult;
    private CommonResult_new<String> wallResult;

    /**
     * Filled by loadIntervalSetting from local storage; the first entry is the stored interval
     * string. The list is also handed to ReminderTimeDialog.
     */
    ArrayList<String> intervalValues;
    /**
     * The value requested by the message being handled, parsed from msg.obj. On failure the box is
     * set to its opposite, which is the state before the click.
     */
    private boolean lastValue;

    /**
     * Cached server switch state. initViews resolves it, uiHandler updates it only after a
     * successful call, and refreshSwitches reads it to set every category box.
     */
    private NoticeSwitchEntity noticeSwitch;
    private final int dialogId=1;
    /**
     * Captured from MyApplication when the activity object is constructed. These are passed as the
     * user and company arguments of every saveNotice call on this screen.
     */
    private String userId= MyApplication.getInstance().getPassport();
    private String companyId= MyApplication.getInstance().getSessionAccount();
    private boolean settingChanged=false;


    /*------------------------------------------------------------------------------------------------------------------*/
    //异步网络请求
    private void requestSwitchAsync(final int type, final boolean enabled) {
        // uiHandler removes this dialog on every message.
        showDialogById(dialogId, true);

        // The network call must not run on the main thread. Results come back only as a message to
        // uiHandler or, on an exception, as a posted Runnable.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // These codes match the numbers the click listeners pass in. For example, the
                    // report box passes 2, which sends "NewReport" to the server and answers with
                    // message 1202.
                    final int NEW_WORKFLOW = 1;
                    final int NEW_REPORT = 2;
                    final int NEW_IM = 3;
                    final int NEW_AT_CMT = 4;
                    final int SCHEDULE_ALERT = 5;
                    final int TASK_ALERT = 6;
                    final int ALL = 7;
                    final int WF_RECEIVE = 8;
                    final int New_TASK = 9;        //我要做的
                    final int New_SCHEDULE = 10;   //日程任务提醒
                    final int NEW_WALL = 11;       //社区
                    // Cases 1 to 6 share this Message; the later cases each build their own.
                    Message msg = new Message();
                    switch (type)
                    {
                        case NEW_WORKFLOW://审核请求
                            newWorkflowResult = new CommonResult_new<String>();
                            msg.what = 1201;
                            // The first argument is the category name the server expects, and
                            // enabled is the requested state.
                            newWorkflowResult = CommonApi.updateNoticeSetting("NewWorkflow", enabled);
                            // enabled travels as the string "true" or "false" and is turned back
                            // into a boolean with Boolean.parseBoolean in uiHandler.
                            msg.obj = enabled + "";
                            // Sent only after the result field is assigned, so the handler reads
                            // this call's result.
                            uiHandler.sendMessage(msg);
                            break;
                        case NEW_REPORT://工作报告
                            newReportResult = new CommonResult_new<String>();
                            msg.what = 1202;
                            newReportResult = CommonApi.updateNoticeSetting("NewReport", enabled);
                            msg.obj = enabled + "";
                            uiHandler.sendMessage(msg);
                            break;
                        case NEW_IM://基础消息
                            newImResult = new CommonResult_new<String>();
                            msg.what = 1203;
                            newImResult = CommonApi.updateNoticeSetting("NewIM", enabled);
                            msg.obj = enabled + "";
                            uiHandler.sendMessage(msg);
                            break;
                        case NEW_AT_CMT://看看
                            newAtCmtResult = new CommonResult_new<String>();
                            msg.what = 1204;
                            newAtCmtResult = CommonApi.updateNoticeSetting("NewAtCmt", enabled);
                            msg.obj = enabled + "";
                            uiHandler.sendMessage(msg);
                            break;
                        case SCHEDULE_ALERT://日程
                            scheduleAlertResult = new CommonResult_new<String>();
                            msg.what = 1205;
                            scheduleAlertResult = CommonApi.updateNoticeSetting("ScheduleAlert", enabled);
                            msg.obj = enabled + "";
                            uiHandler.sendMessage(msg);
                            break;
                        case TASK_ALERT://任务
                            taskAlertResult = new CommonResult_new<String>();
                            msg.what = 1206;
                            taskAlertResult = CommonApi.updateNoticeSetting("TaskAlert", enabled);
                            msg.obj = enabled + "";
                            uiHandler.sendMessage(msg);
                            break;
                        case ALL:
                            break;

                        // The CC category is sent as "NewReceive" and answered with code 1208.
                        case WF_RECEIVE://抄送
                            Message msgreceive = new Message();
                            msgreceive.what = 1208;
                            wfReceiveResult = CommonApi.updateNoticeSetting("NewReceive", enabled);
                            msgreceive.obj = enabled + "";
                            uiHandler.sendMessage(msgreceive);
                            break;

                        case New_TASK://我要做的
                            Message msgNewTask = new Message();
                            msgNewTask.what = 1209;
                            newTaskResult = CommonApi.updateNoticeSetting("NewTask", enabled);
                            msgNewTask.obj = enabled + "";
                            uiHandler.sendMessage(msgNewTask);
                            break;
                        case New_SCHEDULE://日程任务提醒
                            Message msgNewSchedule = new Message();
                            msgNewSchedule.what = 1210;
                            newScheduleResult = CommonApi.updateNoticeSetting("NewSchedule", enabled);
                            msgNewSchedule.obj = enabled + "";
                            uiHandler.sendMessage(msgNewSchedule);
                            break;
                        // The community category is sent under the name "NewCement" and answered
                        // with code 1211.
                        case NEW_WALL://社区
                            Message msgNewWall = new Message();
                            msgNewWall.what = 1211;
                            wallResult = CommonApi.updateNoticeSetting("NewCement", enabled);
                            msgNewWall.obj = enabled + "";
                            uiHandler.sendMessage(msgNewWall);
                            break;
                    }
                } catch (Exception e) {
                    // If the call throws, the exception is printed, the loading dialog is closed
                    // and the boxes are restored from the cached switches on the main thread.
                    e.printStackTrace();
                    // A post to uiHandler is needed because dialogs and checkboxes may only be
                    // touched from the main thread, and this catch runs on the worker thread.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeDialog(dialogId);
                            refreshSwitches();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so
     * handleMessage runs there and may change views. Codes 1201 to 1211 answer requestSwitchAsync,
     * and code 1 comes from ReminderTimeDialog.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            removeDialog(dialogId);

            switch (msg.what) {
                case 1201:
                    // If a user unchecks the workflow box, msg.obj is "false" and lastValue
                    // becomes false. On success noticeSwitch stores false so later refreshes keep
                    // it. On failure the error is shown and the box goes back to checked.
                    lastValue = Boolean.parseBoolean(msg.obj.toString());
                    if (newWorkflowResult.isResult())
                        noticeSwitch.setNewWorkflow(lastValue);
                    else {
                        handleResultNewError(newWorkflowResult);
                        workflowCheckBox.setChecked(!lastValue);
                    }
                    break;

                case 1202:
                    lastValue = Boolean.parseBoolean(msg.obj.toString());
                    if (newReportResult.isResult())
                        noticeSwitch.setNewReport(lastValue);
                    else {
                        handleResultNewError(newReportResult);
                        reportCheckBox.setChecked(!lastValue);
                    }
                    break;

                case 1203:
                    lastValue = Boolean.parseBoolean(msg.obj.toString());
                    if (newImResult.isResult())
                        noticeSwitch.setNewIM(lastValue);
                    else {
                        handleResultNewError(newImResult);
                        imCheckBox.setChecked(!lastValue);
                        // On failure the SDK notification toggle is also reverted, so it stays in
                        // step with the restored box.
                        NIMClient.toggleNotification(!lastValue);
                    }
                    break;

                case 1204:
                    lastValue = Boolean.parseBoolean(msg.obj.toString());
                    if (newAtCmtResult.isResult())
                        noticeSwitch.setNewAtCmt(lastValue);
                    else {
                        handleResultNewError(newAtCmtResult);
                        kankanCheckBox.setChecked(!lastValue);
                    }
                    break;

                case 1205:
                    lastValue = Boolean.parseBoolean(msg.obj.toString());
                    if (scheduleAlertResult.isResult())
                        noticeSwitch.setScheduleAlert(lastValue);
                    else {
                        handleResultNewError(scheduleAlertResult);
                        scheduleCheckBox.setChecked(!lastValue);
                    }
                    break;

                case 1206:
                    lastValue = Boolean.parseBoolean(msg.obj.toString());
                    if (taskAlertResult.isResult())
                        noticeSwitch.setTaskAlert(lastValue);
                    else {
                        handleResultNewError(taskAlertResult);
                        taskCheckBox.setChecked(!lastValue);
                    }
                    break;

                case 1208:
                    lastValue = Boolean.parseBoolean(msg.obj.toString());
                    if (wfReceiveResult.isResult())
                        noticeSwitch.setWFReceive(lastValue);
                    else {
                        handleResultNewError(wfReceiveResult);
                        receiveCheckBox.setChecked(!lastValue);
                    }
                    break;
                case 1209:
                    lastValue = Boolean.parseBoolean(msg.obj.toString());
                    if (newTaskResult.isResult())
                        noticeSwitch.setNewTaskAlert(lastValue);
                    else {
                        handleResultNewError(newTaskResult);
                        newTaskCheckBox.setChecked(!lastValue);
                    }
                    break;

                case 1210:
                    lastValue = Boolean.parseBoolean(msg.obj.toString());
                    if (newScheduleResult.isResult())
                        noticeSwitch.setNewScheduleAlert(lastValue);
                    else {
                        handleResultNewError(newScheduleResult);
                        newScheduleCheckBox.setChecked(!lastValue);
                    }
                    break;

                case 1211:
                    lastValue = Boolean.parseBoolean(msg.obj.toString());
                    if (wallResult.isResult())
                        noticeSwitch.setWall(lastValue);
                    else {
                        handleResultNewError(wallResult);
                        wallCheckBox.setChecked(!lastValue);
                    }
                    break;

                // msg.obj must be the Integer index chosen in the dialog; it is unboxed, then
                // saveInterval maps it to a stored value.
                case 1:
                    int intervalTemp = (Integer) msg.obj;
                    saveInterval(intervalTemp);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds every box from saved local keys and from noticeSwitch, then reloads the interval
     * label. It is called on create and after a request throws.
     */
    private void refreshSwitches() {
        List<String> notices = AppDataHelper.getNoticeKeys(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
        // A key in the list checks its box. A key missing from the list leaves that box as it was,
        // since this loop never clears these three boxes.
        for (int i = 0; i < notices.size(); i++) {
            String temp = notices.get(i);
            if (temp.equals("type_ring")) {
                voiceCheckBox.setChecked(true);
            } else if (temp.equals("type_shake")) {
                shakeCheckBox.setChecked(true);
            } else if (temp.equals("no_disturbing")) {
                disturbingCheckBox.setChecked(true);
            }
        }

        // Each server category box is set straight from its getter, so any unsaved click state is
        // replaced.
        if (noticeSwitch.getNewWorkflow()) {
            workflowCheckBox.setChecked(true);
        } else {
            workflowCheckBox.setChecked(false);
        }
        if (noticeSwitch.getWFReceive()) {
            receiveCheckBox.setChecked(true);
        } else {
            receiveCheckBox.setChecked(false);
        }
        if (noticeSwitch.getNewReport()) {
            reportCheckBox.setChecked(true);
        } else {
            reportCheckBox.setChecked(false);
        }
        // The IM branch also sets the SDK notification toggle to match the cached value.
        if (noticeSwitch.getNewIM()) {
            imCheckBox.setChecked(true);
            NIMClient.toggleNotification(true);
        } else {
            imCheckBox.setChecked(false);
            NIMClient.toggleNotification(false);
        }
        if (noticeSwitch.getNewScheduleAlert()) {
            newScheduleCheckBox.setChecked(true);
        } else {
            newScheduleCheckBox.setChecked(false);
        }
        if (noticeSwitch.getNewTaskAlert()) {
            newTaskCheckBox.setChecked(true);
        } else {
            newTaskCheckBox.setChecked(false);
        }
        if (noticeSwitch.getWall()) {
            wallCheckBox.setChecked(true);
        } else {
            wallCheckBox.setChecked(false);
        }
        if (noticeSwitch.getNewAtCmt()) {
            kankanCheckBox.setChecked(true);
        } else {
            kankanCheckBox.setChecked(false);
        }
        if (noticeSwitch.getScheduleAlert()) {
            scheduleCheckBox.setChecked(true);
        } else {
            scheduleCheckBox.setChecked(false);
        }
        if (noticeSwitch.getTaskAlert()) {
            taskCheckBox.setChecked(true);
        } else {
            taskCheckBox.setChecked(false);
        }

        // The master box is on if at least one of the ten categories is on. For example, with only
        // the wall category enabled, the master box is checked while the other nine are cleared.
        if (noticeSwitch.getNewWorkflow() || noticeSwitch.getWFReceive()
                || noticeSwitch.getWall() || noticeSwitch.getNewTaskAlert() ||
                noticeSwitch.getNewScheduleAlert() || noticeSwitch.getScheduleAlert()
                || noticeSwitch.getNewAtCmt() || noticeSwitch.getNewIM() || noticeSwitch.getNewReport() || noticeSwitch.getTaskAlert()) {
            noticeSwitchCheckBox.setChecked(true);
        } else {
            noticeSwitchCheckBox.setChecked(false);
        }
        // Runs last, so the interval label is refreshed along with the switches.
        loadIntervalSetting();
    }

    /**
     * Resolves noticeSwitch, binds every view and installs all click listeners. It must run after
     * setContentView, and before refreshSwitches, which reads what it sets up.
     */
    private void initViews() {
        try {
            LoginfoEntity loginfoEntity = MyApplication.getInstance().getLoginInfo();
            // The notice entity on the current login info is preferred. The fallback below is used
            // only when it or the login info is missing.
            if (loginfoEntity != null && loginfoEntity.getNotice() != null)
                noticeSwitch = loginfoEntity.getNotice();
            else {
                // With no login result in the application, one is rebuilt from the stored
                // multi-account result and saved back on MyApplication.
                if (MyApplication.getInstance().getLoginResult() == null || MyApplication.getInstance().getLoginResult().getLoginfo() == null) {
                    LoginResult result = LoginResultParser.parse(MyApplication.getInstance().getMultiAccountResult());
                    if (result != null && result.getLoginfo() != null) {
                        // The stored multi-account time must match "yyyy-MM-dd HH:mm:ss".
                        // Otherwise parse throws and the catch below leaves a fresh, empty entity.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date serverTime = formatter.parse(MyApplication.getInstance().getMultiAccountTime());
                        result.getLoginfo().setServerTime(serverTime);
                    } else if (result != null && result.getLoginfo() == null)
                        result.setLoginfo(new LoginfoEntity());
                    MyApplication.getInstance().setLoginResult(result);
                }
                if (MyApplication.getInstance().getLoginResult().getLoginfo() != null)
                    noticeSwitch = MyApplication.getInstance().getLoginResult().getLoginfo().getNotice();
                // When the login info holds no notice entity, a new default one is created and
                // stored back on the login info.
                if (noticeSwitch == null) {
                    noticeSwitch = new NoticeSwitchEntity();
                    MyApplication.getInstance().getLoginResult().getLoginfo().setNotice(noticeSwitch);
                }
            }
        } catch (Exception ex) {
            // Any failure during this lookup leaves a fresh entity that is not stored on the
            // application state. Toggles made afterwards then update only this screen's copy.
            noticeSwitch = new NoticeSwitchEntity();
            ex.printStackTrace();
        }

        messageTimeView = findViewById(R.id.message_time);    //点击消息提醒时间

        noticeSwitchCheckBox = (CheckBox) findViewById(R.id.notification_notice_switcher);
        workflowCheckBox = (CheckBox) findViewById(R.id.notification_workflow);
        receiveCheckBox = (CheckBox) findViewById(R.id.notification_receive);
        kankanCheckBox = (CheckBox) findViewById(R.id.notification_kankan);
        newTaskCheckBox = (CheckBox) findViewById(R.id.notification_new_task);//我要做的
        taskCheckBox = (CheckBox) findViewById(R.id.notification_task);
        newScheduleCheckBox = (CheckBox) findViewById(R.id.notification_new_schedule); //日程任务提醒
        scheduleCheckBox = (CheckBox) findViewById(R.id.notification_schedule);
        reportCheckBox = (CheckBox) findViewById(R.id.notification_report);
        imCheckBox = (CheckBox) findViewById(R.id.notification_im);
        disturbingCheckBox = (CheckBox) findViewById(R.id.notification_disturbing);
        wallCheckBox = (CheckBox) findViewById(R.id.notification_wall);
        workflowLayout = findViewById(R.id.rllt_workflow);
        kankanLayout = findViewById(R.id.rllt_kankan);
        taskLayout = findViewById(R.id.rllt_task);
        scheduleLayout = findViewById(R.id.rllt_schedule);
        reportLayout = findViewById(R.id.rllt_report);
        imLayout = findViewById(R.id.rllt_im);
        disturbingLayout = findViewById(R.id.rllt_no_disturbing);
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        shakeLayout = (RelativeLayout) findViewById(R.id.rl_shake);
        voiceLayout = (RelativeLayout) findViewById(R.id.rl_voice);
        shakeCheckBox = (CheckBox) findViewById(R.id.cb_shake);
        // Shake and voice boxes ignore direct taps. Their row layouts handle the click and flip
        // them with setChecked instead.
        shakeCheckBox.setClickable(false);
        voiceCheckBox = (CheckBox) findViewById(R.id.cb_voice);
        voiceCheckBox.setClickable(false);
        intervalText = (TextView) findViewById(R.id.tv_onti_time);

        // A CheckBox toggles itself before onClick runs, so isChecked already holds the new state.
        // The listener copies that state to all ten category boxes and to the SDK toggle, then
        // calls requestSwitchAsync with type 7.
        noticeSwitchCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticeSwitchCheckBox.isChecked()) {
                    noticeSwitchCheckBox.setChecked(true);
                    workflowCheckBox.setChecked(true);
                    kankanCheckBox.setChecked(true);
                    scheduleCheckBox.setChecked(true);
                    reportCheckBox.setChecked(true);
                    imCheckBox.setChecked(true);
                    NIMClient.toggleNotification(true);
                    taskCheckBox.setChecked(true);
                    wallCheckBox.setChecked(true);
                    newScheduleCheckBox.setChecked(true);
                    newTaskCheckBox.setChecked(true);
                    receiveCheckBox.setChecked(true);
                    requestSwitchAsync(7, true);
                } else {
                    noticeSwitchCheckBox.setChecked(false);
                    workflowCheckBox.setChecked(false);
                    kankanCheckBox.setChecked(false);
                    scheduleCheckBox.setChecked(false);
                    reportCheckBox.setChecked(false);
                    imCheckBox.setChecked(false);
                    NIMClient.toggleNotification(false);
                    taskCheckBox.setChecked(false);
                    wallCheckBox.setChecked(false);
                    newScheduleCheckBox.setChecked(false);
                    newTaskCheckBox.setChecked(false);
                    receiveCheckBox.setChecked(false);
                    requestSwitchAsync(7, false);
                }
            }
        });

        //震动
        shakeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shakeCheckBox.isChecked()) {
                    shakeCheckBox.setChecked(true);
                    AppDataHelper.saveNotice("type_shake", userId, companyId, "true");
                    MyApplication.getInstance().setShakeEnabled(true);


                } else {
                    shakeCheckBox.setChecked(false);
                    MyApplication.getInstance().setShakeEnabled(false);
                    AppDataHelper.saveNotice("type_shake", userId, companyId, "false");

                }
            }
        });
        //声音
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!voiceCheckBox.isChecked()) {
                    voiceCheckBox.setChecked(true);
                    MyApplication.getInstance().setRingEnabled(true);
                    AppDataHelper.saveNotice("type_ring", userId, companyId, "true");

                } else {
                    voiceCheckBox.setChecked(false);
                    MyApplication.getInstance().setRingEnabled(false);
                    AppDataHelper.deleteByKey("type_ring");
                    AppDataHelper.saveNotice("type_ring", userId, companyId, "false");
                }
            }
        });

        // As with every category box, the box has toggled itself before onClick, so the setChecked
        // calls here repeat the new state. When turned off, the local flag key is deleted before
        // "false" is saved; when turned on, "true" is saved. The server call that follows may flip
        // the box back if it fails.
        workflowCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!workflowCheckBox.isChecked()) {
                    workflowCheckBox.setChecked(false);
                    AppDataHelper.deleteByKey("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99");
                    AppDataHelper.saveNotice("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99", userId, companyId, "false");
                    requestSwitchAsync(1, false);

                } else {
                    workflowCheckBox.setChecked(true);
                    AppDataHelper.saveNotice("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99", userId, companyId, "true");
                    requestSwitchAsync(1, true);

                }
            }
        });

        // The CC box saves its local flag under the same fixed key string as the workflow box,
        // then sends request type 8.
        receiveCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!receiveCheckBox.isChecked()) {
                    receiveCheckBox.setChecked(false);
                    AppDataHelper.deleteByKey("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99");
                    AppDataHelper.saveNotice("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99", userId, companyId, "false");
                    requestSwitchAsync(8, false);

                } else {
                    receiveCheckBox.setChecked(true);
                    AppDataHelper.saveNotice("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99", userId, companyId, "true");
                    requestSwitchAsync(8, true);
                }
            }
        });
        // The view-and-comment box stores a local flag under its own fixed key and sends request
        // type 4.
        kankanCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!kankanCheckBox.isChecked()) {
                    kankanCheckBox.setChecked(false);
                    AppDataHelper.deleteByKey("00000000-0000-0000-0000-000000000002");
                    AppDataHelper.saveNotice("00000000-0000-0000-0000-000000000002", userId, companyId, "false");
                    requestSwitchAsync(4, false);

                } else {
                    kankanCheckBox.setChecked(true);
                    AppDataHelper.saveNotice("00000000-0000-0000-0000-000000000002", userId, companyId, "true");
                    requestSwitchAsync(4, true);

                }
            }
        });
        // The new-schedule reminder box stores a local flag and sends request type 10.
        newScheduleCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!newScheduleCheckBox.isChecked()) {
                    newScheduleCheckBox.setChecked(false);
                    AppDataHelper.deleteByKey("92af1586-4fc4-4f79-a908-269a6c904fc5");
                    AppDataHelper.saveNotice("92af1586-4fc4-4f79-a908-269a6c904fc5", userId, companyId, "false");
                    requestSwitchAsync(10, false);

                } else {
                    newScheduleCheckBox.setChecked(true);
                    AppDataHelper.saveNotice("92af1586-4fc4-4f79-a908-269a6c904fc5", userId, companyId, "true");
                    requestSwitchAsync(10, true);

                }
            }
        });
        // The schedule box stores a local flag and sends request type 5; uiHandler answers it with
        // code 1205.
        scheduleCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!scheduleCheckBox.isChecked()) {
                    scheduleCheckBox.setChecked(false);
                    AppDataHelper.deleteByKey("92af1586-4fc4-4f79-a908-269a6c904fc5");
                    AppDataHelper.saveNotice("92af1586-4fc4-4f79-a908-269a6c904fc5", userId, companyId, "false");
                    requestSwitchAsync(5, false);

                } else {
                    scheduleCheckBox.setChecked(true);
                    AppDataHelper.saveNotice("92af1586-4fc4-4f79-a908-269a6c904fc5", userId, companyId, "true");
                    requestSwitchAsync(5, true);

                }
            }
        });
        // The report box stores a local flag under its own key and sends request type 2.
        reportCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reportCheckBox.isChecked()) {
                    reportCheckBox.setChecked(false);
                    AppDataHelper.deleteByKey("568d9564-09e0-40e6-945b-db2bd86854dd");
                    AppDataHelper.saveNotice("568d9564-09e0-40e6-945b-db2bd86854dd", userId, companyId, "false");
                    requestSwitchAsync(2, false);

                } else {
                    reportCheckBox.setChecked(true);
                    AppDataHelper.saveNotice("568d9564-09e0-40e6-945b-db2bd86854dd", userId, companyId, "true");
                    requestSwitchAsync(2, true);

                }
            }
        });
        // SDK notifications change at once, before the server answers. Code 1203 in uiHandler
        // reverts them if the call fails.
        imCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imCheckBox.isChecked()) {
                    imCheckBox.setChecked(false);
                    NIMClient.toggleNotification(false);
                    requestSwitchAsync(3, false);

                } else {
                    imCheckBox.setChecked(true);
                    NIMClient.toggleNotification(true);
                    requestSwitchAsync(3, true);

                }
            }
        });
        // The new-task, task and wall boxes store no local flag; only the server request is made,
        // with types 9, 6 and 11.
        newTaskCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!newTaskCheckBox.isChecked()) {
                    newTaskCheckBox.setChecked(false);
                    requestSwitchAsync(9, false);

                } else {
                    newTaskCheckBox.setChecked(true);
                    requestSwitchAsync(9, true);

                }
            }
        });
        taskCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!taskCheckBox.isChecked()) {
                    taskCheckBox.setChecked(false);
                    requestSwitchAsync(6, false);

                } else {
                    taskCheckBox.setChecked(true);
                    requestSwitchAsync(6, true);

                }
            }
        });
        wallCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!wallCheckBox.isChecked()) {
                    wallCheckBox.setChecked(false);
                    requestSwitchAsync(11, false);

                } else {
                    wallCheckBox.setChecked(true);
                    requestSwitchAsync(11, true);

                }
            }
        });
        //勿扰模式
        disturbingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (disturbingCheckBox.isChecked()) {
                    disturbingCheckBox.setChecked(false);
                    AppDataHelper.saveNotice("no_disturbing", userId, companyId, "false");
                    MyApplication.getInstance().setDisturbingEnabled(false);

                } else {
                    disturbingCheckBox.setChecked(true);
                    AppDataHelper.saveNotice("no_disturbing", userId, companyId, "true");
                    MyApplication.getInstance().setDisturbingEnabled(true);

                }
            }
        });
        messageTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets uiHandler so it can send message code 1 with the chosen index.
                // It also gets the screen height and the current interval values.
                ReminderTimeDialog dialog = new ReminderTimeDialog(NotificationsSettingsActivity.this, uiHandler, 0, NotificationsSettingsActivity.this.getWindowManager().getDefaultDisplay().getHeight(), intervalValues);
                dialog.show();
            }
        });

        // The return row only closes the activity; it sends no pending setting.
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationsSettingsActivity.this.finish();
            }
        });
    }

    //获取提醒时间
    public void loadIntervalSetting() {
        // The lookup uses passport first, then session account, under the table and key name
        // "interval".
        intervalValues = AppDataHelper.getDataValues("interval", MyApplication.getInstance().getPassport(), MyApplication.getInstance().getSessionAccount(), "interval");
        if (intervalValues != null && intervalValues.size() > 0) {
            String temp = intervalValues.get(0).trim();
            if (temp != null && !"".equals(temp)) {
                // The trimmed values "1", "2", "5" and "-1" map to their string resources. Any
                // other non-empty value leaves the label unchanged.
                if (temp.equals("1"))
                    intervalText.setText((getResources().getString(R.string.notification_one)));
                else if (temp.equals("2"))
                    intervalText.setText((getResources().getString(R.string.notification_two)));
                else if (temp.equals("5"))
                    intervalText.setText((getResources().getString(R.string.notification_five)));
                else if (temp.equals("-1"))
                    intervalText.setText((getResources().getString(R.string.notification_never)));
            }
        } else {
            // No stored value shows the same label as "1", so "1" acts as the default.
            intervalText.setText((getResources().getString(R.string.notification_one)));
        }

    }

    /**
     * Maps the dialog's index to the stored string: 0 to "1", 1 to "2", 2 to "5", and any other
     * index to "-1". For example, index 2 stores "5", and the reload then shows the
     * notification_five label.
     */
    public void saveInterval(int interval) {
        if (interval == 0) {
            AppDataHelper.saveOrUpdateValue("interval", MyApplication.getInstance().getPassport(), MyApplication.getInstance().getSessionAccount(), "interval", "1");
        } else if (interval == 1) {
            AppDataHelper.saveOrUpdateValue("interval", MyApplication.getInstance().getPassport(), MyApplication.getInstance().getSessionAccount(), "interval", "2");
        } else if (interval == 2) {
            AppDataHelper.saveOrUpdateValue("interval", MyApplication.getInstance().getPassport(), MyApplication.getInstance().getSessionAccount(), "interval", "5");
        } else {
            AppDataHelper.saveOrUpdateValue("interval", MyApplication.getInstance().getPassport(), MyApplication.getInstance().getSessionAccount(), "interval", "-1");
        }
        // The label is reloaded from storage, not from the index, so it always shows what was
        // actually saved.
        loadIntervalSetting();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById calls would return
        // null without it.
        setContentView(R.layout.notificationssettings);
        initViews();
        // Paints the boxes only after initViews has resolved noticeSwitch and bound the views.
        refreshSwitches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page end is reported before the session pause. The page name must match the one
        // passed to onPageStart in onResume.
        MobclickAgent.onPageEnd("设置提醒");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and session resume pair with the onPause calls above, so each visit to this
        // screen is counted.
        MobclickAgent.onPageStart("设置提醒");
        MobclickAgent.onResume(this);

    }
}
