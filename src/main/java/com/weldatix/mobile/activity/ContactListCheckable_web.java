/*
 * Lets the user pick one or several contacts from the account's address list and hands the choice
 * back to the calling screen. onCreate reads the launch extras (single-choice flag, mode,
 * preselected ids, excluded ids, account) and wires the listeners. It then starts ContactLoadTask,
 * which loads, filters and sorts contacts on a worker thread before building the list adapter and
 * marking preselected people. selectedItems is the shared state: list taps, avatar-strip taps and
 * the organization screen's result all change it through addItem and removeItem, which keep the
 * confirm label's count in step. confirmSelection turns it into a "result" list according to mode
 * and finishes.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.ContactListCheckable.SelectedPerson;
import com.weldatix.mobile.adapters.ContactHeadAdapter;
import com.weldatix.mobile.adapters.ContactHeadAdapter.HeadViewHolder;
import com.weldatix.mobile.adapters.ContactListAdapter;
import com.weldatix.mobile.adapters.ContactListAdapter.ContactViewHolder;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.sort.PersonNameComparator;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.ImgcheckedLayout;
import com.weldatix.mobile.ui.ResizeLayout;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.ui.SideBar;
import com.weldatix.mobile.util.PinyinHelper;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表复选控件界面的Activity.
 */
public class ContactListCheckable_web extends CommonBaseActivity {
    /**选人组织返回的确认标志名称.*/
    private final String ORG_CLICK_CONFIRM = "org_click_comfirm";

    // 变量
    /**联系人列表.*/
    private ListView           listView;
    /**取消按钮布局.*/
    private RelativeLayout     cancelLayout;
    /**Activity顶部标题栏布局.*/
    private RelativeLayout     topBarLayout;
    /**底部布局.*/
    private LinearLayout       footBar;
    /**滚动布局.*/
    private ScrollViewCustom   scrollView;
	/**头像已选人横向滚动列表.*/
	private ImgcheckedLayout   checkedLayout;
    /**组织布局.*/
    private RelativeLayout     orgLayout;
	/**搜索文本编辑框.*/
	private EditText           searchEdit;
	/**底部按钮布局.*/
	private RelativeLayout     footerBar;
	/**确定按钮上的文字控件.*/
	private TextView           confirmText;
	/**确定按钮布局.*/
    private RelativeLayout     confirmLayout;
    /**已选人员集合的适配器.*/
	private ContactHeadAdapter checkedAdapter;
	/**联系人列表适配器.*/
	private ContactListAdapter  contactAdapter;
	/**字母选择器控件.*/
	private SideBar            sideBar;
	/**位置提示标签的windows 管理器.*/
	private WindowManager      windowManager;
	/**字母指示文本.*/
	private TextView           positionText;
	/**手机软键盘文本焦点存放视图.*/
	private TextView           focusHolder;
    /**是否单选.*/
    private boolean            singleChoice;
    /**请求码.*/
    private final int requestCode = 100;
    
	/**
	 * Only the starting value of mode; onCreate overwrites mode from the extra "1".
	 */
	private final int modeSingle = 1;
	
	/**打开模式.*/
	private int mode = modeSingle;

    private final int modeMulti     = 1;
    /**
     * modeOrg (2) is the default mode read in onCreate; confirmSelection and cancelSelection
     * switch on the literal values 2, 4 and 5.
     */
    private final int modeOrg       = 2;

    /**已选人员ID列表.*/
    private ArrayList<String>                   selectedIds;
    /**排除人员ID列表.*/
    private ArrayList<String>                   excludedIds;
    /**已选人员列表.*/
    private ArrayList<SelectedPerson> selectedItems;
    /**所有通讯录account.*/
    private ArrayList<PersonSimpleInfo>         allContacts;
    /**当前账号ID.*/
    private String                              accountId;
    /**记录选择联系人的数量.*/
    private int                                 selectedCount = 0;
    /**已选联系人所在布局的最大值.*/
    private int                                 maxCount      = 6;

    /**扩展数据Contacts名称.*/
    private final String      EXTRA_CONTACTS_ID = "contactsId";  

    // 代码块区.
    /**界面更新事件处理器.*/
    private Handler                                     uiHandler         = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Only what == 1 is handled, sent by the resize listener in onCreate with arg1 2 when
            // the layout shrank and 1 otherwise. Single choice keeps the footer hidden whatever
            // arg1 is. Otherwise arg1 == 1 shows it and any other value hides it, each only when
            // it is not already in that state.
            switch (msg.what) {
                case 1:
                    if (singleChoice) {
                        footBar.setVisibility(View.GONE);
                    } else {
                        if (msg.arg1 == 1) {
                            if (footBar.getVisibility() == View.GONE) {
                                footBar.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (footBar.getVisibility() == View.VISIBLE) {
                                footBar.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**联系人列表，项点击处理器.*/
    private AdapterView.OnItemClickListener             itemClickListener = new AdapterView.OnItemClickListener() {
        // Toggles the tapped row: the view holder's checked flag decides the direction, is
        // mirrored into the adapter's id-to-checked map, and the selection list is changed through
        // removeItem or addItem so the count label follows.
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            List<PersonSimpleInfo> contactList = contactAdapter.getDisplayList();
            Map<String, Boolean> checkStates = contactAdapter.getCheckedStates();

            // position is looked up in the adapter's display list, which filter() rebuilds during
            // a search, rather than in allContacts.
            PersonSimpleInfo curContact = contactList.get(position);
            ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();
            // Concatenating with "" turns each value into a String; a null value becomes the text
            // "null" instead of throwing.
            String contactId = curContact.getId() + "";
            String contactName = curContact.getCnName() + "";
            String icon = curContact.getIcon() + "";
            if (viewHolder.checked) {//取消
                viewHolder.checked = false;
                checkStates.put(contactId, viewHolder.checked);
                removeItem(contactId);
            } else {
                viewHolder.checked = true;
                checkStates.put(contactId, viewHolder.checked);
                addItem(contactName, contactId,icon);
            }
            // A new head adapter is built over selectedItems after every change. The end-scroll is
            // delayed 100 ms, giving the strip time to lay out its new children before scrollToEnd
            // sums their widths.
            checkedAdapter = new ContactHeadAdapter(ContactListCheckable_web.this, selectedItems);
            checkedLayout.setAdapter(checkedAdapter);
            uiHandler.postDelayed(scrollToEnd, 100);
            contactAdapter.notifyDataSetChanged();
        }
    };

    /**滚动到头像布局的尾部.*/
    private Runnable  scrollToEnd       = new Runnable() {
        public void run() {
            // Sums the widths of the scroll view's direct children and subtracts its own measured
            // width, giving the x offset that brings the right end into view. For example, content
            // 700 px wide in a 480 px view scrolls to 220. When the content is narrower than the
            // view, the offset is negative.
            int offset = 0;
            int children = scrollView.getChildCount();
            for (int i = 0; i < children; i++) {
                offset = offset + scrollView.getChildAt(i).getWidth();
            }
            offset = offset - scrollView.getMeasuredWidth();
            scrollView.scrollTo(offset, 0);
        }
    };

    /**联系人列表滚动到第一个已选人员.*/
    private Runnable  scrollToSelected  = new Runnable() {
        public void run() {
            // Builds a map of selectedIds for constant-time lookup, then selects the first index
            // in allContacts whose id is in it. That is the first selected person in the order
            // loadContacts sorted allContacts into.
            if (null != allContacts && allContacts.size() > 0) {
                Map<String, String> selectedMap = new HashMap<String, String>();

                for (String id : selectedIds) {
                    selectedMap.put(id, id);
                }
                for (int i = 0; i < allContacts.size(); i++) {
                    if (selectedMap.get(allContacts.get(i).getId()) != null) {
                        listView.setSelection(i);
                        break;
                    }
                }
            }
        }
    };

    /**搜索输入框文本变更事件监听器.*/
    private TextWatcher                                 searchWatcher     = new TextWatcher() {

        public void beforeTextChanged(final CharSequence cs, final int start, final int before, final int end) {
        }

        public void onTextChanged(final CharSequence cs, final int start, final int before, final int end) {
        }

        // Filters by the trimmed text, or by an empty string when editable is null, then sets the
        // adapter on the list again. Nothing happens before ContactLoadTask has created
        // contactAdapter, which it skips when no contacts were loaded.
        public void afterTextChanged(final Editable editable) {
            if (contactAdapter != null) {
                if (editable != null) {
                    contactAdapter.filter(editable.toString().trim());
                } else {
                    contactAdapter.filter("");
                }
                listView.setAdapter(contactAdapter);

            }
        }
    };

    /**
     * 删除已选项.
     * @param id 已选项ID
     */
    private void removeItem(final String id) {
        // The lookup is by id, so selected contacts that share a name are told apart.
        int index = indexOfSelected(id);
        // indexOfSelected returns -1 for an unknown id, so such a call changes neither the list
        // nor the label. In single choice the label is reset to zero instead of being decremented,
        // because selectedCount is only maintained in multiple choice.
        if (index >= 0 && index < selectedItems.size()) {
            selectedItems.remove(index);
            if (singleChoice) {
                confirmText.setText("确定(0)");
            } else {
                selectedCount--;
                confirmText.setText("确定(" + selectedCount + ")");
            }
        }
    }
    /**
     * 新增已选项.当为单选时,onclick 执行此方法,直接把添加到数组0处.
     * @param id 已选人员ID
     * @param icon 已选人员头像.
     * @param name 已选人名称
     */
    private void addItem(final String name, final String id,final String icon) {
        // Wraps the three values in a SelectedPerson. In single choice the list holds at most one
        // entry: a previous one is unchecked in the adapter, removed and replaced, and the label
        // is fixed at one.
        SelectedPerson checkedItem = new SelectedPerson();
        checkedItem.name = name;
        checkedItem.id = id;
        checkedItem.icon = icon;
        if (singleChoice) {
        	if(selectedItems.size()<=0){
        		selectedItems.add(checkedItem);
        	}
        	else{
        		SelectedPerson checkedItem2 = selectedItems.get(0);
        		//如果原项被选取,则改状态为未选取.
        		contactAdapter.getCheckedStates().put(checkedItem2.id, false);
        		// The old entry is removed by id first, which resets the label to "确定(0)".
        		// clear() then empties the list even if the id lookup failed, and the label is
        		// set back to one below.
        		this.removeItem(checkedItem2.id);
        		selectedItems.clear();
        		selectedItems.add(checkedItem);
        	}
            confirmText.setText("确定(1)");
        } else {
            // Both branches append to the end of the list, since add(size, item) and add(item)
            // insert at the same position. selectedCount counts each add; for example, three adds
            // and one remove give the label 确定(2).
            if (selectedItems.size() < maxCount) {
                selectedItems.add(selectedItems.size(), checkedItem);
            } else {
                selectedItems.add(checkedItem);
            }
            selectedCount++;
            confirmText.setText("确定(" + selectedCount + ")");
        }
    }

    /**
     * 通过用户ID查找已选用户,查找到返回用户位置坐标.
     * @param id 用户ID
     * @return 返回下标/返回-1未查找到
     */
    private int indexOfSelected(final String id) {
        // result is incremented before each comparison, so it starts at -1 and equals the current
        // element's index on a match; a match on the third element returns 2. A null id throws
        // NullPointerException, because equals is called on it.
        int result = -1;
        for (SelectedPerson img : selectedItems) {
            ++result;
            if (id.equals(img.id)) {
                return result;
            }
        }
        return -1;
    }

    /**
     * 确认选人.
     */
    private void confirmSelection() {
        // Modes 2 and 4 return each selected person as an "id;icon;name" string under "result"
        // with RESULT_OK. For example, id 17, icon a.png and name N give "17;a.png;N", and a null
        // icon becomes the text null. Mode 5 returns ids only. Any other mode finishes without
        // setting a result.
        switch (mode) {
            case 2:
            	ArrayList<String> imgs = new ArrayList<String>();
                for (SelectedPerson img : selectedItems) {
                    // 字符串拼写: id;头像;姓名
                    String outPut = img.id + ";";
                    outPut += img.icon + ";";
                    outPut += img.name;
                    imgs.add(outPut);
                }
                // 传递已选项
                try {
                    // The catch still finishes, so the screen closes even if building the result
                    // throws, possibly before setResult has run.
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("result", imgs);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    this.setResult(Activity.RESULT_OK, intent);
                    ContactListCheckable_web.this.finish();
                } catch (Exception e) {
                	ContactListCheckable_web.this.finish();
                }
                break;
            case 4:
            	ArrayList<String> imgs2 = new ArrayList<String>();
                for (SelectedPerson img : selectedItems) {
                    // 字符串拼写: id;头像;姓名
                    String outPut = img.id + ";";
                    outPut += img.icon + ";";
                    outPut += img.name;
                    imgs2.add(outPut);
                }
                // 传递已选项
                try {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("result", imgs2);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    this.setResult(Activity.RESULT_OK, intent);
                    ContactListCheckable_web.this.finish();
                } catch (Exception e) {
                	ContactListCheckable_web.this.finish();
                }
                break;
            case 5:
            	ArrayList<String> imgs3 = new ArrayList<String>();
                for (SelectedPerson img : selectedItems) {
                    LogManager.logVerbose("img.id : " + img.id);
                    imgs3.add(img.id+"");
                }
                Intent intent = new Intent();
                // An empty selection is answered with RESULT_CANCELED and an intent without
                // extras, so the caller gets no "result" list at all.
                if(imgs3.size()>0){
	                Bundle bundle = new Bundle();
	                bundle.putStringArrayList("result", imgs3);
	                intent.putExtras(bundle);
	                this.setResult(Activity.RESULT_OK, intent);
                }
                else{
                	this.setResult(Activity.RESULT_CANCELED, intent);
                }
                ContactListCheckable_web.this.finish();
                break;
            default:
            	ContactListCheckable_web.this.finish();
                break;
        }
    }

    /**
     * 取消选人.
     */
    private void cancelSelection() {
        // Every mode, the default included, only finishes without setting a result, which Android
        // reports to the caller as RESULT_CANCELED.
        switch (mode) {
            case 2:
            	ContactListCheckable_web.this.finish();
                break;
            case 4:
            	ContactListCheckable_web.this.finish();
                break;
            default:
            	ContactListCheckable_web.this.finish();
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Only requestCode 100, used when the organization screen is opened from orgLayout, is
        // handled, and only with RESULT_OK.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {                    
                    try {
                        
                        // The organization screen returns its whole selection under
                        // EXTRA_CONTACTS_ID, which replaces selectedIds. ORG_CLICK_CONFIRM asks
                        // this screen to confirm at once.
                        boolean isConfirm = intent.getBooleanExtra(ORG_CLICK_CONFIRM, false);
                        selectedIds = intent.getStringArrayListExtra(EXTRA_CONTACTS_ID);
                        
                        if (selectedIds != null) {
                            // 清空之前选择的人员
                            selectedItems.clear();
                            // The plain label is shown only when the returned list is empty; each
                            // addItem below writes the counted label again.
                            confirmText.setText("确定");
                            // 全部置为未选中
                            Map<String, Boolean> checkStates = contactAdapter != null ? contactAdapter.getCheckedStates() : null;
                            if (checkStates != null) {
                                // contactAdapter is only created when contacts were loaded. If
                                // none were, there are no check states to update.
                                for (int i = 0; i < allContacts.size(); i++) {
                                    checkStates.put(allContacts.get(i).getId(), false);
                                }
                            }
                            // The count is zeroed together with the list, so the addItem calls
                            // below count only the returned selection.
                            selectedCount = 0;
                            // 遍历选中的联系人
                            for (int i = 0; i < selectedIds.size(); i++) {                                
                                
                                String contactId = selectedIds.get(i);
                                // The name comes from ContactSync by id, while the icon is taken
                                // from allContacts. An id not found there keeps a null icon, and
                                // if it appears more than once the last match wins.
                                String contactName = ContactSync.getNameOf(selectedIds.get(i), false);
                                String contactIcon = null;    //头像获取
                                for(PersonSimpleInfo account : allContacts){                                    
                                    if(account.getId().equals(selectedIds.get(i))){
                                        contactIcon = account.getIcon();                                        
                                    }   
                                }
                                this.addItem(contactName, contactId , contactIcon);
                                // 置为选中
                                if (checkStates != null) {
                                    checkStates.put(contactId, true);
                                }
                            }
                            if (contactAdapter != null) {
                                contactAdapter.notifyDataSetChanged();
                            }

                            checkedAdapter = new ContactHeadAdapter(ContactListCheckable_web.this, selectedItems);
                            checkedLayout.setAdapter(checkedAdapter);
                            uiHandler.postDelayed(scrollToEnd, 100);
                            
                        }
                        
                        // Confirmation runs after the selection has been rebuilt, so
                        // confirmSelection sends the organization screen's choices. It also runs
                        // when no id list came back.
                        if(isConfirm) {
                            //退出
                            confirmSelection();
                        }
                        
                        
                    } catch (Exception exc) {
                        // Any exception, such as a null intent, is only logged, and the selection
                        // stays as far as the loop got.
                        LogManager.logError("ContactListCheckable", exc.getMessage());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        // Android requires window features to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.contactlist_checked);

        // 获取当前Activity传入的数据
        singleChoice = getIntent().getBooleanExtra("2", false);

        // Extras are read under the keys "1", "2", "3" and "5". mode defaults to modeOrg and
        // singleChoice to false, and a missing list means nothing is preselected or excluded.
        mode = this.getIntent().getIntExtra("1", modeOrg);
        selectedIds = getIntent().getStringArrayListExtra("3");
        excludedIds = getIntent().getStringArrayListExtra("5");
        accountId = null;
        accountId = this.getIntent().getStringExtra("account_id");
        // Without an account_id extra the session account from MyApplication is used;
        // ContactLoadTask loads contacts for this id.
        if (accountId == null) {
            accountId = MyApplication.getInstance().getSessionAccount();
        }
        
        // 取得界面控件
        cancelLayout = (RelativeLayout) this.findViewById(R.id.rlyt_contactchecked_cancel);
        confirmLayout = (RelativeLayout) this.findViewById(R.id.rlyt_contactchecked_confirm);
        orgLayout = (RelativeLayout) this.findViewById(R.id.rl_org);
        topBarLayout = (RelativeLayout) this.findViewById(R.id.rlyt_contactchecked_topbar);
        confirmText = (TextView) this.findViewById(R.id.tv_contactchecked_confirm);
        focusHolder = (TextView) this.findViewById(R.id.tv_getfocus);
        // Focus goes to the holder view so that the search box does not take it when the screen
        // opens.
        focusHolder.requestFocus();
        listView = (ListView) this.findViewById(R.id.lv_contactchecked_content);
        listView.setDividerHeight(0);
        sideBar = (SideBar) this.findViewById(R.id.sbar_contactchecked);
        searchEdit = (EditText) findViewById(R.id.et_contactchecked_search);
        // Starts as an empty list so onActivityResult can iterate it before any load; loadContacts
        // replaces it.
        allContacts = new ArrayList<PersonSimpleInfo>();
        scrollView = (ScrollViewCustom) findViewById(R.id.sv_contactchecked);
        footerBar =(RelativeLayout) this.findViewById(R.id.rl_footer_bar);
        footBar = (LinearLayout) this.findViewById(R.id.llyt_contactchecked_footbar);
        if (singleChoice) {
            this.footBar.setVisibility(View.GONE);
        } else {
            this.footBar.setVisibility(View.VISIBLE);
        }        
        // The load runs without a forced sync or progress dialog. onPostExecute runs on this UI
        // thread only after onCreate returns, so selectedItems, created further down, exists when
        // showContacts calls addItem.
        new ContactLoadTask(false, false, 0).execute("");

        // 注册事件处理
        this.cancelLayout.setOnClickListener(new View.OnClickListener() { // 退出界面
            public void onClick(final View v) {
            	ContactListCheckable_web.this.cancelSelection();
            }
        });
        this.confirmLayout.setOnClickListener(new View.OnClickListener() { // 确认选择人员
            public void onClick(final View v) {
            	ContactListCheckable_web.this.confirmSelection();
            }
        });
        
        this.orgLayout.setOnClickListener(new View.OnClickListener() { // 转到组织分组
            public void onClick(final View v) {
                // Opens the organization picker for a result, passing the current selected ids and
                // the single-choice flag; its answer arrives in onActivityResult under requestCode
                // 100.
                Intent intent = new Intent(ContactListCheckable_web.this,OrganizationContactsCheckableActivity.class);
                ArrayList<String> imgs3 = new ArrayList<String>();
                for (SelectedPerson img : selectedItems) {
                    LogManager.logVerbose("img.id : " + img.id);
                    imgs3.add(img.id+"");
                }       
                if(singleChoice) {
                    intent.putExtra("2", true);
                }else{
                    intent.putExtra("2", false);
                }
                
                intent.putStringArrayListExtra(EXTRA_CONTACTS_ID, imgs3);              
                
                ContactListCheckable_web.this.startActivityForResult(intent,requestCode );
            }
        });

        this.searchEdit.addTextChangedListener(searchWatcher);
        this.searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(final View v, final boolean hasFocus) {
                // Clears the box whenever focus changes, gained or lost, if its trimmed text
                // equals the search hint string.
                if (searchEdit.getText().toString().trim().equals(getText(R.string.search_hint).toString())) {
                    searchEdit.setText("");
                }
            }
        });

        // 初始化头像选中列表
        this.checkedLayout = (ImgcheckedLayout) this.findViewById(R.id.il_contactchecked);
        selectedItems = new ArrayList<SelectedPerson>();
        checkedAdapter = new ContactHeadAdapter(ContactListCheckable_web.this, selectedItems);
        checkedLayout.setAdapter(checkedAdapter);
        checkedLayout.setFadingEdgeLength(0);
        checkedLayout.setItemClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                HeadViewHolder headView = (HeadViewHolder) v.getTag();
                // Entries without a contactId are ignored. For the others, the SelectedPerson
                // stored as the avatar image's tag says whom to uncheck and remove.
                if (headView.contactId != null) {
                    SelectedPerson headItem = (SelectedPerson) headView.avatarImage.getTag();
                    // 將聯係人列表中相應項置成未選中狀態
                    if (contactAdapter != null) {
                        Map<String, Boolean> checkStates = contactAdapter.getCheckedStates();
                        checkStates.put(headItem.id, false);
                        contactAdapter.notifyDataSetChanged();
                    }
                    ContactListCheckable_web.this.removeItem(headItem.id);

                    // 新填充已選列表
                    checkedAdapter = new ContactHeadAdapter(ContactListCheckable_web.this, selectedItems);
                    checkedLayout.setAdapter(checkedAdapter);
                    uiHandler.postDelayed(scrollToEnd, 100);
                }
            }
        });

        // 滑动显示模式起始,设置索引字母位置提示
        windowManager = (WindowManager) getSystemService("window");
        positionText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        positionText.setVisibility(View.INVISIBLE);
        int dpSize = MyApplication.getInstance().dpToPx(100.0F);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(dpSize, dpSize, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        // The overlay is added here, removed in onPause and added again in onResume.
        windowManager.addView(positionText, lp);
        sideBar.setTextView(positionText);
        // 滑动显示模式结束

        // 计算可容纳的联系人数量
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ViewGroup.LayoutParams layoutParams = confirmText.getLayoutParams();
        // Widths up to 320 px give 5 and widths from 520 px give 6. Otherwise the result is (width
        // − confirm label's layout width − 20) / 60 in integer division; for example, 480 px with
        // a 100 px label gives 360 / 60 = 6.
        if (metrics.widthPixels <= 320) {
            maxCount = 5;
        } else if (metrics.widthPixels >= 520) {
            maxCount = 6;
        } else {
            maxCount = (metrics.widthPixels - layoutParams.width - 20) / 60;
        }

        // 监听软键盘的显示状态：如果键盘被显示，则隐藏底部按钮
        ResizeLayout resizeLayout = (ResizeLayout) this.findViewById(R.id.rl_contactchecked_content);
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

            public void onResize(int w, int h, int oldw, int oldh) {
                // 2: 键盘显示, 1: 键盘隐藏
                int change;
                // A shrinking height is taken as the keyboard opening (2) and anything else as it
                // closing (1). The handler hides or shows the footer to match.
                if (h < oldh) {
                    change = 2;
                } else {
                    change = 1;
                }
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = change;
                uiHandler.sendMessage(msg);
            }
        });
        // 监听软键盘的显示状态结束
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the reference is dropped; removing the overlay from the window manager happens in
        // onPause.
        if (positionText != null) {
            positionText = null;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The first back press goes to cancelSelection and is consumed; repeated key events fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.cancelSelection();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page and session that onResume starts.
        MobclickAgent.onPageEnd("选人控件");
        MobclickAgent.onPause(this);
      	try {
            // The try covers a pause while the overlay is not attached.
            windowManager.removeView(positionText);
          } catch (Exception e) {
              e.getMessage();
          } 
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选人控件");
        MobclickAgent.onResume(this);
        // Re-attaches only while the overlay has no parent, so it is not added twice on the first
        // resume after onCreate. It reuses the layout params that the earlier addView stored on
        // the view.
        if (positionText != null && positionText.getParent() == null) {
            windowManager.addView(positionText, positionText.getLayoutParams());
        }
    }

    /** 加载联系人数据的异步类.
     * 
     *
     */
    private class ContactLoadTask extends AsyncTask<String, Object, String> {
        /** 是否强制同步通讯录. */
        private boolean forceRefresh;
        /** 加载通讯录时是否显示进度条. */
        private boolean showProgress;
        /** 指定的进度条窗口ID. */
        private int dialogId;

        /**
         * forceSync makes loadContacts sync contacts and the organization tree first.
         * showProgressDialog and showDialogId control an optional dialog around the load.
         */
        public ContactLoadTask(final boolean forceSync, final boolean showProgressDialog, final int showDialogId) {
            this.forceRefresh = forceSync;
            this.showProgress = showProgressDialog;
            this.dialogId = showDialogId;
        }

        @Override
        protected void onPreExecute() {
            // A dialog is shown only when requested and is removed again at the end of
            // showContacts.
            if (this.showProgress) {
                ContactListCheckable_web.this.showDialogById(dialogId, true);
            }
        }

        @Override
        protected String doInBackground(final String... params) {
            // Runs on a worker thread; loadContacts writes allContacts directly rather than
            // returning it.
            return loadContacts(params);
        }

        @Override
        protected void onPostExecute(final String result) {
            // Runs on the UI thread, where views and adapters may be touched.
            showContacts(result);
        }

        // 自定义方法方法区
        /**
         * Load contacts data
         */
        public String loadContacts(final String... params) {
            ArrayList<PersonSimpleInfo> tmpContacts = new ArrayList<PersonSimpleInfo>();
            // When forced, the contact and organization syncs run on the worker thread before
            // contacts are read.
            if (forceRefresh) {
                ContactSync.syncContacts(appContext);
                OrgTreeDataHelper.updateWholeOrg();
            }
            tmpContacts = ContactSync.loadContactsOf(appContext, accountId);
            // allContacts is rebuilt from scratch, so a second load does not duplicate entries.
            ContactListCheckable_web.this.allContacts = new ArrayList<PersonSimpleInfo>();
            for (PersonSimpleInfo item : tmpContacts) {
                // Excluded ids are dropped before their first letter is computed, so they never
                // reach the list, the side bar or the preselection in showContacts.
                if (excludedIds == null || !excludedIds.contains(item.getId())) { 
                    item.setFirstLetter(PinyinHelper.getPinyin(ContactListCheckable_web.this, item.getCnName())[1]);
                    ContactListCheckable_web.this.allContacts.add(item);
                }
            }
            PinyinHelper.initialize(ContactListCheckable_web.this);
            // The sorted order fixes list positions, which scrollToSelected searches and
            // showContacts follows when preselecting.
            Collections.sort(ContactListCheckable_web.this.allContacts, new PersonNameComparator());
            return "";
        }
        
        /**
         * Show contacts data
         */
        public void showContacts(final String result) {
            // With no contacts, no adapter is created and contactAdapter stays null. The search
            // watcher, the avatar click and onActivityResult all check for that case.
            if (ContactListCheckable_web.this.allContacts.size() != 0) {                
                contactAdapter = new ContactListAdapter(ContactListCheckable_web.this, ContactListCheckable_web.this.allContacts, true);
                listView.setAdapter(contactAdapter);
                listView.setOnItemClickListener(itemClickListener);
                // The adapter also serves as the scroll listener, and the side bar is limited to
                // the adapter's section letters.
                listView.setOnScrollListener(contactAdapter);               
                sideBar.filterIndexes(listView, contactAdapter.getSectionLetters());

                Map<String, Boolean> checkStates = contactAdapter.getCheckedStates();
                // Preselected people are added in allContacts order, so the avatar strip follows
                // the sorted order rather than the order of the "3" extra. Ids not present in
                // allContacts are left out of the selection.
                for (PersonSimpleInfo item : ContactListCheckable_web.this.allContacts) { 
                    // 把已选中单元打上标志
                    if (selectedIds != null && selectedIds.contains(item.getId())) {
                        checkStates.put(item.getId(), true);
                        addItem(item.getCnName(), item.getId(), item.getIcon());
                    } 
                }
                // 填充已选择头像列表
                checkedAdapter = new ContactHeadAdapter(ContactListCheckable_web.this, selectedItems);
                checkedLayout.setAdapter(checkedAdapter);
                uiHandler.postDelayed(scrollToEnd, 100);

                // 滚动到选定项
                if (selectedIds != null && selectedIds.size() > 0) {
                    uiHandler.postDelayed(scrollToSelected, 100);
                }

                contactAdapter.notifyDataSetChanged();
            }
            // The dialog is removed whether or not any contacts were found.
            if (this.showProgress) {
                ContactListCheckable_web.this.removeDialog(dialogId);
            }
        }
    }

}
