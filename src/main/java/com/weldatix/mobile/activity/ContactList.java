/*
 * Shows the signed-in user's contact list, loaded from the local contact store, with a letter side
 * bar, a live search filter, and entries to the organization tree, groups and invitations.
 * onCreate wires the views and starts a ContactLoadTask. That task fetches and sorts contacts off
 * the UI thread, syncing with the server first on refresh, then creates or refreshes the shared
 * ContactAdapter and side bar. Search, touch and focus listeners share the activity's zhaoLayout
 * hint layer and focus state through resetFocus. A floating overlay view is added to the
 * WindowManager in onCreate and must be removed in onDestroy.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.ContactAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sort.PersonNameComparator;
import com.weldatix.mobile.entity.LoginfoEntity;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.ui.SideBar;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人界面
 */
public class ContactList extends CommonBaseActivity {

    /**
     * Shown when any of the login's utype values is "20" or "4", and hidden when the last value
     * checked matches neither; onCreate and loadInviteVisibility both make this check.
     */
    RelativeLayout inviteLayout;        //邀请的Layout
    private ImageButton refreshButton;
    SideBar sideBar;
    private WindowManager windowManager;
    /**
     * positionTextView is the overlay window the SideBar writes into; setting it back to null in
     * onDestroy marks the overlay as already removed.
     */
    private TextView positionTextView, focusView;
    private RelativeLayout toOrgLayout, toGroupLayout, topBarLayout;
    private ImageView deleteSearchImage;
    ListView contentList;
    /**
     * Hint layer shown over the list while the search box is empty; touching it collapses search
     * through resetFocus.
     */
    RelativeLayout zhaoLayout;
    EditText searchEdit;
    /**
     * Replaced by each successful ContactLoadTask result rather than updated in place.
     */
    List<PersonSimpleInfo> personList;
    /**
     * Stays null until the first load finishes, so the search watcher checks it before filtering.
     */
    ContactAdapter contactAdapter;

    private boolean flagEnabled = false;

    /**
     * These values select the ContactLoadTask branch: local read, server sync then read, or a
     * reload only while the app's foreground flag is set.
     */
    private final int typeLocal = 1;
    private final int typeSync = 2;
    private final int typeForegroundReload = 3;
    private final int typeFour = 4;

    /**
     * Attached to the list only when the adapter is first created in
     * ContactLoadTask.onPostExecute.
     */
    AdapterView.OnItemClickListener itemClickListener = new contactItemClickListener(this);
    private TextWatcher textWatcher = new filterTextWatcher(this);

    //初始化搜索框
    private void bindSearchView(EditText etSearch, ImageView ivClear) {
        // This watcher only toggles the clear icon; filterTextWatcher, added in onCreate, does the
        // filtering, and both run on every edit.
        etSearch.addTextChangedListener(new searchTextWatcher(this, etSearch, ivClear));
        ivClear.setOnClickListener(new clearSearchClickListener(this, etSearch));
    }


    //重获焦点
    final void resetFocus() {
        // Collapses the search state: hides the hint layer and the soft keyboard, and brings the
        // bottom bar back.
        zhaoLayout.setVisibility(View.GONE);
        hideSoftInput();

        MainActivity.setBottomBarVisible(true);

        // Moving focus to the hidden focusView takes it away from the search box, so the next tap
        // there fires searchFocusListener again.
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);
        focusView.requestFocus();
        focusView.requestFocusFromTouch();
    }


    //重新加载联系人，并按用户类型设置邀请入口的显示
    protected void loadInviteVisibility() {
        // The reload uses typeForegroundReload, while the first load in onCreate uses typeLocal.
        ContactLoadTask localTask = new ContactLoadTask(this, typeForegroundReload);
        localTask.execute("");

        // If the login info or its utype list is null, or the list is empty, the invite entry
        // keeps its current visibility.
        LoginfoEntity loginInfo = MyApplication.getInstance().getLoginInfo();
        if (loginInfo != null && loginInfo.getUtype() != null) {
            int size = loginInfo.getUtype().size();
            for (int i = 0; i < size; i++) {
                String utype = loginInfo.getUtype().get(i);

                // Example: utype ["3", "20"] leaves "3" alone at i = 0 and shows the entry at i =
                // 1; ["3"] reaches the last index with no match and hides it.
                if ("20".equals(utype) || "4".equals(utype)) {
                    inviteLayout.setVisibility(View.VISIBLE);
                    break;
                }

                if (i == (size - 1) && !"20".equals(utype) && !"4".equals(utype))
                    inviteLayout.setVisibility(View.GONE);
            }
        }
    }

    //覆写活动结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code, including 4 from the invite entry, goes straight to the base
        // activity.
        switch (requestCode) {
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; Android rejects the request
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.contactlist_normal);

        ImageView orgView = (ImageView) findViewById(R.id.iv_org);
        orgView.setImageResource(R.drawable.icon_org);

        // Registers this instance on the application's activity stack.
        MyApplication.getInstance().getActivityStack().add(ContactList.this);

        //设置属性
        inviteLayout = (RelativeLayout) findViewById(R.id.rlyt_contactall_invite);

        refreshButton = (ImageButton) findViewById(R.id.btn_contactall_refresh);

        toOrgLayout = (RelativeLayout) findViewById(R.id.rl_toorg);
        toGroupLayout = (RelativeLayout) findViewById(R.id.rl_togroup);

        focusView = (TextView) findViewById(R.id.tv_getfocus);
        // Gives initial focus to the hidden view so the search box does not start focused.
        focusView.requestFocus();

        topBarLayout = (RelativeLayout) findViewById(R.id.rlyt_contactall_topbar);

        zhaoLayout = (RelativeLayout) findViewById(R.id.rel_zhaozhao);
        zhaoLayout.setVisibility(View.GONE);
        // The hint layer and top bar consume touches after collapsing search, so nothing under
        // them receives the touch.
        zhaoLayout.setOnTouchListener(new hintTouchListener(this));
        topBarLayout.setOnTouchListener(new topBarTouchListener(this));

        contentList = (ListView) findViewById(R.id.lv_contactall_content);
        contentList.setDividerHeight(0);

        // The list's listener returns false, so scrolling and item clicks still work after search
        // collapses.
        contentList.setOnTouchListener(new listTouchListener(this));

        sideBar = (SideBar) findViewById(R.id.sbar_contactall);

        searchEdit = (EditText) findViewById(R.id.et_contactall_search);
        deleteSearchImage = (ImageView) findViewById(R.id.image_delete_search);
        bindSearchView(searchEdit, deleteSearchImage);

        personList = new ArrayList<PersonSimpleInfo>();

        // A new instance always starts with this field null. The overlay is 100 dp square,
        // translucent, and neither focusable nor touchable, so touches pass through to the views
        // below.
        if (positionTextView == null) {
            windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            positionTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
            positionTextView.setVisibility(View.INVISIBLE);
            LayoutParams lp = new LayoutParams(MyApplication.getInstance().dpToPx(100F), MyApplication.getInstance().dpToPx(100F), WindowManager.LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
            windowManager.addView(positionTextView, lp);
            sideBar.setTextView(positionTextView);
        }

        // toOrgLayout gets both a click and a touch listener; because its touch listener returns
        // false, the click still fires after resetFocus runs.
        inviteLayout.setOnClickListener(new inviteClickListener(this));
        refreshButton.setOnClickListener(new refreshClickListener(this));
        toOrgLayout.setOnClickListener(new toOrgClickListener(this));
        toGroupLayout.setOnClickListener(new toGroupClickListener(this));
        toOrgLayout.setOnTouchListener(new toOrgTouchListener(this));

        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnFocusChangeListener(new searchFocusListener(this));

        // First load reads only local data, with no dialog and no server sync.
        ContactLoadTask localTask = new ContactLoadTask(this, typeLocal);
        localTask.execute("");

        // Same invite-visibility check as loadInviteVisibility; see the trace there.
        LoginfoEntity loginInfo = MyApplication.getInstance().getLoginInfo();
        if (loginInfo != null && loginInfo.getUtype() != null) {
            int size = loginInfo.getUtype().size();
            for (int i = 0; i < size; i++) {
                String utype = loginInfo.getUtype().get(i);

                if ("20".equals(utype) || "4".equals(utype)) {
                    inviteLayout.setVisibility(View.VISIBLE);
                    break;
                }

                if (i == (size - 1) && !"20".equals(utype) && !"4".equals(utype))
                    inviteLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 生命周期方法，自动调用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A view added to the WindowManager outlives the activity unless it is removed here; the
        // null check keeps the removal from happening twice.
        if (positionTextView != null) {
            windowManager.removeView(positionTextView);
            positionTextView = null;
        }
    }


    //按返回键时回到桌面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // A first back press (repeat count 0) sends the user to the home screen without finishing
        // this activity; held or repeated presses go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);

            startActivity(intent);

            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 记录界面结束
        MobclickAgent.onPageEnd("通讯录");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 记录界面位置。
        MobclickAgent.onPageStart("通讯录");
        MobclickAgent.onResume(this);

        // Shows the bottom bar on each resume, undoing the hide done when the search box gains
        // focus.
        MainActivity.setBottomBarVisible(true);
    }

    /**
     * 点击联系人打开详情
     */
    private static final class contactItemClickListener implements AdapterView.OnItemClickListener {
        private final ContactList activity;

        contactItemClickListener(ContactList activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows whose item is null are ignored; otherwise the person's id and account id go to
            // ContactDetailActivity as "id" and "account".
            PersonSimpleInfo person = (PersonSimpleInfo) parent.getItemAtPosition(position);
            if (person != null) {
                Intent intent = new Intent(activity, ContactDetailActivity.class);
                intent.putExtra("id", person.getId());
                intent.putExtra("account", person.getAccountid());
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 按输入过滤联系人，输入为空时显示提示层
     */
    private static final class filterTextWatcher implements TextWatcher {
        private final ContactList activity;

        filterTextWatcher(ContactList activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text is trimmed before use, so input of only spaces counts as empty: the hint layer
            // shows, and the adapter is filtered with "".
            String text = s == null ? "" : s.toString().trim();
            activity.zhaoLayout.setVisibility(text.length() == 0 ? View.VISIBLE : View.GONE);
            if (activity.contactAdapter != null) {
                // The adapter filters in place and is then told to redraw; before the first load
                // finishes this step is skipped.
                activity.contactAdapter.filter(text);
                activity.contactAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 有输入时显示清除按钮
     */
    private static final class searchTextWatcher implements TextWatcher {
        private final EditText searchEdit;
        private final ImageView clearImage;

        searchTextWatcher(ContactList activity, EditText searchEdit, ImageView clearImage) {
            this.searchEdit = searchEdit;
            this.clearImage = clearImage;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the EditText's current text instead of the Editable argument; the result is
            // the same, since both refer to the box's content.
            clearImage.setVisibility(searchEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    private static final class clearSearchClickListener implements View.OnClickListener {
        private final EditText searchEdit;

        clearSearchClickListener(ContactList activity, EditText searchEdit) {
            this.searchEdit = searchEdit;
        }

        @Override
        public void onClick(View v) {
            // Setting "" fires both watchers: the clear icon hides, the hint layer shows, and the
            // adapter is filtered with "".
            searchEdit.setText("");
        }
    }

    /**
     * 搜索框获得焦点：空时显示提示层，隐藏底栏，清掉与提示相同的文字
     */
    private static final class searchFocusListener implements View.OnFocusChangeListener {
        private final ContactList activity;

        searchFocusListener(ContactList activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus does nothing here; resetFocus handles collapsing.
            if (!hasFocus) {
                return;
            }
            String text = activity.searchEdit.getText().toString();
            activity.zhaoLayout.setVisibility(text.equals("") ? View.VISIBLE : View.GONE);
            MainActivity.setBottomBarVisible(false);
            // If the box holds the search-hint text as real content, it is cleared so the user
            // types into an empty field.
            if (text.trim().equals(activity.getText(R.string.search_hint).toString())) {
                activity.searchEdit.setText("");
            }
        }
    }

    /**
     * 点击提示层、顶栏时收起搜索（吃掉触摸）
     */
    private static class hintTouchListener implements View.OnTouchListener {
        private final ContactList activity;

        hintTouchListener(ContactList activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            activity.resetFocus();
            // Returning true consumes the touch, so the layer and top bar swallow it.
            return true;
        }
    }

    /**
     * The top bar behaves exactly like the hint layer: collapse search and consume the touch.
     */
    private static final class topBarTouchListener extends hintTouchListener {
        topBarTouchListener(ContactList activity) {
            super(activity);
        }
    }

    /**
     * 触摸列表、组织架构入口时收起搜索，触摸继续传给控件
     */
    private static class listTouchListener implements View.OnTouchListener {
        private final ContactList activity;

        listTouchListener(ContactList activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            activity.resetFocus();
            // Returning false lets the list and organization entry still handle the same touch.
            return false;
        }
    }

    private static final class toOrgTouchListener extends listTouchListener {
        toOrgTouchListener(ContactList activity) {
            super(activity);
        }
    }

    private static final class inviteClickListener implements View.OnClickListener {
        private final ContactList activity;

        inviteClickListener(ContactList activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Request code 4 reaches onActivityResult, which hands it to the base activity.
            activity.startActivityForResult(new Intent(activity, InvitationActivity.class), 4);
        }
    }

    /**
     * 刷新：同步联系人和组织架构后重新加载
     */
    private static final class refreshClickListener implements View.OnClickListener {
        private final ContactList activity;

        refreshClickListener(ContactList activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Each tap starts a new sync task; the dialog shown in onPreExecute covers the screen
            // until it finishes.
            new ContactLoadTask(activity, activity.typeSync).execute("");
        }
    }

    private static final class toOrgClickListener implements View.OnClickListener {
        private final ContactList activity;

        toOrgClickListener(ContactList activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, OrganizationContactsActivity_new.class);
            // The organization screen opens at the session account's organization.
            intent.putExtra("org_accountid", MyApplication.getInstance().getSessionAccount());
            activity.startActivity(intent);
        }
    }

    private static final class toGroupClickListener implements View.OnClickListener {
        private final ContactList activity;

        toGroupClickListener(ContactList activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, GroupActivity.class);
            // Passes -1 as the group screen's "TYPE" extra.
            intent.putExtra("TYPE", -1);
            activity.startActivity(intent);
        }
    }

    /**
     * typeLocal 读本地联系人；typeSync 先同步联系人和组织架构（显示对话框1）；typeForegroundReload 仅在前台标记置位时重读并清除标记
     */
    private static final class ContactLoadTask extends AsyncTask<String, Void, List<PersonSimpleInfo>> {
        private final ContactList activity;
        private final int type;

        ContactLoadTask(ContactList activity, int type) {
            this.activity = activity;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            // Only the sync path shows dialog 1, and onPostExecute removes it on that same path,
            // even when no list comes back.
            if (type == activity.typeSync) {
                activity.showDialogById(1, true);
            }
        }

        @Override
        protected List<PersonSimpleInfo> doInBackground(String... params) {
            // Runs off the UI thread; returning null skips onPostExecute's updates and leaves the
            // foreground flag set.
            if (type == activity.typeForegroundReload && !MyApplication.getInstance().isAppForeground()) {
                return null;
            }
            if (type == activity.typeSync) {
                // Contacts are synced before the organization tree, and both finish before the
                // local query runs, so the query sees fresh data.
                ContactSync.syncAllContacts(activity.getApplicationContext());
                OrgTreeDataHelper.updateWholeOrg();
            }
            ArrayList<PersonSimpleInfo> persons = ContactSync.queryPersonSimpleList(true,
                    MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), true);
            // Sorting here keeps the comparison work off the UI thread; the adapter and side bar
            // receive an already ordered list.
            Collections.sort(persons, new PersonNameComparator());
            return persons;
        }

        @Override
        protected void onPostExecute(List<PersonSimpleInfo> persons) {
            if (type == activity.typeSync) {
                activity.removeDialog(1);
            }
            if (persons == null) {
                return;
            }
            // The flag is cleared only after a reload has actually produced a list, so a skipped
            // reload does not clear it.
            if (type == activity.typeForegroundReload) {
                MyApplication.getInstance().setAppForeground(false);
            }
            activity.personList = persons;
            // The first result creates the adapter and attaches it as the list's adapter and
            // scroll listener, plus the item click listener; later results only swap the data.
            if (activity.contactAdapter == null) {
                activity.contactAdapter = new ContactAdapter(activity, persons, false);
                activity.contentList.setAdapter(activity.contactAdapter);
                activity.contentList.setOnScrollListener(activity.contactAdapter);
                activity.contentList.setOnItemClickListener(activity.itemClickListener);
            } else {
                activity.contactAdapter.setContacts(persons);
                activity.contactAdapter.notifyDataSetChanged();
            }
            // The side bar is rebuilt after every load from the adapter's current letters, so its
            // index matches what the list shows.
            activity.sideBar.filterIndexes(activity.contentList, activity.contactAdapter.getLetters());
        }
    }
}
