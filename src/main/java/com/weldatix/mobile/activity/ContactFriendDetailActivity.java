/*
 * Shows a friend's profile and lets the user edit the friend's alias, start a chat, or copy the
 * contact into the device address book. onCreate reads the friend account from the intent, wires
 * the views, and starts a background load. That load fetches the alias from the friend service and
 * the profile through ContactSync. Background work reports back only through the handler's message
 * codes, and the handler updates the views. The loaded alias is the baseline that the back key and
 * the invite layout compare the edit box against before leaving.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.ConfirmDialog2;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactFriendDetailActivity extends CommonBaseActivity{
	/**
	 * Set by the loading thread and read by the handler on message 5; stays null if the lookup
	 * returned no entry.
	 */
	private PersonFullInfo personInfo;
	private RelativeLayout inviteLayout;
	private ImageView avatarView;
	private EditText aliasEdit;
	private TextView nameText,phoneText,emailText;
    private TextView talkButton;
    private TextView saveButton;
    private ConfirmDialog2 optionDialog;
    private String friendAccount;
    /**
     * Only alias starts as an empty string; the three contact fields stay null until message 5
     * fills them, so addContact refuses to save before a successful load.
     */
    private String contactName,contactPhone,contactEmail,alias = "";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.contacts_friend_details);
	    friendAccount = this.getIntent().getStringExtra("id");
	    initViews();
	    loadFriend();
	}
	
	private void loadFriend() {
	    // Dialog 0 stays up until the handler removes it on message 5 or 6.
	    showDialogById(0, true);
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(friendAccount);
                    if(friend != null) {
                        // A null alias is stored as empty so that the later equals check against
                        // the edit box does not see a change.
                        alias = friend.getAlias() == null ? "" : friend.getAlias();
                    }

                    // The account is reformatted before the passport lookup, and only the first
                    // returned entry is used.
                    String formattedFriendAccount = MyApplication.getInstance().formatUuid(friendAccount);
                    List<String> passportIds = new ArrayList<String>();
                    passportIds.add(formattedFriendAccount);
                    
                    CommonResult<List<PersonFullInfo>> contactResult = ContactSync.fetchPassports(passportIds);
                    if(contactResult != null && contactResult.isResult()){
                        List<PersonFullInfo> contacts = contactResult.getEntity();
                        if(contacts != null && contacts.size() > 0){
                            personInfo = contacts.get(0);
                        }
                    }
                    
                    if (personInfo != null) {
                        Message msg = new Message();
                        msg.what = loadSuccessWhat;
                        handler.sendMessage(msg);
                    }else {
                        Message msg = new Message();
                        msg.what = loadFailWhat;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Any exception during either lookup ends in the same failure message as an
                    // empty result.
                    Message msg = new Message();
                    msg.what = loadFailWhat;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
	
    private void initViews(){
	    inviteLayout = (RelativeLayout) this.findViewById(R.id.rlyt_contactall_invite);
	    aliasEdit = (EditText) this.findViewById(R.id.contacts_content_txt1);
	    phoneText = (TextView) this.findViewById(R.id.contacts_content_txt4);
        emailText = (TextView) this.findViewById(R.id.contacts_content_txt5);
        avatarView = (ImageView) this.findViewById(R.id.contacts_Favicon);
        nameText = (TextView) this.findViewById(R.id.contacts_detail_name);
        
        
        inviteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving asks for confirmation only when the edit box differs from the loaded
				// alias; the back key follows the same rule.
				if (!aliasEdit.getText().toString().equals(alias)) {
					optionDialog = new ConfirmDialog2(ContactFriendDetailActivity.this,"",new String[] { "提醒","好友备注信息已修改，是否保存?", "", "保存", "取消" }, handler);
					optionDialog.showDialog();
				}else {
					finish();
				}
			}
		});
        
        talkButton = (TextView) findViewById(R.id.talk);
        saveButton = (TextView) findViewById(R.id.save);
        talkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chat account is the friend account with every dash removed; the session
				// opens only when the remote lookup returns a user.
				NimUserInfoCache.getInstance().getUserInfoFromRemote(friendAccount.replace("-", ""), new RequestCallback<NimUserInfo>() {
					@Override
					public void onSuccess(NimUserInfo param) {
						// Each of the three callbacks dismisses the progress dialog, whichever way
						// the lookup ends.
						DialogMaker.dismissProgressDialog();
						if(param == null) {
							EasyAlertDialogHelper.showOneButtonDiolag(ContactFriendDetailActivity.this, R.string.user_not_exsit, R.string.user_tips, R.string.ok, false, null);
						} else {
							SessionHelper.startP2PSession(ContactFriendDetailActivity.this, friendAccount.replace("-", ""));
						}
					}

					@Override
					public void onFailed(int code) {
						DialogMaker.dismissProgressDialog();
						// Code 408 gets the network message; any other code is shown as a number.
						if (code == 408) {
							Toast.makeText(ContactFriendDetailActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ContactFriendDetailActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onException(Throwable exception) {
						DialogMaker.dismissProgressDialog();
					}
				});
			}
		});
        saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addContact();
			}
		});
        
        // When the page shows one's own account, the button list is hidden, so there is no chat or
        // save for oneself.
        if (TextUtils.equals(friendAccount, NimUIKit.getAccount())) {
            findViewById(R.id.btnlist).setVisibility(View.GONE);
        }
   }
    
    /**
     * Compile-time constants, which is what lets them serve as case labels below.
     */
    private final int loadSuccessWhat = 5;
    private final int loadFailWhat = 6;

    /**
     * Built in a field initializer, so it is bound to the thread that creates the activity, and
     * the view updates below run there.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
		        case loadSuccessWhat:
		        	removeDialog(0);
		        	// These copies feed addContact; each view only takes a non-empty value, so
		        	// empty fields keep the layout's text.
		        	contactName = personInfo.getName();
					contactPhone = personInfo.getMPhone();
					contactEmail = personInfo.getEmail();
					
		        	ImageManager.displayFullSizeImage(avatarView, personInfo.getHeadImage(),ImageOptions.CornerRadius.ROUND_YUANJIAO);
		        	
		        	if(contactName != null && !"".equals(contactName)){
		        	    nameText.setText(contactName);
		        	}
		        	if(contactPhone != null && !"".equals(contactPhone)){
		        	    phoneText.setText(contactPhone);
		        	}
		        	if(contactEmail != null && !"".equals(contactEmail)){
		        	    emailText.setText(contactEmail);
		        	}
		        	
		        	
		        	// Setting the edit box to the loaded alias resets the baseline, so the leave
		        	// check sees no change until the user types.
		        	aliasEdit.setText(alias);
		        	
		        	break;
		        case loadFailWhat:
		        	removeDialog(0);
		        	MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.friend_detail_load_fail));
		        	break;
		        case 103:
                    MyApplication.getInstance().showShortToast(ContactFriendDetailActivity.this.getString(R.string.contacts_fail));
                    break;
		        // default sits before cases 3, 20 and 21, but a switch matches labels regardless
		        // of order, so those cases are still reached.
		        default:
			        break;
		        case 3:
                    //通讯录保存成功
                    MyApplication.getInstance().showShortToast(ContactFriendDetailActivity.this.getString(R.string.contacts_done));
                    
                    break;
		        case 20:
                    // Message 20 writes the edited alias to the friend service. The page closes
                    // with RESULT_OK only on success; the failure callbacks show a toast and the
                    // page stays open.
                    final String a = aliasEdit.getText().toString();
                    // 修改好友信息
                    Map<FriendFieldEnum, Object> fields = new HashMap<FriendFieldEnum, Object>();
                    fields.put(FriendFieldEnum.ALIAS, a);
                    NIMClient.getService(FriendService.class).updateFriendFields(friendAccount, fields).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            LogManager.logError("修改好友备注成功! 备注为:  " + a);
                            MyApplication.getInstance().showLongToast("备注修改成功!");
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailed(int code) {
                            MyApplication.getInstance().showLongToast("备注修改失败!");
                        }

                        @Override
                        public void onException(Throwable exception) { 
                            MyApplication.getInstance().showLongToast("备注修改失败!");
                        }
                    });
                    break;
                // Closes the page without saving the alias.
                case 21: 
                    finish();
                    break;
			}
		}
	}; 
	
	private void addContact(){
		      new Thread(new Runnable() {
				@Override
				public void run() {
					// Name and phone come from the loaded profile, so both checks fail until
					// message 5 has run.
					if(contactName == null || "".equals(contactName)){
						//提示：名称不能为空
						MyApplication.getInstance().showLongToast("联系人名称不能为空!");
						return;
					}
					
					if(contactPhone == null || "".equals(contactPhone)){
						//提示：号码不能为空
						MyApplication.getInstance().showLongToast("联系人没有号码!");
						return;
					}
					
					// A contact already found by this name and phone is not added a second time.
					if(ContactSync.isPhoneRegistered(contactName, contactPhone)){
                        MyApplication.getInstance().showLongToast("联系人已经存在!");
                        return;
                    }
					
					try {
						String contactId = ContactSync.createRawContact();
		
						// createRawContact returns the new id as a string. Only a positive number
						// counts as created; otherwise message 103 reports failure. A non-numeric
						// id throws, is printed and also reports failure through message 103.
						if(Long.parseLong(contactId) > 0){
							// Email is optional here; only name and phone were required by the
							// checks above.
							if(contactName != null && !"".equals(contactName)){
								ContactSync.insertNameFields(contactId, "", "", "", contactName);
							}
							
							if(contactPhone != null && !"".equals(contactPhone)){
								ContactSync.insertPhone(contactId, contactPhone, true, "2", "");
							}
							
							if(contactEmail != null && !"".equals(contactEmail)){
								ContactSync.insertEmail(contactId, contactEmail, true, "2", "");
							}
							
							handler.sendEmptyMessage(3);
						}else {
							handler.sendEmptyMessage(103);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(103);
					}
				}
			    }).start();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back key is always consumed, whether it shows the dialog or closes the page; other
    	// keys go to the default handling.
    	boolean result = false;
        //按下返回键
        if (keyCode==KeyEvent.KEYCODE_BACK) {
        	if (!aliasEdit.getText().toString().equals(alias)) {
        		optionDialog = new ConfirmDialog2(ContactFriendDetailActivity.this,"",new String[] { "提醒","好友备注信息已修改，是否保存?", "", "保存", "取消" }, handler);
            	optionDialog.showDialog();
			}else {
				finish();
			}
            result = true ;
        }else {
        	result = super.onKeyDown(keyCode, event);
        }
		return result ;
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("好友详情");
    	MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("好友详情");
    	MobclickAgent.onResume(this);
    }
}
