// Part of the IM server stand-in (see ImServer): group send. A label names a set of recipients (friends and
// groups of its owner); sending under a label delivers the message into each recipient's conversation,
// through /msg/send as if the owner had sent it there. Each user's upload authority (files, images and videos).
package imserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class GroupSendRoutes {
    private GroupSendRoutes() {
    }

    static void register(ImServer s) {
        s.route("/groupSend/label/create", c -> {
            JsonObject label = new JsonObject();
            label.addProperty("labelId", "l" + System.nanoTime());
            label.addProperty("ownerUid", c.user);
            label.addProperty("label", c.str("label"));
            label.add("userUidList", c.body.getAsJsonArray("userUidList"));
            label.add("groupUidList", c.body.getAsJsonArray("groupUidList"));
            if (label.getAsJsonArray("userUidList").isEmpty() && label.getAsJsonArray("groupUidList").isEmpty()) {
                throw new ImServer.ApiError(ImServer.BAD_REQUEST, "No recipients");
            }
            for (JsonElement uid : label.getAsJsonArray("userUidList")) {
                if (ContactRoutes.friend(s, c.user, uid.getAsString()) == null) {
                    throw new ImServer.ApiError(ImServer.NOT_FOUND, "No such friend: " + uid.getAsString());
                }
            }
            for (JsonElement chatId : label.getAsJsonArray("groupUidList")) {
                GroupRoutes.member(s, s.need("groups", "chatId", chatId.getAsString()), c.user);
            }
            s.list("groupSendLabels").add(label);
            return label.get("labelId").getAsString();
        });
        // mtype 0 text (the body's content is the message), 1 image, 2 video, 5 file (the body is the content).
        s.route("/groupSend/send", c -> {
            JsonObject label = s.need("groupSendLabels", "labelId", c.need("labelId"));
            if (!label.get("ownerUid").getAsString().equals(c.user)) {
                throw new ImServer.ApiError(ImServer.NOT_FOUND, "No such label: " + c.str("labelId"));
            }
            int mtype = c.num("mtype", 0);
            JsonObject body = com.google.gson.JsonParser.parseString(c.need("body")).getAsJsonObject();
            JsonObject message = new JsonObject();
            message.addProperty("messageType", mtype);
            message.addProperty("content", mtype == 0 ? body.get("content").getAsString() : body.toString());
            for (String list : new String[]{"userUidList", "groupUidList"}) {
                for (JsonElement chatId : label.getAsJsonArray(list)) {
                    message.addProperty("chatId", chatId.getAsString());
                    message.addProperty("fp", "gs" + System.nanoTime());
                    s.call("/msg/send", c.user, message);
                }
            }
            return null;
        });
        s.route("/user/roleAuthority", c -> {
            JsonObject found = s.find("uploadAuthority", "userUid", c.user);
            JsonObject out = new JsonObject();
            for (String key : new String[]{"upFile", "upImageVideoFile"}) {
                JsonObject item = new JsonObject();
                item.addProperty("configValue", found != null && found.get(key).getAsBoolean() ? "true" : "false");
                out.add(key, item);
            }
            return out;
        });
    }
}
