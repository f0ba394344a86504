/*
 * Shows a screen offering two ways to invite friends, from the phone's contacts or by typing
 * details by hand, plus a back row. onCreate sets the layout and then initViews binds all three
 * rows to one shared click listener, which opens the matching activity or closes this one. Resume
 * and pause report the page to Umeng analytics.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.ui.AuthenticationDialog;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

public class InvitePersonalFriendsActivity extends CommonBaseActivity{

	private  ChannelClickListener  clickListener;
	/**
	 * 移动联系人
	 */
    private  RelativeLayout contactsLayout;
    private  RelativeLayout handInputLayout;
    private  RelativeLayout returnLayout;
 
	private String inviteText;
	
	private final int msgShowInviteDialog=2;
	private final int msgBindToken=3;
	
	private final int defaultRequestCode=100;
	
	/**
	 * On what 2 it shows an AuthenticationDialog with the current inviteText, on what 3 it starts
	 * BindingTokenActivity, and any other value reaches the base handler untouched.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case msgShowInviteDialog:
				new AuthenticationDialog(InvitePersonalFriendsActivity.this, inviteText).show();
				break;
				
			case msgBindToken:
				
				Intent i = new Intent(InvitePersonalFriendsActivity.this, BindingTokenActivity.class);
				startActivity(i);
				
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Must run after setContentView, since each findViewById looks its row up in the inflated
	 * layout.
	 */
	public void initViews() {
		clickListener=new ChannelClickListener();
		
		contactsLayout=(RelativeLayout)findViewById(R.id.rl_mobilecontacts);
		handInputLayout=(RelativeLayout)findViewById(R.id.rl_handinput);
		returnLayout=(RelativeLayout)findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(clickListener);
		
		handInputLayout.setOnClickListener(clickListener);
		contactsLayout.setOnClickListener(clickListener);
		returnLayout.setVisibility(View.VISIBLE);
		
		}
	/**
	 * Dispatches on the clicked view's id: the return row finishes this activity, the other two
	 * rows each start their invite activity on top of it, and unknown ids are ignored.
	 */
	public class ChannelClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			
				case R.id.rl_return:					
					finish();
					break;
                case R.id.rl_mobilecontacts:
					
					intent = new Intent(InvitePersonalFriendsActivity.this, InvitateFriendByContactsActivity.class);
					startActivity(intent);
					
					break;					
				case R.id.rl_handinput:					
					intent = new Intent(InvitePersonalFriendsActivity.this, InvitateFrientdByHand.class);
					startActivity(intent);					
					break;
				default:
					break;
			}
		}
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			break;
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_personal_friend);

		// Called after setContentView so the rows initViews looks up already exist.
		initViews();

	}

	protected void onPause() {
		super.onPause();
		// The page name must match the one given to onPageStart in onResume so Umeng pairs the
		// start and end of this page view.
		MobclickAgent.onPageEnd("邀请个人好友");
		MobclickAgent.onPause(InvitePersonalFriendsActivity.this);
	};
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("邀请个人好友");
		MobclickAgent.onResume(InvitePersonalFriendsActivity.this);
		MainActivity.setBottomBarVisible(true);
		
	}
	
	
}
