/*
 * Shows the recent-conversation list from a RecentContactsFragment declared in the layout. A tap
 * on a conversation opens one of two dedicated screens for two fixed account ids, or otherwise a
 * one-to-one or team chat. A toggleable ItemFragment of shortcuts reports taps to
 * onListFragmentInteraction, which opens a feature screen or starts a contact picker for a result.
 * The picker result comes back through onActivityResult: one selected contact opens a private
 * chat, and several create a team. While the activity lives, the application singleton holds a
 * reference to it, set in onCreate and cleared in onDestroy.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.PicEntity;
import com.weldatix.mobile.fragments.ItemFragment;
import com.weldatix.mobile.task.sync.NoticeSyncTask;
import com.weldatix.newmobile.R;
import com.netease.nim.demo.main.reminder.ReminderManager;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.demo.team.TeamCreateHelper;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.netease.nim.uikit.session.extension.BoardAttachment;
import com.netease.nim.uikit.session.extension.GuessAttachment;
import com.netease.nim.uikit.session.extension.RTSAttachment;
import com.netease.nim.uikit.session.extension.SnapChatAttachment;
import com.netease.nim.uikit.session.extension.StickerAttachment;
import com.netease.nim.uikit.session.extension.WorkRemindAttachment;
import com.netease.nim.uikit.session.extension.entity.BoardEntity;
import com.netease.nim.uikit.session.extension.entity.WorkRemindEntity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationListActivity_netease extends FragmentActivity implements ItemFragment.OnListFragmentInteractionListener {
    private RelativeLayout sendGroupLayout;

    /**
     * Request code for the contact picker, matched in onActivityResult. As a final int with a
     * constant initializer it is a compile-time constant, which the switch there needs for its
     * case label.
     */
    private final int contactSelectRequestCode = 1002;
    // 选中的联系人
    private ArrayList<String> selectedAccounts;
    /**
     * Looked up by id from the inflated layout in setupViews rather than created here; set to null
     * again in onDestroy.
     */
    private RecentContactsFragment recentContactsFragment;
    // 顶部标题
    private TextView titleText;
    /**
     * Stays null until the first tap on the send-group row creates it.
     */
    private ItemFragment itemFragment;

    /**
     * Must run after setContentView, because every view and the conversation fragment are resolved
     * from the inflated layout. It sets the title from the connection flag, wires the shortcut
     * toggle and attaches the list callback.
     */
    private void setupViews() {

        sendGroupLayout = (RelativeLayout) findViewById(R.id.rel_send_group);
        titleText = (TextView) findViewById(R.id.txt_name);

        // When needsRefresh is false the title carries a connecting suffix; refreshConversations
        // later puts back the plain title.
        if (MyApplication.getInstance().needsRefresh) {
            titleText.setText(getString(R.string.message_new));
        } else {
            titleText.setText(getString(R.string.message_new) + "(连接中)");
        }
        // The first tap creates the fragment with argument 4 and puts it in the container with
        // replace. Later taps only flip it between hidden and shown, so the same instance and its
        // state are reused rather than rebuilt.
        sendGroupLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemFragment == null) {
                            itemFragment = ItemFragment.newInstance(4);
                            getSupportFragmentManager().
                                    beginTransaction().
                                    replace(R.id.fl_app_list, itemFragment).
                                    show(itemFragment).
                                    commit();
                        } else {
                            if (itemFragment.isHidden()) {
                                getSupportFragmentManager().
                                        beginTransaction().
                                        show(itemFragment).
                                        commit();
                            } else {
                                getSupportFragmentManager().
                                        beginTransaction().
                                        hide(itemFragment).
                                        commit();
                            }
                        }
                    }
                }
        );

        //查找到userconversation
        if (recentContactsFragment == null) {
            // The layout must contain this fragment, since setCallback below dereferences it
            // without a null check.
            recentContactsFragment = (RecentContactsFragment) getSupportFragmentManager().findFragmentById(R.id.conversationlist);
        }

        //回调
        recentContactsFragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {

            }

            @Override
            public void onUnreadCountChange(int unreadCount) {

                // Passes the list's unread total on to ReminderManager on every change.
                ReminderManager.getInstance().updateSessionUnreadNum(unreadCount);
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // Both the sender and the contact id are checked, so a conversation is routed
                // specially if either one equals a fixed account.
                String from = recent.getFromAccount();
                LogUtil.w("fromAccount=============>", from);
                String contactId = recent.getContactId();
                LogUtil.w("contactId=============>", contactId);
                // A match on this fixed id opens I8MessageActivity with the contact id as
                // "account". FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top instead of
                // stacking a second one.
                if (TextUtils.equals(from, "62ed04b5b1254e40ab760b0a17881b82") || TextUtils.equals(contactId, "62ed04b5b1254e40ab760b0a17881b82")) {
                    //进入“消息助手”
                    Intent mIntent = new Intent();
                    mIntent.putExtra("account", recent.getContactId());
                    mIntent.setClass(ConversationListActivity_netease.this, I8MessageActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mIntent);
                }
                else if (TextUtils.equals(from, "6b5999a81ec5496f973bdb532a3bedb3") || TextUtils.equals(contactId, "6b5999a81ec5496f973bdb532a3bedb3")) {


                    //进入工作消息
                    Intent mIntent = new Intent();
                    mIntent.putExtra("account", recent.getContactId());
                    mIntent.setClass(ConversationListActivity_netease.this, WorkMessageActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mIntent);
                } else {
                    //其余对话正常打开
                    switch (recent.getSessionType()) {
                        case P2P:
                            if (recent.getContactId() != null) {
                                //针对单聊启动会话界面
                                SessionHelper.startP2PSession(ConversationListActivity_netease.this, recent.getContactId());
                            }

                            break;
                        case Team:
                            if (recent.getContactId() != null) {
                                //针对群组启动会话界面
                                SessionHelper.startTeamSession(ConversationListActivity_netease.this, recent.getContactId());
                            }

                            break;
                    }
                }
            }

            // Returns a short label for each custom attachment type it knows, shown as the
            // conversation's preview text. For any other type it returns null.
            @Override
            public String getDigestOfAttachment(MsgAttachment attachment) {
                // 设置自定义消息的摘要消息，展示在最近联系人列表的消息缩略栏上
                if (attachment instanceof GuessAttachment) {
                    GuessAttachment guess = (GuessAttachment) attachment;
                    return guess.getValue().getDesc();
                } else if (attachment instanceof RTSAttachment) {
                    return "[白板]";
                } else if (attachment instanceof StickerAttachment) {
                    return "[贴图]";
                } else if (attachment instanceof SnapChatAttachment) {
                    return "[阅后即焚]";
                } else if (attachment instanceof WorkRemindAttachment) {
                    WorkRemindEntity entity = ((WorkRemindAttachment) attachment).workRemindEntity;
                    if (entity == null) {
                        return "[工作提醒]";
                    } else {
                        // A reminder with title "A" and content "B" gives the digest "[A]B";
                        // without an entity a fixed label is used.
                        return String.format("[%s]%s", entity.title, entity.content);
                    }

                } else if (attachment instanceof BoardAttachment) {
                    BoardEntity entity = ((BoardAttachment) attachment).boardEntity;
                    if (entity == null) {
                        return "[i8消息]";
                    } else {
                        return entity.title;
                    }
                }
                return null;
            }

            // Runs a blocking query by uuid for the conversation's latest message, on the calling
            // thread. It returns that message's remote-extension "content" entry, or null when the
            // message, the extension or the key is missing. A non-String value under that key
            // throws ClassCastException.
            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                String msgId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgId);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();
                    if (content != null && !content.isEmpty()) {
                        return (String) content.get("content");
                    }
                }
                return null;
            }
        });
    }

    /**
     * 刷新最近联系人列表
     */
    public void refreshConversations() {
        // Re-requests the messages and re-registers the fragment's observers, then drops the
        // connecting suffix from the title. Both steps are null-guarded because this public method
        // may run before setupViews or after onDestroy has cleared the fragment.
        if (recentContactsFragment != null) {
            recentContactsFragment.requestMessages(true);
            recentContactsFragment.registerObservers(true);
        }
        if (titleText != null) {
            titleText.setText(getString(R.string.message_new));
        }
    }

    /**
     * Each picked entry is an "account;name" string. The account is the part before the first ';',
     * with hyphens removed before it reaches the SDK, so "ab-cd;Li" gives "abcd".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case contactSelectRequestCode:
                if (resultCode == RESULT_OK) {
                    // With RESULT_OK the picker must return non-null data carrying extras,
                    // otherwise this line throws.
                    ArrayList<String> resultArr = data.getExtras().getStringArrayList("result");

                    // Reuses the list but clears it first, so a new pick replaces the last one
                    // instead of adding to it.
                    if (this.selectedAccounts != null) {
                        this.selectedAccounts.clear();
                    } else
                        this.selectedAccounts = new ArrayList<>();
                    if (resultArr != null) {
                        this.selectedAccounts.addAll(resultArr);
                    }
                    // Exactly one pick goes to a private chat. Zero picks fall to the team branch,
                    // which ends with a toast because no ids are collected.
                    if (this.selectedAccounts.size() == 1) {
                        final String[] accountAndName = this.selectedAccounts.get(0).split(";");
                        // Choosing yourself, compared against the passport before hyphens are
                        // removed, shows a toast, and break leaves the switch without opening any
                        // session.
                        if (MyApplication.getInstance().getPassport().equals(accountAndName[0])) {
                            MyApplication.getInstance().showLongToast("上班时间不要自言自语!");
                            break;
                        }

                        // 获取一对一会话
                        NimUserInfoCache.getInstance().getUserInfoFromRemote(accountAndName[0].replace("-", ""), new RequestCallback() {
                            @Override
                            public void onSuccess(Object param) {
                                onUserInfoLoaded((NimUserInfo) param);
                            }

                            @Override
                            public void onFailed(int code) {
                                DialogMaker.dismissProgressDialog();
                                // Code 408 shows the network-unavailable string resource; any
                                // other code is shown raw in the toast.
                                if (code == 408) {
                                    Toast.makeText(ConversationListActivity_netease.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ConversationListActivity_netease.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onException(Throwable exception) {
                                DialogMaker.dismissProgressDialog();
                                Toast.makeText(ConversationListActivity_netease.this, "on exception:" + exception, Toast.LENGTH_SHORT).show();
                            }

                            // Not an SDK override; it is called only from onSuccess. A null user
                            // shows a one-button alert, otherwise a P2P session opens with the
                            // hyphen-free account.
                            public void onUserInfoLoaded(NimUserInfo user) {
                                DialogMaker.dismissProgressDialog();
                                if (user == null) {
                                    // 找不到该ID用户
                                    EasyAlertDialogHelper.showOneButtonDiolag(ConversationListActivity_netease.this,
                                            R.string.user_not_exsit, R.string.user_tips, R.string.ok, false, null);
                                } else {
                                    // 打开会话界面
                                    SessionHelper.startP2PSession(ConversationListActivity_netease.this, accountAndName[0].replace("-", ""));
                                }
                            }
                        });
                    } else {
                        // Entries without a ';' part are skipped. For example, ["a-1;Ann", "b2"]
                        // yields ["a1"].
                        final ArrayList<String> accountIds = new ArrayList<>();
                        for (int i = 0; i < this.selectedAccounts.size(); i++) {
                            String[] tempt = this.selectedAccounts.get(i).split(";");
                            if (tempt.length > 1) {
                                accountIds.add(tempt[0].replace("-", ""));
                            }
                        }
                        if (!accountIds.isEmpty()) {
                            // Loads every selected user from the server first, and creates the
                            // team only after that load succeeds.
                            NimUserInfoCache.getInstance().getUserInfoFromRemote(accountIds, new RequestCallback() {
                                @Override
                                public void onSuccess(Object param) {
                                    onUsersLoaded((List<NimUserInfo>) param);
                                }

                                @Override
                                public void onFailed(int code) {
                                    DialogMaker.dismissProgressDialog();
                                    if (code == 408) {
                                        Toast.makeText(ConversationListActivity_netease.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(ConversationListActivity_netease.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    DialogMaker.dismissProgressDialog();
                                    Toast.makeText(ConversationListActivity_netease.this, "on exception:" + exception, Toast.LENGTH_SHORT).show();
                                }

                                // Creates a normal team from accountIds, whatever the loaded user
                                // list contains; failures dismiss the progress dialog the same way
                                // as the lookups above.
                                public void onUsersLoaded(List<NimUserInfo> param) {
                                    //创建群
                                    TeamCreateHelper.createNormalTeam(ConversationListActivity_netease.this, accountIds, false, new RequestCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void param) {
                                            onTeamCreated(param);
                                        }

                                        @Override
                                        public void onFailed(int code) {
                                            DialogMaker.dismissProgressDialog();
                                            if (code == 408) {
                                                Toast.makeText(ConversationListActivity_netease.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(ConversationListActivity_netease.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onException(Throwable exception) {
                                            DialogMaker.dismissProgressDialog();
                                        }

                                        public void onTeamCreated(Void param) {

                                        }
                                    });
                                }
                            });
                        } else {
                            // Reached when no picked entry had an account;name form, which
                            // includes an empty pick.
                            MyApplication.getInstance().showLongToast("请选择至少一个联系人！");
                        }
                    }
                }
                break;
        }
        // super is called for every request code, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does not call super, so Back does not finish this activity. It starts the home screen in a
     * new task and leaves the activity alive behind it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setupViews, which looks up views and the fragment in this layout.
        setContentView(R.layout.conversationlist_netease);

        this.selectedAccounts = new ArrayList<>();
        setupViews();
        // Registers this instance globally; onDestroy clears it only if it still points here.
        MyApplication.getInstance().conversationListActivity = this;
        // Each creation starts NoticeSyncTask on a new plain thread that is not tied to the
        // activity's lifecycle.
        new Thread(new NoticeSyncTask()).start();
    }

    @Override
    protected void onDestroy() {
        if (recentContactsFragment != null) {
            recentContactsFragment = null;
        }
        if (itemFragment != null) {
            itemFragment = null;
        }
        // The identity check keeps a newer instance, which has already replaced the reference,
        // from being cleared by an older one being destroyed.
        if (MyApplication.getInstance().conversationListActivity == this) {
            MyApplication.getInstance().conversationListActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Dispatches on the shortcut's id. "-2" starts the contact picker for a result; the other
     * known ids build targetIntent, some with extras. An unknown id leaves targetIntent null, so
     * nothing starts.
     */
    @Override
    public void onListFragmentInteraction(PicEntity item) {
        Intent targetIntent = null;
        switch (item.id) {
            case "-2":
                // Clears the SDK's current chatting account before leaving for the picker.
                NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
                Intent selectIntent = new Intent(ConversationListActivity_netease.this, ContactListCheckable_new_list.class);

                // The picker reads these numbered keys; the current user's passport goes in under
                // "5" as the only entry of its list.
                selectIntent.putExtra("2", false);
                selectIntent.putExtra("1", 2);

                ArrayList<String> maybeSelectedUsers = new ArrayList<>();
                maybeSelectedUsers.add(MyApplication.getInstance().getPassport());
                selectIntent.putExtra("5", maybeSelectedUsers);
                selectIntent.putExtra("account_id", MyApplication.getInstance().getSessionAccount());
                // The picker's result comes back to onActivityResult under
                // contactSelectRequestCode.
                startActivityForResult(selectIntent, this.contactSelectRequestCode);
                break;
            case "92af1586-4fc4-4f79-a908-269a6c904fc5":
                //日程，进去需要加参数
                targetIntent = new Intent(ConversationListActivity_netease.this, ScheduleWebActivity_local_bridge.class);
                targetIntent.putExtra("SCHEDULE_TYPE", 2);
                break;
            case "1a289157-8af2-4379-94e0-2b04b1b5395d":
                //跳转到任务
                targetIntent = new Intent(ConversationListActivity_netease.this, TaskNewActivity.class);
                break;
            case "4b1e7570-15dd-4a4f-88ca-af4c9cc87f81":
                targetIntent = new Intent(ConversationListActivity_netease.this, OutingCheckActivity.class);
                break;
            case "4b1e7570-15dd-4a4f-88ca-af4c9cc87f99":
                //跳转到工作流程
                targetIntent = new Intent(ConversationListActivity_netease.this, WorkFlowSelectUsesActivity.class);
                break;
            case "47bfcb77-8640-433c-b482-70b81ec18a0c":
                //移动财务
                targetIntent = new Intent(ConversationListActivity_netease.this, I8FinancialWebActivity_local_bridge.class);
                targetIntent.putExtra("classify", 4);

                // Resets the notification count for a fixed id list on a background thread, at the
                // same time as the screen starts. Any exception is only printed to the stack trace
                // and never shown to the user.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ArrayList<String> proIds = new ArrayList<String>();
                            proIds.add("57d99d89-caab-482a-a0e9-a0a803eed3ba");
                            CommonApi.resetNotificationCount(proIds);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            case "00000000-0000-0000-0000-000000000002":
                targetIntent = new Intent(ConversationListActivity_netease.this, CommunityNewActivity.class);
                break;
            case "568d9564-09e0-40e6-945b-db2bd86854dd":
                targetIntent = new Intent(ConversationListActivity_netease.this, ReportNewActivity.class);
                break;
        }
        if (targetIntent != null) {
            startActivity(targetIntent);
        }
    }
}
