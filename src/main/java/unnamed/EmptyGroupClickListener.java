/*
 * Click handler that shows a help toast: deletion help for folders or images, depending on
 * folderMode, or a note that the group is empty.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.garnovio.R;

final class EmptyGroupClickListener implements View.OnClickListener {
    final GalleryController owner;

    EmptyGroupClickListener(GalleryController gc) {
        this.owner = gc;
    }

    @Override
    public final void onClick(View v) {
        // A count of one leaves only the trailing add slot, which GroupItemClickListener treats as
        // the last position, so the group counts as empty.
        if (this.owner.adapter.getCount() > 1) {
            Toast.makeText(this.owner.activity.getApplicationContext(), this.owner.folderMode ? R.string.helpBorrarFold : R.string.helpBorrarImg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.owner.activity.getApplicationContext(), R.string.emptyGroup, Toast.LENGTH_SHORT).show();
        }
    }
}
