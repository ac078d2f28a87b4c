// Part of the IM server stand-in (see ImServer): media messages and stickers. /msg/send keeps a message's file
// fields (voice 4, image 1, sticker 2, file 5; content holds the file's URL); /msg/files lists the files others
// sent in a chat. Sticker packages (the mall's list) are added per user; single stickers are liked per user.
package imserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MediaRoutes {
    static final int FILE = 5;
    static final String[] FILE_FIELDS = {"fileName", "fileSize", "duration", "thumbPath"};

    private MediaRoutes() {
    }

    static void register(ImServer s) {
        s.route("/msg/files", c -> {
            String chatId = c.need("chatId");
            JsonArray out = new JsonArray();
            for (JsonObject m : MessageRoutes.messagesOf(s, chatId, c.user)) {
                if (m.get("messageType").getAsInt() == FILE && !m.get("fromRealUid").getAsString().equals(c.user)) {
                    JsonObject f = new JsonObject();
                    f.add("name", m.get("fileName"));
                    f.add("path", m.get("content"));
                    f.add("size", m.get("fileSize"));
                    f.add("time", m.get("localSendTime"));
                    out.add(f);
                }
            }
            return out;
        });
        // type 0: the packages, each with "added"; type 1: every sticker, each with "liked".
        s.route("/sticker/mall", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("stickerPackages")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("added", has(p.getAsJsonArray("addedBy"), c.user));
                if (c.num("type", 0) == 0) {
                    out.add(p);
                    continue;
                }
                for (JsonElement st : p.getAsJsonArray("stickers")) {
                    JsonObject sticker = st.getAsJsonObject();
                    sticker.addProperty("liked", has(sticker.getAsJsonArray("likedBy"), c.user));
                    out.add(sticker);
                }
            }
            return out;
        });
        s.route("/sticker/add", c -> toggle(s.need("stickerPackages", "id", c.need("id")).getAsJsonArray("addedBy"), c.user));
        s.route("/sticker/like", c -> {
            for (JsonElement e : s.list("stickerPackages")) {
                for (JsonElement st : e.getAsJsonObject().getAsJsonArray("stickers")) {
                    if (st.getAsJsonObject().get("id").getAsString().equals(c.need("id"))) {
                        return toggle(st.getAsJsonObject().getAsJsonArray("likedBy"), c.user);
                    }
                }
            }
            throw new ImServer.ApiError(ImServer.NOT_FOUND, "No such sticker");
        });
        // The caller's added packages and liked stickers.
        s.route("/sticker/mine", c -> {
            JsonArray packages = new JsonArray();
            JsonArray liked = new JsonArray();
            for (JsonElement e : s.list("stickerPackages")) {
                JsonObject p = e.getAsJsonObject();
                if (has(p.getAsJsonArray("addedBy"), c.user)) {
                    packages.add(p);
                }
                for (JsonElement st : p.getAsJsonArray("stickers")) {
                    if (has(st.getAsJsonObject().getAsJsonArray("likedBy"), c.user)) {
                        liked.add(st);
                    }
                }
            }
            JsonObject out = new JsonObject();
            out.add("packages", packages);
            out.add("liked", liked);
            return out;
        });
    }

    private static boolean has(JsonArray users, String user) {
        return users.contains(new com.google.gson.JsonPrimitive(user));
    }

    /** Adds the user, or takes the user off when there; true when now on. */
    private static boolean toggle(JsonArray users, String user) {
        if (users.remove(new com.google.gson.JsonPrimitive(user))) {
            return false;
        }
        users.add(user);
        return true;
    }
}
