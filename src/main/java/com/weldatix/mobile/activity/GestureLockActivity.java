/*
 * Runs the two-step drawing of a new gesture password. The first valid pattern is kept and shown
 * on the indicator, and the second must match it. A match is saved through MyApplication before
 * the activity finishes with a result. initViews must run before initGestureLock, because the
 * callback writes to tipText and the content view is attached to contentContainer. The callback
 * handed to GestureLockContentView is the only path from a finished drawing back into this class.
 * mIsFirstInput and mFirstPassword carry state between its calls. A static counter lets launches
 * that carry the entry_flags extra close duplicate copies of this screen.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ShareTypes;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.GestureLockVO;
import com.weldatix.mobile.view.GestureLockContentView;
import com.weldatix.mobile.view.GestureLockDrawline;
import com.weldatix.mobile.view.GestureLockIndicator;
import com.weldatix.newmobile.R;

import java.util.LinkedList;
import java.util.List;

public class GestureLockActivity extends Activity {
     /**
      * Number of live instances started with entry_flags true. It is raised in onCreate and
      * lowered in onDestroy, and it is shared by all instances because it is static.
      */
     public static int instanceCount = 0;
     /**
      * Static, so each onCreate overwrites it with the latest launch's extra. onDestroy therefore
      * reads the extra again instead of relying on this field.
      */
     private static boolean singleEntryFlag = false;
     /**密码最小长度为4*/
     private boolean isPasswordValid(String pwd) {
          // A null or empty pattern fails through isEmpty; otherwise at least four characters are
          // needed, so "0123" passes and "012" fails.
          return !TextUtils.isEmpty(pwd) && pwd.length() >= 4;
     }

     /**第一次输入的密码*/
     private String mFirstPassword = null;
     /**该Activity被调用的类型*/
     private int requestType = 0;

     private RelativeLayout returnLayout;
     private TextView tipText;
     private TextView resetText;
     private TextView noticeText;

     private FrameLayout contentContainer;
     private GestureLockContentView contentView;
     private GestureLockIndicator indicator;

     private View.OnClickListener clickListener = new View.OnClickListener() {
          @Override
          public void onClick(View view) {
               switch (view.getId()) {
                    case R.id.rl_return_lock:
                         finish();
                         break;

                    case R.id.text_reset:
                         // The reset text is hidden in initViews, so this branch runs only if
                         // something makes it visible again.
                         showToast("忘记密码响应！");
                         break;
               }
          }
     };
     /**设置绘制路径*/
     private void showPath(String path) {
          indicator.setPath(path);
     }
     /**弹出提示信息*/
     private void showToast(String msg) {
          Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
     }

     public void initViews(){
          returnLayout = (RelativeLayout) findViewById(R.id.rl_return_lock);
          returnLayout.setOnClickListener(clickListener);

          tipText = (TextView) findViewById(R.id.text_tip);
          resetText = (TextView) findViewById(R.id.text_reset);
          noticeText = (TextView) findViewById(R.id.text_notice);

          resetText.setVisibility(View.GONE);
          noticeText.setVisibility(View.GONE);

          indicator = (GestureLockIndicator) findViewById(R.id.lock_indicator);
          contentContainer = (FrameLayout) findViewById(R.id.gesture_container);
     }
     private boolean mIsFirstInput = true;
     private GestureLockDrawline.GestureLockCallback drawListener;

     public void initGestureLock(){
          drawListener = new GestureLockDrawline.GestureLockCallback() {
               /**
                * 手势结束
                *
                * @param password
                *            保留的手势密码
                */
               @Override
               public void onResult(String password ) {
                    // Rejects a short pattern in either step without touching mFirstPassword or
                    // mIsFirstInput.
                    if (!isPasswordValid(password)) {
                         tipText.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
                         contentView.showErrorAndReset(0L);
                         return;
                    }
                    if (mIsFirstInput) {
                         mFirstPassword = password;
                         showPath(password);
                         contentView.showErrorAndReset(0L);
                         tipText.setText(Html.fromHtml("请再次绘制解锁密码"));
                    } else {
                         // 第二次再输入密码时
                         if (password.equals(mFirstPassword)) {
                              GestureLockVO lockVO = new GestureLockVO();
                              lockVO.setInUse(true);
                              lockVO.setSetted(true);
                              lockVO.setPassword(mFirstPassword.split(""));

                              List<ShareTypes.ShareScope> ranges = new LinkedList<ShareTypes.ShareScope>();
                              ranges.add(ShareTypes.ShareScope.All);
                              lockVO.setRanges(ranges);
                              lockVO.setRangeApps(null);

                              // The return of saveGesturePassword decides the result code: 1 after
                              // a successful save, which also switches the lock on, and 2 after a
                              // failed one. Both results put the request's Type back, so the
                              // caller can tell setting from modifying.
                              boolean bSet = MyApplication.getInstance().saveGesturePassword(lockVO);

                              if(bSet){
                                   contentView.showErrorAndReset(0L);
                                   MyApplication.getInstance().toggleGestureLock(true);
                                   Intent intent = new Intent();
                                   intent.putExtra("Type",requestType);
                                   GestureLockActivity.this.setResult(1,intent);
                                   GestureLockActivity.this.finish();
                              }else{
                                   contentView.showErrorAndReset(0L);
                                   Intent intent = new Intent();
                                   intent.putExtra("Type",requestType);
                                   GestureLockActivity.this.setResult(2,intent);
                                   GestureLockActivity.this.finish();
                              }
                         } else {
                              // The first pattern is kept, so the user only redraws the
                              // confirmation. This branch passes 1300L to showErrorAndReset where
                              // the other branches pass 0L.
                              tipText.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
                              Animation shakeAnimation = AnimationUtils.loadAnimation(GestureLockActivity.this, R.anim.shake);
                              tipText.startAnimation(shakeAnimation);
                              contentView.showErrorAndReset(1300L);
                         }
                    }
                    mIsFirstInput = false;
               }

               @Override
               public void onMatch() {

               }

               @Override
               public void onMismatch() {

               }
          };

          // Attaching it to the container places the drawing area inside the layout found in
          // initViews.
          contentView = new GestureLockContentView(this, false, "", drawListener);
          contentView.setParentView(contentContainer);
     }
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.gesture_lock);

          // Falls back to -1 when the caller supplied no Type. The value is returned unchanged in
          // the result intent.
          requestType = getIntent().getIntExtra("Type",-1);
          singleEntryFlag = getIntent().getBooleanExtra("entry_flags",false);
          if(singleEntryFlag){
               instanceCount++;
          }

          initViews();
          initGestureLock();
     }

     @Override
     protected void onResume() {
          super.onResume();

          // With one flagged instance alive, a second flagged launch brings the count to 2 and
          // finishes on its first resume.
          if(singleEntryFlag && instanceCount>1){
               finish();
          }
     }
     @Override
     protected void onStop() {
          super.onStop();
          CommonBaseActivity.isAppInBackground(this);
     }
     @Override
     protected void onDestroy() {
          super.onDestroy();
          if(getIntent().getBooleanExtra("entry_flags",false)){
               instanceCount--;
          }
     }
}
