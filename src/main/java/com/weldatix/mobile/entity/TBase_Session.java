package com.weldatix.mobile.entity;

/**
 * Session reply of Common/ResetPassword.
 */
public class TBase_Session {
}
