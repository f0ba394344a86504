/*
 * Switches the signed-in user to another of their accounts from inside the app. loadAccountList
 * rebuilds the login result from the stored multi-account data and lists the accounts, checking
 * the selected one, or the session account before any choice. With fewer than two accounts it
 * fetches the list once from the server and runs again. Tapping a row only records selectedAccount
 * and redraws. The button held in inviteButton then fetches the person info on a worker thread,
 * signs in through switchAccount and closes with RESULT_OK; back and the return button close with
 * RESULT_CANCELED.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.AccountListFetcher;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.entity.LoginfoEntity;
import com.weldatix.mobile.util.LoginResultParser;
import com.weldatix.mobile.ui.AuthenticationDialog;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 切换用户页面
 */
public class SelectCommunityActivity_InAPP extends CommonBaseActivity {

	/** 返回按钮 */
	private RelativeLayout returnButton;
	/** 邀请按钮 */
	private RelativeLayout inviteButton;
	/** 租户列表的容器 */
	private LinearLayout listContainer;

	private LayoutInflater inflater;

	private String mobile;

	/** 已选择的目标Account */
	private LoginAccount selectedAccount;

	/**
	 * Message codes for the handler: MSG_REFRESH redraws the list, MSG_LOAD_OK and MSG_LOAD_FAILED
	 * report the account fetch, and MSG_FINISH_OK ends a switch.
	 */
	private final int MSG_SHOW_DIALOG = 2;
	private final int MSG_BIND_TOKEN = 3;
	private final int MSG_FINISH_OK = 4;
	private final int MSG_REFRESH = 5;
	private final int MSG_LOAD_OK = 10;
	private final int MSG_LOAD_FAILED = 11;

	/** 调用服务器返回的结果，用于错误处理 */
	private CommonResult_new<String> result;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_community_switch);
		inflater = LayoutInflater.from(this);
		initViews();
		// The first call either lists the accounts or starts the fetch that calls it again.
		loadAccountList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化页面
	 */
	private void initViews() {
		returnButton = (RelativeLayout) findViewById(R.id.rel_return);
		inviteButton = (RelativeLayout) findViewById(R.id.rlyt_contactall_invite);
		listContainer = (LinearLayout) findViewById(R.id.lly_select_community_list);

		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_CANCELED tells the caller no switch was made.
				SelectCommunityActivity_InAPP.this.setResult(RESULT_CANCELED);
				SelectCommunityActivity_InAPP.this.finish();
			}
		});

		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// selectedAccount stays null until a row is tapped; until then there is nothing to
				// switch to.
				if (selectedAccount == null) {
					return;
				}
				// Disabled so a second tap cannot start another switch while this one runs; if the
				// request fails, no message is posted and it stays disabled.
				inviteButton.setEnabled(false);
				// Uses the row chosen in the list.
				MyApplication.getInstance().setCurrentAccount(selectedAccount);
				MyApplication.getInstance().setLoggedInAccount(selectedAccount.getAid());
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						// This local result hides the field of the same name, so the account-fetch
						// result kept for error handling is left as it was.
						CommonResult<LoginfoEntity> result = ServerApi.getPersonInfo();
						if (result.isResult()) {
							MyApplication.getInstance().setLoginInfo(result.getEntity());
							if (result.getEntity() != null) {
								MyApplication.getInstance().logExpiry(result.getEntity());
							}
							// 登录处理
							switchAccount();
							// 回传用户选择的社区
							handler.sendEmptyMessage(MSG_FINISH_OK);
						}
					}
				});
				thread.start();
			}
		});

	}

	/**
	 * 加载租户类表
	 */
	private void loadAccountList() {
		try {
			// A parse or date error jumps to the catch, which skips setLoginResult and keeps the
			// login result stored before.
			LoginResult loginResult = LoginResultParser
					.parse(MyApplication.getInstance().getMultiAccountResult());
			if (loginResult != null && result != null && result.isResult()) { // fetched here: AccountListFetcher keeps it as the login accounts
				loginResult.setAccountList(MyApplication.getInstance().getLoginAccounts());
			}
			if (loginResult != null && loginResult.getLoginfo() != null) {
				SimpleDateFormat dateFmt = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The stored time must match yyyy-MM-dd HH:mm:ss; it becomes the server time of
				// the parsed login info.
				Date t = dateFmt.parse(MyApplication.getInstance().getMultiAccountTime());
				loginResult.getLoginfo().setServerTime(t);
			}
			MyApplication.getInstance().setLoginResult(loginResult);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (MyApplication.getInstance().getLoginResult() != null
				&& MyApplication.getInstance().getLoginResult()
						.getAccountList() != null
				&& MyApplication.getInstance().getLoginResult()
						.getAccountList().size() > 1) {

			// Cleared first because this method runs again after each selection and after a fetch,
			// and rows would otherwise pile up.
			listContainer.removeAllViews();
			int size = MyApplication.getInstance().getLoginResult()
					.getAccountList().size();
			for (int i = 0; i < size; i++) {
				View v = inflater.inflate(R.layout.select_community_item, null);
				TextView nameView = (TextView) v
						.findViewById(R.id.text_community_name);
				nameView.setVisibility(View.VISIBLE);
				TextView localAccountView = (TextView) v
						.findViewById(R.id.local_account);
				localAccountView.setVisibility(View.VISIBLE);

				ImageView arrowView = (ImageView) v.findViewById(R.id.image_jiantou);
				arrowView.setVisibility(View.VISIBLE);
				final LoginAccount account = MyApplication.getInstance()
						.getLoginResult().getAccountList().get(i);
				if (account.getStatus() == 1) {
					nameView.setText(account.getAname() + "[禁用]");
				}
				if (account.getStatus() == 2) {
					nameView.setText(account.getAname() + "[离职]");
				}
				if (account.getStatus() == 0) {
					// The check mark goes to the selected account, or to the session account while
					// nothing is selected; other rows hide it with INVISIBLE, so their layout
					// keeps its space.
					if (selectedAccount != null
							&& selectedAccount.getAid()
									.equals(account.getAid())) {
						arrowView.setVisibility(View.VISIBLE);
						arrowView
								.setBackgroundResource(R.drawable.icon_checked);
					} else if (selectedAccount == null
							&& MyApplication.getInstance().getSessionAccount()
									.equals(account.getAid())) {
						arrowView.setVisibility(View.VISIBLE);
						arrowView.setBackgroundResource(R.drawable.icon_checked);
					} else {
						arrowView.setVisibility(View.INVISIBLE);
						arrowView.setBackgroundResource(R.drawable.icon_checked);
					}
					nameView.setText(account.getAname());
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping the row already selected does nothing. A new row is stored
							// and the list redrawn: with session account A checked, tapping B
							// makes selectedAccount B and the check moves to B.
							if(selectedAccount == null 
									|| selectedAccount != null 
									&& !selectedAccount.getAid().equals(account.getAid())){
								selectedAccount = account;
	
								handler.sendEmptyMessage(MSG_REFRESH);
							}
						}
					});
				}
				// The local account tag marks only the session's own account, whatever its status.
				if (!MyApplication.getInstance().getSessionAccount().equals(account.getAid())) {
					localAccountView.setVisibility(View.GONE);
				} else {
					localAccountView.setVisibility(View.VISIBLE);
				}
				v.setVisibility(View.VISIBLE);
				listContainer.addView(v);
			}

		} else if (result == null) {
			// With fewer than two accounts and no fetch yet, the list is fetched from the server
			// while dialog 1 shows. On success loadAccountList runs again, and a list that is still
			// short is left empty.
			showDialogById(1, true);
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					result = new CommonResult_new<String>();
					// The field is written on the worker and read by the handler for
					// MSG_LOAD_FAILED; once it is set, a later short list no longer triggers a
					// fetch.
					result = AccountListFetcher.fetchAccountList();
					if (result.isResult()) {
						
						handler.sendEmptyMessage(MSG_LOAD_OK);
					}else{
						handler.sendEmptyMessage(MSG_LOAD_FAILED);
					}
				}
			});
			t.start();
		}
	}

	/**
	 * 切换账号
	 */
	private void switchAccount() {
		LoginAccount currentAccount = MyApplication.getInstance()
				.getCurrentAccount();
		// Uses the session ids of the stored login result with the aid of the account the button
		// set as current.
		ServerApi.doLogin(this, MyApplication.getInstance().getLoginResult()
				.getSession().getID(), MyApplication.getInstance()
				.getLoginResult().getSession().getLoginID(), currentAccount
				.getAid(), MyApplication.getInstance().getLoginResult()
				.getSession().getPassportID());
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message removes dialog 1, the loading dialog shown before the fetch, so it
			// never outlasts a reply.
			SelectCommunityActivity_InAPP.this
					.removeDialog(1);
			switch (msg.what) {

			case MSG_SHOW_DIALOG:

				AuthenticationDialog authDialog = new AuthenticationDialog(
						SelectCommunityActivity_InAPP.this, mobile);
				authDialog.show();

				break;
			case MSG_BIND_TOKEN:

				Intent bindingIntent = new Intent(
						SelectCommunityActivity_InAPP.this,
						BindingTokenActivity.class);
				startActivity(bindingIntent);

				break;
			case MSG_FINISH_OK:
				setResult(RESULT_OK);
				finish();
				break;
			case MSG_REFRESH:
				if(listContainer != null){
					listContainer.removeAllViews();
				}
				// Rebuilds the rows so the check mark follows selectedAccount.
				loadAccountList();
				break;
			case MSG_LOAD_OK:
				loadAccountList();
				break;
			case MSG_LOAD_FAILED:
				// The failed fetch result goes to the shared error handling before the page closes
				// with RESULT_CANCELED.
				handleResultNewError(result);
				setResult(RESULT_CANCELED);
				finish();
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Same analytics page name as the sign-in community page.
		MobclickAgent.onPageEnd("选择社区");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择社区");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int eventKeyCode = event.getKeyCode();
		// Back sets RESULT_CANCELED and finishes; the event still goes on to the default handling.
		if (eventKeyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
