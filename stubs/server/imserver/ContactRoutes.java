// Part of the IM server stand-in (see ImServer): each user's friends (with remark, subset, pin and mute),
// subsets and groups, as the app's contact cache loads them.
package imserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ContactRoutes {
    private ContactRoutes() {
    }

    static void register(ImServer s) {
        s.route("/contact/list", c -> {
            JsonObject out = new JsonObject();
            JsonArray friends = new JsonArray();
            JsonArray subsets = new JsonArray();
            JsonArray groups = new JsonArray();
            for (JsonElement e : s.list("friends")) {
                if (e.getAsJsonObject().get("ownerUid").getAsString().equals(c.user)) {
                    friends.add(contact(s, e.getAsJsonObject()));
                }
            }
            for (JsonElement e : s.list("subsets")) {
                if (e.getAsJsonObject().get("ownerUid").getAsString().equals(c.user)) {
                    subsets.add(e);
                }
            }
            for (JsonElement e : s.list("groups")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject member = GroupRoutes.findMember(g, c.user);
                if (member != null) {
                    JsonObject row = new JsonObject();
                    row.add("userGroupRole", member.get("role"));
                    row.addProperty("peerUid", g.get("chatId").getAsString());
                    row.addProperty("groupName", g.get("name").getAsString());
                    row.addProperty("avatar", g.get("avatar").getAsString());
                    groups.add(row);
                }
            }
            out.add("friends", friends);
            out.add("subsets", subsets);
            out.add("groups", groups);
            return out;
        });
        // A friend's detail; another user's profile (the file helper: one's own) alone when not a friend, with the
        // caller's pin and mute kept for that chat in chatSettings (GroupSettingRoutes.setting).
        s.route("/contact/detail", c -> {
            String uid = c.need("friendUserUid");
            JsonObject friend = friend(s, c.user, uid);
            if (friend != null) {
                return contact(s, friend);
            }
            JsonObject out = contact(s, profileOnly(uid));
            JsonObject mine = GroupSettingRoutes.settings(s, c.user, uid);
            out.addProperty("msgTop", mine.get("msgTop").getAsBoolean() ? 1 : 0);
            out.addProperty("msgNoPromt", mine.get("msgNoPromt").getAsBoolean() ? 1 : 0);
            return out;
        });
    }

    /** The owner's friend relation with uid, or null. */
    static JsonObject friend(ImServer s, String owner, String uid) {
        for (JsonElement e : s.list("friends")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("ownerUid").getAsString().equals(owner) && f.get("friendUserUID").getAsString().equals(uid)) {
                return f;
            }
        }
        return null;
    }

    private static JsonObject profileOnly(String uid) {
        JsonObject f = new JsonObject();
        f.addProperty("friendUserUID", uid);
        return f;
    }

    /** The relation merged with the friend's profile. */
    private static JsonObject contact(ImServer s, JsonObject relation) {
        JsonObject user = s.need("users", "userUid", relation.get("friendUserUID").getAsString());
        JsonObject out = relation.deepCopy();
        for (String key : user.keySet()) {
            if (!key.equals("userUid")) {
                out.add(key, user.get(key));
            }
        }
        return out;
    }
}
