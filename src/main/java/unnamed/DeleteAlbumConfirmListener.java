/*
 * Deletes the album the Album host is currently showing. It removes the schedule when taskId is
 * positive, then the items, the group row and the favorite mark, then reloads, lowers the root
 * group count and finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.Album;

final class DeleteAlbumConfirmListener implements DialogInterface.OnClickListener {

    final DeleteAlbumDialog owner;

    DeleteAlbumConfirmListener(DeleteAlbumDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The host must be an Album, or this cast throws.
        Album act = (Album) owner.getActivity();
        // With no current group, nothing is deleted and the activity stays open.
        if (act.currentGroup != null) {
            if (act.currentGroup.taskId > 0) {
                GroupStore.deleteSchedule(act.getApplicationContext(),
                        act.currentGroup.taskId);
            }
            GroupStore.deleteItemsByGroup(act.getApplicationContext(),
                    act.currentGroup.idGroup);
            GroupStore.deleteGroup(act.getApplicationContext(),act.currentGroup.idGroup);
            WallpaperUtils.updateFavorite(act.getApplicationContext(),
                    act.currentGroup.idGroup, false);
            act.loadGroup();
            act.rootGroupCount--;
            act.finish();
        }
    }
}
