package com.weldatix.mobile.entity;

/**
 * A work report loaded by the report details screen.
 */
public class ReportEntity {
}
