package com.weldatix.mobile.entity;

/**
 * A position (job title) that an invited person can be given.
 */
public class PositionEntity {
}
