/*
 * Backs a contact list view: setData splits the given rows into the full list, the person rows and
 * a searchable index, and getView binds whichever list filter last produced. Rows with itemType 0
 * are people, shown with letter bars, a check icon in selectable mode and a call action gated by
 * permissions; itemTypes 1 to 5 are fixed entry rows drawn from icons and string resources.
 * getPositionForSection maps an index letter to the first matching person row, and scroll
 * callbacks plus a delayed Handler message route visible positions into showIcon. The constructor
 * and setData also refill a missing login result on the application object from stored
 * multi-account data.
 */
package com.weldatix.mobile.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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

import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.common.AppState;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.entity.LoginfoEntity;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.CallPhoneDialog;
import com.weldatix.mobile.ui.PhoneDialog;
import com.weldatix.mobile.util.LoginResultParser;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own scroll listener and section indexer, so the same instance has to be registered
 * with the list for onScroll and onScrollStateChanged to run.
 */
public class ContactListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer{
	
	private Activity activity;
	private Resources resources;
	//个人常用联系人---全部人
	private List<PersonSimpleInfo> contactPersons;
	//全部人
	private List<PersonSimpleInfo> originalList;
	//重新组装的个人好友的集合
	private List<PersonSimpleInfo> indexedPersons;
	/**
	 * The list that getView, getCount and getItem read; setData fills it with all rows, and filter
	 * replaces it with either a copy of originalList or the search hits.
	 */
	private List<PersonSimpleInfo> displayList;
	/**
	 * Check state per person id as a string, set to false for every row by setData and read by
	 * getView in selectable mode; setData never clears the map, so ids from earlier data keep
	 * their last value.
	 */
	private Map<String, Boolean> checkedStates = new HashMap<String, Boolean>();
	private boolean selectable;
	/**
	 * Cleared and refilled by setData, so it holds the letters of the current data set only.
	 */
	private Set<String> sectionLetters = new HashSet<String>();
	/**
	 * Lets onScroll call showIcon once, on the first callback that reports visible rows; nothing
	 * sets it back to true.
	 */
	private boolean needsIconLoad = true;

	/**
	 * Last visible range reported by onScroll, reused when scrolling stops and by the delayed icon
	 * message.
	 */
	private int visibleItemCount;
	private int firstVisibleItem;
	
	/**
	 * Filled by getView for person rows only, keyed by position as a string; because views are
	 * recycled, one View can sit under several keys.
	 */
	private Map<String, View> itemViews = new HashMap<String, View>(); 
	
	//是否不显示字母和左侧的索引条
	private boolean hideLetterBar = false;
	
	/**
	 * Returns the live map, not a copy; changes reach the check icons only when getView runs again
	 * for those rows.
	 */
	public Map<String, Boolean> getCheckedStates() {
		return checkedStates;
	}
	
	//500毫秒之后调用 showIcon
	public void scheduleIconLoad(int position){
		// The position travels as a string in obj and is parsed back by iconHandler, which pairs
		// it with the visible count stored by the last onScroll.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = position + "";
		if (iconHandler != null) {
			iconHandler.sendMessageDelayed(msg, 500);
		}
	}
	
	/**
	 * Leaves every list, activity and resources unset; setData has to run before the adapter is
	 * attached, since getCount reads displayList.
	 */
	public ContactListAdapter(){
		
	}
	
	public void filter(String ss){
		try{
			// filter does not notify observers, so notifyDataSetChanged is needed before the list
			// shows the new rows.
			displayList = new LinkedList<PersonSimpleInfo>();
			// An empty query restores originalList, entry rows included.
			if (ss == null || ss.trim().equals("")) {
				if (originalList != null) {
					//显示全部的
					displayList.addAll(originalList);
				}
			} else {
				String upperQuery = ss.toUpperCase(Locale.US);
				PersonSimpleInfo person;
				// Only indexedPersons is searched, so common contacts and entry rows never appear
				// among the hits. For the query "zh", upperQuery is "ZH", and a person whose
				// pinyin is "zhangsan" matches on the pinyin test even when the name does not.
				for (int i = 0; i < indexedPersons.size(); i++) {
					person = indexedPersons.get(i);
					// The name, letter, pinyin, initials and phone fields are tested against the
					// query's US upper-case form.
					boolean yn = person.getCnName().toUpperCase().toString().contains(upperQuery)?true:false;
					if(!yn){
						yn = (person.getFirstLetter()).toUpperCase().toString().contains(upperQuery);
					}
					if(!yn){
						yn = (person.getPinyin()).toUpperCase().toString().contains(upperQuery);
					}
					if(!yn){
						yn = (person.getAllfirstname()).toUpperCase().toString().contains(upperQuery);
					}
					if(!yn){
						yn = person.getmPhone() != null && (person.getmPhone()).toUpperCase().toString().contains(upperQuery);
					}
					if(!yn){
						yn = person.getTel() != null && (person.getTel()).toUpperCase().toString().contains(upperQuery);
					}
					if (yn) {
						displayList.add(person);
					}
				}
			}
		}catch(Exception e){
			// The exception is printed and swallowed; displayList was already replaced, so
			// whatever rows matched before the failure stay displayed.
			e.printStackTrace();
		}
	}
	
	public ContactListAdapter(Activity activity, List<PersonSimpleInfo> contactPersons, boolean selectable){
		this.activity = activity;
		resources = activity.getResources();
		this.selectable = selectable;
		this.hideLetterBar = false;
		setData(contactPersons);
		// Runs when the application holds no login result, or one without loginfo. setData has
		// just run the same block, so this one only does work if that run left loginfo missing.
		if(MyApplication.getInstance().getLoginResult() == null || MyApplication.getInstance().getLoginResult().getLoginfo() == null){
			try {
				LoginResult loginResult  = LoginResultParser.parse(MyApplication.getInstance().getMultiAccountResult());
				if(loginResult != null && loginResult.getLoginfo() != null){
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					// The stored time must match yyyy-MM-dd HH:mm:ss; a ParseException jumps past
					// setLoginResult, so a result whose time fails to parse is not stored at all.
					Date yDate = simpleDateFormat.parse(MyApplication.getInstance().getMultiAccountTime());
					loginResult.getLoginfo().setServerTime(yDate);
				}
				// Runs even when parsing gave null or a result without loginfo, so the
				// application's login result can be set to null here.
				MyApplication.getInstance().setLoginResult(loginResult);
			} catch (ParseException e) {
				e.getMessage();
			}
			// The three terms reduce to one case: a login result exists but its loginfo is null.
			// Only then is loginfo deserialized from the stored multi-account JSON, and only a
			// non-null result is written back.
			if((MyApplication.getInstance().getLoginResult() == null || MyApplication.getInstance().getLoginResult().getLoginfo() == null)
					&& MyApplication.getInstance().getLoginResult() != null
					&& MyApplication.getInstance().getLoginResult().getLoginfo() == null){
				if(MyApplication.getInstance().getMultiAccountLoginInfo() != null && MyApplication.getInstance().getMultiAccountLoginInfo().length()>0){
					try{
						LoginfoEntity loginfoEntity = (LoginfoEntity) JsonUtils.fromJson(MyApplication.getInstance().getMultiAccountLoginInfo(), LoginfoEntity.class);
						if(loginfoEntity != null){
							MyApplication.getInstance().setLoginInfo(loginfoEntity);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	//设置数据
	public void setData(List<PersonSimpleInfo> persons){
		// Every list is replaced rather than cleared, so lists handed out earlier by
		// getDisplayList or getItems keep the old rows, while sectionLetters is cleared in place
		// and a set taken from getSectionLetters sees the new letters. A null or empty argument
		// leaves all four lists empty.
		displayList = new ArrayList<PersonSimpleInfo>();
		this.contactPersons = new ArrayList<PersonSimpleInfo>();
		this.originalList = new ArrayList<PersonSimpleInfo>();
		indexedPersons = new ArrayList<PersonSimpleInfo>();
		sectionLetters.clear();
		if (persons != null && persons.size() > 0) {
			displayList.addAll(persons);
			originalList.addAll(persons);
			List<PersonSimpleInfo> list = new ArrayList<PersonSimpleInfo>();
			
			for(PersonSimpleInfo ps : persons){
				// Only people (itemType 0) go into contactPersons.
				if (ps.itemType == 0) {
					list.add(ps);
				}
			}
			this.contactPersons.addAll(list);
			
			// displayList equals persons at this point. Only non-common people feed sectionLetters
			// and indexedPersons; for a person whose first letter is "w", the set gets "W".
			for (PersonSimpleInfo person : displayList) {
				checkedStates.put("" + person.getId(), false);
				if (!person.isCommon) {
					if(person.itemType == 0){
						sectionLetters.add("" + person.getFirstLetter().toUpperCase());
						indexedPersons.add(person);
					}
				}
			}
		}
		// Same login recovery as the constructor, run on every call; it does nothing while the
		// application holds a login result with loginfo.
		if(MyApplication.getInstance().getLoginResult() == null || MyApplication.getInstance().getLoginResult().getLoginfo() == null){
			try {
				LoginResult loginResult  = LoginResultParser.parse(MyApplication.getInstance().getMultiAccountResult());
				if(loginResult != null && loginResult.getLoginfo() != null){
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					Date yDate = simpleDateFormat.parse(MyApplication.getInstance().getMultiAccountTime());
					loginResult.getLoginfo().setServerTime(yDate);
				}
				MyApplication.getInstance().setLoginResult(loginResult);
			} catch (ParseException e) {
				e.getMessage();
			}
			if((MyApplication.getInstance().getLoginResult() == null || MyApplication.getInstance().getLoginResult().getLoginfo() == null)
					&& MyApplication.getInstance().getLoginResult() != null
					&& MyApplication.getInstance().getLoginResult().getLoginfo() == null){
				if(MyApplication.getInstance().getMultiAccountLoginInfo() != null && MyApplication.getInstance().getMultiAccountLoginInfo().length()>0){
					try{
						LoginfoEntity loginfoEntity = (LoginfoEntity) JsonUtils.fromJson(MyApplication.getInstance().getMultiAccountLoginInfo(),
								LoginfoEntity.class);
						if(loginfoEntity != null){
							MyApplication.getInstance().setLoginInfo(loginfoEntity);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public Set<String> getSectionLetters() {
		return sectionLetters;
	}
	/**
	 * getDisplayList and getItems both hand out the live displayList, so edits made by callers
	 * change what the list shows.
	 */
	public List<PersonSimpleInfo> getDisplayList() {
		return displayList;
	}
	public List<PersonSimpleInfo> getItems() {
		return displayList;
	}
	@Override
	public int getCount() {
		return displayList.size();
	}
	@Override
	public Object getItem(int position) {
		return displayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < displayList.size(); i++) {
			final PersonSimpleInfo person = displayList.get(i);
			if("1" .equals(person.getBiaoxing())){
				continue;
			}else{
				if(person.isCommon){
					continue;
				}else{
					if(person.itemType == 0){
						String l = "" + person.getFirstLetter();
						if (l.length() > 0) {
							if (l.toUpperCase(Locale.US).charAt(0) == section) {
								return i;
							}
						}
					}
				}
			}
			
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int arg0) {
		// Fixed at 0, and getSections returns null; only getPositionForSection carries a real
		// mapping.
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PersonSimpleInfo person = displayList.get(position);
		ContactViewHolder mHolder;
		// Child views are looked up once per inflated row and kept in the tag; recycled rows reuse
		// them, so each branch below has to set every view state it relies on.
		if (convertView == null) {
			mHolder = new ContactViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_contact, null);
			
			mHolder.tipLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_contactall_tip);
			mHolder.circleIcon = (ImageView) convertView.findViewById(R.id.iv_circle);
			mHolder.numberText = (TextView) convertView.findViewById(R.id.numbers);
			mHolder.friendsLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_contactall_friends);
			
			mHolder.barLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_bar);
			mHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llyt_content);
			mHolder.lineLayout = (LinearLayout) convertView.findViewById(R.id.llyt_line);
			mHolder.firstLetterText = (TextView) convertView.findViewById(R.id.tv_firstletter);
			
			mHolder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
			mHolder.avatarIcon = (ImageView) convertView.findViewById(R.id.iv_touxiang);
			
			mHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.departmentText = (TextView) convertView.findViewById(R.id.tv_department);
			mHolder.phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
			mHolder.phoneIcon = (ImageView) convertView.findViewById(R.id.iv_phone);
			
			convertView.setTag(mHolder);
		}else{
			mHolder = (ContactViewHolder) convertView.getTag();
		}
		
		// Reset first, because a recycled view may still carry a badge or letter bar from another
		// row.
		mHolder.tipLayout.setVisibility(View.GONE);
		mHolder.barLayout.setVisibility(View.GONE);
		
		
		// Person row: the layout values that entry rows change (friends layout, name gravity and
		// height, department visibility) are restored here.
		if(person.itemType == 0){
			mHolder.friendsLayout.setVisibility(View.GONE);
			mHolder.avatarIcon.setImageResource(R.drawable.touxiang);
			mHolder.nameText.setGravity(Gravity.TOP);
			mHolder.nameText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mHolder.departmentText.setVisibility(View.VISIBLE);
			
			// An id of "-1" gets a blank row with both bar and content hidden.
			if(!"-1" .equals(person.getId())){
				mHolder.barLayout.setVisibility(View.GONE);
				mHolder.lineLayout.setVisibility(View.VISIBLE);
				mHolder.contentLayout.setVisibility(View.VISIBLE);
				mHolder.selectIcon.setVisibility(View.GONE);
				
				//显示首字母，背景条
				boolean showBar = (position == 0) ? true : false;
				if (!showBar) {
					//非第一个，显示首字母
					String currentItemFirstLV = person.getFirstLetter();
					PersonSimpleInfo personOFBefor = displayList.get(position-1);

					// A bar opens a new letter only when the letter differs from the previous
					// row's, ignoring case, and its upper-case form appears in
					// AppState.indexLetters between semicolons. Previous "a" and current "b" with
					// ";B;" present gives a bar reading "B"; a letter absent from indexLetters
					// gets no bar.
					if (currentItemFirstLV != null
							&& !currentItemFirstLV
							.equalsIgnoreCase(personOFBefor.getFirstLetter())
							&& AppState.indexLetters
							.contains(";" + currentItemFirstLV.toUpperCase(Locale.US) + ";")
							){
						showBar = true;
					}
				}
				if (showBar) {
					// hideLetterBar only suppresses this branch; the section-change bars set
					// further down ignore it.
					if(hideLetterBar){
						mHolder.barLayout.setVisibility(View.GONE);
					}else{
						//显示字母和背景条
						mHolder.barLayout.setVisibility(View.VISIBLE);
						mHolder.lineLayout.setVisibility(View.INVISIBLE);
						if ("#".equals(person.getFirstLetter())) {
							if ("常用联系人".equals(person.getAllfirstname())) {
								mHolder.firstLetterText.setText("常用联系人");
								mHolder.firstLetterText.setTextSize(12);
							} else {
								mHolder.firstLetterText.setText(person.getFirstLetter().toUpperCase());
								mHolder.firstLetterText.setTextSize(17);
							}
						} else {
							mHolder.firstLetterText.setText(person.getFirstLetter().toUpperCase());
							mHolder.firstLetterText.setTextSize(17);
						}
					}
				} else {
					//不显示字母和背景条
					mHolder.barLayout.setVisibility(View.GONE);
					mHolder.lineLayout.setVisibility(View.VISIBLE);
					mHolder.contentLayout.setVisibility(View.VISIBLE);
					mHolder.selectIcon.setVisibility(View.GONE);
					
					//是否要显示常用联系人的背景条
					PersonSimpleInfo personOFBefor = displayList.get(position-1);
					
					// When the letters do not force a bar, one still opens right after a group
					// entry row, labelled 常用联系人 if the person's allfirstname holds that text.
					if(personOFBefor.itemType == 3 && person.itemType == 0){
						//排除掉群组
						//显示首字母是，标出常用联系人的侧边条
						mHolder.barLayout.setVisibility(View.VISIBLE);
						mHolder.lineLayout.setVisibility(View.INVISIBLE);
						if("常用联系人" .equals(person.getAllfirstname())){
							//第一条，标记为常用联系人
							mHolder.firstLetterText.setText("常用联系人");
							mHolder.firstLetterText.setTextSize(12);
						}else{
							mHolder.firstLetterText.setText(person.getFirstLetter().toUpperCase());mHolder.firstLetterText.setTextSize(17);
						}
					}else if (personOFBefor.itemType == 0 && person.itemType == 0){
						//排除掉群组
						//显示首字母是，标出常用联系人的侧边条
						if(personOFBefor.isCommon != person.isCommon){
							// Crossing between common and non-common people adds a bar even when
							// the letters match: a common "Li" followed by a non-common "Liu",
							// both under "L", shows "L" above "Liu", and the reverse direction
							// shows 常用联系人.
							mHolder.barLayout.setVisibility(View.VISIBLE);
							mHolder.lineLayout.setVisibility(View.INVISIBLE);
							if(person.isCommon){
								//换区，标记为常用联系人
								mHolder.firstLetterText.setText("常用联系人");
								mHolder.firstLetterText.setTextSize(12);
							}else{
								mHolder.firstLetterText.setText(person.getFirstLetter().toUpperCase());mHolder.firstLetterText.setTextSize(17);
							}
						}else{
							mHolder.barLayout.setVisibility(View.GONE);
							mHolder.lineLayout.setVisibility(View.VISIBLE);
							mHolder.contentLayout.setVisibility(View.VISIBLE);
							mHolder.selectIcon.setVisibility(View.GONE);
						}
					}
				}
				// In selectable mode the check icon follows checkedStates for this id, after the
				// letter branches above have hidden it.
				if (selectable) {
					mHolder.selectIcon.setVisibility(View.VISIBLE);
					mHolder.checked = checkedStates.get(person.getId());
					if (mHolder.checked) {
						mHolder.selectIcon.setImageResource(R.drawable.icon_checked);
					} else {
						mHolder.selectIcon.setImageResource(R.drawable.icon_check);
					}
				}
				
				//显示头像
				if (person.getIcon() != null) {
					// The icon value is stored as the ImageView tag before loading starts.
					mHolder.avatarIcon.setTag(person.getIcon());
					ImageManager.displayFullSizeImage(mHolder.avatarIcon, person.getIcon(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
				} else {
					mHolder.avatarIcon.setImageResource(R.drawable.touxiang);
				}
				
				mHolder.nameText.setText(person.getCnName());
				mHolder.departmentText.setText(person.getOrgName());
				
				// The phone area is considered when there is no permission item, either phone
				// permission is granted, or the row is the signed-in passport's own entry;
				// otherwise the text is emptied and the icon made invisible.
				if(person.getPermissionItem() == null || person.getPermissionItem().isShouji()
						|| person.getPermissionItem().isZuoji() || MyApplication.getInstance().getPassport().equals(person.getId())){
					if (selectable) {
						mHolder.phoneText.setText("");
						// Empty listeners replace any listener left on a recycled row, so a tap
						// cannot open a dialog for a different person.
						mHolder.phoneText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {}
						});
						mHolder.phoneIcon.setVisibility(View.INVISIBLE);
						mHolder.phoneIcon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {}
						});
					}else {
						mHolder.phoneText.setVisibility(View.VISIBLE);
						mHolder.phoneIcon.setVisibility(View.VISIBLE);
						
						// Showing a number needs a non-null permission item: mobile is used when
						// it is non-blank and allowed, else the landline when allowed. With no
						// permission item both tests fail and the number stays hidden despite the
						// outer check.
						final String telephone = person.getTel();
						final String mobile = person.getmPhone();
						if(StringUtil.isBlank(telephone) && StringUtil.isBlank(mobile)){
							mHolder.phoneText.setText("");
							mHolder.phoneText.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {}
							});
							mHolder.phoneIcon.setVisibility(View.INVISIBLE);
							mHolder.phoneIcon.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {}
							});
						}else{
							mHolder.phoneIcon.setVisibility(View.VISIBLE);
							//判断好友 是否能 拨打手机号码
							if(!StringUtil.isBlank(mobile) && person.getPermissionItem()!= null && person.getPermissionItem().isShouji()){
								// Mobile numbers open PhoneDialog and landlines open
								// CallPhoneDialog; the text and the icon open the same dialog.
								mHolder.phoneIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_call));
								mHolder.phoneText.setText(mobile);
								mHolder.phoneText.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										new PhoneDialog(activity, mobile).show();
									}
								});
								mHolder.phoneIcon.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										new PhoneDialog(activity, mobile).show();
									}
								});
							}else if(person.getPermissionItem()!= null && person.getPermissionItem().isZuoji()){
								mHolder.phoneIcon.setImageDrawable(resources.getDrawable(R.drawable.contacts_telephone));
								mHolder.phoneText.setText(telephone);
								mHolder.phoneText.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										new CallPhoneDialog(activity, telephone).show();
									}
								});
								mHolder.phoneIcon.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										new CallPhoneDialog(activity, telephone).show();
									}
								});
							}else{
								mHolder.phoneText.setText("");
								mHolder.phoneIcon.setVisibility(View.INVISIBLE);
							}
						}
					}
				}else{
					//没有查看号码的权限
					mHolder.phoneText.setText("");
					mHolder.phoneIcon.setVisibility(View.INVISIBLE);
				}
			}else{
				mHolder.barLayout.setVisibility(View.GONE);
				mHolder.contentLayout.setVisibility(View.GONE);
			}
			// Only person rows are recorded here; entry rows are never added.
			itemViews.put("" + position, convertView);
		}else if(person.itemType == 1){//个人好友
			mHolder.nameText.setGravity(Gravity.CENTER_VERTICAL);
			mHolder.nameText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Entry rows tag the avatar with a label string instead of an icon value.
			mHolder.avatarIcon.setTag("个人好友");
			mHolder.avatarIcon.setImageResource(R.drawable.icon_group);
			//显示首字母，背景条
			if(position == 0){
				// At position 0 no bar is shown; anywhere else an empty bar separates this entry
				// from the rows above.
				mHolder.barLayout.setVisibility(View.GONE);
				mHolder.lineLayout.setVisibility(View.VISIBLE);
			}else{
				mHolder.barLayout.setVisibility(View.VISIBLE);
				mHolder.lineLayout.setVisibility(View.INVISIBLE);
				mHolder.firstLetterText.setText("");mHolder.firstLetterText.setTextSize(12);
			}
			mHolder.contentLayout.setVisibility(View.VISIBLE);
			mHolder.selectIcon.setVisibility(View.GONE);
			
			mHolder.nameText.setText(R.string.contact_personal_friend);
			mHolder.phoneText.setVisibility(View.GONE);
			mHolder.phoneIcon.setVisibility(View.GONE);
			mHolder.departmentText.setVisibility(View.GONE);
			
			mHolder.friendsLayout.setVisibility(View.VISIBLE);
			
			// The badge shows the count CommonApi returns for key "15" when it is positive;
			// otherwise tipLayout stays hidden.
			int todoNumer = CommonApi.getTodoNumber("15");
			if(todoNumer > 0){
				mHolder.tipLayout.setVisibility(View.VISIBLE);
				mHolder.circleIcon.setVisibility(View.VISIBLE);
				mHolder.numberText.setVisibility(View.VISIBLE);
				String todoN = todoNumer + "";
				mHolder.numberText.setText(todoN);
			}else{
				mHolder.tipLayout.setVisibility(View.GONE);
			}
		}else if(person.itemType == 2){//组织构架
			mHolder.nameText.setGravity(Gravity.CENTER_VERTICAL);
			mHolder.nameText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mHolder.avatarIcon.setTag("组织架构");
			mHolder.avatarIcon.setImageResource(R.drawable.icon_org);
			//显示首字母，背景条
			mHolder.barLayout.setVisibility(View.VISIBLE);
			mHolder.lineLayout.setVisibility(View.INVISIBLE);
			mHolder.contentLayout.setVisibility(View.VISIBLE);
			mHolder.selectIcon.setVisibility(View.GONE);
			
			// The organisation entry always opens a bar with the enterprise contact label,
			// wherever it sits in the list.
			mHolder.firstLetterText.setText(R.string.enterprise_contact);mHolder.firstLetterText.setTextSize(12);
			mHolder.nameText.setText(R.string.org);
			mHolder.phoneText.setVisibility(View.GONE);
			mHolder.phoneIcon.setVisibility(View.GONE);
			mHolder.departmentText.setVisibility(View.GONE);
			
			mHolder.friendsLayout.setVisibility(View.VISIBLE);
			
		}else if(person.itemType == 3){//群组
			mHolder.nameText.setGravity(Gravity.CENTER_VERTICAL);
			mHolder.nameText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mHolder.avatarIcon.setTag("群组");
			mHolder.avatarIcon.setImageResource(R.drawable.icon_group);
			//显示首字母，背景条
			mHolder.barLayout.setVisibility(View.GONE);
			// The group entry never shows a bar, which is why the person row after it opens one
			// itself.
			mHolder.lineLayout.setVisibility(View.VISIBLE);
			mHolder.contentLayout.setVisibility(View.VISIBLE);
			mHolder.selectIcon.setVisibility(View.GONE);
			
			mHolder.nameText.setText(R.string.group);
			mHolder.phoneText.setVisibility(View.GONE);
			mHolder.phoneIcon.setVisibility(View.GONE);
			mHolder.departmentText.setVisibility(View.GONE);
			
			mHolder.friendsLayout.setVisibility(View.VISIBLE);
			
		}else if(person.itemType == 4){//讨论组
			mHolder.nameText.setGravity(Gravity.CENTER_VERTICAL);
			mHolder.nameText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mHolder.avatarIcon.setTag("讨论组");
			mHolder.avatarIcon.setImageResource(R.drawable.icon_group);
			
			// Discussion group and other-account entries follow the personal friends rule: no bar
			// at position 0, an empty bar elsewhere.
			if(position == 0){
				mHolder.barLayout.setVisibility(View.GONE);
				mHolder.lineLayout.setVisibility(View.VISIBLE);
			}else{
				mHolder.barLayout.setVisibility(View.VISIBLE);
				mHolder.lineLayout.setVisibility(View.INVISIBLE);
				mHolder.firstLetterText.setText("");mHolder.firstLetterText.setTextSize(12);
			}
			
			mHolder.contentLayout.setVisibility(View.VISIBLE);
			mHolder.selectIcon.setVisibility(View.GONE);
			
			mHolder.nameText.setText(R.string.conversation_group);
			mHolder.phoneText.setVisibility(View.GONE);
			mHolder.phoneIcon.setVisibility(View.GONE);
			mHolder.departmentText.setVisibility(View.GONE);
			
			mHolder.friendsLayout.setVisibility(View.VISIBLE);
			
		}else if(person.itemType == 5){//其他社区
			mHolder.nameText.setGravity(Gravity.CENTER_VERTICAL);
			mHolder.nameText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mHolder.avatarIcon.setTag("其他社区");
			mHolder.avatarIcon.setImageResource(R.drawable.icon_group);
			
			if(position == 0){
				mHolder.barLayout.setVisibility(View.GONE);
				mHolder.lineLayout.setVisibility(View.VISIBLE);
			}else{
				mHolder.barLayout.setVisibility(View.VISIBLE);
				mHolder.lineLayout.setVisibility(View.INVISIBLE);
				mHolder.firstLetterText.setText("");mHolder.firstLetterText.setTextSize(12);
			}
			
			mHolder.contentLayout.setVisibility(View.VISIBLE);
			mHolder.selectIcon.setVisibility(View.GONE);
			
			mHolder.nameText.setText(R.string.conversation_other_account);
			mHolder.phoneText.setVisibility(View.GONE);
			mHolder.phoneIcon.setVisibility(View.GONE);
			mHolder.departmentText.setVisibility(View.GONE);
			
			mHolder.friendsLayout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	
	/**
	 * Holds the child views found in getView, stored as the row's tag so recycled rows skip the
	 * lookups.
	 */
	public static final class ContactViewHolder {
		
		//个人 头顶上面显示消息数字布局
		public RelativeLayout tipLayout;
		public ImageView circleIcon;
		public TextView numberText;
		public RelativeLayout friendsLayout;
		
		/**
		 * 显示首字母的条
		 */
		public RelativeLayout barLayout;
		public LinearLayout contentLayout;
		public LinearLayout lineLayout;
		public TextView firstLetterText;
		
		public ImageView selectIcon;
		public ImageView avatarIcon;
		
		public TextView nameText;
		public TextView departmentText;
		public TextView phoneText;
		public ImageView phoneIcon;
		
		/**
		 * Copy of the row's check state at bind time; setting it does not change checkedStates.
		 */
		public boolean checked;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// The range is kept for onScrollStateChanged and iconHandler, which receive no range of
		// their own.
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		// 如果里面的图片显示已经全部加载，则不加载
		if (needsIconLoad && visibleItemCount > 0) {
			showIcon(firstVisibleItem, visibleItemCount);
			needsIconLoad = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops, showIcon gets the range from the latest onScroll.
		if (scrollState == SCROLL_STATE_IDLE) {
			showIcon(firstVisibleItem, visibleItemCount);
		}
	}
	/**
	 * Receives a start position and a row count from the scroll callbacks and from iconHandler.
	 */
	private void showIcon(int start, int count) {
		LogManager.logError("ContactAdapter---showIcon");
	}
	
	/**
	 * Created along with the adapter by the no-argument constructor, so it uses the Looper of the
	 * constructing thread and scheduled messages run there.
	 */
	private Handler iconHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Only what 1 is handled, matching scheduleIconLoad; other codes are ignored.
				showIcon(Integer.parseInt(msg.obj.toString()), visibleItemCount);
				break;

			default:
				break;
			}
		}
	};
}
