package unnamed;

import android.util.ArrayMap;

import com.zenlezo.im.chat.view.audio.AudioPlayingView;

import java.util.List;

/** Voice rows report the bars of each voice message, so their shapes survive rebinding. */
public interface AudioPlayingMapListener {
    void onPlayingMapChanged(ArrayMap<String, List<AudioPlayingView.PointerBar>> playingMap);
}
