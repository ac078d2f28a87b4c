// Part of the IM server stand-in (see ImServer): each user's conversation list, computed from the messages: one
// per one-to-one, group or file-helper chat the user has messages in, with its last message, time, unread count
// (messages from others after the user last fetched the chat's history) and the user's pin time and mute, all kept
// in the user's chat settings (GroupSettingRoutes); pinned first.
package imserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ConversationRoutes {
    private ConversationRoutes() {
    }

    static void register(ImServer s) {
        s.route("/conversation/list", c -> {
            Set<String> chats = new LinkedHashSet<>();
            for (JsonElement e : s.list("messages")) {
                String to = e.getAsJsonObject().get("chatId").getAsString();
                String from = e.getAsJsonObject().get("fromRealUid").getAsString();
                chats.add(from.equals(c.user) || s.find("groups", "chatId", to) != null ? to : to.equals(c.user) ? from : "");
            }
            chats.remove("");
            List<JsonObject> out = new ArrayList<>();
            for (String chat : chats) {
                List<JsonObject> messages;
                try {
                    messages = MessageRoutes.messagesOf(s, chat, c.user);
                } catch (ImServer.ApiError notMember) {
                    continue;
                }
                if (!messages.isEmpty()) {
                    out.add(conversation(s, c.user, chat, messages));
                }
            }
            out.sort(Comparator.comparingLong((JsonObject o) -> -o.get("pinnedTime").getAsLong())
                    .thenComparingLong(o -> -o.get("dialogTime").getAsLong()));
            return out;
        });
    }

    private static JsonObject conversation(ImServer s, String uid, String chat, List<JsonObject> messages) {
        JsonObject group = s.find("groups", "chatId", chat);
        JsonObject setting = GroupSettingRoutes.settings(s, uid, chat);
        long readTime = setting.has("readTime") ? setting.get("readTime").getAsLong() : 0;
        JsonObject last = messages.get(messages.size() - 1);
        int unread = 0;
        for (JsonObject m : messages) {
            boolean fromOther = !m.get("fromRealUid").getAsString().equals(uid);
            unread += fromOther && m.get("localSendTime").getAsLong() > readTime ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("myId", uid);
        o.addProperty("peerUid", chat);
        o.addProperty("dialogType", group == null ? 0 : 1);
        o.addProperty("dialogTime", last.get("localSendTime").getAsLong());
        o.addProperty("unReadCount", unread);
        o.addProperty("pinnedTime", setting.has("pinnedTime") ? setting.get("pinnedTime").getAsLong() : 0);
        o.addProperty("dnd", setting.has("dnd") && setting.get("dnd").getAsInt() == 1);
        o.addProperty("userName", group != null ? group.get("name").getAsString()
                : chat.equals(uid) ? "File helper" : s.need("users", "userUid", chat).get("nickname").getAsString());
        o.addProperty("avatar", (group != null ? group : s.need("users", "userUid", chat)).get("avatar").getAsString());
        o.addProperty("lastMsgId", last.get("fp").getAsString());
        o.addProperty("lastMessage", last.get("content").getAsString());
        return o;
    }
}
