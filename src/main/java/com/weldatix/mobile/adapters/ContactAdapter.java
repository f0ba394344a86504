/*
 * Feeds a contact list view. It keeps an unfiltered copy and a displayed copy of the contacts,
 * narrows the displayed copy by search text, and draws each row with a letter header, an optional
 * check mark, an avatar, phone actions and a friend-request button. setContacts fills both lists
 * and seeds selectedMap with false for each id. filter only rebuilds the displayed list. getView
 * reads the displayed list, selectedMap and the header flags, and records each row view by
 * position in itemViews; the scroll callbacks track the visible window and reload avatars for it
 * through showIcons. A friend-status tap updates the contact, stores it through FriendDataHelper
 * and sends message 1000 to the handler given by setHandler.
 */
package com.weldatix.mobile.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.weldatix.mobile.api.FriendDataHelper;
import com.weldatix.mobile.common.AppState;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.CallPhoneDialog;
import com.weldatix.mobile.ui.PhoneDialog;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ContactAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer {

    /**
     * Receives message 1000 after a friend-status button changes a contact, so setHandler must be
     * called before such a button is tapped.
     */
    private Handler handler;
    /**
     * Check state keyed by contact id as a string. setContacts puts false for each id it loads and
     * never removes entries, so ids in a new list are reset to false while ids from older lists
     * stay in the map.
     */
    private Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();

    /**
     * First letters of the last setContacts call. A null first letter is stored as the string
     * "null".
     */
    private Set<String> letters = new HashSet<String>();

    /**
     * Lets onScroll load avatars once, on the first callback that reports visible rows, before any
     * scroll has come to rest.
     */
    private boolean firstScroll = true;

    /**
     * Unfiltered source that filter searches; only setContacts replaces it.
     */
    private List<PersonSimpleInfo> allContacts;

    /**
     * Returns the same live map as getCheckedMap. Changing it changes which check mark getView
     * draws on the next redraw.
     */
    public Map<String, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public Map<String, Boolean> getCheckedMap() {
        return selectedMap;
    }

    /**
     * Window from the most recent onScroll. It is reused when scrolling stops, and iconHandler
     * reuses its count.
     */
    private int firstVisible;
    private int visibleCount;

    private Activity activity;
    /**
     * Rows the list shows. It is an ArrayList after setContacts and a LinkedList after filter, and
     * getCount, getItem, getView and getPositionForSection all read it.
     */
    private List<PersonSimpleInfo> displayedContacts;

    private Resources resources;

    /**
     * Last view returned by getView for each position, keyed by the position as a decimal string.
     * showIcons finds rows here.
     */
    private Map<String, View> itemViews = new HashMap<String, View>();

    private boolean selectable;
    private boolean floatingHeader = false;

    /**
     * Hides the status area for statuses 0 to 4, but its text, colours and click listener are
     * still set.
     */
    private boolean hideStatus = false;

    /**
     * Resources are cached for the phone drawables. The persons go through setContacts, so
     * selectedMap and letters start filled.
     */
    public ContactAdapter(Activity activity, List<PersonSimpleInfo> persons, boolean selectable) {
        this.activity = activity;
        this.resources = activity.getResources();
        this.selectable = selectable;
        this.setContacts(persons);
    }

    /**
     * The default Handler constructor binds to the constructing thread's Looper, so the adapter
     * must be built on a thread that has one. Message 1 carries the first position as an object
     * whose string form is an integer, e.g. "12" gives showIcons(12, visibleCount). A non-numeric
     * obj throws NumberFormatException out of handleMessage, and other codes are ignored.
     */
    private Handler iconHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showIcons(Integer.parseInt(msg.obj.toString()), visibleCount);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reloads avatars for positions first through first+count-1, skipping positions outside the
     * displayed list and positions with no recorded view. Example: first 8 and count 5 with 10
     * rows visits only 8 and 9. Rows without an icon keep what getView drew, and an exception is
     * logged and ends the whole loop.
     */
    private void showIcons(int first, int count) {
        try {
            for (int i = first; i < first + count; i++) {
                if (i < 0 || i >= displayedContacts.size()) continue;
                PersonSimpleInfo p = displayedContacts.get(i);
                View view = itemViews.get(i + "");
                if (p == null || view == null) continue;
                else {
                    ContactViewHolder holder = (ContactViewHolder) view.getTag();
                    if (p.getIcon() != null) {
                        ImageManager.displayFullSizeImage(holder.avatar, p.getIcon(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
                    }
                }
            }
        }
        catch (Exception ex) {
            LogManager.logError("showIcon error: " + ex.getMessage());
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Rebuilds displayedContacts from allContacts. Null or blank text shows every contact.
     * Otherwise a contact is kept when cnName contains the text as typed, or when firstLetter,
     * pinyin, allfirstname, mPhone or tel contains the upper-cased text; the first match skips the
     * remaining checks. Example: "zh" is tested as "ZH" against pinyin.
     */
    public void filter(String text) {
        try {
            displayedContacts = new LinkedList<PersonSimpleInfo>();
            // trim only decides blankness; the untrimmed text is what gets searched.
            if (text != null && !text.trim().equals("")) {
                // Locale.US keeps upper-casing independent of the device language, which matters
                // for letters such as the Turkish dotted i.
                String upperText = text.toUpperCase(Locale.US);
                for (int i = 0; i < allContacts.size(); i++) {
                    PersonSimpleInfo p = allContacts.get(i);
                    // name
                    boolean selected = false;
                    String cnName = p.getCnName();
                    // Only cnName is matched without a case change. The other fields match only
                    // where their stored text holds upper-case letters or characters that have no
                    // case, such as digits.
                    if (cnName != null && cnName.toString().contains(text)) {
                        selected = true;
                    }
                    if (!selected) {
                        String firstLetter = p.getFirstLetter();
                        if (firstLetter != null && firstLetter.toString()
                                .contains(upperText)) {
                            selected = true;
                        }
                    }
                    if (!selected) {
                        String pinyin = p.getPinyin();
                        if (pinyin != null && pinyin.toString().contains(upperText)) {
                            selected = true;
                        }
                    }
                    if (!selected) {
                        String firstName = p.getAllfirstname();
                        if (firstName != null && firstName.toString().contains(upperText)) {
                            selected = true;
                        }
                    }
                    if (!selected) {
                        String mPhone = p.getmPhone();
                        if (mPhone != null && mPhone.toString().contains(upperText)) {
                            selected = true;
                        }
                    }
                    if (!selected) {
                        String tel = p.getTel();
                        if (tel != null && tel.toString().contains(upperText)) {
                            selected = true;
                        }
                    }
                    if (selected) {
                        displayedContacts.add(p);
                    }
                }
            }
            else {
                // Blank text with no contacts leaves the displayed list empty.
                if (allContacts != null && allContacts.size() > 0) {
                    displayedContacts.addAll(allContacts);
                }
            }
        }
        catch (Exception ex) {
            // An exception leaves displayedContacts holding only the matches found before it.
            ex.printStackTrace();
        }
    }

    /**
     * Replaces both lists with copies of persons and drops any filter. letters is refilled;
     * selectedMap is added to, not reset. A null or empty list leaves the adapter empty.
     */
    public void setContacts(List<PersonSimpleInfo> persons) {
        // New lists, so later changes to the persons list itself do not change the rows; the
        // PersonSimpleInfo objects are shared with the caller.
        this.displayedContacts = new ArrayList<PersonSimpleInfo>();
        this.allContacts = new ArrayList<PersonSimpleInfo>();
        letters.clear();
        if (persons != null && persons.size() > 0) {
            this.displayedContacts.addAll(persons);
            this.allContacts.addAll(persons);
            for (PersonSimpleInfo p : displayedContacts) {
                selectedMap.put(p.getId() + "", false);
                letters.add(p.getFirstLetter() + "");
            }
        }
    }

    public void setFloatingHeader(boolean isFloatingHeader) {
        floatingHeader = isFloatingHeader;
    }

    public Set<String> getLetters() {
        return letters;
    }

    public void setHideStatus(boolean hideStatus) {
        this.hideStatus = hideStatus;
    }


    /**
     * Row views found once per inflated row and kept in the row's tag. checked mirrors the
     * selectedMap value last drawn.
     */
    public static final class ContactViewHolder {
        public RelativeLayout rowBar;

        public LinearLayout contentLayout;

        public LinearLayout lineLayout;
        public TextView firstLetterText;
        public ImageView selectIcon;
        public boolean checked;
        public ImageView avatar;
        public TextView nameText;
        public TextView departmentText;
        public TextView phoneText;
        public ImageView phoneIcon;
        public RelativeLayout statusLayout;
        public ImageView statusIcon;
        public TextView statusText;
    }

    /**
     * Returns the live displayed list, as getPersonList does, not a copy.
     */
    public List<PersonSimpleInfo> getDisplayedContacts() {
        return displayedContacts;
    }

    public List<PersonSimpleInfo> getPersonList() {
        return displayedContacts;
    }

    /** Whether rows show the check mark that selectedMap drives. */
    public void setSelectMode(boolean selectMode) {
        this.selectable = selectMode;
    }

    /**
     * Sets the same flag as setSelectMode.
     */
    public void setCheckable(boolean checkable) {
        this.selectable = checkable;
    }

    @Override
    public int getCount() {
        return displayedContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return displayedContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when filter removes rows.
        return position;
    }

    /**
     * Treats the section as a character code and returns the first displayed row whose upper-cased
     * first letter starts with it, skipping rows whose biaoxing is "1"; with no match it returns
     * -1. Example: section 66 ('B') finds the first row with a first letter "b" or "B". A null
     * first letter becomes "null", so it answers section 'N'.
     */
    @Override
    public int getPositionForSection(int position) {
        for (int i = 0; i < displayedContacts.size(); i++) {
            PersonSimpleInfo p = displayedContacts.get(i);
            if (!"1".equals(p.getBiaoxing())) {
                String l = p.getFirstLetter() + "";
                if (l.length() > 0 && l.toUpperCase(Locale.US).charAt(0) == position) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * For a contact row it draws the status area, header, check mark, avatar, name, mobile line
     * and phone actions, resetting each visibility and listener it uses, because recycled rows
     * carry the previous contact's state. Rows whose id is "-1" only hide the header bar and
     * content. Every returned view is recorded in itemViews.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ContactViewHolder holder;
        if (view == null) {
            holder = new ContactViewHolder();
            // With a null root, the layout_* attributes of the XML root are not applied.
            view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_contact_friend, null);
            //rowBar, contentLayout, lineLayout, firstLetterText, selectIcon, avatar, nameText, departmentText, phoneText, phoneIcon, statusLayout, statusIcon, statusText
            holder.rowBar = (RelativeLayout) view.findViewById(R.id.rlyt_bar);
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.llyt_content);
            holder.lineLayout = (LinearLayout) view.findViewById(R.id.llyt_line);
            holder.firstLetterText = (TextView) view.findViewById(R.id.tv_firstletter);

            holder.selectIcon = (ImageView) view.findViewById(R.id.iv_select);
            holder.avatar = (ImageView) view.findViewById(R.id.iv_touxiang);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.departmentText = (TextView) view.findViewById(R.id.tv_department);
            holder.phoneText = (TextView) view.findViewById(R.id.tv_phone);
            holder.phoneIcon = (ImageView) view.findViewById(R.id.iv_phone);

            holder.statusLayout = (RelativeLayout) view.findViewById(R.id.rel_status);
            holder.statusIcon = (ImageView) view.findViewById(R.id.iv_status);
            holder.statusText = (TextView) view.findViewById(R.id.tv_status);

            view.setTag(holder);
        }
        else {
            holder = (ContactViewHolder) view.getTag();
        }
        // The default avatar is set first so a recycled row does not keep the previous contact's
        // picture while the new one loads.
        holder.avatar.setImageResource(R.drawable.touxiang);
        final PersonSimpleInfo p = displayedContacts.get(position);
        if (!"-1".equals(p.getId())) {

            // start: status
            if (p.getFriendStatus() == 0 || p.getFriendStatus() == 1) {
                if (hideStatus) {
                    holder.statusLayout.setVisibility(View.GONE);
                }
                else {
                    holder.statusLayout.setVisibility(View.VISIBLE);
                }
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setBackgroundResource(R.drawable.circle_corner_z_blue);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("添加");
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.white));

                holder.statusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VerifyType verifyType = VerifyType.VERIFY_REQUEST; // 发起好友验证请求
                        // The friend-service account is the contact id with every '-' removed,
                        // e.g. "a1-b2" becomes "a1b2"; the accept branch uses the same mapping.
                        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(p.getId().replace("-",""),
                                verifyType, "")).setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                // The contact object is shared with allContacts, so the new status
                                // survives later filtering.
                                p.setFriendStatus(2);
                                FriendDataHelper.upsertFriend(p);
                                handler.sendEmptyMessage(1000);
                            }

                            @Override
                            public void onFailed(int code) {
                            }

                            @Override
                            public void onException(Throwable exception) {
                            }
                        });
                    }
                });
            }
            else if (p.getFriendStatus() == 2) {
                if (hideStatus) {
                    holder.statusLayout.setVisibility(View.GONE);
                }
                else {
                    holder.statusLayout.setVisibility(View.VISIBLE);
                }
                holder.statusIcon.setVisibility(View.GONE);
                holder.statusIcon.setBackgroundResource(R.drawable.circle_corner_z_blue);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("已发送");
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.gray_deep));
                holder.statusLayout.setOnClickListener(null);
            }
            else if (p.getFriendStatus() == 3) {
                if (hideStatus) {
                    holder.statusLayout.setVisibility(View.GONE);
                }
                else {
                    holder.statusLayout.setVisibility(View.VISIBLE);
                }
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setBackgroundResource(R.drawable.circle_corner_z_green);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("接受");
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.white));

                holder.statusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NIMClient.getService(FriendService.class).ackAddFriendRequest(p.getId().replace("-", ""), true);
                        p.setFriendStatus(4);
                        FriendDataHelper.upsertFriend(p);
                        handler.sendEmptyMessage(1000);
                    }
                });
            }
            else if (p.getFriendStatus() == 4) {
                if (hideStatus) {
                    holder.statusLayout.setVisibility(View.GONE);
                }
                else {
                    holder.statusLayout.setVisibility(View.VISIBLE);
                }
                holder.statusIcon.setVisibility(View.GONE);
                holder.statusIcon.setBackgroundResource(R.drawable.circle_corner_z_blue);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText("已添加");
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.gray_deep));
                holder.statusLayout.setOnClickListener(null);
            }
            else {
                // Any other status hides the area entirely, whatever hideStatus says.
                holder.statusLayout.setVisibility(View.GONE);
            }
            // end: status

            holder.rowBar.setVisibility(View.GONE);
            // These are the defaults for a row that is neither a header row nor selectable; the
            // steps below only switch parts on.
            holder.lineLayout.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.selectIcon.setVisibility(View.GONE);

            // A letter header starts on row 0. It also starts on any row whose first letter
            // differs from the previous row's and appears in AppState.letters between ';'
            // separators; for example "B" must appear as ";B;". A null first letter never starts a
            // header.
            boolean isFirstLetter = false;
            if (position == 0) {
                isFirstLetter = true;
            }
            else {
                String currentLetter = p.getFirstLetter();
                PersonSimpleInfo lastPerson = displayedContacts.get(position - 1);
                if (currentLetter == null || currentLetter.equals(lastPerson.getFirstLetter())) {
                    isFirstLetter = false;
                }
                else if (AppState.letters.contains(";" + currentLetter.toUpperCase(Locale.US) + ";")) {
                    isFirstLetter = true;
                }
            }
            if (isFirstLetter) {
                // With floatingHeader the inline bar stays hidden and only row 0 hides its
                // divider. Without it, the bar shows and takes the divider's place.
                if (floatingHeader) {
                    holder.rowBar.setVisibility(View.GONE);
                    if (position == 0) {
                        holder.lineLayout.setVisibility(View.INVISIBLE);
                    }
                    else {
                        holder.lineLayout.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    holder.rowBar.setVisibility(View.VISIBLE);
                    holder.lineLayout.setVisibility(View.INVISIBLE);
                }
                holder.firstLetterText.setText(p.getFirstLetter());
            }
            if (selectable) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                // This unboxes a Boolean, so the id must have an entry in selectedMap; setContacts
                // gives one to every contact it loads.
                holder.checked = selectedMap.get(p.getId());
                if (holder.checked) holder.selectIcon.setImageResource(R.drawable.icon_checked);
                else holder.selectIcon.setImageResource(R.drawable.icon_check);
            }
            holder.avatar.setImageResource(R.drawable.touxiang);
            if (p.getIcon() != null) {
                ImageManager.displayFullSizeImage(holder.avatar, p.getIcon(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
            }
            holder.nameText.setText(p.getCnName());
            // departmentText shows the mobile number.
            holder.departmentText.setText(p.getmPhone());
            // In select mode the phone views are hidden and given no-op listeners, which replace
            // any dialog listener left on a recycled row.
            if (selectable) {
                holder.phoneText.setText("");
                holder.phoneText.setVisibility(View.GONE);
                holder.phoneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                holder.phoneIcon.setVisibility(View.GONE);
                holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            else {
                // Mobile takes precedence: with a mobile number, taps open PhoneDialog; otherwise
                // tel opens CallPhoneDialog. Both views are set GONE on every path of this branch;
                // only their drawable, text and listeners depend on which number exists.
                final String phone = p.getTel();
                final String mobile = p.getmPhone();
                if (StringUtil.isBlank(phone) && StringUtil.isBlank(mobile)) {
                    holder.phoneIcon.setVisibility(View.GONE);
                    holder.phoneText.setVisibility(View.GONE);
                    holder.phoneText.setText("");
                    holder.phoneText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    holder.phoneIcon.setVisibility(View.GONE);
                    holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                else {
                    holder.phoneIcon.setVisibility(View.GONE);
                    holder.phoneText.setVisibility(View.GONE);
                    if (!StringUtil.isBlank(mobile)) {
                        holder.phoneIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_call));
                        holder.phoneText.setText(mobile);
                        holder.phoneText.setVisibility(View.GONE);
                        holder.phoneText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new PhoneDialog(activity, mobile).show();
                            }
                        });

                        holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new PhoneDialog(activity, mobile).show();
                            }
                        });
                    }
                    else {
                        holder.phoneIcon.setImageDrawable(resources.getDrawable(R.drawable.contacts_telephone));
                        holder.phoneText.setText(phone);
                        holder.phoneText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new CallPhoneDialog(activity, phone).show();
                            }
                        });

                        holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new CallPhoneDialog(activity, phone).show();
                            }
                        });
                    }
                }
            }
        }
        else {
            holder.rowBar.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.GONE);
        }

        // Entries are replaced, not removed, so a recycled view can be recorded under several
        // positions at once.
        itemViews.put(position + "", view);
        return view;
    }

    /**
     * Records the visible window on every callback. The first callback with visible rows also
     * loads their avatars, because onScrollStateChanged fires only once the user starts scrolling.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisible = firstVisibleItem;
        visibleCount = visibleItemCount;
        if (firstScroll) {
            if (visibleItemCount > 0) {
                showIcons(firstVisible, visibleCount);
                firstScroll = false;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Avatars are refreshed once scrolling stops, using the window
        // from the last onScroll.
        if (scrollState == SCROLL_STATE_IDLE) {// 如果滚动停止
            showIcons(firstVisible, visibleCount);
        }
    }
}
