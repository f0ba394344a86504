// Stand-in for the NetEase demo's whiteboard attachment: nothing in this app sends one; the recent-chats digest only
// checks for it.
package com.netease.nim.uikit.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class RTSAttachment implements MsgAttachment {
}
