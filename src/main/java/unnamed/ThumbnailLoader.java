/*
 * Owns a LoaderState that pairs the shared ThumbCache instance with an optional AsyncTask and a
 * done flag. stopWorker cancels an unfinished task with interruption, then clears the task and
 * resets done, logging any exception instead of throwing. destroy releases the cache with true and
 * drops the whole state, so it belongs last.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public final class ThumbnailLoader {

    public LoaderState worker;

    public ThumbnailLoader(final Context ctx) {

        this.worker = new LoaderState();
        this.worker.done = false;
        this.worker.loader = ThumbCache.getInstance(ctx);

    }

    public final void stopWorker() {

        try {

            if ((this.worker.task != null) && (this.worker.task.getStatus() != AsyncTask.Status.FINISHED)) {
                this.worker.task.cancel(true);
            }

            this.worker.done = false;
            this.worker.task = null;

        } catch (final Exception any) {

            Log.e("garnovioMain", "Stop mstr", any);

        }
    }

    public final void destroy() {
        if (this.worker != null) {
            if (this.worker.loader != null) {
                this.worker.loader.release(true);
            }
            this.worker.task = null;
        }
        this.worker = null;
    }

}
