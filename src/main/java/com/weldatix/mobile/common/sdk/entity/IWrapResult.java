/*
 * Read-only view of an API call's outcome: success flag, code, description, returned object, app
 * id and ticket.
 */
package com.weldatix.mobile.common.sdk.entity;

/**
 * 接口调用结果（WrapResult实现）
 */
public interface IWrapResult {

    String getAppID();

    int getCode();

    String getDescription();

    Object getReturnObject();

    String getTicket();

    boolean isResult();
}
