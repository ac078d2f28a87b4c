// Part of the IM server stand-in (see ImServer): the forward pre-check,
// forwarding messages to several chats, and contact-card recommendations (message
// type 7, content {"userUid","nickname","avatar"}). A chat refuses what it would refuse from the caller:
// a group the caller is not in (41003), a group muted for ordinary members (41045), a user who is not a friend (41002).
package imserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ForwardRoutes {
    static final int CARD = 7;

    private ForwardRoutes() {
    }

    static void register(ImServer s) {
        // The targets that would refuse the messages, each with its reason; empty when all accept.
        s.route("/msg/precheck", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : c.body.getAsJsonArray("dialogs")) {
                JsonObject d = e.getAsJsonObject();
                try {
                    check(s, c.user, d.get("dialogId").getAsString(), d.get("dialogType").getAsInt() == 1);
                } catch (ImServer.ApiError refused) {
                    JsonObject reason = new JsonObject();
                    reason.addProperty("code", refused.code);
                    reason.addProperty("message", refused.getMessage());
                    reason.addProperty("codeMsg", refused.getMessage());
                    JsonObject row = new JsonObject();
                    row.add("dialogInfo", d);
                    row.add("exceptionInfo", reason);
                    out.add(row);
                }
            }
            return out;
        });
        // Every message (type, content and file fields) to every target, as new messages of the caller.
        s.route("/msg/forward", c -> {
            for (JsonElement t : c.body.getAsJsonArray("targets")) {
                String id = t.getAsJsonObject().get("id").getAsString();
                check(s, c.user, id, t.getAsJsonObject().get("isGroup").getAsBoolean());
                for (JsonElement e : c.body.getAsJsonArray("messages")) {
                    JsonObject m = e.getAsJsonObject();
                    MessageRoutes.add(s, c.user, id, m.get("messageType").getAsInt(), m.get("content").getAsString(), m);
                }
            }
            return null;
        });
        s.route("/msg/recommend", c -> {
            JsonObject user = s.need("users", "userUid", c.need("recommendId"));
            JsonObject card = new JsonObject();
            for (String key : new String[]{"userUid", "nickname", "avatar"}) {
                card.add(key, user.get(key));
            }
            for (JsonElement t : c.body.getAsJsonArray("targets")) {
                String id = t.getAsJsonObject().get("targetId").getAsString();
                check(s, c.user, id, t.getAsJsonObject().get("isGroup").getAsBoolean());
                MessageRoutes.add(s, c.user, id, CARD, card.toString(), null);
            }
            return null;
        });
    }

    /** Refuses when user may not send to the chat id. */
    static void check(ImServer s, String user, String id, boolean isGroup) {
        if (isGroup) {
            JsonObject group = s.find("groups", "chatId", id);
            if (group == null || GroupRoutes.findMember(group, user) == null) {
                throw new ImServer.ApiError(41003, "You are not in this group");
            }
            if (group.has("muteAll") && group.get("muteAll").getAsBoolean() && GroupRoutes.role(s, group, user) == 0) {
                throw new ImServer.ApiError(41045, "All members are muted");
            }
        } else if (!id.equals(user) && ContactRoutes.friend(s, user, id) == null) {
            throw new ImServer.ApiError(41002, "Not your friend");
        }
    }
}
