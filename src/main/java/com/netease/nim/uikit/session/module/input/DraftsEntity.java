/*
 * Plain holder pairing an id with its draft text.
 */
package com.netease.nim.uikit.session.module.input;

/**
 * 草稿实体类
 */

public class DraftsEntity {

    public String id;
    public String drafts; //草稿
}
