/*
 * Background task that sends one notification through the shared connector instance, using the
 * Integer passed as the first execute argument. Both normal completion and cancellation finish the
 * import activity and release its albumStore with true when present. Exceptions in the background
 * step are saved through CrashReporter; those after completion are ignored.
 */
package unnamed;

import android.os.AsyncTask;

import com.garnovio.ui.ImportPicturesPW;

public final class ImportTask2 extends AsyncTask<Object, Void, Void> {

    final ImportPicturesPW importActivity;

    public ImportTask2(final ImportPicturesPW importAct) {
        this.importActivity = importAct;
    }

    @Override
    protected final Void doInBackground(final Object... params) {

        return this.importInBackground(params);
    }

    @Override
    protected final void onPostExecute(final Void result) {

        super.onPostExecute(result);
        try {
            this.importActivity.finish();
            if (this.importActivity.albumStore != null) {
                this.importActivity.albumStore.release(true);
            }
        } catch (final Exception ig) {
        }


    }

    private Void importInBackground(final Object... params) {

        GarnovioConnector connector = null;

        try {

            connector = GarnovioConnector.getInstance(this.importActivity.getApplicationContext());

            if (connector != null) {

                // params[0] must be an Integer; any other type throws ClassCastException, which
                // the catch below records.
                connector.sendNotification(((Integer) params[0]).intValue());

            }

        } catch (final Exception e) {
            CrashReporter.getInstance(this.importActivity).saveStackTrace(e);
        }

        return null;
    }

    @Override
    protected final void onCancelled() {

        this.importActivity.finish();
        if (this.importActivity.albumStore != null) {
            this.importActivity.albumStore.release(true);
        }

        super.onCancelled();
    }

}
