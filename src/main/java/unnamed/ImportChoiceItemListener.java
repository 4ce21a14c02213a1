/*
 * Handles a tap in the import choice list, using the chosen item's addedTime as the target group
 * id. In album mode it starts an ImportTask behind a progress dialog; otherwise it imports through
 * the activity right away and finishes it.
 */
package unnamed;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.ImportPicturesPW;

final class ImportChoiceItemListener implements AdapterView.OnItemClickListener {

    final ImportChoiceDialog owner;

    ImportChoiceItemListener(ImportChoiceDialog choiceDialog) {
        owner = choiceDialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {

        // selecciona álbum o evento de la lista, y hace el resto...
        ImportPicturesPW activity = (ImportPicturesPW) owner.activityRef.get();
        WallpaperItem album = (WallpaperItem) activity.albumList.get(position);

        if(owner.albumMode) {
            ProgressDialog progress = ProgressDialog.show(activity, "",
                owner.getString(R.string.savePrEv), true);

            // ejecutar importación en seg. plano con diálogo de progreso
            ImportTask importTask = new ImportTask(this);
            // The task expects exactly these two parameters in this order: the group id as an
            // Integer, then the progress dialog it dismisses when done.
            importTask.execute((int) album.addedTime, progress);

        } else {
            // When this import fails the activity is finished and the album store released,
            // returning before the choice dialog is dismissed.
            if(!activity.importPicture((int) album.addedTime)) {
                Toast.makeText(activity, R.string.notSh, Toast.LENGTH_LONG).show();
                activity.finish();
                if (activity.albumStore != null) activity.albumStore.release(true);
                return;
            }
            activity.runImportTask((int) album.addedTime);
            Toast.makeText(activity, owner.albumMode ? R.string.evExtAlb : R.string.evExtEv,
                Toast.LENGTH_LONG).show();

            activity.finish();
            if(activity.albumStore != null) activity.albumStore.release(true);
        }

        if(activity.dialog != null)
            activity.dialog.dismiss();
    }
}
