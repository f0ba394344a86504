/*
 * Shows a group attendance screen: a grid of avatars for the current user and their direct
 * subordinates, and a list of per-day punch records for whichever of them are selected. initViews
 * builds the candidate list on a worker thread and posts message 10015. The handler then draws the
 * avatars, selects every candidate and calls loadPunchRecords for the current moment.
 * loadPunchRecords and the list's load-more callback query AttendanceApi.getGroupAttendance on
 * worker threads and pass the parsed PunchEntity list back through the handler, which replaces or
 * extends punchEntities and refreshes the adapter via message 10010. Avatar taps toggle who is
 * selected, and the people panel and the date picker reload records with that selection and date.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.api.AttendanceApi;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.mobile.entity.PunchDetail;
import com.weldatix.mobile.entity.PunchEntity;
import com.weldatix.mobile.entity.PunchPeriods;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.TimePickerDialog;
import com.weldatix.mobile.util.Callback;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.newmobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 企业外勤的考勤记录页面。
 */
@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class OutingCheckActivity_Group extends CommonBaseActivity implements OnClickListener, OnTouchListener,ListDataAdapter.ItemViewProvider<PunchEntity> {
	// Last response from AttendanceApi. It is written on a worker thread by either loader, and the
	// handler's 10011 case reads it to report the error.
	private CommonResult_new<String> punchResult;
	// Rows shown in the list. loadPunchRecords replaces this reference with a new list, while
	// load-more appends to it. Load-more treats the last entity as the oldest loaded day and asks
	// for the day before it.
	private List<PunchEntity> punchEntities;
	private LayoutInflater inflater;
	private RelativeLayout returnButton;// 返回按钮
	// Header block above the list; wfFilterListener hides it when the list leaves the top and
	// shows it again when the list returns there.
	private LinearLayout reportCheckLayout;

	// Left (people) and right (date) buttons of the tab pair; selectPeopleTab, selectTimeTab and
	// resetTabs restyle them.
	private RelativeLayout groupLeft,groupRight;
	// Panels under the tabs. Only selectPeopleTab ever makes one visible, the people panel; the
	// time panel is hidden in every tab method.
	private RelativeLayout groupPeopleSelect,groupTimeSelect;
	private TextView groupPeopleText,groupTimeText;

	// Tapping this icon only empties scheduleStartText and does not reload.
	private ImageView scheduleCloseImage;//清空日期选择数据
	// Holds the chosen day as yyyy-MM-dd, or is empty; later loads read it back and append
	// 00:00:00.
	private TextView scheduleStartText;//日期选择

	// Built once in initViews; the date tab and the date text both open it preset to year, month
	// and day.
	private TimePickerDialog datePicker;
	// Date last chosen in the picker, initialised to today. month is 1-based: initDateFromToday
	// parses it from the MM pattern and setScheduleDate prints it unchanged.
	private int year;
	private int month;
	private int day;

	private MyListView listView;
	private MyListView.FilterListener wfFilterListener;
	// Created lazily by the first refreshAdapter call, with this activity as the item view
	// provider.
	private ListDataAdapter<PunchEntity> adapter;
	// Set by the last successful load; the 10010 case turns footer refresh on or off from it.
	private boolean hasMore = true;
	// Tracks reportCheckLayout's visibility so the filter listener only changes it when the state
	// actually flips.
	private boolean headerVisible=true;//为true时，报告排班是可见的

	/**
	 * 保存选中的人员数据
	 */
	private List<PersonFullInfo> selectedPersons=new ArrayList<PersonFullInfo>();
	/**
	 * 候选人员
	 */
	private List<PersonFullInfo> candidatePersons=new ArrayList<PersonFullInfo>();
	/**
	 * 选择选中状态的标识
	 */
	private List<ImageView> selectedViews=new ArrayList<ImageView>();

	// Message code for an avatar tap; the message obj is an Object[] holding the tapped slot's
	// selection mark and its person.
	private final int avatarClickWhat = 6;
	
	// Receives one inflated personnel_item row per five candidates; renderAvatars appends to it.
	private LinearLayout avatarContainer;

	// Cached child views of one outingcheck_group_item row, stored as the row's tag so a recycled
	// row skips the findViewById calls.
	class PunchItemViewHolder{
		RelativeLayout headerLayout;
		TextView userNameText;
		TextView dateText;
		View headerDivider;

		LinearLayout onLayout;
		ImageView onIcon;
		TextView onStatus;
		TextView onState;
		TextView onTime;
		ImageView onLocationIcon;
		TextView onAddress;
		View onDivider;

		LinearLayout offLayout;
		ImageView offIcon;
		TextView offStatus;
		TextView offState;
		TextView offTime;
		ImageView offLocationIcon;
		TextView offAddress;
		View offDivider;

		LinearLayout morePunchsLayout;

		LinearLayout historyLayout;
		TextView historyText;
		View historyDivider;

		LinearLayout recordContainer;
		View recordDivider;
	}

	// Child views of one outingcheck_group_item_item sub-layout, used when an entity has more than
	// one period; a new holder is built for every period and is not cached.
	class PeriodViewHolder{
		LinearLayout onLayout;
		ImageView onIcon;
		TextView onStatus;
		TextView onState;
		TextView onTime;
		ImageView onLocationIcon;
		TextView onAddress;
		View onDivider;

		LinearLayout offLayout;
		ImageView offIcon;
		TextView offStatus;
		TextView offState;
		TextView offTime;
		ImageView offLocationIcon;
		TextView offAddress;
		View offDivider;
	}

	// Child views of one outingcheck_group_item_subitem, one per punch detail in a row's history
	// section.
	class SubPunchViewHolder{
		LinearLayout onLayout;
		ImageView onIcon;
		TextView onTime;
		ImageView onLocationIcon;
		TextView onAddress;
		View onDivider;
	}


    // Created during activity construction on the main thread, so every message runs there; worker
    // threads use it to bring results and UI changes back onto that thread.
    private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Cases: 6 toggles one avatar, 10010 finishes a successful load, 10011 a failed one,
			// and 10015 follows the candidate lookup.
			switch (msg.what) {
				case avatarClickWhat:
					Object[] obj=(Object[]) msg.obj;
					ImageView view=(ImageView)obj[0];
					PersonFullInfo _person=(PersonFullInfo)obj[1];
					// The toggle matches by passport ID, not by object identity. If the person is
					// already selected, the mark is hidden and that entry removed; otherwise the
					// person is appended and the mark shown.
					if (_person!=null && view!=null) {
						boolean isSelect=true;
						int len=selectedPersons.size();
						if (len>0) {
							for (int j = 0; j < len; j++) {
								if (_person.getPassportID().equals(selectedPersons.get(j).getPassportID())) {
									view.setVisibility(View.GONE);
									selectedPersons.remove(j);
									// Only the removal path calls onSelectionChanged; adding a
									// person does not.
									onSelectionChanged();
									isSelect=false;
									break;
								}
							}
						}
						if (isSelect) {
							selectedPersons.add(_person);
							view.setVisibility(View.VISIBLE);
						}
					}
					break;
				// Footer refresh follows hasMore, so after an empty load-more page the list stops
				// offering more.
				case 10010://加载完成
					listView.refreshComplete();
					if(hasMore)
			            listView.setEnableFooterRefresh(true);
		            else
		            	listView.setEnableFooterRefresh(false);
					// Hands the current punchEntities to the adapter; after loadPunchRecords this
					// is a new list object.
					refreshAdapter();

					break;
				case 10011://加载失败
					listView.refreshComplete();
					// handleResultNewError comes from the base activity and receives the failed
					// result left in punchResult by the worker thread.
					handleResultNewError(punchResult);
					break;
				case 10015://候选人员加载完成
					// candidatePersons is null after a failed lookup and may be empty, and in both
					// cases no avatars are drawn and no records are loaded.
					if (candidatePersons!=null && candidatePersons.size()>0) {
						// renderAvatars must run first. It fills selectedViews, which
						// resetSelectedPersons then makes visible while selecting every candidate.
						renderAvatars(candidatePersons);
						resetSelectedPersons();
						
						// The first load asks for the current moment in the same yyyy-MM-dd
						// HH:mm:ss form the API receives everywhere else in this class.
						Date date=new Date();
				        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				        String newDate=sdf.format(date);
				        
				        loadPunchRecords(newDate);
					}
					break;
				default:
					break;
			}
		}

    };

    /**
     * 结合候选人员数据渲染人员相关的头像，每行最多5人
     */
    private void renderAvatars(List<PersonFullInfo> _candidatePersons) {
    	// A null or empty list draws nothing.
    	if (_candidatePersons!=null && _candidatePersons.size()>0) {
    		
    		int len=_candidatePersons.size();
    		
    		// rowCount is the ceiling of len / 5. For 12 candidates, 12 / 5 = 2 and 12 % 5 = 2, so
    		// there are 3 rows whose first indexes are 0, 5 and 10.
    		int rowCount=len/5;
    		if (len%5!=0) {
    			rowCount+=1;
			}
    		
    		for (int i = 0; i < rowCount; i++) {
    			// Each row is a new personnel_item with five avatar slots. Every avatar and
    			// selection mark starts hidden, and only slots that receive a person are shown.
    			View itemView=LayoutInflater.from(appContext).inflate(R.layout.personnel_item, null);
    			ImageView img1=(ImageView)itemView.findViewById(R.id.personnel_image1);
    			ImageView img2=(ImageView)itemView.findViewById(R.id.personnel_image2);
    			ImageView img3=(ImageView)itemView.findViewById(R.id.personnel_image3);
    			ImageView img4=(ImageView)itemView.findViewById(R.id.personnel_image4);
    			ImageView img5=(ImageView)itemView.findViewById(R.id.personnel_image5);
    			img1.setVisibility(View.GONE);
    			img2.setVisibility(View.GONE);
    			img3.setVisibility(View.GONE);
    			img4.setVisibility(View.GONE);
    			img5.setVisibility(View.GONE);
    			
    			// These five views are the selection marks that the handler's case 6 shows or
    			// hides for their slot.
    			ImageView _xzImg1=(ImageView)itemView.findViewById(R.id.personnel_xuanzhong_image1);
    			ImageView _xzImg2=(ImageView)itemView.findViewById(R.id.personnel_xuanzhong_image2);
    			ImageView _xzImg3=(ImageView)itemView.findViewById(R.id.personnel_xuanzhong_image3);
    			ImageView _xzImg4=(ImageView)itemView.findViewById(R.id.personnel_xuanzhong_image4);
    			ImageView _xzImg5=(ImageView)itemView.findViewById(R.id.personnel_xuanzhong_image5);
    			_xzImg1.setVisibility(View.GONE);
    			_xzImg2.setVisibility(View.GONE);
    			_xzImg3.setVisibility(View.GONE);
    			_xzImg4.setVisibility(View.GONE);
    			_xzImg5.setVisibility(View.GONE);
    			
    			TextView tv1=(TextView)itemView.findViewById(R.id.personnel_name1);
    			TextView tv2=(TextView)itemView.findViewById(R.id.personnel_name2);
    			TextView tv3=(TextView)itemView.findViewById(R.id.personnel_name3);
    			TextView tv4=(TextView)itemView.findViewById(R.id.personnel_name4);
    			TextView tv5=(TextView)itemView.findViewById(R.id.personnel_name5);
    			
				ImageView _xzImgTemp1 = null;
				PersonFullInfo person1=null;

				ImageView _xzImgTemp2 = null;
				PersonFullInfo person2=null;

				ImageView _xzImgTemp3 = null;
				PersonFullInfo person3=null;

				ImageView _xzImgTemp4 = null;
				PersonFullInfo person4=null;

				ImageView _xzImgTemp5 = null;
				PersonFullInfo person5=null;
				
    			// flagIndex is the candidate index of this row's first slot, and balanceValue is
    			// how many candidates remain from there. In the 12-candidate example the last row
    			// gets 12 - 10 = 2 and takes case 2. A remainder of 5 or more takes the default
    			// and fills all five slots.
    			int flagIndex=i * 5;
    			int balanceValue=len-flagIndex;//剩余的要展示的数值
    			switch (balanceValue) {
				case 1:
					//只展示一个人员
					_xzImgTemp1=_xzImg1;
					// Marks are added to selectedViews in candidate order, one per shown slot,
					// across all rows.
					selectedViews.add(_xzImgTemp1);
    				img1.setVisibility(View.VISIBLE);
					person1=_candidatePersons.get(flagIndex);
    				//渲染人员信息
    				//头像渲染
					ImageManager.displayRoundImage(img1, person1.getPassportID());
					//文字渲染
					if (MyApplication.getInstance().getPassport().equals(person1.getPassportID())) {
						tv1.setText("我");
					}else {
						tv1.setText(person1.getName());
					}
					break;
				case 2:
					//展示两人人员
					_xzImgTemp1=_xzImg1;
					person1=_candidatePersons.get(flagIndex);
					selectedViews.add(_xzImgTemp1);
					img1.setVisibility(View.VISIBLE);
					
					_xzImgTemp2=_xzImg2;
					person2=_candidatePersons.get(flagIndex+1);
					selectedViews.add(_xzImgTemp2);
					img2.setVisibility(View.VISIBLE);
					
					ImageManager.displayRoundImage(img1, person1.getPassportID());
					ImageManager.displayRoundImage(img2, person2.getPassportID());
					
					//文字渲染
					if (MyApplication.getInstance().getPassport().equals(person1.getPassportID())) {
						tv1.setText("我");
					}else {
						tv1.setText(person1.getName());
					}
					if (MyApplication.getInstance().getPassport().equals(person2.getPassportID())) {
						tv2.setText("我");
					}else {
						tv2.setText(person2.getName());
					}
					break;
				case 3:
					//展示3人人员
					_xzImgTemp1=_xzImg1;
					person1=_candidatePersons.get(flagIndex);
					selectedViews.add(_xzImgTemp1);
					img1.setVisibility(View.VISIBLE);
					
					_xzImgTemp2=_xzImg2;
					person2=_candidatePersons.get(flagIndex+1);
					selectedViews.add(_xzImgTemp2);
					img2.setVisibility(View.VISIBLE);
					
					_xzImgTemp3=_xzImg3;
					person3=_candidatePersons.get(flagIndex+2);
					selectedViews.add(_xzImgTemp3);
					img3.setVisibility(View.VISIBLE);
					
					ImageManager.displayRoundImage(img1, person1.getPassportID());
					ImageManager.displayRoundImage(img2, person2.getPassportID());
					ImageManager.displayRoundImage(img3, person3.getPassportID());
					//文字渲染
					if (MyApplication.getInstance().getPassport().equals(person1.getPassportID())) {
						tv1.setText("我");
					}else {
						tv1.setText(person1.getName());
					}
					if (MyApplication.getInstance().getPassport().equals(person2.getPassportID())) {
						tv2.setText("我");
					}else {
						tv2.setText(person2.getName());
					}
					if (MyApplication.getInstance().getPassport().equals(person3.getPassportID())) {
						tv3.setText("我");
					}else {
						tv3.setText(person3.getName());
					}
					break;
				case 4:
					//展示4人人员
					_xzImgTemp1=_xzImg1;
					person1=_candidatePersons.get(flagIndex);
					selectedViews.add(_xzImgTemp1);
					img1.setVisibility(View.VISIBLE);
					
					_xzImgTemp2=_xzImg2;
					person2=_candidatePersons.get(flagIndex+1);
					selectedViews.add(_xzImgTemp2);
					img2.setVisibility(View.VISIBLE);
					
					_xzImgTemp3=_xzImg3;
					person3=_candidatePersons.get(flagIndex+2);
					selectedViews.add(_xzImgTemp3);
					img3.setVisibility(View.VISIBLE);
					
					_xzImgTemp4=_xzImg4;
					person4=_candidatePersons.get(flagIndex+3);
					selectedViews.add(_xzImgTemp4);
					img4.setVisibility(View.VISIBLE);
					
					ImageManager.displayRoundImage(img1, person1.getPassportID());
					ImageManager.displayRoundImage(img2, person2.getPassportID());
					ImageManager.displayRoundImage(img3, person3.getPassportID());
					ImageManager.displayRoundImage(img4, person4.getPassportID());
					
					//文字渲染
					if (MyApplication.getInstance().getPassport().equals(person1.getPassportID())) {
						tv1.setText("我");
					}else {
						tv1.setText(person1.getName());
					}
					if (MyApplication.getInstance().getPassport().equals(person2.getPassportID())) {
						tv2.setText("我");
					}else {
						tv2.setText(person2.getName());
					}
					if (MyApplication.getInstance().getPassport().equals(person3.getPassportID())) {
						tv3.setText("我");
					}else {
						tv3.setText(person3.getName());
					}
					if (MyApplication.getInstance().getPassport().equals(person4.getPassportID())) {
						tv4.setText("我");
					}else {
						tv4.setText(person4.getName());
					}
					break;
				default:
					//展示5人人员
					_xzImgTemp1=_xzImg1;
					person1=_candidatePersons.get(flagIndex);
					selectedViews.add(_xzImgTemp1);
					img1.setVisibility(View.VISIBLE);
					
					_xzImgTemp2=_xzImg2;
					person2=_candidatePersons.get(flagIndex+1);
					selectedViews.add(_xzImgTemp2);
					img2.setVisibility(View.VISIBLE);
					
					_xzImgTemp3=_xzImg3;
					person3=_candidatePersons.get(flagIndex+2);
					selectedViews.add(_xzImgTemp3);
					img3.setVisibility(View.VISIBLE);
					
					_xzImgTemp4=_xzImg4;
					person4=_candidatePersons.get(flagIndex+3);
					selectedViews.add(_xzImgTemp4);
					img4.setVisibility(View.VISIBLE);
					
					_xzImgTemp5=_xzImg5;
					person5=_candidatePersons.get(flagIndex+4);
					selectedViews.add(_xzImgTemp5);
					img5.setVisibility(View.VISIBLE);
					
					//渲染人员信息
					//头像渲染
					ImageManager.displayRoundImage(img1, person1.getPassportID());
					ImageManager.displayRoundImage(img2, person2.getPassportID());
					ImageManager.displayRoundImage(img3, person3.getPassportID());
					ImageManager.displayRoundImage(img4, person4.getPassportID());
					ImageManager.displayRoundImage(img5, person5.getPassportID());
					
					//文字渲染
					if (MyApplication.getInstance().getPassport().equals(person1.getPassportID())) {
						tv1.setText("我");
					}else {
						tv1.setText(person1.getName());
					}
					if (MyApplication.getInstance().getPassport().equals(person2.getPassportID())) {
						tv2.setText("我");
					}else {
						tv2.setText(person2.getName());
					}
					if (MyApplication.getInstance().getPassport().equals(person3.getPassportID())) {
						tv3.setText("我");
					}else {
						tv3.setText(person3.getName());
					}
					if (MyApplication.getInstance().getPassport().equals(person4.getPassportID())) {
						tv4.setText("我");
					}else {
						tv4.setText(person4.getName());
					}
					if (MyApplication.getInstance().getPassport().equals(person5.getPassportID())) {
						tv5.setText("我");
					}else {
						tv5.setText(person5.getName());
					}
					break;
				}
				
				// The final copies let the anonymous listener capture this slot's mark and person.
				// Slots left empty by the switch keep a null person and get no listener.
				final ImageView _xzImgTemp_final1=_xzImgTemp1;
				final PersonFullInfo _p1=person1;
				if (_p1!=null) {
					img1.setOnClickListener(new OnClickListener() {//头像的点击事件
						@Override
						public void onClick(View v) {
							// The tap is posted to the handler rather than handled here, so the
							// toggle runs later on the main queue.
							Message msg=new Message();
							msg.what=avatarClickWhat;
							msg.obj=new Object[]{_xzImgTemp_final1,_p1};
							handler.sendMessage(msg);
						}
					});
				}
				
				final ImageView _xzImgTemp_final2=_xzImgTemp2;
				final PersonFullInfo _p2=person2;
				if (_p2!=null) {
					img2.setOnClickListener(new OnClickListener() {//头像的点击事件
						@Override
						public void onClick(View v) {
							Message msg=new Message();
							msg.what=avatarClickWhat;
							msg.obj=new Object[]{_xzImgTemp_final2,_p2};
							handler.sendMessage(msg);
						}
					});
				}

				final ImageView _xzImgTemp_final3=_xzImgTemp3;
				final PersonFullInfo _p3=person3;
				if (_p3!=null) {
					img3.setOnClickListener(new OnClickListener() {//头像的点击事件
						@Override
						public void onClick(View v) {
							Message msg=new Message();
							msg.what=avatarClickWhat;
							msg.obj=new Object[]{_xzImgTemp_final3,_p3};
							handler.sendMessage(msg);
						}
					});
				}

				final ImageView _xzImgTemp_final4=_xzImgTemp4;
				final PersonFullInfo _p4=person4;
				if (_p4!=null) {
					img4.setOnClickListener(new OnClickListener() {//头像的点击事件
						@Override
						public void onClick(View v) {
							Message msg=new Message();
							msg.what=avatarClickWhat;
							msg.obj=new Object[]{_xzImgTemp_final4,_p4};
							handler.sendMessage(msg);
						}
					});
				}

				final ImageView _xzImgTemp_final5=_xzImgTemp5;
				final PersonFullInfo _p5=person5;
				if (_p5!=null) {
					img5.setOnClickListener(new OnClickListener() {//头像的点击事件
						@Override
						public void onClick(View v) {
							Message msg=new Message();
							msg.what=avatarClickWhat;
							msg.obj=new Object[]{_xzImgTemp_final5,_p5};
							handler.sendMessage(msg);
						}
					});
				}
    			// Neither avatarContainer nor selectedViews is cleared in this method, so each
    			// call appends more rows and marks.
    			avatarContainer.addView(itemView);
			}
		}
	}

    /**
     * 选中的人员发生变化时触发的事件
     */
    private void onSelectionChanged() {
    	
    }
    
    // Only what == 0 writes anything. It prints year, month and day as yyyy-MM-dd, padding a
    // single-digit month or day with 0, so month 3 prints as 03 while day 11 stays 11.
    private void setScheduleDate(int what){
		if (what==0) {
			String newDate="";
			
			if (month<10) {
				if (day<10) {
					newDate=year+"-0"+month+"-0"+day;
				}else {
					newDate=year+"-0"+month+"-"+day;
				}
			}else {
				if (day<10) {
					newDate=year+"-"+month+"-0"+day;
				}else {
					newDate=year+"-"+month+"-"+day;
				}
			}
			// This text is the schedule date that later reloads read back and extend with
			// 00:00:00.
			scheduleStartText.setText(newDate);
		}
	}
    
    // Sets year, month and day to today by formatting the current date with one-field patterns and
    // parsing each back to an int, so month comes out 1-based.
    private void initDateFromToday(){
		Date today=new Date();
		year=Integer.parseInt(DateUtil.formatDate(today, "yyyy"));
    	month=Integer.parseInt(DateUtil.formatDate(today, "MM"));
    	day=Integer.parseInt(DateUtil.formatDate(today, "dd"));
	}
    
    private void initViews() {
    	// The inflater is kept for renderItem, which uses it for the main row layout.
    	inflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	punchEntities=new ArrayList<PunchEntity>();
    	
    	returnButton = (RelativeLayout) findViewById(R.id.rl_return);
		// This activity is the click listener for the return button, both tabs, both panels, the
		// date text and the clear icon; onClick routes them by id.
		returnButton.setOnClickListener(this);
		reportCheckLayout=(LinearLayout) findViewById(R.id.report_check);

		groupLeft=(RelativeLayout) findViewById(R.id.rl_group_left);
		groupLeft.setOnClickListener(this);
		groupRight=(RelativeLayout) findViewById(R.id.rl_group_right);
		groupRight.setOnClickListener(this);
     
		//头像部分
        avatarContainer=(LinearLayout) findViewById(R.id.llt_touxiang_item);
        // Builds the candidate list off the main thread, then posts 10015. An exception is
        // printed, the candidates are set to null and 10015 is still sent.
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// allPersons is the full contact list. The IDs of direct subordinates come
					// back as a JSON string inside the result and are parsed with Gson below.
					ArrayList<PersonFullInfo> allPersons=ContactSync.queryPersonFullList(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(),true);
					
					CommonResult_new<String> result=OrgTreeDataHelper.getDirectSubordinates();
					
					// When the subordinate lookup fails, candidatePersons becomes null, and the
					// handler then skips rendering and loading.
					if (result.isResult()) {
						//返回正常
						if(candidatePersons==null){
							candidatePersons=new ArrayList<PersonFullInfo>();
						}else{
							candidatePersons.clear();
						}
						
						List<String> directSubOrdinates=(List<String>)JsonUtils.fromJson(result.getEntity(), new TypeToken<List<String>>(){}.getType());
						
						// Candidates keep the order of allPersons. For each person the subordinate
						// IDs are scanned from the end, and a match adds the person and removes
						// that ID, so each ID is matched at most once and a person listed twice in
						// allPersons is added only once.
						int len2=allPersons.size();
						for (int i = 0; i < len2; i++) {
							PersonFullInfo p=allPersons.get(i);
							
							int len3=directSubOrdinates.size();
							for (int j = len3-1; j > -1; j--) {
								String uid=directSubOrdinates.get(j);
								if (p!=null && p.getPassportID().equals(uid)) {
									candidatePersons.add(p);
									// remove(Object) drops the first equal ID string; break then
									// stops the scan so the shrunk list is not read further.
									directSubOrdinates.remove(uid);
									break;//跳出当前内层循环
								}
							}
						}
						
						// Removes the current user if they were also listed as a subordinate,
						// scanning from the end and stopping at the first hit. The loop below then
						// reinserts the user at index 0 from allPersons, so the user's own avatar
						// comes first whenever they appear in the contact list.
						for (int i2 = candidatePersons.size()-1; i2 > -1; i2--) {
							PersonFullInfo p=candidatePersons.get(i2);
							if (p!=null && MyApplication.getInstance().getPassport().equals(p.getPassportID())) {
								candidatePersons.remove(i2);
								break;
							}
						}
						
						//最后将自己加到候选人的第一个位置
						for (PersonFullInfo p : allPersons) {
							if (p!=null && p.getPassportID().equals(MyApplication.getInstance().getPassport())) {
								candidatePersons.add(0,p);
								break;//跳出当前循环
							}
						}
					}else {
						//返回异常结果
						candidatePersons=null;
					}
					// 10015 is sent on success and on a failed result alike; the handler decides
					// from candidatePersons whether to continue.
					handler.sendEmptyMessage(10015);
				} catch (Exception e) {
					e.printStackTrace();
					candidatePersons=null;
					handler.sendEmptyMessage(10015);
				}
				
			}
		}).start();

    	// Tab captions whose colours the tab methods switch between white and the normal text
    	// colour.
    	groupPeopleText=(TextView) findViewById(R.id.group_people);
    	groupTimeText=(TextView) findViewById(R.id.group_time);
    	
    	groupPeopleSelect=(RelativeLayout) findViewById(R.id.group_people_select);
    	groupPeopleSelect.setOnClickListener(this);

		groupTimeSelect=(RelativeLayout) findViewById(R.id.group_time_select);
		groupTimeSelect.setOnClickListener(this);

        // The list supplies pull-to-refresh state, footer load-more and a top-of-list filter
        // callback, all wired below.
        listView=(MyListView) findViewById(R.id.listview);

    	punchEntities=new ArrayList<PunchEntity>();

	 	scheduleCloseImage=(ImageView) findViewById(R.id.image_schedule_start_close);
	 	scheduleCloseImage.setOnClickListener(this);
	 	scheduleStartText=(TextView) findViewById(R.id.txt_schedule_start);
	 	scheduleStartText.setOnClickListener(this);

		// Load-more fetches the day before the oldest loaded entity and appends it to the list on
		// a new thread.
		listView.setOnLoadingMoreListener(new Callback(){

			@Override
			public void onFinished() {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String newDate = "";

							// The next date is derived from the last entity's scheduleDate: its
							// year, month and day are rebuilt into a Date at midnight with one day
							// subtracted. The deprecated Date constructor is lenient, so day 1
							// minus 1 gives day 0, which rolls back to the last day of the
							// previous month. getYear returns the year minus 1900, which is what
							// that constructor expects.
							if (punchEntities != null && punchEntities.size() > 0) {
								String lastScheduleDate = punchEntities.get(punchEntities.size() - 1).getScheduleDate();
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date lastDate = sdf.parse(lastScheduleDate);
								int _year = lastDate.getYear();
								int _month = lastDate.getMonth();
								int tomDay = lastDate.getDate();//需要减1
								newDate = sdf.format(new Date(_year, _month, tomDay - 1));
							} else {
								// With nothing loaded yet, the current moment is used instead.
								Date date = new Date();
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								newDate = sdf.format(date);
							}

							// persons stays null when there are no candidates. Otherwise it holds
							// the selected passport IDs, which is an empty list when nobody is
							// selected.
							List<String> persons = null;

							if (candidatePersons != null && candidatePersons.size() > 0) {
								persons = new ArrayList<String>();

								if (selectedPersons != null) {
									for (PersonFullInfo p : selectedPersons) {
										persons.add(p.getPassportID());
									}
								}
							}

							if (punchEntities == null) {
								punchEntities = new ArrayList<>();
							}

							if (newDate != null && !"".equals(newDate)) {
								//不为空
								punchResult = AttendanceApi.getGroupAttendance(newDate, persons);
							} else {
								Date date = new Date();
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								newDate = sdf.format(date);
								punchResult = AttendanceApi.getGroupAttendance(newDate, persons);
							}
							// An empty or null page sets hasMore false, which disables the footer
							// through the 10010 case.
							if (punchResult.isResult()) {
								List<PunchEntity> _punchEntities = (List<PunchEntity>) JsonUtils.fromJson(punchResult
										.getEntity(), new TypeToken<List<PunchEntity>>() {
								}.getType());
								if (_punchEntities == null || _punchEntities.size() < 1) {
									_punchEntities = new ArrayList<PunchEntity>();
									hasMore = false;
								} else {
									hasMore = true;
								}
								final List<PunchEntity> _loaded = _punchEntities;
								// The append runs in a posted Runnable, so punchEntities is only
								// changed on the main thread. dispatchMessage then runs the 10010
								// case at once inside that same Runnable instead of queueing it.
								handler.post(new Runnable() {
									@Override
									public void run() {
										punchEntities.addAll(_loaded);
										handler.dispatchMessage(handler.obtainMessage(10010));
									}
								});
							} else {
								// A failed result goes through the handler's 10011 case, which
								// stops the refresh indicator and reports the error.
								handler.sendEmptyMessage(10011);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}).start();
			}});

        // Starts with both tabs unhighlighted and both panels hidden.
        resetTabs();

	 	// isTop reports whether the list is at its top. The header is shown when the list is at
	 	// the top while hidden, and hidden when the list leaves the top while shown.
	 	wfFilterListener=new MyListView.FilterListener(){
			@Override
			public void onFilter(boolean isTop) {
				if(headerVisible==false&&isTop){
					if (reportCheckLayout != null) {
						reportCheckLayout.setVisibility(View.VISIBLE);
						headerVisible=true;
					}
				}else{
					if(headerVisible==true){
						if(!isTop){
							if (reportCheckLayout != null && reportCheckLayout.getVisibility() == View.VISIBLE) {
								reportCheckLayout.setVisibility(View.GONE);
								headerVisible = false;
							}
						}
					}
				}
			}
        };
        
		listView.setOnWfFilterListener(wfFilterListener);
		
		// year, month and day must be set before any picker opens, because both date clicks pass
		// them to it as its initial value.
		initDateFromToday();
		
	 	// The 1 and the title are passed as given; the two listeners below either close the picker
	 	// or apply its date.
	 	datePicker=new TimePickerDialog(this, 1, "设置年月日", closeDatePickerListener,confirmDatePickerListener);
		datePicker.setupPicker();
    }
    
    
    // Dismisses the picker without changing the date or reloading.
    private OnClickListener closeDatePickerListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			datePicker.dismissPicker();
		}
	};
	
	// Applies the picked date. It stores it in the fields, shows it in scheduleStartText, then
	// reloads records for that day at 00:00:00 with the current selection.
	private OnClickListener confirmDatePickerListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			year=datePicker.getYear();
			month=datePicker.getMonth();
			day=datePicker.getDay();
			
			setScheduleDate(0);
			
			String strScheduleStart=scheduleStartText.getText().toString();
			
        	if (!"".equals(strScheduleStart)) {
        		// Appending the time gives the yyyy-MM-dd HH:mm:ss form that getGroupAttendance
        		// receives everywhere else in this class.
        		strScheduleStart=strScheduleStart+" 00:00:00";
			}else {
				strScheduleStart=null;
			}

			// Clears the tab highlight before the reload, since the date tab was highlighted when
			// the picker opened.
			resetTabs();
        	loadPunchRecords(strScheduleStart);
			
			datePicker.dismissPicker();
		}
	};


	// Highlights the left tab, dims the right one and opens the people panel.
	private void selectPeopleTab(){
		groupRight.setBackground(getResources().getDrawable(
				R.drawable.commom_right_unselected_shape));
		groupTimeText
				.setTextColor(getResources().getColor(R.color.commom_textcolor));

		//选中状态的
		groupLeft.setBackground(getResources().getDrawable(
				R.drawable.commom_left_selected_shape));
		groupPeopleText.setTextColor(getResources().getColor(R.color.white));

		groupPeopleSelect.setVisibility(View.VISIBLE);
		groupTimeSelect.setVisibility(View.GONE);
	}

	// Highlights the right tab and hides both panels; onClick shows the date picker right after
	// this.
	private void selectTimeTab(){
		groupRight.setBackground(getResources().getDrawable(
				R.drawable.commom_right_selected_shape));
		groupTimeText
				.setTextColor(getResources().getColor(R.color.white));

		groupLeft.setBackground(getResources().getDrawable(
				R.drawable.commom_left_unselected_shape));
		groupPeopleText.setTextColor(getResources().getColor(R.color.commom_textcolor));

		groupPeopleSelect.setVisibility(View.GONE);
		groupTimeSelect.setVisibility(View.GONE);
	}


	// Returns both tabs to the unselected look and hides both panels.
	private void resetTabs() {
		groupRight.setBackground(getResources().getDrawable(
				R.drawable.commom_right_unselected_shape));
		groupTimeText
				.setTextColor(getResources().getColor(R.color.commom_textcolor));

		//取消勾选
		groupLeft.setBackground(getResources().getDrawable(
				R.drawable.commom_left_unselected_shape));
		groupPeopleText.setTextColor(getResources().getColor(R.color.commom_textcolor));

		groupPeopleSelect.setVisibility(View.GONE);
		groupTimeSelect.setVisibility(View.GONE);
	}

	// Called by ListDataAdapter for each row. It reuses a tagged PunchItemViewHolder when
	// convertView is given, then sets every part of the row from entity, because a recycled row
	// still shows the previous entity's state.
	@Override
	public View renderItem(int position, View convertView, ViewGroup arg2,PunchEntity entity) {
		PunchItemViewHolder holder;

		if (convertView==null) {
			holder=new PunchItemViewHolder();
			convertView=inflater.inflate(R.layout.outingcheck_group_item, null);

			holder.headerLayout=(RelativeLayout) convertView.findViewById(R.id.rl_group_item_header);
			holder.userNameText=(TextView) convertView.findViewById(R.id.tv_group_item_name);
			holder.dateText=(TextView) convertView.findViewById(R.id.tv_group_item_time);
			holder.headerDivider=convertView.findViewById(R.id.divider_group_item_header);

			holder.onLayout=(LinearLayout) convertView.findViewById(R.id.ll_group_item_on);
			holder.onIcon=(ImageView) convertView.findViewById(R.id.img_group_item_on);
			holder.onStatus=(TextView) convertView.findViewById(R.id.tv_group_item_on_status);
			holder.onTime=(TextView) convertView.findViewById(R.id.tv_group_item_on_time);
			holder.onState=(TextView) convertView.findViewById(R.id.tv_group_item_on_state);
			holder.onLocationIcon=(ImageView) convertView.findViewById(R.id.img_group_item_on_location);
			holder.onAddress=(TextView) convertView.findViewById(R.id.tv_group_item_on_address);
			holder.onDivider=convertView.findViewById(R.id.divider_group_item_on);

			holder.offLayout=(LinearLayout) convertView.findViewById(R.id.ll_group_item_off);
			holder.offIcon=(ImageView) convertView.findViewById(R.id.img_group_item_off);
			holder.offStatus=(TextView) convertView.findViewById(R.id.tv_group_item_off_status);
			holder.offTime=(TextView) convertView.findViewById(R.id.tv_group_item_off_time);
			holder.offState=(TextView) convertView.findViewById(R.id.tv_group_item_off_state);
			holder.offLocationIcon=(ImageView) convertView.findViewById(R.id.img_group_item_off_location);
			holder.offAddress=(TextView) convertView.findViewById(R.id.tv_group_item_off_address);
			holder.offDivider=convertView.findViewById(R.id.divider_group_item_off);

			holder.morePunchsLayout=(LinearLayout) convertView.findViewById(R.id.ll_more_punchs);

			holder.historyLayout=(LinearLayout) convertView.findViewById(R.id.ll_history_records);
			holder.historyText=(TextView) convertView.findViewById(R.id.tv_history_records);
			holder.historyDivider=convertView.findViewById(R.id.divider_history_records);

			holder.recordContainer=(LinearLayout) convertView.findViewById(R.id.ll_record_container);
			holder.recordDivider=convertView.findViewById(R.id.divider_record_container);
			convertView.setTag(holder);
		}else {
			holder=(PunchItemViewHolder)convertView.getTag();
		}

		try {
			// The formats are built on each call. sdf parses the API timestamps, sdfDate shows the
			// header as MM月dd日, and sdfTime shows punch times as HH:mm.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//日期转换
			SimpleDateFormat sdfDate=new SimpleDateFormat("MM月dd日");//日期转换
			SimpleDateFormat sdfTime=new SimpleDateFormat("HH:mm");//日期转换

			if(entity!=null){
				holder.headerLayout.setVisibility(View.VISIBLE);
				holder.headerDivider.setVisibility(View.VISIBLE);
				final String name=entity.getUserName();
				holder.userNameText.setText(name);
				holder.userNameText.setVisibility(View.VISIBLE);

				// A scheduleDate that does not match sdf throws ParseException, which skips the
				// rest of the binding; the row is then returned as bound so far.
				Date date=sdf.parse(entity.getScheduleDate());
				holder.dateText.setText(sdfDate.format(date));
				holder.dateText.setVisibility(View.VISIBLE);

				// The header and all dividers are hidden when the entity has neither periods nor
				// punchs.
				if ((entity.getPeriods() == null
						|| (entity.getPeriods() != null && entity.getPeriods().size() < 1))
						&& (entity.getPunchs() == null
						|| (entity.getPunchs() != null && entity.getPunchs().size() < 1))
						){
					//当上下班打卡和签到记录均为0时，取消显示标题和姓名
					holder.headerLayout.setVisibility(View.GONE);
					holder.userNameText.setVisibility(View.GONE);
					holder.headerDivider.setVisibility(View.GONE);

					holder.offDivider.setVisibility(View.GONE);
					holder.onDivider.setVisibility(View.GONE);
					holder.historyDivider.setVisibility(View.GONE);
					holder.recordDivider.setVisibility(View.GONE);
				}
			}else{
				holder.headerLayout.setVisibility(View.GONE);
				holder.userNameText.setVisibility(View.GONE);
				holder.headerDivider.setVisibility(View.GONE);

				holder.offDivider.setVisibility(View.GONE);
				holder.onDivider.setVisibility(View.GONE);
				holder.historyDivider.setVisibility(View.GONE);
				holder.recordDivider.setVisibility(View.GONE);
			}

			//当只有一个periods时
			holder.morePunchsLayout.removeAllViews();
			holder.onAddress.setOnClickListener(null);
			holder.offAddress.setOnClickListener(null);
			// There are three layouts: exactly one period fills the built-in on and off rows, more
			// than one inflates a sub-layout per period into morePunchsLayout, and none hides both
			// rows.
			if(entity!=null
					&&entity.getPeriods()!=null
					&&entity.getPeriods().size()==1){
				final PunchPeriods period=entity.getPeriods().get(0);

				if(period!=null
						&&period.getPunchIn()!=null){
					holder.onLayout.setVisibility(View.VISIBLE);
					holder.onDivider.setVisibility(View.VISIBLE);

					// isPaintRed selects the check_error icon and red text; otherwise the row uses
					// check_normal with black text.
					if (period.getPunchIn().isPaintRed()) {
						holder.onIcon.setBackgroundResource(R.drawable.check_error);

						// The state label stays blank when modifiedLabel is 0, or when it is -1
						// and punchLabel is 0. Any other pair shows getPunchLabelText: for example
						// modifiedLabel -1 with punchLabel 2 shows the text.
						if((period.getPunchIn().getModifiedLabel()==-1
								&&period.getPunchIn().getPunchLabel()==0)
								||period.getPunchIn().getModifiedLabel()==0){
							holder.onState.setText("");
						}else{
							holder.onState.setText(period.getPunchIn().getPunchLabelText());
						}
						holder.onState.setTextColor(getResources().getColor(R.color.red));
						holder.onTime.setTextColor(getResources().getColor(R.color.red));

						holder.onTime.setText(period.getPunchIn().getPaintText());

						// Tapping a non-empty address shows it in a toast. An empty address gets
						// no listener, because the listener was cleared above.
						if (period.getPunchIn().getLAddress() != null && !"".equals(period.getPunchIn().getLAddress())) {
							holder.onAddress.setText(period.getPunchIn().getLAddress());
							holder.onAddress.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Toast.makeText(OutingCheckActivity_Group.this,
											period.getPunchIn().getLAddress(), Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							holder.onAddress.setText("");
						}
					} else {
						//上班打卡
						holder.onIcon.setBackgroundResource(R.drawable.check_normal);

						if((period.getPunchIn().getModifiedLabel()==-1
								&&period.getPunchIn().getPunchLabel()==0)
								||period.getPunchIn().getModifiedLabel()==0){
							holder.onState.setText("");
						}else{
							holder.onState.setText(period.getPunchIn().getPunchLabelText());
						}
						holder.onTime.setText(period.getPunchIn().getPaintText());
						holder.onState.setTextColor(getResources().getColor(R.color.black));
						holder.onTime.setTextColor(getResources().getColor(R.color.black));

						if (period.getPunchIn().getLAddress() != null && !"".equals(period.getPunchIn().getLAddress())) {
							holder.onAddress.setText(period.getPunchIn().getLAddress());
							holder.onAddress.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Toast.makeText(OutingCheckActivity_Group.this,
											period.getPunchIn().getLAddress(), Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							holder.onAddress.setText("");
						}
					}
				}else{
					holder.onLayout.setVisibility(View.GONE);
					holder.onDivider.setVisibility(View.GONE);
				}

				// The off row follows the same rules as the on row, using punchOut.
				if (period != null && period.getPunchOut() != null) {//判断有无该打卡时间
					holder.offLayout.setVisibility(View.VISIBLE);
					holder.offDivider.setVisibility(View.VISIBLE);

					if (period.getPunchOut().isPaintRed()) {
						//下班打卡
						holder.offIcon.setBackgroundResource(R.drawable.check_error);
						if((period.getPunchOut().getModifiedLabel()==-1
								&&period.getPunchOut().getPunchLabel()==0)
								||period.getPunchOut().getModifiedLabel()==0){
							holder.offState.setText("");
						}else{
							holder.offState.setText(period.getPunchOut().getPunchLabelText());
						}

						holder.offState.setTextColor(getResources().getColor(R.color.red));
						holder.offTime.setTextColor(getResources().getColor(R.color.red));

						holder.offTime.setText(period.getPunchOut().getPaintText());

						if (period.getPunchOut().getLAddress() != null && !"".equals(period.getPunchOut().getLAddress())) {
							holder.offAddress.setText(period.getPunchOut().getLAddress());
							holder.offAddress.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Toast.makeText(OutingCheckActivity_Group.this,
											period.getPunchOut().getLAddress(), Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							holder.offAddress.setText("");
						}
					} else {
						//下班打卡
						holder.offIcon.setBackgroundResource(R.drawable.check_normal);
						if((period.getPunchOut().getModifiedLabel()==-1
								&&period.getPunchOut().getPunchLabel()==0)
								||period.getPunchOut().getModifiedLabel()==0){
							holder.offState.setText("");
						}else{
							holder.offState.setText(period.getPunchOut().getPunchLabelText());
						}
						holder.offTime.setText(period.getPunchOut().getPaintText());

						holder.offState.setTextColor(getResources().getColor(R.color.black));
						holder.offTime.setTextColor(getResources().getColor(R.color.black));

						if (period.getPunchOut().getLAddress() != null && !"".equals(period.getPunchOut().getLAddress())) {
							holder.offAddress.setText(period.getPunchOut().getLAddress());
							holder.offAddress.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Toast.makeText(OutingCheckActivity_Group.this,
											period.getPunchOut().getLAddress(), Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							holder.offAddress.setText("");
						}
					}
				} else {
					holder.offLayout.setVisibility(View.GONE);
					holder.offDivider.setVisibility(View.GONE);
				}

				// && binds tighter than ||, so this holds when the period has exactly one of
				// punchIn and punchOut. In that case the on divider is hidden and the off divider
				// shown.
				if (period!=null&&period.getPunchOut()!=null
						&&period.getPunchIn()==null
						||
						period!=null&&period.getPunchOut()==null
						&&period.getPunchIn()!=null) {
					//上下班只有一个有打卡时间
					holder.onDivider.setVisibility(View.GONE);
					holder.offDivider.setVisibility(View.VISIBLE);
				}
			}else if(entity.getPeriods()!=null
					&&entity.getPeriods().size()>1){
				//当有多个periods时的处理
				holder.onLayout.setVisibility(View.GONE);
				holder.onDivider.setVisibility(View.GONE);
				holder.offLayout.setVisibility(View.GONE);
				holder.offDivider.setVisibility(View.GONE);

				holder.morePunchsLayout.removeAllViews();

				for (int j = 0; j < entity.getPeriods().size(); j++) {
					final PunchPeriods period=entity.getPeriods().get(j);

					View v= LayoutInflater.from(OutingCheckActivity_Group.this).inflate(R.layout.outingcheck_group_item_item, null);

					PeriodViewHolder periodViewHolder=new PeriodViewHolder();

					periodViewHolder.onLayout=(LinearLayout) v.findViewById(R.id.ll_group_item_item_on);
					periodViewHolder.onIcon=(ImageView) v.findViewById(R.id.img_group_item_item_on);
					periodViewHolder.onStatus=(TextView) v.findViewById(R.id.tv_group_item_item_on_status);
					periodViewHolder.onState=(TextView) v.findViewById(R.id.tv_group_item_item_on_state);
					periodViewHolder.onTime=(TextView) v.findViewById(R.id.tv_group_item_item_on_time);
					periodViewHolder.onLocationIcon=(ImageView) v.findViewById(R.id.img_group_item_item_on_location);
					periodViewHolder.onAddress=(TextView) v.findViewById(R.id.tv_group_item_item_on_address);
					periodViewHolder.onDivider=v.findViewById(R.id.divider_group_item_item_on);

					periodViewHolder.offLayout=(LinearLayout) v.findViewById(R.id.ll_group_item_item_off);
					periodViewHolder.offIcon=(ImageView) v.findViewById(R.id.img_group_item_item_off);
					periodViewHolder.offStatus=(TextView) v.findViewById(R.id.tv_group_item_item_off_status);
					periodViewHolder.offState=(TextView) v.findViewById(R.id.tv_group_item_item_off_state);
					periodViewHolder.offTime=(TextView) v.findViewById(R.id.tv_group_item_item_off_time);
					periodViewHolder.offLocationIcon=(ImageView) v.findViewById(R.id.img_group_item_item_off_location);
					periodViewHolder.offAddress=(TextView) v.findViewById(R.id.tv_group_item_item_off_address);
					periodViewHolder.offDivider=v.findViewById(R.id.divider_group_item_item_off);

					// Same rules as the single-period rows: a missing side is hidden, isPaintRed
					// picks red or black, the label is blank under the same modifiedLabel and
					// punchLabel test, and a non-empty address gets a toast.
					if(period!=null
							&&period.getPunchIn()!=null){
						periodViewHolder.onLayout.setVisibility(View.VISIBLE);
						periodViewHolder.onDivider.setVisibility(View.VISIBLE);

						if (period.getPunchIn().isPaintRed()) {
							periodViewHolder.onIcon.setBackgroundResource(R.drawable.check_error);

							if((period.getPunchIn().getModifiedLabel()==-1
									&&period.getPunchIn().getPunchLabel()==0)
									||period.getPunchIn().getModifiedLabel()==0){
								periodViewHolder.onState.setText("");
							}else{
								periodViewHolder.onState.setText(period.getPunchIn().getPunchLabelText());
							}
							periodViewHolder.onState.setTextColor(getResources().getColor(R.color.red));
							periodViewHolder.onTime.setTextColor(getResources().getColor(R.color.red));

							periodViewHolder.onTime.setText(period.getPunchIn().getPaintText());

							if (period.getPunchIn().getLAddress() != null && !"".equals(period.getPunchIn().getLAddress())) {
								periodViewHolder.onAddress.setText(period.getPunchIn().getLAddress());
								periodViewHolder.onAddress.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Toast.makeText(OutingCheckActivity_Group.this,
												period.getPunchIn().getLAddress(), Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								periodViewHolder.onAddress.setText("");
							}
						} else {
							periodViewHolder.onIcon.setBackgroundResource(R.drawable.check_normal);
							if((period.getPunchIn().getModifiedLabel()==-1
									&&period.getPunchIn().getPunchLabel()==0)
									||period.getPunchIn().getModifiedLabel()==0){
								periodViewHolder.onState.setText("");
							}else{
								periodViewHolder.onState.setText(period.getPunchIn().getPunchLabelText());
							}
							periodViewHolder.onTime.setText(period.getPunchIn().getPaintText());

							periodViewHolder.onState.setTextColor(getResources().getColor(R.color.black));
							periodViewHolder.onTime.setTextColor(getResources().getColor(R.color.black));

							if (period.getPunchIn().getLAddress() != null && !"".equals(period.getPunchIn().getLAddress())) {
								periodViewHolder.onAddress.setText(period.getPunchIn().getLAddress());
								periodViewHolder.onAddress.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Toast.makeText(OutingCheckActivity_Group.this,
												period.getPunchIn().getLAddress(), Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								periodViewHolder.onAddress.setText("");
							}
						}
					}else{
						periodViewHolder.onLayout.setVisibility(View.GONE);
						periodViewHolder.onDivider.setVisibility(View.GONE);
					}

					if (period != null && period.getPunchOut() != null) {//判断有无该打卡时间
						periodViewHolder.offLayout.setVisibility(View.VISIBLE);
						periodViewHolder.offDivider.setVisibility(View.VISIBLE);

						if (period.getPunchOut().isPaintRed()) {
							//下班打卡
							periodViewHolder.offIcon.setBackgroundResource(R.drawable.check_error);
							if((period.getPunchOut().getModifiedLabel()==-1
									&&period.getPunchOut().getPunchLabel()==0)
									||period.getPunchOut().getModifiedLabel()==0){
								periodViewHolder.offState.setText("");
							}else{
								periodViewHolder.offState.setText(period.getPunchOut().getPunchLabelText());
							}

							periodViewHolder.offState.setTextColor(getResources().getColor(R.color.red));
							periodViewHolder.offTime.setTextColor(getResources().getColor(R.color.red));

							periodViewHolder.offTime.setText(period.getPunchOut().getPaintText());

							if (period.getPunchOut().getLAddress() != null && !"".equals(period.getPunchOut().getLAddress())) {
								periodViewHolder.offAddress.setText(period.getPunchOut().getLAddress());
								periodViewHolder.offAddress.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Toast.makeText(OutingCheckActivity_Group.this,
												period.getPunchOut().getLAddress(), Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								periodViewHolder.offAddress.setText("");
							}
						} else {
							//下班打卡
							periodViewHolder.offIcon.setBackgroundResource(R.drawable.check_normal);
							if((period.getPunchOut().getModifiedLabel()==-1
									&&period.getPunchOut().getPunchLabel()==0)
									||period.getPunchOut().getModifiedLabel()==0){
								periodViewHolder.offState.setText("");
							}else{
								periodViewHolder.offState.setText(period.getPunchOut().getPunchLabelText());
							}
							periodViewHolder.offTime.setText(period.getPunchOut().getPaintText());

							periodViewHolder.offState.setTextColor(getResources().getColor(R.color.black));
							periodViewHolder.offTime.setTextColor(getResources().getColor(R.color.black));

							if (period.getPunchOut().getLAddress() != null && !"".equals(period.getPunchOut().getLAddress())) {
								periodViewHolder.offAddress.setText(period.getPunchOut().getLAddress());
								periodViewHolder.offAddress.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Toast.makeText(OutingCheckActivity_Group.this,
												period.getPunchOut().getLAddress(), Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								periodViewHolder.offAddress.setText("");
							}
						}
					} else {
						periodViewHolder.offLayout.setVisibility(View.GONE);
						periodViewHolder.offDivider.setVisibility(View.GONE);
					}

					// Same divider rule as the single-period case: with exactly one side present,
					// the on divider is hidden and the off divider shown.
					if (period!=null&&period.getPunchOut()!=null
							&&period.getPunchIn()==null
							||
							period!=null&&period.getPunchOut()==null
							&&period.getPunchIn()!=null) {
						//上下班只有一个有打卡时间
						periodViewHolder.onDivider.setVisibility(View.GONE);
						periodViewHolder.offDivider.setVisibility(View.VISIBLE);
					}

					holder.morePunchsLayout.addView(v);
				}
			}else{
				holder.onLayout.setVisibility(View.GONE);
				holder.onDivider.setVisibility(View.GONE);
				holder.offLayout.setVisibility(View.GONE);
				holder.offDivider.setVisibility(View.GONE);
			}

			// The history section lists the entity's PunchDetail entries in order; null details
			// get no view.
			if(entity.getPunchs()!=null
					&&entity.getPunchs().size()>0){
				holder.historyLayout.setVisibility(View.VISIBLE);
				holder.historyDivider.setVisibility(View.VISIBLE);
				holder.recordContainer.setVisibility(View.VISIBLE);
				holder.recordDivider.setVisibility(View.VISIBLE);

				// Cleared before filling so a recycled row does not keep old records.
				holder.recordContainer.removeAllViews();

				final int len = entity.getPunchs().size();
				for (int k = 0; k < len; k++) {
					final PunchDetail detail = entity.getPunchs().get(k);
					if (detail != null) {
						SubPunchViewHolder subPunchViewHolder=new SubPunchViewHolder();

						View view = LayoutInflater.from(this).inflate(R.layout.outingcheck_group_item_subitem, null);
						subPunchViewHolder.onLayout=(LinearLayout)view.findViewById(R.id.ll_group_item_on);
						subPunchViewHolder.onIcon=(ImageView)view.findViewById(R.id.img_group_item_on);
						subPunchViewHolder.onTime=(TextView)view.findViewById(R.id.tv_group_item_on_time);
						subPunchViewHolder.onLocationIcon=(ImageView)view.findViewById(R.id.img_group_item_on_location);
						subPunchViewHolder.onAddress=(TextView)view.findViewById(R.id.tv_group_item_on_address);
						subPunchViewHolder.onDivider=view.findViewById(R.id.divider_group_item_on);

						subPunchViewHolder.onLayout.setVisibility(View.VISIBLE);

						// A punchTime that does not parse ends the binding through the catch
						// below, so later details are not added.
						final Date punchDate=sdf.parse(detail.getPunchTime());
						subPunchViewHolder.onTime.setText(sdfTime.format(punchDate));

						if (detail.getLAddress() != null && !"".equals(detail.getLAddress())) {
							// Fieldwork punches get the 外勤 suffix, both on the shown address and
							// in its toast.
							if(detail.isFieldwork()){
								subPunchViewHolder.onAddress.setText(detail.getLAddress()+"  外勤");
					        }else{
								subPunchViewHolder.onAddress.setText(detail.getLAddress());
					        }

							subPunchViewHolder.onAddress.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (detail.isFieldwork()) {
										Toast.makeText(OutingCheckActivity_Group.this,
												detail.getLAddress()+"  外勤", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(OutingCheckActivity_Group.this,
												detail.getLAddress(), Toast.LENGTH_SHORT).show();
									}
								}
							});
				        } else {
							subPunchViewHolder.onAddress.setText("");
				        }

						// Only the item at index len - 1 loses its divider, so the list ends
						// without a trailing line.
						if (k == len - 1) {
							subPunchViewHolder.onDivider.setVisibility(View.GONE);
						} else {
							subPunchViewHolder.onDivider.setVisibility(View.VISIBLE);
						}

						holder.recordContainer.addView(view);
					}
				}
			}else{
				holder.historyLayout.setVisibility(View.GONE);
				holder.historyDivider.setVisibility(View.GONE);
				holder.recordContainer.setVisibility(View.GONE);
				holder.recordDivider.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return convertView;
	}



	// Selects every candidate and shows every selection mark, giving the all-selected state after
	// the first render. candidatePersons must not be null here; the handler only calls this after
	// checking that.
	public void resetSelectedPersons(){
		selectedPersons.clear();
		selectedPersons.addAll(candidatePersons);
		
		for (int i = 0; i < selectedViews.size(); i++) {
			selectedViews.get(i).setVisibility(View.VISIBLE);
		}
	}
	
	// Replaces the list with records for newDate and the current selection. newDate is a
	// yyyy-MM-dd HH:mm:ss string, or null or empty for the current moment. The request runs on a
	// new thread, and the result returns through the handler.
	public void loadPunchRecords(final String newDate) {
    	 // The loading state and footer refresh are set on the calling thread before the request
    	 // starts; the 10010 case later sets footer refresh again from hasMore.
    	 listView.setLoading();
    	 listView.setEnableFooterRefresh(true);
		 new Thread(new Runnable() {
			 @Override
			 public void run() {
				 try {
					 List<String> persons = null;

					 // persons stays null when there are no candidates; otherwise it carries the
					 // selected passport IDs, even when that list is empty.
					 if (candidatePersons != null && candidatePersons.size() > 0) {
						 persons = new ArrayList<String>();

						 if (selectedPersons != null) {
							 for (PersonFullInfo p : selectedPersons) {
								 persons.add(p.getPassportID());
							 }
						 }
					 }

					 if (punchEntities == null) {
						 punchEntities = new ArrayList<PunchEntity>();
					 }

					 if (newDate != null && !"".equals(newDate)) {
						 //不为空
						 punchResult = AttendanceApi.getGroupAttendance(newDate, persons);
					 } else {
						 Date date = new Date();
						 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						 String strDate = sdf.format(date);
						 punchResult = AttendanceApi.getGroupAttendance(strDate, persons);
					 }

					 if (punchResult.isResult()) {
						 List<PunchEntity> _loaded = (List<PunchEntity>) JsonUtils.fromJson(punchResult.getEntity(),
								 new TypeToken<List<PunchEntity>>() {
								 }.getType());

						 // Here only a null parse result sets hasMore false; an empty list leaves
						 // footer refresh enabled.
						 if (_loaded == null) {
							 _loaded = new ArrayList<PunchEntity>();
							 hasMore = false;
						 } else {
							 hasMore = true;
						 }

						 final List<PunchEntity> _result = _loaded;
						 // The swap runs on the main thread: the old list is cleared, the field is
						 // pointed at the new one, and dispatchMessage runs the 10010 case at
						 // once, so refreshAdapter hands the new list to the adapter.
						 handler.post(new Runnable() {
							 @Override
							 public void run() {
								 punchEntities.clear();
								 punchEntities = _result;
								 handler.dispatchMessage(handler.obtainMessage(10010));
							 }
						 });
					 } else {
						 handler.sendEmptyMessage(10011);
					 }
				 } catch (Exception ex) {
					 ex.printStackTrace();
					 // On an exception the refresh indicator is stopped and a 加载失败! toast is shown
					 // on the main thread.
					 handler.post(new Runnable() {
						 @Override
						 public void run() {
							 listView.refreshComplete();
							 MyApplication.getInstance().showShortToast("加载失败!");
						 }
					 });
				 }
			 }
		 }).start();
    }
    
	// The first call creates the adapter with this activity as both context and row renderer and
	// attaches it. Later calls give it the current punchEntities, which may be a new list object
	// after loadPunchRecords, and notify it of the change.
	public void refreshAdapter() {
		if (adapter == null) {
			adapter = new ListDataAdapter<PunchEntity>(this,this);
			adapter.setData(punchEntities);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(punchEntities);
			listView.requestLayout();
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		int buttonId=v.getId();
		switch (buttonId) {
			case R.id.rl_return:
				//点击返回按钮
				finish();
				break;
            case R.id.rl_group_left:
                selectPeopleTab();
                break;
            case R.id.rl_group_right:
                selectTimeTab();
                // The picker opens on the last chosen date, which is today until a date is
                // confirmed.
                datePicker.setHourMinuteSecond(year, month, day);//设置初始值时间
                datePicker.showPicker();
                break;
            // Confirming the people panel reloads with the chosen date at 00:00:00, or with the
            // current moment when no date is set. When nobody is selected it shows a toast and
            // does not load.
            case R.id.group_people_select:
                resetTabs();
                //人员选择
                if (selectedPersons!=null) {
                    if (selectedPersons.size()>0) {
                    	String strScheduleStart=scheduleStartText.getText().toString();
                    	if (!"".equals(strScheduleStart)) {
                    		strScheduleStart=strScheduleStart+" 00:00:00";
						}else {
							strScheduleStart=null;
						}
                    	loadPunchRecords(strScheduleStart);
					}else {
						MyApplication.getInstance().showShortToast("没有人员被选中!");
					}
				}
                break;
            // Tapping the time panel only closes the tabs.
            case R.id.group_time_select:
                resetTabs();
                break;
            case R.id.txt_schedule_start:
            	datePicker.setHourMinuteSecond(year, month, day);//设置初始值时间
       		 	datePicker.showPicker();
              break;
            // Clearing the date only empties the text, so the next people reload uses the current
            // moment.
            case R.id.image_schedule_start_close:
            	this.scheduleStartText.setText("");
            	break;
            default:
                break;
        }
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews needs this layout set first, because it looks up every view by id.
		setContentView(R.layout.outingcheck_group);
		
		initViews();
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    @Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()) {
			
		}
		return false;
	}
}
