// Stand-in for the NetEase demo's custom attachment parser: reads the app's own custom messages from the JSON the
// IM server sends, {"type": "workRemind" | "board" | "read", "data": {fields of the entity}}.
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.session.extension.BoardAttachment;
import com.netease.nim.uikit.session.extension.ReadAttachment;
import com.netease.nim.uikit.session.extension.WorkRemindAttachment;
import com.netease.nim.uikit.session.extension.entity.BoardEntity;
import com.netease.nim.uikit.session.extension.entity.WorkRemindEntity;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {
    public static final String TYPE_WORK_REMIND = "workRemind";
    public static final String TYPE_BOARD = "board";
    public static final String TYPE_READ = "read";

    /** null for JSON that is not one of these types. */
    @Override
    public MsgAttachment parse(String json) {
        JSONObject object;
        try {
            object = JSON.parseObject(json);
        } catch (RuntimeException e) {
            return null;
        }
        if (object == null) {
            return null;
        }
        String type = object.getString("type");
        String data = object.getString("data");
        if (TYPE_WORK_REMIND.equals(type)) {
            WorkRemindAttachment attachment = new WorkRemindAttachment();
            attachment.workRemindEntity = data == null ? null : JSON.parseObject(data, WorkRemindEntity.class);
            return attachment;
        } else if (TYPE_BOARD.equals(type)) {
            BoardAttachment attachment = new BoardAttachment();
            attachment.boardEntity = data == null ? null : JSON.parseObject(data, BoardEntity.class);
            return attachment;
        } else if (TYPE_READ.equals(type)) {
            return new ReadAttachment();
        }
        return null;
    }
}
