/*
 * Long-press handler that records the item's position in the adapter, vibrates and opens a
 * DeleteItemDialog for an eligible grid item.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final GalleryController owner;

    ItemLongClickListener(GalleryController gc) {
        this.owner = gc;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> av, View view, int pos, long id) {
        // In album mode the item's timestamp is the key; otherwise the adapter's item id is.
        long ts;
        if (this.owner.albumMode) {
            ts = this.owner.adapter.items[pos].timestamp;
        } else {
            ts = this.owner.adapter.itemIds[pos];
        }
        // No dialog is shown for the album add slot, out-of-range positions, unchecked items, keys
        // -4 or -1, or in folder mode for keys already in markedIds; the press is still consumed.
        if (((pos >= this.owner.adapter.getCount() - 1 && this.owner.albumMode) || ((pos >= this.owner.adapter.getCount() && !this.owner.albumMode) || !this.owner.adapter.isItemChecked(pos) || ts == -4 || ts == -1)) || (this.owner.folderMode && this.owner.adapter.markedIds.get(ts) != null)) {
            return true;
        }
        this.owner.adapter.selectedPosition = pos;
        WallpaperUtils.vibrate(this.owner.activity.getApplicationContext());
        DeleteItemDialog dialog = new DeleteItemDialog();
        Bundle args = new Bundle();
        // The dialog argument picks the delete variant: 3 in folder mode, 2 for status 2 items,
        // and 1 otherwise.
        int opType = 1;
        if (this.owner.folderMode) {
            opType = 3;
        } else if (this.owner.adapter.items[pos].status == 2) {
            opType = 2;
        }
        args.putInt("prmtpfddlsg", opType);
        dialog.setArguments(args);
        dialog.show(this.owner.activity.getSupportFragmentManager(), "NODISP");
        // Returning true marks the long press as handled, so no item click follows it.
        return true;
    }
}
