/*
 * Lets the user write a comment, add emoji and @-mentions, choose a visibility range, and send it.
 * onCreate parses the "inforStr" extra into an info id, a list of initial group ids and a forward
 * flag. It then builds the emoji pager and wires every button through createActionListener.
 * Mention and range choices come back through onActivityResult; request codes 2 and 6 are the same
 * numbers as ACTION_AT and ACTION_RANGE. All of this state is held in the mention pairs and
 * selected groups, which the send action reads on a background thread and passes to
 * CommunityDataHandler.addKanKan.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.FaceAdapter;
import com.weldatix.mobile.adapters.ViewListPagerAdapter;
import com.weldatix.mobile.api.CommunityDataHandler;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.GroupEntity;
import com.weldatix.mobile.entity.KankanUser;
import com.weldatix.mobile.util.EmojiTable;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommunityCommentKankan extends CommonBaseActivity {
	private RelativeLayout returnLayout;
	private RelativeLayout sendLayout;
	private String infoId;
	/**
	 * Records which bottom panel is open, either MODE_NONE or ACTION_FACE; results from other
	 * screens call toggleSoftInput only when it is MODE_NONE.
	 */
	private int panelMode;
	/** 表情界面索引值 */
	private int currentFacePage = 0;
	EditText commentInput;
	/**
	 * Holds a blank view, then one GridView per EmojiTable page, then another blank view, so pager
	 * position p shows face page p - 1.
	 */
	private ArrayList<View> pageViews;
	private ArrayList<ImageView> indicatorDots;
	private List<FaceAdapter> faceAdapters;
	TextView rangeText;
	TextView forwardNameText;

	ImageView faceToggleIcon;
	ImageView anteIcon;
	ImageView rangeIcon;
	CheckBox ascommentCheckBox;

	RelativeLayout faceButton;
	RelativeLayout anteButton;
	RelativeLayout rangeButton;

	RelativeLayout facePanel;
	ViewPager facePager;
	LinearLayout faceIndicatorContainer;

	private ArrayList<GroupEntity> selectedGroups;
	/**
	 * The group ids parsed from the intent, kept apart from selectedGroups so the range screen
	 * gets both the starting set and the current set.
	 */
	private ArrayList<String> originalSelectedIds;
	private boolean allowForward;
	private String referId;
	private String appId;

	/**
	 * Each entry is {id, name} taken from a contact-picker result; entries are compared by
	 * content, so the same person is stored once.
	 */
	private ArrayList<String[]> mentionPairs;
	private String commentText;
	
	/**
	 * The action codes double as switch labels in createActionListener, and ACTION_FACE is also
	 * stored in panelMode.
	 */
	private final int MODE_NONE = -1;
	private final int ACTION_BACK = 1;
	private final int ACTION_SEND = 2;
	private final int ACTION_FACE = 4;
	private final int ACTION_AT = 5;
	private final int ACTION_RANGE = 6;
	
	private final int TEXT_SIZE_LARGE = 16;

	/**
	 * 初始化布局
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kankan_comment);
		
		// Each collection is created here before the intent is parsed, so the loops below and the
		// later result handlers can add to them without null checks.
		this.panelMode = MODE_NONE;
		this.selectedGroups = new ArrayList<GroupEntity>();
		this.originalSelectedIds = new ArrayList<String>();
		this.mentionPairs = new ArrayList<String[]>();

		returnLayout = (RelativeLayout) findViewById(R.id.rel_community_forward_return);
		returnLayout.setOnClickListener(createActionListener(ACTION_BACK));

		sendLayout = (RelativeLayout) findViewById(R.id.rel_community_forward_send);
		sendLayout.setOnClickListener(createActionListener(ACTION_SEND));

		commentInput = (EditText) findViewById(R.id.et_kankan_comment);
		commentInput.setOnTouchListener(editTouchListener);
		commentInput.setFocusable(true);
		commentInput.setFocusableInTouchMode(true);
		commentInput.requestFocus();
		rangeText = (TextView) findViewById(R.id.tv_kankan_comment_range);
		forwardNameText = (TextView) findViewById(R.id.text_community_forward_name);

		faceToggleIcon = (ImageView) findViewById(R.id.iv_kankan_comment_oper_biaoqing);
		faceButton = (RelativeLayout) findViewById(R.id.rlyt_kankan_comment_oper_biaoqing);
		faceButton.setOnClickListener(createActionListener(ACTION_FACE));

		anteIcon = (ImageView) findViewById(R.id.iv_kankan_comment_oper_ante);
		anteButton = (RelativeLayout) findViewById(R.id.rlyt_kankan_comment_oper_ante);
		anteButton.setOnClickListener(createActionListener(ACTION_AT));

		rangeIcon = (ImageView) findViewById(R.id.iv_kankan_comment_oper_range);
		rangeButton = (RelativeLayout) findViewById(R.id.rlyt_kankan_comment_oper_range);
		ascommentCheckBox = (CheckBox) findViewById(R.id.cb_kankan_comment_ascomment);
		ascommentCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// INVISIBLE rather than GONE keeps the range button's space in the layout
						// while the box is unchecked.
						if (isChecked) {
							rangeButton.setVisibility(View.VISIBLE);
						} else {
							rangeButton.setVisibility(View.INVISIBLE);
						}
					}
				});

		facePanel = (RelativeLayout) findViewById(R.id.rlytFacechoose);
		facePager = (ViewPager) findViewById(R.id.vpFaceContains);
		faceIndicatorContainer = (LinearLayout) findViewById(R.id.llytFaceImage);

		// Order matters: initIndicators sizes its dots from pageViews, and initFacePager reads
		// indicatorDots, so the pages must exist first.
		this.initFacePages();
		this.initIndicators();
		this.initFacePager();

		Intent intent = getIntent();
		String inforStr = intent.getStringExtra("inforStr");
		if (intent.getStringExtra("appId") != null) {
			this.appId = intent.getStringExtra("appId");
		} else {
			this.appId = "";
		}

		if (intent.getStringExtra("referID") != null) {
			this.referId = intent.getStringExtra("referID");
		} else {
			this.referId = "";
		}

		// inforStr has the form "infoId;id1,id2;true[;name]", and args[1] and args[2] must be
		// present. For "abc;g1,g2;true" this gives infoId "abc", two groups and allowForward true.
		String[] args = inforStr.split(";");
		infoId = args[0];
		
		String[] ids = args[1].split(",");

		for (String id : ids) {
			// The all-zero id is added only when isKeepAlive() is false; every other id is always
			// added. The group name comes from the team-name cache in both cases.
			if ("00000000-0000-0000-0000-000000000000".equals(id)) {
				if (!MyApplication.getInstance().isKeepAlive()) {
					String[] combineList = {id,
							MyApplication.getInstance().getTeamNameCache().get(id)};
					this.originalSelectedIds.add(combineList[0]);
					GroupEntity entity = new GroupEntity();
					entity.setGType(0);
					entity.setID(id);
					entity.setName(MyApplication.getInstance().getTeamNameCache().get(id));
					this.selectedGroups.add(entity);
				}
			} else {
				String[] combineList = {id,
						MyApplication.getInstance().getTeamNameCache().get(id)};
				this.originalSelectedIds.add(combineList[0]);
				GroupEntity entity = new GroupEntity();
				entity.setGType(0);
				entity.setID(id);
				entity.setName(MyApplication.getInstance().getTeamNameCache().get(id));
				this.selectedGroups.add(entity);
			}
		}
		this.allowForward = Boolean.parseBoolean(args[2]);
		// With two or more groups the label reads "已选N项"; with exactly one it shows that group's
		// name; with none it keeps its layout text. Both are cut by truncateByBytes to 16.
		if (selectedGroups != null && selectedGroups.size() > 1) {
			rangeText.setText(StringUtil.truncateByBytes(
					"已选" + selectedGroups.size() + "项", TEXT_SIZE_LARGE));
		} else if (selectedGroups != null && selectedGroups.size() == 1) {
			GroupEntity entity = selectedGroups.get(0);
			rangeText.setText(StringUtil.truncateByBytes(
					entity.getName(), TEXT_SIZE_LARGE));
		}
		
		// If the single starting id maps to a cached user whose entity type is 4, the range button
		// gets no listener and cannot be clicked. Otherwise it opens the range picker.
		if(originalSelectedIds != null && originalSelectedIds.size() ==1 ){
			String userId = originalSelectedIds.get(0);
			KankanUser user =   MyApplication.getInstance().getKankanUserCache().get(userId);
			if(user != null && user.getEntityType() == 4){
				rangeButton.setClickable(false);
			}else{
				rangeButton.setOnClickListener(createActionListener(ACTION_RANGE));
			}
		}else{
			rangeButton.setOnClickListener(createActionListener(ACTION_RANGE));
		}
		

		// The fourth field is optional, so the forward name is set only when it exists.
		if (args.length> 3) {
			forwardNameText.setText(args[3]);
		}

		this.toggleSoftInput();
	}

	private OnTouchListener editTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_UP is handled, so one tap closes the face panel once. Returning false
			// lets the EditText still process the touch and place its cursor.
			if (MotionEvent.ACTION_UP == event.getAction()) {
				panelMode = MODE_NONE;
				facePanel.setVisibility(View.GONE);
				faceToggleIcon
				.setImageResource(R.drawable.btn_image_community_face);
				toggleSoftInput();
			}
			return false;
		}
	};

	private void initFacePages() {
		pageViews = new ArrayList<View>();

		// A blank page at each end lets onPageSelected detect an over-swipe and bounce back to the
		// nearest real emoji page.
		View nullView1 = new View(this.appContext);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < EmojiTable.getPageCount(); i++) {
			GridView view = new GridView(this.appContext);
			FaceAdapter adapter = new FaceAdapter(this, EmojiTable.getPage(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);

			view.setOnItemClickListener(faceItemClickListener);
			// Eight columns per row.
			view.setNumColumns(8);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}

		// 左右预留一个空页
		View nullView2 = new View(this.appContext);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	private OnItemClickListener faceItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Grid cell 23 deletes the character before the cursor instead of inserting an emoji;
			// any other cell inserts the string its adapter returns.
			if (position == 23) {
				deleteBeforeCursor();
			} else {
				// currentFacePage is kept in step by onPageSelected, so it indexes faceAdapters
				// directly.
				FaceAdapter adapter = faceAdapters.get(currentFacePage);
				insertText((String) adapter.getItem(position));
			}
		}
	};

	private void initIndicators() {
		indicatorDots = new ArrayList<ImageView>();
		// One dot is made per pager page, blanks included, so dot indices match pager positions.
		// The two end dots are hidden, and dot 1 starts lit because the pager opens on position 1.
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(this.appContext);
			imageView.setBackgroundResource(R.drawable.off_butten);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			faceIndicatorContainer.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.on_butten);
			}
			indicatorDots.add(imageView);
		}
	}

	private void initFacePager() {
		facePager.setAdapter(new ViewListPagerAdapter(this.pageViews));
		// Position 1 is the first real emoji page, which is face page 0.
		facePager.setCurrentItem(1);
		currentFacePage = 0;
		facePager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Pager position p maps to faceAdapters index p - 1. If a blank end page is
				// reached, setCurrentItem moves back and this method runs again with the corrected
				// position. Example with 3 emoji pages: positions run 0 to 4, and landing on 4
				// jumps to 3, leaving currentFacePage at 2.
				currentFacePage = position - 1;
				setIndicatorSelected(position);
				if (position == indicatorDots.size() - 1 || position == 0) {
					if (position == 0) {
						facePager.setCurrentItem(position + 1);
						indicatorDots.get(1).setBackgroundResource(R.drawable.on_butten);
					} else {
						facePager.setCurrentItem(position - 1);
						indicatorDots.get(position - 1).setBackgroundResource(R.drawable.on_butten);
					}
				}
			}
		});
	}

	// 表情页切换时，底部小圆点处理
	public void setIndicatorSelected(int index) {
		// Starts at 1 because dot 0 belongs to the hidden leading blank page; the trailing blank
		// dot is covered but stays hidden.
		for (int i = 1; i < indicatorDots.size(); i++) {
			if (index == i) {
				indicatorDots.get(i).setBackgroundResource(R.drawable.on_butten);
				continue;
			}
			indicatorDots.get(i).setBackgroundResource(R.drawable.off_butten);
		}
	}
	
	/**
	 *  文本插入。
	 * 将字符串插入至当前光标处
	 * @param str 字符串
	 */
	private void insertText(String str) {
		// The text is inserted at the selection start, but the cursor is then moved to the end of
		// all the text. For example, "ab" with the cursor at 1 plus "X" gives "aXb" with the
		// cursor at 3.
		int cursor = commentInput.getSelectionStart();
		StringBuilder strBuilder = new StringBuilder(commentInput.getText());
		strBuilder.insert(cursor, str);
		
		commentInput.setText(strBuilder);
		commentInput.setSelection(strBuilder.length());
	}
	
	private void deleteBeforeCursor() {
		int cursor = commentInput.getSelectionStart();
		StringBuilder strBuilder = new StringBuilder(commentInput.getText());
		// Removes one UTF-16 char before the cursor. At cursor 0 nothing is removed, but the text
		// is still reset and the cursor moved to the end.
		if(cursor > 0){
			strBuilder.delete(cursor - 1, cursor);
		}
		commentInput.setText(strBuilder);
		commentInput.setSelection(strBuilder.length());
	}
	
	/**
	 * Returns a listener bound to one action code, so each button shares this switch instead of
	 * having its own anonymous class.
	 */
	private OnClickListener createActionListener(final int action) {
		return new OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (action) {
				case ACTION_BACK:
					hideSoftInput();
					finish();
					break;
				case ACTION_SEND:
					// The send work runs off the UI thread. hideSoftInput below runs at once and
					// does not wait for the result, and finish is called only when addKanKan
					// reports success.
					new Thread(new Runnable() {
						@Override
						public void run() {
							commentText = commentInput.getText().toString();
							
							boolean ascomment = ascommentCheckBox.isChecked();
							// Sending as a comment needs at least one range group. Text of 500
							// characters or more is rejected, so 499 passes and 500 fails. Each
							// rejection shows a toast and stops the send.
							if (ascomment && (selectedGroups == null || selectedGroups.size() <= 0)) {
								MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext,R.string.community_please_select_range));
							}else  if(!StringUtil.isBlank(commentText) && commentText.length() >= 500){
								MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext,R.string.community_content_outrange));
							}
							else{
								boolean success = CommunityDataHandler.addKanKan(
										MyApplication.getInstance().getSessionAccount(),MyApplication.getInstance().getPassport(), 
										commentText, infoId, allowForward,
										ascomment, mentionPairs,
										selectedGroups, referId,appId,"kankanComment");
								if(success){
									MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext,R.string.community_add_queque_success));
									finish();
								}else{
									MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext,R.string.community_send_fail));
								}
								
							}

						}
					}).start();
					hideSoftInput();
					break;
				case ACTION_FACE:
					// Opening the face panel hides the keyboard and swaps the icon to the keyboard
					// image; pressing again closes the panel, restores the face icon and calls
					// toggleSoftInput.
					if (panelMode != ACTION_FACE) {// 弹出表情
						hideSoftInput();
						panelMode = ACTION_FACE;

						facePanel.setVisibility(View.VISIBLE);
						faceToggleIcon
								.setImageResource(R.drawable.btn_image_community_jianpan);

					} else {// 收起表情
						panelMode = MODE_NONE;

						facePanel.setVisibility(View.GONE);

						faceToggleIcon
								.setImageResource(R.drawable.btn_image_community_face);
						toggleSoftInput();
					}
					break;
				case ACTION_AT:
					Intent atIntent = new Intent(CommunityCommentKankan.this,ContactListCheckable.class);
					atIntent.putExtra("1", 2);
					atIntent.putExtra("2", false);
					// Request code 2 is matched by the first case in onActivityResult.
					startActivityForResult(atIntent, 2);
					break;
				case ACTION_RANGE:
					Intent intent = new Intent(CommunityCommentKankan.this,SelectCommunityScopeActivity.class);
					ArrayList<String> resultList = new ArrayList<String>();
					// The picker receives the current group ids plus the original ones, and
					// request code 6 routes its answer to the range case below.
					for (GroupEntity entity : selectedGroups) {
						resultList.add(entity.getID());
					}
					intent.putStringArrayListExtra("selected", resultList);
					intent.putStringArrayListExtra("originalSelected", originalSelectedIds);
					intent.putExtra("from", "forward");
					startActivityForResult(intent, 6);
					break;
				}
			}
		};
	}
	
	/**
	 * 回调获得数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				String result = "";
				// Each result string is split on ';', and fields 0 and 2 form the pair; at least
				// three fields are needed. For example, "u1;x;Tom" gives pair {u1, Tom} and adds
				// "@Tom " to the text.
				ArrayList<String> resultList = data.getExtras().getStringArrayList("result");
				if(resultList != null){
					for(String str :resultList){
						String[] pair = new String[]{str.split(";")[0],str.split(";")[2]};
						result += ("@"+pair[1] + " ");
						// 数组按内容比较，避免重复添加
						boolean known = false;
						for (String[] existing : mentionPairs) {
							// String[] equality is by identity, so Arrays.equals is needed to find
							// an existing pair. A duplicate is not stored again, but its "@name "
							// text is still inserted.
							if (Arrays.equals(existing, pair)) {
								known = true;
								break;
							}
						}
						if(!known){
							mentionPairs.add(pair);
						}
					}
				}
				insertText(result);
			}
			// The keyboard is brought back only when no face panel is open, and this also runs
			// when the pick was cancelled.
			if (panelMode == MODE_NONE) {
				toggleSoftInput();
			}
			break;
		case 6:
			if (resultCode == Activity.RESULT_OK) {
				// The returned list replaces the current selection completely, not merged with it.
				ArrayList<GroupEntity> list = (ArrayList<GroupEntity>) data
						.getSerializableExtra("result");
				String rangeStr = "";

				selectedGroups.clear();
				for (GroupEntity group : list) {
					selectedGroups.add(group);
					// Names are joined with "、", and the trailing separator is removed just below;
					// for {A, B} this gives "A、B".
					rangeStr += (group.getName() + "、");
				}
				if (rangeStr.length() > 0) {
					rangeStr = rangeStr.substring(0, rangeStr.length() - 1);
				} else {
					rangeStr = appContext.getResources().getText(R.string.kankan_range).toString();
				}
				// A non-empty selection always shows "已选N项", so the joined names appear only in
				// the empty case, which falls back to the kankan_range string. Both are cut by
				// truncateByBytes to 12.
				if (selectedGroups != null && selectedGroups.size() > 0) {
					String tv = "已选" + selectedGroups.size() + "项";
					rangeText.setText(StringUtil.truncateByBytes(tv, 12));
				} else {
					rangeText.setText(StringUtil.truncateByBytes(rangeStr, 12));
				}
			}
			if (panelMode == MODE_NONE) {
				toggleSoftInput();
			}
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, not auto-repeats; it is consumed after the
		// keyboard is hidden and the screen finished.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			this.hideSoftInput();
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The page label must match the one in onResume so MobclickAgent pairs the start and end
		// of each visit.
		MobclickAgent.onPageEnd("评论"); 
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("评论"); 
		MobclickAgent.onResume(this);
	}
}
