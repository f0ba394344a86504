// Stand-in for the NetEase UIKit's P2PMessageActivity: hosts the MessageFragment of one session. Extras: "account"
// (account or team id) and "type" (SessionTypeEnum, P2P when absent). Subclasses may give their own layout
// (getContentViewId) and fragment (fragment()).
package com.netease.nim.uikit.session.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

public class P2PMessageActivity extends AppCompatActivity {
    protected MessageFragment messageFragment;
    private int defaultContainerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getContentViewId();
        if (layout != 0) {
            setContentView(layout);
        } else {
            FrameLayout frame = new FrameLayout(this);
            defaultContainerId = View.generateViewId();
            frame.setId(defaultContainerId);
            setContentView(frame);
        }
        String account = getIntent().getStringExtra("account");
        if (getIntent().getSerializableExtra("type") == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(account);
            setTitle(team != null ? team.getName() : account);
        } else if (account != null) {
            setTitle(NimUserInfoCache.getInstance().getUserDisplayName(account));
        }
        messageFragment = fragment();
        getSupportFragmentManager().beginTransaction()
                .replace(messageFragment.getContainerId(), messageFragment)
                .commit();
    }

    /** Layout holding the fragment's container; 0 uses a plain frame. */
    protected int getContentViewId() {
        return 0;
    }

    protected MessageFragment fragment() {
        Bundle arguments = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (arguments.getSerializable("type") == null) {
            arguments.putSerializable("type", SessionTypeEnum.P2P);
        }
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(defaultContainerId);
        return fragment;
    }

    public View findView(int id) {
        return findViewById(id);
    }
}
