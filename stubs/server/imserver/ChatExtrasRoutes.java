// Part of the IM server stand-in (see ImServer): a chat's links (its link bar; owners and admins change them in a
// group), who is online (a user whose client called in the last ONLINE_MS), removing a member and dissolving a group, and the group
// system messages the chat reads when a group changes (displayType 210 renamed, 204 member removed, 2032 member
// left, 205 dissolved, 207 mute changed, 208 notice published); and the tip after writing to a non-friend (301).
package imserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ChatExtrasRoutes {
    static final long ONLINE_MS = 30_000;

    private ChatExtrasRoutes() {
    }

    /** The call's chatId; in a group only its owner and admins may change the links. */
    private static String managedChat(ImServer s, ImServer.Call c) {
        if (s.find("groups", "chatId", c.need("chatId")) != null) {
            GroupRoutes.managedGroup(s, c);
        }
        return c.need("chatId");
    }

    static void register(ImServer s) {
        s.route("/chat/link/list", c -> {
            String chatId = c.need("chatId");
            MessageRoutes.messagesOf(s, chatId, c.user);
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : s.list("chatLinks")) {
                if (e.getAsJsonObject().get("chatId").getAsString().equals(chatId)) {
                    out.add(e.getAsJsonObject());
                }
            }
            return out;
        });
        s.route("/chat/link/add", c -> {
            JsonObject link = new JsonObject();
            link.addProperty("id", "l" + System.nanoTime());
            link.addProperty("chatId", managedChat(s, c));
            link.addProperty("tagName", c.need("tagName"));
            link.addProperty("tagIcon", "");
            link.addProperty("url", c.need("url"));
            s.list("chatLinks").add(link);
            return null;
        });
        // id: with tagName and url the link takes them, without them it is deleted.
        s.route("/chat/link/edit", c -> {
            managedChat(s, c);
            JsonObject link = s.need("chatLinks", "id", c.need("id"));
            if (c.str("tagName") == null) {
                s.list("chatLinks").remove(link);
            } else {
                link.addProperty("tagName", c.need("tagName"));
                link.addProperty("url", c.need("url"));
            }
            return null;
        });
        s.route("/user/online", c -> {
            JsonObject user = s.need("users", "userUid", c.need("userUid"));
            return user.has("lastSeen") && System.currentTimeMillis() - user.get("lastSeen").getAsLong() < ONLINE_MS;
        });
        s.route("/group/member/remove", c -> {
            JsonObject group = GroupRoutes.managedGroup(s, c);
            JsonObject member = GroupRoutes.member(s, group, c.need("userUid"));
            if (member.get("role").getAsInt() >= GroupRoutes.role(s, group, c.user)) {
                throw new ImServer.ApiError(ImServer.NO_PERMISSION, "You may not remove this member");
            }
            group.getAsJsonArray("members").remove(member);
            system(s, group, c.user, 204, member.get("userUid").getAsString());
            return null;
        });
        s.route("/group/dissolve", c -> {
            JsonObject group = GroupRoutes.group(s, c);
            if (GroupRoutes.role(s, group, c.user) != GroupRoutes.OWNER) {
                throw new ImServer.ApiError(ImServer.NO_PERMISSION, "Only the group owner may dissolve the group");
            }
            group.addProperty("dissolved", true);
            system(s, group, c.user, 205, "");
            return null;
        });
    }

    /** After uid writes to a user who is not a friend: a tip (displayType 301) only uid sees, to send a friend request. */
    static void friendTip(ImServer s, String uid, String chatId) {
        if (s.find("groups", "chatId", chatId) != null || uid.equals(chatId) || ContactRoutes.friend(s, uid, chatId) != null) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("fp", "tip" + System.nanoTime());
        m.addProperty("chatId", uid);
        m.addProperty("fromRealUid", chatId);
        m.addProperty("fromNickName", s.need("users", "userUid", chatId).get("nickname").getAsString());
        m.addProperty("messageType", 10);
        m.addProperty("displayType", 301);
        m.addProperty("content", "You are not friends yet: tap to send a friend request");
        m.addProperty("localSendTime", Math.max(System.currentTimeMillis(), MessageRoutes.lastTime(s) + 1));
        m.addProperty("sendStatus", 4);
        m.addProperty("msgStatus", 0);
        JsonArray hidden = new JsonArray();
        hidden.add(chatId);
        m.add("deletedFor", hidden);
        s.list("messages").add(m);
    }

    /** Adds (and returns) a group system message from uid (displayType says what changed, extra the new value). */
    static JsonObject system(ImServer s, JsonObject group, String uid, int displayType, String extra) {
        JsonObject content = new JsonObject();
        content.addProperty("needDisplay", true);
        content.addProperty("extra", extra);
        JsonObject m = new JsonObject();
        m.addProperty("fp", "sys" + System.nanoTime());
        m.addProperty("sMsgId", "s" + System.nanoTime());
        m.addProperty("chatId", group.get("chatId").getAsString());
        m.addProperty("fromRealUid", uid);
        m.addProperty("fromNickName", s.need("users", "userUid", uid).get("nickname").getAsString());
        m.addProperty("messageType", 10);
        m.addProperty("displayType", displayType);
        m.addProperty("content", displayType + ":" + extra);
        m.add("systemMsgContent", content);
        m.addProperty("noticeID", displayType == 208 ? extra : null);
        m.addProperty("localSendTime", Math.max(System.currentTimeMillis(), MessageRoutes.lastTime(s) + 1));
        m.addProperty("sendStatus", 4);
        m.addProperty("msgStatus", 0);
        m.add("deletedFor", new JsonArray());
        s.list("messages").add(m);
        return m;
    }
}
