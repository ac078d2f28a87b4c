/*
 * Keeps an in-memory set of online uids and tells registered listeners when a contact's state
 * flips. isOnline only reads the set; refresh asks the server and updates it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Which contacts are online, and who listens for changes. */
public final class OnlineStatusManager {
    private static final OnlineStatusManager INSTANCE = new OnlineStatusManager();
    private final Set<String> online = new HashSet<>();
    private final List<OnlineStatusListener> listeners = new ArrayList<>();

    public static OnlineStatusManager getInstance() {
        return INSTANCE;
    }

    /**
     * A uid that was never refreshed counts as offline.
     */
    public boolean isOnline(String uid) {
        return online.contains(uid);
    }

    /** Asks the server whether uid is online; listeners hear of a change. */
    public void refresh(String uid) {
        HttpHelper.call("/user/online", ChatManager.body("userUid", uid), Boolean.class, (Boolean on, Exception error) -> {
            // A null answer, as from a failed call, changes nothing; listeners hear only of a real
            // flip, such as the answer true for a uid not yet in the set.
            if (on != null && on != online.contains(uid)) {
                if (on) {
                    online.add(uid);
                } else {
                    online.remove(uid);
                }
                // Loops over a copy, so a listener may remove itself during its callback without
                // breaking the loop.
                for (OnlineStatusListener listener : new ArrayList<>(listeners)) {
                    listener.onStatusChanged(on, uid, "");
                }
            }
        });
    }

    public void addListener(OnlineStatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnlineStatusListener listener) {
        listeners.remove(listener);
    }
}
