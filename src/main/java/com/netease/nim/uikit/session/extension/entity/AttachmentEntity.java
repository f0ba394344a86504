/*
 * Plain holder of a type string and a data string, with no behavior.
 */
package com.netease.nim.uikit.session.extension.entity;

/**
 * I8通知消息entity
 */

public class AttachmentEntity {

    public String type;
    public String data;
}
