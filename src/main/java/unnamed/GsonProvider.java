package unnamed;

import com.google.gson.Gson;

/** The app's one Gson. */
public final class GsonProvider {
    public static Gson getGson() {
        return HttpHelper.GSON;
    }
}
