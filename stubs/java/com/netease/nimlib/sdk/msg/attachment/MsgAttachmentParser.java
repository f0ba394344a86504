// Stand-in for the NetEase IM SDK's MsgAttachmentParser: turns the JSON of a custom attachment into the app's attachment object.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
