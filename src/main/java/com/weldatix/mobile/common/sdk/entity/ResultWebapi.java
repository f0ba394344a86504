/*
 * Holds one web API response: a return code, description, signature, server time, elapsed
 * milliseconds, total count, an error type and a generic payload. Callers fill it through setters
 * or setError and read it back through getters. isResult treats a RetCode of zero as success. When
 * the payload's text is JSON, it can also be re-parsed into a list of a type the caller supplies.
 */
package com.weldatix.mobile.common.sdk.entity;

import com.weldatix.mobile.common.constant.ServerErrors;
import com.weldatix.mobile.common.sdk.JsonUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ResultWebapi<T> {

    public int getElapsedMS() {
        return this.ElapsedMS;
    }

    public ServerErrors.ErrorType getErrorType() {
        return this.errorType;
    }

    public int getRetCode() {
        return this.RetCode;
    }

    public String getDescription() {
        return this.Description;
    }

    public String getSign() {
        return this.Sign;
    }

    public Date getServerTime() {
        return this.serverTime;
    }

    /**
     * Builds a new formatter on each call, so no formatter instance is shared between callers.
     * serverTime must be set first.
     */
    public String getServerTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this.serverTime);
    }

    public T getRetObject() {
        return this.RetObject;
    }

    /**
     * Turns the payload into text with toString and parses that text as JSON into the given Type.
     * RetObject must therefore be non-null, and its text must be JSON, for example a String
     * holding a JSON array. The result is cast to List, so the Type must describe a list.
     */
    public List<?> getRetObjectList(Type t){
        return (List<?>) JsonUtils.fromJsonQuietly(this.RetObject.toString(), t);
    }

    public int getTotal() {
        return Total;
    }

    /**
     * Only RetCode decides success: zero means success and any other value means failure.
     * errorType is not consulted.
     */
    public boolean isResult() {
        return this.RetCode == 0;
    }

    private ServerErrors.ErrorType errorType;
    private int RetCode;
    private T RetObject;
    private String Description;
    private String Sign;
    private Date serverTime;
    private int ElapsedMS;
    private int Total;

    public void setSign(String sign) {
        Sign = sign;
    }

    public void setErrorType(ServerErrors.ErrorType errorType) {
        this.errorType = errorType;
    }

    public void setElapsedMS(int elapsedMS) {
        ElapsedMS = elapsedMS;
    }

    public void setRetCode(int retCode) {
        RetCode = retCode;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }

    public void setRetObject(T retObject) {
        RetObject = retObject;
    }

    public void setTotal(int total) {
        Total = total;
    }

    @Override
    public String toString() {
        // This branch leaves RetObject out, because calling toString on a null payload would
        // throw.
        if (this.RetObject == null) {
            return "ResultWebapi [errorType=" + errorType + ", RetCode=" + RetCode + ", Description=" + Description + ", Sign=" + Sign + ", ElapsedMS=" + ElapsedMS + ", serverTime=" + serverTime + ", Total=" + Total + "]";
        } else {
            return "ResultWebapi [errorType=" + errorType + ", RetCode=" + RetCode + ", Description=" + Description + ", Sign=" + Sign + ", ElapsedMS=" + ElapsedMS + ", RetObject=" + RetObject.toString() + ", serverTime=" + serverTime + ", Total=" + Total + "]";
        }
    }
    /**
     * Sets the type, numeric code and message in one call. RetObject, Sign, Total and the other
     * fields keep their earlier values.
     */
    public void setError(ServerErrors.ErrorType errorType, ServerErrors.ErrorCode errorCode, String errorMessage) {
        this.setErrorType(errorType);
        this.setRetCode(errorCode.getCode());
        this.setDescription(errorMessage);
    }

}
