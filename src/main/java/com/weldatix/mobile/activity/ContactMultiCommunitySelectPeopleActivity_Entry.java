/*
 * Lets the user pick people, either from the friend list shown on this screen or from a
 * per-account list opened in ContactListCheckable, and hands the picks back to the caller.
 * onCreate reads the selection type and any preselected "id;name;icon" entries, then initViews
 * wires the screen and loadFriends fills the friend list on a background task. All paths feed one
 * shared selection list, selectedItems, which drives the confirm label, the strip of selected
 * heads and the returned data. Confirming returns each pick as "id;name;icon" under "return_data".
 * In single mode, a pick made in an account list is forwarded straight back and the screen
 * finishes.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.AccountAdapter;
import com.weldatix.mobile.adapters.ContactAdapter;
import com.weldatix.mobile.adapters.ContactHeadAdapter;
import com.weldatix.mobile.api.ImFriendManager;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.ImgcheckedLayout;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactMultiCommunitySelectPeopleActivity_Entry extends CommonBaseActivity {

    /**
     * Intent extra keys the caller fills: a string list of preselected "id;name;icon" entries and
     * an int selection type.
     */
    public static String extraListKey = "multiCommunitySelectPeople";
    public static String extraSelectTypeKey = "multiCommunitySelectPeople_SelectType";
    /**
     * Account types pick through per-account lists and hide the friend views. Friend types show
     * the friend list. The two SINGLE types set singleSelect. onCreate falls back to
     * TYPE_MULTI_FRIEND when no type extra is given.
     */
    public static int TYPE_MULTI_ACCOUNT = 0;
    public static int TYPE_SINGLE_ACCOUNT = 1;
    public static int TYPE_MULTI_FRIEND = 2;
    public static int TYPE_SINGLE_FRIEND = 3;

    private int maxSelectCount = 6;
    private int selectType = 0;
    /**
     * True for TYPE_SINGLE_ACCOUNT and TYPE_SINGLE_FRIEND. It hides the footer, makes a new pick
     * replace the old one, and drops the count from the confirm label.
     */
    private boolean singleSelect;


    private ListView friendList;
    private ListView accountList;
    private RelativeLayout confirmLayout;
    private RelativeLayout returnLayout;
    private LinearLayout footBar;
    /**
     * The current selection, in pick order. The confirm click, the account-list launch and every
     * rebuilt ContactHeadAdapter all read this same list.
     */
    private ArrayList<ContactListCheckable.SelectedPerson> selectedItems;
    private ScrollViewCustom checkedScroll;
    private ImgcheckedLayout checkedLayout;
    private ContactHeadAdapter checkedAdapter;
    private ContactAdapter friendAdapter;
    private AccountAdapter accountAdapter;
    private TextView confirmText;
    private List<PersonSimpleInfo> friends;
    /**
     * Deduplicated ids from the incoming extra. They are used to precheck friends once loaded and
     * to scroll the friend list to the first of them.
     */
    private ArrayList<String> selectedIds;

    private LinearLayout friendsContainer;
    private FrameLayout accountContainer;
    private View friendsDivider;
    private View friendDivider;
    private TextView friendsLabel;
    private LinearLayout friendsLayout;

    /**
     * Removal matches by id, not display name, and drops only the first person with that id. The
     * counter is refreshed only when something was actually removed.
     */
    private void removeSelectedItem(String seledPerId) {
        int index = indexOfSelected(seledPerId);
        if (index >= 0 && index < selectedItems.size()) {
            selectedItems.remove(index);
            // Example: removing one of three people in multi mode sets the count suffix to (2).
            // Single mode shows the bare label.
            if (singleSelect) {

                confirmText.setText("确定");
            } else {
                confirmText.setText("确定(" + selectedItems.size() + ")");
            }
        }

    }

    /**
     * Builds a SelectedPerson from the three values and puts it into the selection. In single mode
     * it replaces any existing pick. In multi mode it appends only when no entry already has the
     * same id.
     */
    private void addSelectedItem(String sedPerName, String sedPerId, String sedPerIcon) {
        ContactListCheckable.SelectedPerson ch = new ContactListCheckable.SelectedPerson();
        ch.name = sedPerName;
        ch.id = sedPerId;
        ch.icon = sedPerIcon;

        if (singleSelect) {
            if (selectedItems.size() <= 0) {
                selectedItems.add(ch);
            } else {
                //先移除已经有的人
                ContactListCheckable.SelectedPerson oldPerson = selectedItems.get(0);
                // Reaches into friendAdapter's checked map, so the friend adapter must already
                // exist. In friend modes it does, because applyResult creates it before any add.
                this.friendAdapter.getCheckedMap().put(oldPerson.id, false);
                removeSelectedItem(oldPerson.id);

                // removeSelectedItem drops only the first match by id, so clear() makes sure the
                // new person ends up the sole entry. The label set during removal is overwritten
                // just below.
                selectedItems.clear();
                selectedItems.add(ch);
            }

            confirmText.setText("确定(1)");
        } else {

            // Walks the existing entries, stops at an id match, and appends only when the last
            // entry is reached without one. Example: with [a,b], adding b stops at i=1; adding c
            // finds no match at i=1, appends it, and the label reads (3).
            int selectedCount = selectedItems.size();
            if (selectedCount >= 1) {
                for (int i = 0; i < selectedCount; i++) {
                    ContactListCheckable.SelectedPerson person = selectedItems.get(i);
                    String personId = person.id;
                    if (personId.equals(ch.id)) {
                        break;
                    }
                    if (i == selectedCount - 1 && !personId.equals(ch.id)) {
                        selectedItems.add(ch);
                    }
                }
            } else {
                selectedItems.add(ch);
            }

            confirmText.setText("确定(" + selectedItems.size() + ")");
        }
    }

    /**
     * Returns the position of the first selected person whose id equals the argument, or -1 when
     * none matches or the list is empty.
     */
    private int indexOfSelected(String seledPerId) {
        int index = -1;
        for (ContactListCheckable.SelectedPerson person : selectedItems) {
            // The index is bumped before the comparison, so the first element reports 0. Calling
            // equals on the argument means it must not be null.
            index++;
            if (seledPerId.equals(person.id)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Looks up the views, sizes the account area and wires every listener. It reads selectType,
     * singleSelect and selectedItems, so onCreate must set those first.
     */
    private void initViews() {
        accountList = (ListView) findViewById(R.id.list_accounts);
        friendList = (ListView) findViewById(R.id.list_friends);
        friendsDivider = findViewById(R.id.friends_divider);
        friendsContainer = (LinearLayout) findViewById(R.id.fl_friends);
        accountContainer = (FrameLayout) findViewById(R.id.fl_account);
        friendDivider = findViewById(R.id.div_friend);
        friendsLabel = (TextView) findViewById(R.id.tv_friends);
        friendsLayout = (LinearLayout) findViewById(R.id.ll_friends);
        // Account types let the account list fill the parent. Friend types wrap up to three
        // accounts; with more, the height is capped at 200dp converted to pixels (400 px at
        // density 2.0).
        if (selectType == TYPE_MULTI_ACCOUNT || selectType == TYPE_SINGLE_ACCOUNT) {
            LinearLayout.LayoutParams lp = new
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            accountContainer.setLayoutParams(lp);
        } else {
            if (MyApplication.getInstance().getLoginAccounts().size() <= 3) {
                LinearLayout.LayoutParams lp = new
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                accountContainer.setLayoutParams(lp);
            } else {
                int h = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
                LinearLayout.LayoutParams lp = new
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
                accountContainer.setLayoutParams(lp);
            }
        }
        if (selectType == TYPE_MULTI_ACCOUNT || selectType == TYPE_SINGLE_ACCOUNT) {
            this.hideFriendViews();
        } else
            this.showFriendViews();
        this.confirmText = (TextView) findViewById(R.id.tv_contactchecked_confirm);
        // Shows the preselected count that onCreate built, or the bare label when nothing is
        // preselected.
        if (this.selectedItems != null && this.selectedItems.size() > 0) {
            this.confirmText.setText("确定(" + this.selectedItems.size() + ")");
        } else
            this.confirmText.setText("确定");
        accountAdapter = new AccountAdapter(this, MyApplication.getInstance().getLoginAccounts());
        accountList.setAdapter(accountAdapter);
        // Opens ContactListCheckable for the tapped account, passing the single flag, the int 2
        // under key "1", the deduplicated current ids and the account id. The reply comes back to
        // onActivityResult under request code 1230. The position indexes the same account list the
        // adapter was given.
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ContactMultiCommunitySelectPeopleActivity_Entry.this, ContactListCheckable.class);
                intent.putExtra("2", singleSelect);
                intent.putExtra("1", 2);
                ArrayList<String> selectedIds = new ArrayList<>();
                for (ContactListCheckable.SelectedPerson p : selectedItems) {
                    if (!selectedIds.contains(p.id)) {
                        selectedIds.add(p.id);
                    }
                }
                intent.putExtra("5", selectedIds);
                LoginAccount looa = MyApplication.getInstance().getLoginAccounts().get(position);
                intent.putExtra("account_id", looa.getAid());
                startActivityForResult(intent, 1230);
            }
        });

        this.confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
        this.confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry uses the same "id;name;icon" order as the incoming extra, so a result
                // can be fed back in as a later preselection.
                ArrayList<String> peopleInfo = new ArrayList<>();
                Bundle bd = new Bundle();
                for (ContactListCheckable.SelectedPerson p : selectedItems) {
                    peopleInfo.add(p.id + ";" + p.name + ";" + p.icon);
                }
                bd.putStringArrayList("return_data", peopleInfo);
                Intent intent = new Intent();
                intent.putExtras(bd);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        footBar = (LinearLayout) findViewById(R.id.llyt_contactchecked_footbar);
        // In single mode the footer with the confirm button and head strip is hidden.
        if (this.singleSelect) {
            footBar.setVisibility(View.GONE);
        } else
            footBar.setVisibility(View.VISIBLE);
        checkedScroll = (ScrollViewCustom) findViewById(R.id.sv_contactchecked);
        this.checkedLayout = (ImgcheckedLayout) findViewById(R.id.il_contactchecked);
        checkedAdapter = new ContactHeadAdapter(ContactMultiCommunitySelectPeopleActivity_Entry.this, selectedItems);
        checkedLayout.setAdapter(checkedAdapter);
        checkedLayout.setFadingEdgeLength(0);
        checkedLayout.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder carries contactId, and the avatar's tag holds the SelectedPerson
                // itself. Clicks on a holder without an id are ignored.
                ContactHeadAdapter.HeadViewHolder holder = (ContactHeadAdapter.HeadViewHolder) v.getTag();
                if (holder.contactId != null) {
                    ContactListCheckable.SelectedPerson person = (ContactListCheckable.SelectedPerson) holder.avatarImage.getTag();
                    // Only TYPE_MULTI_FRIEND unchecks the friend row. In account modes applyResult
                    // never creates friendAdapter.
                    if (selectType == TYPE_MULTI_FRIEND) {
                        friendAdapter.getCheckedMap().put(person.id, false);
                        friendAdapter.notifyDataSetChanged();
                    }
                    removeSelectedItem(person.id);

                    // The strip adapter is rebuilt rather than notified. The scroll is posted 100
                    // ms later because scrollRunnable sums child widths that the new views only
                    // have once laid out.
                    checkedAdapter = new ContactHeadAdapter(ContactMultiCommunitySelectPeopleActivity_Entry.this, selectedItems);
                    checkedLayout.setAdapter(checkedAdapter);
                    finishHandler.postDelayed(scrollRunnable, 100);

                }
            }
        });


        this.returnLayout = (RelativeLayout) findViewById(R.id.rel_return);
        this.returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving by the return control reports RESULT_CANCELED with no data.
                ContactMultiCommunitySelectPeopleActivity_Entry.this.setResult(RESULT_CANCELED);
                ContactMultiCommunitySelectPeopleActivity_Entry.this.finish();
            }
        });

    }

    /**
     * Friend loading runs through LoadTask. applyResult then builds the adapter on the main
     * thread.
     */
    private void loadFriends() {
        LoadTask loadTask = new LoadTask(LoadTask.TASK_LOADFRIENDS);

        loadTask.execute("");
    }

    /**
     * Used mainly to post scrollRunnable and selectFriendRunnable onto the main thread. A message
     * with what 4 finishes with RESULT_OK and no data.
     */
    private Handler finishHandler = new Handler() {

        private final int MSG_FINISH = 4;

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH:
                    ContactMultiCommunitySelectPeopleActivity_Entry.this.setResult(RESULT_OK);
                    ContactMultiCommunitySelectPeopleActivity_Entry.this.finish();
                    break;

            }

            super.handleMessage(msg);
        }
    };

    // Scrolls the checked-people strip to its end
    private Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            // Adds up the widths of the scroll view's direct children and scrolls so their right
            // end lines up with the view's right edge. Example: children 300 px wide in a 200 px
            // view scroll to x=100.
            int checkedWidth = 0;
            int checkedCount = checkedScroll.getChildCount();
            for (int i = 0; i < checkedCount; i++) {
                View v = checkedScroll.getChildAt(i);
                checkedWidth = checkedWidth + v.getWidth();
            }
            checkedScroll.scrollTo(checkedWidth - checkedScroll.getMeasuredWidth(), 0);
        }

    };

    private void refreshCheckedList() {
        LoadTask loadTask = new LoadTask(LoadTask.TASK_REFRESH_SELECTED);
        loadTask.execute("");
    }

    /**
     * One task type does background work (TASK_LOADFRIENDS). TASK_REFRESH_SELECTED only rebuilds
     * the head strip in onPostExecute, on the main thread. The String result is always null.
     */
    private class LoadTask extends AsyncTask<String, Integer, String> {
        private static final int TASK_LOADFRIENDS = 1021;
        private static final int TASK_REFRESH_SELECTED = 1022;

        int taskType = 0;

        public LoadTask(int taskType_) {
            taskType = taskType_;
        }

        @Override
        protected String doInBackground(String... params) {
            switch (taskType) {
                case TASK_LOADFRIENDS: {
                    // Account types have no friend list, so nothing is loaded for them.
                    if (selectType != TYPE_MULTI_ACCOUNT && selectType != TYPE_SINGLE_ACCOUNT) {
                        ContactMultiCommunitySelectPeopleActivity_Entry.this.friends = ImFriendManager.loadFriendsWithNickName();
                    }
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            applyResult(result);
        }

        public void applyResult(String result) {
            switch (taskType) {
                case TASK_LOADFRIENDS: {
                    if (selectType != TYPE_MULTI_ACCOUNT && selectType != TYPE_SINGLE_ACCOUNT) {
                        friends = ImFriendManager.loadFriendsWithNickName();

                        // A null or empty friend list hides the friend views. Otherwise a
                        // checkable adapter is built and the preselected friends are checked.
                        if (friends != null && friends.size() > 0) {
                            friendAdapter = new ContactAdapter(ContactMultiCommunitySelectPeopleActivity_Entry.this, friends, true);

                            friendAdapter.setSelectMode(true);
                            friendAdapter.setCheckable(true);

                            friendList.setAdapter(friendAdapter);
                            friendList.setOnItemClickListener(friendClickListener);

                            Map<String, Boolean> checkMap = friendAdapter.getCheckedMap();

                            // Preselected friends are checked and passed to addSelectedItem, which
                            // in multi mode skips ids already added by onCreate. Example: if x was
                            // preselected and is a friend, x is checked and the count stays 1.
                            for (PersonSimpleInfo member : friends) {
                                if (selectedIds != null && selectedIds.contains(member.getId())) {
                                    checkMap.put(member.getId(), true);
                                    addSelectedItem(member.getCnName(), member.getId(), member.getIcon());
                                }
                            }

                            checkedAdapter = new ContactHeadAdapter(ContactMultiCommunitySelectPeopleActivity_Entry.this, selectedItems);
                            checkedLayout.setAdapter(checkedAdapter);
                            finishHandler.postDelayed(scrollRunnable, 100);
                            // The friend list is scrolled only when something was preselected.
                            if (selectedIds != null && selectedIds.size() > 0) {
                                finishHandler.postDelayed(selectFriendRunnable, 100);
                            }
                            friendAdapter.notifyDataSetChanged();
                        } else {
                            hideFriendViews();
                        }
                    } else {
                        hideFriendViews();
                    }
                    break;
                }
                case TASK_REFRESH_SELECTED: {
                    // Runs after onActivityResult has merged account-list picks, so the strip
                    // shows them.
                    checkedAdapter = new ContactHeadAdapter(ContactMultiCommunitySelectPeopleActivity_Entry.this, selectedItems);
                    checkedLayout.setAdapter(checkedAdapter);
                    finishHandler.postDelayed(scrollRunnable, 100);
                    break;
                }
            }
        }
    }

    // Scrolls the friend list to the first preselected friend
    private Runnable selectFriendRunnable = new Runnable() {

        @Override
        public void run() {
            // Finds the first friend, in list order, whose id is among the preselected ones and
            // moves the list to it. Example: friends [a,b,c] with [c,b] preselected selects
            // position 1.
            if (friends != null && friends.size() > 0) {

                Map<String, String> map = new HashMap<>();
                for (String id : selectedIds) {
                    map.put(id, id);
                }
                for (int i = 0; i < friends.size(); i++) {

                    if (map.get(friends.get(i).getId()) != null) {

                        friendList.setSelection(i);
                        break;
                    }

                }
            }
        }

    };

    /**
     * Toggles the tapped row's holder.checked, mirrors it into the adapter's checked map, and adds
     * or removes that person. The position indexes the adapter's own person list.
     */
    private AdapterView.OnItemClickListener friendClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<PersonSimpleInfo> friends = friendAdapter.getPersonList();
            Map<String, Boolean> checkMap = friendAdapter.getCheckedMap();
            PersonSimpleInfo p = friends.get(position);
            ContactAdapter.ContactViewHolder holder = (ContactAdapter.ContactViewHolder) view.getTag();
            // Concatenating "" turns a null id, name or icon into the string "null" instead of
            // passing null on.
            String idNow = p.getId() + "";
            String namNow = p.getCnName() + "";
            String iconNow = p.getIcon() + "";
            if (holder.checked) {
                holder.checked = false;
                checkMap.put(idNow, holder.checked);
                removeSelectedItem(idNow);
            } else {
                holder.checked = true;
                checkMap.put(idNow, holder.checked);
                addSelectedItem(namNow, idNow, iconNow);
            }

            // Rebuilds the strip and schedules its scroll, then refreshes the list so the check
            // marks follow the checked map.
            checkedAdapter = new ContactHeadAdapter(ContactMultiCommunitySelectPeopleActivity_Entry.this, selectedItems);
            checkedLayout.setAdapter(checkedAdapter);
            finishHandler.postDelayed(scrollRunnable, 100);
            friendAdapter.notifyDataSetChanged();

        }
    };

    /**
     * Each view is null-checked, so a layout that lacks any of them is tolerated.
     */
    public void hideFriendViews() {
        if (friendsDivider != null) {
            friendsDivider.setVisibility(View.GONE);
        }
        if (friendsContainer != null) {
            friendsContainer.setVisibility(View.GONE);
        }
        if (friendList != null) {
            friendList.setVisibility(View.GONE);
        }
        if (friendsLabel != null) {
            friendsLabel.setVisibility(View.GONE);
        }
        if (friendDivider != null) {
            friendDivider.setVisibility(View.GONE);
        }
        if (friendsLayout != null) {
            friendsLayout.setVisibility(View.GONE);
        }
    }

    public void showFriendViews() {
        // friendsDivider is set to GONE here as well. Only the other five views become visible.
        if (friendsDivider != null) {
            friendsDivider.setVisibility(View.GONE);
        }
        if (friendsContainer != null) {
            friendsContainer.setVisibility(View.VISIBLE);
        }
        if (friendList != null) {
            friendList.setVisibility(View.VISIBLE);
        }
        if (friendsLabel != null) {
            friendsLabel.setVisibility(View.VISIBLE);
        }
        if (friendDivider != null) {
            friendDivider.setVisibility(View.VISIBLE);
        }
        if (friendsLayout != null) {
            friendsLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1230: {
                if (resultCode == RESULT_OK) {
                    if (singleSelect) {
                        ArrayList<String> retDatas = data.getStringArrayListExtra("result");
                        for (String perData : retDatas) {
                            LogManager.logInfo("BYSH", "选人/n" + perData);
                        }

                        ArrayList<String> ids = new ArrayList<>();
                        Intent retIntent = new Intent();

                        if(retDatas != null && retDatas.size() > 0){
                            // result entries are "id;icon;name", returned as "id;name;icon"
                            String[] pers = retDatas.get(0).split(";", -1);
                            // Example: "7;u.png;Li" is returned as "7;Li;u.png".
                            String pp = pers[0] + ";" + pers[2] + ";" + pers[1];
                            ids.add(pp);
                            retIntent.putStringArrayListExtra("return_data", ids);
                        }else{
                            // When nothing was returned, the result is still RESULT_OK with an
                            // empty "return_data" list.
                            retIntent.putStringArrayListExtra("return_data", ids);
                        }


                        setResult(RESULT_OK, retIntent);
                        finish();
                    } else {
                        ArrayList<String> retDatas = data.getStringArrayListExtra("result");
                        for (String perData : retDatas) {
                            LogManager.logInfo("BYSH", "选人(多)/n" + perData);
                        }
                        if(retDatas != null && retDatas.size() > 0){
                            for(String retPerData :retDatas){
                                String[] pfs = retPerData.split(";", -1);
                                // Fields arrive as id, icon, name and are passed as name, id,
                                // icon. addSelectedItem skips ids that are already selected.
                                addSelectedItem(pfs[2], pfs[0], pfs[1]);
                            }
                        }
                        refreshCheckedList();
                    }
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_multicommunity_selectpeople_entry);

        selectType = getIntent().getIntExtra(extraSelectTypeKey, TYPE_MULTI_FRIEND);
        // Both lists are emptied before filling, so only the current intent's extras count.
        if (this.selectedIds == null) {
            this.selectedIds = new ArrayList<>();
        }
        this.selectedIds.clear();
        ArrayList<String> data = getIntent().getStringArrayListExtra(extraListKey);
        if (selectType != TYPE_MULTI_ACCOUNT
                && selectType != TYPE_MULTI_FRIEND
                && selectType != TYPE_SINGLE_ACCOUNT
                && selectType != TYPE_SINGLE_FRIEND
                ) {
            MyApplication.getInstance().showShortToast("传入参数异常!");
            this.setResult(RESULT_CANCELED);
            this.finish();
        }


        // The two SINGLE types turn on single mode; the other types leave it off.
        if (selectType == TYPE_SINGLE_ACCOUNT || selectType == TYPE_SINGLE_FRIEND) {
            this.singleSelect = true;
        } else {
            this.singleSelect = false;
        }
        if (selectedItems == null) {
            selectedItems = new ArrayList<ContactListCheckable.SelectedPerson>();
        }
        selectedItems.clear();

        // incoming entries are "id;name;icon"
        if (data != null && data.size() > 0) {
            for (String perData : data) {
                ContactListCheckable.SelectedPerson sp = new ContactListCheckable.SelectedPerson();

                // Each entry needs three ';'-separated fields. A limit of -1 keeps trailing empty
                // fields, so "a;b;" yields three.
                String[] pfs = perData.split(";", -1);
                sp.id = pfs[0];
                sp.name = pfs[1];
                sp.icon = pfs[2];
                // Ids are deduplicated against selectedIds with the same walk used in
                // addSelectedItem. Example: ["1;A;a","1;A;a","2;B;b"] yields two entries.
                int selectedCount = this.selectedIds.size();
                if (selectedCount < 1) {
                    selectedItems.add(sp);
                    this.selectedIds.add(pfs[0]);
                } else {
                    for (int i = 0; i < selectedCount; i++) {
                        String personId = this.selectedIds.get(i);
                        if (personId.equals(pfs[0])) {
                            break;
                        }
                        if (i == selectedCount - 1 && !personId.equals(pfs[0])) {
                            selectedItems.add(sp);
                            this.selectedIds.add(pfs[0]);
                        }
                    }
                }

            }
        }
        // initViews reads the selection built above, and loadFriends needs the views and head
        // strip that initViews sets up, so this order matters.
        this.initViews();
        this.loadFriends();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports RESULT_CANCELED, the same as the return control.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            this.setResult(RESULT_CANCELED);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and pause here pair with page start and resume in onResume under the same page
        // name.
        MobclickAgent.onPageEnd("选择社区");
        MobclickAgent.onPause(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选择社区");
        MobclickAgent.onResume(this);
    }
}
