/*
 * Message attachment that carries one board entity in a public field, which stays null until
 * something sets it.
 */
package com.netease.nim.uikit.session.extension;

import com.netease.nim.uikit.session.extension.entity.BoardEntity;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * I8消息（看板）
 */
public class BoardAttachment implements MsgAttachment {

    /**
     * Public and unguarded, so readers of the attachment must handle null.
     */
    public BoardEntity boardEntity;
}
