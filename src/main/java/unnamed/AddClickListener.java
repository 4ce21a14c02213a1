/*
 * Click handler for the add control: it picks a new-group dialog by the adapter's mode and shows
 * it through the hosting GridActivity's support fragment manager under the tag "NEW".
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.garnovio.ui.GridActivity;

final class AddClickListener implements View.OnClickListener {
	final BaseGridAdapter adapter;

	AddClickListener(final BaseGridAdapter input) {
        this.adapter = input;
	}

	public final void onClick(final View input) {
		// Mode 1, which GroupGridAdapter passes, gets NewGroupDialog; any other mode gets
		// NewGroupDialogFragment.
		final DialogFragment dialogFragment = (adapter.mode== 1) ? new NewGroupDialog ()
				: new NewGroupDialogFragment();
				final GridActivity gridActivity = ((GridActivity)adapter.activityRef.get());
				final FragmentManager fragmentManager = gridActivity.getSupportFragmentManager();
				dialogFragment.show(fragmentManager, "NEW");

	}
}
