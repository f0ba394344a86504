// Stand-in for the NetEase demo's ContactHelper: the app shows its own contact screens, so the UIKit's contact list
// needs no setup.
package com.netease.nim.demo.contact;

public final class ContactHelper {
    private ContactHelper() {
    }

    public static void init() {
    }
}
