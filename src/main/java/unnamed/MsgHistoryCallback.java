package unnamed;

import com.zenlezo.imsdk.netty.model.MsgBean;

import java.util.List;

/** A history load: the messages (oldest first), whether more older ones may exist, whether it was a reload. */
public interface MsgHistoryCallback {
    void onLoaded(List<MsgBean> list, boolean hasMore, boolean reload);
}
