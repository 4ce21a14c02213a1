/*
 * Lets the user choose the album or event that imported pictures go to, listing the import
 * activity's albumList. Album or event mode comes from importState.hasChanges; the mode sets the
 * icon and title, and only event mode adds a "new event" button. The built dialog is also stored
 * in the activity's dialog field so ImportChoiceItemListener and ImportTask can dismiss it later.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.garnovio.R;
import com.garnovio.ui.ImportPicturesPW;

import java.lang.ref.WeakReference;

public final class ImportChoiceDialog extends DialogFragment {

    WeakReference activityRef;
    boolean albumMode;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        activityRef = new WeakReference((ImportPicturesPW) getActivity());
        albumMode = ((ImportPicturesPW) activityRef.get()).importState.hasChanges;

        // construir la lista de álbumes o eventos
        ListView list = new ListView(getActivity());

        list.setId(-1);
        list.setAdapter(
            new FolderListAdapter(getActivity(),
                ((ImportPicturesPW) activityRef.get()).albumList,
                    1,
                    null
        ));
        list.setOnItemClickListener(new ImportChoiceItemListener(ImportChoiceDialog.this));

        // The positive button carries the cancel label; its listener releases the album store and
        // finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
            .setView(list)
            .setIcon(WallpaperUtils.getScaledDrawable(getActivity(),
                albumMode ? R.drawable.icon_alb : R.drawable.clock32))
            .setPositiveButton(R.string.botonCancel, new ImportOkListener(this))
            .setTitle(albumMode ? R.string.albumes : R.string.eventer)
            .setOnCancelListener(new ImportCancelListener(this));

        if (!albumMode) {
            builder.setNegativeButton(R.string.strNewEvent,
                    new NewEventListener(ImportChoiceDialog.this));}

        ((ImportPicturesPW) activityRef.get()).dialog = builder.create();
        return ((ImportPicturesPW) activityRef.get()).dialog;
    }
}
