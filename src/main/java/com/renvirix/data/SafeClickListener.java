package com.renvirix.data;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores repeated taps in quick succession: a tap that comes less than
 * {@link #MIN_CLICK_INTERVAL} ms after the last accepted one is dropped, so a double tap opens a
 * screen or sends a request only once. Subclasses implement {@link #onClick()}.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_INTERVAL = 600L;

    private long lastClickTime = 0L;

    public abstract void onClick();

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // The first tap always passes; only accepted taps move the timer forward.
        if (lastClickTime != 0L && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onClick();
    }
}
