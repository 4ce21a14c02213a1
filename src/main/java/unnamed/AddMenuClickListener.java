/*
 * Shows a short toast with the menuAdd string when the view it is attached to is clicked. It uses
 * the Scheduler as the toast's context.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.Scheduler;


	final class AddMenuClickListener implements View.OnClickListener {
	
		final ScheduleGridAdapter adapter;
		final Scheduler scheduler;
		
		AddMenuClickListener(ScheduleGridAdapter adapter, Scheduler scheduler) {
			this.adapter = adapter;
			this.scheduler = scheduler;
		}
	
		public final void onClick(View v) {
			// The toast uses the Scheduler activity as its context, so it only appears while that
			// activity is alive.
			Toast.makeText(this.scheduler, R.string.menuAdd, Toast.LENGTH_SHORT).show();
		}
	
	}
