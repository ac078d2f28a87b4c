// Part of the IM server stand-in (see ImServer): what the screens opened from the chat settings ask for:
// searching a chat's messages, complaints, inviting and removing members (the member list itself is ChatRoutes'),
// handing a group over, and a new group made of picked friends.
package imserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class SettingsScreenRoutes {
    private SettingsScreenRoutes() {
    }

    static void register(ImServer s) {
        // The chat's messages the caller sees whose text holds keyword (any case), newest first; withdrawn ones left out.
        s.route("/msg/search", c -> {
            String keyword = c.need("keyword").toLowerCase();
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject m : MessageRoutes.messagesOf(s, c.need("chatId"), c.user)) {
                if (m.get("msgStatus").getAsInt() == 0 && m.get("content").getAsString().toLowerCase().contains(keyword)) {
                    hits.add(0, m);
                }
            }
            return hits;
        });
        // type "1" a group, "0" a user; an empty reason is refused.
        s.route("/complain", c -> {
            JsonObject complaint = new JsonObject();
            complaint.addProperty("userUid", c.user);
            complaint.addProperty("targetId", c.need("targetId"));
            complaint.addProperty("type", c.need("type"));
            complaint.addProperty("reason", c.need("reason"));
            s.list("complaints").add(complaint);
            return null;
        });
        // Any member may invite; in a group that needs verification a plain member's invitees wait for approval.
        s.route("/group/invite", c -> {
            JsonObject group = GroupRoutes.group(s, c);
            boolean verify = group.has("needVerify") && group.get("needVerify").getAsBoolean()
                    && GroupRoutes.role(s, group, c.user) < GroupRoutes.ADMIN;
            for (JsonElement uid : c.body.getAsJsonArray("uids")) {
                if (verify) {
                    JsonObject request = new JsonObject();
                    request.addProperty("chatId", group.get("chatId").getAsString());
                    request.add("userUid", uid);
                    request.addProperty("inviter", c.user);
                    s.list("joinRequests").add(request);
                } else if (GroupRoutes.findMember(group, uid.getAsString()) == null) {
                    join(s, group, uid.getAsString(), 0);
                }
            }
            return null;
        });
        // Owner and admins only, and only members of a lower role than the caller's; each removal is told in the chat.
        s.route("/group/remove", c -> {
            JsonObject group = GroupRoutes.managedGroup(s, c);
            int mine = GroupRoutes.role(s, group, c.user);
            for (JsonElement uid : c.body.getAsJsonArray("uids")) {
                JsonObject m = GroupRoutes.member(s, group, uid.getAsString());
                if (m.get("role").getAsInt() >= mine) {
                    throw new ImServer.ApiError(ImServer.NO_PERMISSION, "You may not remove this member");
                }
                group.getAsJsonArray("members").remove(m);
                ChatExtrasRoutes.system(s, group, c.user, 204, MessageRoutes.nickname(s, uid.getAsString()));
            }
            return null;
        });
        // The owner makes a member the owner and becomes a plain member.
        s.route("/group/transfer", c -> {
            JsonObject group = GroupRoutes.group(s, c);
            JsonObject me = GroupRoutes.member(s, group, c.user);
            if (me.get("role").getAsInt() != GroupRoutes.OWNER) {
                throw new ImServer.ApiError(ImServer.NO_PERMISSION, "Only the group owner may hand the group over");
            }
            GroupRoutes.member(s, group, c.need("userUid")).addProperty("role", GroupRoutes.OWNER);
            me.addProperty("role", 0);
            return null;
        });
        // A new group of the caller (owner) and the picked users, named after them; answers its id.
        s.route("/group/create", c -> {
            JsonObject group = new JsonObject();
            group.addProperty("chatId", "g" + System.nanoTime());
            group.addProperty("avatar", "");
            group.add("members", new JsonArray());
            join(s, group, c.user, GroupRoutes.OWNER);
            StringBuilder name = new StringBuilder(s.need("users", "userUid", c.user).get("nickname").getAsString());
            for (JsonElement uid : c.body.getAsJsonArray("uids")) {
                if (GroupRoutes.findMember(group, uid.getAsString()) == null) {
                    join(s, group, uid.getAsString(), 0);
                    name.append(", ").append(s.need("users", "userUid", uid.getAsString()).get("nickname").getAsString());
                }
            }
            group.addProperty("name", name.toString());
            s.list("groups").add(group);
            return group.get("chatId").getAsString();
        });
    }

    private static void join(ImServer s, JsonObject group, String uid, int role) {
        JsonObject m = new JsonObject();
        m.addProperty("userUid", uid);
        m.addProperty("role", role);
        m.add("nickname", s.need("users", "userUid", uid).get("nickname"));
        group.getAsJsonArray("members").add(m);
    }
}
