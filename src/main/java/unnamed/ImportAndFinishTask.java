/*
 * Background task that checks GroupStore's pending items against ThumbCache for changed ids,
 * renames the affected media and finishes the activity. onPostExecute then dismisses the
 * controller's indexing dialog.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

final class ImportAndFinishTask extends AsyncTask<Void, Void, Void> {
    final GalleryController owner;

    ImportAndFinishTask(GalleryController gc) {
        this.owner = gc;
    }

    @Override
    protected final Void doInBackground(Void[] params) {
        try {
            this.owner.getHelper();
            ArrayList resultList = ThumbCache.findIdChanges(GroupStore.getPendingItems(this.owner.activity.getApplicationContext()), this.owner.activity.getApplicationContext());
            // Renaming is skipped for a null or empty change list.
            if (resultList != null && resultList.size() > 0) {
                GroupStore.renameMedia(this.owner.activity.getApplicationContext(), resultList);
            }
            this.owner.activity.finish();
            return null;
        } catch (Exception ex) {
            // An exception before finish leaves the activity open but is saved to the crash
            // reporter; the dialog is still dismissed afterwards.
            CrashReporter.getInstance(this.owner.activity).saveStackTrace(ex);
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            if (this.owner.indexingDialog != null) {
                this.owner.indexingDialog.dismiss();
            }
        } catch (Exception ex) {
            Log.e("garnovioUI", "Error dismiss", ex);
        }
    }
}
