/*
 * Serializable type holding only a private AtUsers map from String keys to Integer values.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 评论
 */
public class MessageNewEntity_Comment implements Serializable {

	private Map<String, Integer> AtUsers;

}
