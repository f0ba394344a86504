// Stand-in for the NetEase UIKit's MessageFragment: one session's screen, its message list (from the
// getMessageListPanel hook) above an input panel. Arguments: "account" (account or team id) and "type" (SessionTypeEnum).
package com.netease.nim.uikit.session.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nim.uikit.session.module.list.MessageListPanel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageFragment extends Fragment {
    protected View rootView;
    protected Container container;
    protected MessageListPanel messageListPanel;
    public InputPanel inputPanel;

    private int containerId;
    private String sessionId;
    private SessionTypeEnum sessionType;

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        rootView = root;
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        sessionId = arguments.getString("account");
        sessionType = (SessionTypeEnum) arguments.getSerializable("type");
        if (sessionType == null) {
            sessionType = SessionTypeEnum.P2P;
        }
        container = new Container(sessionId, sessionType);
        messageListPanel = getMessageListPanel(container);
        inputPanel = new InputPanel(container, rootView, this);
        messageListPanel.reload(container, null);
    }

    /** Hook: the list panel of this screen. */
    protected MessageListPanel getMessageListPanel(Container container) {
        return new MessageListPanel(container, rootView);
    }

    /** Sends message and shows it once the IM has stored it. */
    public void sendMessage(final IMMessage message) {
        // The message joins the list only after the send succeeds, and a failure only shows a
        // toast; the UIKit adds it at once and updates its sending status in the row.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (messageListPanel != null) {
                    messageListPanel.onMsgSend(message);
                }
            }

            @Override
            public void onFailed(int code) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "消息发送失败: " + code, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
                onFailed(-1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
    }

    @Override
    public void onPause() {
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (messageListPanel != null) {
            messageListPanel.onDestroy();
        }
        super.onDestroy();
    }
}
