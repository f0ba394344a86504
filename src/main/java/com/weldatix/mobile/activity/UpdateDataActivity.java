/*
 * Edits one field of the user's profile, or a group's name, chosen by the "type" intent extra,
 * with the "value" extra prefilling the text box. onCreate reads the extras, and initViews sets
 * the title, prompt, hint and input type for that key. It wires the confirm button to
 * saveGroupName for "group" and to saveProfile otherwise. Both save methods check the input and
 * call the server on a new background thread, then report back by sending what-codes to
 * messageHandler. The handler shows toasts and the progress dialog with id 2, and on success sets
 * a RESULT_OK result and finishes the screen.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.ImFriendManager;
import com.weldatix.mobile.api.WebApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 更新资料
 */
public class UpdateDataActivity extends CommonBaseActivity {
	private RelativeLayout returnLayout;
	private TextView titleText;
	private TextView promptText;
	private EditText editValue;
	private Button confirmButton, returnButton;

	/**
	 * Message codes sent from the worker threads to messageHandler; they are used as switch case
	 * labels, so each must be a distinct constant.
	 */
	private final int lengthErrorWhat = 1;
	private final int emptyContentWhat = 2;
	private final int saveSuccessWhat = 3;
	private final int saveFailWhat = 4;
	private final int showProgressWhat = 5;
	private final int emptyValueWhat = 8;//内容不能为空
	private final int telFormatWhat = 6;
	private final int phoneFormatWhat = 7;
	private final int groupSavedWhat = 9;
	
	/**
	 * Read from the "type" extra and null when it is absent; every branch in this class compares
	 * against it.
	 */
	private String fieldKey;
	/**
	 * Starts as the "value" extra, then each save thread overwrites it with the current text box
	 * contents.
	 */
	private String initialValue;
	/**
	 * Set only in initViews for the "group" key and passed to ImFriendManager.updateGroupName.
	 */
	private String groupId;

	// 初始化控件
	private void initViews() {
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		returnButton = (Button) findViewById(R.id.btn_return);
		promptText = (TextView) findViewById(R.id.updatedata_txt);
		editValue = (EditText) findViewById(R.id.updatedata_edit);
		titleText = (TextView) findViewById(R.id.txt_name);

		// A missing, empty or unrecognised key leaves the layout's default texts and skips the
		// prefill.
		if (fieldKey != null && !"".equals(fieldKey)) {
			if (fieldKey.equals("name")) {
				titleText.setText(getString(R.string.updatedata_title1));
				promptText.setText(getString(R.string.updatedata_prompt1));
				editValue.setHint(R.string.updatedata_hint1);
			} else if (fieldKey.equals("department")) {
				titleText.setText(getString(R.string.updatedata_title2));
				promptText.setText(getString(R.string.updatedata_prompt2));
				editValue.setHint(R.string.updatedata_hint2);
			} else if (fieldKey.equals("position")) {
				titleText.setText(getString(R.string.updatedata_title3));
				promptText.setText(getString(R.string.updatedata_prompt3));
				editValue.setHint(R.string.updatedata_hint3);
			} else if (fieldKey.equals("telephone")) {
				// Both number fields switch the text box to the phone keypad; the other fields
				// keep the layout's input type.
				editValue.setInputType(InputType.TYPE_CLASS_PHONE);
				titleText.setText(getString(R.string.updatedata_title4));
				promptText.setText(getString(R.string.updatedata_prompt4));
				editValue.setHint(R.string.updatedata_hint4);
			} else if (fieldKey.equals("phone")) {
				editValue.setInputType(InputType.TYPE_CLASS_PHONE);
				titleText.setText(getString(R.string.updatedata_title5));
				promptText.setText(getString(R.string.updatedata_prompt5));
				editValue.setHint(R.string.updatedata_hint5);
			}
			else if(fieldKey.equals("group"))
			{
				// The group branch hides the prompt and sets no hint.
				groupId = getIntent().getStringExtra("groupid");
				titleText.setText(getString(R.string.update_group_name));
				promptText.setVisibility(View.GONE);
			}
			
			// Prefill happens only for a non-empty value, so the hint stays visible otherwise.
			if (initialValue != null && !"".equals(initialValue)) {
				editValue.setText(initialValue);
			}
		}

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fieldKey.equals("group"))
				{
					saveGroupName();
				}
				else
					saveProfile();
			}
		});

		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatedata);

		// Both extras must be stored before initViews, because it branches on them.
		fieldKey = getIntent().getStringExtra("type");
		initialValue = getIntent().getStringExtra("value");

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * handleMessage runs there and may touch views and dialogs.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case lengthErrorWhat: {
				MyApplication.getInstance().showShortToast(
						StringUtil.getStringRes(appContext,
								R.string.data_length_error));
				break;
			}
			case emptyContentWhat: {
				//内容不能为空
				MyApplication.getInstance().showShortToast(
						StringUtil.getStringRes(appContext,
								R.string.persional_error_content_cannot_null));
				break;
			}
			case saveSuccessWhat: {
				// Dialog 2 is the progress dialog opened by the showProgressWhat case, so each
				// save outcome removes it.
				removeDialog(2);
				
				Intent intent;
				Bundle bundle = new Bundle();
				// The caller receives the edited key and the text box contents as they are when
				// this message is handled.
				bundle.putString("type", fieldKey);
				bundle.putString("value", editValue.getText().toString());
				intent = new Intent();
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK,intent);

				MyApplication.getInstance().showShortToast(
						getString(R.string.personalinfo_success));

				finish();
				break;
			}
			case saveFailWhat: {
				removeDialog(2);
				MyApplication.getInstance().showShortToast(getString(R.string.personalinfo_fail));
				break;
			}
			case showProgressWhat: {
				showDialogById(2, true);
				break;
			}
			case telFormatWhat:
				MyApplication
						.getInstance()
						.showShortToast(StringUtil
								.getStringRes(appContext,
										R.string.persional_error_tel_format));

				break;
			case phoneFormatWhat:
				MyApplication
						.getInstance()
						.showShortToast(StringUtil
								.getStringRes(appContext,
										R.string.persional_error_phone_format));

				break;
			case emptyValueWhat:
				MyApplication.getInstance().showShortToast(
						StringUtil.getStringRes(appContext,
								R.string.persional_error_content_cannot_null));
				break;
			// A group save returns the new name under "groupname" and closes the screen without a
			// toast.
			case groupSavedWhat:
				removeDialog(2);
				Intent i = new Intent();
				i.putExtra("groupname", editValue.getText().toString());
				setResult(Activity.RESULT_OK,i);
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void saveProfile() {
		new Thread(new Runnable() {
			public void run() {
				// Only the variable for the edited field gets a value; the rest stay null, go to
				// updatePersonInfo as null and are left out of the contact map. If the key matches
				// no branch, all five stay null and the request still goes out.
				String name = null, mobile = null, telephone = null, position = null, department = null;
				if (fieldKey != null && !"".equals(fieldKey)) {
					initialValue = (editValue.getText().toString());
					if (fieldKey.equals("name")) {
						if (initialValue == null || "".equals(initialValue)) {
							messageHandler.sendEmptyMessage(emptyContentWhat);
							return;
						}
						
						// The bounds are inclusive: "Li" (2 chars) passes, but a 16-char name
						// sends lengthErrorWhat. An empty name is caught first and gets the
						// empty-content message instead.
						if (initialValue.length() >= 2
								&& initialValue.length() <= 15) {
							name = initialValue;
						} else {
							messageHandler.sendEmptyMessage(lengthErrorWhat);
							return;
						}

					} else if (fieldKey.equals("department")) {
						// Department has no separate empty check, so empty input fails here with
						// the length message.
						if (initialValue.length() >= 2
								&& initialValue.length() <= 15) {
							department = initialValue;
						} else {
							messageHandler.sendEmptyMessage(lengthErrorWhat);
							return;
						}
					} else if (fieldKey.equals("position")) {
						if (initialValue == null || "".equals(initialValue)) {
							messageHandler.sendEmptyMessage(emptyContentWhat);
							return;
						}
						
						position = initialValue;

					} else if (fieldKey.equals("telephone")) {
						// 可以为空, 不为空时须为固定电话格式
						if (!StringUtil.isBlank(initialValue)
								&& !isLandlineNumber(initialValue)) {
							messageHandler.sendEmptyMessage(telFormatWhat);
							return;
						}
						
						telephone = initialValue;
					} else if (fieldKey.equals("phone")) {
						// An empty value fails this check, so unlike telephone a mobile number
						// cannot be cleared.
						if (!isMobileNumber(initialValue)) {
							messageHandler.sendEmptyMessage(phoneFormatWhat);
							return;
						}
						mobile = initialValue;

					}
				}
				messageHandler.sendEmptyMessage(showProgressWhat);
				boolean result = WebApi.updatePersonInfo(
						UpdateDataActivity.this, null,
						name,
						department, position, telephone, mobile, MyApplication
								.getInstance().getSessionAccount(), MyApplication.getInstance().getSessionId(),
						MyApplication.getInstance().getPassport(), null);
				if (result) {
					//同步通讯录
					String passport = MyApplication.getInstance().getPassport();
					
					// Maps each field to the contact-record key that
					// ContactSync.updateContactFields is given, e.g. department becomes "bumen".
					HashMap<String, String> updateMap = new HashMap<String, String>();
					if(name!=null)
						updateMap.put("name", name);
					if(department!=null)
						updateMap.put("bumen", department);
					if(position!=null)
						updateMap.put("zhiwei", position);
					if(telephone!=null)
						updateMap.put("tel", telephone);
					if(mobile!=null) {
						updateMap.put("mphone", mobile);
						// The cached number is stored only once the server has accepted it.
						MyApplication.getInstance().getPhoneMap().put(passport, mobile);
					}
					ContactSync.updateContactFields(UpdateDataActivity.this, passport, updateMap, MyApplication.getInstance().getSessionAccount());
					// Sets the application-wide info-changed flag before the success message.
					MyApplication.getInstance().setInfoChanged(true);
					messageHandler.sendEmptyMessage(saveSuccessWhat);
				} else {
					messageHandler.sendEmptyMessage(saveFailWhat);
				}
			}
		}).start();
	}
	/**
	 * 保存聚群名称
	 * */
	public void saveGroupName()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A group name only has to be non-empty; no length or format rule applies.
				initialValue = (editValue.getText().toString());
				if(initialValue == null || "".equals(initialValue))
				{
					messageHandler.sendEmptyMessage(emptyContentWhat);
					return;
				}
				messageHandler.sendEmptyMessage(showProgressWhat);
				// Success closes the screen with the new name under "groupname"; failure closes
				// the progress dialog and shows a toast.
				if(ImFriendManager.updateGroupName(groupId, initialValue).isResult())
				{
					messageHandler.sendEmptyMessage(groupSavedWhat);
				}
				else
				{
					// Failure posts a runnable to the handler's thread rather than a what-code, so
					// the dialog removal and the fixed toast text run there.
					messageHandler.post(new Runnable() {
						@Override
						public void run() {
							removeDialog(2);
							MyApplication.getInstance().showShortToast("操作失败!");
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Matches exactly 11 digits starting with 1: "13800138000" is true, "23800138000" and
	 * "1380013800" are false. Any exception thrown while matching, such as on null input, is
	 * swallowed and gives false.
	 */
	public boolean isMobileNumber(String mobileNum) {
		boolean result = false;
		try {
			// 正则表达式
			Pattern pattern = Pattern.compile("^([1]\\d{10})$");
			Matcher matcher = pattern
					.matcher(mobileNum);
			result = matcher.matches();
		} catch (Exception e) {
		}

		return result;
	}
	
	public boolean isLandlineNumber(String landlineNum) {
		boolean result = false;
		try {
			//正则表达式
			Pattern pattern = Pattern.compile("^(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})|(0\\d{3}-\\d{8})|([1-9]\\d{7})|([1-9]\\d{6})$");
			Matcher matcher = pattern
					.matcher(landlineNum);
			result = matcher.matches();
		} catch (Exception e) {
		}

		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The page name must match the one passed to onPageStart in onResume so the analytics
		// library pairs the start and end.
		MobclickAgent.onPageEnd("修改个人信息");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("修改个人信息");
		MobclickAgent.onResume(this);
	}

}
