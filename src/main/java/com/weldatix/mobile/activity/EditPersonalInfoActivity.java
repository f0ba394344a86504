/*
 * Runs the registration step where the user enters a name and an email and may set an avatar. On a
 * valid submit it saves both fields on a worker thread, then sends `MSG_SHOW_INVITATION`, which
 * opens the invitation screen for admins, the token-binding screen or a mobile authentication
 * dialog for dctoken accounts, and otherwise the main screen. The avatar flow runs picker (0x14)
 * or camera (0x15), then a crop (`REQUEST_PICK_IMAGE`), then `saveCroppedAvatar`. That method
 * writes a JPEG, queues an upload message and refetches the profile; a later broadcast redraws the
 * avatar. Worker threads write `realName` and `personInfo` and then post to `messageHandler`,
 * which reads those fields and touches views.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.app.Dialog;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.api.WebApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.FileTypes.FileKind;
import com.weldatix.mobile.common.constant.ImageOptions.CornerRadius;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.imgcache.MainImageActivity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.AuthenticationDialog;
import com.weldatix.mobile.ui.LoadingDialog;
import com.weldatix.mobile.ui.PhotoDialog;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.BitmapUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.view.GifView;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 完善个人信息界面
 */
public class EditPersonalInfoActivity extends CommonBaseActivity {


    /**
     * Written by the `fetchPersonInfo` worker thread just before it posts `MSG_SHOW_AVATAR`, and
     * read by the handler for that message.
     */
    private PersonFullInfo personInfo;
    private EditText nameEdit;
    private EditText emailEdit;
    /**
     * Set just before `MSG_SHOW_MOBILE_DIALOG` is posted, so the dialog shows the current
     * account's mobile number.
     */
    private String mobile;
    private Button nextButton;
    private ImageView nameClearButton;
    private ImageView emailClearButton;
    private ImageView avatarView;
    private TextView avatarText;

    /**
     * A new dialog is created on each valid submit and dismissed once the update call returns.
     */
    private Dialog loadingDialog;

    /**
     * `switch(msg.what)` dispatches on these codes, so every code must be distinct, including
     * `MSG_SHOW_AVATAR` and `MSG_AVATAR_FAILED`, which are declared below the handler.
     */
    private final int MSG_SHOW_ERROR = 0x01;// showtoast错误提示
    private final int MSG_SHOW_INVITATION = 0x02;// 显示邀请码界面
    private final int MSG_PICK_IMAGE = 0x03;
    private final int MSG_TAKE_PHOTO = 0x04;
    private final int MSG_SET_NAME = 0x06;
    private final int MSG_SHOW_MOBILE_DIALOG = 0x07;
    private final int MSG_BIND_TOKEN = 0x05;

    /**
     * Only the `MSG_SHOW_ERROR` branch shows this text.
     */
    private String serverBusyMessage = "服务器正忙,请重试!";
    /**
     * Starts from the intent's "name" extra. If that extra is null or empty, `initViews` fetches
     * the name remotely and fills the field through `MSG_SET_NAME`.
     */
    private String realName = "";

    private RelativeLayout  backLayout;

    /**
     * Request code of the crop intent. The picker and camera use the literal codes 0x14 and 0x15,
     * and all three must differ so `onActivityResult` can tell them apart.
     */
    private final int REQUEST_PICK_IMAGE = 3;

    /**
     * Read from the "admin" extra. It picks the invitation route after saving and triggers
     * `checkSession(0)` in `onCreate`.
     */
    private boolean isAdmin = false;

    /**
     * File the camera writes into. It is kept in the saved instance state because the activity can
     * be recreated while the camera app is in front, and the 0x15 result needs this path.
     */
    private String tempImagePath;

    /**
     * Created without an explicit Looper, so it runs on the thread that builds the activity, the
     * main thread. Worker threads post here rather than touching views themselves.
     */
    private Handler messageHandler = new Handler() {// 处理结果handler
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_ERROR:
                    // 题示框
                    MyApplication.getInstance().showShortToast(serverBusyMessage);
                    break;
                case MSG_SHOW_INVITATION:
                    if (isAdmin) {// 自行管理员注册
                        Intent intent = new Intent(EditPersonalInfoActivity.this,
                                InvitationActivity.class);
                        intent.putExtra("register", true);
                        startActivity(intent);
                    } else {
                        // A dctoken account with no mobile must bind a token first. An account
                        // with a mobile gets the authentication dialog. Both steps are posted as
                        // new messages instead of being done inline.
                        if (MyApplication.getInstance().getCurrentAccount().isDctoken()){
                            if (MyApplication.getInstance().getCurrentAccount().getMobile() == null || MyApplication.getInstance().getCurrentAccount().getMobile().equals("")){
                                messageHandler.sendEmptyMessage(MSG_BIND_TOKEN);
                            }else {
                                mobile = MyApplication.getInstance().getCurrentAccount().getMobile();
                                messageHandler.sendEmptyMessage(MSG_SHOW_MOBILE_DIALOG);
                            }

                        }else {
                            Intent intent = new Intent(EditPersonalInfoActivity.this,
                                    MainActivity.class);
                            startActivity(intent);
                            // Only this branch closes the screen; the other routes leave it on the
                            // back stack.
                            finish();
                        }
                    }
                    break;
                case MSG_BIND_TOKEN:
                    Intent intent = new Intent(EditPersonalInfoActivity.this, BindingTokenActivity.class);
                    startActivity(intent);
                    break;
                case MSG_PICK_IMAGE:
                    Intent pickIntent = new Intent(EditPersonalInfoActivity.this, MainImageActivity.class);
                    // Asks the picker for one image; its result comes back under request code
                    // 0x14.
                    pickIntent.putExtra("imagenum", 1);
                    startActivityForResult(pickIntent, 0x14);
                    break;
                case MSG_TAKE_PHOTO:// 拍照
                    try {
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A fresh path is made for each capture and stored in the field so the
                        // result handler can locate the photo.
                        tempImagePath = FileUtil.newPicOrAmrPath(FileKind.TYPE_PIC);
                        File file = new File(tempImagePath);

                        // 7.0及以上的拍照 应该使用 FileProvider 类
                        Uri imageUri;
                        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                        if (currentapiVersion >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(
                                    EditPersonalInfoActivity.this,
                                    "com.weldatix.newmobile.fileProvider",
                                    file);
                        } else {
                            imageUri = Uri.fromFile(file);
                        }
                        captureIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(captureIntent, 0x15);
                    } catch (ActivityNotFoundException e) {
                        MyApplication.getInstance().showShortToast("未找到相机应用");
                    }
                    break;
                case MSG_SET_NAME:
                    EditPersonalInfoActivity.this.nameEdit.setText(realName);
                    break;
                case MSG_SHOW_MOBILE_DIALOG:
                    AuthenticationDialog authenticationDialog = new AuthenticationDialog(EditPersonalInfoActivity.this, mobile);
                    authenticationDialog.show();
                    break;
                // `personInfo` is non-null here, because `fetchPersonInfo` sends this code only
                // after a successful fetch.
                case MSG_SHOW_AVATAR:
                    ImageManager.displayFullSizeImage(avatarView,
                            personInfo.getHeadImage(),
                            CornerRadius.ROUND_YUANJIAO);
                    break;
                case MSG_AVATAR_FAILED:

                    break;
            }
        }
    };


    /**
     * Instance finals with constant initializers are compile-time constants, which is why the
     * handler above can use them as case labels.
     */
    private final int MSG_SHOW_AVATAR = 0x0A;
    private final int MSG_AVATAR_FAILED = 0x0B;


    /**
     * Fire-and-forget report of the registration step on a background thread. `isResult()` is read
     * and discarded, and only `onCreate` calls this, with 0 for admins.
     */
    private void checkSession(final int next_step) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // 更新注册步骤，结果不做处理
                    ServerApi.updateStep(next_step).isResult();
                }
            }).start();
    }

    // 裁剪图片
    private void cropImage(Uri uri, int size) {

        // The crop is square (aspect 1:1) with `size`×`size` output, so 150×150 for both callers.
        // "return-data" true returns the bitmap in the "data" extra, which `saveCroppedAvatar`
        // reads. The read grant lets the cropper open a content URI.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);

        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * The clear icon is shown only while the field has text, and tapping it empties the field.
     * Emptying fires `afterTextChanged`, which hides the icon again.
     */
    private void bindClearButton(final EditText edit, final ImageView clearButton) {

        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null `Editable` is treated the same as empty text.
                if (edit.getText() != null) {
                    if (edit.getText().toString().length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edit.setText("");
            }
        });

    }

    /**
     * Expects the cropper's "data" bitmap. It writes the bitmap as a JPEG at quality 100 to a new
     * path, builds a signed upload request and queues it as a "headUploadImg" message. Any
     * exception is only printed, so a failed save leaves the avatar unchanged with no spinner.
     */
    private void saveCroppedAvatar(Intent data) {

        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            try {
                String tempImageFilePath = FileUtil.newPicOrAmrPath(FileKind.TYPE_PIC);
                File f = new File(FileUtil.getMediaDir(FileKind.TYPE_PIC));
                File newf = new File(tempImageFilePath);

                // The media directory is created first because `createNewFile` fails when the
                // parent directory is missing.
                if (!f.exists()) {
                    f.mkdirs();
                }

                if (!newf.exists()) {
                    newf.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(newf);
                if (null != fos) {
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                }

                // The scaled decode only checks that the written file is a readable image; the
                // queued message carries the file path, not this bitmap.
                Bitmap bmp = BitmapUtil.decodeFileScaled(tempImageFilePath, 256, 256);

                if (null != bmp) {
                    JSONObject paramsObj = new JSONObject();
                    // The random UUID `fileid` is copied into the queued message too, so the
                    // upload request and the message refer to the same file.
                    paramsObj.put("uploadtype", 0);
                    paramsObj.put("fileid", UUID.randomUUID().toString());
                    JSONObject argsObj = new JSONObject();
                    // 组织url中的各类参数
                    argsObj.put("AppID", "YOUR_APP_ID");
                    argsObj.put("AccountID", MyApplication.getInstance().getSessionAccount());
                    String sessionIdStr = MyApplication.getInstance().getSessionId();
                    argsObj.put("SessionID", sessionIdStr);
                    argsObj.put("ParamsJsonString", paramsObj.toString());

                    // The ticket is the MD5 hex of account id, session id, params JSON text and a
                    // fixed string, concatenated in that order. The same `paramsObj.toString()`
                    // text is both signed and sent as `ParamsJsonString`.
                    String ticketStr = Md5Utils.md5Hex(MyApplication.getInstance().getSessionAccount() + sessionIdStr
                            + paramsObj.toString() + "YOUR_APP_SECRET");
                    argsObj.put("Ticket", ticketStr);

                    // The whole args JSON becomes the `jsonData` query value of the upload path.
                    String postUrl = MyApplication.getInstance().resolveUrl("/upload.aspx?jsonData=" + argsObj.toString());

                    MessageEntity messageEntity = new MessageEntity();
                    // `onBroadcastIntent` matches this type when the queue reports the message as
                    // sent.
                    messageEntity.setType("headUploadImg");

                    JSONObject newel = new JSONObject();
                    newel.put("uri", tempImageFilePath);
                    newel.put("fileid", paramsObj.get("fileid"));
                    newel.put("postUrl", postUrl);
                    newel.put("passportid", MyApplication.getInstance().getPassport());
                    messageEntity.setMsg(newel.toString());

                    // The spinner appears before queueing and is hidden in `onBroadcastIntent`
                    // when the upload result arrives.
                    showLoading();
                    MyApplication.getInstance().sendMessage(appContext, messageEntity);
                    // Runs alongside the queued upload; `fetchPersonInfo` first waits one second.
                    fetchPersonInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void initViews() {

        loadingView = (GifView) findViewById(R.id.gif);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        avatarText = (TextView) findViewById(R.id.text_touxiang);
        backLayout = (RelativeLayout)findViewById(R.id.rel_return);

        avatarView = (ImageView) findViewById(R.id.image_touxiang);

        avatarText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoDialog dialog = new PhotoDialog(EditPersonalInfoActivity.this,
                        messageHandler, 0, EditPersonalInfoActivity.this);
                dialog.setTitle("修改头像");
                dialog.show();
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoDialog dialog = new PhotoDialog(EditPersonalInfoActivity.this,
                        messageHandler, 0, EditPersonalInfoActivity.this);
                dialog.setTitle("修改头像");
                dialog.show();
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A name passed in the intent is used directly; otherwise the field starts empty until the
        // remote fetch answers.
        if (realName != null && !"".equals(realName)) {
            nameEdit.setText(realName);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The fetch blocks, so it runs off the main thread. It writes `realName` here
                    // (empty when nothing comes back) and sets the field through `MSG_SET_NAME` on
                    // the main thread.
                    PersonFullInfo personFullInfo = ContactSync.fetchPersonInfoRemote(MyApplication.getInstance().getPassport(), MyApplication.getInstance().getCurrentAccount().getAid(), MyApplication.getInstance().getPassport());
                    if (personFullInfo != null) {
                        realName = personFullInfo.getName();
                    } else {
                        realName = "";
                    }
                    messageHandler.sendEmptyMessage(MSG_SET_NAME);
                }
            }).start();
        }
        emailEdit = (EditText) findViewById(R.id.edit_email);

        nameClearButton = (ImageView) findViewById(R.id.image_delete_name);
        emailClearButton = (ImageView) findViewById(R.id.image_delete_email);

        bindClearButton(nameEdit, nameClearButton);
        bindClearButton(emailEdit, emailClearButton);

        nextButton = (Button) findViewById(R.id.btn_nextstep);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks run in order and only the first failure is shown. Example: name "A" with
                // email "a@b" fails the 2–15 length rule. Email "a b@c" fails the space rule
                // before the "@" check. Spaces inside the name are allowed.
                final String name = EditPersonalInfoActivity.this.nameEdit.getText().toString();
                final String email = EditPersonalInfoActivity.this.emailEdit.getText().toString();

                if (name == null || "".equals(name)) {
                    MyApplication.getInstance().showShortToast("名称不能为空!");
                } else if (email == null || "".equals(email)) {
                    MyApplication.getInstance().showShortToast("邮箱不能为空!");

                } else if (name.length() < 2 || name.length() > 15) {
                    MyApplication.getInstance().showShortToast("姓名长度只能是 2-15个字符");

                } else if (!(MyApplication.getInstance().removeWhitespace(email).equals(email))) {
                    MyApplication.getInstance().showShortToast("邮箱不能有空格!");
                } else if (!email.contains("@")) {
                    MyApplication.getInstance().showShortToast("邮箱格式不正确!");

                } else {
                    loadingDialog = new LoadingDialog(EditPersonalInfoActivity.this,
                            R.style.DialogBlack, "正在加载中...");
                    // Cancelable, so the user can close the dialog while the update thread keeps
                    // running.
                    loadingDialog.setCancelable(true);
                    loadingDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Only email and name are sent, with every other field null. When the
                            // call returns false, the dialog is dismissed and nothing else
                            // happens.
                            boolean success = WebApi.updatePersonInfo(EditPersonalInfoActivity.this,
                                    email, name, null, null, null, null, null, null, null,
                                    null);
                            loadingDialog.dismiss();
                            if (success) {
                                // Success starts the routing in the `MSG_SHOW_INVITATION` branch
                                // of the handler.
                                messageHandler.sendEmptyMessage(MSG_SHOW_INVITATION);
                            }
                        }
                    }).start();

                }

            }
        });
    }

    private GifView loadingView;

    /**
     * Shows the animated loading GIF at a square size taken from the `bigloading_w_h` dimension.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setGifImage(R.drawable.loading);
        Resources res = getResources();
        int w = res.getDimensionPixelSize(R.dimen.bigloading_w_h);
        int h = w;
        loadingView.setDisplaySize(w, h);

    }

    /**
     * Reacts only to `typeMessageQueueSended` broadcasts whose `MessageEntity` type is
     * "headUploadImg". Any exception is logged and otherwise ignored.
     */
    @Override
    public void onBroadcastIntent(Intent intent){
        if (intent.hasExtra("type")) {
            String paramType = intent.getStringExtra("type");
            LogManager.logVerbose(getLocalClassName() + "  onReceive PARAM_TYPE: " + paramType);

            if ("typeMessageQueueSended".equals(paramType)) {//获取到消息队列里的新消息
                try {

                    MessageEntity loginmessageEntity = (MessageEntity) intent
                            .getSerializableExtra("data");
                    if (loginmessageEntity != null) {

                        if ("headUploadImg".equals(loginmessageEntity.getType())) {

                            // The text "UPLOAD_Fail" marks a failed upload; the old avatar stays
                            // and only the spinner goes away.
                            if (loginmessageEntity.getMsg().equals("UPLOAD_Fail")) {
                                loadingView.setVisibility(View.GONE);
                            } else {
                                loadingView.setVisibility(View.GONE);
                                // The old bitmap and the cached icon for this passport are cleared
                                // first, so `displayRoundImage` loads the new avatar instead of
                                // reusing the cached one.
                                avatarView.setImageBitmap(null);
                                ImageManager.clearIconCacheByUserId(
                                        MyApplication.getInstance().getPassport());
                                ImageManager.displayRoundImage(avatarView,
                                        MyApplication.getInstance().getPassport());

                            }

                        }
                    }
                } catch (Exception e) {
                    LogManager.logError(getLocalClassName() + " receiveBroadcast error: " + e.getMessage());
                }

            }
        }
    }

    /**
     * Waits one second, fetches the profile, and posts `MSG_SHOW_AVATAR` on success. A null result
     * or any exception, including an interrupted sleep, posts `MSG_AVATAR_FAILED` instead.
     */
    public void fetchPersonInfo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // 防止设置的头像还未更新；
                    Thread.sleep(1 * 1000);
                    personInfo = ContactSync.fetchPersonInfoRemote(
                            MyApplication.getInstance().getPassport(), MyApplication.getInstance().getSessionAccount(),
                            MyApplication.getInstance().getPassport());

                    if (personInfo != null) {
                        Message message = new Message();
                        message.what = MSG_SHOW_AVATAR;
                        messageHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = MSG_AVATAR_FAILED;
                        messageHandler.sendMessage(message);
                    }

                } catch (Exception e) {
                    Message message = new Message();
                    message.what = MSG_AVATAR_FAILED;
                    messageHandler.sendMessage(message);
                }



            }
        }).start();
    }


    /**
     * Results chain together: picker (0x14) or camera (0x15) leads to `cropImage`, and the crop
     * result (`REQUEST_PICK_IMAGE`) leads to `saveCroppedAvatar`.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // 裁剪结果
            case REQUEST_PICK_IMAGE:
                // The crop result code is not checked. A result with no extras is skipped inside
                // `saveCroppedAvatar`.
                if (data != null) {

                    saveCroppedAvatar(data);
                }

                break;
            case 0x14:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The picker returns a list under "imagepath". Only the first entry is
                        // used and it is cropped to 150 pixels.
                        @SuppressWarnings("unchecked")
                        ArrayList<CommonPicUploadVO> paths = (ArrayList<CommonPicUploadVO>) data.getSerializableExtra("imagepath");
                        if (paths != null && paths.size() > 0) {
                            CommonPicUploadVO commonPicUploadVO = paths.get(0);
                            String contactEditString = commonPicUploadVO.getPath();
                            // The crop reads the photo through the app's FileProvider, which only
                            // serves the app's own folders, so a copy there is cropped.
                            String cropPath = FileUtil.newPicOrAmrPath(FileKind.TYPE_PIC);
                            FileUtil.ensureDir(FileUtil.getMediaDir(FileKind.TYPE_PIC));
                            AttachmentUtil.copyFile(contactEditString, cropPath);
                            Uri uri = AttachmentUtil.cropSourceUri(this, new File(cropPath));
                            cropImage(uri, 150);
                        }
                    } catch (Exception ignored) {
                    }
                }
                break;
            case 0x15:
                if (resultCode == Activity.RESULT_OK) {
                    // A copy of the camera file is made, but the crop reads the original
                    // `tempImagePath`, which is restored from saved state if the activity was
                    // recreated.
                    String attachmentPath = FileUtil.newPicOrAmrPath(FileKind.TYPE_PIC);
                    AttachmentUtil.copyFile(tempImagePath, attachmentPath);
                    Uri contactPhoto = AttachmentUtil.cropSourceUri(this, new File(tempImagePath));
                    cropImage(contactPhoto, 150);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.persionalinfo);
        // "name" may be null; `initViews` treats null like empty and fetches the name remotely.
        realName = getIntent().getStringExtra("name");
        isAdmin = getIntent().getBooleanExtra("admin", false);
        // Restored before any result can arrive, since on recreation `onActivityResult` runs after
        // `onCreate`.
        if (savedInstanceState != null) {
            tempImagePath = savedInstanceState.getString("tempImagePath");
        }
        initViews();

        if (isAdmin) {
            checkSession(0);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera path across recreation; see `onCreate`.
        outState.putString("tempImagePath", tempImagePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics page end here pairs with the page start in `onResume`, under the same page
        // name.
        MobclickAgent.onPageEnd("完善个人信息");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("完善个人信息");
        MobclickAgent.onResume(this);
    }

}
