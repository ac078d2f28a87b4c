// Part of the IM server stand-in (see ImServer): group send. A label names a set of recipients (friends and
// groups of its owner); sending under a label delivers the message into each recipient's conversation,
// through /msg/send as if the owner had sent it there. Each user's upload authority (files, images and videos).
package imserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
        // mtype 0 text (the body's content), 1 image (name: its URL, iImg: the thumbnail's), 2 video (name: its URL,
        // cImg: the cover's, length), 5 file (path: its URL, name, size); delivered as the chats' text 0, image 1
        // and file 5 messages (a video goes as a file).
        s.route("/groupSend/send", c -> {
            JsonObject label = s.need("groupSendLabels", "labelId", c.need("labelId"));
            if (!label.get("ownerUid").getAsString().equals(c.user)) {
                throw new ImServer.ApiError(ImServer.NOT_FOUND, "No such label: " + c.str("labelId"));
            }
            int mtype = c.num("mtype", 0);
            JsonObject body = JsonParser.parseString(c.need("body")).getAsJsonObject();
            String url = mtype == 5 ? body.get("path").getAsString() : mtype == 0 ? null : body.get("name").getAsString();
            JsonObject message = new JsonObject();
            message.addProperty("messageType", mtype == 0 ? 0 : mtype == 1 ? 1 : MediaRoutes.FILE);
            message.addProperty("content", mtype == 0 ? body.get("content").getAsString() : url);
            if (mtype != 0) {
                message.addProperty("fileName", mtype == 5 ? body.get("name").getAsString() : url.substring(url.lastIndexOf('/') + 1));
                message.addProperty("fileSize", body.has("size") ? body.get("size").getAsLong() : 0);
                message.addProperty("duration", body.has("length") ? body.get("length").getAsInt() : 0);
                message.add("thumbPath", body.has("iImg") ? body.get("iImg") : body.get("cImg"));
            }
            for (String list : new String[]{"userUidList", "groupUidList"}) {
                for (JsonElement chatId : label.getAsJsonArray(list)) {
                    message.addProperty("chatId", chatId.getAsString());
                    message.addProperty("fp", "gs" + System.nanoTime());
                    s.routeOf("/msg/send").handle(new ImServer.Call(c.user, message));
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
