/*
 * Checkbox click handler that copies the box's checked state into the adapter's shared BitSet, at
 * the position the adapter sets after constructing it.
 */
package unnamed;

import android.view.View;

final class FolderCheckListener implements View.OnClickListener {

    int position;

    final FolderListAdapter adapter;

    final FolderItemHolder holder;

    FolderCheckListener(final FolderListAdapter folderListAdapter, final FolderItemHolder holder) {
        this.adapter = folderListAdapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View v) {
        this.adapter.checkedItems.set(this.position, this.holder.checkBox.isChecked());
    }
}
