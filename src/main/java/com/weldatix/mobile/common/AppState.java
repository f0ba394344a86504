/*
 * Holds process-wide mutable flags and letter tables as public static fields that any class can
 * read and write, with no synchronization here. firstLetters and indexLetters refer to the same
 * string as letters, and every entry in it is wrapped in semicolons on both sides.
 */
package com.weldatix.mobile.common;

import android.app.Service;

/**
 * 应用运行状态（静态标志）和通讯录分组用的字母表
 */
public class AppState {

    /**
     * 分组字母表，每个字母以";"分隔，"#"归入其余联系人
     */
    public static final String letters = ";A;B;C;D;E;F;G;H;I;J;K;L;M;N;O;P;Q;R;S;T;U;V;W;X;Y;Z;#;";

    // 可作为首字母的字母
    public static final String firstLetters = letters;

    // 显示分组栏和侧边索引的字母
    public static final String indexLetters = letters;

    // 应用是否在前台
    public static boolean appForeground = false;

    /**
     * An independent field from appForeground; nothing in this class keeps the two in step.
     */
    public static boolean foreground = false;

    // 为true时登录页不因手势密码过期而要求验证
    public static boolean backgroundFlag = false;

    // 手势密码页再次onResume时关闭
    public static boolean finishOnResume = false;

    // 不检查手势密码
    public static boolean skipGestureCheck = false;

    // 正在运行的后台服务（MainService）
    public static Service runningService = null;
}
