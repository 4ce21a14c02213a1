/*
 * Click handler that starts the image viewer for a result with request code 891, passing the
 * owning runnable's index as slcICb and this listener's image id as slfdCb.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.garnovio.ui.ActividadComun;
import com.garnovio.ui.VisorImagenes;

final class OpenViewerClickListener implements View.OnClickListener {
    long imageId;
    final ImageUpdateRunnable owner;

    OpenViewerClickListener(ImageUpdateRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public final void onClick(View v) {
        ActividadComun actividadComun = this.owner.activity;
        // index is read at click time, so it reflects the runnable's latest value rather than the
        // value it had when this listener was created.
        int index = this.owner.index;
        long selectedId = this.imageId;
        Intent intent = new Intent(actividadComun, VisorImagenes.class);
        intent.putExtra("slcICb", Integer.valueOf(index));
        intent.putExtra("slfdCb", Long.valueOf(selectedId));
        actividadComun.startActivityForResult(intent, 891);
    }
}
