/*
 * Handles a long press on a row's schedule info. It finds the row in the grid and opens the
 * delete-schedule dialog with that group's id and position.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.garnovio.ui.GridActivity;

	final class ScheduleLongClickListener implements View.OnLongClickListener {
	
		final ScheduleGridAdapter adapter;
	
		ScheduleLongClickListener(ScheduleGridAdapter adapter) {
			this.adapter = adapter;
		}
	
	
		public final boolean onLongClick(View view) {
			
			// The row is found from the pressed view's position in the grid and stored as
			// actionPosition, which later steps read.
			this.adapter.actionPosition=((GridActivity)this.adapter.activityRef.get()).gridView.getPositionForView(view);
			DeleteScheduleDialog del = new DeleteScheduleDialog();
			Bundle args=new Bundle();
			// The dialog gets the group id under "prmdlidgrf" and the row position under
			// "prmpstfn".
			args.putInt("prmdlidgrf", this.adapter.events.get(
					this.adapter.actionPosition).idGroup);
			args.putInt("prmpstfn", this.adapter.actionPosition);
			del.setArguments(args);
			del.show(((GridActivity)this.adapter.activityRef.get()).getSupportFragmentManager(),"DSCH");
			// Returning true consumes the long press, so no ordinary click fires after it.
			return true;
		}
	
	}
