/*
 * Reads the tapped cell's position from its tag, records that group and position on the adapter as
 * selectedItem and actionPosition, then shows RenameGroupDialog tagged "Rename".
 */
package unnamed;

import android.view.View;

import com.garnovio.ui.GridActivity;

final class RenameClickListener implements View.OnClickListener {
    final BaseGridAdapter adapter;

    RenameClickListener(BaseGridAdapter gridAdapter) {
        adapter = gridAdapter;
    }

    public final void onClick(final View convertView) {
        final int pos = (Integer) convertView.getTag();
        this.adapter.selectedItem = this.adapter.items.get(pos);
        this.adapter.actionPosition = pos;
        (new RenameGroupDialog()).show(((GridActivity)this.adapter.activityRef.get()).getSupportFragmentManager(), "Rename");
    }
}
