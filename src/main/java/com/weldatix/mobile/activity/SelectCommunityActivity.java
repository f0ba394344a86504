/*
 * Lists the accounts of the current login and signs in to the one the user taps, then sends the
 * user on to the next page. Rows are built only when the login result holds more than one account,
 * and only accounts with status 0 are clickable. A tap stores the account and session in
 * MyApplication, fetches the person info on a worker thread and, on success, calls
 * routeAfterLogin. That method opens the profile editor, the token binding or authentication step,
 * or the main page. Dialog work requested from the worker is posted to the handler.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.entity.LoginfoEntity;
import com.weldatix.mobile.ui.AuthenticationDialog;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import net.grandcentrix.tray.a_2;

/**
 * 选择社区页面
 */
public class SelectCommunityActivity extends CommonBaseActivity
{
	
	private RelativeLayout returnButton;
	private LinearLayout listContainer;
	private LayoutInflater inflater;
	
	/**
	 * Message codes posted from the worker thread to the handler.
	 */
	private final int MSG_SHOW_DIALOG = 2;
	private final int MSG_BIND_TOKEN = 3;
	private final int MSG_BIND_FINGER = 4;
	private final int MSG_REFRESH = 5;
	
	/**
	 * Filled in by routeAfterLogin just before MSG_SHOW_DIALOG is posted; the handler passes it to
	 * the authentication dialog.
	 */
	private String mobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_community);
		inflater = LayoutInflater.from(this);
		initViews();
		// Rows are built once here, after the views are bound.
		loadAccounts();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	/**
	 * 初始化页面
	 */
	private void initViews(){
		returnButton = (RelativeLayout) findViewById(R.id.rel_return);
		listContainer = (LinearLayout) findViewById(R.id.lly_select_community_list);
		
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectCommunityActivity.this.finish();
			}
		});
	}
	
	/**
	 * 加载租户类表
	 */
	private void loadAccounts(){
		// With no login result, no account list or a single account, no rows are added and the
		// page stays empty.
		if(MyApplication.getInstance().getLoginResult() != null && 
				MyApplication.getInstance().getLoginResult().getAccountList() != null 
				&& MyApplication.getInstance().getLoginResult().getAccountList().size() > 1)
		{
			for(int i = 0; i < MyApplication.getInstance().getLoginResult().getAccountList().size(); i++){
				View v = inflater.inflate(R.layout.select_community_item, null);
				TextView nameView = (TextView)v.findViewById(R.id.text_community_name);
				
				final LoginAccount account = MyApplication.getInstance().getLoginResult().getAccountList().get(i);
				// Status 1 and 2 rows show a suffix and get no click listener, so tapping them
				// does nothing; a status outside 0 to 2 gets neither a name nor a listener.
				if(account.getStatus() == 1)
				{
					nameView.setText(account.getAname() + "[禁用]");
				}
				if(account.getStatus() == 2)
				{
					nameView.setText(account.getAname() + "[离职]");
				}
				if(account.getStatus() == 0){
					nameView.setText(account.getAname());
					v.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							showMessageDialog("正在加载中...", true);
							
							// Account and session are set on the UI thread before the worker
							// starts, so routeAfterLogin reads the tapped account as current.
							MyApplication.getInstance().setCurrentAccount(account);
							MyApplication.getInstance().setLoggedInAccount(account.getAid());
							MyApplication.getInstance().setSessionId(
									MyApplication.getInstance().getLoginResult().getSession().getID());
							Thread thread = new Thread(new Runnable()
							{

								@Override
								public void run()
								{
									// Blocking call, kept on the worker thread.
									CommonResult<LoginfoEntity> result = ServerApi.getPersonInfo();
									// The dialog is dismissed before the result is checked, so a
									// failed request also clears it; on failure nothing else
									// happens and the row can be tapped again.
									handler.sendEmptyMessage(MSG_REFRESH);
									if (result.isResult())
									{
										// The new info is stored both on the application and on
										// its login result.
										MyApplication.getInstance().setLoginInfo(result.getEntity());
										MyApplication.getInstance().getLoginResult().setLoginfo(result.getEntity());
										if (result.getEntity() != null)
										{
											MyApplication.getInstance().logExpiry(result.getEntity());
											// A passexpire of 1 sends the user to the password
											// reset page and returns, skipping the name step and
											// routing.
											if (result.getEntity().getPassexpire() == 1)
											{
												// 弹出修改密码页面
												Intent i = new Intent(SelectCommunityActivity.this, FistResetPasswordActivity.class);
												startActivity(i);
												finish();
												return;
											}
										}
										
										// The account name is handed to a_2 along with the string
										// aname before routing.
										a_2 sp = new a_2(SelectCommunityActivity.this);
										sp.b("aname", account.getAname());
										
										routeAfterLogin();
									}
								}
							});
							thread.start();
						}

					});
				}
				
				listContainer.addView(v);
			}
		}
	}
	
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Uses the same analytics page name as the in-app switch page.
		MobclickAgent.onPageEnd("选择社区");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("选择社区");
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 路由登录后的页面
	 */
	private void routeAfterLogin(){
		// Checked in order: the base info flag wins over the token flag, and only the last branch
		// finishes this activity.
		LoginAccount currentAccount = MyApplication.getInstance().getCurrentAccount();
		if(currentAccount.isBaseInfoFlag()){
			Intent intentnew = new Intent(SelectCommunityActivity.this, EditPersonalInfoActivity.class);
			startActivity(intentnew);
			// The profile editor is started before doLogin runs, and this page stays open.
			ServerApi.doLogin(SelectCommunityActivity.this, MyApplication.getInstance().getLoginResult().getSession().getID(),
					MyApplication.getInstance().getLoginResult().getSession().getLoginID(), 
					currentAccount.getAid(), MyApplication.getInstance().getLoginResult().getSession().getPassportID());
		}else if(MyApplication.getInstance().getCurrentAccount().isDctoken()){
			// A null or empty mobile number opens the token binding page; otherwise the number is
			// kept in mobile for the authentication dialog. Both go through the handler because
			// this runs on the worker thread.
			if(MyApplication.getInstance().getCurrentAccount().getMobile() == null || MyApplication.getInstance().getCurrentAccount().getMobile().equals("")){
				handler.sendEmptyMessage(MSG_BIND_TOKEN);
			}else{
				mobile = MyApplication.getInstance().getCurrentAccount().getMobile();
				handler.sendEmptyMessage(MSG_SHOW_DIALOG);
			}
		}
		else{
			// With neither flag set, the main page is opened, the sign-in runs with the session
			// ids and the account aid, and this page closes.
			Intent intent = new Intent(SelectCommunityActivity.this, MainActivity.class);
			startActivity(intent);
			ServerApi.doLogin(SelectCommunityActivity.this, MyApplication.getInstance().getLoginResult().getSession().getID(), 
					MyApplication.getInstance().getLoginResult().getSession().getLoginID(), 
					currentAccount.getAid(), MyApplication.getInstance().getLoginResult().getSession().getPassportID());
			
			finish();
		}
		
		return;
		
	}
	
	/**
	 * Runs on the main thread; the worker posts here to show the dialog, open the binding page or
	 * dismiss the loading dialog.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			switch(msg.what)
			{
				
				case MSG_SHOW_DIALOG:
					
					AuthenticationDialog authDialog=new AuthenticationDialog(SelectCommunityActivity.this, mobile);
					authDialog.show();
				
				break;
				case MSG_BIND_TOKEN:
					
					Intent bindingIntent = new Intent(SelectCommunityActivity.this, BindingTokenActivity.class);
					startActivity(bindingIntent);
				
				break;
				case MSG_REFRESH:
					dismissMessageDialog();
				break;
					
			}
			super.handleMessage(msg);
		}
	};
}
