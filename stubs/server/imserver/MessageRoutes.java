// Part of the IM server stand-in (see ImServer): messages of one-to-one chats (the file helper is the chat with
// oneself), groups and their conversations. A message keeps fp, sender, chat, time, type, content and status;
// history pages by time and reads the chat (see read), withdraw keeps the message with msgStatus 1 (its changedTime
// brings it to the next poll), delete hides it for the caller only.
package imserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class MessageRoutes {
    static final long RECALL_MS = 2 * 60 * 1000;
    static final int PAGE = 20;

    private MessageRoutes() {
    }

    static void register(ImServer s) {
        s.route("/msg/send", c -> {
            String fp = c.need("fp");
            JsonObject m = add(s, c.user, c.need("chatId"), c.num("messageType", 0), c.need("content"), c.body);
            m.addProperty("fp", fp);
            m.addProperty("quoteID", c.str("quoteID"));
            ChatExtrasRoutes.friendTip(s, c.user, m.get("chatId").getAsString());
            return m;
        });
        // older: the newest page before "time" (0: the newest page); else everything sent or changed from "time" on.
        s.route("/msg/history", c -> {
            long time = Long.parseLong(c.str("time") == null ? "0" : c.str("time"));
            boolean older = Boolean.parseBoolean(c.str("older"));
            List<JsonObject> all = messagesOf(s, c.need("chatId"), c.user);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : all) {
                long t = m.get("localSendTime").getAsLong();
                long changed = m.has("changedTime") ? m.get("changedTime").getAsLong() : t;
                if (older ? time == 0 || t < time : changed >= time) {
                    out.add(m);
                }
            }
            read(s, c.str("chatId"), c.user, all);
            return older ? out.subList(Math.max(0, out.size() - PAGE), out.size()) : out;
        });
        s.route("/msg/withdraw", c -> {
            JsonObject m = message(s, c);
            JsonObject group = s.find("groups", "chatId", m.get("chatId").getAsString());
            int role = group == null ? 0 : GroupRoutes.role(s, group, c.user);
            int senderRole = m.get("groupMemberRole").getAsInt();
            boolean own = m.get("fromRealUid").getAsString().equals(c.user);
            boolean inTime = System.currentTimeMillis() - m.get("localSendTime").getAsLong() <= RECALL_MS;
            if (!(own && inTime || role == GroupRoutes.OWNER || role == GroupRoutes.ADMIN && senderRole == 0)) {
                throw new ImServer.ApiError(ImServer.NO_PERMISSION, "This message can no longer be withdrawn");
            }
            m.addProperty("msgStatus", 1);
            m.addProperty("changedTime", Math.max(System.currentTimeMillis(), lastTime(s)));
            return null;
        });
        s.route("/msg/delete", c -> {
            for (JsonElement fp : c.body.getAsJsonArray("fps")) {
                JsonObject m = s.need("messages", "fp", fp.getAsString());
                m.getAsJsonArray("deletedFor").add(c.user);
            }
            return null;
        });
    }

    /**
     * Fetching a chat's history reads it: the user's read time (the conversation list's unread count) is kept, and
     * in a group each of the others' messages counts its readers.
     */
    private static void read(ImServer s, String chatId, String uid, List<JsonObject> messages) {
        GroupSettingRoutes.settings(s, uid, chatId).addProperty("readTime", System.currentTimeMillis());
        if (s.find("groups", "chatId", chatId) == null) {
            return;
        }
        for (JsonObject m : messages) {
            JsonArray readBy = m.has("readBy") ? m.getAsJsonArray("readBy") : new JsonArray();
            if (!m.get("fromRealUid").getAsString().equals(uid) && !readBy.contains(new JsonPrimitive(uid))) {
                readBy.add(uid);
            }
            m.add("readBy", readBy);
            m.addProperty("sendReadCount", readBy.size());
        }
    }

    private static JsonObject message(ImServer s, ImServer.Call c) {
        JsonObject m = s.need("messages", "fp", c.need("fp"));
        if (messagesOf(s, m.get("chatId").getAsString(), c.user).contains(m) || m.get("fromRealUid").getAsString().equals(c.user)) {
            return m;
        }
        throw new ImServer.ApiError(ImServer.NOT_FOUND, "No such messages: " + c.str("fp"));
    }

    /**
     * A new message of user in chatId, as every route stores one (sent, forwarded, a card, a system message): kept
     * and returned for the caller's own fields; it keeps the file fields that files has (null: none).
     */
    static JsonObject add(ImServer s, String user, String chatId, int type, String content, JsonObject files) {
        JsonObject group = s.find("groups", "chatId", chatId);
        JsonObject m = new JsonObject();
        m.addProperty("fp", UUID.randomUUID().toString());
        m.addProperty("sMsgId", "s" + System.nanoTime());
        m.addProperty("chatId", chatId);
        m.addProperty("fromRealUid", user);
        m.addProperty("fromNickName", nickname(s, user));
        m.addProperty("groupMemberRole", group == null ? 0 : GroupRoutes.role(s, group, user));
        m.addProperty("messageType", type);
        m.addProperty("content", content);
        m.addProperty("localSendTime", Math.max(System.currentTimeMillis(), lastTime(s) + 1));
        m.addProperty("sendStatus", 4);
        m.addProperty("msgStatus", 0);
        if (group != null) {
            m.addProperty("sendTotalCount", group.getAsJsonArray("members").size() - 1);
            m.addProperty("sendReadCount", 0);
        }
        m.add("deletedFor", new JsonArray());
        for (String field : MediaRoutes.FILE_FIELDS) {
            if (files != null && files.has(field)) {
                m.add(field, files.get(field));
            }
        }
        s.list("messages").add(m);
        return m;
    }

    static String nickname(ImServer s, String uid) {
        return s.need("users", "userUid", uid).get("nickname").getAsString();
    }

    static long lastTime(ImServer s) {
        long last = 0;
        for (JsonElement e : s.list("messages")) {
            last = Math.max(last, e.getAsJsonObject().get("localSendTime").getAsLong());
        }
        return last;
    }

    /** The chat's messages the user sees, oldest first: a group's, or those between the user and chatId. */
    static List<JsonObject> messagesOf(ImServer s, String chatId, String uid) {
        JsonObject group = s.find("groups", "chatId", chatId);
        if (group != null) {
            GroupRoutes.member(s, group, uid);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            String to = m.get("chatId").getAsString();
            String from = m.get("fromRealUid").getAsString();
            boolean mine = group != null ? to.equals(chatId) : from.equals(uid) && to.equals(chatId) || from.equals(chatId) && to.equals(uid);
            if (mine && !m.getAsJsonArray("deletedFor").contains(new JsonPrimitive(uid))) {
                out.add(m);
            }
        }
        out.sort((a, b) -> Long.compare(a.get("localSendTime").getAsLong(), b.get("localSendTime").getAsLong()));
        return out;
    }
}
