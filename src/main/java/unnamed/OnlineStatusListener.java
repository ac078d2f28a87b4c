/*
 * Hears contact online changes; OnlineStatusManager always passes statusDesc empty.
 */
package unnamed;

public interface OnlineStatusListener {
    void onStatusChanged(boolean isOnline, String fromId, String statusDesc);
}
