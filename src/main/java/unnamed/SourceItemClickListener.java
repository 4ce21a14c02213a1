/*
 * Handles a tap on a folder in the single-tap source dialog: remembers the position so the next
 * dialog scrolls back to it, opens the folder in the host and dismisses the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.garnovio.ui.GridActivity;
import com.garnovio.ui.Scheduler;

final class SourceItemClickListener implements AdapterView.OnItemClickListener {

    final ImageSourceDialog owner;

    SourceItemClickListener(ImageSourceDialog sourceDialog) {
        owner = sourceDialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {

        try {
            ImageSourceDialog.lastSelectedIndex = position;
            Object activity = owner.activityRef.get();
            WallpaperItem item = (WallpaperItem) owner.items.get(position);
            // An ImageListHost opens the image selection; a Scheduler host is treated as a
            // GridActivity and opens the album; any other host only gets the dialog dismissed.
            if (activity instanceof ImageListHost) {
                ((ImageListHost) activity).getListView().openImageSelection(
                    item.addedTime, item.title,
                    false, -1
                );

            } else if (activity instanceof Scheduler) {
                if (item != null) {
                    ((GridActivity) activity).openAlbum(item.addedTime, item.title);
                }
            }
            if (owner.dialog != null) {
                owner.dialog.dismiss();
            }
        } catch (Exception e) {
            CrashReporter.getInstance(owner.getActivity())
                .saveStackTrace(e);
        }
    }
}
