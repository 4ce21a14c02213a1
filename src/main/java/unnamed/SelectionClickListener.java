/*
 * Item-click handler for the selection grid. Unchecked items only toast their name; enabled items
 * update the controller's selection and redraw the grid, and an embedded controller saves at once.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class SelectionClickListener implements AdapterView.OnItemClickListener {
    final GalleryController owner;

    SelectionClickListener(GalleryController gc) {
        this.owner = gc;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        try {
            // An item that the adapter reports as unchecked counts as disabled here.
            boolean disabled = false;
            if (!this.owner.adapter.isItemChecked(pos)) {
                disabled = true;
            }
            if (disabled && this.owner.adapter != null && this.owner.adapter.items != null && this.owner.adapter.items[pos] != null && this.owner.adapter.items[pos].name != null) {
                Toast.makeText(this.owner.activity.getApplicationContext(), this.owner.adapter.items[pos].name, Toast.LENGTH_SHORT).show();
            }
            // Taps are ignored while saving is set; ApplyGroupChangeTask clears the flag after it
            // finishes.
            if (!this.owner.saving && !disabled) {
                // Embedded mode commits each tap immediately; otherwise this handler only updates
                // and redraws the selection.
                if (this.owner.embedded) {
                    this.owner.setSelection(pos);
                    this.owner.adapter.notifyDataSetChanged();
                    this.owner.saveSelection();
                } else {
                    this.owner.setSelection(pos);
                    this.owner.adapter.notifyDataSetChanged();
                }
            }
        } catch (Throwable th) {
            // Catching Throwable keeps selection failures inside the callback, where they are
            // logged and saved to the crash reporter.
            Log.e("garnovioUI", "Err selng", th);
            CrashReporter.getInstance(this.owner.activity).saveStackTrace(th);
        }
    }
}
