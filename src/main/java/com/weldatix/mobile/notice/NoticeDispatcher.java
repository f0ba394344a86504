/*
 * Turns server notices into badge counts and latest-content text that are stored through CommonApi
 * under short string channel keys. updateAppBadge adds one to the count of channel "1" for a
 * single app id. For a batch, updateNoticeBadges first puts a NotificationEntity for each notice
 * with an app id into the application's notification cache. It then maps each known notice id to a
 * channel and saves that notice's count and content. For channel "6", only the newest notice of
 * the batch, by update time, leaves its values stored.
 */
package com.weldatix.mobile.notice;

import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.NoticeEntity;
import com.weldatix.mobile.entity.NotificationEntity;
import com.weldatix.mobile.util.DateUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class NoticeDispatcher {

    public NoticeDispatcher(){

    }

    /**
     * 更新图标小标红
     * @param notice
     */
    public void updateAppBadge(NoticeEntity notice){

        // A switch on a String throws NullPointerException when the app id is null; other app ids
        // change nothing.
        switch (notice.getAppID()){

            case "00000000-0000-0000-0000-000000000002"://看看
                // The stored count is raised, not replaced: a stored 3 becomes 4, and a second
                // call makes it 5.
                int badge = CommonApi.getTodoNumber("1");
                CommonApi.saveTodoNumber(badge + 1,"1");
                CommonApi.saveContent("1",notice.getLatestCotent());
                break;

            default:
                break;
        }
    }

    /**
     * 通知消息数处理
     * @param notices
     */
    public void updateNoticeBadges(List<NoticeEntity> notices){
        // A null or empty list stores nothing and leaves the cache untouched.
        if(notices == null || notices.size() == 0){
            return;
        }
        // Holds the update time of the newest "6" notice written so far.
        Date newestDate = null;

        Iterator<NoticeEntity> it = notices.iterator();
        while(it.hasNext()) {
            NoticeEntity m = it.next();
            // The module's news, for ComponentNotifyIntent to route a notification tap by.
            if (m.getAppID() != null) {
                NotificationEntity tip = new NotificationEntity();
                tip.setID(m.getAppID());
                tip.setTips(m.getTipNum());
                tip.setContent(m.getLatestCotent());
                MyApplication.getInstance().getNotificationCache().put(m.getAppID(), tip);
            }
            // The notice id must not be null for this switch; a notice with an unknown id only
            // updates the cache above.
            switch (m.getNoticeID()){
                case "cad9b15f-4031-4310-97da-dc7a591f2c9b"://1流程
                    CommonApi.saveTodoNumber(m.getTodoNum(),"1");

                    CommonApi.saveContent("1",
                            m.getLatestCotent());

                break;
                case "39399db7-1535-437d-85d6-3ac87233a5f1"://6任务
                    // Each later "6" notice is compared with the newest time written so far.
                    // With times 10:00, 12:00 and 11:00, only the first two are written, so the
                    // 12:00 values remain.
                    Date updateTime = DateUtil.parseDate(m.getUpdateTime(), "yyyy-MM-dd HH:mm:ss");
                    // The first "6" notice of the batch is always written and sets the time that
                    // later ones are compared with.
                    if(newestDate == null){
                        newestDate = updateTime;
                        CommonApi.saveTodoNumber(m.getTodoNum(),"6");
                        CommonApi.saveContent("6",
                                m.getLatestCotent());
                    }else{
                        // only a notice at least as new as the newest so far overwrites it
                        if(updateTime.getTime() >= newestDate.getTime()){
                            newestDate = updateTime;
                            CommonApi.saveTodoNumber(m.getTodoNum(),"6");
                            CommonApi.saveContent("6",
                                    m.getLatestCotent());
                        }
                    }
                    break;
                case "f9620b58-06e9-438b-b61e-0005d7fdaa42":
                    CommonApi.saveTodoNumber(m.getTodoNum(),"9");
                    CommonApi.saveContent("9",
                            m.getLatestCotent());
                    break;
                case "e6c6d418-3433-4aa3-9167-53b7d1e84c14":
                    CommonApi.saveTodoNumber(m.getTodoNum(),"13");
                    CommonApi.saveContent("13",
                            m.getLatestCotent());
                    break;
                case "57d99d89-caab-482a-a0e9-a0a803eed3ba":
                    CommonApi.saveTodoNumber(m.getTodoNum(),"11");
                    CommonApi.saveContent("11",
                            m.getLatestCotent());
                    break;
                case "da449da5-cd0e-47df-9622-468ac7f0120b":
                    CommonApi.saveTodoNumber(m.getTodoNum(),"12");
                    CommonApi.saveContent("12",
                            m.getLatestCotent());
                    break;
                case "c10ed696-a3b4-4c18-a271-1ecf5ba2a6e1":
                    // Channel "10" gets content only; its stored count is left as it was.
                    CommonApi.saveContent("10",m.getLatestCotent());
                    break;
            }

        }
    }

}
