/*
 * Wraps a server call result the same way as CommonResult and adds the server time as a Date. The
 * success flag starts false and is set only by setResult, and both setError methods clear it.
 * getDescription falls back to a description looked up by error code.
 */
package com.weldatix.mobile.entity;

import com.weldatix.mobile.common.constant.ServerErrors;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.util.StringUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * 返回值的泛型对象
 *
 */
public class CommonResult_new<T> implements Serializable {

	private static final long serialVersionUID = -5781303199113022851L;

	private T entity; // 返回值
	private boolean result; // 是否成功
	private ServerErrors.ErrorType errorType; // 错误类型
	private int errorCode;
	private Date serverTime;		// 服务器时间
	private String description; // 错误描述

	/**
	 * When description is blank or contains the unknown-error phrase, it looks up the
	 * ErrorDescription named "ErrorDesc_" plus errorCode. If no code was ever set, that name is
	 * ErrorDesc_0. A null lookup returns the stored text unchanged, which may itself be blank.
	 */
	public String getDescription() {
		if (!StringUtil.isBlank(description) && !description.contains("未知错误")) {
			return description;
		}
		else {
			// 描述为空或为未知错误时, 按错误码查找描述
			ServerErrors.ErrorDescription errorDesc = ServerErrors.ErrorDescription.findByName("ErrorDesc_" + errorCode);
			return errorDesc != null ? errorDesc.getDescription() : this.description;
		}
	}

	public T getEntity() {
		return entity;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public ServerErrors.ErrorType getErrorType() {
		return errorType;
	}

	public boolean isResult() {
		return result;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEntity(T entity) {
		this.entity = entity;
	}

	/**
	 * Leaves errorCode and serverTime untouched, so a code from an earlier call still drives the
	 * description fallback.
	 */
	public void setError(ServerErrors.ErrorType errorType, String description) {
		this.result = false;
		this.errorType = errorType;
		this.description = description;
	}

	/**
	 * Copies type, code and description from the web API result; webapi must be non-null.
	 */
	public void setError(ResultWebapi<?> webapi) {
		this.result = false;
		this.errorType = webapi.getErrorType();
		this.errorCode = webapi.getRetCode();
		this.description = webapi.getDescription();
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorType(ServerErrors.ErrorType errorType) {
		this.errorType = errorType;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	/**
	 * Null until setServerTime is called, since nothing else in this class assigns it.
	 */
	public Date getServerTime() {
		return serverTime;
	}

	public void setServerTime(Date serverTime) {
		this.serverTime = serverTime;
	}
	
}
