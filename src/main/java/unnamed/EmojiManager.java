package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.zenlezo.im.chat.bean.BigEmojiPackage;
import com.zenlezo.im.chat.bean.EmojiPackage;

import java.util.ArrayList;
import java.util.List;

/** The user's emoji and sticker packages (one base package here; stickers come with the media work). */
public final class EmojiManager {
    private static final EmojiManager INSTANCE = new EmojiManager();
    private final List<EmojiModifyListener> listeners = new ArrayList<>();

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
        return new ArrayList<>();
    }

    public void loadEmojis(Utils.Consumer<Boolean> done) {
        done.accept(true);
    }

    public interface EmojiModifyListener {
        void onEmojiChanged();

        void onPackagesChanged();
    }
}
