/*
 * Lets the user invite colleagues by typing rows of name, phone number or email, and department,
 * then sends them to the server. Each row is an inflated item whose four text fields go into rows
 * and whose supervisor check box goes into checkBoxes at the same index, so the two lists must be
 * kept in step. A row's department button records its index in selectedRow and opens
 * ImproveOrganizationActivity, and onActivityResult writes the chosen department back into that
 * row. Confirming validates the rows, collects invitees and calls the server on a background
 * thread, which hands the result to the main-thread handler for the toast and navigation.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.DepartmentEntity;
import com.weldatix.mobile.entity.InvitationEditextEntity;
import com.weldatix.mobile.entity.InvitationPersonEntity;
import com.weldatix.mobile.entity.InviteResultEntity;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Detail描述:组织架构(单条添加)
 */
public class InvitationByHand extends CommonBaseActivity {
	private InviteClickListener clickListener;// 监听
	private RelativeLayout returnLayout,confirmLayout,addContactsLayout;// 返回\确定\添加行
	LinearLayout memberContainer, memberContainerTwo;
	private LayoutInflater inflater;// 布局
	/**
	 * Each array holds a row's fields in the order name, number, department name, department id;
	 * indices 0 to 3 are used with that meaning throughout.
	 */
	private List<EditText[]> rows;// 行集合
	private List<InvitationPersonEntity> pendingPersons,invitePersons;

	private List<InvitationPersonEntity> invitees;// 受邀人集合
	/**
	 * Written by the invite thread in submitInvites and read by the handler only after
	 * MSG_INVITE_RESULT is posted.
	 */
	private CommonResult<List<CommonResult<InviteResultEntity>>> inviteResult;

	/** 联系人是否同步过了 */
	private boolean contactsSynced;
	/**
	 * Message codes for the handler: invite result, contact sync finished, and a request to start
	 * the sync.
	 */
	private final int MSG_INVITE_RESULT = 1, MSG_SYNC_DONE = 2,MSG_SYNC_CONTACTS = 50;
	private final int REQUEST_SELECT_DEPARTMENT = 10;// 选择部门请求码
	private List<DepartmentEntity> departments;// 部门集合
	private List<DepartmentEntity> selectedDepartments;// 已经选中的部门
	private List<CheckBox> checkBoxes;// 选择所有的部门主管的选项集合
	/**
	 * Index into rows and checkBoxes of the row whose department button was pressed last;
	 * onActivityResult writes the chosen department there.
	 */
	private int selectedRow = 0;// 记录当前选中的行
	/**
	 * Read from the "type_from" extra in initViews; the value 2 makes a successful invite open
	 * MainActivity.
	 */
	private int fromType = 1;// 跳转类型 1为默认，2为主界面，其他类型视情况定

	/**
	 * Built on the thread that creates the activity, so worker threads post message codes here and
	 * the UI work runs on the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Posted by the syncContacts thread after ContactSync returns, whatever it returned.
			case MSG_SYNC_DONE:
				dismissMessageDialog();
				if (fromType == 2) {
					//更新成功直接返回主界面
					Intent intent = new Intent();
					// RESULT_OK is set only when the caller came from the main
					// screen (fromType 2).
					setResult(RESULT_OK, intent);
				}
				finish();
				break;
			case MSG_INVITE_RESULT:
				dismissMessageDialog();
				if (inviteResult.isResult()) {// 邀请成功
					// The count comes from the entity list in the result, e.g. three per-person
					// results give "成功邀请3个成员!".
					MyApplication.getInstance().showLongToast("成功邀请"+inviteResult.getEntity().size()+"个成员!");
					if (fromType == 2) {// 如果从主界面跳转过来
						// goToMain starts MainActivity and finishes this screen; the finish call
						// below runs in both cases.
						goToMain();// 进入主界面
					}
					finish();
					hideSoftInput();
				} else {// 邀请失败
					// Error display is left to the inherited handleResultError; no finish is
					// called here, so the screen stays open and the rows can be corrected.
					handleResultError(inviteResult);
				}
				break;
			case MSG_SYNC_CONTACTS:
				// Starts the contact sync with its own progress dialog; MSG_SYNC_DONE later closes
				// the screen.
				syncContacts();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * @Detail描述:返回到主界面
	 */
	private void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * @Detail描述:收集选中的部门
	 */
	private List<DepartmentEntity> collectSelectedDepartments(){
		// The shared list is cleared and refilled on each call, so the same list object is
		// returned every time and holds only the current state of the rows.
		selectedDepartments.clear();
		for (int i = 0; i < rows.size(); i++) {
			String principalName = rows.get(i)[0].getText().toString();//获取姓名
			String departmentName = rows.get(i)[2].getText().toString();// 获取部门名称
			String departmentId = rows.get(i)[3].getText().toString();// 获取部门id
			boolean checked = checkBoxes.get(i).isChecked();// 是否被选中
			// The row being edited is skipped, so the picker gets only departments that other rows
			// already claim with the supervisor box; e.g. with three rows, selectedRow 1 and boxes
			// checked on rows 0 and 1, only row 0 is returned.
			if(i!=selectedRow && checked) {//只添加其他行中被选中的部门
				DepartmentEntity departmentEntity = new DepartmentEntity();
				departmentEntity.setId(departmentId);
				departmentEntity.setName(departmentName);
				// checked is always true at this point, so every collected entity is marked as
				// principal.
				departmentEntity.setPrincipal(checked);
				departmentEntity.setPrincipalName(principalName);
				selectedDepartments.add(departmentEntity);
			}
		}
		return selectedDepartments;
	}
	
	/**
	 * @Detail描述:初始化界面
	 */
	public void initViews() {
		fromType = getIntent().getIntExtra("type_from", 1);//1为默认
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		clickListener = new InviteClickListener();
		rows = new ArrayList<EditText[]>();
		departments = new ArrayList<DepartmentEntity>();
		pendingPersons = new ArrayList<InvitationPersonEntity>();
		invitePersons = new ArrayList<InvitationPersonEntity>();
		
		memberContainer = (LinearLayout) findViewById(R.id.ll_member);
		memberContainerTwo = (LinearLayout) findViewById(R.id.ll_member_two);
		returnLayout  = (RelativeLayout) findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(clickListener);
		confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		confirmLayout.setOnClickListener(clickListener);
		addContactsLayout = (RelativeLayout) findViewById(R.id.rl_addcontacts);
		addContactsLayout.setOnClickListener(clickListener);
		checkBoxes = new ArrayList<CheckBox>();
		invitees = new ArrayList<InvitationPersonEntity>();//受邀成员初始化
		selectedDepartments = new ArrayList<DepartmentEntity>();//选中的部门初始化
		// The lists above must exist before this call, because each inflated row adds to rows and
		// checkBoxes.
		addInitialRows();
	}


	
	public class InviteClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.rl_return:
				finish();
				break;
			// Rows with name, number and department all blank are skipped. A row with only some of
			// them filled, or with a number that fails StringUtil.isValidEmailOrPhone, stops the
			// whole confirm with a toast, and nothing is sent.
			case R.id.rlyt_contactchecked_confirm:// 确认个人信息
				invitees.clear();//清空受邀人集合
				for (int i = 0; i < rows.size(); i++) {// 遍历个人信息表
					InvitationPersonEntity invitePerson = new InvitationPersonEntity();
					String name = rows.get(i)[0].getText().toString();//获取姓名
					String number = rows.get(i)[1].getText().toString();// 获取号码
					String departName = rows.get(i)[2].getText().toString();// 获取部门名称
					String departId = rows.get(i)[3].getText().toString();// 获取部门id
					boolean checked = checkBoxes.get(i).isChecked();// 是否被选中
					// The department id and the supervisor box are not part of this check; they
					// are copied as they are.
					if(name!=null&&name.trim().length()!=0||number!=null&&number.trim().length()!=0||departName!=null&&departName.trim().length()!=0) {//输入了中文名、号码、部门中的任一项
						if(StringUtil.isBlank(name)||StringUtil.isBlank(number)||StringUtil.isBlank(departName)) {//不完全有中文名、号码、部门中的一行，不能邀请
							MyApplication.getInstance().showLongToast("请填写好每个成员的完整信息!");
							return;
						}else if (!StringUtil.isValidEmailOrPhone(number)) {
							MyApplication.getInstance().showLongToast("电话号码输入格式错误！");
							return;
						}else{
							invitePerson.setName(name);
							invitePerson.setNumber(number);
							invitePerson.setPosOrOrgID(departId);
							// The supervisor box is sent as the invitee's position flag.
							invitePerson.setPosition(checked);
							invitees.add(invitePerson);
						}
					}
				}
				int size = invitees.size();
				// No invitees means either no rows are left after deletions or only empty rows
				// remain, and the two cases get different messages.
				if (size == 0) {
					if(rows.size() == 0) {
						MyApplication.getInstance().showLongToast("请添加至少一个成员!");
					}else {
						MyApplication.getInstance().showLongToast("请填写好每个成员的完整信息!");
					}
				}else{
					submitInvites();// 提交邀请
				}
				break;
			case R.id.rl_addcontacts:
				addInviteRow();
				break;
			}
		}
	}
	//判断该电话号码是否为正确的邮箱或电话号码
			public boolean isValidContact(String contact) {
				boolean isValid = false;
				if (contact.contains("@")) {
					try {
						String expression = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
						CharSequence inputStr = contact;
						Pattern pattern = Pattern.compile(expression);
						Matcher matcher = pattern.matcher(inputStr);
						if (matcher.matches()) {
							isValid = true;
						}
					} catch (Exception e1) {
						isValid = false;
					}
				} else {
					try {
						// For example, "010-12345678" matches the three-digit area-code branch and
						// "0755-1234567" matches the four-digit one.
						String expression = "^(((13[0-9])|(15([0-3]|[5-9]))|(18[0,5-9])|177|182|170)\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$";
						CharSequence inputStr = contact;
						Pattern pattern = Pattern.compile(expression);
						Matcher matcher = pattern.matcher(inputStr);
						if (matcher.matches()) {
							isValid = true;
						}
					} catch (Exception e1) {
						isValid = false;
					}
				}
				return isValid;
			}
	
	/**
	 * @Detail描述:同步通讯录
	 */
	public void syncContacts() {
		// The dialog stays up until the handler gets MSG_SYNC_DONE.
		showMessageDialog("正在更新通讯录!", true);
		new Thread(new Runnable() {
			public void run() {
				// Runs off the main thread; the outcome is kept in contactsSynced, and the handler
				// is told once the call returns.
				contactsSynced = ContactSync.syncContacts(InvitationByHand.this);
				handler.sendEmptyMessage(MSG_SYNC_DONE);
			}
		}).start();
	}

	/**
	 * @Detail描述:提交邀请信息
	 */
	public void submitInvites() {
		showMessageDialog("正在执行邀请操作", false);
		new Thread(new Runnable() {
			public void run() {
				// The confirm click calls this only with at least one invitee. One person goes
				// through inviteColleague and several go through invitePerson, and both store
				// their result in inviteResult.
				if(invitees.size() == 1){//单个电话号码筛选调用该接口
					inviteResult = ServerApi.inviteColleague(MyApplication.getInstance().getSessionAccount(), MyApplication
							.getInstance().getPassport(), invitees);// 一个成员的时候
				}else if(invitees.size() >1){//多个电话号码筛选掉用该接口
					inviteResult = ServerApi.invitePerson(MyApplication.getInstance().getSessionAccount(),
							MyApplication.getInstance().getPassport(), invitees);// 多个成员的时候
				}
				// Posted after the server call returns, so the handler reads a filled inviteResult
				// on the main thread.
				handler.sendEmptyMessage(MSG_INVITE_RESULT);
			}
		}).start();
	}

	/**
	 * @Detail描述:添加一个成员
	 */
	@SuppressLint("InflateParams") 
	public void addInviteRow() {
		// 布局信息
		final View row = inflater.inflate(R.layout.invitebyhand_item, null);
		RelativeLayout deleteIcon = (RelativeLayout)row.findViewById(R.id.rl_delete_icon);//删除一行
		final EditText number = (EditText) row.findViewById(R.id.ed_number);// 号码
		final EditText name = (EditText) row.findViewById(R.id.ed_name);// 姓名
		final EditText depart = (EditText) row.findViewById(R.id.ed_depart);// 部门
		final EditText departmentId = (EditText) row.findViewById(R.id.ed_department_id);// 部门id
		final CheckBox checkBox = (CheckBox) row.findViewById(R.id.cb_checked);// 是否是部门主管
		final RelativeLayout selectButton = (RelativeLayout) row.findViewById(R.id.rl_select_department);// 选择部门按钮
		
		// The order must match the indices read in the confirm click, collectSelectedDepartments
		// and onActivityResult.
		final EditText[] cells = { name,number,depart,departmentId };// 文本数组
		// Added alongside rows.add below, so the row's check box and its fields share one index.
		checkBoxes.add(checkBox);
		final InvitationEditextEntity editEntity = new InvitationEditextEntity();
		editEntity.setEdtext(number);
		
		//号码失去焦点时校验格式
		number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// The check runs only when the field loses focus. An invalid value turns red and
				// clears the flag, a valid one turns black and sets it. The colour is only a hint,
				// since the confirm click validates again with StringUtil.
				if (!hasFocus) {
					if (!isValidContact(number.getText().toString())) {
						editEntity.setFlag(false);
						number.setTextColor(getResources().getColor(R.color.red));
					}else {
						editEntity.setFlag(true);
						number.setTextColor(getResources().getColor(R.color.black));
					}
				}
			}
		});
		selectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DepartmentEntity departmentEntity = null;
				String departName = depart.getText().toString();
				String collegueName = name.getText().toString();
				String departId = departmentId.getText().toString();
				boolean checked = checkBox.isChecked();
				// A non-blank department name means the row already has a department, which is
				// sent as "selectData" so the picker can start from it.
				if (!StringUtil.isBlank(departName)) {// 如果名称非空，说明之前有数据
					departmentEntity = new DepartmentEntity();
					departmentEntity.setPrincipal(checked);// 之前是否是主管
					departmentEntity.setId(departId);// 部门Id
					departmentEntity.setName(departName);// 名称
					departmentEntity.setPrincipalName(collegueName);//同事名称
				}
				// 获取选中的index->position
				selectedRow = checkBoxes.indexOf(checkBox);
				Intent intent = new Intent(InvitationByHand.this, ImproveOrganizationActivity.class);
				List<DepartmentEntity> selectedBeforeDepartments = collectSelectedDepartments();
				// The list is never null here; the extra is added only when other rows have
				// checked departments.
				if(selectedBeforeDepartments != null &&selectedBeforeDepartments.size() > 0) {
					intent.putExtra("select_position", (Serializable)selectedBeforeDepartments);
				}
				if(departmentEntity != null) {
					intent.putExtra("selectData", departmentEntity);
				}
				startActivityForResult(intent, REQUEST_SELECT_DEPARTMENT);
			}
		});

		rows.add(cells);// 文本数组添加到文本数组集合中
		/*
		 * 删除条目
		 */
		deleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The view is hidden, not removed from the container. Removing cells and the check
				// box from both lists by reference keeps the remaining indices in step.
				row.setVisibility(View.GONE);
				number.setText("");
				rows.remove(cells);
				checkBoxes.remove(checkBox);
			}
		});
		// Rows added by hand go into memberContainerTwo, while addInitialRows fills
		// memberContainer.
		memberContainerTwo.addView(row);
	}

	
	/**
	 * @Detail描述:默认添加多个人
	 */
	@SuppressLint("InflateParams") 
	public void addInitialRows() {
		// 默认添加两条信息
		for (int i = 0; i < 2; i++) {
			// 布局信息
			final View row = inflater.inflate(R.layout.invitebyhand_item, null);
			View topLinear = row.findViewById(R.id.v_toplinear);
			RelativeLayout deleteIcon = (RelativeLayout)row.findViewById(R.id.rl_delete_icon);//删除一行
			final EditText name = (EditText) row.findViewById(R.id.ed_name);// 姓名
			final EditText number = (EditText) row.findViewById(R.id.ed_number);// 号码
			final EditText depart = (EditText) row.findViewById(R.id.ed_depart);// 部门名字
			final EditText departmentId = (EditText) row.findViewById(R.id.ed_department_id);// 部门id
			final CheckBox checkBox = (CheckBox) row.findViewById(R.id.cb_checked);// 是否是部门主管
			final RelativeLayout selectButton = (RelativeLayout) row.findViewById(R.id.rl_select_department);// 选择部门按钮
			final EditText[] cells = { name,number,depart,departmentId };// 文本数组
			checkBoxes.add(checkBox);
			final InvitationEditextEntity editEntity = new InvitationEditextEntity();
			editEntity.setEdtext(number);
			
			selectButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DepartmentEntity departmentEntity = null;
					String departName = depart.getText().toString();
					String collegueName = name.getText().toString();
					String departId = departmentId.getText().toString();
					boolean checked = checkBox.isChecked();
					if (!StringUtil.isBlank(departName)) {// 如果非空，说明之前有数据
						departmentEntity = new DepartmentEntity();
						departmentEntity.setPrincipal(checked);// 之前是否是主管
						departmentEntity.setId(departId);// 部门Id
						departmentEntity.setName(departName);// 名称
						departmentEntity.setPrincipalName(collegueName);//同事名称
					}
					// 获取选中的index->position
					selectedRow = checkBoxes.indexOf(checkBox);
					Intent intent = new Intent(InvitationByHand.this, ImproveOrganizationActivity.class);
					List<DepartmentEntity> selectedBeforeDepartments = collectSelectedDepartments();
					if(selectedBeforeDepartments != null &&selectedBeforeDepartments.size() > 0) {
						intent.putExtra("select_position", (Serializable)selectedBeforeDepartments);
					}
					if(departmentEntity != null) {
						intent.putExtra("selectData", departmentEntity);
					}
					startActivityForResult(intent, REQUEST_SELECT_DEPARTMENT);
				}
			});
			
			//号码失去焦点时校验格式
			number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						if (!isValidContact(number.getText().toString())) {
							editEntity.setFlag(false);
							number.setTextColor(getResources().getColor(R.color.red));
						}else {
							editEntity.setFlag(true);
							number.setTextColor(getResources().getColor(R.color.black));
						}
					}
				}
			});
			rows.add(cells);// 文本数组添加到文本数组集合中
			// Only the first default row hides its v_toplinear view.
			if (i == 0) {
				topLinear.setVisibility(View.GONE);
			}
			/*
			 * 删除条目
			 */
			deleteIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					row.setVisibility(View.GONE);
					number.setText("");
					rows.remove(cells);
					checkBoxes.remove(checkBox);
					
				}
			});
			memberContainer.addView(row);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_SELECT_DEPARTMENT:
			// On RESULT_OK, data is expected to carry a "selectData"
			// entity. Fields 2 and 3 of the row at selectedRow receive its name and id.
			if (resultCode == RESULT_OK) {
				DepartmentEntity selectData = (DepartmentEntity) data.getSerializableExtra("selectData");
				// selectedRow was set when the button was pressed, so the fields and check box at
				// that same index are updated.
				rows.get(selectedRow)[2].setText(selectData.getName());//部门名称
				rows.get(selectedRow)[3].setText(selectData.getId());//部门id
				checkBoxes.get(selectedRow).setChecked(selectData.isPrincipal());//部门主管
			}
			break;
		}
		// Called for every request code, so the base class still sees results it handles.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initViews, which looks up its views in it.
		setContentView(R.layout.invitationbyhand);
		initViews();
	}



}
