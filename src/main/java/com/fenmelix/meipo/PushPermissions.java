package com.fenmelix.meipo;

/**
 * 说明: 推送权限
 */
public final class PushPermissions {

    /**
     * 极光推送权限
     */
    public static final class JPushPermission {

        //应用定义
        public static final String JPUSH_MESSAGE_PERMISSION = "com.selralin.miji.permission.JPUSH_MESSAGE";
    }
}
