// Stand-in for the Vungle SDK (an ad service, not rebuilt here): only the members that the
// adapter calls. After init with a non-empty app id, one ad is playable.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public final class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<EventListener> listeners = new LinkedHashSet<>();
    private boolean playable;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a new session: the listeners of an earlier one are dropped.
     */
    public void init(Context context, String appId) {
        listeners.clear();
        playable = false;
        handler.post(() -> {
            if (appId != null && !appId.isEmpty()) {
                playable = true;
                for (EventListener listener : listeners) {
                    listener.onAdPlayableChanged(true);
                }
            } else {
                for (EventListener listener : listeners) {
                    listener.onAdUnavailable("empty app id");
                }
            }
        });
    }

    public void addEventListeners(EventListener... added) {
        for (EventListener listener : added) {
            listeners.add(listener);
        }
    }

    public void playAd() {
        if (!playable) {
            return;
        }
        playable = false;
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onAdStart();
            }
        });
    }

    public boolean isAdPlayable() {
        return playable;
    }
}
