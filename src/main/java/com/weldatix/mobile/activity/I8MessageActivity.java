/*
 * Reuses the P2P message activity for the message-assistant session. It supplies an
 * I8MessageFragment built from the launch intent's extras, with the session type forced to P2P,
 * inside the work_message_activity layout. The screen title is set to "消息助手".
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;

import com.weldatix.newmobile.R;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.fragment.I8MessageFragment;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 消息助手：与 WorkMessageActivity 一样承载会话，列表由 I8MessageFragment（I8MessageListPanel）提供
 */
public class I8MessageActivity extends P2PMessageActivity {

    @Override
    protected MessageFragment fragment() {
        // 启动的 intent 带 "account"，作为 fragment 参数，会话类型固定为 P2P
        Bundle arguments = getIntent().getExtras();
        // This overwrites any "type" the caller supplied. The same Bundle object is then handed to
        // the fragment as its arguments.
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        I8MessageFragment messageFragment = new I8MessageFragment();
        messageFragment.setArguments(arguments);
        // The fragment is told which container in work_message_activity it belongs in.
        messageFragment.setContainerId(R.id.message_fragment_container);

        return messageFragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.work_message_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this title replaces any title set during base setup.
        setTitle("消息助手");
    }
}
