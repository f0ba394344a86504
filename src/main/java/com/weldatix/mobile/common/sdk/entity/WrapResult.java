/*
 * Implements IWrapResult as a mutable carrier of a code, a success flag, a payload, a description,
 * a ticket and an app ID. Success is a separately stored flag and is not derived from the code.
 * Callers must therefore set Result and Code so that they agree.
 */
package com.weldatix.mobile.common.sdk.entity;

import com.weldatix.mobile.common.constant.ServerErrors;

public class WrapResult implements IWrapResult {

    private int Code;
    private boolean Result;
    private Object ReturnObject;
    private String Description;
    private String Ticket;
    private String AppID;

    @Override
    public String getAppID() {
        return AppID;
    }

    @Override
    public int getCode() {
        return Code;
    }

    @Override
    public String getDescription() {
        return Description;
    }

    @Override
    public Object getReturnObject() {
        return ReturnObject;
    }

    @Override
    public String getTicket() {
        return Ticket;
    }

    /**
     * Returns the stored flag only; Code has no effect on it.
     */
    @Override
    public boolean isResult() {
        return Result;
    }

    public void setAppID(String AppID) {
        this.AppID = AppID;
    }

    /**
     * Takes the error enum and keeps only its int code, so Code holds values the enum defines
     * unless it is never set, in which case it stays 0.
     */
    public void setCode(ServerErrors.ErrorCode errorCode) {
        this.Code = errorCode.getCode();
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public void setResult(boolean Result) {
        this.Result = Result;
    }

    public void setReturnObject(Object ReturnObject) {
        this.ReturnObject = ReturnObject;
    }

    public void setTicket(String Ticket) {
        this.Ticket = Ticket;
    }
}
