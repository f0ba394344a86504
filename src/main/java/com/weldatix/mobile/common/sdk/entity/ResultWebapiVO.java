/*
 * Holds a web API response with Code, ReturnObject and ServerTime fields and no error type. A zero
 * Code counts as success. The payload can be read as typed, or its text can be re-parsed as JSON
 * into a list of a type the caller supplies.
 */
package com.weldatix.mobile.common.sdk.entity;

import com.weldatix.mobile.common.sdk.JsonUtils;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class ResultWebapiVO<T> {


    public int getElapsedMS() {
        return this.ElapsedMS;
    }
    public int getTotal() {
        return Total;
    }

    public int getCode() {
        return this.Code;
    }

    public String getDescription() {
        return this.Description;
    }

    public String getSign() {
        return this.Sign;
    }

    public Date getServerTime() {
        return this.ServerTime;
    }

    public T getReturnObject() {
        return this.ReturnObject;
    }

    /**
     * Parses the payload's toString text as JSON into the given Type and casts the result to List.
     * ReturnObject must be non-null and its text must be a JSON list.
     */
    public List<?> getRetObjectList(Type t){
        return (List<?>) JsonUtils.fromJsonQuietly(this.ReturnObject.toString(), t);
    }
    /**
     * The flag set by setResult plays no part here; only a Code of zero counts as success.
     */
    public boolean isResult() {
        return this.Code == 0;
    }

    private boolean Result;
    private int Code;
    private T ReturnObject;
    private String Description;
    private String Sign;
    private Date ServerTime;
    private int ElapsedMS;
    private int Total;



    public void setElapsedMS(int elapsedMS) {
        ElapsedMS = elapsedMS;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public void setServerTime(Date ServerTime) {
        this.ServerTime = ServerTime;
    }

    public void setReturnObject(T ReturnObject) {
        this.ReturnObject = ReturnObject;
    }

    public void setTotal(int total) {
        Total = total;
    }
    public void setResult(boolean result) {
        Result = result;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

}
