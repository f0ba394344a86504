package com.netease.nim.uikit.session.extension;

import com.netease.nim.uikit.session.extension.entity.WorkRemindEntity;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 工作提醒消息
 */
public class WorkRemindAttachment implements MsgAttachment {

    public WorkRemindEntity workRemindEntity;

    /**
     * The entity's remindType, or -1 when the message carried no entity.
     */
    public int getWorkRemindType() {
        return workRemindEntity == null ? -1 : workRemindEntity.remindType;
    }
}
