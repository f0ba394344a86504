// Stand-in for the NetEase IM SDK's SDKOptions: settings handed to NIMClient.init.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    /** Kept for the caller; the in-memory IM writes no files. */
    public String sdkStorageRootPath;
    /** Kept for the caller; the in-memory IM has no database to encrypt. */
    public String databaseEncryptKey;
    public boolean preloadAttach;
    public int thumbnailSize;
    /** Names senders in notifications. */
    public UserInfoProvider userInfoProvider;
    /** Lets the app word a notification itself. */
    public MessageNotifierCustomization messageNotifierCustomization;
}
