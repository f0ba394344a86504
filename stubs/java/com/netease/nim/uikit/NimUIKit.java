// Stand-in for the NetEase UIKit's NimUIKit: holds what the app hands the UIKit (context, providers, the account
// logged in to the IM) and which view holder shows which custom attachment in a session.
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.contact.ContactProvider;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NimUIKit {
    /** What the app hands the UIKit; this UIKit reads names through NimUserInfoCache instead. */
    private static Context context;
    private static UserInfoProvider userInfoProvider;
    private static ContactProvider contactProvider;
    private static LocationProvider locationProvider;
    private static String account;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends TViewHolder>> msgViewHolders =
            new LinkedHashMap<>();

    private NimUIKit() {
    }

    public static void init(Context appContext, UserInfoProvider userInfo, ContactProvider contacts) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        userInfoProvider = userInfo;
        contactProvider = contacts;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    /** The IM account logged in now (set by the demo's DemoCache.setAccount), or null. */
    public static String getAccount() {
        return account;
    }

    public static void setAccount(String imAccount) {
        account = imAccount;
    }

    /** Messages whose attachment is of attachmentClass are shown by holderClass (a TViewHolder with a no-arg constructor). */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachmentClass,
                                                 Class<? extends TViewHolder> holderClass) {
        msgViewHolders.put(attachmentClass, holderClass);
    }

    /** The holder registered for the attachment's class (or a superclass), or null. */
    public static Class<? extends TViewHolder> getMsgViewHolder(MsgAttachment attachment) {
        for (Map.Entry<Class<? extends MsgAttachment>, Class<? extends TViewHolder>> entry : msgViewHolders.entrySet()) {
            if (entry.getKey().isInstance(attachment)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
