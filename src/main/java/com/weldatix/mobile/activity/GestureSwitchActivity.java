/*
 * Settings screen with a checkbox that turns the gesture lock on or off, plus an entry for
 * changing the pattern. Checking the box opens GestureLockActivity to draw a new pattern.
 * Unchecking it, or tapping the modify entry, first opens GestureCheckActivity, and a modify
 * request that comes back with result 3 then opens GestureLockActivity. onActivityResult applies
 * the outcome through MyApplication, or puts the checkbox back when the user backs out. The flags
 * ignoreCheckChange, skipNextResult and pendingModify tell the change listener which setChecked
 * calls come from code rather than the user. gestureEnabled mirrors the box as the listener last
 * saw it.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.newmobile.R;

public class GestureSwitchActivity extends CommonBaseActivity {
    private RelativeLayout returnLayout;
    private CheckBox switchBox;
    private RelativeLayout dividerLayout;
    private LinearLayout modifyEntry;

    /**
     * Set only in initViews, around the initial setChecked, so that call does not launch any
     * screen.
     */
    private boolean ignoreCheckChange = false;
    private boolean gestureEnabled = false;
    /**
     * Set just before code flips the checkbox back after a cancel. The listener call triggered by
     * that flip then clears it instead of starting another activity, and onActivityResult also
     * clears it on entry.
     */
    private boolean skipNextResult = false;
    /**
     * True while a modify started from the entry is in progress. A cancel then restores the box to
     * gestureEnabled instead of reversing it.
     */
    private boolean pendingModify = false;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.rl_return_gesture:
                    GestureSwitchActivity.this.finish();
                    break;

                case R.id.gesture_modify_entry:
                    // Records the box state before verification, so a cancelled modify can restore
                    // it.
                    gestureEnabled = switchBox.isChecked();
                    pendingModify = true;

                    Intent checkIntent = new Intent(GestureSwitchActivity.this,GestureCheckActivity.class);
                    // Type 1005 marks the check as a modify request. It comes back in the result
                    // and decides whether the drawing screen opens next.
                    checkIntent.putExtra("Type", 1005);
                    startActivityForResult(checkIntent,1001);
                    break;
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        /**
         onCheckedChanged可能发生于
         1.用户点击自动发生
         2.由调用 setChecked()等方法引发
         */


        @Override
        public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
            // Updated before any branch, so after a user tap it already holds the new state that a
            // later cancel must undo.
            gestureEnabled    = isChecked;

            MyApplication.getInstance().isGestureLockEnabled();
            if(ignoreCheckChange){
                ignoreCheckChange = false;
            }else{
                // Example: when the user checks the box, the drawing screen opens with Type 1003
                // and request 1003. When the user unchecks it, the check screen opens with request
                // 1001, so the old pattern is verified before the lock is turned off.
                if(isChecked){
                    if(!skipNextResult){
                        Intent newIntent = new Intent(GestureSwitchActivity.this,GestureLockActivity.class);
                        newIntent.putExtra("Type", 1003);
                        startActivityForResult(newIntent, 1003);
                    }else{
                        skipNextResult = false;
                    }
                }else{
                    if(!skipNextResult){
                        Intent checkIntent = new Intent(GestureSwitchActivity.this,GestureCheckActivity.class);
                        checkIntent.putExtra("Type", 1003);
                        startActivityForResult(checkIntent,1001);
                    }else{
                        skipNextResult = false;
                    }
                }
            }
        }
    };

    public void initViews() {
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return_gesture);
        returnLayout.setOnClickListener(clickListener);
        switchBox = (CheckBox) findViewById(R.id.cb_gesture_switch);
        switchBox.setOnCheckedChangeListener(checkListener);
        dividerLayout = (RelativeLayout) findViewById(R.id.gesture_divider);
        modifyEntry = (LinearLayout) findViewById(R.id.gesture_modify_entry);
        modifyEntry.setOnClickListener(clickListener);

        // The starting state comes from MyApplication, and the divider and modify entry are
        // visible only while the lock is enabled.
        boolean bIsSet = MyApplication.getInstance().isGestureLockEnabled();
        // setChecked calls the listener only when the state actually changes. If the box already
        // matches bIsSet, the listener never clears this flag, so the resets below clear it;
        // otherwise the user's first tap would be ignored.
        ignoreCheckChange = true;

        if(bIsSet){
            switchBox.setChecked(bIsSet);
            if(ignoreCheckChange){
                ignoreCheckChange = false;
            }
            dividerLayout.setVisibility(View.VISIBLE);
            modifyEntry.setVisibility(View.VISIBLE);
        }else{
            switchBox.setChecked(bIsSet);
            if(ignoreCheckChange){
                ignoreCheckChange = false;
            }
            dividerLayout.setVisibility(View.GONE);
            modifyEntry.setVisibility(View.GONE);
        }

        gestureEnabled = switchBox.isChecked();
        skipNextResult = false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        skipNextResult = false;
        switch (requestCode){
            case 1001:            // 步骤1, 在设置或修改前需要对原密码进行校验
                switch(resultCode){
                    // Result 3 is the only code from the check screen that acts on the Type extra:
                    // 1003 turns the lock off, and 1005 opens the drawing screen with request
                    // 1003.
                    case 3:
                        int type_check =  data.getIntExtra("Type",-1);
                        if(type_check!=-1){
                            if(type_check == 1003){        // 关闭
                                MyApplication.getInstance().toggleGestureLock(false);
                                dividerLayout.setVisibility(View.GONE);
                                modifyEntry.setVisibility(View.GONE);
                            }else if(type_check == 1005){   // 修改
                                pendingModify = true;
                                Intent modifyintent = new Intent(GestureSwitchActivity.this,GestureLockActivity.class);
                                modifyintent.putExtra("Type",1005);
                                startActivityForResult(modifyintent,1003);
                            }
                        }
                        break;

                    case 0:   // 按下了返回键
                        // Modify case: the user never changed the box, so setting it to
                        // gestureEnabled changes nothing and fires no listener. The entries are
                        // shown or hidden to match.
                        if(pendingModify){
                            pendingModify = false;

                            skipNextResult = false;
                            if(gestureEnabled){
                                dividerLayout.setVisibility(View.VISIBLE);
                                modifyEntry.setVisibility(View.VISIBLE);
                            }else{
                                dividerLayout.setVisibility(View.GONE);
                                modifyEntry.setVisibility(View.GONE);
                            }

                            switchBox.setChecked(gestureEnabled);
                        }else{
                            // Toggle case: gestureEnabled holds the state the user just chose, so
                            // the box is set to its opposite, which fires the listener, and
                            // skipNextResult turns that listener call into a no-op. Example: the
                            // user unchecks (gestureEnabled becomes false) and then cancels the
                            // check, so the entries become visible and the box is checked again.
                            skipNextResult = true;
                            if(!gestureEnabled){
                                dividerLayout.setVisibility(View.VISIBLE);
                                modifyEntry.setVisibility(View.VISIBLE);
                            }else{
                                dividerLayout.setVisibility(View.GONE);
                                modifyEntry.setVisibility(View.GONE);
                            }

                            switchBox.setChecked(!gestureEnabled);
                        }
                        break;
                }
                break;
            case 1003:           // 步骤2，设置手势
                switch(resultCode){
                    // Result 1 arrives after the new pattern was saved. Only a first-time setting
                    // also toggles the lock here and shows the entries; a modify just clears
                    // pendingModify.
                    case 1:
                        int type_setting =  data.getIntExtra("Type",-1);
                        if(type_setting!=-1){
                            if(type_setting == 1003){      // 设置
                                MyApplication.getInstance().toggleGestureLock(true);
                                dividerLayout.setVisibility(View.VISIBLE);
                                modifyEntry.setVisibility(View.VISIBLE);

                                MyApplication.getInstance().showLongToast("手势密码设置成功");
                            }else if(type_setting == 1005){ // 修改
                                pendingModify = false;
                                MyApplication.getInstance().showLongToast("手势密码修改成功");
                            }
                        }
                        break;

                    case 2:
                        // There is no break, so after the failure toast the code runs the cancel
                        // handling below and puts the checkbox back as it would for a back press.
                        MyApplication.getInstance().showLongToast("手势密码保存失败");
                    case 0:
                        if(pendingModify){
                            pendingModify = false;

                            skipNextResult = false;
                            if(gestureEnabled){
                                dividerLayout.setVisibility(View.VISIBLE);
                                modifyEntry.setVisibility(View.VISIBLE);
                            }else{
                                dividerLayout.setVisibility(View.GONE);
                                modifyEntry.setVisibility(View.GONE);
                            }

                            switchBox.setChecked(gestureEnabled);
                        }else{
                            skipNextResult = true;
                            if(!gestureEnabled){
                                dividerLayout.setVisibility(View.VISIBLE);
                                modifyEntry.setVisibility(View.VISIBLE);
                            }else{
                                dividerLayout.setVisibility(View.GONE);
                                modifyEntry.setVisibility(View.GONE);
                            }

                            switchBox.setChecked(!gestureEnabled);
                        }
                        break;
                }
                break;
            // Request 1005 gets the same cancel handling as the other requests, and result 1 turns
            // the lock on and shows the entries.
            case 1005:
                switch(resultCode){
                    case 1:
                        data.getIntExtra("Type",-1);
                        MyApplication.getInstance().toggleGestureLock(true);
                        dividerLayout.setVisibility(View.VISIBLE);
                        modifyEntry.setVisibility(View.VISIBLE);
                        break;

                    case 0:
                        if(pendingModify){
                            pendingModify = false;

                            skipNextResult = false;
                            if(gestureEnabled){
                                dividerLayout.setVisibility(View.VISIBLE);
                                modifyEntry.setVisibility(View.VISIBLE);
                            }else{
                                dividerLayout.setVisibility(View.GONE);
                                modifyEntry.setVisibility(View.GONE);
                            }

                            switchBox.setChecked(gestureEnabled);
                        }else{
                            skipNextResult = true;
                            if(!gestureEnabled){
                                dividerLayout.setVisibility(View.VISIBLE);
                                modifyEntry.setVisibility(View.VISIBLE);
                            }else{
                                dividerLayout.setVisibility(View.GONE);
                                modifyEntry.setVisibility(View.GONE);
                            }

                            switchBox.setChecked(!gestureEnabled);
                        }
                        break;
                }
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturelock_switch);

        initViews();
    }
}
