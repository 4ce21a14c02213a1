/*
 * Opens the album for a tapped group: it reads the position from the view's tag, stores that group
 * as the adapter's selectedItem and asks GridActivity to open it by id with a null second
 * argument.
 */
package unnamed;

import android.view.View;

import com.garnovio.ui.GridActivity;

final class GroupClickListener implements View.OnClickListener {
    final GroupGridAdapter adapter;

    GroupClickListener(GroupGridAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(final View convertView) {
        // The tag must be the Integer set by bindOpenClick.
        final int pos = (Integer) convertView.getTag();
        this.adapter.selectedItem = this.adapter.items.get(pos);
        ((GridActivity)this.adapter.activityRef.get()).openAlbum(this.adapter.selectedItem.idGroup, null);
    }
}
