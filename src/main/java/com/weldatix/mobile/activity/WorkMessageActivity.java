/*
 * Work message chat screen whose action-bar title works as a dropdown. Tapping the title flips its
 * arrow icon and toggles a WorkMsgSelectorFragment. Choosing an entry filters the
 * WorkMessageFragment by type, sets the title to that entry's text and hides the selector. The
 * base P2P activity gets its layout from getContentViewId and its message fragment from
 * fragment(), and onCreate then installs the custom action bar. The arrow state is kept in the
 * title's R.id.tag_arrow tag as " ∨" or " ∧".
 */
package com.weldatix.mobile.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weldatix.mobile.entity.WorkMsgItemEnity;
import com.weldatix.mobile.fragments.WorkMsgSelectorFragment;
import com.weldatix.newmobile.R;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nim.uikit.session.fragment.WorkMessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 工作消息
 */
public class WorkMessageActivity extends P2PMessageActivity implements WorkMsgSelectorFragment.OnListFragmentInteractionListener {
    private TextView titleView;

    private WorkMsgSelectorFragment selectorFragment;

    private WorkMessageFragment workMessageFragment;
    /**
     * Turns off the default home and title display and installs actionbar_layout as a full-size
     * custom view. The title starts with the "all messages" text and a down arrow, so its tag " ∨"
     * matches the icon shown.
     */
    protected void initActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // actionBar
        View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        getSupportActionBar().setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));

        titleView = (TextView) findView(R.id.title);
        String titleTxt=getString(R.string.all_msg);
        titleView.setText(titleTxt);
        titleView.setTag(R.id.tag_arrow, " ∨");

        Drawable drawableRight = ResourcesCompat.getDrawable(getResources(),R.mipmap.nav_down,null);
        // setCompoundDrawables draws only with bounds that are already set, so each drawable gets
        // its intrinsic minimum size first.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawableRight, null);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag string decides the next state: " ∨" switches to the up arrow and " ∧",
                // while any other value switches to the down arrow and " ∨".
                if (" ∨".equals(titleView.getTag(R.id.tag_arrow))) {
                    Drawable drawableRight = ResourcesCompat.getDrawable(getResources(),R.mipmap.nav_up,null);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    titleView.setCompoundDrawables(null, null, drawableRight, null);
                    titleView.setTag(R.id.tag_arrow, " ∧");
                } else {
                    Drawable drawableRight = ResourcesCompat.getDrawable(getResources(),R.mipmap.nav_down,null);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    titleView.setCompoundDrawables(null, null, drawableRight, null);
                    titleView.setTag(R.id.tag_arrow, " ∨");
                }

                // The selector is created on the first tap and reused afterwards, with each later
                // tap toggling it between shown and hidden.
                if(null==selectorFragment){
                    selectorFragment= WorkMsgSelectorFragment.newInstance();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_app_list, selectorFragment).show(selectorFragment).commit();
                }else{
                    if(selectorFragment.isHidden()){
                        getSupportFragmentManager().beginTransaction().show(selectorFragment).commit();
                    }else
                    {
                        getSupportFragmentManager().beginTransaction().hide(selectorFragment).commit();
                    }
                }
            }
        });
    }

    public void back(View view) {
       this.onBackPressed();
    }

    @Override
    protected MessageFragment fragment() {
        // The fragment arguments are the launching intent's extras with "type" set to P2P. The
        // instance is kept in workMessageFragment so that selections can filter it later.
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        workMessageFragment = new WorkMessageFragment();
        workMessageFragment.setArguments(arguments);
        workMessageFragment.setContainerId(R.id.message_fragment_container);

        return workMessageFragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.work_message_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();
    }

    @Override
    protected void onDestroy() {
        if(selectorFragment!=null){
            selectorFragment = null;
        }
        super.onDestroy();
    }

    @Override
    public void onListFragmentInteraction(WorkMsgItemEnity item) {
        // Filters by the chosen entry's type and shows its text resource as the title. The arrow
        // is reset to down with a matching tag, because the selector is hidden next, but only if
        // it is currently visible.
        workMessageFragment.filteringMessage(item.type);
        String titleTxt=getString(item.text);
        titleView.setText(titleTxt);
        titleView.setTag(R.id.tag_arrow, " ∨");
        Drawable drawableRight = ResourcesCompat.getDrawable(getResources(),R.mipmap.nav_down,null);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawableRight, null);

        if(selectorFragment.isVisible()){
            getSupportFragmentManager().beginTransaction().hide(selectorFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Home-as-up is disabled again on every resume, and the inherited message fragment's input
        // panel is hidden whenever both exist.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        if (messageFragment != null && messageFragment.inputPanel != null) {
            messageFragment.inputPanel.hide();
        }
    }
}
