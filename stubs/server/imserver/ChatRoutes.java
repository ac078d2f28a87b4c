// Part of the IM server stand-in (see ImServer): what the chat screens ask of a group besides messages: its
// members, mute state (whole group, or per member with an end time, -1 for ever), clearing a member's messages,
// the ongoing call (none unless the seed or a test puts one in "call"), whether a notice still exists; and friend requests.
package imserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register(ImServer s) {
        s.route("/group/members", c -> {
            JsonObject group = GroupRoutes.group(s, c);
            GroupRoutes.member(s, group, c.user);
            JsonArray out = new JsonArray();
            for (JsonElement e : group.getAsJsonArray("members")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject dto = GroupSettingRoutes.member(s, m);
                dto.add("role", m.get("role"));
                dto.add("nicknameInGroup", m.get("nickname"));
                dto.add("userNickname", s.need("users", "userUid", m.get("userUid").getAsString()).get("nickname"));
                out.add(dto);
            }
            return out;
        });
        s.route("/group/mute/status", c -> {
            JsonObject group = GroupRoutes.group(s, c);
            JsonObject member = GroupRoutes.member(s, group, c.user);
            long end = member.has("muteEnd") ? member.get("muteEnd").getAsLong() : 0;
            long now = System.currentTimeMillis();
            JsonObject out = new JsonObject();
            out.addProperty("groupMuted", group.has("muted") && group.get("muted").getAsBoolean());
            out.addProperty("memberMuted", end == -1 || end > now);
            out.addProperty("serverTime", now);
            out.addProperty("muteEndTime", end);
            return out;
        });
        s.route("/group/mute/members", c -> {
            JsonObject group = GroupRoutes.managedGroup(s, c);
            long duration = Long.parseLong(c.need("duration"));
            List<String> names = new ArrayList<>();
            for (JsonElement uid : c.body.getAsJsonArray("uids")) {
                long end = duration == -1 ? -1 : System.currentTimeMillis() + duration;
                GroupRoutes.member(s, group, uid.getAsString()).addProperty("muteEnd", c.num("op", 0) == 1 ? end : 0);
                names.add(MessageRoutes.nickname(s, uid.getAsString()));
            }
            ChatExtrasRoutes.system(s, group, c.user, c.num("op", 0) == 1 ? 207 : 2071, String.join(", ", names));
            return null;
        });
        s.route("/group/clearMemberMessages", c -> {
            GroupRoutes.managedGroup(s, c);
            JsonArray uids = c.body.getAsJsonArray("uids");
            for (var it = s.list("messages").iterator(); it.hasNext(); ) {
                JsonObject m = it.next().getAsJsonObject();
                if (m.get("chatId").getAsString().equals(c.str("chatId")) && uids.contains(m.get("fromRealUid"))) {
                    it.remove();
                }
            }
            return null;
        });
        s.route("/group/call/status", c -> {
            JsonObject group = GroupRoutes.group(s, c);
            GroupRoutes.member(s, group, c.user);
            return group.get("call");
        });
        s.route("/friend/apply", c -> {
            JsonObject apply = new JsonObject();
            apply.addProperty("fromUid", c.user);
            apply.addProperty("toUid", s.need("users", "userUid", c.need("friendUserUid")).get("userUid").getAsString());
            s.list("friendApplies").add(apply);
            return true;
        });
        s.route("/group/notice/check", c -> s.find("notices", "noticeId", c.need("noticeId")) != null);
    }
}
