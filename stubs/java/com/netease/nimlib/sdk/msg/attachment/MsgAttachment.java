// Stand-in for the NetEase IM SDK's MsgAttachment: the content of a custom message (the app's own attachments implement it).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
}
