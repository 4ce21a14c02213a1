/*
 * Carries out a group deletion once the remove animation ends. It deletes the group from
 * GroupStore, removes it from the adapter's list at the stored position, deletes its schedule and
 * stored items when it has them, clears its favorite flag, reloads the activity's savedValue from
 * the "cAG" preference (default -8) and refreshes the grid.
 */
package unnamed;

import android.view.animation.Animation;

import com.garnovio.ui.GridActivity;

final class DeleteAnimationListener implements Animation.AnimationListener {
    final BaseGridAdapter adapter;
    final GridActivity activity;
    /**
     * Guards against a second onAnimationEnd, which would delete again and remove a different list
     * entry.
     */
    boolean done;

    DeleteAnimationListener(BaseGridAdapter gridAdapter, GridActivity gridActivity) {
        adapter = gridAdapter;
        activity = gridActivity;
        done = false;
    }

    public final void onAnimationEnd(final Animation animation) {
        if (!done) {
            done = true;
            GroupStore.deleteGroup(activity.getApplicationContext(), adapter.groupId);
            final ImageGroup group = adapter.items.removeAt(adapter.position);
            // A non-negative taskId has a schedule to delete; a null group skips both lookups.
            if (group != null && group.taskId >= 0) {
                GroupStore.deleteSchedule(activity.getApplicationContext(), group.taskId);
            }
            if (group != null && group.idSampleImage > 0L) {
                GroupStore.deleteItemsByGroup(activity.getApplicationContext(), group.idGroup);
            }
            WallpaperUtils.updateFavorite(activity.getApplicationContext(), adapter.groupId, false);
            // Re-read after the deletion so the highlighted cell in bindHolder follows the stored
            // preference.
            activity.savedValue = AppPrefs.getPrefs(activity.getApplicationContext()).getInt("cAG", -8);
            adapter.notifyDataSetChanged();
        }
    }

    public final void onAnimationRepeat(final Animation animation) {
    }

    public final void onAnimationStart(final Animation animation) {
    }
}
