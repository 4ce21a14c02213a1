/*
 * OK-button handler of the folder selection dialog: copies the ids and paths of the checked
 * folders into arrays, inserts them into the host's current group via GroupStore.insertTracks,
 * then refreshes the gallery grid and clears the selection.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.Album;

import java.util.ArrayList;
import java.util.BitSet;

final class ImportConfirmListener implements DialogInterface.OnClickListener {

    final ImageSourceDialog owner;

    ImportConfirmListener(ImageSourceDialog sourceDialog) {
        owner = sourceDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        /**
         * Importar desde MediaStore las carpetas seleccionadas
         */
        try {
            ImageListHost host = (ImageListHost)owner.activityRef.get();
            GalleryController controller = host.getListView();

            // Load selected images into the corresponding album or event
            BitSet selected = owner.selected;
            ArrayList items = owner.items;
            int groupId = host.getCurrent().idGroup;

            if (selected.cardinality() > 0) {
                try {
                    // Arrays are sized by the number of set bits and filled in index order; with
                    // bits 1 and 4 set, length() is 5 and items 1 and 4 land in slots 0 and 1.
                    long[] ids = new long[selected.cardinality()];
                    String[] paths = new String[selected.cardinality()];

                    int i = 0;
                    for (int j = 0; j < selected.length(); j++)	{
                        if (selected.get(j)) {
                            ids[i] = ((WallpaperItem) items.get(j)).addedTime;
                            paths[i] = ((WallpaperItem) items.get(j)).path;
                            i++;
                        }
                    }

                    // Add these images to the corresponding album or event
                    GroupStore.insertTracks(
                        controller.activity.getApplicationContext(),
                        false,
                        ids,
                        paths,
                        groupId,
                        -1,
                        2
                    );

                    // Reflect changes on UI
                    if (controller.activity instanceof Album) {
                        ((Album) controller.activity).loadGroup();
                        ((Album) controller.activity).updateView(true);
                        // Only an Album host is reloaded and has the group marked as favourite.
                        WallpaperUtils.updateFavorite(controller.activity.getApplicationContext(), groupId, true);
                    }

                } catch (Exception e) {
                    // A failed insert is only recorded; the grid is still refreshed and the
                    // selection cleared below.
                    CrashReporter.getInstance(controller.activity)
                        .saveStackTrace(e);
                }
            }
            // Refresh gallery view
            host.getListView().setupGrid();
            owner.selected.clear();
        } catch (Exception e) {
            // The outer catch covers failures in reaching the host, such as a cleared weak
            // reference or a host that is not an ImageListHost; the dialog is dismissed either
            // way.
            CrashReporter.getInstance(owner.getActivity())
                .saveStackTrace(e);
        }
        dialog.dismiss();
    }
}
