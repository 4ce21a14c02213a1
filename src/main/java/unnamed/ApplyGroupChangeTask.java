/*
 * Background task that stores the controller's selected images in the current group and then
 * closes the screen. doInBackground copies the selected positions and maps them to adapter item
 * ids. For an embedded controller it rewrites the group's first stored item; otherwise it inserts
 * the ids as new entries. An Album host is then reloaded, and any other host gets a result intent
 * flagged hechoCambioGrupo. onPostExecute clears the controller's saving flag, dismisses its save
 * dialog and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.garnovio.ui.Album;

import java.util.ArrayList;

final class ApplyGroupChangeTask extends AsyncTask<Void, Void, Void> {
    final int count;
    final GalleryController owner;

    /**
     * count is the number of ids to write, not the number selected.
     */
    ApplyGroupChangeTask(GalleryController gc, int count) {
        this.owner = gc;
        this.count = count;
    }

    @Override
    protected final Void doInBackground(Void[] params) {
        try {
            // Slots past the selection are filled with -1; for example, count 3 with two selected
            // positions gives {id0, id1, -1}.
            long[] ids = new long[this.count];
            if (this.owner.selectedPositions != null && this.owner.adapter != null) {
                // The loop works on a copy of the positions, so it reads a fixed list even if the
                // controller's list changes meanwhile.
                ArrayList<Integer> positions = (ArrayList) this.owner.selectedPositions.clone();
                int selectionCount = positions.size();
                ImageGroup group = ((ImageListHost) this.owner.activity).getCurrent();
                boolean updated = false;
                // Nothing is written when there is no current group or no selection, but
                // onPostExecute still finishes the activity.
                if (group != null && selectionCount > 0) {
                    for (int i = 0; i < this.count; i++) {
                        ids[i] = i < selectionCount ? this.owner.adapter.itemIds[positions.get(i).intValue()] : -1L;
                    }
                    // On the embedded path only ids[0] is stored, as the timestamp of the group's
                    // first stored item.
                    if (this.owner.embedded) {
                        ImageRecord[] storedItems = GroupStore.getItemsInGroup(this.owner.activity.getApplicationContext(), group.idGroup, false);
                        if (storedItems != null && storedItems[0] != null) {
                            ImageRecord first = storedItems[0];
                            first.timestamp = ids[0];
                            GroupStore.updateItem(this.owner.activity.getApplicationContext(), first);
                            updated = true;
                        }
                    }
                    // Insertion is used when the controller is not embedded or no first stored
                    // item was found, and the -1 padding ids are passed along.
                    if (!updated) {
                        GroupStore.insertTracks(this.owner.activity.getApplicationContext(), false, ids, ThumbCache.getFilePaths(ids, this.owner.activity.getApplicationContext()), group.idGroup, -1L, 1);
                    }
                    if (this.owner.activity instanceof Album) {
                        ((Album) this.owner.activity).loadGroup();
                        ((Album) this.owner.activity).updateView(true);
                        WallpaperUtils.updateFavorite(this.owner.activity.getApplicationContext(), group.idGroup, true);
                    } else {
                        Intent data = this.owner.activity.getIntent();
                        data.putExtra("hechoCambioGrupo", true);
                        this.owner.activity.setResult(Activity.RESULT_OK, data);
                    }
                }
            }
            return null;
        } catch (Exception ex) {
            // Failures are only recorded, so onPostExecute still runs and closes the screen.
            CrashReporter.getInstance(this.owner.activity).saveStackTrace(ex);
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            // Clearing saving lets SelectionClickListener accept taps again.
            this.owner.saving = false;
            if (this.owner.saveDialog != null) {
                this.owner.saveDialog.dismiss();
            }
            this.owner.activity.finish();
        } catch (Exception ex) {
            Log.e("garnovioUI", "Error dismiss", ex);
        }
    }

    @Override
    protected final void onCancelled() {
        GroupStore.cancelled = true;
        super.onCancelled();
    }
}
