/*
 * Message list panel that uses a LOAD_MESSAGE_COUNT of 20. From each list passed to onFiltering it
 * keeps only work-remind messages, optionally limited to one remind type set through setMsgType.
 */
package com.netease.nim.uikit.session.module.list;

import android.view.View;

import com.netease.nim.uikit.session.extension.WorkRemindAttachment;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作提醒消息集合
 */

public class WorkMessageListPanel extends MessageListPanel {

    /**
     * -1 means no type filter; any other value must equal getWorkRemindType() exactly.
     */
    private int msgType = -1;

    public WorkMessageListPanel(Container container, View rootView) {
        super(container, rootView);
        this.LOAD_MESSAGE_COUNT = 20;
    }

    @Override
    protected List<IMMessage> onFiltering(List<IMMessage> imMessages) {
        List<IMMessage> messageList = new ArrayList<>();
        for (IMMessage message : imMessages) {
            if(msgType == -1){
                if(message.getAttachment() instanceof WorkRemindAttachment){
                    messageList.add(message);
                }
            }else{
                if(message.getAttachment() instanceof WorkRemindAttachment
                        && ((WorkRemindAttachment) message.getAttachment()).getWorkRemindType()==msgType){
                    messageList.add(message);
                }
            }
        }
        return messageList;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
