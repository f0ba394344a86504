/*
 * Shows one person's contact details and the actions available for them: chat, friend requests,
 * marking them as a common contact, and saving them to the device address book. Network and
 * contact-store work runs on plain background threads, which report back by sending numbered
 * messages to uiHandler. The handler then fills in views and button states on the main thread.
 * onCreate reads the contact and session ids, builds the views, starts the detail load and
 * registers a friend-notification observer, which onDestroy removes. When the shown contact id
 * equals the current user's passport, the page acts as the user's own profile: all info rows are
 * shown, the position, telephone and phone rows open an editor, and the action buttons are hidden.
 */
package com.weldatix.mobile.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.FriendDataHelper;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.DepartmentEntity;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.CallPhoneDialog;
import com.weldatix.mobile.ui.ContactSaveDialog;
import com.weldatix.mobile.ui.MailDialog;
import com.weldatix.mobile.ui.PhoneDialog;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify.Event;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 联系人详情页面
 *
 */
public class ContactDetailActivity extends CommonBaseActivity{
	/**根布局区域**/
	private RelativeLayout inviteLayout;
	private View moreView;
	/**内容体区域**/
	private View departmentRow;
	/**
	 * These four rows start hidden in initViews and only become visible in message 5, through the
	 * contact's permission flags or the own-profile check.
	 */
	private View positionRow;
	private View telRow;
	private View phoneRow;
	private View emailRow;
	/**人物基本信息 部门 职位 联系电话 手机号 邮箱**/
	private TextView departmentText;
	private TextView positionText;
	private TextView telText;
	private TextView phoneText;
	private TextView emailText;
	private ImageView avatarView;
	private TextView nameText;
	private ImageView iconView;
	/**响应按钮区域**/
	private LinearLayout buttonList;
	private TextView talkButton;
	private TextView addFriendButton;
	private TextView commonButton;
	private TextView saveButton;
	
	private String account;
	private String currentUserId;

	/**
	 * Passport id of the person shown. With every hyphen removed it is used as the NIM account, so
	 * "a-b" becomes "ab" for chat, friend requests and friend lookups.
	 */
	private String contactId;
	private String contactName;
	/**
	 * These copies are filled in message 5 and updated by onActivityResult. The save, call, mail
	 * and ContactSaveDialog paths read them instead of contactInfo, so edits made on this page
	 * reach those paths.
	 */
	private String mobilePhone;
	private String telephone;
	private String email;
	/**
	 * Starts empty, but message 5 replaces it with the "org_name" intent extra, which may be null.
	 * Each reader checks for both null and empty.
	 */
	private String orgName="";
	private String position;
	
	private CommonResult_new<String> friendRequestResult;
	CommonResult_new<String> pendingResult;
	
	/**
	 * contactInfo is the person shown and userInfo is the signed-in user. The loader thread writes
	 * both, and the main thread reads them from message 5 onward.
	 */
	private PersonFullInfo contactInfo;
	private PersonFullInfo userInfo;
	
	/**
	 * Only the department picker uses this code. Editors launched from this page use request code
	 * 2, which falls into the default branch of onActivityResult.
	 */
	private final int departmentRequestCode=10;
	private final int addFriendCode=5;
	private final int acceptFriendCode=6;
	/**
	 * Set only by message 1000, after the common-contact state has changed. While true, leaving
	 * through the back key or inviteLayout sets RESULT_OK.
	 */
	private boolean contactChanged=false;
	
	/**
	 * Written by the common-toggle worker thread and read on the main thread in message 1001 to
	 * report the error.
	 */
	private CommonResult_new<String> commonResult;
	
	/**
	 * Built once, on first use, so the same instance is passed when registering and when removing
	 * the observer.
	 */
	private Observer<SystemMessage> friendNotifyObserver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_details);
		
		 // With no "id" extra the page shows the signed-in user, which turns on every own-profile
		 // branch in message 5.
		 contactId= getIntent().getStringExtra("id");
		 if(contactId==null){
			 contactId= MyApplication.getInstance().getPassport();
		 }
		account= getIntent().getStringExtra("account");
		if(account==null) account=MyApplication.getInstance().getSessionAccount();
		
		currentUserId=MyApplication.getInstance().getPassport();

		initViews();
		
		loadContactDetail();
		
		observeFriendNotify(true);
	}
	@Override
	protected void onDestroy() {
		this.observeFriendNotify(false);
		super.onDestroy();
	}
	/**
	 * 
	 *  加载联系人详情
	 *
	 */
	private void loadContactDetail(){

		// Dialog 0 stays up until message 5 or message 6 removes it.
		this.showDialogById(0,true);
		new Thread(new Runnable() {
			public void run() {
			     try {
					 // Each record is fetched only while it lacks a passport id, so an already
					 // loaded record is never fetched again.
					 if(contactInfo==null||contactInfo.getPassportID()==null||contactInfo.getPassportID().length()<1){
						CommonResult<PersonFullInfo> rst=ContactSync.fetchPersonEntity(contactId);
						if(rst.isResult()){
							contactInfo=rst.getEntity();
							if(contactInfo!=null){
								// The permission item is attached here because message 5 reads it
								// to decide which info rows to reveal.
								contactInfo.setPermissionItem(ContactSync.getContactPermission(contactId,contactInfo.getOrgID()));
							}
						}
					 }if(userInfo==null||userInfo.getPassportID()==null||userInfo.getPassportID().length()<1){
							// The user's own record only feeds the name in the friend-request
							// greeting. If it fails to load, userInfo stays null and the page
							// still loads.
							CommonResult<PersonFullInfo> rst=ContactSync.fetchPersonEntity(currentUserId);
							if(rst.isResult()){
								userInfo=rst.getEntity();
							}
				     }
					 // Success depends only on the contact record. A missing userInfo does not
					 // turn the result into message 6.
					 if(contactInfo!=null){
						 Message msg=new Message();
						 msg.what=5;
						 ContactDetailActivity.this.uiHandler.sendMessage(msg);
					 }else{
						 Message msg=new Message();
						 msg.what=6;
						 ContactDetailActivity.this.uiHandler.sendMessage(msg);
					 }

			     } catch (Exception e) {
						// Any exception, including one from the permission fetch, is reported as
						// the same load failure.
						Message msg=new Message();
						msg.what=6;
						ContactDetailActivity.this.uiHandler.sendMessage(msg);
			         }
			}
		}).start();
	}

	private void initViews(){
		inviteLayout=(RelativeLayout)this.findViewById(R.id.rlyt_contactall_invite);
		moreView=this.findViewById(R.id.rlyt_contactall_gengduo);
		departmentRow=this.findViewById(R.id.contacts_list1);	
		positionRow=this.findViewById(R.id.contacts_list2);
		positionRow.setVisibility(View.GONE);
		telRow=this.findViewById(R.id.contacts_list3);
		telRow.setVisibility(View.GONE);
		phoneRow=this.findViewById(R.id.contacts_list4);
		phoneRow.setVisibility(View.GONE);
		emailRow=this.findViewById(R.id.contacts_list5);
		emailRow.setVisibility(View.GONE);
		
	
		departmentText=(TextView)this.findViewById(R.id.contacts_content_txt1);
		positionText=(TextView)this.findViewById(R.id.contacts_content_txt2);
		telText=(TextView)this.findViewById(R.id.contacts_content_txt3);
		phoneText=(TextView)this.findViewById(R.id.contacts_content_txt4);
		emailText=(TextView)this.findViewById(R.id.contacts_content_txt5);
		avatarView=(ImageView)this.findViewById(R.id.contacts_Favicon);
		nameText=(TextView)this.findViewById(R.id.contacts_detail_name);
		iconView=(ImageView)this.findViewById(R.id.image_b1);
		buttonList=(LinearLayout)this.findViewById(R.id.btnlist);
		talkButton=(TextView)this.findViewById(R.id.talk);
		addFriendButton=(TextView)this.findViewById(R.id.add);
		commonButton=(TextView)this.findViewById(R.id.common);
		saveButton=(TextView)this.findViewById(R.id.save);
		// The save button appears only when isShouji is set or the page shows the user's own
		// profile.
		saveButton.setVisibility(View.GONE);

		/**
		 * 
		 * 打开聊天对话框
		 */
		talkButton.setOnClickListener(new View.OnClickListener() {
			// State belongs to this listener instance. It starts at -1 and becomes TALK_TYPE_ALLOW
			// after the remote lookup finds the account, so later taps open the session without
			// asking again.
			int talkState=-1;
			@Override
			public void onClick(View v) {
				if(talkState!=TALK_TYPE_ALLOW){//判断用户是否存在
					// Looks the hyphen-free account up remotely. onSuccess passes the result to
					// handleUserInfo, where null means the account does not exist.
					NimUserInfoCache.getInstance().getUserInfoFromRemote(contactId.replace("-",""), new RequestCallback() {
							@Override
							public void onSuccess(Object param) {
								NimUserInfo userInfo = (NimUserInfo)param;
								handleUserInfo(userInfo);
								
							}
							@Override
							public void onFailed(int code) {
								DialogMaker.dismissProgressDialog();
								// Code 408 gets the network-unavailable message. Any other code is
								// shown raw in the toast.
								if(code == 408){
									Toast.makeText(ContactDetailActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(ContactDetailActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
								}
							}
							
							@Override
							public void onException(Throwable exception) {
								DialogMaker.dismissProgressDialog();
							}	
						});
					 
						}else if(talkState==TALK_TYPE_ALLOW){//用户已确认存在，直接进入聊天
							SessionHelper.startP2PSession(ContactDetailActivity.this, contactId.replace("-",""));
						}
			}
				
				/**
				 * 处理用户信息接口：发起聊天
				 * @param info
				 */
				
				private void handleUserInfo(NimUserInfo info) {
					DialogMaker.dismissProgressDialog();
					// For an unknown account a one-button alert is shown. talkState is left
					// unchanged, so the next tap runs the lookup again.
					if(info == null){
						EasyAlertDialogHelper.showOneButtonDiolag(ContactDetailActivity.this, R.string.user_not_exsit, R.string.user_tips, 
								R.string.ok, false, null);
					}else {
						talkState=TALK_TYPE_ALLOW;
						SessionHelper.startP2PSession(ContactDetailActivity.this, contactId.replace("-",""));
					}
				}

		});
		
		
		
		addFriendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Status 3 in the local friend store is the case where message 5 labels the button
				// "接受". Tapping then accepts the request instead of sending a new one.
				if(contactInfo!=null&&FriendDataHelper.getFriendStatus(contactInfo.getPassportID()) ==3){
					acceptFriendRequest();
				}else{
					// The button is disabled at once so repeated taps can't send twice. It is
					// re-enabled when contact info is missing or a send callback fails, and stays
					// disabled after success.
					addFriendButton.setEnabled(false);
					
					if(contactInfo==null||contactInfo.getPassportID()==null){
						addFriendButton.setEnabled(true);
			    		MyApplication.getInstance().showShortToast("信息缺失，暂无法添加好友!");
			    	}else{
						sendFriendRequest();
					}
				}
			}
		});

		
		commonButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabled until message 1000 or 1001 re-enables it, so only one toggle request
				// runs at a time.
				commonButton.setEnabled(false);
				new Thread(new Runnable() {
					public void run() {
						// Asks the server for the opposite of the current state. For example, with
						// isCommonContact false it requests common status. On success the local
						// store is updated and the flag is flipped before message 1000, so the
						// handler labels the button from the new value.
						commonResult=ContactSync.setContract(contactInfo.getPassportID(),!isCommonContact,contactInfo.getAccountID());
					    if(commonResult!=null&&commonResult.isResult()){
					    	ContactSync.setCommonContact(ContactDetailActivity.this,contactInfo.getAccountID(), contactInfo.getPassportID(), !isCommonContact);
								isCommonContact=!isCommonContact;
								uiHandler.sendEmptyMessage(1000);
					        }else{
					        	uiHandler.sendEmptyMessage(1001);
					        }
						}
					}
				).start();				
			}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
			  saveToContacts();
			}
		});
		
		inviteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tells the caller the common-contact list changed before closing.
				if(contactChanged){
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		
		moreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current field copies, which include edits returned through
				// onActivityResult. uiHandler is given so the dialog can post messages back to
				// this page.
				new ContactSaveDialog(ContactDetailActivity.this, contactId, mobilePhone, telephone,orgName,
						email, contactName,uiHandler).showDialog();
			}
		});


		
	}
	
	/**
	 * 保存到通讯录
	 */
	private void saveToContacts(){
		// The WRITE_CONTACTS permission is requested first. The save thread starts right away,
		// whatever the outcome of that request.
		MyApplication.getInstance().requestPermission(ContactDetailActivity.this, Manifest.permission.WRITE_CONTACTS);
		new Thread(new Runnable() {
			public void run() {
			    // A name is required, because the duplicate check and the name insert both use it.
			    if(contactName==null||"".equals(contactName)){
			    	  MyApplication.getInstance().showShortToast("联系人名称不能为空!");
			    	  return;
			    }
				// At least one of the two numbers is required. A contact with only an email is
				// rejected with the no-number toast.
				if((mobilePhone!=null&&!"".equals(mobilePhone))||(telephone!=null&&!"".equals(telephone))){
		    
					//检查是否已经存在该联系人
					boolean phoneRegistered=false;
					// The telephone check runs only when the mobile check found nothing. For
					// example, a matching mobile number skips the second check and gives the
					// "already exists" toast.
					if(phoneRegistered==false) phoneRegistered=ContactSync.isPhoneRegistered(contactName,mobilePhone);
					if(phoneRegistered==false) phoneRegistered=ContactSync.isPhoneRegistered(contactName,telephone);
					if(phoneRegistered){
						MyApplication.getInstance().showShortToast("联系人已经存在!");
						return;
					}else{
						  try{  
							  String rawContactId=ContactSync.createRawContact();
							  // createRawContact returns the new raw contact id as text. Zero or
							  // less is reported with message 103, and a non-numeric value throws
							  // and is reported the same way.
							  if(Long.parseLong(rawContactId)>0){		
								  // Any insertPhone call that returns "0" makes the whole save
								  // report message 103, even if the other number was stored. The
								  // name, email and organization inserts never change the result.
								  boolean phoneFailed=false;
								  if(contactName!=null&&!"".equals(contactName)){
									  ContactSync.insertNameFields(rawContactId,"","","",contactName);  
								  }								  
								  if(mobilePhone!=null&&!"".equals(mobilePhone)){
									  phoneFailed|="0".equals(ContactSync.insertPhone(rawContactId, mobilePhone, true,"2","")); 
								  } 
								  if(telephone!=null&&!"".equals(telephone)){
									  phoneFailed|="0".equals(ContactSync.insertPhone(rawContactId, telephone, true,"1","")); 
								  } 
								   if(email!=null&&!"".equals(email)){
									   ContactSync.insertEmail(rawContactId, email, true,"2",""); 
								  } 
								  if(orgName!=null&&!"".equals(orgName)){
									  ContactSync.insertOrganization(rawContactId, "", orgName, true, "1", ""); 
								  }
								  // Message 3 shows the done toast and message 103 shows the
								  // failure toast.
								  uiHandler.sendEmptyMessage(phoneFailed?103:3);
							  }else{
								  uiHandler.sendEmptyMessage(103);
							  }

						  }catch(Exception e){
							  e.printStackTrace();
							  uiHandler.sendEmptyMessage(103);
						  }
					  }
					}else{
						 MyApplication.getInstance().showShortToast("联系人没有号码!");
				    }   
			}
		}
	).start();
	 }
			
	/**
	 * 
	 *  发送好友验证请求
	 *
	 */

	public void sendFriendRequest(){
		new Thread(new Runnable() {
			public void run() {
				VerifyType verifyType = VerifyType.VERIFY_REQUEST; // 发起好友验证请求
				// The greeting carries the user's own name, or only the prefix when userInfo did
				// not load.
				String msg = "我是"+ (userInfo!=null?userInfo.getName():"");
				NIMClient.getService(FriendService.class)
			    .addFriend(new AddFriendData(contactId.replace("-", ""), verifyType, msg))
			    .setCallback(new RequestCallback<Void>(){
					@Override
					public void onSuccess(Void param) {
						// Success goes through message 1010, which records friend status 2 locally
						// and labels the button as already sent.
						uiHandler.sendEmptyMessage(1010);
					}
					@Override
					public void onFailed(int code) {
						addFriendButton.setEnabled(true);
						 if (code == 408) {
							 	Toast.makeText(ContactDetailActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
						        
						    } else {
						       Toast.makeText(ContactDetailActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
						    }
					}

					@Override
					public void onException(Throwable exception) {
						addFriendButton.setEnabled(true);
						MyApplication.getInstance().showShortToast("好友请求发送失败!");
					}
			    });
			}

		}).start();
	}
	
	/**
	 * 
	 *  接受好友验证
	 *
	 */

	public void acceptFriendRequest(){
		// Dialog 1 is removed by message 1020 or by either failure callback.
		showDialogById(1,true);
		new Thread(new Runnable() {
			public void run() {
				NIMClient.getService(FriendService.class)
			    .ackAddFriendRequest(contactId.replace("-", ""), true)
			    .setCallback(new RequestCallback<Void>(){
					@Override
					public void onSuccess(Void param) {
						// Message 1020 records friend status 4 locally and marks the button as
						// already friends.
						uiHandler.sendEmptyMessage(1020);
					}

					@Override
					public void onFailed(int code) {
						removeDialog(1);
						 if (code == 408) {
							 	Toast.makeText(ContactDetailActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
						        
						    } else {
						       Toast.makeText(ContactDetailActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
						    }
					}

					@Override
					public void onException(Throwable exception) {
						removeDialog(1);
					}
			    });
			}
		}).start();
	}
	
	private void observeFriendNotify(boolean register) {
		if(friendNotifyObserver==null) friendNotifyObserver=new Observer<SystemMessage>() {
            @Override
            public void onEvent(SystemMessage message) {
            	// The sender account is matched in both forms, the raw contactId and the
            	// hyphen-free one. Only AddFriend system messages from this contact change the
            	// button.
            	if((message.getFromAccount().equals(contactId)||message.getFromAccount().equals(contactId.replace("-","")))&&message.getType()==SystemMessageType.AddFriend){
            	AddFriendNotify attachData = (AddFriendNotify) message.getAttachObject();
        		if (attachData != null) {
        		   // A direct add and an accepted request both lock the button as friends. A
        		   // rejection re-enables it so the user can ask again.
        		   if (attachData.getEvent() == Event.RECV_ADD_FRIEND_DIRECT) {// 对方直接添加你为好友
        			    addFriendButton.setText("已是好友");
        			    addFriendButton.setEnabled(false);
        			}else if (attachData.getEvent() == Event.RECV_AGREE_ADD_FRIEND) {// 对方通过了你的好友验证请求
        				addFriendButton.setText("已是好友");
        				addFriendButton.setEnabled(false);
        			}else if (attachData.getEvent() == Event.RECV_REJECT_ADD_FRIEND) {// 对方拒绝了你的好友验证请求
        				addFriendButton.setText("加好友");
        				addFriendButton.setEnabled(true);
        				Toast.makeText(ContactDetailActivity.this, "对方拒绝了你的好友请求", Toast.LENGTH_SHORT).show();
        			}
        		}
            	}
           } 
        };
		// true registers the observer and false removes it. onCreate and onDestroy call this as a
		// pair, with the same instance each time.
		NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(friendNotifyObserver, register);
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		  case departmentRequestCode:
		     if(resultCode ==RESULT_OK) {
			    // The department picker returns a DepartmentEntity under "selectData". Only the
			    // displayed text changes; orgName stays as it was.
			    DepartmentEntity departmentEntity= (DepartmentEntity)data.getSerializableExtra("selectData"); 
			    departmentText.setText(departmentEntity.getName());
		     }
		     break;
	      default:
	    	  // Handles the editors started with request code 2. For example, type "phone" with
	    	  // value "12345" sets mobilePhone to "12345" and shows it in phoneText.
	    	  if(resultCode==RESULT_OK&&data!=null&&data.getExtras()!=null){
		    	  String key=data.getExtras().getString("type");
		    	  String value=data.getExtras().getString("value");
		    	  if(key!=null&&!key.equals("")){
		    		        // name, department and position only change the displayed text.
		    		        // telephone and phone also update the field copies, so later calls and
		    		        // saves use the new value.
		    		        if(key.equals("name")){
		    		        	nameText.setText(value);
		    		        }else if(key.equals("department")){
		    		        	departmentText.setText(value);
		    		        }else if(key.equals("position")){
		    		        	positionText.setText(value);
		    		        }else if(key.equals("telephone")){
		    		        	telephone=value;
		    		        	telText.setText(value);
		    		        }else if(key.equals("phone")){
		    		        	mobilePhone=value;
		    		        	phoneText.setText(value);
		    		        }
		    	  }
		      }
	    	  break;	 
		}
	     super.onActivityResult(requestCode, resultCode, data);
	}
		

//	handler区域  
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			  case 1000:
				  contactChanged=true;
				  commonButton.setEnabled(true);
				  if(isCommonContact){
						commonButton.setText("取消常用");
					}else{
						commonButton.setText("设为常用");
					}
				MyApplication.getInstance().showShortToast("常用状态更改成功!");
				break;
			case 1001:
				commonButton.setEnabled(true);
				handleResultNewError(commonResult);
				break;
			case 1010:
				 removeDialog(1);	
			     // The contact is stored in the local friend store with status 2. Message 5 later
			     // reads status 2 as request already sent.
			     PersonSimpleInfo si=ContactSync.toSimpleInfo(contactInfo);
			     si.setFriendStatus(2);
			     FriendDataHelper.upsertFriend(si);
				 addFriendButton.setEnabled(false);
				 addFriendButton.setText("已发申请");	
				 MyApplication.getInstance().showShortToast("已发送好友请求!");
				break;
			case 1011:
				 removeDialog(1);	
				 handleResultNewError(friendRequestResult);
				 addFriendButton.setEnabled(true);
				 break;
			case 1020:
				removeDialog(1);
			
				PersonSimpleInfo asi=ContactSync.toSimpleInfo(contactInfo);
				// Status 4 is what message 5 reads as already friends when the NIM friend check
				// does not report the contact.
				asi.setFriendStatus(4);
				FriendDataHelper.upsertFriend(asi);
				
				addFriendButton.setEnabled(false);
				addFriendButton.setText("已是好友");	
				break;
			case 1021:
				 removeDialog(1);	
				 handleResultNewError(pendingResult);
				break;
			case 5: //详情加载成功
				removeDialog(0);
				//根据权限确定是否手机号 邮箱 座机区域是否展示
				if(contactInfo!=null&&contactInfo.getPermissionItem()!=null){
				  if(contactInfo.getPermissionItem().isShouji()){
					 phoneRow.setVisibility(View.VISIBLE);
					 saveButton.setVisibility(View.VISIBLE);
				  }
				  if(contactInfo.getPermissionItem().isZuoji()){
					 telRow.setVisibility(View.VISIBLE);
				  }
				  if(contactInfo.getPermissionItem().isZhiwei()){
					 positionRow.setVisibility(View.VISIBLE);
					}   		  
				  if(contactInfo.getPermissionItem().isYouxiang()){
						emailRow.setVisibility(View.VISIBLE);
				   } 
				}
				//姓名 部门 职位 手机 座机 邮箱
				contactName=contactInfo.getName();
				// The department text comes from the launching intent, not from contactInfo.
				orgName=ContactDetailActivity.this.getIntent().getStringExtra("org_name");
				mobilePhone=contactInfo.getMPhone();
				telephone=contactInfo.getTel();
				position=contactInfo.getPosition();
				email=contactInfo.getEmail();
				//人物照片加载
				ImageManager.displayFullSizeImage(
						avatarView, contactInfo.getHeadImage(),
						ImageOptions.CornerRadius.ROUND_YUANJIAO);
				
				//查看本人信息时全部展示
				if(MyApplication.getInstance().getPassport().equals(contactId)){
					 phoneRow.setVisibility(View.VISIBLE);
					 emailRow.setVisibility(View.VISIBLE);
					 telRow.setVisibility(View.VISIBLE);
					 saveButton.setVisibility(View.VISIBLE);
				}
				      
				if(contactName!=null&&!"".equals(contactName)){
					nameText.setText(contactName);
					}

				if(orgName!=null&&!"".equals(orgName)){
					departmentText.setText(orgName);
				}
				if(position!=null&&!"".equals(position)){
					positionText.setText(position);
					}
				// On the user's own profile, tapping a row opens UpdateDataActivity with request
				// code 2. The result comes back through the default branch of onActivityResult.
				if(MyApplication.getInstance().getPassport().equals(contactId)){
					positionRow.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent=new Intent(ContactDetailActivity.this,UpdateDataActivity.class);
							intent.putExtra("type","position");
							intent.putExtra("value",position);
							startActivityForResult(intent, 2);
						}
					});
				}
				if(telephone!=null&&!"".equals(telephone)){
					telText.setText(telephone);
					  //拨打电话
					if(!contactId.equals( MyApplication.getInstance().getPassport())){
						telRow.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new CallPhoneDialog(ContactDetailActivity.this, telephone).showDialog();
							}
						});
					}
				}
				if(contactId.equals( MyApplication.getInstance().getPassport())){
					telRow.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent=new Intent(ContactDetailActivity.this,UpdateDataActivity.class);
							intent.putExtra("type","telephone");
							intent.putExtra("value",telephone);
							startActivityForResult(intent, 2);
						}
					});
				}
				if(mobilePhone!=null&&!"".equals(mobilePhone)){
					phoneText.setText(mobilePhone);
				
		        //拨打电话
					if(!contactId.equals( MyApplication.getInstance().getPassport())){
						phoneRow.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new PhoneDialog(ContactDetailActivity.this, mobilePhone).showDialog();
							}
						});
					}
				}
				if(contactId.equals( MyApplication.getInstance().getPassport())){
					phoneRow.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent=new Intent(ContactDetailActivity.this,UpdateDataActivity.class);
							intent.putExtra("type","phone");
							intent.putExtra("value",mobilePhone);
							startActivityForResult(intent, 2);
						}
					});
				}
		      // The mail dialog is attached whenever an email exists, including on the user's own
		      // profile.
		      if(email!=null&&!"".equals(email)){
		    	emailText.setText(email);
		    	//关联邮箱发送邮件
			     emailRow.setOnClickListener(new OnClickListener() {
				 @Override
				 public void onClick(View v) {
					new MailDialog(ContactDetailActivity.this, email, uiHandler).showDialog();
				       }
			       });
		       }
				if(MyApplication.getInstance().getPassport().equals(contactId)){
					buttonList.setVisibility(View.GONE);
				}else{
					buttonList.setVisibility(View.VISIBLE);
				}
				  // The common-contact state is read from the local store. It also seeds
				  // isCommonContact, which the toggle button flips.
				  boolean isContract=ContactSync.isCommonContact(ContactDetailActivity.this, contactInfo.getPassportID(), contactInfo.getAccountID());			
					  if(isContract){
						    	commonButton.setText("取消常用");
						  }else{
						    	commonButton.setText("设为常用");
						  }
					 isCommonContact=isContract;
					
					//添加好友
					if (NIMClient.getService(FriendService.class).isMyFriend(contactId.replace("-", ""))) {// 是云信好友
						addFriendButton.setText("已是好友");
						addFriendButton.setEnabled(false);
				    }else{
							// Without a passport id the local store can't be queried, so the plain
							// add label is shown.
							if(contactInfo.getPassportID()!=null&&!"".equals(contactInfo.getPassportID()) ){
								int status= FriendDataHelper.getFriendStatus(contactInfo.getPassportID());
								LogManager.logError("BYSH","好友状态:"+status);
								if(status==2){
									addFriendButton.setText("已发申请");
									addFriendButton.setEnabled(false);
								}else
								if(status==4){
									addFriendButton.setText("已是好友");	
									addFriendButton.setEnabled(false);
								}else
								if(status==3){
									addFriendButton.setText("接受");	
									addFriendButton.setEnabled(true);
								}
								else{
									addFriendButton.setText("加好友");
									addFriendButton.setEnabled(true);
								}
							}else{
								addFriendButton.setText("加好友");
								addFriendButton.setEnabled(true);
							}
						}
				break;
			case 6:
				removeDialog(0);
				// The load-failure toast is shown and the page stays open with whatever the layout
				// shows by default.
				MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.contact_detail_load_fail));
				break;
			case 3:
				MyApplication.getInstance().showShortToast(getString(R.string.contacts_done));
				break;
			case 103:
				MyApplication.getInstance().showShortToast(getString(R.string.contacts_fail));
				break;
			case 4:
				MyApplication.getInstance().showShortToast(getString(R.string.contacts_mail_copy));
				break;
			}	
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press while contactChanged is set marks the result OK. The superclass still
		// handles the key, so back finishes the page with that result.
		if(contactChanged){
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Stays false until message 5 reads the stored state. The common toggle thread flips it on
	 * each successful change.
	 */
	private boolean isCommonContact=false;
	@Override
	protected void onPause() {
		super.onPause();
		// The page name matches the one used in onResume, so the analytics page start and end pair
		// up.
		MobclickAgent.onPageEnd("联系人详情");
    	MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
    	MobclickAgent.onPageStart("联系人详情"); 
    	MobclickAgent.onResume(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	 /**聊天状态**/
	 final int TALK_TYPE_ALLOW=2;
}
