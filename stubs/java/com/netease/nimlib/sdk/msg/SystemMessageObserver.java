// Stand-in for the NetEase IM SDK's SystemMessageObserver: delivers friend-request system messages; ones that came while
// nobody listened are delivered when an observer registers for the logged-in account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public interface SystemMessageObserver {
    void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register);
}
