// Part of the IM server stand-in (see ImServer): group notices (list with paging, read, publish, modify,
// delete, read marks). Publishing, modifying and deleting are for the owner and admins.
package imserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class NoticeRoutes {
    static final int NOTICE_DELETED = 41034;

    private NoticeRoutes() {
    }

    static void register(ImServer s) {
        s.route("/group/notice/list", c -> {
            JsonObject group = s.need("groups", "chatId", c.need("groupId"));
            GroupRoutes.member(s, group, c.user);
            List<JsonObject> all = notices(s, group);
            int size = c.num("pageSize", 25);
            int from = Math.min(all.size(), (c.num("pageNumber", 1) - 1) * size);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : all.subList(from, Math.min(all.size(), from + size))) {
                rows.add(dto(s, n, c.user));
            }
            return Map.of("rows", rows, "total", all.size());
        });
        s.route("/group/notice/get", c -> {
            GroupRoutes.member(s, GroupRoutes.group(s, c), c.user);
            return dto(s, notice(s, c), c.user);
        });
        s.route("/group/notice/delete", c -> {
            GroupRoutes.managedGroup(s, c);
            notice(s, c).addProperty("deleted", true);
            return null;
        });
        s.route("/group/notice/read", c -> {
            GroupRoutes.member(s, GroupRoutes.group(s, c), c.user);
            JsonArray readBy = notice(s, c).getAsJsonArray("readBy");
            if (!readBy.contains(new com.google.gson.JsonPrimitive(c.user))) {
                readBy.add(c.user);
            }
            return null;
        });
        s.route("/group/notice/save", c -> {
            GroupRoutes.managedGroup(s, c);
            String content = c.need("content");
            if (c.str("noticeId") != null && !c.str("noticeId").isEmpty()) {
                notice(s, c).addProperty("content", content);
                return null;
            }
            JsonObject n = new JsonObject();
            n.addProperty("noticeId", "n" + (s.list("notices").size() + 1));
            n.addProperty("chatId", c.need("chatId"));
            n.addProperty("creator", c.user);
            n.addProperty("content", content);
            n.addProperty("createTime", System.currentTimeMillis());
            n.addProperty("topStatus", 0);
            n.add("readBy", new JsonArray());
            s.list("notices").add(n);
            ChatExtrasRoutes.system(s, GroupRoutes.group(s, c), c.user, 208, n.get("noticeId").getAsString());
            return null;
        });
    }

    /** The group's notices that are not deleted, pinned first, then newest first. */
    static List<JsonObject> notices(ImServer s, JsonObject group) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.list("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("chatId").getAsString().equals(group.get("chatId").getAsString()) && !n.has("deleted")) {
                all.add(n);
            }
        }
        all.sort(Comparator.comparingInt((JsonObject n) -> -n.get("topStatus").getAsInt())
                .thenComparingLong(n -> -n.get("createTime").getAsLong()));
        return all;
    }

    /** The notice named by the call in its group; a deleted one is refused with 41034. */
    static JsonObject notice(ImServer s, ImServer.Call c) {
        JsonObject n = s.need("notices", "noticeId", c.need("noticeId"));
        if (!n.get("chatId").getAsString().equals(c.need("chatId"))) {
            throw new ImServer.ApiError(ImServer.NOT_FOUND, "No such notice in this group");
        }
        if (n.has("deleted")) {
            throw new ImServer.ApiError(NOTICE_DELETED, "This notice has been deleted");
        }
        return n;
    }

    /** A notice as the app reads it, for the user uid. */
    static JsonObject dto(ImServer s, JsonObject n, String uid) {
        JsonObject creator = s.need("users", "userUid", n.get("creator").getAsString());
        JsonObject d = new JsonObject();
        d.addProperty("noticeId", n.get("noticeId").getAsString());
        d.addProperty("content", n.get("content").getAsString());
        d.addProperty("noticeCreateNickName", creator.get("nickname").getAsString());
        d.addProperty("userHeader", creator.get("avatar").getAsString());
        d.add("createTime", n.get("createTime"));
        d.add("topStatus", n.get("topStatus"));
        d.addProperty("readStatus", n.getAsJsonArray("readBy").contains(new com.google.gson.JsonPrimitive(uid)) ? 1 : 0);
        return d;
    }
}
