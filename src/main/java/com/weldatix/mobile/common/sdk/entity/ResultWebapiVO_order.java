/*
 * Holds an order service response whose outcome is an HTTP-style status, with the payload kept as
 * a plain string. Status 200 is the only success value.
 */
package com.weldatix.mobile.common.sdk.entity;

import java.io.Serializable;
import java.util.Date;

public class ResultWebapiVO_order  implements Serializable {

    private static final long serialVersionUID = -3248001445078082972L;

    public String getDescription() {
        return this.Description;
    }


    public String getReturnObject() {
        return this.ReturnObject;
    }

    public Date getServerTime() {
        return this.ServerTime;
    }



    /**
     * True only when status is 200. The Result flag set by setResult has no effect on this.
     */
    public boolean isResult() {
        return this.status== 200;
    }

    /**
     * Maps status 200 to 0, so callers can apply the zero-means-success rule used by the other
     * result classes. Any other status, for example 404, is returned unchanged.
     */
    public int getStatus() {
        return this.status== 200?0: this.status;
    }

    private boolean Result;
    private String ReturnObject;
    private String Description;
    private Date ServerTime;
    private int status;

    public void setResult(boolean Result){
        this.Result=Result;
    }
    public void setStatus(int status){
        this.status=status;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public void setServerTime(Date ServerTime) {
        this.ServerTime = ServerTime;
    }

    public void setReturnObject(String ReturnObject) {
        this.ReturnObject = ReturnObject;
    }



}
