package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.zenlezo.im.chat.bean.BigEmojiPackage;
import com.zenlezo.im.chat.bean.EmojiPackage;
import com.zenlezo.im.chat.bean.StickersBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's emoji and sticker packages: the base emoji package, the liked stickers (a package of their own, when
 * any) and the sticker packages the user added in the stickers mall, as the server has them.
 */
public final class EmojiManager {
    private static final EmojiManager INSTANCE = new EmojiManager();
    public static final String LIKED = "liked";
    private final List<EmojiModifyListener> listeners = new ArrayList<>();
    private List<BigEmojiPackage> bigPackages = new ArrayList<>();

    public static EmojiManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String userId) {
    }

    public void addOnEmojiModifyListener(EmojiModifyListener listener) {
        listeners.add(listener);
    }

    public void removeOnEmojiModifyListener(EmojiModifyListener listener) {
        listeners.remove(listener);
    }

    /** A fresh list of every package. */
    public static List<EmojiPackage> getAllEmojiPackages() {
        return getBaseEmojiPackages();
    }

    /** A fresh list of the base emoji package. */
    public static List<EmojiPackage> getBaseEmojiPackages() {
        EmojiPackage base = new EmojiPackage();
        base.id = "base";
        List<EmojiPackage> list = new ArrayList<>();
        list.add(base);
        return list;
    }

    public List<BigEmojiPackage> getBigEmojiPackages() {
        return new ArrayList<>(bigPackages);
    }

    /** Loads the user's packages and liked stickers from the server. */
    public void loadEmojis(Utils.Consumer<Boolean> done) {
        HttpHelper.call("/sticker/mine", ChatManager.body(), Mine.class, (Mine mine, Exception error) -> {
            if (mine != null) {
                List<BigEmojiPackage> list = new ArrayList<>();
                if (!mine.liked.isEmpty()) {
                    BigEmojiPackage liked = new BigEmojiPackage();
                    liked.id = LIKED;
                    liked.stickers = mine.liked;
                    list.add(liked);
                }
                list.addAll(mine.packages);
                bigPackages = list;
            }
            done.accept(mine != null);
        });
    }

    /** The stickers mall: type 0 every package, type 1 every sticker. */
    public <T> void loadMall(int type, HttpHelper.Answer<List<T>> answer) {
        HttpHelper.call("/sticker/mall", ChatManager.body("type", type), type == 0
                ? new TypeToken<List<BigEmojiPackage>>() { }.getType() : new TypeToken<List<StickersBean>>() { }.getType(), answer);
    }

    /** Adds or removes a package (type 0) or likes or unlikes a sticker (type 1), then has the listeners reload. */
    public void toggle(int type, String id, Runnable done) {
        HttpHelper.call(type == 0 ? "/sticker/add" : "/sticker/like", ChatManager.body("id", id), Boolean.class, (Boolean on, Exception error) -> {
            if (error != null) {
                ToastUtils.show(error.getMessage());
                return;
            }
            done.run();
            for (EmojiModifyListener listener : new ArrayList<>(listeners)) {
                listener.onPackagesChanged();
            }
        });
    }

    static final class Mine {
        List<BigEmojiPackage> packages = new ArrayList<>();
        List<StickersBean> liked = new ArrayList<>();
    }

    public interface EmojiModifyListener {
        void onEmojiChanged();

        void onPackagesChanged();
    }
}
