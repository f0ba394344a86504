// Stand-in for the NetEase demo's SessionHelper: sets up sessions for the app (the parser of its custom messages and
// the rows that show them) and opens one-to-one and team chats.
package com.netease.nim.demo.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.demo.session.extension.CustomAttachParser;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.extension.BoardAttachment;
import com.netease.nim.uikit.session.extension.WorkRemindAttachment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBig;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBoard;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public final class SessionHelper {
    private SessionHelper() {
    }

    public static void init() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.registerMsgItemViewHolder(WorkRemindAttachment.class, MsgViewHolderBig.class);
        NimUIKit.registerMsgItemViewHolder(BoardAttachment.class, MsgViewHolderBoard.class);
    }

    public static void startP2PSession(Context context, String account) {
        start(context, account, SessionTypeEnum.P2P);
    }

    /**
     * Team chats open in the same P2PMessageActivity, told apart only by the "type" extra; the
     * NetEase demo's SessionHelper opens them in the UIKit's separate team message screen.
     */
    public static void startTeamSession(Context context, String teamId) {
        start(context, teamId, SessionTypeEnum.Team);
    }

    private static void start(Context context, String id, SessionTypeEnum type) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra("account", id);
        intent.putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
