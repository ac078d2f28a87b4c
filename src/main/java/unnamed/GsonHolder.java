package unnamed;

import com.google.gson.Gson;

/** Another name for {@link GsonProvider}. */
public final class GsonHolder {
    public static Gson getGson() {
        return GsonProvider.getGson();
    }
}
