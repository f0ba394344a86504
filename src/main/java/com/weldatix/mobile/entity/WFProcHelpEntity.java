package com.weldatix.mobile.entity;

/**
 * Help text (HelpDesc) of a process that can be started.
 */
public class WFProcHelpEntity {
}
