/*
 * Item-click handler for the group grid. The last position opens the add-image dialog, an enabled
 * item opens either the viewer or a folder's selection, and anything else toasts its name.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final GalleryController owner;

    GroupItemClickListener(GalleryController gc) {
        this.owner = gc;
    }

    @Override
    public final void onItemClick(AdapterView<?> av, View view, int pos, long id) {
        // The final position is the add slot; for example, with count 5, position 4 opens
        // AddImageDialog.
        if (pos >= this.owner.adapter.getCount() - 1) {
            new AddImageDialog().show(this.owner.activity.getSupportFragmentManager(), "TPFNTE");
            return;
        }
        ImageRecord record = this.owner.adapter.items[pos];
        // Items with timestamp -4, and items the adapter reports unchecked, fall through to the
        // name toast.
        if (record.timestamp != -4 && this.owner.adapter.isItemChecked(pos)) {
            // Status 1 opens the viewer by record id; any other status uses timestamp as a bucket
            // id within the current group.
            if (record.status == 1) {
                GalleryController.openViewer(record.id, this.owner.activity);
                return;
            } else {
                this.owner.openImageSelection(record.timestamp, WallpaperUtils.getBucketName(record.timestamp, this.owner.activity.getApplicationContext()), true, ((ImageListHost) this.owner.activity).getCurrent().idGroup);
                return;
            }
        }
        Toast.makeText(this.owner.activity.getApplicationContext(), record.name, Toast.LENGTH_SHORT).show();
    }
}
