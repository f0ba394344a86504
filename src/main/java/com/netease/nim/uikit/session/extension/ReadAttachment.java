package com.netease.nim.uikit.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 已读回执消息：收到后从聊天记录中删除
 */
public class ReadAttachment implements MsgAttachment {
}
