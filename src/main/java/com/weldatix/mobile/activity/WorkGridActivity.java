/*
 * Shows a grid of work-app tiles and sends each tap to the screen that matches the tile's fixed id
 * string. onCreate loads the layout, starts a HandlerThread for background calls and wires the
 * click listeners. It then builds the tile list on a separate plain thread and hands that list to
 * the UI thread, where the adapter is created. The same ids are also matched in
 * onListFragmentInteraction, which handles picks from the ItemFragment panel that the send-group
 * row toggles, but several ids open different activities or extras there. Screens started for a
 * result are handled in onActivityResult by request code, and onDestroy stops the handler thread.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.api.PaymentSummaryApi;
import com.weldatix.mobile.adapters.PicGridAdapter;
import com.weldatix.mobile.task.sync.NoticeSyncTask;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.PicEntity;
import com.weldatix.mobile.fragments.ItemFragment;
import com.weldatix.mobile.view.PicGridView;
import com.weldatix.newmobile.R;
import com.netease.nim.uikit.common.ui.imageview.ImageViewEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

import net.grandcentrix.tray.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkGridActivity extends FragmentActivity implements ItemFragment.OnListFragmentInteractionListener {
    /**
     * Background looper created in startHandlerThread and quit in onDestroy; the handler below
     * posts work onto it, and the community tile uses it to reset notification counts off the main
     * thread.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    private PicGridView picGridView;
    private PicGridAdapter adapter;
    /**
     * Request code passed with the contact picker launched from the "-2" entry in
     * onListFragmentInteraction.
     */
    private final  int contactRequestCode = 1002;
    private ItemFragment itemFragment;
    /**
     * Must run before any tap can post to handler, which is why onCreate calls it before
     * initViews.
     */
    private void startHandlerThread() {
        handlerThread = new HandlerThread("com.weldatix.mobile.activity.WorkGridActivity");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void initViews(){

        RelativeLayout rel_send_group=(RelativeLayout) findViewById(R.id.rel_send_group);
        rel_send_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first click creates the fragment with argument 4 and puts it in fl_app_list;
                // each later click only toggles it between hidden and shown, so the same instance
                // is reused.
                if(null==itemFragment){
                    itemFragment= ItemFragment.newInstance(4);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_app_list, itemFragment).show(itemFragment).commit();
                }else{
                    if(itemFragment.isHidden()){
                        getSupportFragmentManager().beginTransaction().show(itemFragment).commit();
                    }else
                    {
                        getSupportFragmentManager().beginTransaction().hide(itemFragment).commit();
                    }
                }
            }
        });




        ImageViewEx img_ad = (ImageViewEx) findViewById(R.id.img_ad);
        // The image source comes from the stored preference "MoblieWorkImage", with an empty
        // string passed when nothing has been stored.
        img_ad.load(new AppPreferences(this).getString("MoblieWorkImage", ""));

        picGridView = (PicGridView)findViewById(R.id.gv);
        picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stays null until loadPicEntities has posted it to the UI thread, so
                // taps that arrive before the list is built do nothing.
                if(adapter!=null) {
                    PicEntity  item = (PicEntity) adapter.getItem(position);
                    if("92af1586-4fc4-4f79-a908-269a6c904fc5".equals(item.id)){
                        //电子日程
                        Intent intent = new Intent(WorkGridActivity.this,ScheduleWebActivity_local_bridge.class);
                        WorkGridActivity.this.startActivity(intent);
                    }else if("568d9564-09e0-40e6-945b-db2bd86854dd".equals(item.id)){
                        //移动办公日志（新版）
                        Intent intent = new Intent(WorkGridActivity.this,ReportActivity_new.class);
                        WorkGridActivity.this.startActivityForResult(intent, 1020);
                    }else if("00000000-0000-0000-0000-000000000002".equals(item.id)){
                        CommonApi.saveTodoNumber(0,"1");


                      handler.post(new Runnable() {
@Override
public void run() {
        try {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add("cad9b15f-4031-4310-97da-dc7a591f2c9b");
        CommonApi.resetNotificationCount(arrayList);
        } catch (Exception e) {
        e.printStackTrace();
        }


        }
        });

                        //广播发送 清空通知小黑点标记
                        Intent i = new Intent("com.weldatix.mobile.tips");
                        i.putExtra("notice_id","");
                        WorkGridActivity.this.sendBroadcast(i);
                        Intent intent = new Intent(WorkGridActivity.this,CommunityActivity.class);
                        WorkGridActivity.this.startActivity(intent);
                    }else if("4b1e7570-15dd-4a4f-88ca-af4c9cc87f81".equals(item.id)){
                        //考勤汇总
                        Intent intent2=new Intent(WorkGridActivity.this,OutingCheckActivity_Star.class);
                        // Puts extra type 10 only when the login info, its ability string and the
                        // "app_punch_android" entry are all present. A null anywhere in that
                        // chain, or a missing entry, gives type 1.
                        if(MyApplication.getInstance().getLoginInfo()!=null
                                &&MyApplication.getInstance().getLoginInfo().getAbility()!=null
                                &&MyApplication.getInstance().getLoginInfo().getAbility().contains("app_punch_android")){
                            intent2.putExtra("type", 10);
                        }else{
                            intent2.putExtra("type", 1);
                        }

                        WorkGridActivity.this.startActivity(intent2);
                    } else if("1a289157-8af2-4379-94e0-2b04b1b5395d".equals(item.id)){
                        Intent intent2 = new Intent(WorkGridActivity.this,TaskActivity.class);
                        WorkGridActivity.this.startActivity(intent2);
                    }else if("47bfcb77-8640-433c-b482-70b81ec18a0c".equals(item.id)){
                        Intent intent = new Intent(WorkGridActivity.this, I8FinancialWebActivity_local_bridge.class);
                        intent.putExtra("classify", 4);
                        WorkGridActivity.this.startActivity(intent);
                    }else if("47bfcb77-8640-433c-b482-70b81ec18a0a".equals(item.id)) {
                        //企业文档
                        //广播发送 清空通知小黑点标记
                        Intent i = new Intent("com.weldatix.mobile.tips");
                        i.putExtra("notice_id","");
                        WorkGridActivity.this.sendBroadcast(i);
                        Intent intent2 = new Intent(WorkGridActivity.this, EnterpriseDocumentActivity.class);
                        WorkGridActivity.this.startActivity(intent2);
                    }else if("4b1e7570-15dd-4a4f-88ca-af4c9cc87f91".equals(item.id)) {
                        //判断是否有手势密码，如果有则进入到输入界面
                        if (MyApplication.getInstance().isGestureLockEnabled()) {
                            //有
                            Intent changeIntent = new Intent(WorkGridActivity.this, GestureCheckLoginActivity.class);
                            changeIntent.putExtra("Type",1012);
                            startActivityForResult(changeIntent, 1012);
                        }else{
                            //没有
                            Intent intent2 = new Intent(WorkGridActivity.this, EnterpriseDataEntryActivity.class);
                            WorkGridActivity.this.startActivity(intent2);
                        }
                    }

                }
            }
        });
    }
    /**
     * Runs on the worker thread started in onCreate and builds the tiles in a fixed order:
     * schedule, report, community, optional attendance, task, wall, document, optional enterprise.
     * Attendance needs "app_attendance" in the login apps, and the last tile needs the
     * authentication check to report enabled. With neither condition met the grid has 6 tiles;
     * with both it has 8.
     */
    private void loadPicEntities(){
        List<PicEntity> items=new ArrayList<>();

        PicEntity picEntity = new PicEntity();
        picEntity.id = "92af1586-4fc4-4f79-a908-269a6c904fc5";
        picEntity.resId = R.drawable.work_schedule_icon;
        picEntity.title =getString(R.string.workitem_schedule);
        items.add(picEntity);

            //移动办公日志（新版本）
            picEntity = new PicEntity();
            picEntity.id = "568d9564-09e0-40e6-945b-db2bd86854dd";
            picEntity.resId = R.drawable.work_daily_icon;
            picEntity.title = getString(R.string.workitem_report);
            items.add(picEntity);


        picEntity = new PicEntity();
        picEntity.id = "00000000-0000-0000-0000-000000000002";
        picEntity.resId = R.drawable.app_communitys;
        picEntity.title = getString(R.string.workitem_community);
        items.add(picEntity);
            if (MyApplication.getInstance().getLoginInfo()!=null
                    && MyApplication.getInstance().getLoginInfo().getApps()!=null
                    && MyApplication.getInstance().getLoginInfo().getApps().contains("app_attendance")) {
                picEntity = new PicEntity();
                picEntity.id = "4b1e7570-15dd-4a4f-88ca-af4c9cc87f81";
                picEntity.resId = R.drawable.work_checking_icon;
                picEntity.title = getString(R.string.check_summary_tongji);
                items.add(picEntity);
            }

        picEntity = new PicEntity();
        picEntity.id = "1a289157-8af2-4379-94e0-2b04b1b5395d";
        picEntity.resId = R.drawable.work_task_icon;
        picEntity.title = getString(R.string.workitem_task);
        items.add(picEntity);

        picEntity = new PicEntity();
        picEntity.id = "47bfcb77-8640-433c-b482-70b81ec18a0c";
        picEntity.resId = R.drawable.worklist_company_wall;
        picEntity.title = getString(R.string.enterprise_wall_web);
        items.add(picEntity);

        picEntity = new PicEntity();
        picEntity.id = "47bfcb77-8640-433c-b482-70b81ec18a0a";
        picEntity.resId = R.drawable.document_main;
        picEntity.title = getString(R.string.enterprise_document);
        items.add(picEntity);

        //零用金授权验证
        CommonResult<String> result = PaymentSummaryApi.getAuthentication();
        if(result.isResult())
        {
            //有授权
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result.getEntity());
                if(jsonObject.has("enabled") && jsonObject.getBoolean("enabled") == true) {
                    MyApplication.getInstance().setIgnoreUnread(true);
                }else{
                    MyApplication.getInstance().setIgnoreUnread(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyApplication.getInstance().setIgnoreUnread(false);
            }
        }else{
            //无授权
            MyApplication.getInstance().setIgnoreUnread(false);
        }

        if(MyApplication.getInstance().isIgnoreUnread()) {
            picEntity = new PicEntity();
            picEntity.id = "4b1e7570-15dd-4a4f-88ca-af4c9cc87f91";
            picEntity.resId = R.drawable.work_enterprise;
            picEntity.title = getString(R.string.budget_fees_charged);
            items.add(picEntity);
        }


        // The adapter and grid view have to be touched on the UI thread; the runnable captures
        // items, which is not reassigned after this point.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new PicGridAdapter(WorkGridActivity.this,items);
                picGridView.setAdapter(adapter);
                adapter.notifyDataSetInvalidated();
            }
        });
    }

    @Override
    protected  void onActivityResult(int requestCode,int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode) {
            case 1011: {//设置手势密码
                if(resultCode == 1) // 跳转
                {
                    Intent intent = new Intent(WorkGridActivity.this, EnterpriseDataEntryActivity.class);
                    startActivity(intent);
                }

                break;
            }
            case 1012: {//验证手势密码
                if(resultCode == 3) // 跳转
                {
                    Intent intent = new Intent(WorkGridActivity.this, EnterpriseDataEntryActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case 1020:
                //移动办公日志（新版）更新主界面的数据
                if(adapter!=null) {
                    // This redraws the existing tiles and does not rebuild the list, so the tile
                    // set stays as loadPicEntities made it.
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_work_grid);

        startHandlerThread();
        initViews();
        // The tile list is built off the main thread because it includes the authentication call;
        // the grid stays empty until the result is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadPicEntities();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // This only drops the field reference; the fragment's removal is left to the fragment
        // manager as the activity is destroyed.
        if(null!=itemFragment){
            itemFragment = null;
        }
        // quitSafely, available from API 18, lets messages that are already due run before the
        // looper stops. Older versions use quit, which drops every pending message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 安卓4.3及以上
            handlerThread.quitSafely();
        } else {
            // 安卓4.3以下
            handlerThread.quit();
        }
        super.onDestroy();
    }

    /**
     * 展示应用
     */
    @Override
    public void onListFragmentInteraction(PicEntity item) {
        // Ids are matched as exact strings, and any id not listed falls through to the default
        // case and does nothing.
        switch (item.id) {
            case "92af1586-4fc4-4f79-a908-269a6c904fc5": {
                //电子日程
                Intent intent = new Intent(WorkGridActivity.this, ScheduleWebActivity_local_bridge.class);
                intent.putExtra("SCHEDULE_TYPE", 2);
                this.startActivity(intent);
                break;
            }
            case "568d9564-09e0-40e6-945b-db2bd86854dd": {
                //移动办公日志（新版）
                Intent intent2 = new Intent(this,ReportNewActivity.class);
                this.startActivity(intent2);
                break;
            }
            case "00000000-0000-0000-0000-000000000002": {
                Intent intent = new Intent(this, CommunityNewActivity.class);
                this.startActivity(intent);
                break;
            }
            case "4b1e7570-15dd-4a4f-88ca-af4c9cc87f81": {
                //考勤汇总
                Intent intent = new Intent(this, OutingCheckActivity.class);
                this.startActivity(intent);
                break;
            }
            case "1a289157-8af2-4379-94e0-2b04b1b5395d": {
                Intent intent = new Intent(this, TaskNewActivity.class);
                this.startActivity(intent);
                break;
            }
            // Sets the chatting account to none in the messaging service, then opens the contact
            // picker for a result. The picker receives the current passport in a list under key
            // "5" and the session account id under "account_id".
            case "-2": {
                // 选择联系人
                NIMClient.getService(MsgService.class)
                        .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
                Intent intent = new Intent(this, ContactListCheckable_new_list.class);
                intent.putExtra("2", false);
                intent.putExtra("1", 2);
                ArrayList list = new ArrayList<>();
                list.add(MyApplication.getInstance().getPassport());
                intent.putExtra("5", list);
                intent.putExtra("account_id", MyApplication.getInstance().getSessionAccount());
                startActivityForResult(intent, contactRequestCode);
                break;
            }
            case "4b1e7570-15dd-4a4f-88ca-af4c9cc87f99": {
                //电子签核
                Intent intent3 = new Intent(this, WorkFlowSelectUsesActivity.class);
                this.startActivity(intent3);
                break;
            }
            // Unlike the grid's community tile, this clears the notification count on a new plain
            // thread instead of the handler thread, and only after the web screen has been
            // started.
            case "47bfcb77-8640-433c-b482-70b81ec18a0c": {
                Intent intent = new Intent(this, I8FinancialWebActivity_local_bridge.class);
                intent.putExtra("classify", 4);
                this.startActivity(intent);
                //清空通知小黑点标记
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ArrayList<String> arrayList = new ArrayList<String>();
                            arrayList.add("57d99d89-caab-482a-a0e9-a0a803eed3ba");
                            CommonApi.resetNotificationCount(arrayList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a fresh thread running NoticeSyncTask, so every return to this screen
        // triggers a new sync.
        new Thread(new NoticeSyncTask()).start();
    }
}
