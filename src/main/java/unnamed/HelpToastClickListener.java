/*
 * Item-click handler that answers any tap with the folder deletion help toast.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.garnovio.R;

final class HelpToastClickListener implements AdapterView.OnItemClickListener {
    final GalleryController owner;

    HelpToastClickListener(GalleryController gc) {
        this.owner = gc;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        try {
            Toast.makeText(this.owner.activity.getApplicationContext(), R.string.helpBorrarFold, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            Log.e("garnovioUI", "Err dirSlg", e);
            CrashReporter.getInstance(this.owner.activity).saveStackTrace(e);
        }
    }
}
