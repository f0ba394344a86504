/*
 * Shows up to three contact-management entries (hand invite, contact invite and manager setup)
 * plus a back button, and picks which entries are visible from the logged-in user's type list and
 * invite flag. onCreate inflates the layout and calls initView. initView sets default visibilities
 * and then lets updateEntryVisibility override them. One click listener checks which view was
 * tapped and opens the matching screen or finishes. Returning from the contact invite screen
 * (request 1000) reruns updateEntryVisibility, so the entries follow any change to the login info.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.LoginfoEntity;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

public class ContactManageActivity_Entry extends CommonBaseActivity {
	private RelativeLayout handInviteLayout, contactInviteLayout, setManagerLayout, returnLayout;


	/**
	 * Only some branches here touch each entry, so anything else keeps what initView set. For
	 * example, with a non-empty type list the contact invite entry is never changed here.
	 */
	private void updateEntryVisibility() {
		LoginfoEntity loginfo = MyApplication.getInstance().getLoginInfo();
		// With no login info or no type list, only the invite flag matters: contact invite alone
		// shows when the flag is set, and otherwise every entry is hidden.
		if (loginfo == null || loginfo.getUtype() == null) {
			if (loginfo != null && loginfo.isEnbleinvite()) {
				handInviteLayout.setVisibility(View.GONE);
				contactInviteLayout.setVisibility(View.VISIBLE);
				setManagerLayout.setVisibility(View.GONE);
			} else {
				handInviteLayout.setVisibility(View.GONE);
				contactInviteLayout.setVisibility(View.GONE);
				setManagerLayout.setVisibility(View.GONE);
			}
		} else {
			int size = loginfo.getUtype().size();
			// A "4" anywhere in the list shows the manager entry and stops the scan, leaving the
			// hand invite entry in its prior state (visible by default: "4" may invite too). Else
			// the first "20" shows the hand invite entry and stops the scan.
			for (int index = 0; index < size; index++) {
				String type = loginfo.getUtype().get(index);
				// Checks the whole list, not the current item, so when "4" is present the loop
				// stops at index 0.
				if (loginfo.getUtype().contains("4")) {
					setManagerLayout.setVisibility(View.VISIBLE);
					break;
				}
				if ("20".equals(type)) {
					handInviteLayout.setVisibility(View.VISIBLE);
					break;
				}
				// Reached only on the last item when the list has no "4". For example, types
				// ["1","3"] hide both the hand invite and manager entries, while ["3","20"] breaks
				// at "20" first and keeps hand invite shown.
				if (index == size - 1 && !"20".equals(type) && !"4".equals(type)) {
					handInviteLayout.setVisibility(View.GONE);
					setManagerLayout.setVisibility(View.GONE);
				}
				if (index == size - 1 && !"4".equals(type)) {
					setManagerLayout.setVisibility(View.GONE);
				}
				if (index == size - 1 && !"20".equals(type)) {
					handInviteLayout.setVisibility(View.GONE);
				}
			}
			// An empty list skips the loop, so the two other entries are hidden here and only the
			// invite flag decides the contact invite entry.
			if (size == 0) {
				handInviteLayout.setVisibility(View.GONE);
				contactInviteLayout.setVisibility(View.VISIBLE);
				setManagerLayout.setVisibility(View.GONE);
				if (loginfo.isEnbleinvite()) {
					contactInviteLayout.setVisibility(View.VISIBLE);
				} else {
					contactInviteLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/** 初始化页面控件 */
	private void initView() {
		handInviteLayout = (RelativeLayout) findViewById(R.id.rel_ygb);
		contactInviteLayout = (RelativeLayout) findViewById(R.id.rel_qyb);
		setManagerLayout = (RelativeLayout) findViewById(R.id.rel_xyb);
		LoginfoEntity loginfo = MyApplication.getInstance().getLoginInfo();
		if (loginfo != null) {
			loginfo.getApps();
		}
		// These defaults must be set before updateEntryVisibility, which leaves some entries
		// untouched.
		handInviteLayout.setVisibility(View.VISIBLE);
		contactInviteLayout.setVisibility(View.VISIBLE);
		setManagerLayout.setVisibility(View.GONE);
		updateEntryVisibility();
		returnLayout = (RelativeLayout) findViewById(R.id.rel_at_return);
		View.OnClickListener listener = new View.OnClickListener() {
			private Intent intent = null;

			@Override
			public void onClick(View v) {
				// Picks the action by comparing the clicked view's identity with the stored
				// layouts.
				if (handInviteLayout == v) {
					intent = new Intent(ContactManageActivity_Entry.this, InvitationByHand.class);
					intent.putExtra("type_from", 1);
					startActivity(intent);
				} else if (contactInviteLayout == v) {
					intent = new Intent(ContactManageActivity_Entry.this, ContactInviteActivity_Entry.class);
					// onActivityResult matches request code 1000 to refresh the entries on return.
					startActivityForResult(intent, 1000);
				} else if (setManagerLayout == v) {
					intent = new Intent(ContactManageActivity_Entry.this, ContactManageSetBaseManagerActivity.class);
					startActivity(intent);
				} else if (returnLayout == v) {
					finish();
				}
			}
		};

		handInviteLayout.setOnClickListener(listener);
		contactInviteLayout.setOnClickListener(listener);
		setManagerLayout.setOnClickListener(listener);
		returnLayout.setOnClickListener(listener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1000:
			// Refreshes whatever the result code is, including when the invite screen was
			// cancelled.
			updateEntryVisibility();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactmanage_entry);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page that onResume started under the same name.
		MobclickAgent.onPageEnd("管理");
		MobclickAgent.onPause(ContactManageActivity_Entry.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("管理");
		MobclickAgent.onResume(ContactManageActivity_Entry.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
