/*
 * Lets the user compose a post of text with emoji and @-mentions, up to five image thumbnails, an
 * optional location and a recipient scope, then publishes it on a background thread. onCreate
 * reads the intent extras and then calls initViews, initFacePages, initIndicators and
 * initViewPager in that order, because each later step reads fields the earlier ones set. Child
 * screens (image picker, camera, location picker, mention picker) are started with request codes,
 * and onActivityResult routes their results into images, signinEntity and atEntities. The images
 * list and imageCount are kept in step by addImage and the slot click listener, and
 * refreshImageViews redraws the five slots from that list.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.FaceAdapter;
import com.weldatix.mobile.adapters.ViewListPagerAdapter;
import com.weldatix.mobile.api.CommunityDataHandler;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.entity.AtEntity;
import com.weldatix.mobile.entity.CommonImageInfo;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.GroupEntity;
import com.weldatix.mobile.entity.SigninEntity;
import com.weldatix.mobile.imgcache.CameraImageActivity;
import com.weldatix.mobile.imgcache.MainImageActivity;
import com.weldatix.mobile.ui.PhotoDialog;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.BitmapUtil;
import com.weldatix.mobile.util.EmojiTable;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.RichText;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class CommunityNewActivity extends CommonBaseActivity
{
    /**
     * returnLayout leaves with result 9, sendLayout starts publishing, scopeLayout is shown or
     * hidden in initViews from appId, and locatingLayout opens the location picker.
     */
    private RelativeLayout returnLayout, sendLayout, scopeLayout, locatingLayout;
    private EditText contentEditText;
    private TextView titleText, locationText;
    /**
     * The five avatar views show the thumbnails of images 0 to 4; the slot after the last image
     * shows the add icon instead.
     */
    private ImageView faceButton, addImageButton, atButton, peopleAvatar1, peopleAvatar2, peopleAvatar3, peopleAvatar4,
            peopleAvatar5;
    /**
     * Delete badges, made visible by refreshImageViews only on slots that hold an image.
     */
    private ImageView peopleDelete1, peopleDelete2, peopleDelete3, peopleDelete4, peopleDelete5;
    private RelativeLayout addImageTip;
    private LinearLayout imageLayout;
    /**
     * Clickable slot containers sharing one listener: tapping a filled slot removes its image,
     * tapping the first empty slot opens the photo dialog.
     */
    private View peopleHolder1, peopleHolder2, peopleHolder3, peopleHolder4, peopleHolder5;
    /**
     * Filled in onCreate with at most one GroupEntity built from the groupId extra.
     */
    private List<GroupEntity> groupList;
    /**
     * Request code for the multi-image picker started from the handler.
     */
    private final int requestPickImage = 1;
    /**
     * Used twice: as a handler message that opens the image picker, and as the request code for
     * the location screen, so onActivityResult treats this code as a location result.
     */
    private final int msgPickImage = 3; // 图片选择
    /**
     * Used both as a handler message and as the request code of the camera screen.
     */
    private final int msgCamera = 4;
    /**
     * Handler message on which a short not-found toast is shown.
     */
    private final int msgImageNotFound = 12;
    /**
     * Mirrors images.size(); raised in addImage, lowered by the slot listener, and used to work
     * out how many more images may be picked.
     */
    private int imageCount = 0;
    // 表情部分
    LinearLayout indicatorLayout;
    /**
     * One indicator per entry of pages, including the two blank edge pages whose indicators stay
     * hidden.
     */
    private ArrayList<ImageView> indicators;
    /**
     * Entry i serves emoji page i, so it is indexed by currentPage, not by pager position.
     */
    private List<FaceAdapter> gridAdapters;
    private RelativeLayout overlayLayout;
    /**
     * Toggled by faceButton; true while the emoji overlay is meant to be showing and the button
     * shows the keyboard icon.
     */
    private boolean faceShown = false;
    /**
     * Ordered thumbnails; an image's index in this list is the slot it is drawn in.
     */
    private List<CommonImageInfo> images = new ArrayList<CommonImageInfo>();
    /**
     * Pager position minus one, because page 0 of the pager is a blank spacer; position 1 gives 0.
     */
    private int currentPage = 0;
    /**
     * A blank view, then one GridView per emoji page, then another blank view.
     */
    private ArrayList<View> pages;
    ViewPager viewPager;
    /**
     * Read from intent extras in onCreate and set to "" when missing; appId and referId are passed
     * to publishBlog.
     */
    private String appId, referId, fromSource;

    /**
     * Session account and passport from the application, passed to publishBlog as the sender's
     * credentials.
     */
    private String userId, userKey;
    /**
     * Null until the location screen returns a result; passed to publishBlog as is.
     */
    private SigninEntity signinEntity;

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Dispatches on the request code each child screen was started with; codes not listed are
        // ignored.
        switch (requestCode)
        {
        case requestPickImage:
            if (resultCode == RESULT_OK)
            {
                // The picker returns its selection as a serializable list under "imagepath"; a
                // null list or an empty one adds nothing.
                ArrayList<CommonPicUploadVO> imagePaths = (ArrayList<CommonPicUploadVO>) data
                        .getSerializableExtra("imagepath");
                if (imagePaths != null)
                {
                    if (imagePaths.size() > 0)
                    {
                        // Each picked file is copied to a new path from FileUtil before use, so
                        // the post points at the copy rather than the picker's source file.
                        for (int i = 0; i < imagePaths.size(); i++)
                        {
                            CommonPicUploadVO vo = imagePaths.get(i);
                            if (vo.getPath() != null)
                            {
                                String tid = FileUtil.newPicOrAmrPath(FileTypes.FileKind.TYPE_PIC);
                                File dest = new File(tid);
                                if (!dest.exists())
                                {
                                    dest.mkdirs();
                                }
                                AttachmentUtil.copyFile(vo.getPath(), tid);
                                // The value object now names the copy, so addImage decodes and
                                // stores the copied file.
                                vo.setPath(tid);
                                addImage(vo);
                            }
                        }
                    }
                }
            }
            break;
        case msgPickImage:
            // 请求定位信息
            if (resultCode == RESULT_OK)
            {
                SigninEntity se = (SigninEntity) data.getExtras().get("signin");
                // signinEntity is replaced even when the result is null or has an empty label; the
                // label text is only updated when the label is non-empty.
                signinEntity = se;
                if (se != null && se.getLabel() != null && !se.getLabel().equals(""))
                {
                    locationText.setText(signinEntity.getLabel());
                }
            }
            break;
        // The camera result also arrives as a list; only its first entry is added, without copying
        // the file.
        case msgCamera:
            if (resultCode == RESULT_OK)
            {
                ArrayList<CommonPicUploadVO> imagePaths = (ArrayList<CommonPicUploadVO>) data
                        .getSerializableExtra("imagepath");
                if (imagePaths != null)
                {
                    if (imagePaths.size() > 0)
                    {
                        addImage(imagePaths.get(0));
                    }
                }
            }
            break;
        // Request code used by atButton when it opens AtActivity.
        case 120:
            if (resultCode == RESULT_OK)
            {
                // Collects "@name " for every newly added mention so all of them are inserted in
                // one call.
                String showStr = "";
                Object o = data.getSerializableExtra("result");
                List<AtEntity> as = (List<AtEntity>) o;
                if (as != null && as.size() > 0)
                {
                    for (AtEntity at : as)
                    {
                        boolean find = false;
                        // Mentions are matched by id against those already held. With A held and a
                        // result of A and B, only B is added and the inserted text is "@B ".
                        for (AtEntity a : atEntities)
                        {
                            if (a.getId().equals(at.getId()))
                            {
                                find = true;
                            }
                        }
                        if (!find)
                        {
                            atEntities.add(at);
                            showStr += "@" + at.getName() + " ";
                        }
                    }
                    // Runs even when every pick was a duplicate; then it inserts nothing but still
                    // focuses the field and toggles the soft keyboard.
                    insertText(showStr, false);
                }
            }
            break;
        default:
            break;
        }

    }

    /**
     * Passed to PhotoDialog, so the dialog's choice arrives here as a message and each case opens
     * the matching source screen.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case msgPickImage:
                Intent picture = new Intent(CommunityNewActivity.this, MainImageActivity.class);
                // Passes how many images may still be added: with 2 images held the picker gets 3.
                picture.putExtra("imagenum", 5 - imageCount);
                startActivityForResult(picture, requestPickImage);
                break;
            case msgCamera:
                Intent camera = new Intent(CommunityNewActivity.this, CameraImageActivity.class);
                startActivityForResult(camera, msgCamera);
                break;
            case msgImageNotFound:
                MyApplication.getInstance().showShortToast(StringUtil.getStringRes(CommunityNewActivity.this, R.string.community_not_found_img));
                break;
            }
        }
    };

    /**
     * Decodes a thumbnail bounded by 256 by 256 from the file; when decoding returns null the
     * image is skipped but the slots are still redrawn.
     */
    private void addImage(CommonPicUploadVO vo)
    {
        try
        {

            Bitmap bitmap = BitmapUtil.decodeFileScaled(vo.getPath(), 256, 256);
            if (bitmap != null)
            {
                if (imageCount < 6)
                {
                    imageCount++;
                    // A random UUID gives each image its own id inside CommonImageInfo, alongside
                    // the path, the send-original flag and the thumbnail.
                    CommonImageInfo imageInfo = new CommonImageInfo(UUID.randomUUID().toString(), vo.getPath(),
                            vo.isSendOriginal(), bitmap);
                    images.add(imageInfo);
                }
            }
            refreshImageViews();
        }
        catch (Exception e)
        {
            // Any exception from decoding or refreshing is caught here and the method returns with
            // nothing else done.
            e.getMessage();
        }
    }

    /**
     * Looks up every view and attaches all listeners; it must run after setContentView and after
     * onCreate has set appId and fromSource, which it reads.
     */
    private void initViews()
    {
        returnLayout = (RelativeLayout) findViewById(R.id.rel_community_return);
        sendLayout = (RelativeLayout) findViewById(R.id.rel_community_send);
        titleText = (TextView) findViewById(R.id.text_community_name);
        faceButton = (ImageView) findViewById(R.id.image_community_face);
        atButton = (ImageView) findViewById(R.id.image_community_aita);
        addImageTip = (RelativeLayout) findViewById(R.id.rel_people_addimage_tip);
        imageLayout = (LinearLayout) findViewById(R.id.rel_community_image);
        addImageButton = (ImageView) findViewById(R.id.image_add);
        scopeLayout = (RelativeLayout) findViewById(R.id.rel_community_scope);

        // @所有人功能
        atLayout = (RelativeLayout) findViewById(R.id.rel_at);
        atAllLayout = (RelativeLayout) findViewById(R.id.rel_at_all);
        atCheck = (ImageView) findViewById(R.id.iv_select);
        atAllCheck = (ImageView) findViewById(R.id.iv_select_all);
        atCheck.setImageResource(R.drawable.icon_checked);
        atSelected = true;
        atAllCheck.setImageResource(R.drawable.icon_check);
        atAllSelected = false;
        atLayout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                if (atSelected)
                {
                    atCheck.setImageResource(R.drawable.icon_check);
                    atSelected = false;
                }
                else
                {
                    atCheck.setImageResource(R.drawable.icon_checked);
                    atSelected = true;
                    atAllCheck.setImageResource(R.drawable.icon_check);
                    atAllSelected = false;
                }
            }
        });
        atAllLayout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                if (atAllSelected)
                {
                    atAllCheck.setImageResource(R.drawable.icon_check);
                    atAllSelected = false;
                }
                else
                {
                    atAllCheck.setImageResource(R.drawable.icon_checked);
                    atAllSelected = true;
                    atCheck.setImageResource(R.drawable.icon_check);
                    atSelected = false;
                }
            }
        });

        // The appId branch below sets scopeLayout's visibility in both of its cases, so it decides
        // the final state.
        if (!"fromApp".equals(fromSource))
        {
            scopeLayout.setVisibility(View.GONE);
        }
        // For one fixed appId the scope row is hidden and a different title string is used; every
        // other appId shows the scope row.
        if (appId.equals("568d9564-09e0-40e6-945b-db2bd86854dd"))
        {
            scopeLayout.setVisibility(View.GONE);
            titleText.setText(getString(R.string.report_send_pinglun));
        }
        else
        {
            scopeLayout.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.report_send_kankan));
        }
        locatingLayout = (RelativeLayout) findViewById(R.id.rel_community_locating);
        locationText = (TextView) findViewById(R.id.text_community_locat);
        peopleHolder1 = findViewById(R.id.rel_people_holder1);
        peopleHolder2 = findViewById(R.id.rel_people_holder2);
        peopleHolder3 = findViewById(R.id.rel_people_holder3);
        peopleHolder4 = findViewById(R.id.rel_people_holder4);
        peopleHolder5 = findViewById(R.id.rel_people_holder5);

        peopleDelete1 = (ImageView) findViewById(R.id.people_delete1);
        peopleDelete2 = (ImageView) findViewById(R.id.people_delete2);
        peopleDelete3 = (ImageView) findViewById(R.id.people_delete3);
        peopleDelete4 = (ImageView) findViewById(R.id.people_delete4);
        peopleDelete5 = (ImageView) findViewById(R.id.people_delete5);
        peopleAvatar1 = (ImageView) findViewById(R.id.people_touxiang1);
        peopleAvatar2 = (ImageView) findViewById(R.id.people_touxiang2);
        peopleAvatar3 = (ImageView) findViewById(R.id.people_touxiang3);
        peopleAvatar4 = (ImageView) findViewById(R.id.people_touxiang4);
        peopleAvatar5 = (ImageView) findViewById(R.id.people_touxiang5);

        viewPager = (ViewPager) findViewById(R.id.vpFaceContains);
        indicatorLayout = (LinearLayout) findViewById(R.id.llytFaceImage);
        overlayLayout = (RelativeLayout) findViewById(R.id.rel_all);
        // A touch on the overlay hides it; returning false lets the touch go on to the views
        // beneath.
        overlayLayout.setOnTouchListener(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1)
            {
                overlayLayout.setVisibility(View.GONE);
                return false;
            }
        });
        addImageButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The dialog gets the handler and the current count, and reports the chosen source
                // back through the handler.
                PhotoDialog photodialog = new PhotoDialog(CommunityNewActivity.this, handler, imageCount,
                        CommunityNewActivity.this);
                photodialog.showPicker();
            }
        });
        faceButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Showing the emoji panel hides the keyboard and switches the button to the
                // keyboard icon; hiding it toggles the keyboard back and restores the face icon.
                if (faceShown)
                {
                    overlayLayout.setVisibility(View.GONE);
                    toggleSoftInput();
                    faceButton.setImageResource(R.drawable.btn_image_community_face);
                    faceShown = false;
                }
                else
                {
                    overlayLayout.setVisibility(View.VISIBLE);
                    hideSoftInput();
                    faceButton.setImageResource(R.drawable.btn_image_community_jianpan);
                    faceShown = true;
                }
            }
        });
        atButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent(CommunityNewActivity.this, AtActivity.class);
                startActivityForResult(intent, 120);
            }
        });
        // A slot whose index is below imageCount holds an image and is removed; otherwise the
        // picker opens only when the tapped slot is the first empty one. With imageCount 2, holder
        // 2 removes images[1], holder 3 opens the picker.
        final OnClickListener peopleClickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 点击已有图片则删除，点击空位则打开选图
                boolean flag = false;
                PhotoDialog photodialog = new PhotoDialog(CommunityNewActivity.this, handler, imageCount,
                        CommunityNewActivity.this);
                if (v == peopleHolder1 && imageCount > 0)
                {
                    images.remove(0);
                    imageCount--;
                    refreshImageViews();
                }
                else if (v == peopleHolder2 && imageCount > 1)
                {
                    images.remove(1);
                    imageCount--;
                    refreshImageViews();
                }
                else if (v == peopleHolder3 && imageCount > 2)
                {
                    images.remove(2);
                    imageCount--;
                    refreshImageViews();
                }
                else if (v == peopleHolder4 && imageCount > 3)
                {
                    images.remove(3);
                    imageCount--;
                    refreshImageViews();
                }
                else if (v == peopleHolder5 && imageCount > 4)
                {
                    images.remove(4);
                    imageCount--;
                    refreshImageViews();
                }
                else
                {
                    flag = true;
                }
                if (flag)
                {
                    // imageCount equals the index of the first empty slot, so only that slot opens
                    // the picker; with 5 images the default case does nothing.
                    switch (imageCount)
                    {
                    case 0:
                        if (v == peopleHolder1)
                            photodialog.showPicker();
                        break;
                    case 1:
                        if (v == peopleHolder2)
                            photodialog.showPicker();
                        break;
                    case 2:
                        if (v == peopleHolder3)
                            photodialog.showPicker();
                        break;
                    case 3:
                        if (v == peopleHolder4)
                            photodialog.showPicker();
                        break;
                    case 4:
                        if (v == peopleHolder5)
                            photodialog.showPicker();
                        break;
                    default:
                    }
                }
            }
        };
        peopleHolder1.setOnClickListener(peopleClickListener);
        peopleHolder2.setOnClickListener(peopleClickListener);
        peopleHolder3.setOnClickListener(peopleClickListener);
        peopleHolder4.setOnClickListener(peopleClickListener);
        peopleHolder5.setOnClickListener(peopleClickListener);
        // 添加定位
        locatingLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The location screen uses msgPickImage as its request code, so its result is read
                // in that case of onActivityResult.
                Intent intent = new Intent(CommunityNewActivity.this, SignInActivity.class);
                startActivityForResult(intent, msgPickImage);
            }
        });
        returnLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent();
                // Result code 9 marks leaving without sending, the same code the back key uses in
                // onKeyDown.
                CommunityNewActivity.this.setResult(9, intent);
                CommunityNewActivity.this.finish();
            }
        });
        sendLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The flag is set on the UI thread before the worker starts, so a second tap while
                // publishing is refused with a toast.
                if (sending)
                {
                    MyApplication.getInstance().showShortToast("请不要重复发送!");
                    return;
                }
                sending = true;
                new Thread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        sending = true;
                        // 发送消息
                        if (!"".equals(contentEditText.getText() + ""))
                        {
                            String source = contentEditText.getText().toString();
                            // 根据content内容来过滤@的人
                            Iterator<AtEntity> atIterator = atEntities.iterator();
                            while (atIterator.hasNext())
                            {
                                AtEntity at = atIterator.next();
                                if (!source.contains("@" + at.getName() + " "))
                                {
                                    atIterator.remove();
                                }
                            }

                            // One of the two scope options must be checked to send.
                            if (!atSelected && !atAllSelected)
                            {
                                MyApplication.getInstance().showShortToast(StringUtil.getStringRes(CommunityNewActivity.this, R.string.community_please_select_range));
                                sending = false;
                                return;
                            }

                            // In "@ selected" mode at least one mention must survive the text
                            // filter above.
                            if (atSelected && atEntities.size() < 1)
                            {
                                MyApplication
                                        .getInstance()
                                        .showShortToast(
                                                StringUtil.getStringRes(
                                                        CommunityNewActivity.this,
                                                        R.string.community_please_input_at_object));
                                sending = false;
                                return;
                            }

                            // Blank text is allowed only with at least one image, and text of 2000
                            // characters or more is refused: 1999 passes, 2000 does not.
                            if (StringUtil.isBlank(source) && images.size() <= 0)
                            {
                                MyApplication.getInstance().showShortToast(StringUtil.getStringRes(CommunityNewActivity.this, R.string.community_please_input_content));
                                sending = false;
                                return;
                            }
                            else if (!StringUtil.isBlank(source) && source.length() >= 2000)
                            {
                                MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.community_content_outrange));
                                sending = false;
                                return;
                            }

                            // This runs on a worker thread. On true the result is RESULT_OK,
                            // on false it is RESULT_CANCELED, and the screen finishes either
                            // way.
                            boolean success = CommunityDataHandler.publishBlog(userId, userKey,
                                    source, images, atEntities, atSelected, signinEntity, referId, appId, "kankan");
                            if (success)
                            {
                                MyApplication.getInstance().showShortToast(StringUtil.getStringRes(CommunityNewActivity.this,R.string.community_add_queque_success));
                                hideSoftInput();
                                Intent intent = new Intent();
                                CommunityNewActivity.this.setResult(RESULT_OK, intent);
                                CommunityNewActivity.this.finish();
                            }
                            else
                            {
                                MyApplication.getInstance().showLongToast(StringUtil.getStringRes(CommunityNewActivity.this, R.string.community_send_fail));
                                hideSoftInput();
                                Intent intent = new Intent();
                                CommunityNewActivity.this.setResult(RESULT_CANCELED, intent);
                                CommunityNewActivity.this.finish();
                            }
                            // Each early return above clears the flag as well, so a rejected
                            // attempt can be retried.
                            sending = false;
                        }
                        else
                        {
                            sending = false;
                            MyApplication.getInstance().showLongToast("请输入内容!");
                        }
                    }
                }).start();
            }
        });
    }

    private void insertText(String addText, boolean isFromFace)
    {
        int selectionStart = contentEditText.getSelectionStart();
        contentEditText.setFocusable(true);
        contentEditText.setFocusableInTouchMode(true);
        contentEditText.requestFocus();
        if (!isFromFace)
        {
            // Emoji picks skip the keyboard toggle so the keyboard does not reappear over the open
            // panel.
            toggleSoftInput();
        }
        // Copying into a plain StringBuilder drops existing spans; buildSpannable recreates them
        // from the codes in the text.
        StringBuilder sb = new StringBuilder(contentEditText.getText());
        sb.insert(selectionStart, addText);
        contentEditText.setText(RichText.buildSpannable(sb.toString(), this));
        contentEditText.setSelection(sb.length());
    }

    /**
     * Maps images.size() onto the five slots: filled slots show their thumbnail and delete badge,
     * the next slot shows the add icon, and later slots are INVISIBLE so the row keeps its width.
     */
    private void refreshImageViews()
    {
        int size = images.size();
        if (size > 0)
        {
            addImageTip.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
            // With one image: slot 1 filled, slot 2 offers adding, slots 3 to 5 hidden.
            if (size == 1)
            {
                peopleAvatar1.setImageBitmap(images.get(0).getBitmap());
                // Clearing the bitmap keeps an old thumbnail from staying behind after an image
                // was removed and the list shifted.
                peopleAvatar2.setImageBitmap(null);
                peopleAvatar2.setBackgroundResource(R.drawable.community_add_icon);
                peopleDelete1.setVisibility(View.VISIBLE);
                peopleDelete2.setVisibility(View.GONE);
                peopleHolder1.setVisibility(View.VISIBLE);
                peopleHolder2.setVisibility(View.VISIBLE);
                peopleHolder3.setVisibility(View.INVISIBLE);
                peopleHolder4.setVisibility(View.INVISIBLE);
                peopleHolder5.setVisibility(View.INVISIBLE);
            }
            else if (size == 2)
            {
                peopleAvatar1.setImageBitmap(images.get(0).getBitmap());
                peopleAvatar2.setImageBitmap(images.get(1).getBitmap());
                peopleAvatar3.setImageBitmap(null);
                peopleAvatar3.setBackgroundResource(R.drawable.community_add_icon);
                peopleDelete1.setVisibility(View.VISIBLE);
                peopleDelete2.setVisibility(View.VISIBLE);
                peopleDelete3.setVisibility(View.GONE);
                peopleHolder1.setVisibility(View.VISIBLE);
                peopleHolder2.setVisibility(View.VISIBLE);
                peopleHolder3.setVisibility(View.VISIBLE);
                peopleHolder4.setVisibility(View.INVISIBLE);
                peopleHolder5.setVisibility(View.INVISIBLE);
            }
            else if (size == 3)
            {
                peopleAvatar1.setImageBitmap(images.get(0).getBitmap());
                peopleAvatar2.setImageBitmap(images.get(1).getBitmap());
                peopleAvatar3.setImageBitmap(images.get(2).getBitmap());
                peopleAvatar4.setImageBitmap(null);
                peopleAvatar4.setBackgroundResource(R.drawable.community_add_icon);
                peopleDelete1.setVisibility(View.VISIBLE);
                peopleDelete2.setVisibility(View.VISIBLE);
                peopleDelete3.setVisibility(View.VISIBLE);
                peopleDelete4.setVisibility(View.GONE);
                peopleHolder1.setVisibility(View.VISIBLE);
                peopleHolder2.setVisibility(View.VISIBLE);
                peopleHolder3.setVisibility(View.VISIBLE);
                peopleHolder4.setVisibility(View.VISIBLE);
                peopleHolder5.setVisibility(View.INVISIBLE);
            }
            else if (size == 4)
            {
                peopleAvatar1.setImageBitmap(images.get(0).getBitmap());
                peopleAvatar2.setImageBitmap(images.get(1).getBitmap());
                peopleAvatar3.setImageBitmap(images.get(2).getBitmap());
                peopleAvatar4.setImageBitmap(images.get(3).getBitmap());
                peopleAvatar5.setImageBitmap(null);
                peopleAvatar5.setBackgroundResource(R.drawable.community_add_icon);
                peopleDelete1.setVisibility(View.VISIBLE);
                peopleDelete2.setVisibility(View.VISIBLE);
                peopleDelete3.setVisibility(View.VISIBLE);
                peopleDelete4.setVisibility(View.VISIBLE);
                peopleDelete5.setVisibility(View.GONE);
                peopleHolder1.setVisibility(View.VISIBLE);
                peopleHolder2.setVisibility(View.VISIBLE);
                peopleHolder3.setVisibility(View.VISIBLE);
                peopleHolder4.setVisibility(View.VISIBLE);
                peopleHolder5.setVisibility(View.VISIBLE);
            }
            else
            {
                peopleAvatar1.setImageBitmap(images.get(0).getBitmap());
                peopleAvatar2.setImageBitmap(images.get(1).getBitmap());
                peopleAvatar3.setImageBitmap(images.get(2).getBitmap());
                peopleAvatar4.setImageBitmap(images.get(3).getBitmap());
                peopleAvatar5.setImageBitmap(images.get(4).getBitmap());
                peopleDelete1.setVisibility(View.VISIBLE);
                peopleDelete2.setVisibility(View.VISIBLE);
                peopleDelete3.setVisibility(View.VISIBLE);
                peopleDelete4.setVisibility(View.VISIBLE);
                peopleDelete5.setVisibility(View.VISIBLE);
                peopleHolder1.setVisibility(View.VISIBLE);
                peopleHolder2.setVisibility(View.VISIBLE);
                peopleHolder3.setVisibility(View.VISIBLE);
                peopleHolder4.setVisibility(View.VISIBLE);
                peopleHolder5.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // With no images only slot 1 is visible, as the add icon, and the tip replaces the
            // image row.
            peopleAvatar1.setImageBitmap(null);
            peopleAvatar2.setImageBitmap(null);
            peopleAvatar3.setImageBitmap(null);
            peopleAvatar4.setImageBitmap(null);
            peopleAvatar5.setImageBitmap(null);
            peopleAvatar1.setBackgroundResource(R.drawable.community_add_icon);
            peopleDelete1.setVisibility(View.GONE);
            peopleDelete2.setVisibility(View.GONE);
            peopleDelete3.setVisibility(View.GONE);
            peopleDelete4.setVisibility(View.GONE);
            peopleDelete5.setVisibility(View.GONE);
            peopleHolder1.setVisibility(View.VISIBLE);
            peopleHolder2.setVisibility(View.INVISIBLE);
            peopleHolder3.setVisibility(View.INVISIBLE);
            peopleHolder4.setVisibility(View.INVISIBLE);
            peopleHolder5.setVisibility(View.INVISIBLE);
            addImageTip.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.INVISIBLE);
        }
    }

    // @人相关
    private RelativeLayout atLayout, atAllLayout;
    /**
     * Check icons of the two scope options; their state is held in atSelected and atAllSelected.
     */
    private ImageView atCheck, atAllCheck;
    /**
     * Both start false here, but initViews checks "@ selected" at once.
     */
    private boolean atSelected = false, atAllSelected = false;
    /**
     * Mentions from the atId extra and from AtEntity results; filtered against the text at send
     * time.
     */
    private List<AtEntity> atEntities = new ArrayList<AtEntity>();

    /**
     * Blank spacer pages at both ends let the pager notice a swipe past the first or last real
     * page and bounce back; each real page is an 8-column grid fed by one EmojiTable page.
     */
    private void initFacePages()
    {
        pages = new ArrayList<View>();
        View view = new View(appContext);
        view.setBackgroundColor(Color.TRANSPARENT);
        pages.add(view);

        gridAdapters = new ArrayList<FaceAdapter>();
        FaceAdapter adapter;
        for (int i = 0; i < EmojiTable.getPageCount(); i++)
        {
            GridView gridView = new GridView(appContext);
            adapter = new FaceAdapter(this, EmojiTable.getPage(i));
            gridView.setAdapter(adapter);
            gridAdapters.add(adapter);
            gridView.setOnItemClickListener(gridItemClickListener);
            gridView.setNumColumns(8);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT));
            gridView.setGravity(Gravity.CENTER);
            pages.add(gridView);
        }
        View view2 = new View(appContext);
        view2.setBackgroundColor(Color.TRANSPARENT);
        pages.add(view2);
    }

    /**
     * Build one page indicator per face page
     */
    private void initIndicators()
    {
        // One indicator per page; the edge ones are hidden, and index 1 starts highlighted because
        // the pager opens on position 1. Sizes and margins are raw pixels.
        indicators = new ArrayList<ImageView>();
        for (int i = 0; i < pages.size(); i++)
        {
            ImageView imageView = new ImageView(appContext);
            imageView.setBackgroundResource(R.drawable.off_butten);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            indicatorLayout.addView(imageView, layoutParams);
            if (i == 0 || i == pages.size() - 1)
            {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1)
            {
                imageView.setBackgroundResource(R.drawable.on_butten);
            }
            indicators.add(imageView);
        }
    }

    /**
     * Handle touch and select page
     */
    private void initViewPager()
    {
        // Starts on position 1, the first real emoji page, which is why currentPage starts at 0.
        viewPager.setAdapter(new ViewListPagerAdapter(pages));
        viewPager.setCurrentItem(1);
        currentPage = 0;
        viewPager.setOnPageChangeListener(new OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                // Updated before the bounce check; when the bounce moves the pager, this listener
                // runs again and corrects it.
                currentPage = position - 1;
                highlightIndicator(position);
                // 首尾为空白页，滑到时退回相邻页
                if (position == indicators.size() - 1 || position == 0)
                {
                    if (position == 0)
                    {
                        viewPager.setCurrentItem(position + 1);
                        indicators.get(1).setBackgroundResource(R.drawable.on_butten);
                    }
                    else
                    {
                        viewPager.setCurrentItem(position - 1);
                        indicators.get(position - 1).setBackgroundResource(R.drawable.on_butten);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
        });
    }

    /**
     * Everytime select a page, change other indicators to default.
     */
    private void highlightIndicator(int selected)
    {
        // Starts at 1 because indicator 0 belongs to the hidden leading spacer.
        for (int i = 1; i < indicators.size(); i++)
        {
            if (selected == i)
                indicators.get(i).setBackgroundResource(R.drawable.on_butten);
            else
                indicators.get(i).setBackgroundResource(R.drawable.off_butten);
        }
    }

    AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The cell at position 23 acts as a delete key; every other cell inserts its adapter
            // item as text.
            if (position == 23)
            {
                deleteLastChar();
            }
            else
            {
                // The adapter of the page on screen is used, since the position is only unique
                // within one page.
                FaceAdapter faceAdapter = gridAdapters.get(currentPage);
                String png = (String) faceAdapter.getItem(position);
                insertText(png, true);
            }
        }
    };

    /**
     * If the text ends in "]" and the part from the last "[" is a code EmojiTable knows, that
     * whole part is removed; otherwise one character before the caret is removed. Text ending in
     * "]" with an unknown code is left unchanged.
     */
    private void deleteLastChar()
    {
        int curIndex = contentEditText.getSelectionStart();
        if (curIndex > 0)
        {
            SpannableStringBuilder sb = new SpannableStringBuilder(contentEditText.getText());
            StringBuilder builder = new StringBuilder(contentEditText.getText());
            // This test looks at the end of the whole text, not at the caret position.
            if (builder.lastIndexOf("]") == builder.length() - 1)
            {
                int tag = builder.lastIndexOf("[");
                if (tag >= 0)
                {
                    String emode = builder.substring(tag);
                    String emodeHtml = EmojiTable.getHtml(emode);
                    if (emodeHtml != null)
                    {
                        sb.delete(tag, sb.length());
                    }
                }
            }
            else
            {
                sb.delete(curIndex - 1, curIndex);
            }
            contentEditText.setText(sb);
            // The caret is always moved to the end after deleting, wherever it was before.
            contentEditText.setSelection(sb.length());
        }
    }

    /**
     * Set by the send listener and by its worker thread; guards against a second publish while one
     * is running.
     */
    private boolean sending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The window feature is requested before setContentView, as Android requires.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.community_new);
        groupList = new ArrayList<GroupEntity>();
        Intent intent = getIntent();
        String groupId = intent.getStringExtra("groupId");
        GroupEntity ge = new GroupEntity();
        userId = MyApplication.getInstance().getSessionAccount();
        userKey = MyApplication.getInstance().getPassport();
        // Missing extras fall back to group type 0 and empty strings, so later equals calls on
        // appId never see null.
        if (intent.hasExtra("groupType"))
        {
            ge.setGType(intent.getIntExtra("groupType", 0));
        }
        else
        {
            ge.setGType(0);
        }
        if (intent.hasExtra("from"))
        {
            fromSource = intent.getStringExtra("from");
        }
        else
        {
            fromSource = "";
        }
        if (intent.hasExtra("appId"))
        {
            appId = intent.getStringExtra("appId");
        }
        else
        {
            appId = "";
        }
        if (intent.hasExtra("referID"))
        {
            referId = intent.getStringExtra("referID");
        }
        else
        {
            referId = "";
        }
        // Looked up before the atId handling because insertText writes into this field.
        contentEditText = (EditText) findViewById(R.id.edit_community_content);
        if (intent.hasExtra("atId"))
        {
            // 格式: id;名字
            String atId = intent.getStringExtra("atId");
            // The extra is "id;name" and must contain a ";" with a name after it, since tmp[1] is
            // read without a length check.
            String[] tmp = atId.split(";");
            String result = "@" + tmp[1] + " ";
            AtEntity at = new AtEntity();
            at.setName(tmp[1]);
            at.setId(tmp[0]);
            at.setType(0);
            // The url joins name, id and type with commas between two copies of the same literal
            // marker.
            at.setUrl("\\$\\%\\$" + at.getName() + "," + at.getId() + "," + at.getType() + "\\$\\%\\$ ");
            atEntities.add(at);
            insertText(result, false);
        }
        ge.setID(groupId);
        ge.setName(MyApplication.getInstance().getTeamNameCache().get(groupId));
        // For one fixed group id the entry is added only when isKeepAlive() is false; any other id
        // is always added.
        if ("00000000-0000-0000-0000-000000000000".equals(groupId))
        {
            if (!MyApplication.getInstance().isKeepAlive())
            {
                groupList.add(ge);
            }
        }
        else
        {
            groupList.add(ge);
        }
        // The face setup calls follow initViews and each other: indicators need pages, and the
        // pager needs both pages and indicators.
        initViews();
        initFacePages();
        initIndicators();

        initViewPager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first press of back, not a held repeat, leaves with result 9, matching the
        // return button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            hideSoftInput();
            Intent intent = new Intent();
            this.setResult(9, intent);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Ends the analytics page session started in onResume under the same page name.
        MobclickAgent.onPageEnd("发侃侃");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Starts the analytics page session that onPause ends.
        MobclickAgent.onPageStart("发侃侃");
        MobclickAgent.onResume(this);
    }
}
