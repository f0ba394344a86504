/*
 * Wraps the outcome of a server call: a typed payload, a success flag, and an error type, code and
 * description. The success flag starts false and becomes true only through setResult, while both
 * setError methods force it back to false. getDescription replaces a blank or unknown-error text
 * with a message looked up by error code.
 */
package com.weldatix.mobile.entity;

import com.weldatix.mobile.common.constant.ServerErrors;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.util.StringUtil;

import java.io.Serializable;

/**
 * 返回值的泛型对象
 *
 */
public class CommonResult<T> implements Serializable {

	private static final long serialVersionUID = -5781303199113022851L;

	private T entity; // 返回值
	private boolean result; // 是否成功
	private ServerErrors.ErrorType errorType; // 错误类型
	private int errorCode;
	private String description; // 错误描述

	/**
	 * Returns the stored description unless it is blank or contains the unknown-error phrase.
	 * Otherwise it looks up the ServerErrors.ErrorDescription named "ErrorDesc_" plus the code.
	 * With a blank description and errorCode 404, the lookup name is ErrorDesc_404. If no such
	 * entry exists, the stored description is returned as it is.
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
	 * Sets no error code, so getDescription's fallback uses whatever code was set before, 0 by
	 * default.
	 */
	public void setError(ServerErrors.ErrorType errorType, String description) {
		this.result = false;
		this.errorType = errorType;
		this.description = description;
	}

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
	

}
