// Part of the IM server stand-in (see ImServer): groups, their members and roles (owner 2, admin 1, member 0).
package imserver;

import com.google.gson.JsonObject;

import java.util.List;

final class GroupRoutes {
    static final int OWNER = 2;
    static final int ADMIN = 1;

    private GroupRoutes() {
    }

    static void register(ImServer s) {
        s.route("/group/updateName", c -> {
            JsonObject group = managedGroup(s, c);
            group.addProperty("name", c.need("name"));
            ChatExtrasRoutes.system(s, group, c.user, 210, c.need("name"));
            return null;
        });
        s.route("/group/updateNickname", c -> {
            JsonObject member = member(s, group(s, c), c.user);
            member.addProperty("nickname", c.need("nickname"));
            return null;
        });
        s.route("/group/updateAvatar", c -> {
            managedGroup(s, c).addProperty("avatar", c.need("avatar"));
            return null;
        });
        s.route("/group/info", c -> {
            JsonObject group = group(s, c);
            JsonObject info = new JsonObject();
            info.addProperty("groupId", group.get("chatId").getAsString());
            info.addProperty("groupName", group.get("name").getAsString());
            info.addProperty("groupAvatar", group.get("avatar").getAsString());
            info.addProperty("userGroupRole", role(s, group, c.user));
            info.addProperty("groupStatus", group.has("dissolved") ? -2 : 0);
            List<JsonObject> notices = NoticeRoutes.notices(s, group);
            info.add("groupNotice", notices.isEmpty() ? null : NoticeRoutes.dto(s, notices.get(0), c.user));
            GroupSettingRoutes.addInfo(s, group, c.user, info);
            return info;
        });
    }

    static JsonObject group(ImServer s, ImServer.Call c) {
        return s.need("groups", "chatId", c.need("chatId"));
    }

    /** The caller's membership in the group, or a refusal when the caller is not in it. */
    static JsonObject member(ImServer s, JsonObject group, String uid) {
        JsonObject member = findMember(group, uid);
        if (member == null) {
            throw new ImServer.ApiError(ImServer.NO_PERMISSION, "You are not a member of this group");
        }
        return member;
    }

    /** The user's membership in the group, or null. */
    static JsonObject findMember(JsonObject group, String uid) {
        for (var e : group.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("userUid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static int role(ImServer s, JsonObject group, String uid) {
        return member(s, group, uid).get("role").getAsInt();
    }

    /** The group named by the call, when the caller is its owner or an admin. */
    static JsonObject managedGroup(ImServer s, ImServer.Call c) {
        JsonObject group = group(s, c);
        if (role(s, group, c.user) < ADMIN) {
            throw new ImServer.ApiError(ImServer.NO_PERMISSION, "Only the group owner or an admin may do this");
        }
        return group;
    }
}
