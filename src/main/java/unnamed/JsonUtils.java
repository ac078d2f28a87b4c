/*
 * Serializes and parses with the same Gson instance that HttpHelper uses, so JSON built here
 * matches what the HTTP layer sends and reads.
 */
package unnamed;

import java.lang.reflect.Type;

/** JSON with the app's one Gson. */
public final class JsonUtils {
    private static final JsonUtils INSTANCE = new JsonUtils();

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public String toJson(Object o) {
        return HttpHelper.GSON.toJson(o);
    }

    public <T> T fromJson(String json, Type type) {
        return HttpHelper.GSON.fromJson(json, type);
    }
}
