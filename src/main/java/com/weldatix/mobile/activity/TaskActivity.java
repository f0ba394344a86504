/*
 * Shows the signed-in user's task list in four modes: a to-do list, created tasks, joined tasks,
 * and mode 4. It also offers filter drawers, a sort chooser and a picker for people who share
 * tasks. Filter clicks write the filter fields and restart the list. loadTasks then fetches one
 * page on a worker thread, and messageHandler applies the results on the UI thread. Paging keeps a
 * sentinel item with the ID NEXT_PAGE_ID at the end of tasks while more pages may exist. The
 * people picker is filled by loadSharePersons and addPersonRows, and avatar taps go to the
 * handler.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.TaskApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.mobile.entity.ShareMePersonsEntity;
import com.weldatix.mobile.entity.TaskEntiy;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.util.AnimationHelper;
import com.weldatix.mobile.util.Callback;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Two interfaces connect this activity to the list. As an ItemViewProvider, the ListDataAdapter
 * built in initViews calls renderItem for every row. As a Callback, the activity itself is passed
 * to taskList as its loading-more listener, so onFinished is the load-more entry point. Worker
 * threads started by loadTasks and loadSharePersons write tasks, taskResult, lastPageReached and
 * sharePersons. They hand each result to the UI thread by posting to messageHandler and never
 * touch the adapter directly.
 */
public class TaskActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<TaskEntiy>, Callback {
	// 组件
	private RelativeLayout roleContentLayout;
	/**
	 * The four option layouts (role, stage, deadline, sort) each get a click listener in
	 * initViews. That listener closes its own drawer with a fade and slide-up and resets its tab's
	 * colors. It does not reload the list; only a choice made inside optionListener restarts
	 * loading.
	 */
	private RelativeLayout roleOptionLayout;
	private RelativeLayout stageOptionLayout;
	private RelativeLayout deadlineOptionLayout;
	private RelativeLayout sortOptionLayout;
	/**
	 * stageStatusLayout, roleSearchLayout and personSearchLayout are the matching close targets
	 * for the stage-status content, the join role-type content and the person picker. Of these,
	 * only personSearchLayout's handler applies a choice and refreshes the list.
	 */
	private RelativeLayout stageStatusLayout;
	private RelativeLayout roleSearchLayout;
	private RelativeLayout personSearchLayout;

	/**
	 * personSelectLayout is the picker's backdrop and personSelectItemLayout is the panel that
	 * slides in over it. Both are shown by the person tab's touch handler and hidden by
	 * personSearchLayout or by collapseFilters.
	 */
	private RelativeLayout personSelectLayout;
	private RelativeLayout personSelectItemLayout;
	/**
	 * These tab labels echo the current choices. typeText shows the role choice, statusText the
	 * stage-item choice, timeText the deadline, sortText the sort field, stageText the join-list
	 * stage, roleText the join role type, stageStatusText the create-list stage, and personText
	 * the person tab. Each opener turns its own label white and the others back to
	 * commom_textcolor.
	 */
	private TextView typeText, statusText, timeText, sortText, stageText;
	private TextView roleText, stageStatusText, personText;

	/**
	 * The deadline rows and check icons are mutually exclusive. optionListener shows exactly one
	 * of timeAllIcon..timeThisMonthIcon to match the value it writes into the deadline field of
	 * the current mode.
	 */
	private RelativeLayout deadlineItem3Layout, deadlineItem4Layout, deadlineItem5Layout;
	private ImageView timeAllIcon, timeEndedIcon, timeThisWeekIcon, timeNextWeekIcon, timeThisMonthIcon;

	/**
	 * Sort rows map onto sortType as follows: sortItem1Layout gives 0, sortItem2Layout 1,
	 * sortItem5Layout 2, sortItem6Layout 3, sortItem3Layout 4 and sortItem4Layout 5. Only the icon
	 * for the chosen row stays visible.
	 */
	private RelativeLayout sortItem3Layout, sortItem4Layout, sortItem2Layout, sortItem1Layout, sortItem6Layout, sortItem5Layout;
	private ImageView sortUpdateDescIcon, sortUpdateAscIcon, sortDueAscIcon, sortDueDescIcon, sortCreateDescIcon, sortCreateAscIcon;

	/**
	 * These rows set roleTypeFilter: taskOnlyJoinLayout sets 1, roleSubtaskLayout sets 2 and
	 * roleAllLayout sets -1. roleAllIcon is the one shown at startup, which matches the initial
	 * -1.
	 */
	private RelativeLayout taskOnlyJoinLayout, roleSubtaskLayout, roleAllLayout;
	private ImageView taskOnlyJoinIcon, roleSubtaskIcon, roleAllIcon;
	/**
	 * These role rows write roleFilter: roleItem1Layout sets 1, roleItem2Layout 2, roleItem5Layout
	 * 3 and roleItem6Layout -1. The matching icon among roleReviewIcon, roleOwnerIcon,
	 * roleTodoIcon and roleApproveIcon is shown and the rest hidden.
	 */
	private RelativeLayout roleItem1Layout, roleItem2Layout, roleItem5Layout, roleItem6Layout;
	private ImageView roleReviewIcon, roleOwnerIcon, roleTodoIcon, roleApproveIcon;

	/**
	 * Stage items 1 to 8 write 0 to 7 into roleFilter and set statusText. Items 5, 6 and 8 are
	 * shown or hidden by messageHandler according to the mode, so the rows on offer depend on
	 * which list is open.
	 */
	private RelativeLayout stageItem1Layout, stageItem2Layout, stageItem3Layout, stageItem4Layout;
	private RelativeLayout stageItem5Layout, stageItem6Layout, stageItem7Layout, stageItem8Layout;
	private ImageView statusAllIcon, statusTodoIcon, statusDoneIcon, statusPendingIcon;
	private ImageView statusFinishedIcon, statusArchivedIcon, statusOverdueIcon, statusStoppedIcon;

	private RelativeLayout deadlineItem1Layout, deadlineItem2Layout;

	/**
	 * layoutInflater2 is assigned in initViews and used by renderItem to inflate task rows. It is
	 * set before the adapter is attached, so rows can be drawn as soon as data arrives.
	 */
	LayoutInflater layoutInflater2;

	/**
	 * nextPageLayout and taskItemLayout are reassigned on every renderItem call. They point at the
	 * views of whichever row was drawn last, not at any fixed view.
	 */
	private RelativeLayout nextPageLayout;

	/**
	 * These four rows serve both the create and join lists. optionListener writes
	 * createStatusFilter in MODE_CREATE and joinStatusFilter in MODE_JOIN. In other modes a tap
	 * only moves the check icon.
	 */
	private RelativeLayout stageAllLayout, stageDoingLayout, stageReviewLayout, stageClosedLayout;
	private ImageView stageAllIcon, stageDoingIcon, stageReviewIcon, stageClosedIcon;

	/**
	 * filterArrowIcon flips between pull-down and pull-up drawables as the mode chooser opens and
	 * closes. refreshArrowIcon shows sort direction as an up or down arrow.
	 */
	private ImageView filterArrowIcon;
	private ImageView refreshArrowIcon;
	private TextView titleText;

	/**
	 * threeSelectLayout and selectLayout together form the mode chooser. Tapping either closes it.
	 * personRowsLayout receives one inflated row per five people from addPersonRows.
	 */
	private LinearLayout titleLayout, threeSelectLayout, selectLayout;
	private LinearLayout personRowsLayout;
	private LinearLayout myDaibanLayout, myCreateLayout, myJoinLayout, myYbanLayout;

	private RelativeLayout backLayout;
	/**
	 * personSelectButtonLayout is the person tab. It reacts to a touch-down, not a click, and
	 * opens the picker only while personExpanded is false.
	 */
	private RelativeLayout personSelectButtonLayout;
	/**
	 * taskList is nulled in onDestroy. Because of that, several handler branches check it for null
	 * before use, since messages posted by a worker thread may arrive after the activity is gone.
	 */
	private MyListView taskList;
	private LinearLayout taskItemLayout;

	/**
	 * These inner linears are the parts that slide in from -1200 and out to -1200. Their outer
	 * drawer layouts get the alpha fade.
	 */
	private LinearLayout deadlineDrawerLinear, roleDrawerLinear, stageDrawerLinear, sortDrawerLinear;
	private LinearLayout stageStatusLinear, roleLinear;

	/**
	 * confirmButton is routed through filterListener and starts TaskNewActivity with
	 * REQUEST_TASK_NEW. On RESULT_OK, onActivityResult switches to the created list.
	 */
	private ImageButton confirmButton;
	private ListDataAdapter<TaskEntiy> taskAdapter;
	/**
	 * One FilterClickListener instance serves the arrow, title, chooser backdrop, confirm button
	 * and the four mode rows. It dispatches on view id, so any new view handed to it needs its own
	 * case.
	 */
	private FilterClickListener filterListener;

	// data

	private List<TaskEntiy> tasks;
	/**
	 * taskResult is written on the worker thread in loadTasks and read by the handler. The handler
	 * reads it in MSG_LOAD_DONE to choose between showing data and handleResultError, and passes
	 * it to handleResultError in the failure branches.
	 */
	private CommonResult<List<TaskEntiy>> taskResult;

	/**
	 * There is one ascending flag per list mode. Every tab opener and collapseFilters read them to
	 * pick the up or down arrow for refreshArrowIcon. The join flag also covers mode 4, because
	 * the checks fall through to the else branch.
	 */
	private Boolean daibanSortAsc = false;
	private Boolean createSortAsc = false;
	private Boolean joinSortAsc = false;

	/**
	 * At most one of these flags is true after any tab handler runs. Each opener sets its own flag
	 * and clears the rest. The flag blocks a second touch on an open tab from replaying its open
	 * animation.
	 */
	private boolean typeExpanded = false;
	private boolean statusExpanded = false;
	private boolean deadlineExpanded = false;
	private boolean sortExpanded = false;
	private boolean stageExpanded = false;
	private boolean roleExpanded = false;
	private boolean personExpanded = false;

	private RelativeLayout typeFilterLayout;
	private RelativeLayout statusFilterLayout;
	private RelativeLayout deadlineFilterLayout;
	private RelativeLayout sortFilterLayout;
	private RelativeLayout stageFilterLayout, roleFilterLayout;
	private RelativeLayout stage2FilterLayout;

	private RelativeLayout roleDrawerLayout;
	private RelativeLayout stageDrawerLayout;
	private RelativeLayout deadlineDrawerLayout;
	private RelativeLayout sortDrawerLayout;
	private RelativeLayout stageContentLayout;

	/**
	 * filterOpen records whether the mode chooser is visible. It is toggled by the arrow and the
	 * title and set false by every mode switch, so the next arrow tap opens the chooser again.
	 */
	boolean filterOpen = false;

	/**
	 * The mode is set only by messageHandler. Note that the MODE_YBAN message (14) stores 4 here,
	 * not 14, so currentMode never equals MODE_YBAN.
	 */
	private int currentMode = 1; // 1 待办列表 2 创立列表 3 参与列表 4 已办列表

	// 待办列表
	private int roleFilter = 0;
	/**
	 * Deadline codes: -1 means no deadline filter, and 1 to 4 are the four deadline rows in order.
	 * This field holds the code for MODE_DAIBAN; the create and join lists keep their own copies.
	 */
	private int daibanDeadlineFilter = -1; // -1 全部 1 已到期 2 本周末前 3 下周末前 4 本月底前
	/**
	 * Even values are shown with a down arrow and odd values with an up arrow. For example,
	 * sortItem4Layout stores 5 and sets common_blue_arrows_up, while sortItem3Layout stores 4 and
	 * sets common_blue_arrows_down.
	 */
	private int sortType = 0; // 排序 0/1 更新时间 2/3 创建时间 4/5 到期时间

	// 创立列表
	private String createStatusFilter = "-1"; // -1 所有阶段 1 执行中 2 待评审 3 已关闭
	/**
	 * createDeadlineFilter is reset to -1 together with createStatusFilter and createRoleType when
	 * TaskNewActivity returns RESULT_OK.
	 */
	private int createDeadlineFilter = -1;
	private int createRoleType = 1;

	// 参与列表
	private int roleTypeFilter = -1; // -1 所有类型 1 仅参与 2 子任务
	/**
	 * joinDeadlineFilter is the deadline code for every mode other than MODE_DAIBAN and
	 * MODE_CREATE. That means it also applies while currentMode is 4.
	 */
	private int joinRoleType = 1;
	private int joinDeadlineFilter = -1;
	private String joinStatusFilter = "-1"; // -1 所有阶段 1 执行中 2 待评审 3 已关闭

	/**
	 * The mode constants double as messageHandler codes. Their values must stay distinct from the
	 * MSG_* codes below, because both are matched in the same switch on msg.what.
	 */
	private final int MODE_DAIBAN = 1;
	private final int MODE_CREATE = 2;
	private final int MODE_JOIN = 3;
	private final int MODE_YBAN = 14;
	/**
	 * These request codes pair with startActivityForResult calls: the row click for
	 * REQUEST_TASK_DETAIL and the confirm button for REQUEST_TASK_NEW.
	 */
	private final int REQUEST_TASK_DETAIL = 15;
	private final int REQUEST_TASK_NEW = 16;

	/**
	 * Pages are 1-based. The refresh listener resets pageIndex to 1, and onFinished adds one
	 * before each load-more, so the first load-more asks for page 2.
	 */
	private int pageIndex = 1;
	/**
	 * A page that returns exactly PAGE_SIZE items is taken to mean more may follow, and a sentinel
	 * row is appended. Any shorter page is treated as the end.
	 */
	private final int PAGE_SIZE = 20;
	/**
	 * selectedPersonGuid starts as the user's own passport when the activity object is
	 * constructed. It changes only when the person picker closes with exactly one person selected.
	 * loadTasks sends it with every request.
	 */
	private String selectedPersonGuid = MyApplication.getInstance().getPassport();
	/**
	 * NEXT_PAGE_ID is the ID stamped on the placeholder TaskEntiy. loadTasks appends it after a
	 * full page, and renderItem and the page-2 path recognise it.
	 */
	private final String NEXT_PAGE_ID = "nextpage";

	// 消息
	private final int MSG_HIDE_FOOTER = 30;
	private final int MSG_SHOW_FOOTER = 31;
	private final int MSG_LOAD_DONE = 4;
	private final int MSG_PERSONS_LOADED = 88;
	private final int MSG_PERSON_CLICKED = 89;
	private final int MSG_LOAD_FAILED = 6;
	private final int MSG_REFRESH_FAILED = 7;
	private final int MSG_LOADING = 5;
	/**
	 * EXTRA_TASK_DETAIL is the intent extra key under which onActivityResult expects the edited
	 * TaskEntiy back from TaskDetailActivity.
	 */
	private final String EXTRA_TASK_DETAIL = "taskdetail";

	/**
	 * lastPageReached is set true when page 1 comes back short. MSG_HIDE_FOOTER reads it to decide
	 * whether to push an empty list to the adapter.
	 */
	private boolean lastPageReached = false;

	/**
	 * sharePersons is appended to on the loadSharePersons worker thread and read by addPersonRows
	 * after MSG_PERSONS_LOADED. Each call to loadSharePersons appends again; onCreate calls it
	 * once.
	 */
	private List<ShareMePersonsEntity> sharePersons = new ArrayList<ShareMePersonsEntity>();
	/**
	 * The click handler keeps selectedPersons to zero or one entry: a tap on an unselected person
	 * clears the list before adding them.
	 */
	private List<ShareMePersonsEntity> selectedPersons = new ArrayList<ShareMePersonsEntity>();
	/**
	 * selfPerson stands for the signed-in user, labelled "我" and keyed by their passport.
	 * loadSharePersons puts it at index 0 of the picker.
	 */
	private ShareMePersonsEntity selfPerson = new ShareMePersonsEntity(MyApplication.getInstance().getPassport(), "我");
	/**
	 * avatarSelectIcons collects the check icon of every occupied slot across all rows. A tap can
	 * then hide all of them before showing the tapped one.
	 */
	private List<ImageView> avatarSelectIcons = new ArrayList<ImageView>();

	/**
	 * addPersonRows lays people out five per row in personRowsLayout. Each row gets the right
	 * number of visible avatars, name labels, click handlers and one background thread that loads
	 * head images for that row's people. Null or empty input adds nothing.
	 */
	private void addPersonRows(List<ShareMePersonsEntity> persons) {
		if (persons == null || persons.size() <= 0) {
			return;
		}
		int personsCount = persons.size();
		// The row count is the ceiling of count/5. For example, 12 people give 12/5 = 2, and since
		// 12 % 5 = 2 is non-zero that becomes 3 rows.
		int rows = personsCount / 5;
		if (personsCount % 5 != 0) {
			rows++;
		}
		for (int i = 0; i < rows; i++) {
			// The row is inflated without a parent and only attached to personRowsLayout at the
			// end of the loop body, after its slots are filled.
			View personRow = LayoutInflater.from(appContext).inflate(R.layout.personnel_item, null);
			final ImageView avatar1 = (ImageView) personRow.findViewById(R.id.personnel_image1);
			final ImageView avatar2 = (ImageView) personRow.findViewById(R.id.personnel_image2);
			final ImageView avatar3 = (ImageView) personRow.findViewById(R.id.personnel_image3);
			final ImageView avatar4 = (ImageView) personRow.findViewById(R.id.personnel_image4);
			final ImageView avatar5 = (ImageView) personRow.findViewById(R.id.personnel_image5);

			// All five avatars start hidden. The switch below makes visible only the slots that
			// have a person, so a short last row shows no empty avatars.
			avatar1.setVisibility(View.GONE);
			avatar2.setVisibility(View.GONE);
			avatar3.setVisibility(View.GONE);
			avatar4.setVisibility(View.GONE);
			avatar5.setVisibility(View.GONE);

			final ImageView check1 = (ImageView) personRow.findViewById(R.id.personnel_xuanzhong_image1);
			final ImageView check2 = (ImageView) personRow.findViewById(R.id.personnel_xuanzhong_image2);
			final ImageView check3 = (ImageView) personRow.findViewById(R.id.personnel_xuanzhong_image3);
			final ImageView check4 = (ImageView) personRow.findViewById(R.id.personnel_xuanzhong_image4);
			final ImageView check5 = (ImageView) personRow.findViewById(R.id.personnel_xuanzhong_image5);

			// The first slot of the first row holds sharePersons index 0. loadSharePersons always
			// places selfPerson there, so the picker opens with the user's own check mark showing
			// even though selectedPersons is still empty.
			if (i == 0) {
				check1.setVisibility(View.VISIBLE);
			} else {
				check1.setVisibility(View.GONE);
			}

			check2.setVisibility(View.GONE);
			check3.setVisibility(View.GONE);
			check4.setVisibility(View.GONE);
			check5.setVisibility(View.GONE);

			final TextView name1 = (TextView) personRow.findViewById(R.id.personnel_name1);
			final TextView name2 = (TextView) personRow.findViewById(R.id.personnel_name2);
			final TextView name3 = (TextView) personRow.findViewById(R.id.personnel_name3);
			final TextView name4 = (TextView) personRow.findViewById(R.id.personnel_name4);
			final TextView name5 = (TextView) personRow.findViewById(R.id.personnel_name5);

			// fakeRowNum is the list index of this row's first person, and the switch is on how
			// many people remain. Tracing 12 people: row 0 has 12 left and row 1 has 7, both going
			// to default with five slots; row 2 has 12-10 = 2 and goes to case 2.
			int fakeRowNum = i * 5;
			switch (personsCount - fakeRowNum) {
			case 1: {
				// Only check icons of occupied slots join avatarSelectIcons. Hidden slots stay out
				// of it and are never touched by the selection logic.
				avatarSelectIcons.add(check1);
				avatar1.setVisibility(View.VISIBLE);
				final ShareMePersonsEntity person = persons.get(fakeRowNum);
				// In every row the head-image lookups run on a new thread, never on the handler's
				// thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The detail lookup uses the person's guid plus the session account and
						// passport. When it returns null or has no head image, the avatar is left
						// as inflated and no image call is made.
						PersonFullInfo pinfo = ContactSync.queryPersonDetail(person.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
						if(pinfo != null && pinfo.getHeadImage() != null){
							ImageManager
							.displayFullSizeImage(
									avatar1,
									pinfo.getHeadImage(),
									ImageOptions.CornerRadius.ROUND_YUANJIAO);
						}
					}
				}).start();
				name1.setText(person.getName());
				// A tap does no selection work here. It posts the slot's check icon and person as
				// a two-element array, and MSG_PERSON_CLICKED in the handler unpacks them in that
				// order.
				avatar1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = MSG_PERSON_CLICKED;
						msg.obj = new Object[] { check1, person };
						messageHandler.sendMessage(msg);
					}
				});
				break;
			}
			case 2: {
				avatarSelectIcons.add(check1);
				avatar1.setVisibility(View.VISIBLE);
				avatarSelectIcons.add(check2);
				avatar2.setVisibility(View.VISIBLE);
				final ShareMePersonsEntity person = persons.get(fakeRowNum);
				final ShareMePersonsEntity person1 = persons.get(fakeRowNum + 1);
				name1.setText(person.getName());
				name2.setText(person1.getName());
				// Within one row's thread, lookups run one after another in slot order. Slot 2's
				// image waits for slot 1's query to return, and a slow query holds up the rest of
				// that row.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						PersonFullInfo pinfo = ContactSync.queryPersonDetail(person.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
						if(pinfo != null && pinfo.getHeadImage() != null){
							ImageManager
							.displayFullSizeImage(
									avatar1,
									pinfo.getHeadImage(),
									ImageOptions.CornerRadius.ROUND_YUANJIAO);
						}
						PersonFullInfo pinfo1 = ContactSync.queryPersonDetail(person1.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
						if(pinfo1 != null && pinfo1.getHeadImage() != null){
							ImageManager
									.displayFullSizeImage(
											avatar2,
											pinfo1.getHeadImage(),
											ImageOptions.CornerRadius.ROUND_YUANJIAO);
						}
					}
				}).start();
				avatar1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = MSG_PERSON_CLICKED;
						msg.obj = new Object[] { check1, person };
						messageHandler.sendMessage(msg);
					}
				});
				avatar2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = MSG_PERSON_CLICKED;
						msg.obj = new Object[] { check2, person1 };
						messageHandler.sendMessage(msg);
					}
				});
				break;
			}
			case 3: {
				avatarSelectIcons.add(check1);
				avatar1.setVisibility(View.VISIBLE);
				avatarSelectIcons.add(check2);
				avatar2.setVisibility(View.VISIBLE);
				avatarSelectIcons.add(check3);
				avatar3.setVisibility(View.VISIBLE);
				final ShareMePersonsEntity person = persons.get(fakeRowNum);
				final ShareMePersonsEntity person1 = persons.get(fakeRowNum + 1);
				final ShareMePersonsEntity person2 = persons.get(fakeRowNum + 2);
				name1.setText(person.getName());
				name2.setText(person1.getName());
				name3.setText(person2.getName());
				// As in the two-person case, this one thread queries each slot in turn, reusing
				// pinfo for each result.
				new Thread(new Runnable() {
					@Override
					public void run() {
				PersonFullInfo pinfo = ContactSync.queryPersonDetail(person.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
				if(pinfo != null && pinfo.getHeadImage() != null){
					ImageManager
					.displayFullSizeImage(
							avatar1,
							pinfo.getHeadImage(),
							ImageOptions.CornerRadius.ROUND_YUANJIAO);
				}
				pinfo = ContactSync.queryPersonDetail(person1.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
				if(pinfo != null && pinfo.getHeadImage() != null){
					ImageManager
							.displayFullSizeImage(
									avatar2,
									pinfo.getHeadImage(),
									ImageOptions.CornerRadius.ROUND_YUANJIAO);
				}
				pinfo = ContactSync.queryPersonDetail(person2.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
				if(pinfo != null && pinfo.getHeadImage() != null){
					ImageManager
							.displayFullSizeImage(
									avatar3,
									pinfo.getHeadImage(),
									ImageOptions.CornerRadius.ROUND_YUANJIAO);
				}
					}
				}).start();
				avatar1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = MSG_PERSON_CLICKED;
						msg.obj = new Object[] { check1, person };
						messageHandler.sendMessage(msg);
					}
				});
				avatar2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = MSG_PERSON_CLICKED;
						msg.obj = new Object[] { check2, person1 };
						messageHandler.sendMessage(msg);
					}
				});
				avatar3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = MSG_PERSON_CLICKED;
						msg.obj = new Object[] { check3, person2 };
						messageHandler.sendMessage(msg);
					}
				});
				break;
			}
			case 4: {
				avatarSelectIcons.add(check1);
				avatar1.setVisibility(View.VISIBLE);
				avatarSelectIcons.add(check2);
				avatar2.setVisibility(View.VISIBLE);
				avatarSelectIcons.add(check3);
				avatar3.setVisibility(View.VISIBLE);
				avatarSelectIcons.add(check4);
				avatar4.setVisibility(View.VISIBLE);
				final ShareMePersonsEntity person11 = persons.get(fakeRowNum);
				final ShareMePersonsEntity person1 = persons.get(fakeRowNum + 1);
				final ShareMePersonsEntity person2 = persons.get(fakeRowNum + 2);
				final ShareMePersonsEntity person3 = persons.get(fakeRowNum + 3);
				name1.setText(person11.getName());
				name2.setText(person1.getName());
				name3.setText(person2.getName());
				name4.setText(person3.getName());

				// The four occupied slots are resolved in slot order on this single row thread.
				// person11 fills slot 1 and person1 to person3 fill slots 2 to 4.
				new Thread(new Runnable() {
					@Override
					public void run() {
				PersonFullInfo pinfo = ContactSync.queryPersonDetail(person11.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
				if(pinfo != null && pinfo.getHeadImage() != null){
					ImageManager
					.displayFullSizeImage(
							avatar1,
							pinfo.getHeadImage(),
							ImageOptions.CornerRadius.ROUND_YUANJIAO);
				}
				pinfo = ContactSync.queryPersonDetail(person1.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
				if(pinfo != null && pinfo.getHeadImage() != null){
					ImageManager
							.displayFullSizeImage(
									avatar2,
									pinfo.getHeadImage(),
									ImageOptions.CornerRadius.ROUND_YUANJIAO);
				}
				pinfo = ContactSync.queryPersonDetail(person2.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
				if(pinfo != null && pinfo.getHeadImage() != null){
					ImageManager
							.displayFullSizeImage(
									avatar3,
									pinfo.getHeadImage(),
									ImageOptions.CornerRadius.ROUND_YUANJIAO);
				}
				pinfo = ContactSync.queryPersonDetail(person3.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
				if(pinfo != null && pinfo.getHeadImage() != null){
					ImageManager
							.displayFullSizeImage(
									avatar4,
									pinfo.getHeadImage(),
									ImageOptions.CornerRadius.ROUND_YUANJIAO);
				}
					}
				}).start();
				avatar1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = MSG_PERSON_CLICKED;
						msg.obj = new Object[] { check1, person11 };
						messageHandler.sendMessage(msg);
					}
				});
				avatar2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = MSG_PERSON_CLICKED;
						msg.obj = new Object[] { check2, person1 };
						messageHandler.sendMessage(msg);
					}
				});
				avatar3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = MSG_PERSON_CLICKED;
						msg.obj = new Object[] { check3, person2 };
						messageHandler.sendMessage(msg);
					}
				});
				avatar4.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = MSG_PERSON_CLICKED;
						msg.obj = new Object[] { check4, person3 };
						messageHandler.sendMessage(msg);
					}
				});
				break;
			}
			default: {
				avatarSelectIcons.add(check1);
				avatar1.setVisibility(View.VISIBLE);
				avatarSelectIcons.add(check2);
				avatar2.setVisibility(View.VISIBLE);
				avatarSelectIcons.add(check3);
				avatar3.setVisibility(View.VISIBLE);
				avatarSelectIcons.add(check4);
				avatar4.setVisibility(View.VISIBLE);
				avatarSelectIcons.add(check5);
				avatar5.setVisibility(View.VISIBLE);
				final ShareMePersonsEntity person13 = persons.get(fakeRowNum);
				final ShareMePersonsEntity person14 = persons.get(fakeRowNum + 1);
				final ShareMePersonsEntity person15 = persons.get(fakeRowNum + 2);
				final ShareMePersonsEntity person16 = persons.get(fakeRowNum + 3);
				final ShareMePersonsEntity person4 = persons.get(fakeRowNum + 4);
				name1.setText(person13.getName());
				name2.setText(person14.getName());
				name3.setText(person15.getName());
				name4.setText(person16.getName());
				name5.setText(person4.getName());
				
				// This default case covers any row with five or more people remaining, so every
				// row except possibly the last comes here. All five lookups share one thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
				PersonFullInfo pinfo = ContactSync.queryPersonDetail(person13.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
				if(pinfo != null && pinfo.getHeadImage() != null){
					ImageManager
					.displayFullSizeImage(
							avatar1,
							pinfo.getHeadImage(),
							ImageOptions.CornerRadius.ROUND_YUANJIAO);
				}
				pinfo = ContactSync.queryPersonDetail(person14.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
				if(pinfo != null && pinfo.getHeadImage() != null){
					ImageManager
							.displayFullSizeImage(
									avatar2,
									pinfo.getHeadImage(),
									ImageOptions.CornerRadius.ROUND_YUANJIAO);
				}
				pinfo = ContactSync.queryPersonDetail(person15.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
				if(pinfo != null && pinfo.getHeadImage() != null){
					ImageManager
							.displayFullSizeImage(
									avatar3,
									pinfo.getHeadImage(),
									ImageOptions.CornerRadius.ROUND_YUANJIAO);
				}
				pinfo = ContactSync.queryPersonDetail(person16.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
				if(pinfo != null && pinfo.getHeadImage() != null){
					ImageManager
							.displayFullSizeImage(
									avatar4,
									pinfo.getHeadImage(),
									ImageOptions.CornerRadius.ROUND_YUANJIAO);
				}
				pinfo = ContactSync.queryPersonDetail(person4.getGuid(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
				if(pinfo != null && pinfo.getHeadImage() != null){
					ImageManager
							.displayFullSizeImage(
									avatar5,
									pinfo.getHeadImage(),
									ImageOptions.CornerRadius.ROUND_YUANJIAO);
				}
					}
				}).start();
				avatar1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = MSG_PERSON_CLICKED;
						msg.obj = new Object[] { check1, person13 };
						messageHandler.sendMessage(msg);
					}
				});
				avatar2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = MSG_PERSON_CLICKED;
						msg.obj = new Object[] { check2, person14 };
						messageHandler.sendMessage(msg);
					}
				});
				avatar3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = MSG_PERSON_CLICKED;
						msg.obj = new Object[] { check3, person15 };
						messageHandler.sendMessage(msg);
					}
				});
				avatar4.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = MSG_PERSON_CLICKED;
						msg.obj = new Object[] { check4, person16 };
						messageHandler.sendMessage(msg);
					}
				});
				avatar5.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = MSG_PERSON_CLICKED;
						msg.obj = new Object[] { check5, person4 };
						messageHandler.sendMessage(msg);
					}
				});
				break;
			}
			}
			// Rows are attached in loop order, so people appear in the same order as the input
			// list, left to right and then top to bottom.
			personRowsLayout.addView(personRow);
		}
	}

	/**
	 * loadSharePersons fetches the people who share tasks with the user on a worker thread and
	 * builds sharePersons with selfPerson first. It then posts MSG_PERSONS_LOADED so the UI thread
	 * can build the avatar rows.
	 */
	private void loadSharePersons() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult<List<ShareMePersonsEntity>> result = TaskApi.getShareMePersons();
				if (result.isResult()) {
					List<ShareMePersonsEntity> persons = result.getEntity();
					if (persons != null) {
						for (int i = 0; i < persons.size(); i++) {
							ShareMePersonsEntity person = persons.get(i);
							// Only the first entry whose guid equals the user's passport is
							// removed, and the loop stops there. Stopping right after remove
							// avoids reading past the shifted index.
							if (MyApplication.getInstance().getPassport().equals(person.getGuid())) {
								persons.remove(i);
								break;
							}
						}
						// Inserting selfPerson at 0 after the removal means the user appears once,
						// always in the first slot of the first row.
						persons.add(0, selfPerson);
						sharePersons.addAll(persons);
					}
				}
				// If the request failed or returned no list, sharePersons is still empty here. It
				// gets selfPerson alone, so the picker always shows at least the user.
				if (sharePersons.size() == 0) {
					sharePersons.add(0, selfPerson);
				}
				// This message is sent whether or not the request succeeded. The handler builds
				// rows only when sharePersons is non-empty, and the fallback above guarantees
				// that.
				messageHandler.sendEmptyMessage(MSG_PERSONS_LOADED);
			}
		}).start();
	}

	@Override
	public View renderItem(final int position, View convertView, ViewGroup parent, final TaskEntiy item) {
		if (convertView == null) {
			convertView = layoutInflater2.inflate(R.layout.task_new_item, null);
		}

		nextPageLayout = (RelativeLayout) convertView.findViewById(R.id.task_nextpage);
		taskItemLayout = (LinearLayout) convertView.findViewById(R.id.task_item);
		LinearLayout llytSplitBar = (LinearLayout) convertView.findViewById(R.id.llyt_split_bar);

		// The split bar separates a row from the one above it. Position 0 has nothing above it, so
		// the bar is hidden there and shown for every later row.
		if (position == 0) {
			llytSplitBar.setVisibility(View.GONE);
		} else {
			llytSplitBar.setVisibility(View.VISIBLE);
		}

		// The sentinel row hides both its page layout and its task layout. It occupies a list
		// position without showing content; paging itself is driven by the footer and onFinished.
		if (item.getID().equals(NEXT_PAGE_ID)) {
			nextPageLayout.setVisibility(View.GONE);
			taskItemLayout.setVisibility(View.GONE);

		} else {
			nextPageLayout.setVisibility(View.GONE);
			taskItemLayout.setVisibility(View.VISIBLE);
			TextView nameText = (TextView) taskItemLayout.findViewById(R.id.tv_task_name);
			TextView myRoleText = (TextView) taskItemLayout.findViewById(R.id.tv_myrole);
			TextView responibleText = (TextView) taskItemLayout.findViewById(R.id.tv_responible);

			TextView timeText = (TextView) taskItemLayout.findViewById(R.id.tv_time);
			TextView stateText = (TextView) taskItemLayout.findViewById(R.id.tv_state);

			nameText.setText(item.getName());
			myRoleText.setText("发起人: " + item.getCreaterName());
			// A blank or whitespace-only owner name falls back to ContactSync.getNameOf with the
			// owner ID.
			if (item.getOwnerName() != null && item.getOwnerName().trim().length() > 0) {
				responibleText.setText("负责人：" + item.getOwnerName());
			} else {
				responibleText.setText("负责人：" + ContactSync.getNameOf(item.getOwnerID(), false));
			}
			// getEndTime is parsed with the full date-time pattern and reformatted to month-day
			// and time for display. For example, 2015-06-30 18:00:00 shows as 06-30 18:00.
			Date endDate = DateUtil.parseDate(item.getEndTime(), "yyyy-MM-dd HH:mm:ss");

			String dateFormatStr = DateUtil.formatDate(endDate, "MM-dd HH:mm");

			// Only status 2 gets a deadline color that depends on time. Every other status uses
			// one fixed color for the date.
			if (item.getStatus() == 2) {
				Date beginDate = DateUtil.parseDate(item.getBeginTime(), "yyyy-MM-dd HH:mm:ss");
				Date nowDate = new Date(System.currentTimeMillis());
				// This is the share of the task's whole span still left before the deadline.
				// Worked example: begin at hour 0, end at hour 100, now at hour 95 gives
				// (100-95)/(100-0) = 0.05. That is below 0.1, so the first color is used. At hour
				// 50 the value is 0.5 and the second color is used.
				double willExpirePercent = (double) (endDate.getTime() - nowDate.getTime()) / (endDate.getTime() - beginDate.getTime());
				// Once now is past endDate, the third color is used no matter what the ratio is.
				if (nowDate.before(endDate)) {
					if (willExpirePercent < 0.1) {
						timeText.setText(Html.fromHtml("<font color='#eab31e'>" + dateFormatStr + "</font> <font color='#54544e'>到期</font>"));
					} else {
						timeText.setText(Html.fromHtml("<font color='#78b819'>" + dateFormatStr + "</font> <font color='#54544e'>到期</font>"));
					}
				} else {
					timeText.setText(Html.fromHtml("<font color='#e96840'>" + dateFormatStr + "</font> <font color='#54544e'>到期</font>"));
				}
			} else {
				timeText.setText(Html.fromHtml("<font color='#f8b62d'>" + dateFormatStr + "</font> <font color='#54544e'>到期</font>"));
			}

			// The label color is set for statuses 4, 2 and 3. Statuses 2 and 3 share
			// commom_textcolor and status 4 uses black.
			if (item.getStatus() == 4) {
				stateText.setTextColor(getResources().getColor(R.color.black));
			} else if (item.getStatus() == 2) {
				stateText.setTextColor(getResources().getColor(R.color.commom_textcolor));
			} else if (item.getStatus() == 3) {
				stateText.setTextColor(getResources().getColor(R.color.commom_textcolor));
			}
			// Statuses 1 to 7 each map to a string resource. Any other value leaves the label as
			// an empty string.
			String statusText = "";
			if (item.getStatus() == 1) {
				statusText = getString(R.string.task_status_dck);
			} else if (item.getStatus() == 2) {
				statusText = getString(R.string.task_status_dwc);
			} else if (item.getStatus() == 3) {
				statusText = getString(R.string.task_status_dps);
			} else if (item.getStatus() == 4) {
				statusText = getString(R.string.task_status_ygb);
			} else if (item.getStatus() == 5) {
				statusText = getString(R.string.task_status_yzz);
			} else if (item.getStatus() == 6) {
				statusText = getString(R.string.task_status_bcq);
			} else if (item.getStatus() == 7) {
				statusText = getString(R.string.task_status_bth);
			}
			stateText.setText(statusText);

			// The click handler is reinstalled on every bind, so a recycled view always opens the
			// task it currently shows. The detail screen gets the ID as "TaskId" and returns under
			// REQUEST_TASK_DETAIL.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(TaskActivity.this, TaskDetailActivity.class);
					intent.putExtra("TaskId", item.getID());
					startActivityForResult(intent, REQUEST_TASK_DETAIL);

				}
			});
		}

		return convertView;
	}

	@Override
	public void onFinished() {

		pageIndex = pageIndex + 1;
		loadTasks();
	}

	/**
	 * initViews looks up every view, sets each panel's startup check icons, and builds
	 * optionListener for all filter rows. It installs the close and open handlers for each drawer,
	 * then wires the adapter and list. optionListener refers to tab labels assigned further down,
	 * which is fine because it only reads them at click time. The method ends by starting the
	 * first load.
	 */
	public void initViews() {
		filterListener = new FilterClickListener();
		filterArrowIcon = (ImageView) findViewById(R.id.type_arrow);
		filterArrowIcon.setBackgroundResource(R.drawable.common_pull_down_arrows);
		filterArrowIcon.setOnClickListener(filterListener);
		refreshArrowIcon = (ImageView) findViewById(R.id.iv_refresh_img);
		refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);

		confirmButton = (ImageButton) findViewById(R.id.btn_confirm);
		backLayout = (RelativeLayout) findViewById(R.id.rl_retrun);
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		personSelectButtonLayout = (RelativeLayout) findViewById(R.id.rel_select_renyuan);

		deadlineDrawerLinear = (LinearLayout) findViewById(R.id.task_daoqi_item);
		roleDrawerLinear = (LinearLayout) findViewById(R.id.task_jiaose_item);
		stageDrawerLinear = (LinearLayout) findViewById(R.id.task_jieduan_item);
		sortDrawerLinear = (LinearLayout) findViewById(R.id.task_paixu_item);

		stageStatusLinear = (LinearLayout) findViewById(R.id.ll_task_statue_linear);
		roleLinear = (LinearLayout) findViewById(R.id.ll_task_role);

		// The inflater is fetched before the adapter is attached at the end of this method, so
		// renderItem always has it.
		layoutInflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		confirmButton.setOnClickListener(filterListener);
		titleText = (TextView) findViewById(R.id.report_page_title);
		selectLayout = (LinearLayout) findViewById(R.id.ll_selectlinear);
		selectLayout.setOnClickListener(filterListener);
		myJoinLayout = (LinearLayout) findViewById(R.id.ll_myjoin);
		myJoinLayout.setOnClickListener(filterListener);

		myDaibanLayout = (LinearLayout) findViewById(R.id.ll_mydaiban);
		myDaibanLayout.setOnClickListener(filterListener);
		myCreateLayout = (LinearLayout) findViewById(R.id.ll_mycreate);
		myCreateLayout.setOnClickListener(filterListener);
		myYbanLayout = (LinearLayout) findViewById(R.id.ll_myyban);
		myYbanLayout.setOnClickListener(filterListener);

		threeSelectLayout = (LinearLayout) findViewById(R.id.rl_three_select);
		threeSelectLayout.setOnClickListener(filterListener);
		personRowsLayout = (LinearLayout) findViewById(R.id.llt_touxiang_item);
		// Blocking descendant focus on the chooser keeps its children from taking focus, leaving
		// threeSelectLayout to receive the tap that closes it.
		threeSelectLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		titleLayout = (LinearLayout) findViewById(R.id.titlelinear);
		titleLayout.setOnClickListener(filterListener);

		roleItem1Layout = (RelativeLayout) findViewById(R.id.rel_task_jiaose1);
		roleItem2Layout = (RelativeLayout) findViewById(R.id.rel_task_jiaose2);

		roleItem5Layout = (RelativeLayout) findViewById(R.id.rel_task_jiaose5);
		roleItem6Layout = (RelativeLayout) findViewById(R.id.rel_task_jiaose6);

		roleReviewIcon = (ImageView) findViewById(R.id.task_jiaose_item_pingshen_image);
		roleOwnerIcon = (ImageView) findViewById(R.id.task_jiaose_item_fuzhe_image);
		roleTodoIcon = (ImageView) findViewById(R.id.task_jiaose_item_all_image);
		roleApproveIcon = (ImageView) findViewById(R.id.task_jiaose_shenping_image);

		// The role panel starts with roleApproveIcon checked. That is the icon roleItem6Layout
		// shows when it sets roleFilter to -1.
		roleReviewIcon.setVisibility(View.GONE);
		roleOwnerIcon.setVisibility(View.GONE);
		roleTodoIcon.setVisibility(View.GONE);
		roleApproveIcon.setVisibility(View.VISIBLE);

		stageItem1Layout = (RelativeLayout) findViewById(R.id.rel_task_jieduan1);
		stageItem2Layout = (RelativeLayout) findViewById(R.id.rel_task_jieduan2);
		stageItem3Layout = (RelativeLayout) findViewById(R.id.rel_task_jieduan3);
		stageItem4Layout = (RelativeLayout) findViewById(R.id.rel_task_jieduan4);

		stageItem5Layout = (RelativeLayout) findViewById(R.id.rel_task_jieduan5);
		stageItem6Layout = (RelativeLayout) findViewById(R.id.rel_task_jieduan6);
		stageItem7Layout = (RelativeLayout) findViewById(R.id.rel_task_jieduan7);
		stageItem8Layout = (RelativeLayout) findViewById(R.id.rel_task_jieduan8);

		statusAllIcon = (ImageView) findViewById(R.id.iv_taskstatu_all);
		statusTodoIcon = (ImageView) findViewById(R.id.iv_taskstatu_dck);
		statusDoneIcon = (ImageView) findViewById(R.id.iv_taskstatu_dwc);
		statusPendingIcon = (ImageView) findViewById(R.id.iv_taskstatu_dps);
		statusFinishedIcon = (ImageView) findViewById(R.id.iv_taskstatu_ygb);
		statusArchivedIcon = (ImageView) findViewById(R.id.iv_taskstatu_yzz);
		statusOverdueIcon = (ImageView) findViewById(R.id.iv_taskstatu_bcq);
		statusStoppedIcon = (ImageView) findViewById(R.id.iv_taskstatu_bth);

		deadlineItem1Layout = (RelativeLayout) findViewById(R.id.rel_task_daoqi1);
		deadlineItem2Layout = (RelativeLayout) findViewById(R.id.rel_task_daoqi2);
		deadlineItem3Layout = (RelativeLayout) findViewById(R.id.rel_task_daoqi3);
		deadlineItem4Layout = (RelativeLayout) findViewById(R.id.rel_task_daoqi4);
		deadlineItem5Layout = (RelativeLayout) findViewById(R.id.rel_task_daoqi5);

		timeAllIcon = (ImageView) findViewById(R.id.iv_tasktime_all);
		timeEndedIcon = (ImageView) findViewById(R.id.iv_tasktime_alreadyend);
		timeThisWeekIcon = (ImageView) findViewById(R.id.iv_tasktime_endbeforeThisweek);
		timeNextWeekIcon = (ImageView) findViewById(R.id.iv_tasktime_endbeforeNextweek);
		timeThisMonthIcon = (ImageView) findViewById(R.id.iv_tasktime_endbeforeThisMonth);
		// The deadline panel starts on its first row, matching the -1 initial value of all three
		// deadline fields.
		timeAllIcon.setVisibility(View.VISIBLE);
		timeEndedIcon.setVisibility(View.GONE);
		timeThisWeekIcon.setVisibility(View.GONE);
		timeNextWeekIcon.setVisibility(View.GONE);
		timeThisMonthIcon.setVisibility(View.GONE);

		sortItem1Layout = (RelativeLayout) findViewById(R.id.rel_paixu1);
		sortItem2Layout = (RelativeLayout) findViewById(R.id.rel_paixu2);
		sortItem3Layout = (RelativeLayout) findViewById(R.id.rel_paixu3);
		sortItem4Layout = (RelativeLayout) findViewById(R.id.rel_paixu4);
		sortItem5Layout = (RelativeLayout) findViewById(R.id.rel_paixu5);
		sortItem6Layout = (RelativeLayout) findViewById(R.id.rel_paixu6);

		sortUpdateAscIcon = (ImageView) findViewById(R.id.task_paixu_item_gxjiang_image);
		sortUpdateDescIcon = (ImageView) findViewById(R.id.task_paixu_item_gxsheng_image);
		sortDueAscIcon = (ImageView) findViewById(R.id.task_paixu_item_dqjiang_image);
		sortDueDescIcon = (ImageView) findViewById(R.id.task_paixu_item_dqsheng_image);
		sortCreateAscIcon = (ImageView) findViewById(R.id.task_paixu_item_rwjiang_image);
		sortCreateDescIcon = (ImageView) findViewById(R.id.task_paixu_item_rwsheng_image);

		// The sort panel starts with sortUpdateAscIcon, the icon sortItem1Layout shows for
		// sortType 0, which is the field's initial value.
		sortUpdateAscIcon.setVisibility(View.VISIBLE);
		sortUpdateDescIcon.setVisibility(View.GONE);
		sortDueAscIcon.setVisibility(View.GONE);
		sortDueDescIcon.setVisibility(View.GONE);
		sortCreateAscIcon.setVisibility(View.GONE);
		sortCreateDescIcon.setVisibility(View.GONE);

		taskOnlyJoinLayout = (RelativeLayout) findViewById(R.id.rel_task_ionly_join);
		roleSubtaskLayout = (RelativeLayout) findViewById(R.id.rel_task_role_havesubtask);
		roleAllLayout = (RelativeLayout) findViewById(R.id.rel_task_role_allrole);

		taskOnlyJoinIcon = (ImageView) findViewById(R.id.iv_task_ionly_join);
		roleSubtaskIcon = (ImageView) findViewById(R.id.iv_task_role_havesubtask);
		roleAllIcon = (ImageView) findViewById(R.id.iv_task_role_allrole);

		taskOnlyJoinIcon.setVisibility(View.GONE);
		roleSubtaskIcon.setVisibility(View.GONE);
		roleAllIcon.setVisibility(View.VISIBLE);

		stageAllLayout = (RelativeLayout) findViewById(R.id.rl_task_all_stage);
		stageDoingLayout = (RelativeLayout) findViewById(R.id.rel_task_carray_out);
		stageReviewLayout = (RelativeLayout) findViewById(R.id.rel_task_wait_review);
		stageClosedLayout = (RelativeLayout) findViewById(R.id.rel_task_closed);

		stageAllIcon = (ImageView) findViewById(R.id.iv_task_all_stage);
		stageDoingIcon = (ImageView) findViewById(R.id.iv_task_carray_out);
		stageReviewIcon = (ImageView) findViewById(R.id.iv_task_wait_review);
		stageClosedIcon = (ImageView) findViewById(R.id.iv_task_closed);

		stageAllIcon.setVisibility(View.VISIBLE);
		stageDoingIcon.setVisibility(View.GONE);
		stageReviewIcon.setVisibility(View.GONE);
		stageClosedIcon.setVisibility(View.GONE);

		// 选项列表
		OnClickListener optionListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The role rows set roleFilter to 1, 2, 3 or -1 and relabel typeText. The label
				// for row 5 is a literal string rather than a resource.
				if (v == roleItem1Layout) {
					roleReviewIcon.setVisibility(View.VISIBLE);
					roleOwnerIcon.setVisibility(View.GONE);
					roleTodoIcon.setVisibility(View.GONE);
					roleApproveIcon.setVisibility(View.GONE);

					roleFilter = 1;
					typeText.setText(getResources().getString(R.string.task_jiaose6));
				} else if (v == roleItem2Layout) {
					roleReviewIcon.setVisibility(View.GONE);
					roleOwnerIcon.setVisibility(View.VISIBLE);
					roleTodoIcon.setVisibility(View.GONE);
					roleApproveIcon.setVisibility(View.GONE);
					roleFilter = 2;
					typeText.setText(getResources().getString(R.string.task_jiaose7));
				} else if (v == roleItem5Layout) {
					roleReviewIcon.setVisibility(View.GONE);
					roleOwnerIcon.setVisibility(View.GONE);
					roleTodoIcon.setVisibility(View.VISIBLE);
					roleApproveIcon.setVisibility(View.GONE);
					roleFilter = 3;
					typeText.setText("待办子任务");
				} else if (v == roleItem6Layout) {
					roleReviewIcon.setVisibility(View.GONE);
					roleOwnerIcon.setVisibility(View.GONE);
					roleTodoIcon.setVisibility(View.GONE);
					roleApproveIcon.setVisibility(View.VISIBLE);
					roleFilter = -1;
					typeText.setText(getResources().getString(R.string.task_jiaose5));
				}

				else if (v == stageItem1Layout) {
					statusAllIcon.setVisibility(View.VISIBLE);
					statusTodoIcon.setVisibility(View.GONE);
					statusDoneIcon.setVisibility(View.GONE);
					statusPendingIcon.setVisibility(View.GONE);
					statusFinishedIcon.setVisibility(View.GONE);
					statusArchivedIcon.setVisibility(View.GONE);
					statusOverdueIcon.setVisibility(View.GONE);
					statusStoppedIcon.setVisibility(View.GONE);
					statusText.setText(getResources().getString(R.string.task_status_all));
					roleFilter = 0;
				} else if (v == stageItem2Layout) {
					statusAllIcon.setVisibility(View.GONE);
					statusTodoIcon.setVisibility(View.VISIBLE);
					statusDoneIcon.setVisibility(View.GONE);
					statusPendingIcon.setVisibility(View.GONE);
					statusFinishedIcon.setVisibility(View.GONE);
					statusArchivedIcon.setVisibility(View.GONE);
					statusOverdueIcon.setVisibility(View.GONE);
					statusStoppedIcon.setVisibility(View.GONE);
					statusText.setText(getResources().getString(R.string.task_status_dck));
					roleFilter = 1;
				} else if (v == stageItem3Layout) {

					statusAllIcon.setVisibility(View.GONE);
					statusTodoIcon.setVisibility(View.GONE);
					statusDoneIcon.setVisibility(View.VISIBLE);
					statusPendingIcon.setVisibility(View.GONE);
					statusFinishedIcon.setVisibility(View.GONE);
					statusArchivedIcon.setVisibility(View.GONE);
					statusOverdueIcon.setVisibility(View.GONE);
					statusStoppedIcon.setVisibility(View.GONE);
					statusText.setText(getResources().getString(R.string.task_status_dwc));
					roleFilter = 2;
				} else if (v == stageItem4Layout) {
					statusAllIcon.setVisibility(View.GONE);
					statusTodoIcon.setVisibility(View.GONE);
					statusDoneIcon.setVisibility(View.GONE);
					statusPendingIcon.setVisibility(View.VISIBLE);
					statusFinishedIcon.setVisibility(View.GONE);
					statusArchivedIcon.setVisibility(View.GONE);
					statusOverdueIcon.setVisibility(View.GONE);
					statusStoppedIcon.setVisibility(View.GONE);
					statusText.setText(getResources().getString(R.string.task_status_dps));
					roleFilter = 3;
				} else if (v == stageItem5Layout) {
					statusAllIcon.setVisibility(View.GONE);
					statusTodoIcon.setVisibility(View.GONE);
					statusDoneIcon.setVisibility(View.GONE);
					statusPendingIcon.setVisibility(View.GONE);
					statusFinishedIcon.setVisibility(View.VISIBLE);
					statusArchivedIcon.setVisibility(View.GONE);
					statusOverdueIcon.setVisibility(View.GONE);
					statusStoppedIcon.setVisibility(View.GONE);
					statusText.setText(getResources().getString(R.string.task_status_ygb));
					roleFilter = 4;
				} else if (v == stageItem6Layout) {
					statusAllIcon.setVisibility(View.GONE);
					statusTodoIcon.setVisibility(View.GONE);
					statusDoneIcon.setVisibility(View.GONE);
					statusPendingIcon.setVisibility(View.GONE);
					statusFinishedIcon.setVisibility(View.GONE);
					statusArchivedIcon.setVisibility(View.VISIBLE);
					statusOverdueIcon.setVisibility(View.GONE);
					statusStoppedIcon.setVisibility(View.GONE);
					statusText.setText(getResources().getString(R.string.task_status_yzz));
					roleFilter = 5;
				} else if (v == stageItem7Layout) {
					statusAllIcon.setVisibility(View.GONE);
					statusTodoIcon.setVisibility(View.GONE);
					statusDoneIcon.setVisibility(View.GONE);
					statusPendingIcon.setVisibility(View.GONE);
					statusFinishedIcon.setVisibility(View.GONE);
					statusArchivedIcon.setVisibility(View.GONE);
					statusOverdueIcon.setVisibility(View.VISIBLE);
					statusStoppedIcon.setVisibility(View.GONE);
					statusText.setText(getResources().getString(R.string.task_status_bcq));
					roleFilter = 6;
				} else if (v == stageItem8Layout) {
					statusAllIcon.setVisibility(View.GONE);
					statusTodoIcon.setVisibility(View.GONE);
					statusDoneIcon.setVisibility(View.GONE);
					statusPendingIcon.setVisibility(View.GONE);
					statusFinishedIcon.setVisibility(View.GONE);
					statusArchivedIcon.setVisibility(View.GONE);
					statusOverdueIcon.setVisibility(View.GONE);
					statusStoppedIcon.setVisibility(View.VISIBLE);
					statusText.setText(getResources().getString(R.string.task_status_bth));
					roleFilter = 7;
				} else if (v == deadlineItem1Layout) {
					timeText.setText("全部");
					timeAllIcon.setVisibility(View.VISIBLE);
					timeEndedIcon.setVisibility(View.GONE);
					timeThisWeekIcon.setVisibility(View.GONE);
					timeNextWeekIcon.setVisibility(View.GONE);
					timeThisMonthIcon.setVisibility(View.GONE);
					if (currentMode == MODE_DAIBAN) {
						daibanDeadlineFilter = -1;
					} else if (currentMode == MODE_CREATE) {
						createDeadlineFilter = -1;
					} else {
						joinDeadlineFilter = -1;
					}

				} else if (v == deadlineItem2Layout) {
					timeText.setText("已到期");
					timeAllIcon.setVisibility(View.GONE);
					timeEndedIcon.setVisibility(View.VISIBLE);
					timeThisWeekIcon.setVisibility(View.GONE);
					timeNextWeekIcon.setVisibility(View.GONE);
					timeThisMonthIcon.setVisibility(View.GONE);
					if (currentMode == MODE_DAIBAN) {
						daibanDeadlineFilter = 1;
					} else if (currentMode == MODE_CREATE) {
						createDeadlineFilter = 1;
					} else {
						joinDeadlineFilter = 1;
					}

				} else if (v == deadlineItem3Layout) {
					timeText.setText("本周末前");
					timeAllIcon.setVisibility(View.GONE);
					timeEndedIcon.setVisibility(View.GONE);
					timeThisWeekIcon.setVisibility(View.VISIBLE);
					timeNextWeekIcon.setVisibility(View.GONE);
					timeThisMonthIcon.setVisibility(View.GONE);
					if (currentMode == MODE_DAIBAN) {
						daibanDeadlineFilter = 2;
					} else if (currentMode == MODE_CREATE) {
						createDeadlineFilter = 2;
					} else {
						joinDeadlineFilter = 2;
					}

				} else if (v == deadlineItem4Layout) {
					timeText.setText("下周末前");
					timeAllIcon.setVisibility(View.GONE);
					timeEndedIcon.setVisibility(View.GONE);
					timeThisWeekIcon.setVisibility(View.GONE);
					timeNextWeekIcon.setVisibility(View.VISIBLE);
					timeThisMonthIcon.setVisibility(View.GONE);
					if (currentMode == MODE_DAIBAN) {
						daibanDeadlineFilter = 3;
					} else if (currentMode == MODE_CREATE) {
						createDeadlineFilter = 3;
					} else {
						joinDeadlineFilter = 3;
					}

				} else if (v == deadlineItem5Layout) {
					timeText.setText("本月底前");
					timeAllIcon.setVisibility(View.GONE);
					timeEndedIcon.setVisibility(View.GONE);
					timeThisWeekIcon.setVisibility(View.GONE);
					timeNextWeekIcon.setVisibility(View.GONE);
					timeThisMonthIcon.setVisibility(View.VISIBLE);
					if (currentMode == MODE_DAIBAN) {
						daibanDeadlineFilter = 4;
					} else if (currentMode == MODE_CREATE) {
						createDeadlineFilter = 4;
					} else {
						joinDeadlineFilter = 4;
					}

				} else if (v == sortItem2Layout) {
					sortText.setText("更新时间");
					sortUpdateAscIcon.setVisibility(View.GONE);
					sortUpdateDescIcon.setVisibility(View.VISIBLE);
					sortDueAscIcon.setVisibility(View.GONE);
					sortDueDescIcon.setVisibility(View.GONE);
					sortCreateAscIcon.setVisibility(View.GONE);
					sortCreateDescIcon.setVisibility(View.GONE);
					sortType = 1;
					refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
				} else if (v == sortItem1Layout) {
					sortText.setText("更新时间");
					sortUpdateAscIcon.setVisibility(View.VISIBLE);
					sortUpdateDescIcon.setVisibility(View.GONE);
					sortDueAscIcon.setVisibility(View.GONE);
					sortDueDescIcon.setVisibility(View.GONE);
					sortCreateAscIcon.setVisibility(View.GONE);
					sortCreateDescIcon.setVisibility(View.GONE);
					sortType = 0;
					refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
				} else if (v == sortItem3Layout) {
					sortText.setText("到期时间");
					sortUpdateAscIcon.setVisibility(View.GONE);
					sortUpdateDescIcon.setVisibility(View.GONE);
					sortDueAscIcon.setVisibility(View.VISIBLE);
					sortDueDescIcon.setVisibility(View.GONE);
					sortCreateAscIcon.setVisibility(View.GONE);
					sortCreateDescIcon.setVisibility(View.GONE);
					sortType = 4;
					refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
				} else if (v == sortItem4Layout) {
					sortText.setText("到期时间");
					sortUpdateAscIcon.setVisibility(View.GONE);
					sortUpdateDescIcon.setVisibility(View.GONE);
					sortDueAscIcon.setVisibility(View.GONE);
					sortDueDescIcon.setVisibility(View.VISIBLE);
					sortCreateAscIcon.setVisibility(View.GONE);
					sortCreateDescIcon.setVisibility(View.GONE);
					sortType = 5;
					refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
				} else if (v == sortItem6Layout) {
					sortText.setText("创建时间");
					sortUpdateAscIcon.setVisibility(View.GONE);
					sortUpdateDescIcon.setVisibility(View.GONE);
					sortDueAscIcon.setVisibility(View.GONE);
					sortDueDescIcon.setVisibility(View.GONE);
					sortCreateAscIcon.setVisibility(View.GONE);
					sortCreateDescIcon.setVisibility(View.VISIBLE);
					sortType = 3;
					refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
				} else if (v == sortItem5Layout) {
					sortText.setText("创建时间");
					sortUpdateAscIcon.setVisibility(View.GONE);
					sortUpdateDescIcon.setVisibility(View.GONE);
					sortDueAscIcon.setVisibility(View.GONE);
					sortDueDescIcon.setVisibility(View.GONE);
					sortCreateAscIcon.setVisibility(View.VISIBLE);
					sortCreateDescIcon.setVisibility(View.GONE);
					sortType = 2;
					refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
				} else if (v == taskOnlyJoinLayout) {
					roleText.setText("仅参与");
					taskOnlyJoinIcon.setVisibility(View.VISIBLE);
					roleSubtaskIcon.setVisibility(View.GONE);
					roleAllIcon.setVisibility(View.GONE);
					roleTypeFilter = 1;
				} else if (v == roleSubtaskLayout) {
					roleText.setText("子任务");
					taskOnlyJoinIcon.setVisibility(View.GONE);
					roleSubtaskIcon.setVisibility(View.VISIBLE);
					roleAllIcon.setVisibility(View.GONE);
					roleTypeFilter = 2;
				} else if (v == roleAllLayout) {
					roleText.setText("所有类型");
					taskOnlyJoinIcon.setVisibility(View.GONE);
					roleSubtaskIcon.setVisibility(View.GONE);
					roleAllIcon.setVisibility(View.VISIBLE);
					roleTypeFilter = -1;
				} else if (v == stageAllLayout) {
					stageAllIcon.setVisibility(View.VISIBLE);
					stageDoingIcon.setVisibility(View.GONE);
					stageReviewIcon.setVisibility(View.GONE);
					stageClosedIcon.setVisibility(View.GONE);
					if (currentMode == MODE_CREATE) {
						createStatusFilter = "-1";
						stageStatusText.setText("所有阶段");
					} else if (currentMode == MODE_JOIN) {
						joinStatusFilter = "-1";
						stageText.setText("所有阶段");
					}
				} else if (v == stageDoingLayout) {
					stageAllIcon.setVisibility(View.GONE);
					stageDoingIcon.setVisibility(View.VISIBLE);
					stageReviewIcon.setVisibility(View.GONE);
					stageClosedIcon.setVisibility(View.GONE);
					if (currentMode == MODE_CREATE) {
						createStatusFilter = "1";
						stageStatusText.setText("执行中");
					} else if (currentMode == MODE_JOIN) {
						joinStatusFilter = "1";
						stageText.setText("执行中");
					}
				} else if (v == stageReviewLayout) {
					stageAllIcon.setVisibility(View.GONE);
					stageDoingIcon.setVisibility(View.GONE);
					stageReviewIcon.setVisibility(View.VISIBLE);
					stageClosedIcon.setVisibility(View.GONE);
					if (currentMode == MODE_CREATE) {
						createStatusFilter = "2";
						stageStatusText.setText("待评审");
					} else if (currentMode == MODE_JOIN) {
						joinStatusFilter = "2";
						stageText.setText("待评审");
					}
				} else if (v == stageClosedLayout) {
					stageAllIcon.setVisibility(View.GONE);
					stageDoingIcon.setVisibility(View.GONE);
					stageReviewIcon.setVisibility(View.GONE);
					stageClosedIcon.setVisibility(View.VISIBLE);
					if (currentMode == MODE_CREATE) {
						createStatusFilter = "3";
						stageStatusText.setText("已关闭");
					} else if (currentMode == MODE_JOIN) {
						joinStatusFilter = "3";
						stageText.setText("已关闭");
					}
				}

				// collapseFilters runs before the refresh. It hides every drawer at once and
				// restores all tab styles, so the reload starts with no panel covering the list.
				collapseFilters();

				// Jumping to position 0 first means the refresh starts from the top of the list,
				// not from wherever the user had scrolled.
				taskList.setSelection(0);
				taskList.startRefresh();
			}
		};

		// 创建列表监听器
		stageAllLayout.setOnClickListener(optionListener);
		stageDoingLayout.setOnClickListener(optionListener);
		stageReviewLayout.setOnClickListener(optionListener);
		stageClosedLayout.setOnClickListener(optionListener);

		// 参与列表监听器
		taskOnlyJoinLayout.setOnClickListener(optionListener);
		roleSubtaskLayout.setOnClickListener(optionListener);
		roleAllLayout.setOnClickListener(optionListener);

		sortItem2Layout.setOnClickListener(optionListener);
		sortItem1Layout.setOnClickListener(optionListener);

		sortItem3Layout.setOnClickListener(optionListener);
		sortItem4Layout.setOnClickListener(optionListener);
		sortItem6Layout.setOnClickListener(optionListener);
		sortItem5Layout.setOnClickListener(optionListener);
		roleItem1Layout.setOnClickListener(optionListener);
		roleItem2Layout.setOnClickListener(optionListener);
		roleItem5Layout.setOnClickListener(optionListener);
		roleItem6Layout.setOnClickListener(optionListener);

		// 待办列表监听器
		stageItem1Layout.setOnClickListener(optionListener);
		stageItem2Layout.setOnClickListener(optionListener);
		stageItem3Layout.setOnClickListener(optionListener);
		stageItem4Layout.setOnClickListener(optionListener);
		stageItem5Layout.setOnClickListener(optionListener);
		stageItem6Layout.setOnClickListener(optionListener);
		stageItem7Layout.setOnClickListener(optionListener);
		stageItem8Layout.setOnClickListener(optionListener);
		deadlineItem1Layout.setOnClickListener(optionListener);
		deadlineItem2Layout.setOnClickListener(optionListener);
		deadlineItem3Layout.setOnClickListener(optionListener);
		deadlineItem4Layout.setOnClickListener(optionListener);
		deadlineItem5Layout.setOnClickListener(optionListener);

		// The tab containers and labels are looked up here, after optionListener was built.
		// Because that listener uses them only when a row is tapped, the order causes no problem.
		typeFilterLayout = (RelativeLayout) findViewById(R.id.rl_mytype);
		statusFilterLayout = (RelativeLayout) findViewById(R.id.rl_task_statu);
		deadlineFilterLayout = (RelativeLayout) findViewById(R.id.rl_time);
		sortFilterLayout = (RelativeLayout) findViewById(R.id.rl_refresh);
		stageFilterLayout = (RelativeLayout) findViewById(R.id.rl_task_stage);
		roleFilterLayout = (RelativeLayout) findViewById(R.id.rl_task_role);
		stage2FilterLayout = (RelativeLayout) findViewById(R.id.rl_task_stage2);
		personSelectLayout = (RelativeLayout) findViewById(R.id.rel_task_select_renyuan);
		personSelectItemLayout = (RelativeLayout) findViewById(R.id.rel_select_renyuan_item);

		typeText = (TextView) findViewById(R.id.tv_mytype);
		statusText = (TextView) findViewById(R.id.task_type);
		timeText = (TextView) findViewById(R.id.task_time);
		sortText = (TextView) findViewById(R.id.tv_refresh_time);
		stageText = (TextView) findViewById(R.id.tv_task_stage);
		roleText = (TextView) findViewById(R.id.tv_task_role);
		stageStatusText = (TextView) findViewById(R.id.tv_task_stage2);
		personText = (TextView) findViewById(R.id.tv_select_renyuan);

		roleDrawerLayout = (RelativeLayout) findViewById(R.id.rel_task_jiaose);
		stageDrawerLayout = (RelativeLayout) findViewById(R.id.rel_task_jieduan);
		deadlineDrawerLayout = (RelativeLayout) findViewById(R.id.rel_task_daoqi);
		sortDrawerLayout = (RelativeLayout) findViewById(R.id.rel_task_paixu);
		stageContentLayout = (RelativeLayout) findViewById(R.id.rl_task_stage_content);
		roleContentLayout = (RelativeLayout) findViewById(R.id.rl_task_role_content);
		// All four drawers start hidden. They appear only when their tab's touch handler runs with
		// its expanded flag false.
		roleDrawerLayout.setVisibility(View.GONE);
		stageDrawerLayout.setVisibility(View.GONE);
		deadlineDrawerLayout.setVisibility(View.GONE);
		sortDrawerLayout.setVisibility(View.GONE);
		deadlineOptionLayout = (RelativeLayout) findViewById(R.id.rel_task_zhao_daoqi);
		roleOptionLayout = (RelativeLayout) findViewById(R.id.rel_task_zhao_jiaose);

		stageOptionLayout = (RelativeLayout) findViewById(R.id.rel_task_zhao_jieduan);
		sortOptionLayout = (RelativeLayout) findViewById(R.id.rel_task_zhao_paixu);
		stageStatusLayout = (RelativeLayout) findViewById(R.id.rel_task_stage_statue);
		roleSearchLayout = (RelativeLayout) findViewById(R.id.rel_task_role_zhao);
		personSearchLayout = (RelativeLayout) findViewById(R.id.rel_task_zhao_select_renyuan);
		// Closing the join role-type content hides it at once and clears roleExpanded, so the next
		// touch on the role tab reopens it. It does not reload the list.
		roleSearchLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				roleFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
				roleText.setTextColor(getResources().getColor(R.color.commom_textcolor));
				roleContentLayout.setVisibility(View.GONE);

				roleLinear.setVisibility(View.GONE);
				roleExpanded = false;

				AnimationHelper.startAlphaAnimation(1.0f, 0.0f, 350, false, false, roleContentLayout);

				AnimationHelper.startTranslateAnimation(0.0f, 0.0f, 0.0f, -1200.0f, 400, false, false, roleLinear);
			}
		});
		// Closing the role drawer resets only the type tab's style and flag. The fade and slide
		// are started and the views are set GONE in the same call.
		roleOptionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				typeText.setTextColor(getResources().getColor(R.color.commom_textcolor));
				typeFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
				typeExpanded = false;
				AnimationHelper.startAlphaAnimation(1.0f, 0.0f, 350, false, false, roleDrawerLayout);
				roleDrawerLayout.setVisibility(View.GONE);
				AnimationHelper.startTranslateAnimation(0.0f, 0.0f, 0.0f, -1200.0f, 400, false, false, roleDrawerLinear);
				roleDrawerLinear.setVisibility(View.GONE);
			}
		});

		// Closing the stage drawer clears statusExpanded and restores the status tab's background
		// and text color. The list keeps its current data.
		stageOptionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				statusText.setTextColor(getResources().getColor(R.color.commom_textcolor));
				statusFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);

				statusExpanded = false;
				AnimationHelper.startAlphaAnimation(1.0f, 0.0f, 350, false, false, stageDrawerLayout);
				AnimationHelper.startTranslateAnimation(0.0f, 0.0f, 0.0f, -1200.0f, 400, false, false, stageDrawerLinear);
				stageDrawerLayout.setVisibility(View.GONE);
				stageDrawerLinear.setVisibility(View.GONE);

			}
		});
		// Closing the deadline drawer restores the center-style unselected background, because the
		// deadline tab sits in the middle of the tab row.
		deadlineOptionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				timeText.setTextColor(getResources().getColor(R.color.commom_textcolor));
				deadlineFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);

				AnimationHelper.startAlphaAnimation(1.0f, 0.0f, 350, false, false, deadlineDrawerLayout);

				deadlineExpanded = false;
				deadlineDrawerLayout.setVisibility(View.GONE);
				AnimationHelper.startTranslateAnimation(0.0f, 0.0f, 0.0f, -1200.0f, 400, false, false, deadlineDrawerLinear);
				deadlineDrawerLinear.setVisibility(View.GONE);

			}
		});
		// Besides closing the sort drawer, this handler sets refreshArrowIcon again from the
		// ascending flag of the current mode. The mode-4 list falls through to joinSortAsc.
		sortOptionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sortText.setTextColor(getResources().getColor(R.color.commom_textcolor));
				sortFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
				AnimationHelper.startAlphaAnimation(1.0f, 0.0f, 350, false, false, sortDrawerLayout);
				AnimationHelper.startTranslateAnimation(0.0f, 0.0f, 0.0f, -1200.0f, 400, false, false, sortDrawerLinear);

				sortDrawerLayout.setVisibility(View.GONE);
				sortDrawerLinear.setVisibility(View.GONE);
				sortExpanded = false;
				if (currentMode == MODE_DAIBAN) {
					if (daibanSortAsc) {
						refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
					} else {
						refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
					}
				} else if (currentMode == MODE_CREATE) {
					if (createSortAsc) {
						refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
					} else {
						refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
					}
				} else {
					if (joinSortAsc) {
						refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
					} else {
						refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
					}
				}
			}
		});

		// Closing the stage content resets both stage tabs, because either stageFilterLayout or
		// stage2FilterLayout can open it.
		stageStatusLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				stageContentLayout.setVisibility(View.GONE);
				stageStatusLinear.setVisibility(View.GONE);

				AnimationHelper.startAlphaAnimation(1.0f, 0.0f, 350, false, false, stageContentLayout);
				AnimationHelper.startTranslateAnimation(0.0f, 0.0f, 0.0f, -1200.0f, 400, false, false, stageStatusLinear);

				stageExpanded = false;
				stageText.setTextColor(getResources().getColor(R.color.commom_textcolor));
				stageFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
				stage2FilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
				stageStatusText.setTextColor(getResources().getColor(R.color.commom_textcolor));
			}
		});

		/**
		 * 人员选择
		 */
		personSelectButtonLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN is handled, and only when the picker is closed. Returning false
				// leaves the touch unconsumed, so the view's normal touch handling still runs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!personExpanded) {

						// Opening the picker clears every other expanded flag. It hides only the
						// sort and stage drawers here; the others are left as they are.
						personExpanded = true;
						typeExpanded = false;
						statusExpanded = false;
						deadlineExpanded = false;
						sortExpanded = false;
						roleExpanded = false;

						personText.setTextColor(getResources().getColor(R.color.white));
						personSelectButtonLayout.setBackgroundResource(R.drawable.commom_right_selected_shape);

						AnimationHelper.startAlphaAnimation(0.0f, 1.0f, 350, false, false, personSelectLayout);
						personSelectLayout.setVisibility(View.VISIBLE);
						AnimationHelper.startTranslateAnimation(0.0f, 0.0f, -1200.0f, 0.0f, 400, false, false, personSelectItemLayout);
						personSelectItemLayout.setVisibility(View.VISIBLE);
						statusFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						statusText.setTextColor(getResources().getColor(R.color.commom_textcolor));

						sortFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						sortText.setTextColor(getResources().getColor(R.color.commom_textcolor));

						sortDrawerLayout.setVisibility(View.GONE);
						stageDrawerLayout.setVisibility(View.GONE);

					}

				}
				return false;
			}
		});

		// Closing the picker is the one path that applies a person choice. With exactly one person
		// selected, that person's guid becomes the filter. With none selected, the previous guid
		// stays. The list then restarts.
		personSearchLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				personExpanded = false;
				personText.setTextColor(getResources().getColor(R.color.commom_textcolor));
				personSelectButtonLayout.setBackgroundResource(R.drawable.commom_right_unselected_shape);
				AnimationHelper.startAlphaAnimation(1.0f, 0.0f, 350, false, false, personSelectLayout);
				personSelectLayout.setVisibility(View.GONE);
				AnimationHelper.startTranslateAnimation(0.0f, 0.0f, 0.0f, -1200.0f, 400, false, false, personSelectItemLayout);
				personSelectItemLayout.setVisibility(View.GONE);
				// 只选中一人时按该人员筛选
				if (selectedPersons.size() == 1) {
					selectedPersonGuid = selectedPersons.get(0).getGuid();
				}
				// The list restarts here even when the selection did not change, so closing the
				// picker always triggers a new load.
				taskList.startRefresh();
			}
		});

		/**
		 * 阶段
		 */
		stage2FilterLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This tab and stageFilterLayout open the same stage content. This one highlights
				// only stage2FilterLayout and turns stageStatusText white, the label the create
				// list uses.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!stageExpanded) {
						typeExpanded = false;
						statusExpanded = false;
						deadlineExpanded = false;
						sortExpanded = false;
						personExpanded = false;
						roleExpanded = false;

						stageStatusText.setTextColor(getResources().getColor(R.color.white));
						stageText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						statusText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						typeText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						timeText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						sortText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						roleText.setTextColor(getResources().getColor(R.color.commom_textcolor));

						sortFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						typeFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						statusFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						deadlineFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						stageFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						stage2FilterLayout.setBackgroundResource(R.drawable.commom_left_selected_shape);
						roleFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);

						// The arrow follows the ascending flag of the current mode. The same
						// three-way check repeats in every tab opener and in collapseFilters.
						if (currentMode == MODE_DAIBAN) {
							if (daibanSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						} else if (currentMode == MODE_CREATE) {
							if (createSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						} else {
							if (joinSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						}

						roleDrawerLayout.setVisibility(View.GONE);
						stageDrawerLayout.setVisibility(View.GONE);
						deadlineDrawerLayout.setVisibility(View.GONE);
						sortDrawerLayout.setVisibility(View.GONE);

						AnimationHelper.startAlphaAnimation(0.0f, 1.0f, 350, false, false, stageContentLayout);
						stageContentLayout.setVisibility(View.VISIBLE);

						AnimationHelper.startTranslateAnimation(0.0f, 0.0f, -1200.0f, 0.0f, 400, false, false, stageStatusLinear);
						stageExpanded = true;
						stageStatusLinear.setVisibility(View.VISIBLE);
						// stageContentLayout and roleContentLayout overlap the same area, so
						// opening one hides the other.
						roleContentLayout.setVisibility(View.GONE);
					}
				}

				return false;
			}
		});
		/**
		 * 角色
		 */
		roleFilterLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The role tab opens the join role-type content. It hides all four drawers and the
				// stage content first, so only this panel is visible.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!roleExpanded) {
						typeExpanded = false;
						statusExpanded = false;
						deadlineExpanded = false;
						sortExpanded = false;
						personExpanded = false;
						stageExpanded = false;

						statusText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						typeText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						timeText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						sortText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						stageText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						roleText.setTextColor(getResources().getColor(R.color.white));
						stageStatusText.setTextColor(getResources().getColor(R.color.commom_textcolor));

						typeFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						statusFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						deadlineFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						sortFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						stageFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						stage2FilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						roleFilterLayout.setBackgroundResource(R.drawable.commom_left_selected_shape);

						if (currentMode == MODE_DAIBAN) {
							if (daibanSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						} else if (currentMode == MODE_CREATE) {
							if (createSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						} else {
							if (joinSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						}

						roleDrawerLayout.setVisibility(View.GONE);
						stageDrawerLayout.setVisibility(View.GONE);
						deadlineDrawerLayout.setVisibility(View.GONE);
						sortDrawerLayout.setVisibility(View.GONE);
						stageContentLayout.setVisibility(View.GONE);

						AnimationHelper.startAlphaAnimation(0.0f, 1.0f, 350, false, false, roleContentLayout);
						roleContentLayout.setVisibility(View.VISIBLE);

						AnimationHelper.startTranslateAnimation(0.0f, 0.0f, -1200.0f, 0.0f, 400, false, false, roleLinear);
						roleExpanded = true;
						roleLinear.setVisibility(View.VISIBLE);
					}

				}

				return false;
			}
		});

		typeFilterLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The type tab opens the role drawer, whose rows set roleFilter and relabel
				// typeText. It uses a shorter 300 ms fade and a longer 500 ms slide than the other
				// tabs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!typeExpanded) {

						typeExpanded = true;
						statusExpanded = false;
						deadlineExpanded = false;
						sortExpanded = false;
						personExpanded = false;
						roleExpanded = false;
						stageExpanded = false;

						typeText.setTextColor(getResources().getColor(R.color.white));
						statusText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						timeText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						sortText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						stageText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						roleText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						stageStatusText.setTextColor(getResources().getColor(R.color.commom_textcolor));

						typeFilterLayout.setBackgroundResource(R.drawable.commom_left_selected_shape);
						statusFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						deadlineFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						sortFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						stageFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						stage2FilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						roleFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						if (joinSortAsc) {
							refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
						} else {
							refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
						}
						if (currentMode == MODE_DAIBAN) {
							if (daibanSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						} else if (currentMode == MODE_CREATE) {
							if (createSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						} else {
							if (joinSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						}

						// Both drawer views are made visible before their animations start, and
						// every other panel, including the person picker, is hidden at once.
						roleDrawerLayout.setVisibility(View.VISIBLE);
						roleDrawerLinear.setVisibility(View.VISIBLE);
						AnimationHelper.startAlphaAnimation(0.0f, 1.0f, 300, false, false, roleDrawerLayout);
						AnimationHelper.startTranslateAnimation(0.0f, 0.0f, -1200.0f, 0.0f, 500, false, false, roleDrawerLinear);
						personSelectLayout.setVisibility(View.GONE);
						stageDrawerLayout.setVisibility(View.GONE);
						deadlineDrawerLayout.setVisibility(View.GONE);
						sortDrawerLayout.setVisibility(View.GONE);
						stageContentLayout.setVisibility(View.GONE);
						roleContentLayout.setVisibility(View.GONE);
					}
				}

				return false;
			}
		});

		statusFilterLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The status tab opens the stage drawer, whose eight rows write roleFilter and
				// statusText. It also resets the person tab's style, which not every opener does.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!statusExpanded) {

						statusExpanded = true;
						typeExpanded = false;
						deadlineExpanded = false;
						sortExpanded = false;
						personExpanded = false;
						roleExpanded = false;
						stageExpanded = false;

						personText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						personSelectButtonLayout.setBackgroundResource(R.drawable.commom_right_unselected_shape);
						statusText.setTextColor(getResources().getColor(R.color.white));
						typeText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						timeText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						sortText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						stageText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						roleText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						stageStatusText.setTextColor(getResources().getColor(R.color.commom_textcolor));

						statusFilterLayout.setBackgroundResource(R.drawable.commom_left_selected_shape);
						typeFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						deadlineFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						sortFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						stageFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						stage2FilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						roleFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						if (currentMode == MODE_DAIBAN) {
							if (daibanSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						} else if (currentMode == MODE_CREATE) {
							if (createSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						} else {
							if (joinSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						}

						roleDrawerLayout.setVisibility(View.GONE);
						stageDrawerLayout.setVisibility(View.VISIBLE);
						AnimationHelper.startAlphaAnimation(0.0f, 1.0f, 350, false, false, stageDrawerLayout);
						stageDrawerLinear.setVisibility(View.VISIBLE);
						AnimationHelper.startTranslateAnimation(0.0f, 0.0f, -1200.0f, 0.0f, 400, false, false, stageDrawerLinear);
						deadlineDrawerLayout.setVisibility(View.GONE);
						sortDrawerLayout.setVisibility(View.GONE);
						stageContentLayout.setVisibility(View.GONE);
						roleContentLayout.setVisibility(View.GONE);

						personSelectLayout.setVisibility(View.GONE);
					}

				}

				return false;
			}
		});

		deadlineFilterLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The deadline tab builds its animation sets itself instead of using the start
				// helpers. It slides deadlineDrawerLinear in over 400 ms and fades
				// deadlineDrawerLayout in over 250 ms.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!deadlineExpanded) {

						deadlineExpanded = true;
						typeExpanded = false;
						statusExpanded = false;
						sortExpanded = false;
						personExpanded = false;
						roleExpanded = false;
						stageExpanded = false;

						statusText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						typeText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						timeText.setTextColor(getResources().getColor(R.color.white));
						sortText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						stageText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						roleText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						stageStatusText.setTextColor(getResources().getColor(R.color.commom_textcolor));

						deadlineFilterLayout.setBackgroundResource(R.drawable.commom_center_selected_shape);
						typeFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						statusFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						sortFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						stageFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						stage2FilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						roleFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						if (currentMode == MODE_DAIBAN) {
							if (daibanSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						} else if (currentMode == MODE_CREATE) {
							if (createSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						} else {
							if (joinSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						}

						deadlineDrawerLinear.setVisibility(View.VISIBLE);
						AnimationSet animationSet2 = AnimationHelper.createAnimationSet(AnimationHelper.createTranslateAnimation(0.0f, 0.0f, -1200.0f, 0.0f, 400, false, false));
						deadlineDrawerLinear.startAnimation(animationSet2);
						roleDrawerLayout.setVisibility(View.GONE);
						stageDrawerLayout.setVisibility(View.GONE);
						personSelectLayout.setVisibility(View.GONE);
						deadlineDrawerLayout.setVisibility(View.VISIBLE);

						animationSet2 = AnimationHelper.createAnimationSet(AnimationHelper.createAlphaAnimation(0.0f, 1f, 250, false, false));
						deadlineDrawerLayout.startAnimation(animationSet2);
						sortDrawerLayout.setVisibility(View.GONE);
						stageContentLayout.setVisibility(View.GONE);
						roleContentLayout.setVisibility(View.GONE);
					}
				}

				return false;
			}
		});

		sortFilterLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The sort tab opens the sort drawer and, like the status tab, resets the person
				// tab's color and background.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!sortExpanded) {

						sortExpanded = true;
						typeExpanded = false;
						statusExpanded = false;
						deadlineExpanded = false;
						personExpanded = false;
						roleExpanded = false;
						stageExpanded = false;

						typeText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						statusText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						timeText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						sortText.setTextColor(getResources().getColor(R.color.white));
						stageText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						roleText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						stageStatusText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						personText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						personSelectButtonLayout.setBackgroundResource(R.drawable.commom_right_unselected_shape);

						sortFilterLayout.setBackgroundResource(R.drawable.commom_center_selected_shape);
						typeFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						statusFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						deadlineFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						stageFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						stage2FilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						roleFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);

						if (currentMode == MODE_DAIBAN) {
							if (daibanSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						} else if (currentMode == MODE_CREATE) {
							if (createSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						} else {
							if (joinSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						}

						roleDrawerLayout.setVisibility(View.GONE);
						stageDrawerLayout.setVisibility(View.GONE);
						deadlineDrawerLayout.setVisibility(View.GONE);

						AnimationHelper.startAlphaAnimation(0.0f, 1.0f, 350, false, false, sortDrawerLayout);
						AnimationHelper.startTranslateAnimation(0.0f, 0.0f, -1200.0f, 0.0f, 400, false, false, sortDrawerLinear);

						sortDrawerLayout.setVisibility(View.VISIBLE);
						sortDrawerLinear.setVisibility(View.VISIBLE);

						stageContentLayout.setVisibility(View.GONE);
						roleContentLayout.setVisibility(View.GONE);
					}

				}
				return false;
			}
		});

		stageFilterLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Unlike stage2FilterLayout, this tab marks both stage tabs as selected while the
				// stage content is open.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!stageExpanded) {

						stageExpanded = true;
						typeExpanded = false;
						statusExpanded = false;
						deadlineExpanded = false;
						sortExpanded = false;
						personExpanded = false;
						roleExpanded = false;

						stageText.setTextColor(getResources().getColor(R.color.white));
						statusText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						typeText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						timeText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						sortText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						roleText.setTextColor(getResources().getColor(R.color.commom_textcolor));
						stageStatusText.setTextColor(getResources().getColor(R.color.commom_textcolor));

						sortFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						typeFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						statusFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
						deadlineFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
						stageFilterLayout.setBackgroundResource(R.drawable.commom_center_selected_shape);
						stage2FilterLayout.setBackgroundResource(R.drawable.commom_left_selected_shape);
						roleFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);

						if (currentMode == MODE_DAIBAN) {
							if (daibanSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						} else if (currentMode == MODE_CREATE) {
							if (createSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						} else {
							if (joinSortAsc) {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
							} else {
								refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
							}
						}

						roleDrawerLayout.setVisibility(View.GONE);
						stageDrawerLayout.setVisibility(View.GONE);
						deadlineDrawerLayout.setVisibility(View.GONE);
						sortDrawerLayout.setVisibility(View.GONE);
						roleContentLayout.setVisibility(View.GONE);

						AnimationHelper.startAlphaAnimation(0.0f, 1.0f, 350, false, false, stageContentLayout);
						AnimationHelper.startTranslateAnimation(0.0f, 0.0f, -1200.0f, 0.0f, 400, false, false, stageStatusLinear);
						stageContentLayout.setVisibility(View.VISIBLE);
						stageStatusLinear.setVisibility(View.VISIBLE);
					}
				}

				return false;
			}
		});

		// The adapter gets this activity as its item provider, so all row drawing goes through
		// renderItem. tasks starts as an empty list, which loadTasks later replaces on page 1.
		taskAdapter = new ListDataAdapter<TaskEntiy>(appContext, this);
		tasks = new ArrayList<TaskEntiy>();

		taskList = (MyListView) findViewById(R.id.task_list);
		// The activity is handed over as the load-more listener, so list-driven paging arrives
		// through onFinished.
		taskList.setOnLoadingMoreListener(this);
		taskList.setAdapter(taskAdapter);
		// A refresh always restarts at page 1. loadTasks then replaces tasks outright instead of
		// appending.
		taskList.setonRefreshListener(new MyListView.RefreshListener() {

			@Override
			public void onRefresh() {
				pageIndex = 1;
				loadTasks();

			}
		});
		// This first call starts the initial load, using the initial mode 1, filters at their
		// defaults and selectedPersonGuid set to the user's passport.
		taskList.startRefresh();
	}

	/** 收起所有筛选面板并恢复筛选标签样式 */
	public void collapseFilters() {
		// Unlike the per-drawer close handlers, this runs no animations. It hides every panel at
		// once and clears all seven expanded flags, so any tab opens fully on its next touch.
		typeExpanded = false;
		statusExpanded = false;
		deadlineExpanded = false;
		sortExpanded = false;
		roleExpanded = false;
		stageExpanded = false;
		personExpanded = false;

		roleDrawerLayout.setVisibility(View.GONE);
		stageDrawerLayout.setVisibility(View.GONE);
		deadlineDrawerLayout.setVisibility(View.GONE);
		sortDrawerLayout.setVisibility(View.GONE);
		stageContentLayout.setVisibility(View.GONE);
		roleContentLayout.setVisibility(View.GONE);
		personSelectLayout.setVisibility(View.GONE);
		// The arrow is chosen from the current mode's ascending flag. The create list uses
		// createSortAsc; every mode except MODE_DAIBAN and MODE_CREATE uses joinSortAsc.
		if (currentMode == MODE_DAIBAN) {
			if (daibanSortAsc) {
				refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
			} else {
				refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
			}
		} else if (currentMode == MODE_CREATE) {
			if (createSortAsc) {
				refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
			} else {
				refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
			}
		} else {
			if (joinSortAsc) {
				refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_up);
			} else {
				refreshArrowIcon.setBackgroundResource(R.drawable.common_blue_arrows_down);
			}
		}

		typeText.setTextColor(getResources().getColor(R.color.commom_textcolor));
		statusText.setTextColor(getResources().getColor(R.color.commom_textcolor));
		timeText.setTextColor(getResources().getColor(R.color.commom_textcolor));
		sortText.setTextColor(getResources().getColor(R.color.commom_textcolor));
		stageText.setTextColor(getResources().getColor(R.color.commom_textcolor));
		roleText.setTextColor(getResources().getColor(R.color.commom_textcolor));
		stageStatusText.setTextColor(getResources().getColor(R.color.commom_textcolor));
		personText.setTextColor(getResources().getColor(R.color.commom_textcolor));
		typeFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
		statusFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
		deadlineFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
		sortFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
		personSelectButtonLayout.setBackgroundResource(R.drawable.commom_right_unselected_shape);
		stageFilterLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
		stage2FilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
		roleFilterLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);

	}

	/** 异步加载任务列表 */
	public void loadTasks() {
		// The worker reads the mode, filter fields, pageIndex and selectedPersonGuid when it runs,
		// not when loadTasks is called. A change made between the two calls is included in the
		// request.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 获取各类任务列表
				taskResult = TaskApi.getUserTasks(currentMode, roleFilter, currentMode == MODE_DAIBAN ? daibanDeadlineFilter
						: currentMode == MODE_CREATE ? createDeadlineFilter : joinDeadlineFilter, sortType, pageIndex, PAGE_SIZE, selectedPersonGuid);
				// The request carries the mode, roleFilter, the current list's deadline, sortType,
				// page, page size and selected person.
				if (taskResult != null && taskResult.isResult()) {
					// 第一页下一页逻辑
					if (pageIndex > 1) {
						// On a later page the last item of tasks is the sentinel appended by the
						// previous full page. It is removed before the new entities are added, so
						// at most one sentinel is ever present.
						if (tasks.size() > 0) {
							tasks.remove(tasks.size() - 1);
							List<TaskEntiy> entities = taskResult.getEntity();
							// A full page gets its own sentinel before being appended, which keeps
							// the load-more footer enabled. A short page skips it, and
							// MSG_HIDE_FOOTER disables the footer.
							if (entities != null && entities.size() == PAGE_SIZE) {
								TaskEntiy nextPageItem = new TaskEntiy();
								nextPageItem.setID(NEXT_PAGE_ID);

								messageHandler.sendEmptyMessage(MSG_SHOW_FOOTER);
								entities.add(nextPageItem);
							} else {
								lastPageReached = false;
								messageHandler.sendEmptyMessage(MSG_HIDE_FOOTER);
							}
							// New entities are appended in server order after the existing ones.
							// With page 2 holding 20 items plus the sentinel, tasks grows from 20
							// real items to 40 plus one sentinel.
							if (entities != null) {
								for (int i = 0; i < entities.size(); i++) {
									tasks.add(entities.get(i));
								}
							}
						}
					} else {
						// Page 1 replaces the whole list with the server's list, so earlier pages
						// and any sentinel are dropped.
						tasks = taskResult.getEntity();
						// Worked example: 20 results equal PAGE_SIZE, so a sentinel is added and
						// the footer is shown. 7 results set lastPageReached and post
						// MSG_HIDE_FOOTER.
						if (tasks.size() == PAGE_SIZE) {
							TaskEntiy nextPageItem = new TaskEntiy();
							nextPageItem.setID(NEXT_PAGE_ID);

							messageHandler.sendEmptyMessage(MSG_SHOW_FOOTER);
							tasks.add(nextPageItem);
						} else {
							lastPageReached = true;
							messageHandler.sendEmptyMessage(MSG_HIDE_FOOTER);
						}
					}
					// 第一页下一页逻辑结束

					messageHandler.sendEmptyMessage(MSG_LOAD_DONE);
					// After a successful load, three fixed type identifiers are sent to
					// CommonApi.resetNotificationCount. This happens after MSG_LOAD_DONE has been
					// posted. An exception from that call is caught and ignored, so it cannot
					// affect the list already queued for display.
					List<String> typeList = new ArrayList<String>();
					typeList.add("828d4c3f-0502-4ed1-a93c-8bb82df5f225");
					typeList.add("17bc14a9-585b-4ea8-b9bc-0fea553a5c0f");
					typeList.add("d99874d0-b418-4a38-b207-d821ee35290f");
					try {
						CommonApi.resetNotificationCount(typeList);
					} catch (Exception rex) {
						// 重置通知计数失败不影响列表显示
					}
				} else {
					// A failed or null result on page 1 posts MSG_REFRESH_FAILED. A failure on a
					// later page posts MSG_LOAD_FAILED. Both paths empty the adapter.
					if (pageIndex == 1) {
						messageHandler.sendEmptyMessage(MSG_REFRESH_FAILED);
					} else {
						messageHandler.sendEmptyMessage(MSG_LOAD_FAILED);
					}
				}
			}
		}).start();
		// This is posted on the calling thread right after the worker starts, so it may be handled
		// before or after the worker's messages. The handler does nothing for it.
		messageHandler.sendEmptyMessage(MSG_LOADING);
	}

	/**
	 * onActivityResult handles the two result flows. A task detail result edits or removes the
	 * matching row in place. A new-task result resets the create-list filters and switches to the
	 * created list. Other request codes go straight to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_TASK_DETAIL:
			if (resultCode == RESULT_OK) {
				// The detail screen reports deletion through the boolean extra "isDeleted" and
				// returns the task under EXTRA_TASK_DETAIL. Both are read only when the result is
				// RESULT_OK.
				boolean isDeleted = data.getBooleanExtra("isDeleted", false);
				TaskEntiy item = (TaskEntiy) data.getSerializableExtra(EXTRA_TASK_DETAIL);
				if (isDeleted) {
					for (int i = 0; i < tasks.size(); i++) {
						// Rows are matched by checking whether their ID ends with the returned ID.
						// A deleted task's row is removed from tasks by object.
						if (tasks.get(i).getID().endsWith(item.getID())) {
							tasks.remove(tasks.get(i));
						}
					}
				} else {
					for (int i = 0; i < tasks.size(); i++) {
						if (tasks.get(i).getID().endsWith(item.getID())) {
							// For an edited task, nine fields are copied onto the existing row
							// object instead of replacing it. Its position and anything not copied
							// stay as they were.
							tasks.get(i).setCreaterID(item.getCreaterID());
							tasks.get(i).setBeginTime(item.getBeginTime());
							tasks.get(i).setEndTime(item.getEndTime());
							tasks.get(i).setName(item.getName());
							tasks.get(i).setOwnerID(item.getOwnerID());
							tasks.get(i).setOwnerName(item.getOwnerName());
							tasks.get(i).setStatus(item.getStatus());
							tasks.get(i).setReviewID(item.getReviewID());
							tasks.get(i).setJoinerIDs(item.getJoinerIDs());
						}
					}

				}

				// The adapter is refreshed from the same tasks list it already holds, so an edit
				// or removal shows without another request.
				taskAdapter.notifyDataSetChanged();
			}
			break;
		case REQUEST_TASK_NEW:
			if (resultCode == RESULT_OK) {
				// After a new task is created, the create list's stage, deadline and role type go
				// back to defaults. The list is then switched to MODE_CREATE through the handler,
				// which also restarts loading.
				createStatusFilter = "-1";
				createDeadlineFilter = -1;
				createRoleType = 1;
				messageHandler.sendEmptyMessage(MODE_CREATE);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The layout must be set before initViews looks up views. loadSharePersons runs after the
	 * first task load has already started.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.task_all_list);
		initViews();
		loadSharePersons();
	}

	/**
	 * The list's views are released and taskList is nulled before the superclass teardown. The
	 * handler's null checks on taskList rely on this nulling.
	 */
	@Override
	public void onDestroy() {
		if (taskList != null) {
			taskList.releaseViews();
			taskList = null;
		}
		super.onDestroy();
	}

	/**
	 * FilterClickListener controls the mode chooser and mode switching. The arrow and title toggle
	 * the chooser, the chooser's own views close it, the confirm button starts a new task, and the
	 * four mode rows post their mode code to messageHandler.
	 */
	public class FilterClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The toggle uses the same 200 ms fade and a scale anchored at the horizontal center
			// and top edge, run in one direction to open and the other to close. filterOpen is
			// flipped so the next tap does the opposite.
			case R.id.type_arrow:
				if (filterOpen) {
					filterOpen = false;
					filterArrowIcon.setBackgroundResource(R.drawable.common_pull_down_arrows);
					threeSelectLayout.startAnimation(AnimationHelper.createAlphaAnimation(1.0f, 0.0f, 200, false, false));
					selectLayout.startAnimation(AnimationHelper.createScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f, 200, false, false));
					threeSelectLayout.setVisibility(View.GONE);
					selectLayout.setVisibility(View.GONE);
				} else {
					filterOpen = true;
					filterArrowIcon.setBackgroundResource(R.drawable.common_pull_up_arrows);
					threeSelectLayout.startAnimation(AnimationHelper.createAlphaAnimation(0.0f, 1.0f, 200, false, false));
					selectLayout.startAnimation(AnimationHelper.createScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f, 200, false, false));
					selectLayout.setVisibility(View.VISIBLE);
					threeSelectLayout.setVisibility(View.VISIBLE);
				}
				break;
			// Tapping the chooser's body or backdrop closes it unconditionally. No mode changes
			// unless a mode row was tapped.
			case R.id.ll_selectlinear:
				filterOpen = false;
				filterArrowIcon.setBackgroundResource(R.drawable.common_pull_down_arrows);
				threeSelectLayout.startAnimation(AnimationHelper.createAlphaAnimation(1.0f, 0.0f, 200, false, false));
				selectLayout.startAnimation(AnimationHelper.createScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f, 200, false, false));
				threeSelectLayout.setVisibility(View.GONE);
				selectLayout.setVisibility(View.GONE);
				break;
			case R.id.rl_three_select:
				filterOpen = false;
				filterArrowIcon.setBackgroundResource(R.drawable.common_pull_down_arrows);
				threeSelectLayout.startAnimation(AnimationHelper.createAlphaAnimation(1.0f, 0.0f, 200, false, false));
				selectLayout.startAnimation(AnimationHelper.createScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f, 200, false, false));
				threeSelectLayout.setVisibility(View.GONE);
				selectLayout.setVisibility(View.GONE);
				break;
			// This opens the new-task screen; REQUEST_TASK_NEW makes onActivityResult switch to
			// the created list on success.
			case R.id.btn_confirm:
				Intent intent = new Intent(TaskActivity.this, TaskNewActivity.class);
				startActivityForResult(intent, REQUEST_TASK_NEW);
				break;
			// Each mode row only resets the arrow and posts its mode code. The handler sets
			// currentMode, adjusts the stage rows, closes the chooser and restarts the list.
			case R.id.ll_myjoin:
				filterArrowIcon.setBackgroundResource(R.drawable.common_pull_down_arrows);
				messageHandler.sendEmptyMessage(MODE_JOIN);
				break;
			case R.id.ll_mydaiban:
				filterArrowIcon.setBackgroundResource(R.drawable.common_pull_down_arrows);
				messageHandler.sendEmptyMessage(MODE_DAIBAN);
				break;
			case R.id.ll_mycreate:
				filterArrowIcon.setBackgroundResource(R.drawable.common_pull_down_arrows);
				messageHandler.sendEmptyMessage(MODE_CREATE);
				break;
			case R.id.ll_myyban:
				filterArrowIcon.setBackgroundResource(R.drawable.common_pull_down_arrows);
				messageHandler.sendEmptyMessage(MODE_YBAN);
				break;
			// The title toggles the chooser exactly as the arrow does. Both branches end in a
			// break, so the extra break in the open branch changes nothing.
			case R.id.titlelinear:
				if (filterOpen) {
					filterOpen = false;
					filterArrowIcon.setBackgroundResource(R.drawable.common_pull_down_arrows);
					threeSelectLayout.startAnimation(AnimationHelper.createAlphaAnimation(1.0f, 0.0f, 200, false, false));
					selectLayout.startAnimation(AnimationHelper.createScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f, 200, false, false));
					threeSelectLayout.setVisibility(View.GONE);
					selectLayout.setVisibility(View.GONE);
				} else {
					filterOpen = true;
					filterArrowIcon.setBackgroundResource(R.drawable.common_pull_up_arrows);
					threeSelectLayout.startAnimation(AnimationHelper.createAlphaAnimation(0.0f, 1.0f, 200, false, false));
					selectLayout.startAnimation(AnimationHelper.createScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f, 200, false, false));
					selectLayout.setVisibility(View.VISIBLE);
					threeSelectLayout.setVisibility(View.VISIBLE);
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	/** 用于界面更新的Handler */
	Handler messageHandler = new Handler() {
		// messageHandler is created with no Looper argument while the activity is constructed, so
		// it runs on that thread's looper, the UI thread. Worker threads post here instead of
		// touching views. Cases 1, 2, 3 and 14 switch list mode. The rest apply load results,
		// footer state, the people list and avatar taps.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MODE_DAIBAN: // 待办

				// The to-do list hides stage items 5 and 6 and shows item 8. The created and
				// joined lists do the reverse. The mode-4 list shows all three.
				stageItem5Layout.setVisibility(View.GONE);
				stageItem6Layout.setVisibility(View.GONE);
				stageItem8Layout.setVisibility(View.VISIBLE);
				taskList.setSelection(0);

				// currentMode is set before startRefresh, so the reload started below fetches the
				// new mode and filter fields that read currentMode pick the right list.
				currentMode = MODE_DAIBAN;
				filterOpen = false;
				titleText.setText(getResources().getString(R.string.task_i_will_do));

				threeSelectLayout.startAnimation(AnimationHelper.createAlphaAnimation(1.0f, 0.0f, 200, false, false));
				selectLayout.startAnimation(AnimationHelper.createScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f, 200, false, false));
				threeSelectLayout.setVisibility(View.GONE);
				selectLayout.setVisibility(View.GONE);

				taskList.startRefresh();
				break;

			case MODE_CREATE: // 创建

				stageItem5Layout.setVisibility(View.VISIBLE);
				stageItem6Layout.setVisibility(View.VISIBLE);

				stageItem8Layout.setVisibility(View.GONE);
				taskList.setSelection(0);

				currentMode = MODE_CREATE;
				filterOpen = false;
				titleText.setText(getResources().getString(R.string.task_i_creater));

				threeSelectLayout.startAnimation(AnimationHelper.createAlphaAnimation(1.0f, 0.0f, 200, false, false));
				selectLayout.startAnimation(AnimationHelper.createScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f, 200, false, false));
				threeSelectLayout.setVisibility(View.GONE);
				selectLayout.setVisibility(View.GONE);

				taskList.startRefresh();

				break;
			case MODE_JOIN: // 参与

				stageItem5Layout.setVisibility(View.VISIBLE);
				stageItem6Layout.setVisibility(View.VISIBLE);
				stageItem8Layout.setVisibility(View.GONE);
				taskList.setSelection(0);
				currentMode = MODE_JOIN;
				filterOpen = false;
				titleText.setText(getResources().getString(R.string.task_i_joinin));
				threeSelectLayout.startAnimation(AnimationHelper.createAlphaAnimation(1.0f, 0.0f, 200, false, false));
				selectLayout.startAnimation(AnimationHelper.createScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f, 200, false, false));
				threeSelectLayout.setVisibility(View.GONE);
				selectLayout.setVisibility(View.GONE);

				taskList.startRefresh();

				break;

			case MODE_YBAN: // 已办

				stageItem5Layout.setVisibility(View.VISIBLE);
				stageItem6Layout.setVisibility(View.VISIBLE);

				stageItem8Layout.setVisibility(View.VISIBLE);

				taskList.setSelection(0);
				// The MODE_YBAN message stores 4 in currentMode, matching the code in the field's
				// comment, rather than the message code 14.
				currentMode = 4;
				filterOpen = false;
				titleText.setText(getResources().getString(R.string.task_i_will_yb));
				threeSelectLayout.startAnimation(AnimationHelper.createAlphaAnimation(1.0f, 0.0f, 200, false, false));
				selectLayout.startAnimation(AnimationHelper.createScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f, 200, false, false));
				threeSelectLayout.setVisibility(View.GONE);
				selectLayout.setVisibility(View.GONE);

				taskList.startRefresh();

				break;

			// MSG_LOADING needs no UI work; it is matched only so it does not reach default.
			case MSG_LOADING:
				break;

			// The refresh indicator is stopped first, then the adapter receives the worker-built
			// tasks list. An exception here is logged with its message instead of propagating out
			// of the handler.
			case MSG_LOAD_DONE:
				try {
					taskList.refreshComplete();
					if (taskResult != null && taskResult.isResult()) {
						taskAdapter.setData(tasks);
						taskAdapter.notifyDataSetChanged();

					} else {
						handleResultError(taskResult);
						taskAdapter.setData(null);
						taskAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					LogManager.logError("TaskActivity", "MSG_DONE:   " + e.getMessage());
				}
				break;
			// A failed page after the first clears the adapter entirely, so rows from earlier
			// pages are removed too. It then stops the loading indicator.
			case MSG_LOAD_FAILED:
				handleResultError(taskResult);
				if (taskAdapter != null && taskList != null) {
					taskAdapter.setData(null);
					taskAdapter.notifyDataSetChanged();
					taskList.refreshComplete();
				}
				break;
			// A failed first page clears the adapter's data and stops the refresh indicator
			// without calling notifyDataSetChanged.
			case MSG_REFRESH_FAILED:
				handleResultError(taskResult);
				if (taskAdapter != null && taskList != null) {
					taskAdapter.setData(null);
					taskList.refreshComplete();
				}
				break;
			// An empty final first page is pushed to the adapter here so the list shows no rows.
			// Whether or not that happens, footer loading is turned off, so no more load-more
			// requests start.
			case MSG_HIDE_FOOTER:
				if (lastPageReached && tasks.size() == 0) {
					taskAdapter.setData(tasks);
					taskAdapter.notifyDataSetChanged();
				}
				if (taskList != null) {
					taskList.setEnableFooterRefresh(false);
				}
				break;
			// The footer is enabled only after a full page, that is, when a sentinel was appended.
			// onFinished can then request the next page.
			case MSG_SHOW_FOOTER:
				if (taskList != null) {
					taskList.setEnableFooterRefresh(true);
				}
				break;
			// Rows are built only once people have loaded. The fallback in loadSharePersons means
			// sharePersons holds at least selfPerson by the time this runs.
			case MSG_PERSONS_LOADED:
				if (sharePersons != null && sharePersons.size() > 0) {
					addPersonRows(sharePersons);
				}
				break;
			// An avatar tap arrives as an array holding the check icon and then the person, in the
			// order the click listeners build it. A null in either position ends the case with no
			// change.
			case MSG_PERSON_CLICKED:
				Object[] objs = (Object[]) msg.obj;
				ImageView targetImage = (ImageView) objs[0];
				ShareMePersonsEntity targetPerson = (ShareMePersonsEntity) objs[1];
				if (targetPerson == null || targetImage == null) {
					break;
				}
				// The flag stays true only when the tapped person's guid is not already in
				// selectedPersons. Tapping an already selected person leaves the selection and
				// icons unchanged.
				boolean isPersonSelected = true;
				if (selectedPersons.size() > 0) {
					for (int i = 0; i < selectedPersons.size(); i++) {
						if (targetPerson.getGuid().equals(selectedPersons.get(i).getGuid())) {
							isPersonSelected = false;
							break;
						}
					}
				}
				if (isPersonSelected) {
					if (avatarSelectIcons != null && avatarSelectIcons.size() > 0) {
						for (ImageView img : avatarSelectIcons) {
							if (img != null) {
								img.setVisibility(View.GONE);
							}
						}
					}
					// Selection is single: every check icon is hidden, the list is reduced to the
					// tapped person, and only that slot's icon is shown. Example: the user's own
					// check shows at startup; tapping the third avatar hides it and selects the
					// third person.
					selectedPersons.clear();
					selectedPersons.add(targetPerson);
					targetImage.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	};
}
