// Stand-in for the NetEase UIKit's RecentContactsFragment: the recent chats of the logged-in account, newest first,
// kept current through MsgServiceObserve.observeRecentContact; words come from the app's RecentContactsCallback.
package com.netease.nim.uikit.recent;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecentContactsFragment extends Fragment {
    private final List<RecentContact> items = new ArrayList<>();
    private RecentContactsCallback callback;
    private RecentsAdapter adapter;
    private TextView emptyText;

    private final Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            for (RecentContact recent : changed) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (items.get(i).getContactId().equals(recent.getContactId())
                            && items.get(i).getSessionType() == recent.getSessionType()) {
                        items.remove(i);
                    }
                }
                items.add(recent);
            }
            refresh();
        }
    };

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        emptyText = new TextView(inflater.getContext());
        emptyText.setText("暂无会话");
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setPadding(0, dp(24), 0, dp(24));
        root.addView(emptyText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(inflater.getContext());
        adapter = new RecentsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    callback.onItemClick(items.get(position));
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestMessages(false);
        registerObservers(true);
    }

    /** Reads the recent contacts again (delay is accepted for the app's calls; the read is asynchronous anyway). */
    public void requestMessages(boolean delay) {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(
                new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> result, Throwable exception) {
                        if (code != 200 || result == null) {
                            return;
                        }
                        items.clear();
                        items.addAll(result);
                        refresh();
                        if (callback != null) {
                            callback.onRecentContactsLoaded();
                        }
                    }
                });
    }

    public void registerObservers(boolean register) {
        // Only recent-contact changes are observed here, so a deleted chat stays in this list
        // until requestMessages runs again; the UIKit's fragment also observes deletions.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, register);
    }

    @Override
    public void onDestroy() {
        registerObservers(false);
        super.onDestroy();
    }

    private void refresh() {
        // Orders newest first by time alone; the UIKit's comparator first puts chats tagged as
        // sticky on top.
        Collections.sort(items, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        int unread = 0;
        for (RecentContact recent : items) {
            unread += recent.getUnreadCount();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (callback != null) {
            callback.onUnreadCountChange(unread);
        }
    }

    private String nameOf(RecentContact recent) {
        if (recent.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(recent.getContactId());
            return team != null ? team.getName() : recent.getContactId();
        }
        return NimUserInfoCache.getInstance().getUserDisplayName(recent.getContactId());
    }

    private String digestOf(RecentContact recent) {
        String digest = null;
        if (recent.getAttachment() != null) {
            digest = callback != null ? callback.getDigestOfAttachment(recent.getAttachment()) : null;
        } else {
            digest = recent.getContent();
        }
        if (TextUtils.isEmpty(digest) && callback != null) {
            digest = callback.getDigestOfTipMsg(recent);
        }
        return digest == null ? "" : digest;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class RecentsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(dp(14), dp(10), dp(14), dp(10));
                LinearLayout top = new LinearLayout(parent.getContext());
                TextView name = new TextView(parent.getContext());
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                name.setTextColor(Color.rgb(0x33, 0x33, 0x33));
                top.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                TextView time = new TextView(parent.getContext());
                time.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                top.addView(time);
                TextView unread = new TextView(parent.getContext());
                unread.setTextColor(Color.WHITE);
                unread.setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35));
                unread.setPadding(dp(6), 0, dp(6), 0);
                LinearLayout.LayoutParams unreadParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                unreadParams.leftMargin = dp(8);
                top.addView(unread, unreadParams);
                row.addView(top);
                TextView digest = new TextView(parent.getContext());
                digest.setTextColor(Color.rgb(0x77, 0x77, 0x77));
                digest.setSingleLine(true);
                digest.setEllipsize(TextUtils.TruncateAt.END);
                row.addView(digest);
                row.setTag(new TextView[]{name, time, unread, digest});
            }
            TextView[] views = (TextView[]) row.getTag();
            RecentContact recent = items.get(position);
            views[0].setText(nameOf(recent));
            views[1].setText(DateFormat.format("MM-dd HH:mm", recent.getTime()));
            views[2].setText(String.valueOf(recent.getUnreadCount()));
            views[2].setVisibility(recent.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            views[3].setText(digestOf(recent));
            return row;
        }
    }
}
