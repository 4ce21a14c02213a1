/*
 * Handler that forwards wallpaper callbacks to the last attached activity. Message 1 refreshes
 * that activity from the sgCGA preference, and message 2 posts a ResetViewsRunnable to it. attach
 * must come before each send, because it increments refCount and sets currentActivity.
 * handleMessage decrements refCount after each message and drops currentActivity once the count
 * reaches zero or less.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.garnovio.ui.ActividadComun;

public final class UiHandler extends Handler {
    private static final boolean assertionsOff;
    final ActividadComun activity;
    /**
     * Number of attach calls not yet matched by a handled message.
     */
    int refCount = 0;
    ActividadComun currentActivity = null;

    static {
        assertionsOff = !ActividadComun.class.desiredAssertionStatus();
    }

    public UiHandler(ActividadComun ac) {
        this.activity = ac;
    }

    public final Handler attach(ActividadComun ac) {
        if (!assertionsOff && ac == null) {
            throw new AssertionError();
        }
        this.refCount++;
        this.currentActivity = ac;
        return this;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    this.currentActivity.refresh(AppPrefs.getPrefs(this.currentActivity.getApplicationContext()).getLong("sgCGA", -1L));
                    return;
                case 2:
                    // The reset runs later, through the activity's own UI handler, and may find
                    // currentActivity already cleared by the finally below.
                    this.currentActivity.getUiHandler().post(new ResetViewsRunnable(this));
                    return;
                default:
                    super.handleMessage(msg);
                    return;
            }
        } finally {
            this.refCount--;
            if (this.refCount <= 0) {
                this.currentActivity = null;
            }
        }
    }
}
