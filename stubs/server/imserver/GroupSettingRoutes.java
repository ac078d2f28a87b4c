// Part of the IM server stand-in (see ImServer): chat settings per user (pin, mute, clear history), quitting a
// group (the owner may not), its admins (only the owner sets them), its flags (set by the owner and admins),
// its robots, and the boot configuration.
package imserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class GroupSettingRoutes {
    static final String[] FLAGS = {"privateChat", "needVerify", "netCall", "messageInform", "showHistory", "showQrCode",
            "activeEnabled", "closeSearchUser"};

    private GroupSettingRoutes() {
    }

    static void register(ImServer s) {
        s.route("/boot/info", c -> {
            JsonObject boot = new JsonObject();
            boot.add("configInfo", s.db.get("bootConfig"));
            return boot;
        });
        s.route("/chat/top", c -> setting(s, c, "msgTop"));
        s.route("/chat/noPromt", c -> setting(s, c, "msgNoPromt"));
        s.route("/msg/clear", c -> {
            for (JsonObject m : MessageRoutes.messagesOf(s, c.need("chatId"), c.user)) {
                m.getAsJsonArray("deletedFor").add(c.user);
            }
            return null;
        });
        s.route("/group/quit", c -> {
            JsonObject group = GroupRoutes.group(s, c);
            JsonObject me = GroupRoutes.member(s, group, c.user);
            if (me.get("role").getAsInt() == GroupRoutes.OWNER) {
                throw new ImServer.ApiError(ImServer.NO_PERMISSION, "The group owner must hand the group over before leaving");
            }
            ChatExtrasRoutes.system(s, group, c.user, 2032, "");
            group.getAsJsonArray("members").remove(me);
            return null;
        });
        s.route("/group/admins", c -> {
            JsonObject group = GroupRoutes.group(s, c);
            GroupRoutes.member(s, group, c.user);
            List<JsonObject> admins = new ArrayList<>();
            for (JsonElement m : group.getAsJsonArray("members")) {
                if (m.getAsJsonObject().get("role").getAsInt() == GroupRoutes.ADMIN) {
                    admins.add(member(s, m.getAsJsonObject()));
                }
            }
            return admins;
        });
        s.route("/group/setAdmins", c -> {
            JsonObject group = GroupRoutes.group(s, c);
            if (GroupRoutes.role(s, group, c.user) != GroupRoutes.OWNER) {
                throw new ImServer.ApiError(ImServer.NO_PERMISSION, "Only the group owner may set admins");
            }
            boolean add = c.body.get("add").getAsBoolean();
            for (JsonElement uid : c.body.getAsJsonArray("uids")) {
                JsonObject m = GroupRoutes.member(s, group, uid.getAsString());
                if (m.get("role").getAsInt() != GroupRoutes.OWNER) {
                    m.addProperty("role", add ? GroupRoutes.ADMIN : 0);
                }
            }
            return null;
        });
        // msgNoPromt is the caller's own switch; the others are the group's.
        s.route("/group/flag", c -> {
            String name = c.need("name");
            if ("msgNoPromt".equals(name)) {
                return setting(s, c, name);
            }
            GroupRoutes.managedGroup(s, c).addProperty(name, c.body.get("value").getAsBoolean());
            return null;
        });
        s.route("/group/robot/count", c -> String.valueOf(robots(s, c).size()));
        s.route("/group/robot/list", c -> robots(s, c));
    }

    /** What /group/info adds: members, the caller's nickname and switches, the group's flags. */
    static void addInfo(ImServer s, JsonObject group, String uid, JsonObject info) {
        JsonArray members = new JsonArray();
        for (JsonElement m : group.getAsJsonArray("members")) {
            members.add(member(s, m.getAsJsonObject()));
        }
        info.addProperty("memberCount", members.size());
        info.add("groupMemberList", members);
        info.add("nicknameInGroup", GroupRoutes.member(s, group, uid).get("nickname"));
        JsonObject mine = settings(s, uid, group.get("chatId").getAsString());
        info.add("msgTop", mine.get("msgTop"));
        info.add("msgNoPromt", mine.get("msgNoPromt"));
        for (String flag : FLAGS) {
            info.add(flag, group.get(flag));
        }
    }

    /** A member as the app reads it: id, avatar, the name shown (group nickname, else nickname) and role. */
    static JsonObject member(ImServer s, JsonObject m) {
        JsonObject user = s.need("users", "userUid", m.get("userUid").getAsString());
        JsonObject out = new JsonObject();
        out.add("userUid", m.get("userUid"));
        out.add("userAvatar", user.get("avatar"));
        out.add("realShowName", m.has("nickname") ? m.get("nickname") : user.get("nickname"));
        out.add("role", m.get("role"));
        return out;
    }

    /** The user's own switches for one chat (made on first use). */
    static JsonObject settings(ImServer s, String uid, String chatId) {
        for (JsonElement e : s.list("chatSettings")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userUid").getAsString().equals(uid) && o.get("chatId").getAsString().equals(chatId)) {
                return o;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("userUid", uid);
        o.addProperty("chatId", chatId);
        o.addProperty("msgTop", false);
        o.addProperty("msgNoPromt", false);
        s.list("chatSettings").add(o);
        return o;
    }

    /** Sets one of the caller's switches for a chat: a friend's on the friend relation; a group's only for members. */
    private static Object setting(ImServer s, ImServer.Call c, String name) {
        String chatId = c.need("chatId");
        boolean value = c.body.get("value").getAsBoolean();
        JsonObject group = s.find("groups", "chatId", chatId);
        JsonObject friend = ContactRoutes.friend(s, c.user, chatId);
        if (group != null) {
            GroupRoutes.member(s, group, c.user);
        }
        // the conversation list reads the pin as a time and the mute as dnd
        settings(s, c.user, chatId).addProperty(name.equals("msgTop") ? "pinnedTime" : "dnd",
                name.equals("msgTop") ? (value ? System.currentTimeMillis() : 0) : value ? 1 : 0);
        if (group == null && friend != null) {
            friend.addProperty(name, value ? 1 : 0);
            return null;
        }
        settings(s, c.user, chatId).addProperty(name, value);
        return null;
    }

    private static List<String> robots(ImServer s, ImServer.Call c) {
        JsonObject group = s.need("groups", "chatId", c.need("groupId"));
        GroupRoutes.member(s, group, c.user);
        List<String> names = new ArrayList<>();
        for (JsonElement r : s.list("robots")) {
            if (r.getAsJsonObject().get("chatId").getAsString().equals(group.get("chatId").getAsString())) {
                names.add(r.getAsJsonObject().get("name").getAsString());
            }
        }
        return names;
    }
}
