package com.netease.nim.uikit.session.module.input;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息中被@的人
 */
public class AtEntity {

    private final String id;

    private AtEntity(String id) {
        this.id = id;
    }

    /**
     * Reads the "at" entry of a message's remote extension: a list of objects with an "id" (the @-mentioned
     * account), given as a list of maps or as JSON text. Returns null when there is no "at" entry.
     */
    public static List<AtEntity> parseAtData(Map<String, Object> remoteExtension) {
        if (remoteExtension == null || remoteExtension.get("at") == null) {
            return null;
        }
        Object at = remoteExtension.get("at");
        List<?> entries = at instanceof List ? (List<?>) at : JSON.parseArray(at.toString());
        List<AtEntity> list = new ArrayList<>();
        for (Object entry : entries) {
            if (entry instanceof Map && ((Map<?, ?>) entry).get("id") != null) {
                list.add(new AtEntity(((Map<?, ?>) entry).get("id").toString()));
            }
        }
        return list;
    }

    public String getId() {
        return id;
    }
}
