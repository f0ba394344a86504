// Stand-in for the NetEase UIKit's MessageListPanel: the message list of a session. It loads LOAD_MESSAGE_COUNT
// messages at a time (older pages when the list is scrolled to the top), passes every batch through onFiltering,
// and adds the session's incoming and sent messages as they come.
package com.netease.nim.uikit.session.module.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageListPanel {
    /** Messages read per page; subclasses may change it in their constructor. */
    protected int LOAD_MESSAGE_COUNT = 50;

    private Container container;
    private final ListView listView;
    private final List<IMMessage> items = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    /** Oldest message read so far (before filtering); older pages are read from here. */
    private IMMessage oldestRead;
    private boolean hasMore;

    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            List<IMMessage> mine = new ArrayList<>();
            for (IMMessage message : messages) {
                if (isOfSession(message)) {
                    mine.add(message);
                }
            }
            if (!mine.isEmpty()) {
                append(mine);
            }
        }
    };

    public MessageListPanel(Container container, View rootView) {
        this.container = container;
        listView = new ListView(rootView.getContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && hasMore) {
                    int before = items.size();
                    loadOlder();
                    listView.setSelection(items.size() - before);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        ((ViewGroup) rootView).addView(listView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Only received messages are observed, so a shown row never updates; the UIKit's panel
        // also observes message status changes.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    /** Hook: the messages of a batch that the list shows (all of them by default). */
    protected List<IMMessage> onFiltering(List<IMMessage> messages) {
        return messages;
    }

    /** Shows the session again from the newest page (anchor null), or from the page older than anchor. */
    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        items.clear();
        oldestRead = anchor;
        loadOlder();
        scrollToLast();
    }

    /** Adds a message the user sent. */
    public void onMsgSend(IMMessage message) {
        append(Collections.singletonList(message));
    }

    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
    }

    private boolean isOfSession(IMMessage message) {
        return message.getSessionType() == container.sessionType && message.getSessionId().equals(container.account);
    }

    private void loadOlder() {
        // Reads the page with a blocking query on the calling thread; the UIKit's panel uses the
        // SDK's asynchronous query and fills the list from its callback.
        List<IMMessage> page = NIMClient.getService(MsgService.class).queryMessageListBlock(
                container.account, container.sessionType, oldestRead, LOAD_MESSAGE_COUNT);
        hasMore = page.size() >= LOAD_MESSAGE_COUNT;
        if (!page.isEmpty()) {
            oldestRead = page.get(0);
            items.addAll(0, onFiltering(page));
        }
        adapter.notifyDataSetChanged();
    }

    private void append(List<IMMessage> messages) {
        items.addAll(onFiltering(new ArrayList<>(messages)));
        adapter.notifyDataSetChanged();
        scrollToLast();
    }

    private void scrollToLast() {
        if (!items.isEmpty()) {
            listView.setSelection(items.size() - 1);
        }
    }

    private class MessageAdapter extends BaseAdapter {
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
            IMMessage message = items.get(position);
            Class<? extends TViewHolder> holderClass = message.getAttachment() == null ? null
                    : NimUIKit.getMsgViewHolder(message.getAttachment());
            if (holderClass == null) {
                holderClass = MsgViewHolderText.class;
            }
            TViewHolder holder = convertView == null ? null : (TViewHolder) convertView.getTag();
            if (holder == null || holder.getClass() != holderClass) {
                try {
                    holder = holderClass.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot make " + holderClass, e);
                }
                convertView = holder.getView(parent.getContext(), parent);
            }
            holder.bind(message);
            return convertView;
        }
    }
}
