package com.weldatix.mobile.entity;

/**
 * Reply of Process/GetMyFavAuthProcessList: the processes the account may start and the ones used before.
 */
public class WFSubmitProcEntity {
}
