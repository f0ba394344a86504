// Stand-in for the NetEase IM cloud and the SDK's services (AuthService, MsgService, MsgServiceObserve,
// SystemMessageObserver, FriendService, TeamService, UserService): a small IM kept in memory for running the app
// without the IM cloud. Every account's sessions, friends and requests live here for as long as the process does;
// one account at a time is logged in, and observers hear about that account's changes on the main thread.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each message is stored once per owner: post gives a copy to the sender and to the other account,
 * or to every team member, in that owner's session keyed by type and contact id. Unread counts
 * rise for every receiving copy except the logged-in account's copy of the session set by
 * setChattingAccount. Observers and every Result callback run through posts to the main looper,
 * and list events are copied, so no lock is held while app code runs. Friend requests and replies
 * wait in a per-account queue until that account is logged in and registers a system-message
 * observer.
 */
public final class LocalIm implements AuthService, MsgService, MsgServiceObserve, SystemMessageObserver,
        FriendService, TeamService, UserService {

    public static final int CODE_OK = 200;
    public static final int CODE_LOGIN_REFUSED = 401;
    public static final int CODE_NOT_LOGGED_IN = 403;
    public static final int CODE_NOT_FOUND = 404;

    private static LocalIm instance;

    private final Map<String, User> users = new HashMap<>();
    /** owner account -> session key -> session. */
    private final Map<String, Map<String, Session>> sessions = new HashMap<>();
    /** owner account -> friend account -> friend. */
    private final Map<String, Map<String, FriendEntry>> friends = new HashMap<>();
    /** Pending requests, as "from>to". */
    private final Set<String> requests = new HashSet<>();
    private final Map<String, TeamEntry> teams = new LinkedHashMap<>();
    /** System messages for an account that nobody has heard yet. */
    private final Map<String, List<SystemMessage>> pendingSystemMessages = new HashMap<>();

    private final List<Observer<List<RecentContact>>> recentContactObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveMessageObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<SystemMessage>> systemMessageObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<Team>>> teamObservers = new CopyOnWriteArrayList<>();

    private Handler mainHandler;
    private MsgAttachmentParser attachmentParser;
    private String account;
    private String chattingId = MSG_CHATTING_ACCOUNT_NONE;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;
    private int teamCount;

    private LocalIm() {
        // the app server's two service accounts, under the names the app gives their conversations
        registerUser("62ed04b5b1254e40ab760b0a17881b82", "消息助手", null, null);
        registerUser("6b5999a81ec5496f973bdb532a3bedb3", "工作消息", null, null);
    }

    /** The IM of this process (a new one, knowing only the service accounts, after NIMClient.init). */
    public static synchronized LocalIm get() {
        if (instance == null) {
            instance = new LocalIm();
        }
        return instance;
    }

    static synchronized void reset() {
        instance = new LocalIm();
    }

    synchronized String currentAccount() {
        return account;
    }

    // ---- the cloud side: what the IM server's own API does for the app's server ----

    /** Creates or updates an IM account's profile. */
    public synchronized void registerUser(String account, String name, String avatar, String mobile) {
        users.put(account, new User(account, name, avatar, mobile));
    }

    /**
     * Sends a message from any account, the way the app's server pushes work reminders and notices:
     * attachJson (may be null) is turned into the attachment by the parser the app registered.
     * Returns 200, or 404 for an unknown team.
     */
    public int deliver(String from, String sessionId, SessionTypeEnum sessionType, String text, String attachJson,
                       Map<String, Object> remoteExtension) {
        MsgAttachmentParser parser;
        synchronized (this) {
            parser = attachmentParser;
        }
        MsgAttachment attachment = (attachJson != null && parser != null) ? parser.parse(attachJson) : null;
        return post(new Message(UUID.randomUUID().toString(), sessionId, sessionType, from, text, attachment,
                remoteExtension, System.currentTimeMillis()));
    }

    // ---- AuthService ----

    @Override
    public synchronized AbortableFuture<LoginInfo> login(LoginInfo info) {
        // Any non-empty account and token pass, with no password check, and an unknown account is
        // created on the spot, whereas the SDK verifies the token with its server and can refuse
        // it.
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return new Result<>(CODE_LOGIN_REFUSED, null);
        }
        account = info.getAccount();
        if (!users.containsKey(account)) {
            users.put(account, new User(account, account, null, null));
        }
        chattingId = MSG_CHATTING_ACCOUNT_NONE;
        chattingType = SessionTypeEnum.None;
        return new Result<>(CODE_OK, info);
    }

    @Override
    public synchronized void logout() {
        account = null;
        chattingId = MSG_CHATTING_ACCOUNT_NONE;
        chattingType = SessionTypeEnum.None;
    }

    // ---- MsgService ----

    public synchronized IMMessage newMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new Message(UUID.randomUUID().toString(), sessionId, sessionType, account, text, null, null,
                System.currentTimeMillis());
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        synchronized (this) {
            // The resend flag is ignored here, and a message whose sender is not the logged-in
            // account fails with 403.
            if (account == null || !account.equals(message.getFromAccount())) {
                return new Result<>(CODE_NOT_LOGGED_IN, null);
            }
        }
        return new Result<>(post((Message) message), null);
    }

    /** Stores the message for the sender and each receiver, then tells the logged-in account's observers. */
    private int post(Message message) {
        List<RecentContact> changed = new ArrayList<>();
        List<IMMessage> received = new ArrayList<>();
        boolean viewing = false;
        synchronized (this) {
            Set<String> owners = new LinkedHashSet<>();
            owners.add(message.from);
            if (message.sessionType == SessionTypeEnum.Team) {
                TeamEntry team = teams.get(message.sessionId);
                if (team == null) {
                    return CODE_NOT_FOUND;
                }
                owners.addAll(team.members);
            } else {
                owners.add(message.sessionId);
            }
            for (String owner : owners) {
                boolean outgoing = owner.equals(message.from);
                String contactId = (message.sessionType == SessionTypeEnum.Team || outgoing)
                        ? message.sessionId : message.from;
                Message copy = message.copyFor(contactId);
                Session session = session(owner, contactId, message.sessionType);
                session.messages.add(copy);
                session.last = copy;
                boolean current = owner.equals(account);
                boolean open = current && contactId.equals(chattingId) && message.sessionType == chattingType;
                if (!outgoing && !open) {
                    session.unread++;
                }
                if (current) {
                    changed.add(session.snapshot());
                    if (!outgoing) {
                        received.add(copy);
                        viewing = open;
                    }
                }
            }
        }
        fire(recentContactObservers, changed);
        fire(receiveMessageObservers, received);
        if (!received.isEmpty() && !viewing) {
            NIMClient.notifyIncoming(received.get(0));
        }
        return CODE_OK;
    }

    @Override
    public void setChattingAccount(String chatting, SessionTypeEnum sessionType) {
        List<RecentContact> changed = new ArrayList<>();
        synchronized (this) {
            chattingId = chatting;
            chattingType = sessionType;
            Session session = account == null ? null : sessionsOf(account).get(key(chatting, sessionType));
            if (session != null && session.unread > 0) {
                session.unread = 0;
                changed.add(session.snapshot());
            }
        }
        fire(recentContactObservers, changed);
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        if (account != null) {
            for (Session session : sessionsOf(account).values()) {
                total += session.unread;
            }
        }
        return total;
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        if (account == null) {
            return new Result<>(CODE_NOT_LOGGED_IN, null);
        }
        List<RecentContact> list = new ArrayList<>();
        for (Session session : sessionsOf(account).values()) {
            if (session.last != null) {
                list.add(session.snapshot());
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return new Result<>(CODE_OK, list);
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        if (account != null) {
            for (Session session : sessionsOf(account).values()) {
                for (Message message : session.messages) {
                    if (uuids.contains(message.uuid)) {
                        list.add(message);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public synchronized List<IMMessage> queryMessageListBlock(String sessionId, SessionTypeEnum sessionType,
                                                              IMMessage anchor, int limit) {
        Session session = account == null ? null : sessionsOf(account).get(key(sessionId, sessionType));
        if (session == null) {
            return new ArrayList<>();
        }
        int end = session.messages.size();
        if (anchor != null) {
            end = session.indexOf(anchor.getUuid());
            if (end < 0) {
                return new ArrayList<>();
            }
        }
        return new ArrayList<IMMessage>(session.messages.subList(Math.max(0, end - limit), end));
    }

    @Override
    public synchronized void deleteChattingHistory(IMMessage message) {
        Session session = account == null ? null
                : sessionsOf(account).get(key(message.getSessionId(), message.getSessionType()));
        if (session != null) {
            int index = session.indexOf(message.getUuid());
            if (index >= 0) {
                session.messages.remove(index);
            }
        }
    }

    @Override
    public synchronized void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    // ---- MsgServiceObserve, SystemMessageObserver ----

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentContactObservers, observer, register);
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveMessageObservers, observer, register);
    }

    @Override
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        observe(systemMessageObservers, observer, register);
        List<SystemMessage> pending = null;
        synchronized (this) {
            if (register && account != null) {
                pending = pendingSystemMessages.remove(account);
            }
        }
        if (pending != null) {
            for (SystemMessage message : pending) {
                fire(systemMessageObservers, message);
            }
        }
    }

    // ---- FriendService ----

    @Override
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        String me;
        synchronized (this) {
            me = account;
            if (me == null) {
                return new Result<>(CODE_NOT_LOGGED_IN, null);
            }
            if (!users.containsKey(data.getAccount())) {
                return new Result<>(CODE_NOT_FOUND, null);
            }
            if (friendsOf(me).containsKey(data.getAccount())) {
                return new Result<>(CODE_OK, null);
            }
            requests.add(me + ">" + data.getAccount());
        }
        sendSystemMessage(data.getAccount(), new SystemNotice(me, data.getMessage(),
                new AddFriendNotify(me, AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST)));
        return new Result<>(CODE_OK, null);
    }

    @Override
    public InvocationFuture<Void> ackAddFriendRequest(String other, boolean agree) {
        String me;
        synchronized (this) {
            me = account;
            if (me == null) {
                return new Result<>(CODE_NOT_LOGGED_IN, null);
            }
            if (!requests.remove(other + ">" + me)) {
                return new Result<>(CODE_NOT_FOUND, null);
            }
            if (agree) {
                requests.remove(me + ">" + other);
                friendsOf(me).put(other, new FriendEntry());
                friendsOf(other).put(me, new FriendEntry());
            }
        }
        sendSystemMessage(other, new SystemNotice(me, null, new AddFriendNotify(me,
                agree ? AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND : AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND)));
        return new Result<>(CODE_OK, null);
    }

    @Override
    public synchronized InvocationFuture<Void> deleteFriend(String other) {
        if (account == null) {
            return new Result<>(CODE_NOT_LOGGED_IN, null);
        }
        friendsOf(account).remove(other);
        friendsOf(other).remove(account);
        return new Result<>(CODE_OK, null);
    }

    @Override
    public synchronized List<String> getFriendAccounts() {
        return account == null ? new ArrayList<String>() : new ArrayList<>(friendsOf(account).keySet());
    }

    @Override
    public synchronized Friend getFriendByAccount(String other) {
        return account == null ? null : friendsOf(account).get(other);
    }

    @Override
    public synchronized boolean isMyFriend(String other) {
        return getFriendByAccount(other) != null;
    }

    /** This IM has no per-friend mute setting, so every session notifies. */
    @Override
    public boolean isNeedMessageNotify(String other) {
        return true;
    }

    @Override
    public synchronized InvocationFuture<Void> updateFriendFields(String other, Map<FriendFieldEnum, Object> fields) {
        if (account == null) {
            return new Result<>(CODE_NOT_LOGGED_IN, null);
        }
        FriendEntry friend = friendsOf(account).get(other);
        if (friend == null) {
            return new Result<>(CODE_NOT_FOUND, null);
        }
        if (fields.containsKey(FriendFieldEnum.ALIAS)) {
            Object alias = fields.get(FriendFieldEnum.ALIAS);
            friend.alias = alias == null ? null : alias.toString();
        }
        return new Result<>(CODE_OK, null);
    }

    private void sendSystemMessage(String to, SystemMessage message) {
        synchronized (this) {
            if (!to.equals(account) || systemMessageObservers.isEmpty()) {
                List<SystemMessage> pending = pendingSystemMessages.get(to);
                if (pending == null) {
                    pending = new ArrayList<>();
                    pendingSystemMessages.put(to, pending);
                }
                pending.add(message);
                return;
            }
        }
        fire(systemMessageObservers, message);
    }

    // ---- TeamService ----

    @Override
    public InvocationFuture<Team> createTeam(String name, TeamTypeEnum type, List<String> members) {
        TeamEntry team;
        synchronized (this) {
            if (account == null) {
                return new Result<>(CODE_NOT_LOGGED_IN, null);
            }
            // Team ids come from a counter in this object rather than from a server: the first
            // team after init is 10001, the next 10002.
            teamCount++;
            team = new TeamEntry(String.valueOf(10000 + teamCount), name, type);
            team.members.add(account);
            team.members.addAll(members);
            teams.put(team.id, team);
        }
        fire(teamObservers, Collections.<Team>singletonList(team));
        return new Result<Team>(CODE_OK, team);
    }

    @Override
    public synchronized Team queryTeamBlock(String teamId) {
        return teams.get(teamId);
    }

    @Override
    public synchronized List<Team> queryTeamListBlock() {
        List<Team> list = new ArrayList<>();
        for (TeamEntry team : teams.values()) {
            if (team.members.contains(account)) {
                list.add(team);
            }
        }
        return list;
    }

    @Override
    public synchronized int queryTeamCountByTypeBlock(TeamTypeEnum type) {
        int count = 0;
        for (Team team : queryTeamListBlock()) {
            if (team.getType() == type) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        observe(teamObservers, observer, register);
    }

    // ---- UserService ----

    @Override
    public synchronized InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        if (account == null) {
            return new Result<>(CODE_NOT_LOGGED_IN, null);
        }
        List<NimUserInfo> list = new ArrayList<>();
        for (String one : accounts) {
            User user = users.get(one);
            if (user != null) {
                list.add(user);
            }
        }
        return new Result<>(CODE_OK, list);
    }

    @Override
    public synchronized NimUserInfo getUserInfo(String other) {
        return users.get(other);
    }

    // ---- helpers ----

    /** Made on first use, so that the cloud side (registerUser) also works in a process without a main looper. */
    private Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static String key(String contactId, SessionTypeEnum type) {
        return type + "/" + contactId;
    }

    private Map<String, Session> sessionsOf(String owner) {
        Map<String, Session> map = sessions.get(owner);
        if (map == null) {
            map = new HashMap<>();
            sessions.put(owner, map);
        }
        return map;
    }

    private Session session(String owner, String contactId, SessionTypeEnum type) {
        Map<String, Session> map = sessionsOf(owner);
        Session session = map.get(key(contactId, type));
        if (session == null) {
            session = new Session(contactId, type);
            map.put(key(contactId, type), session);
        }
        return session;
    }

    private Map<String, FriendEntry> friendsOf(String owner) {
        Map<String, FriendEntry> map = friends.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            friends.put(owner, map);
        }
        return map;
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** Calls the observers on the main thread; an observer removed before then is not called. */
    private <T> void fire(final List<Observer<T>> observers, final T event) {
        if (event instanceof List && ((List<?>) event).isEmpty()) {
            return;
        }
        for (final Observer<T> observer : observers) {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (observers.contains(observer)) {
                        observer.onEvent(event instanceof List ? (T) new ArrayList<>((List<?>) event) : event);
                    }
                }
            });
        }
    }

    /**
     * The code and value are fixed when the call returns, and the callback is always posted to the
     * main looper, even when it is set long afterwards. It offers no abort, which the SDK's
     * AbortableFuture has.
     */
    private final class Result<T> implements AbortableFuture<T> {
        private final int code;
        private final T value;

        Result(int code, T value) {
            this.code = code;
            this.value = value;
        }

        @Override
        public void setCallback(final RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (code == CODE_OK) {
                        callback.onSuccess(value);
                    } else {
                        callback.onFailed(code);
                    }
                }
            });
        }
    }

    private static final class Message implements IMMessage {
        private static final long serialVersionUID = 1L;
        final String uuid;
        final String sessionId;
        final SessionTypeEnum sessionType;
        final String from;
        final String content;
        final MsgAttachment attachment;
        final HashMap<String, Object> remoteExtension;
        final long time;

        Message(String uuid, String sessionId, SessionTypeEnum sessionType, String from, String content,
                MsgAttachment attachment, Map<String, Object> remoteExtension, long time) {
            this.uuid = uuid;
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.from = from;
            this.content = content;
            this.attachment = attachment;
            this.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
            this.time = time;
        }

        Message copyFor(String contactId) {
            return new Message(uuid, contactId, sessionType, from, content, attachment, remoteExtension, time);
        }

        @Override public String getUuid() { return uuid; }
        @Override public String getSessionId() { return sessionId; }
        @Override public SessionTypeEnum getSessionType() { return sessionType; }
        @Override public String getFromAccount() { return from; }
        @Override public String getContent() { return content; }
        @Override public MsgAttachment getAttachment() { return attachment; }
        @Override public Map<String, Object> getRemoteExtension() { return remoteExtension; }
        @Override public long getTime() { return time; }
    }

    private static final class Session {
        final String contactId;
        final SessionTypeEnum type;
        final List<Message> messages = new ArrayList<>();
        Message last;
        int unread;

        Session(String contactId, SessionTypeEnum type) {
            this.contactId = contactId;
            this.type = type;
        }

        int indexOf(String uuid) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).uuid.equals(uuid)) {
                    return i;
                }
            }
            return -1;
        }

        RecentContact snapshot() {
            return new Recent(contactId, type, last, unread);
        }
    }

    /** A session as it was when asked for; later changes come as new ones through the observers. */
    private static final class Recent implements RecentContact {
        final String contactId;
        final SessionTypeEnum type;
        final Message last;
        final int unread;

        Recent(String contactId, SessionTypeEnum type, Message last, int unread) {
            this.contactId = contactId;
            this.type = type;
            this.last = last;
            this.unread = unread;
        }

        @Override public String getContactId() { return contactId; }
        @Override public SessionTypeEnum getSessionType() { return type; }
        @Override public String getFromAccount() { return last == null ? null : last.from; }
        @Override public String getRecentMessageId() { return last == null ? null : last.uuid; }
        @Override public int getUnreadCount() { return unread; }
        @Override public String getContent() { return last == null ? null : last.content; }
        @Override public MsgAttachment getAttachment() { return last == null ? null : last.attachment; }
        @Override public long getTime() { return last == null ? 0 : last.time; }
    }

    private static final class User implements NimUserInfo {
        final String account;
        final String name;
        final String avatar;
        final String mobile;

        User(String account, String name, String avatar, String mobile) {
            this.account = account;
            this.name = name;
            this.avatar = avatar;
            this.mobile = mobile;
        }

        @Override public String getAccount() { return account; }
        @Override public String getName() { return name; }
        @Override public String getAvatar() { return avatar; }
        @Override public String getMobile() { return mobile; }
    }

    private static final class FriendEntry implements Friend {
        String alias;

        @Override public String getAlias() { return alias; }
    }

    private static final class TeamEntry implements Team {
        final String id;
        final String name;
        final TeamTypeEnum type;
        final Set<String> members = new LinkedHashSet<>();

        TeamEntry(String id, String name, TeamTypeEnum type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }

        @Override public String getId() { return id; }
        @Override public String getName() { return name; }
        @Override public TeamTypeEnum getType() { return type; }
    }

    private static final class SystemNotice implements SystemMessage {
        final String from;
        final String content;
        final AddFriendNotify notify;

        SystemNotice(String from, String content, AddFriendNotify notify) {
            this.from = from;
            this.content = content;
            this.notify = notify;
        }

        @Override public SystemMessageType getType() { return SystemMessageType.AddFriend; }
        @Override public String getFromAccount() { return from; }
        @Override public String getContent() { return content; }
        @Override public Object getAttachObject() { return notify; }
    }
}
