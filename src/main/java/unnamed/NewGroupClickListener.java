/*
 * Shows ScheduleOptionsDialog under the tag "NEW" when the config control of an unnamed group cell
 * is tapped; the clicked view is not used.
 */
package unnamed;

import android.view.View;

import com.garnovio.ui.GridActivity;

final class NewGroupClickListener implements View.OnClickListener {
    final GroupGridAdapter adapter;

    NewGroupClickListener(GroupGridAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(final View convertView) {
    	(new ScheduleOptionsDialog()).show(((GridActivity)this.adapter.activityRef.get()) .getSupportFragmentManager(), "NEW");
    }
}
