// Stand-in for the NetEase demo's ExtraOptions: the in-memory IM takes no extra options.
package com.netease.nim.demo.config;

public final class ExtraOptions {
    private ExtraOptions() {
    }

    public static void provide() {
    }
}
