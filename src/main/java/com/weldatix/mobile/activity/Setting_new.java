/*
 * Builds the settings tab: a list of rows that open other screens, a user head image and name, and
 * a hidden tap gesture that toggles a test-mode flag. Rows for attendance, vacation and salary are
 * shown only when the login's app list names them. Person data, subordinates and notice counts are
 * fetched on background threads, which post message codes to mainHandler so the views change on
 * the main thread. Changing the head image chains the gallery picker or the camera, a square crop
 * and a queued upload. The upload's result comes back through onBroadcastIntent.
 */
package com.weldatix.mobile.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.NoticeService;
import com.weldatix.mobile.api.OrgTreeDataHelper;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.NoticeEntity;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.mobile.entity.WFApproveList;
import com.weldatix.mobile.imgcache.MainImageActivity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.service.DataSyncTask;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.BitmapUtil;
import com.weldatix.mobile.ui.ConfirmDialog;
import com.weldatix.mobile.ui.CallDialog;
import com.weldatix.mobile.ui.PhotoDialog;
import com.weldatix.mobile.view.GifView;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * onCreate restores photoPath first and runs initViews before refreshData, because refreshData
 * writes to the views that initViews looks up.
 */
public class Setting_new extends CommonBaseActivity{

	private RelativeLayout logoutLayout;
	private RelativeLayout connectUsLayout;
	private RelativeLayout msgListLayout;
	private RelativeLayout settingDetailLayout;
	private RelativeLayout myWagesLayout;
	private RelativeLayout costLayout;
	private RelativeLayout myAssetsLayout;
	private RelativeLayout holidayLayout;
	private RelativeLayout holidayNewLayout;
	private RelativeLayout detailInfoLayout;
	private LinearLayout attendanceLayout;
	private LinearLayout attendanceSumLayout;
	private RelativeLayout myAttendanceLayout;
	private RelativeLayout checkAttendanceLayout;
	private RelativeLayout wagesLayout;
	private ImageView editHeadView;
	private ImageView userHeadView;	
	private TextView usernameView;
	
	private SettingClickListener clickListener;
	/**
	 * Path the camera writes its photo to. It is kept across recreation by onSaveInstanceState, so
	 * request 21 can still find the file after the activity was destroyed while the camera was
	 * open.
	 */
	private String photoPath ;
	private PersonFullInfo personInfo;
	/**
	 * Written by the refreshData thread or by the msgLoadPerson case, and read by case 5 of
	 * mainHandler, which runs after it is set.
	 */
	private PersonFullInfo personFullInfo;
	private String accountId;
	private String passportId ;
    /**
     * lastTapTime is 0 until the first counted tap and after each reset. The tap handler uses that
     * 0 to tell a fresh series from a stale one.
     */
    private long lastTapTime;
    private int tapCount;
	private final int tapLimit = 5;
    /**
     * Starts false in each new instance. Only the tap handler flips it.
     */
    private boolean testModeEnabled ; //测试模式
    private GifView loadingView ;//头像上传缓冲动画
    private RelativeLayout changeModeLayout;
    private RelativeLayout accountSettingLayout;
    private View accountDividerView;
	/**
	 * mainHandler switches on these constants and also on the bare codes 4, 5 and 10011.
	 */
	private final int msgLoadPerson = 16;
	private final int msgUpdateNone = 1;
	/**
	 * For both update codes, msg.obj must be a String[]. It is cast and handed to ConfirmDialog.
	 */
	private final int msgForceUpdate = 6;
	private final int msgNormalUpdate = 7;
	private final int msgAlreadyNewest = 8;
	private final int msgNoticeNone = 9;
	private final int msgRefreshName = 10;
	private final int msgTestModeChanged = 11;
	private final int msgUnused = 15;
	private final int msgPickImage = 3;
	
    /**
     * Request code for both launches of PersonalInformationActivity. Any result, cancel included,
     * reloads the name.
     */
    private final int requestPersonInfo = 100;

	/**
	 * Created as a field on the main thread, so it uses the main looper. Background threads send
	 * codes here so that views are only touched in handleMessage.
	 */
	Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case msgRefreshName:
				if(personInfo != null){
					usernameView.setText(personInfo.getName());
				}
				break;
			case msgLoadPerson:
				// Fallback used when fetchPersonEntity fails or throws. This query runs right here
				// on the handler's thread, and its result is then shown by code 5.
				personFullInfo = ContactSync.queryPersonDetail(MyApplication.getInstance().getPassport(), MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
				mainHandler.sendEmptyMessage(5);
				break;
			case 5:
				// Code 5 expects personFullInfo to be set already: by the refreshData thread on
				// success, or by the case above.
				ImageManager.displayFullSizeImage(userHeadView, personFullInfo.getHeadImage(), ImageOptions.CornerRadius.ROUND_YUANJIAO);
				usernameView.setText(personFullInfo.getName());
				break;
			case msgForceUpdate:
				// "forceUp" versus null selects the dialog mode. Its answer is handled by
				// updateDialogHandler.
				new ConfirmDialog(Setting_new.this, "forceUp", (String[]) msg.obj, Setting_new.this.updateDialogHandler).show();
				break;
			case msgNormalUpdate:
				new ConfirmDialog(Setting_new.this, null, (String[]) msg.obj, Setting_new.this.updateDialogHandler).show();
				break;		
			case msgAlreadyNewest:
				MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext,R.string.msg_more_version_isNewest));
				break;
	        // Message code 3 and request code 3 are separate. This code opens the picker for one
	        // image with request 20, while request 3 is the crop started by cropImage.
	        case msgPickImage:
	            Intent intent = new Intent(Setting_new.this, MainImageActivity.class);
	            intent.putExtra("imagenum", 1);
	            startActivityForResult(intent, 20);
	            break;
	        case 4:
				try {
					Intent newintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					FileUtil.ensureDir(FileUtil.getMediaDir(FileTypes.FileKind.TYPE_PIC));
					photoPath = FileUtil.newPicOrAmrPath(FileTypes.FileKind.TYPE_PIC);
					File file = new File(photoPath);
					Uri photoUri=null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						photoUri = FileProvider.getUriForFile(
								Setting_new.this,
								"com.weldatix.newmobile.fileProvider",
								file);
					} else {
						photoUri = Uri.fromFile(file);
					}
	
					newintent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
					newintent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					// Request 21 in onActivityResult reads the file through photoPath. That path
					// is set above before launching, so the order of these lines matters.
					startActivityForResult(newintent, 21);
				} catch (ActivityNotFoundException e) {
					// With no camera app the capture is dropped with a message.
					MyApplication.getInstance().showShortToast("未找到相机应用");
				}
	
				break;
			case 10011:
				// Sent when the direct-subordinate list is empty or cannot be fetched. The row
				// also starts hidden in initViews.
				attendanceSumLayout.setVisibility(View.GONE);
				break;
		    default:
		    	break;
			}
		}
	};	
	private Handler updateDialogHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// Code 0 starts a DataSyncTask with the avatar URL on its own thread.
					DataSyncTask syncTask = new DataSyncTask(MyApplication.getInstance().getAvatarUrl(), Setting_new.this); 
					new Thread(syncTask).start();
					break;
				case 1:
					// Code 1 acts only when obj holds non-blank text. It shows the forced-update
					// toast, then after 3000 ms logs out, finishes every activity and ends the
					// process.
					if(msg.obj !=null&&!StringUtil.isBlank(msg.obj.toString())){
						MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext,R.string.tip_more_version_hasNewer_forceup));
						updateDialogHandler.postDelayed(new Runnable() {
							public void run() {
								ServerApi.doLogout(MyApplication.getInstance(),"Setting_new-1");
								AppDataHelper.finishAllActivities();
								System.exit(0);
							}
						}, 3000);
					}
				default:
					break;
		    }
		}
	};	

	public void initViews() {
		// Cached here so that loadPersonInfo can read them from its worker thread. Request 1234
		// refreshes both after a successful result.
		passportId = MyApplication.getInstance().getPassport();
		accountId = MyApplication.getInstance().getSessionAccount();
		clickListener = new SettingClickListener();
        attendanceLayout = (LinearLayout)findViewById(R.id.ll_my_attandence);
        attendanceSumLayout = (LinearLayout)findViewById(R.id.ll_my_attandence_sum);
        // Hidden until a result says otherwise. Only code 10011 touches it afterwards, and that
        // code hides it again.
        attendanceSumLayout.setVisibility(View.GONE);
        attendanceSumLayout.setOnClickListener(clickListener);
		
        logoutLayout = (RelativeLayout) findViewById(R.id.rl_logout);
		logoutLayout.setOnClickListener(clickListener);
		
        myWagesLayout = (RelativeLayout) findViewById(R.id.rl_my_wages);
		myWagesLayout.setOnClickListener(clickListener);
		
        costLayout = (RelativeLayout) findViewById(R.id.rl_cost);
		costLayout.setOnClickListener(clickListener);
		
        myAssetsLayout = (RelativeLayout) findViewById(R.id.rl_my_zichan);
		myAssetsLayout.setOnClickListener(clickListener);
		
        connectUsLayout = (RelativeLayout) findViewById(R.id.rl_connect_our);
		connectUsLayout.setOnClickListener(clickListener);
		
        holidayLayout = (RelativeLayout) findViewById(R.id.rl_my_holiday);
		holidayLayout.setOnClickListener(clickListener);
        
        holidayNewLayout = (RelativeLayout) findViewById(R.id.rl_my_holidaynew);
		holidayNewLayout.setOnClickListener(clickListener);
		
        myAttendanceLayout = (RelativeLayout) findViewById(R.id.rl_my_attandence);
		myAttendanceLayout.setOnClickListener(clickListener);
		
        checkAttendanceLayout = (RelativeLayout) findViewById(R.id.rl_check_attendance);
		checkAttendanceLayout.setOnClickListener(clickListener);
		
        wagesLayout = (RelativeLayout) findViewById(R.id.rl_wages);
		wagesLayout.setOnClickListener(clickListener);
		
		//查看档案信息
        detailInfoLayout = (RelativeLayout) findViewById(R.id.rl_my_detail_info);
        detailInfoLayout.setOnClickListener(clickListener);
        msgListLayout = (RelativeLayout) findViewById(R.id.rl_msg_list);
        // The message list row is always hidden, though its click case is still wired.
        msgListLayout.setVisibility(View.GONE);
        msgListLayout.setOnClickListener(clickListener);
		//更多设置
        settingDetailLayout = (RelativeLayout) findViewById(R.id.rl_setting_for_detail);
        settingDetailLayout.setOnClickListener(clickListener);
		
        editHeadView = (ImageView) findViewById(R.id.iv_edit_head);
        editHeadView.setOnClickListener(clickListener);
        userHeadView = (ImageView) findViewById(R.id.iv_userhead);
        userHeadView.setOnClickListener(clickListener);
        usernameView = (TextView)findViewById(R.id.tv_username);
        
        changeModeLayout = (RelativeLayout) findViewById(R.id.rlyt_change_mode);
        changeModeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Worked example: taps at 0, 1, 2, 3 and 4 s each fall within 3000 ms of the one
				// before, so the fifth tap toggles test mode. A pause of more than 3 s resets the
				// count, and the tap that detects the pause is not counted.
				long now = System.currentTimeMillis();
				if(now - lastTapTime > 3000 && lastTapTime > 0){
					tapCount  = 0;
					lastTapTime = 0;
				}else{
					tapCount++;
					lastTapTime = now;
					if(tapCount>=tapLimit){
						testModeEnabled = !testModeEnabled;
						tapCount  = 0;
						lastTapTime = 0;
						// The stored key is removed first and written only when enabling, so
						// turning the mode off leaves no "isTestMode" entry.
						AppDataHelper.deleteByKey("isTestMode");
						if(testModeEnabled)
							AppDataHelper.saveValue("isTestMode", testModeEnabled+"", "");
						mainHandler.sendEmptyMessage(msgTestModeChanged);
					}
				}
				
			}
		});
        
        accountSettingLayout = (RelativeLayout) findViewById(R.id.rl_setting_for_account);
        accountDividerView = findViewById(R.id.account_divider);
        // The account settings row and its divider stay hidden. No shown code makes them visible.
        accountSettingLayout.setVisibility(View.GONE);
        accountDividerView.setVisibility(View.GONE);
	}

	public class SettingClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_userhead:
				// The dialog gets mainHandler. Its cases msgPickImage (3) and 4 start the gallery
				// picker and the camera.
				PhotoDialog pmDialog = new PhotoDialog(Setting_new.this, mainHandler, 0,Setting_new.this);
				pmDialog.setTitle("修改头像");
				pmDialog.show();
				break;
				
			case R.id.iv_edit_head:
				Intent personalInfoIntent = new Intent(Setting_new.this, PersonalInformationActivity.class);
				startActivityForResult(personalInfoIntent, requestPersonInfo);
				break;
				
			case R.id.rl_my_detail_info:// 完善个人资料
				Intent infoIntent = new Intent(Setting_new.this, PersonalInformationActivity.class);
				startActivityForResult(infoIntent, requestPersonInfo);
				break;
			case R.id.rl_my_holiday:// 休假
				Intent HolidayIntent = new Intent(Setting_new.this,HolidayActivity.class);
				startActivity(HolidayIntent);
				break;
			case R.id.rl_my_holidaynew:// 休假
				Intent HolidayNewIntent = new Intent(Setting_new.this,HolidayNewActivity.class);
				startActivity(HolidayNewIntent);
				break;
			case R.id.rl_my_wages:// 我的工资条
				// With the gesture lock on, the payslip opens only after GestureCheckLoginActivity
				// returns result code 3 to request 1012.
				if(MyApplication.getInstance().isGestureLockEnabled()){
			    	Intent gestureIntent = new Intent(Setting_new.this, GestureCheckLoginActivity.class);
			    	gestureIntent.putExtra("Type", 1012);
			        startActivityForResult(gestureIntent, 1012);
				}else{
					Intent gestureIntent=new Intent(Setting_new.this,WagesActivity_new.class);
					startActivity(gestureIntent);			
				}
				break;
			case R.id.rl_my_zichan:// 我的资产
				Intent myZichanIntent = new Intent(Setting_new.this,MyAssetsActivity.class);
				startActivity(myZichanIntent);		
				break;				
			case R.id.rl_my_attandence:// 我的考勤
				Intent myAttandenceIntent = new Intent(Setting_new.this, MyAttandenceActivity.class);
				startActivity(myAttandenceIntent);
				break;
			case R.id.ll_my_attandence_sum:// 考勤统计
				Intent myAttandenceSummaryIntent = new Intent(Setting_new.this, OutingCheckActivity_Summary.class);
				startActivity(myAttandenceSummaryIntent);
				break;
			case R.id.rl_msg_list:
				Intent msgList = new Intent(Setting_new.this, MessageListActivity.class);
				startActivity(msgList);
				break;				
			case R.id.rl_setting_for_detail://更多设置
			    Intent settingsDetailIntent = new Intent(Setting_new.this, SettingDetail.class);
			    startActivity(settingsDetailIntent);
			    break;				    
			case R.id.rl_connect_our://联系我们
					new CallDialog(Setting_new.this).show();				
				break;
			case R.id.rl_logout:
				// The server logout runs first. Then this screen is finished, and the login screen
				// is started with the "logout" extra set to "true".
				ServerApi.doLogout(Setting_new.this,"Setting_new-2");
				Intent loginIntent = new Intent(Setting_new.this, LoginActivity.class);
				loginIntent.putExtra("logout", "true");
				finish();
				startActivity(loginIntent);
				break;		
			default:
				break;
			}
		}
		
	}
	private void cropImage(Uri uri, int size) {		
		// Uses the system crop action. A 1:1 aspect with a size-by-size output gives a square, and
		// return-data asks for the cropped bitmap in the "data" extra that uploadHeadImage reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { 
            // On N and later the source is a content uri, so the crop app needs a read grant to
            // open it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);        
        }
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void uploadHeadImage(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}

		// If the crop returned no bitmap, compress below throws a NullPointerException. The catch
		// at the end swallows it and nothing is uploaded.
		Bitmap bitmap = extras.getParcelable("data");
		try {
			String uri = FileUtil.newPicOrAmrPath(FileTypes.FileKind.TYPE_PIC);
			File pictureFileDir = new File(FileUtil.getMediaDir(FileTypes.FileKind.TYPE_PIC));
		    File fileSource = new File(uri);
	        if (!pictureFileDir.exists()) {
	        	pictureFileDir.mkdirs();
	        }
	        if(!fileSource.exists()){
        		fileSource.createNewFile();
        	}
	        FileOutputStream fout = new FileOutputStream(fileSource);
	        try {
	        	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
	        	fout.flush();
	        } finally {
	        	fout.close();
	        }
	        // Decodes the saved JPEG scaled to 256 by 256 only as a check. If it fails, the method
	        // returns before anything is queued.
	        Bitmap largeBitmap = BitmapUtil.decodeFileScaled(uri,256,256);
			if(largeBitmap==null){
				return;
			}
			
	        JSONObject params = new JSONObject();
			params.put("uploadtype", 0);
			String fileId = UUID.randomUUID().toString();
			params.put("fileid", fileId);
			
			JSONObject jsonData = new JSONObject();
			jsonData.put("AppID", "YOUR_APP_ID");
			jsonData.put("AccountID", MyApplication.getInstance().getSessionAccount());
			String sessionId = MyApplication.getInstance().getSessionId();
			jsonData.put("SessionID", sessionId);
			jsonData.put("ParamsJsonString", params.toString());
			String appKey = "YOUR_APP_KEY";
			// Ticket is the MD5 hex of account, session, the params JSON and the app key joined in
			// that order. It uses the same params.toString() that is sent as ParamsJsonString, so
			// any change to params must happen before both lines.
			jsonData.put("Ticket", Md5Utils.md5Hex(MyApplication.getInstance().getSessionAccount()+sessionId+params.toString()+appKey));
			String postUrl = MyApplication.getInstance().resolveUrl("/upload.aspx?jsonData="+jsonData.toString());
			
			MessageEntity msg = new MessageEntity();
			msg.setType("headUploadImg");
			JSONObject data = new JSONObject();
			data.put("uri", uri);
			data.put("fileid",params.get("fileid"));
			data.put("postUrl", postUrl);
			data.put("passportid", MyApplication.getInstance().getPassport());
			msg.setMsg(data.toString());
			// The upload is queued as a "headUploadImg" message rather than run here.
			// onBroadcastIntent hides the spinner and reloads the image when the queue reports it
			// as sent.
			MyApplication.getInstance().sendMessage(appContext, msg);
			showLoading();
			this.refreshData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
        // Result of the crop. Only the data bundle is checked, not resultCode, and a null bundle
        // ends the flow.
        case 3:
			if(data !=null){
				uploadHeadImage(data);
			}
			break;
		case 20:
			if (resultCode == RESULT_OK) {
				try {
					// The picker was asked for a single image, so only the first entry is used.
					ArrayList<CommonPicUploadVO> picList = (ArrayList<CommonPicUploadVO>) data.getSerializableExtra("imagepath");
					if (picList != null && picList.size() > 0) {
						String path = picList.get(0).getPath();
						// The crop reads the photo through the app's FileProvider on N and later,
						// which only serves the app's own folders, so a copy there is cropped.
						String cropPath = FileUtil.newPicOrAmrPath(FileTypes.FileKind.TYPE_PIC);
						FileUtil.ensureDir(FileUtil.getMediaDir(FileTypes.FileKind.TYPE_PIC));
						AttachmentUtil.copyFile(path, cropPath);
						cropImage(AttachmentUtil.cropSourceUri(Setting_new.this, new File(cropPath)),150);
					}

				} catch (Exception e) {
					// Any failure while copying or launching the crop is swallowed here, and the
					// head image stays unchanged.
					e.getStackTrace();
				}
			}
			break;
		case requestPersonInfo:
			loadPersonInfo();
			break;
		case 21:
			if (resultCode == RESULT_OK) {
				String uriImage = FileUtil.newPicOrAmrPath(FileTypes.FileKind.TYPE_PIC);
			    AttachmentUtil.copyFile(photoPath, uriImage);
				// After a successful camera capture, the file at photoPath is sent to the same
				// 150-pixel square crop as a picked image.
				cropImage(AttachmentUtil.cropSourceUri(Setting_new.this, new File(photoPath)),150);
			}
			break;
		case 1234:
			if (resultCode == RESULT_OK) {
				passportId = MyApplication.getInstance().getPassport();
				accountId = MyApplication.getInstance().getSessionAccount();
				// refreshes the account ids from MyApplication before loadNotices runs.
				loadNotices();										
			}
			break;
		case 1011:
			if(resultCode == 1){
				startActivity(new Intent(this, EnterpriseDataEntryActivity.class));
			}
			break;
		case 1012://工资条
			if (resultCode == 3) {
				startActivity(new Intent(this, WagesActivity_new.class));
			}
			break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设置");
		MobclickAgent.onResume(this);
		MainActivity.setBottomBarVisible(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("设置");
		 MobclickAgent.onPause(this);

	}

	@Override
	public void onBackPressed() {
		 // Back sends the user to the home screen instead of finishing this activity, which stays
		 // in its task.
		 Intent intent= new Intent(Intent.ACTION_MAIN);
	     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	     intent.addCategory(Intent.CATEGORY_HOME);
	     startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera's target path through recreation. onCreate reads it back under the same
		// key.
		outState.putString("photoPath", photoPath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_new);

		// Registers this activity with MyApplication under slot 4.
		MyApplication.getInstance().setActivityAt(4, this);
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}

		initViews();
		
		refreshData();
	}

	@Override
	public void onBroadcastIntent(Intent intent){
		if( intent.hasExtra("type") ){
			String type = intent.getStringExtra("type");
			LogManager.logVerbose(getLocalClassName() + "  onReceive PARAM_TYPE: " + type);
			if( "typeMessageQueueSended".equals(type) ){
				try {
					MessageEntity entity = (MessageEntity) intent.getSerializableExtra("data");
					if (entity != null) {
						if( entity.getType()!=null && "headUploadImg".equals(entity.getType()) ){
							// On "UPLOAD_Fail" only the spinner is hidden, and the old head image
							// stays.
							if( entity.getMsg().equals("UPLOAD_Fail") ){
								loadingView.setVisibility(View.GONE);
								return;
							}
							loadingView.setVisibility(View.GONE);
							userHeadView.setImageBitmap(null);
							// Clears the cached icon for this passport first, so displayRoundImage
							// loads the new upload instead of the cached copy.
							ImageManager.clearIconCacheByUserId(MyApplication.getInstance().getPassport());
							ImageManager.displayRoundImage(userHeadView, MyApplication.getInstance().getPassport());
						}		
					}
				} catch (Exception e) {
					LogManager.logError(getLocalClassName() + " receiveBroadcast error: " + e.getMessage());
				}
			}
		}
	}
	public void showLoading(){
		// Looks the GifView up on each call and sets it to a square whose side is the
		// bigloading_w_h dimension in pixels.
		loadingView = (GifView) findViewById(R.id.gif);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.setGifImage(R.drawable.loading);
		Resources mResources = getResources();

		int w_h = mResources.getDimensionPixelSize(R.dimen.bigloading_w_h);
		loadingView.setShowDimension(w_h, w_h);
	}
	
	public void refreshData() {
		  // Each feature row is shown only when login info exists, its app list is non-null and
		  // the list holds that app key. Otherwise the row is hidden, so an account without the
		  // key never sees it.
		  if (MyApplication.getInstance().getLoginInfo() != null && MyApplication.getInstance().getLoginInfo().getApps() != null
				  && MyApplication.getInstance().getLoginInfo().getApps().contains("app_attendance")
				  ) {
				attendanceLayout.setVisibility(View.VISIBLE);
			} else {
				attendanceLayout.setVisibility(View.GONE);
			}
		if (MyApplication.getInstance().getLoginInfo() != null && MyApplication.getInstance().getLoginInfo().getApps() != null
				 && MyApplication.getInstance().getLoginInfo().getApps().contains("app_vacation")
				  ) {
			holidayLayout.setVisibility(View.VISIBLE);
		} else {
			holidayLayout.setVisibility(View.GONE);
		}
		
		  if (MyApplication.getInstance().getLoginInfo() != null && MyApplication.getInstance().getLoginInfo().getApps() != null
					 && MyApplication.getInstance().getLoginInfo().getApps().contains("app_newvacation")
					  ) {
				holidayNewLayout.setVisibility(View.VISIBLE);
			} else {
				holidayNewLayout.setVisibility(View.GONE);
			}
		
		if(MyApplication.getInstance().getLoginInfo()!=null&&MyApplication.getInstance().getLoginInfo().getApps() !=null
				 && MyApplication.getInstance().getLoginInfo().getApps().contains("app_salarybill")){
					myWagesLayout.setVisibility(View.VISIBLE);
				}else{
					myWagesLayout.setVisibility(View.GONE);
				}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					CommonResult<PersonFullInfo> result = ContactSync.fetchPersonEntity(MyApplication.getInstance().getPassport());
					// Success stores the entity and sends 5 to display it. A failed or null result
					// falls back to msgLoadPerson, and so does an exception anywhere in this
					// thread.
					if (result != null && result.isResult()) {
						personFullInfo = result.getEntity();
						Message msg = new Message();
						msg.what = 5;
						mainHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = msgLoadPerson;
						mainHandler.sendMessage(msg);
					}
					CommonResult_new	subordinatesResult = OrgTreeDataHelper.getDirectSubordinates();
					if (subordinatesResult != null && subordinatesResult.isResult()) {
						// The subordinate ids arrive as a JSON string and are parsed into a list.
						// A non-empty list sends 10010, while an empty list or a failed call sends
						// 10011 to hide the attendance summary.
						List<String> list = (List<String>) JsonUtils.fromJson((String) subordinatesResult.getEntity(), new TypeToken<List<String>>(){}.getType());
						if(list!=null&&list.size()>0){
							mainHandler.sendEmptyMessage(10010);
						}else{
							mainHandler.sendEmptyMessage(10011);
						}
					}else{
						mainHandler.sendEmptyMessage(10011);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = msgLoadPerson;
					mainHandler.sendMessage(msg);
				}
			}
		}).start();

		// Sets the name at once on the main thread. Code 5 replaces it when the background fetch
		// finishes.
		usernameView.setText(ContactSync.getNameOf(MyApplication.getInstance().getPassport(), false));
	}

	public void loadNotices() {
		refreshData();
		MyApplication.getInstance().enableMultiAccountFlags();
		// Notices are fetched off the main thread. Their counts and latest contents are stored
		// through CommonApi under slot keys, and "com.weldatix.mobile.tips" broadcasts announce
		// the changes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Fetches page 1 with 10 items of the approval list. Only the total count is kept,
				// saved under slot "2".
				CommonResult<WFApproveList> wfApprovelisResult = WorkflowApi.getApproveList(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), 1, 10, "", WorkflowConstants.SortField.Default,
						WorkflowConstants.SortOrder.Desc);
				if (wfApprovelisResult.isResult()) {
					WFApproveList wfApproveList = wfApprovelisResult.getEntity();
					CommonApi.saveTodoNumber(wfApproveList.getTotalNum(), "2");//保存待办数量
					Intent intent = new Intent("com.weldatix.mobile.tips");
					intent.putExtra("notice_id", "b4510a44-2f13-485a-a720-0c32adc06f70");
					sendBroadcast(intent);
				}
				CommonResult<List<NoticeEntity>> result = NoticeService.fetchNotices();
				if (result.isResult()) {
					List<NoticeEntity> list = result.getEntity();
					if (list != null && list.size() > 0) {
						long updateTime = 0;
						Date outingDate = null;
						for (NoticeEntity noticeEntity : list) {
							// Entries whose update time does not parse as "yyyy-MM-dd HH:mm:ss"
							// are skipped. Each recognised notice id writes to one fixed slot key.
							Date date = DateUtil.parseDate(noticeEntity.getUpdateTime(), "yyyy-MM-dd HH:mm:ss");
							if(date != null){
								if(updateTime == 0) updateTime = date.getTime();
								if (noticeEntity.getNoticeID().equals("cad9b15f-4031-4310-97da-dc7a591f2c9b")) {
									updateTime = updateTime <= date.getTime() ? date.getTime() : updateTime;
									CommonApi.saveTodoNumber(noticeEntity.getTipNum(), "1");
									//保存消息的最新内容
									CommonApi.saveContent("1", noticeEntity.getLatestCotent());
								}else if (noticeEntity.getNoticeID().equals("39399db7-1535-437d-85d6-3ac87233a5f1")) { 
									updateTime = updateTime <= date.getTime() ? date.getTime() : updateTime;
									// Slot "6" is written by the first matching entry. A later
									// entry overwrites it only when its time is not earlier than
									// that first entry's, because outingDate is set only once.
									if(outingDate==null){
										outingDate=date;
										CommonApi.saveTodoNumber(noticeEntity.getTipNum(), "6");
										CommonApi.saveContent("6", noticeEntity.getLatestCotent());
									}else if(date.getTime()>=outingDate.getTime()){
										CommonApi.saveTodoNumber(noticeEntity.getTipNum(), "6");
										CommonApi.saveContent("6", noticeEntity.getLatestCotent());
									}
								}else if (noticeEntity.getNoticeID().equals("f9620b58-06e9-438b-b61e-0005d7fdaa42")) {
									updateTime = updateTime <= date.getTime() ? date.getTime() : updateTime;
									CommonApi.saveTodoNumber(noticeEntity.getTodoNum(), "9");
									//保存消息的最新内容
									CommonApi.saveContent("9", noticeEntity.getLatestCotent());
								}else if (noticeEntity.getNoticeID().equals("e6c6d418-3433-4aa3-9167-53b7d1e84c14")) {
									updateTime = updateTime <= date.getTime() ? date.getTime() : updateTime;
									// Slot "13" always gets a count of 0 and only takes the latest
									// content.
									CommonApi.saveTodoNumber(0, "13");
									//保存消息的最新内容
									CommonApi.saveContent("13", noticeEntity.getLatestCotent());
								}else if (noticeEntity.getNoticeID().equals("57d99d89-caab-482a-a0e9-a0a803eed3ba")) {
									updateTime = updateTime <= date.getTime() ? date.getTime() : updateTime;
									CommonApi.saveTodoNumber(noticeEntity.getTodoNum(), "11");
									//保存消息的最新内容
									CommonApi.saveContent("11", noticeEntity.getLatestCotent());
								}else if (noticeEntity.getNoticeID().equals("da449da5-cd0e-47df-9622-468ac7f0120b")) {
									updateTime = updateTime <= date.getTime() ? date.getTime() : updateTime;
									CommonApi.saveTodoNumber(noticeEntity.getTodoNum(), "12");
									//保存消息的最新内容
									CommonApi.saveContent("12", noticeEntity.getLatestCotent());
								}else if (noticeEntity.getNoticeID().equals("c10ed696-a3b4-4c18-a271-1ecf5ba2a6e1")) {
									updateTime = updateTime <= date.getTime() ? date.getTime() : updateTime;
									// Slot "10" takes only the latest content. No count is saved
									// for it here.
									CommonApi.saveContent("10", noticeEntity.getLatestCotent());
								}
								
							}
						}
					} else {
						// An empty notice list zeroes the counts and clears the contents of all
						// seven slots. A failed fetch leaves the stored values as they were.
						CommonApi.saveTodoNumber(0, "1");
						CommonApi.saveContent("1","");
						CommonApi.saveTodoNumber(0, "6");
						CommonApi.saveContent("6","");
						CommonApi.saveTodoNumber(0, "9");
						CommonApi.saveContent("9","");
						CommonApi.saveTodoNumber(0, "10");
						CommonApi.saveContent("10", "");
						CommonApi.saveTodoNumber(0, "11");
						CommonApi.saveContent("11", "");
						CommonApi.saveTodoNumber(0, "12");
						CommonApi.saveContent("12", "");
						CommonApi.saveTodoNumber(0, "13");
						CommonApi.saveContent("13", "");
					}
				}
				// Sent after every run that gets this far, with an empty notice_id.
				Intent intent = new Intent("com.weldatix.mobile.tips");
				intent.putExtra("notice_id", "");
				sendBroadcast(intent);
			}
		}).start();

	}

	public void loadPersonInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both ids are read from the fields set in initViews. The name is updated only if
				// the result is non-null, as checked in the msgRefreshName case.
				personInfo = ContactSync.fetchPersonInfoRemote(passportId, accountId, passportId);
				mainHandler.sendEmptyMessage(msgRefreshName);
			}
		}).start();
	}

}
