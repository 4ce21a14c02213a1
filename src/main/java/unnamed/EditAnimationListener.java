/*
 * Finishes removing a schedule once the removal animation that ScheduleGridAdapter.animateItem
 * started has ended. It deletes the stored schedule and clears the group's schedule fields, then
 * saves the group and moves it to the end of the shared task queue. Last it refreshes the grid.
 */
package unnamed;

import android.view.animation.Animation;

import com.garnovio.ui.GridActivity;

		final class EditAnimationListener implements Animation.AnimationListener {
			
			final ScheduleGridAdapter adapter;
			
			EditAnimationListener(ScheduleGridAdapter adapter) {
				this.adapter = adapter;
				fired=false;
			}

			/**
			 * The first end callback sets this flag, so the cleanup runs once even if
			 * onAnimationEnd is delivered again.
			 */
			boolean fired;
            public final void onAnimationEnd(Animation animation) {
            		if (!fired) {
            			fired=true;
            			// The row index comes from adapter.actionPosition, which animateItem sets
            			// before starting the animation.
            			int position = adapter.actionPosition; 
            			ImageGroup selectedItem = adapter.events.get(position);
                		GridActivity a=(GridActivity) adapter.activityRef.get();
                		// The stored schedule is deleted by its taskId before taskId is set to -1,
                		// because afterwards the id is lost.
                		GroupStore.deleteSchedule(a.getApplicationContext(),selectedItem.taskId);
                		selectedItem.schedule=null;
                		selectedItem.resetSchedule();
                		selectedItem.taskId=-1;
                		GroupStore.updateGroup(a.getApplicationContext(), selectedItem, true);
                		WallpaperUtils.updateFavorite(a.getApplicationContext(), selectedItem.idGroup, false);
                		// The item is removed and re-added with the current time, so the queue
                		// places it by this new timestamp.
                		adapter.events.removeAt(position);
                		adapter.events.add(selectedItem,System.currentTimeMillis());
                		// savedValue is reread from the "cAG" preference and falls back to -8 when
                		// the preference is unset.
                		a.savedValue=AppPrefs.getPrefs(
                				a.getApplicationContext()).
	                			getInt("cAG", -8);
                		adapter.notifyDataSetChanged();
            		}
            }
             
            public final void onAnimationRepeat(Animation animation) {
            }
            public final void onAnimationStart(Animation animation) {

            }
     }
