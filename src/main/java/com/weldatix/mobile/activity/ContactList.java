package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.ContactAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.LoginfoEntity;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.ui.SideBar;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人界面
 */
public class ContactList extends BaseActivity {

    RelativeLayout inviteLayout;        //邀请的Layout
    private ImageButton refreshButton;
    SideBar sideBar;
    private WindowManager windowManager;
    private TextView positionTextView, focusView;
    private RelativeLayout toOrgLayout, toGroupLayout, topBarLayout;
    private ImageView deleteSearchImage;
    ListView contentList;
    RelativeLayout zhaoLayout;
    EditText searchEdit;
    List<PersonSimpleInfo> personList;
    ContactAdapter contactAdapter;

    private boolean flagEnabled = false;

    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;
    private final int typeFour = 4;

    AdapterView.OnItemClickListener itemClickListener = new contactItemClickListener(this);
    private TextWatcher textWatcher = new filterTextWatcher(this);

    //初始化搜索框
    private void bindSearchView(EditText etSearch, ImageView ivClear) {
        etSearch.addTextChangedListener(new searchTextWatcher(this, etSearch, ivClear));
        ivClear.setOnClickListener(new clearSearchClickListener(this, etSearch));
    }


    //重获焦点
    final void resetFocus() {
        zhaoLayout.setVisibility(View.GONE);
        hideKeyboard();

        MainActivity.setFlag(true);

        // Both focusable flags must be set before asking for focus, or requestFocus and
        // requestFocusFromTouch do nothing and the search field keeps focus.
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);
        focusView.requestFocus();
        focusView.requestFocusFromTouch();
    }


    //重新加载联系人，并按用户类型设置邀请入口的显示
    protected void loadInviteVisibility() {
        // The reload uses typeThree, while the first load in onCreate uses typeOne.
        ContactLoadTask localTask = new ContactLoadTask(this, typeThree);
        localTask.execute("");

        LoginfoEntity V = MyApplication.getInstance().getLoginfo();
        if (V != null && V.getUtype() != null) {
            int size = V.getUtype().size();
            for (int indexY = 0; indexY < size; indexY++) {
                String utype = V.getUtype().get(indexY);

                // The invite entry is shown as soon as any user type is "20" or "4".
                if ("20".equals(utype) || "4".equals(utype)) {
                    inviteLayout.setVisibility(View.VISIBLE);
                    break;
                }

                // This runs only when the last entry has been checked with no match, so the entry
                // is hidden. An empty or null type list, or no login info, leaves the visibility
                // unchanged.
                if (indexY == (size - 1) && !"20".equals(utype) && !"4".equals(utype))
                    inviteLayout.setVisibility(View.GONE);
            }
        }
    }

    //覆写活动结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is passed on to the base class.
        switch (requestCode) {
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.contactlist_normal);

        ImageView orgView = (ImageView) findViewById(R.id.iv_org);
        orgView.setImageResource(R.drawable.icon_org);

        MyApplication.getInstance().addActivity(ContactList.this);

        //设置属性
        inviteLayout = (RelativeLayout) findViewById(R.id.rlyt_contactall_invite);

        refreshButton = (ImageButton) findViewById(R.id.btn_contactall_refresh);

        toOrgLayout = (RelativeLayout) findViewById(R.id.rl_toorg);
        toGroupLayout = (RelativeLayout) findViewById(R.id.rl_togroup);

        focusView = (TextView) findViewById(R.id.tv_getfocus);
        // Focus goes to this view first so the search field does not start focused.
        focusView.requestFocus();

        topBarLayout = (RelativeLayout) findViewById(R.id.rlyt_contactall_topbar);

        zhaoLayout = (RelativeLayout) findViewById(R.id.rel_zhaozhao);
        zhaoLayout.setVisibility(View.GONE);
        zhaoLayout.setOnTouchListener(new hintTouchListener(this));
        topBarLayout.setOnTouchListener(new topBarTouchListener(this));

        contentList = (ListView) findViewById(R.id.lv_contactall_content);
        contentList.setDividerHeight(0);

        contentList.setOnTouchListener(new listTouchListener(this));

        sideBar = (SideBar) findViewById(R.id.sbar_contactall);

        searchEdit = (EditText) findViewById(R.id.et_contactall_search);
        deleteSearchImage = (ImageView) findViewById(R.id.image_delete_search);
        bindSearchView(searchEdit, deleteSearchImage);

        personList = new ArrayList<PersonSimpleInfo>();

        // The position overlay is only created when none exists; onDestroy removes it and sets it
        // back to null.
        if (positionTextView == null) {
            windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            positionTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
            positionTextView.setVisibility(View.INVISIBLE);
            // The overlay is a 100dp square window that can neither take focus nor receive
            // touches, so the list and search field below it keep working while a letter is shown.
            LayoutParams lp = new LayoutParams(MyApplication.getInstance().dip2px(100F), MyApplication.getInstance().dip2px(100F), WindowManager.LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
            windowManager.addView(positionTextView, lp);
            sideBar.setTextView(positionTextView);
        }

        inviteLayout.setOnClickListener(new inviteClickListener(this));
        refreshButton.setOnClickListener(new refreshClickListener(this));
        toOrgLayout.setOnClickListener(new toOrgClickListener(this));
        toGroupLayout.setOnClickListener(new toGroupClickListener(this));
        toOrgLayout.setOnTouchListener(new toOrgTouchListener(this));

        // The search field now has two text watchers, this one and the one added in
        // bindSearchView; both run on every change.
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnFocusChangeListener(new searchFocusListener(this));

        ContactLoadTask localTask = new ContactLoadTask(this, typeOne);
        localTask.execute("");

        LoginfoEntity V = MyApplication.getInstance().getLoginfo();
        if (V != null && V.getUtype() != null) {
            int size = V.getUtype().size();
            for (int indexY = 0; indexY < size; indexY++) {
                String utype = V.getUtype().get(indexY);

                if ("20".equals(utype) || "4".equals(utype)) {
                    inviteLayout.setVisibility(View.VISIBLE);
                    break;
                }

                if (indexY == (size - 1) && !"20".equals(utype) && !"4".equals(utype))
                    inviteLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 生命周期方法，自动调用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (positionTextView != null) {
            // Every view added to the WindowManager must be removed here, or the window outlives
            // the activity; nulling the field stops a second removal.
            windowManager.removeView(positionTextView);
            positionTextView = null;
        }
    }


    //按返回键时回到桌面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the first back event counts, so holding the key does not open the home screen
        // repeatedly. Back sends the task to the home screen instead of finishing this activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);

            startActivity(intent);

            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 记录界面结束
        MobclickAgent.onPageEnd("通讯录");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 记录界面位置。
        MobclickAgent.onPageStart("通讯录");
        MobclickAgent.onResume(this);

        MainActivity.setFlag(true);
    }

}
