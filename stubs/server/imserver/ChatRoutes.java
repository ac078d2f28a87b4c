// Part of the IM server stand-in (see ImServer): what the chat screens ask of a group besides messages: its
// members, mute state (whole group, or per member with an end time, -1 for ever), clearing a member's messages,
// the ongoing call (kept in "call" by /group/call/start, join and leave; told in the biz video source's shape when the
// boot configuration's video_source_config is not "0"), whether a notice still exists (not deleted); and friend requests.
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
            out.addProperty("groupMuted", group.has("muteAll") && group.get("muteAll").getAsBoolean());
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
            JsonObject call = group.getAsJsonObject("call");
            return call == null || !bizSource(s) ? call : bizEvent(call, 1, null);
        });
        // A call as the call service records it: who started it, video (mode 0) or voice (1), whom the starter
        // invited and who is in it; the members hear of it by system messages (call row, type 100), or by call messages
        // (type 20) with the biz video source.
        s.route("/group/call/start", c -> {
            JsonObject call = new JsonObject();
            call.addProperty("chat_id", c.need("chatId"));
            call.addProperty("mode", c.body.get("video").getAsBoolean() ? 0 : 1);
            call.addProperty("hash", "call" + System.nanoTime());
            call.addProperty("starter", c.user);
            call.add("invited", c.body.get("uids"));
            call.add("participantDTOs", new JsonArray());
            return callEvent(s, c, 504, call);
        });
        s.route("/group/call/join", c -> callEvent(s, c, 5042, null));
        s.route("/group/call/leave", c -> callEvent(s, c, 5043, null));
        s.route("/friend/apply", c -> {
            JsonObject apply = new JsonObject();
            apply.addProperty("fromUid", c.user);
            apply.addProperty("toUid", s.need("users", "userUid", c.need("friendUserUid")).get("userUid").getAsString());
            s.list("friendApplies").add(apply);
            return true;
        });
        s.route("/group/notice/check", c -> {
            JsonObject notice = s.find("notices", "noticeId", c.need("noticeId"));
            return notice != null && !notice.has("deleted");
        });
    }

    /** The caller starts (504: started), joins (5042) or leaves (5043; the last one leaving ends it: 5041) the group's call. */
    private static Object callEvent(ImServer s, ImServer.Call c, int displayType, JsonObject started) {
        JsonObject group = GroupRoutes.group(s, c);
        GroupRoutes.member(s, group, c.user);
        if (started != null) {
            group.add("call", started);
        }
        JsonObject call = group.getAsJsonObject("call");
        if (call == null) {
            throw new ImServer.ApiError(ImServer.NOT_FOUND, "No call in this group");
        }
        JsonObject user = s.need("users", "userUid", c.user);
        JsonObject me = new JsonObject();
        me.addProperty("id", c.user);
        me.add("name", user.get("nickname"));
        me.add("avatar", user.get("avatar"));
        JsonArray in = call.getAsJsonArray("participantDTOs");
        in.remove(me);
        if (displayType != 5043) {
            in.add(me);
        } else if (in.isEmpty()) {
            group.remove("call");
            displayType = 5041;
        }
        if (bizSource(s)) {
            JsonArray operated = new JsonArray();
            operated.add(me);
            JsonObject m = MessageRoutes.add(s, c.user, group.get("chatId").getAsString(), 20, "", null);
            m.addProperty("displayType", displayType);
            int status = displayType == 504 ? 1 : displayType == 5042 ? 9 : displayType == 5043 ? 3 : 11;
            m.add("bizCallEvent", bizEvent(call, status, operated));
            return null;
        }
        JsonObject m = ChatExtrasRoutes.system(s, group, c.user, displayType, "");
        m.getAsJsonObject("systemMsgContent").add("extraGroupCall", call.deepCopy());
        return null;
    }

    /** Whether the boot configuration picks the biz video source (any video_source_config but "0"). */
    private static boolean bizSource(ImServer s) {
        return !"0".equals(s.db.getAsJsonObject("bootConfig").get("video_source_config").getAsString());
    }

    /** The call as the biz video source tells it (call row, type 20): started 1, joined 9, left 3, ended 11. */
    private static JsonObject bizEvent(JsonObject call, int status, JsonArray operatedUsers) {
        JsonObject event = new JsonObject();
        event.add("chatId", call.get("chat_id"));
        event.add("callId", call.get("hash"));
        event.addProperty("status", status);
        event.addProperty("video", call.get("mode").getAsInt() == 0);
        event.add("roomUsers", call.get("participantDTOs").deepCopy());
        event.add("operatedUsers", operatedUsers);
        return event;
    }
}
