/*
 * Turns workflow server responses into entity objects: paged lists of items to approve, approved,
 * applied and received, the process name list, and the detail forms for viewing or starting a
 * process. The four list parsers share one shape, reading a total from Item1, an active count from
 * Item2 and the rows from Item3, and fall back to zero counts and whatever rows were read when
 * parsing fails. The two detail parsers first replace null or absent arrays with empty ones, map
 * the JSON through JsonUtils, then build lookup maps for data sources and initial data; the view
 * parser also attaches grid defaults from the instance form data. Both pass fields through
 * splitSumFields and a sortIndex sort, so child and sum fields end up nested under their grid
 * parents in display order.
 */
package com.weldatix.mobile.util;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.WFAppInitData;
import com.weldatix.mobile.entity.WFAppliedEntity;
import com.weldatix.mobile.entity.WFAppliedList;
import com.weldatix.mobile.entity.WFApproveEntity;
import com.weldatix.mobile.entity.WFApproveList;
import com.weldatix.mobile.entity.WFApprovedEntity;
import com.weldatix.mobile.entity.WFApprovedList;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.entity.WFProcessCreateDetail;
import com.weldatix.mobile.entity.WFProcessDetail;
import com.weldatix.mobile.entity.WFReceiveEntity;
import com.weldatix.mobile.entity.WFReceiveList;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.log.LogManager;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析流程相关 JSON 数据。
 */
public class WorkflowJsonParser {

    /**
     * 解析待审列表。
     */
    public static WFApproveList parseApproveList(String jsonData) {
        // Counts start at zero and the list empty, so blank input returns an empty result; if a
        // JSONException is thrown partway, what was read before it is kept, e.g. a response with
        // Item1 and Item2 but no Item3 keeps both counts and an empty list.
        WFApproveList wfAppovelist = new WFApproveList();
        List<WFApproveEntity> listData = new ArrayList<WFApproveEntity>();
        int totalNum = 0;
        int activeNum = 0;
        try {
            if (!StringUtil.isBlank(jsonData)) {
                // 服务器返回的JSON格式： { Item1: 总数, Item2: 活动数, Item3: 列表 }
                JSONObject jsonObject = new JSONObject(jsonData);
                totalNum = jsonObject.getInt("Item1");
                activeNum = jsonObject.getInt("Item2");
                JSONArray jArray = jsonObject.getJSONArray("Item3");
                for (int i = 0; i < jArray.length(); i++) {
                    // getString yields the element as JSON text, and JsonUtils maps that text onto
                    // the entity type.
                    WFApproveEntity entity = JsonUtils.fromJson(jArray.getString(i), WFApproveEntity.class);
                    listData.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        wfAppovelist.setTotalNum(totalNum);
        wfAppovelist.setActiveNum(activeNum);
        wfAppovelist.setList(listData);
        return wfAppovelist;
    }

    /**
     * 根据时间得到相对文本。
     */
    public static String formatRelativeTime(String date, String format) {
        // Blank input gives an empty string; a blank format falls back to year-month-day with
        // 24-hour time.
        if (StringUtil.isBlank(date)) {
            return "";
        }
        if (StringUtil.isBlank(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        Date dateBefore = DateUtil.parseDate(date, format);
        Date dateNow = new Date(System.currentTimeMillis());
        // Days are compared as yyyy-MM-dd text, so any time on today's calendar day gives just the
        // clock time, even one later than now.
        if (DateUtil.formatDate(dateBefore, "yyyy-MM-dd").equals(DateUtil.formatDate(dateNow, "yyyy-MM-dd"))) {
            return DateUtil.formatDate(dateBefore, "HH:mm");
        } else {
            // The previous calendar day always reads "1天前" however few hours have passed, e.g.
            // 23:50 yesterday seen at 00:10 today.
            Date dateBeforeTemp = DateUtil.subtractDays(dateNow, 1);
            if (DateUtil.formatDate(dateBefore, "yyyy-MM-dd").equals(
                    DateUtil.formatDate(dateBeforeTemp, "yyyy-MM-dd"))) {
                return "1天前";
            } else {
                // Whole 24-hour periods elapsed, truncated; since this can be one off from the
                // calendar-day gap, the day it implies and both neighbours are tested. Example:
                // 20:00 three calendar days earlier, now 09:00, is 61 hours, giving 2; two back
                // and one back miss, three back matches, so "3天前".
                long dateDiff = (dateNow.getTime() - dateBefore.getTime()) / 1000 / 60 / 60 / 24;
                // A negative difference, meaning a time at least a full day ahead, skips every
                // test and ends at the fallback.
                if (dateDiff >= 0) {
                    dateBeforeTemp = DateUtil.subtractDays(dateNow, (int) dateDiff);
                    if (DateUtil.formatDate(dateBefore, "yyyy-MM-dd").equals(
                            DateUtil.formatDate(dateBeforeTemp, "yyyy-MM-dd"))) {
                        return dateDiff + "天前";
                    }
                    dateBeforeTemp = DateUtil.subtractDays(dateNow, (int) dateDiff - 1);
                    if (DateUtil.formatDate(dateBefore, "yyyy-MM-dd").equals(
                            DateUtil.formatDate(dateBeforeTemp, "yyyy-MM-dd"))) {
                        return (dateDiff - 1) + "天前";
                    }
                    dateBeforeTemp = DateUtil.subtractDays(dateNow, (int) dateDiff + 1);
                    if (DateUtil.formatDate(dateBefore, "yyyy-MM-dd").equals(
                            DateUtil.formatDate(dateBeforeTemp, "yyyy-MM-dd"))) {
                        return (dateDiff + 1) + "天前";
                    }
                }
            }
        }
        // Reached when none of the tests matches, such as for a time a full day or more ahead.
        return "N天前";
    }

    /**
     * 分割合计字段，将其附加在其他字段上。
     */
    public static List<WFFieldsEntity> splitSumFields(List<WFFieldsEntity> fields) {
        // Maps FieldID to each grid-style container found in the first pass; a later field with
        // the same ID replaces the earlier one.
        Map<String, WFFieldsEntity> leafParentMap = new HashMap<String, WFFieldsEntity>();
        List<WFFieldsEntity> newFields = new LinkedList<WFFieldsEntity>();

        for (int i = 0; i < fields.size(); i++) {
            WFFieldsEntity entity = fields.get(i);
            // The field type is turned into text so it can be compared with the string codes of
            // the control types.
            String fieldType = entity.getFieldType() + "";
            if (fieldType.equals(WorkflowConstants.ControlType.Grid.getCode())
                    || fieldType.equals(WorkflowConstants.ControlType.GridBudget.getCode())
                    || fieldType.equals(WorkflowConstants.ControlType.GridIncome.getCode())
                    || fieldType.equals(WorkflowConstants.ControlType.GridHoliday.getCode())
                    || fieldType.equals(WorkflowConstants.ControlType.GridOvertime.getCode())
                    || fieldType.equals(WorkflowConstants.ControlType.GridTerminate.getCode())
                    || fieldType.equals(WorkflowConstants.ControlType.GridHolidayNew.getCode())
                    || fieldType.equals(WorkflowConstants.ControlType.GridOvertimeNew.getCode())
                    || fieldType.equals(WorkflowConstants.ControlType.GridTerminateNew.getCode())
                    || fieldType.equals(WorkflowConstants.ControlType.CostToApply.getCode())
                    || fieldType.equals(WorkflowConstants.ControlType.CostToCancel.getCode())
                    || fieldType.equals(WorkflowConstants.ControlType.positive.getCode())
                    || fieldType.equals(WorkflowConstants.ControlType.UserInfoComponent.getCode())) {
                leafParentMap.put(entity.getFieldID(), entity);
            }
        }

        // The second pass keeps input order: top-level fields go to the new list, while fields
        // naming a parent, and Sum fields, are moved under that parent instead.
        for (int i = 0; i < fields.size(); i++) {
            WFFieldsEntity entity = fields.get(i);
            // 可能是合计字段
            if ((entity.getConfig() == null || entity.getConfig().getParentField() == null
                    || "".equals(entity.getConfig().getParentField()) || entity.getConfig().getParentField()
                    .equals("null"))
                    && !WorkflowConstants.ControlType.Sum.getCode().equals(entity.getFieldType() + "")) {
                // A parent value that is empty or the literal text "null" counts as no parent, the
                // same as a missing config.
                newFields.add(entity);
            } else {
                // A child whose parent ID is not a collected container is neither kept nor
                // attached, so it drops out, e.g. a Sum field whose parent is a plain text field.
                WFFieldsEntity f = leafParentMap.get(entity.getConfig().getParentField());
                if (f != null) {
                    // The parent's sumFields list is created on first use and appended to
                    // afterwards, not replaced, so children attached by an earlier call stay in
                    // place.
                    if (f.getSumFields() == null) {
                        f.setSumFields(new ArrayList<WFFieldsEntity>());
                    }
                    f.getSumFields().add(entity);
                }
            }
        }
        // Containers stay in the returned list with their children nested; the input list is only
        // read, while the entities in it are changed.
        return newFields;
    }

    /**
     * 解析已审列表。
     */
    public static WFApprovedList parseApprovedList(String jsonData) {
        // Same Item1/Item2/Item3 layout as the pending list but without the blank check; an empty
        // string makes the JSONObject constructor throw, which is caught and yields zero counts
        // and no rows.
        WFApprovedList wfAppovedlist = new WFApprovedList();
        List<WFApprovedEntity> listData = new ArrayList<WFApprovedEntity>();
        int totalNum = 0;
        int activeNum = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            totalNum = jsonObject.getInt("Item1");
            activeNum = jsonObject.getInt("Item2");
            JSONArray jArray = jsonObject.getJSONArray("Item3");
            for (int i = 0; i < jArray.length(); i++) {
                WFApprovedEntity entity = JsonUtils.fromJson(jArray.getString(i), WFApprovedEntity.class);
                listData.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        wfAppovedlist.setTotalNum(totalNum);
        wfAppovedlist.setActiveNum(activeNum);
        wfAppovedlist.setList(listData);
        return wfAppovedlist;
    }

    /**
     * 解析已发列表。
     */
    public static WFAppliedList parseAppliedList(String jsonData) {
        // Same layout and failure handling as parseApprovedList, with rows mapped to
        // WFAppliedEntity.
        WFAppliedList wfAppliedlist = new WFAppliedList();
        List<WFAppliedEntity> listData = new ArrayList<WFAppliedEntity>();
        int totalNum = 0;
        int activeNum = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            totalNum = jsonObject.getInt("Item1");
            activeNum = jsonObject.getInt("Item2");
            JSONArray jArray = jsonObject.getJSONArray("Item3");
            for (int i = 0; i < jArray.length(); i++) {
                WFAppliedEntity entity = JsonUtils.fromJson(jArray.getString(i), WFAppliedEntity.class);
                listData.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        wfAppliedlist.setTotalNum(totalNum);
        wfAppliedlist.setActiveNum(activeNum);
        wfAppliedlist.setList(listData);
        return wfAppliedlist;
    }

    /**
     * 解析传阅列表。
     */
    public static WFReceiveList parseReceiveList(String jsonData) {
        // Same as parseApproveList, with rows mapped to WFReceiveEntity and blank input skipping
        // parsing.
        WFReceiveList wfReceivelist = new WFReceiveList();
        List<WFReceiveEntity> listData = new ArrayList<WFReceiveEntity>();
        int totalNum = 0;
        int activeNum = 0;
        try {
            if (!StringUtil.isBlank(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                totalNum = jsonObject.getInt("Item1");
                activeNum = jsonObject.getInt("Item2");
                JSONArray jArray = jsonObject.getJSONArray("Item3");
                for (int i = 0; i < jArray.length(); i++) {
                    WFReceiveEntity entity = JsonUtils.fromJson(jArray.getString(i), WFReceiveEntity.class);
                    listData.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        wfReceivelist.setTotalNum(totalNum);
        wfReceivelist.setActiveNum(activeNum);
        wfReceivelist.setList(listData);
        return wfReceivelist;
    }

    /**
     * 解析流程分类列表。
     */
    public static List<WFProcNameEntity> parseProcNameList(String jsonData) {
        // Expects a top-level array of objects; a missing or mistyped ID, ProcFullName, ProcName
        // or Version throws, stops the loop and returns only the entries before it.
        List<WFProcNameEntity> wfProcNameEntityList = new ArrayList<WFProcNameEntity>();
        try {
            JSONArray jArray = new JSONArray(jsonData);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject o = jArray.getJSONObject(i);
                WFProcNameEntity procNameEntity = new WFProcNameEntity();
                procNameEntity.setID(o.getString("ID"));
                procNameEntity.setProcFullName(o.getString("ProcFullName"));
                procNameEntity.setProcName(o.getString("ProcName"));
                procNameEntity.setVersion(o.getInt("Version"));
                // The spelling of ProcName is worked out here through PinyinHelper with the
                // application instance and stored on the entry.
                procNameEntity.setAllNameSpell(PinyinHelper.getPinyin(MyApplication.getInstance(),
                        o.getString("ProcName")));
                wfProcNameEntityList.add(procNameEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wfProcNameEntityList;
    }

    /**
     * 解析流程详情。
     */
    public static WFProcessDetail parseProcessDetail(String jsonData) {
        // Null or absent arrays are filled with empty arrays before mapping, since isNull is true
        // in both cases; any failure from here on, including a FormData that is not array JSON,
        // ends in the RuntimeException at the bottom, which carries only the message text.
        try {
            JSONObject obj = new JSONObject(jsonData);
            JSONObject jo;
            String instanceFormData = null;
            if (obj.has("Instance") && !obj.isNull("Instance")) {
                jo = obj.getJSONObject("Instance");
                if (jo.isNull("Comments")) {
                    jo.put("Comments", new JSONArray());
                }
                if (jo.isNull("FormData")) {
                    jo.put("FormData", new JSONArray());
                } else {
                    // FormData may arrive as an inline array or as a string holding array JSON;
                    // taking its text and parsing it again turns both into an array, e.g. the
                    // string "[{...}]" becomes a real array. The text is also kept for the grid
                    // defaults below.
                    instanceFormData = jo.get("FormData").toString();
                    if (instanceFormData != null) {
                        jo.put("FormData", new JSONArray(instanceFormData));
                    }
                }
                if (jo.isNull("Attachments")) {
                    jo.put("Attachments", new JSONArray());
                }
                obj.put("Instance", jo);
            }
            if (obj.isNull("AppInitData")) {
                obj.put("AppInitData", new JSONArray());
            }
            if (obj.isNull("DataSource")) {
                obj.put("DataSource", new JSONArray());
            }
            if (obj.isNull("Fields")) {
                obj.put("Fields", new JSONArray());
            }
            if (obj.isNull("Participates")) {
                obj.put("Participates", new JSONArray());
            }
            // The normalized object is serialized and mapped onto the detail entity in one
            // JsonUtils call.
            WFProcessDetail detailEntity = JsonUtils.fromJson(obj.toString(), WFProcessDetail.class);

            JSONArray aryInitData = null;
            try {
                // A raw copy of the AppInitData array is kept so each entry's Item2 object can be
                // attached below; if the value is not an array this stays null and nothing is
                // attached.
                aryInitData = new JSONObject(obj.toString()).getJSONArray("AppInitData");
            } catch (Exception e) {
                // 没有AppInitData。
            }

            // Only instance form data supplies grid defaults, so this is skipped when there is no
            // Instance or its FormData was null.
            if (instanceFormData != null) {
                JSONArray ja = new JSONArray(instanceFormData);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject instanceFormDataItem = ja.getJSONObject(i);
                    try {
                        // Each item needs a Value object and an eKey; an item without them throws,
                        // and the inner catch skips only that item.
                        JSONObject values = instanceFormDataItem.getJSONObject("Value");
                        String eKey = instanceFormDataItem.getString("eKey");

                        // 有默认内容时，Value属性中有Rows节点或Headers节点，作为表格字段的默认内容。
                        if (values.has("Rows") || values.optJSONArray("Headers") != null) {
                            if (detailEntity != null) {
                                List<WFFieldsEntity> fieldList = detailEntity.getFields();
                                for (int j = 0; j < fieldList.size(); j++) {
                                    if (eKey.equals(fieldList.get(j).getFieldID())) {
                                        // A Value holding Rows or a Headers array is stored as
                                        // text on every field whose FieldID equals eKey; this runs
                                        // before splitSumFields, so fields nested later keep it.
                                        fieldList.get(j).setGridDefault(values.toString());
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // 缺少所需属性，跳过此项。
                        ex.getStackTrace();
                    }
                }
            }
            try {
                if (detailEntity != null) {
                    if (detailEntity.getFields() != null && detailEntity.getFields().size() > 0) {
                        // Sum and child fields are nested first, then the remaining top-level list
                        // is sorted; an error here is only logged, and the detail is returned with
                        // its fields as they stood.
                        detailEntity.setFields(splitSumFields(detailEntity.getFields()));
                        // 根据 sortIndex 进行控件排序
                        Collections.sort(detailEntity.getFields(), new Comparator() {
                            // Ascending by sortIndex with -1, 0 or 1; Collections.sort is stable,
                            // so equal indices keep their order. Example: indices 3, 1, 2 come out
                            // 1, 2, 3.
                            public int compareSortIndex(WFFieldsEntity object, WFFieldsEntity object2) {
                                if (object.getSortIndex() > object2.getSortIndex()) {
                                    return 1;
                                } else if (object.getSortIndex() < object2.getSortIndex()) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }

                            @Override
                            public int compare(Object o1, Object o2) {
                                // The raw Comparator receives Object, so both arguments are cast
                                // to WFFieldsEntity here.
                                return compareSortIndex((WFFieldsEntity) o1, (WFFieldsEntity) o2);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                LogManager.logError(e.getMessage());
            }
            // Data sources are keyed by their Item1 text; a repeated key keeps the last entry.
            Map<String, WFDataSource> dsmap = new HashMap<String, WFDataSource>();
            List<WFDataSource> dataSourceList = detailEntity.getDataSource();
            if (dataSourceList != null && dataSourceList.size() > 0) {
                for (WFDataSource data : dataSourceList) {
                    dsmap.put(data.getItem1(), data);
                }
            }
            detailEntity.setDataSourceMap(dsmap);

            Map<String, WFAppInitData> idmap = new HashMap<String, WFAppInitData>();
            List<WFAppInitData> appInitDataList = detailEntity.getAppInitData();
            if (appInitDataList != null && appInitDataList.size() > 0) {
                for (WFAppInitData data : appInitDataList) {
                    // For each mapped entry, every raw item with the same integer Item1 has its
                    // Item2 object attached; a raw item without an int Item1, or a match whose
                    // Item2 is not an object, throws and fails the whole parse.
                    if (aryInitData != null && aryInitData.length() > 0) {
                        for (int i = 0; i < aryInitData.length(); i++) {
                            JSONObject initDataItem = aryInitData.getJSONObject(i);
                            if (initDataItem != null && initDataItem.getInt("Item1") == data.getItem1() ) {
                                data.setJsonString(initDataItem.getJSONObject("Item2"));
                            }
                        }
                    }
                    // The map key is Item1 as text, e.g. 7 becomes "7"; duplicates keep the last
                    // entry.
                    idmap.put("" + data.getItem1(), data);
                }
            }
            detailEntity.setAppInitDataMap(idmap);
            return detailEntity;
        } catch (Exception e) {
            throw new RuntimeException("解析流程详情数据时出错: " + e.getMessage());
        }
    }

    /**
     * 解析流程发起详情。
     */
    public static WFProcessCreateDetail parseProcessCreateDetail(String jsonData) {
        // Like parseProcessDetail but with no Instance block, so no grid defaults are read, and
        // DefaultRecvs and Agent also get empty arrays when null or absent.
        try {
            JSONObject obj = new JSONObject(jsonData);
            if (obj.isNull("AppInitData")) {
                obj.put("AppInitData", new JSONArray());
            }
            if (obj.isNull("DataSource")) {
                obj.put("DataSource", new JSONArray());
            }
            if (obj.isNull("Fields")) {
                obj.put("Fields", new JSONArray());
            }
            if (obj.isNull("DefaultRecvs")) {
                obj.put("DefaultRecvs", new JSONArray());
            }
            if (obj.isNull("Agent")) {
                obj.put("Agent", new JSONArray());
            }
            WFProcessCreateDetail detailEntity = JsonUtils.fromJson(obj.toString(), WFProcessCreateDetail.class);

            JSONArray aryInitData = null;
            try {
                aryInitData = new JSONObject(obj.toString()).getJSONArray("AppInitData");
            } catch (Exception e) {
                // 没有AppInitData。
            }

            // Both lookup maps are built exactly as in parseProcessDetail.
            Map<String, WFDataSource> dsmap = new HashMap<String, WFDataSource>();
            List<WFDataSource> dataSourceList = detailEntity.getDataSource();
            if (dataSourceList != null && dataSourceList.size() > 0) {
                for (WFDataSource data : dataSourceList) {
                    dsmap.put(data.getItem1(), data);
                }
            }
            detailEntity.setDataSourceMap(dsmap);

            Map<String, WFAppInitData> idmap = new HashMap<String, WFAppInitData>();
            List<WFAppInitData> appInitDataList = detailEntity.getAppInitData();
            if (appInitDataList != null && appInitDataList.size() > 0) {
                for (WFAppInitData data : appInitDataList) {
                    if (aryInitData != null && aryInitData.length() > 0) {
                        for (int i = 0; i < aryInitData.length(); i++) {
                            JSONObject initDataItem = aryInitData.getJSONObject(i);
                            if (initDataItem != null && initDataItem.getInt("Item1") == data.getItem1()) {
                                data.setJsonString(initDataItem.getJSONObject("Item2"));
                            }
                        }
                    }
                    idmap.put("" + data.getItem1(), data);
                }
            }
            detailEntity.setAppInitDataMap(idmap);

            // 根据 sortIndex 进行控件排序
            Collections.sort(detailEntity.getFields(), new Comparator() {
                // Here fields are sorted before splitSumFields and outside an inner try, so a sort
                // failure reaches the outer catch; since splitSumFields keeps input order, the
                // top-level result comes out in the same order as in parseProcessDetail.
                public int compareSortIndex(WFFieldsEntity object, WFFieldsEntity object2) {
                    if (object.getSortIndex() > object2.getSortIndex()) {
                        return 1;
                    } else if (object.getSortIndex() < object2.getSortIndex()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareSortIndex((WFFieldsEntity) o1, (WFFieldsEntity) o2);
                }
            });

            if (detailEntity.getFields() != null && detailEntity.getFields().size() > 0) {
                detailEntity.setFields(splitSumFields(detailEntity.getFields()));
            }
            return detailEntity;

        } catch (Exception e) {
            // The error is logged and then rethrown as a RuntimeException carrying only the
            // message.
            LogUtil.e("解析流程发起详情数据时出错: ", e.getMessage());
            throw new RuntimeException("解析流程发起详情数据时出错: " + e.getMessage());
        }
    }
}
