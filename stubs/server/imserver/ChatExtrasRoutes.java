// Part of the IM server stand-in (see ImServer): a chat's links (its link bar; owners and admins change them in a
// group), who is online (a user whose client called in the last ONLINE_MS), dissolving a group, and the group system messages (type 100)
// the chat reads when a group changes (displayType, extra: 210 renamed, the name; 204 member removed, their name;
// 2032 member left; 205 dissolved; 207/2071 members muted/unmuted, their names; 208 notice published, its id);
// and the tip after writing to a non-friend (301).
package imserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ChatExtrasRoutes {
    static final long ONLINE_MS = 30_000;
    static final int SYSTEM = 100;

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
        JsonObject m = MessageRoutes.add(s, chatId, uid, SYSTEM, "You are not friends yet: tap to send a friend request", null);
        m.addProperty("displayType", 301);
        m.getAsJsonArray("deletedFor").add(chatId);
    }

    /** Adds (and returns) a group system message from uid (displayType says what changed, extra the new value). */
    static JsonObject system(ImServer s, JsonObject group, String uid, int displayType, String extra) {
        JsonObject content = new JsonObject();
        content.addProperty("needDisplay", true);
        content.addProperty("extra", extra);
        JsonObject m = MessageRoutes.add(s, uid, group.get("chatId").getAsString(), SYSTEM, extra, null);
        m.addProperty("displayType", displayType);
        m.add("systemMsgContent", content);
        m.addProperty("noticeID", displayType == 208 ? extra : null);
        return m;
    }
}
