/*
 * Dialog that lists image folders loaded by WallpaperUtils.loadBuckets and lets the user act on
 * them in one of two ways, chosen by the "TIPO_FUENTE" argument. Type 1 is a single-tap list
 * handled by SourceItemClickListener with a cancel button; any other type shows an OK button
 * handled by ImportConfirmListener, which reads the items, selected and activityRef fields set
 * here. When no folders load, a plain "no images" dialog is returned instead.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.garnovio.R;
import com.garnovio.ui.GridActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.BitSet;

/**
 * Diálogo para seleccionar la ruta de origen de imágenes.
 */
public final class ImageSourceDialog extends DialogFragment {

    /**
     * Usado solo internamente como último índice clicado por el usuario
     */
    static int lastSelectedIndex = 0;

    /**
     * Kept so the item and cancel listeners can dismiss it; the "no images" path returns its
     * dialog without saving it here.
     */
    Dialog dialog;
    ListView list;

    /**
     * Elementos mostrados en la lista
     */
    ArrayList items;

    int sourceType;
    /**
     * Handed to the adapter only when the type is 2; for any other type nothing else receives it,
     * so ImportConfirmListener finds it empty.
     */
    BitSet selected;
    WeakReference activityRef;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        /**
         * Abrir origen de imágenes
         */
        FragmentActivity host = getActivity(); activityRef = new WeakReference(host);

        // The loader passed to loadBuckets comes from an ImageListHost's list view, and any other
        // host is cast to GridActivity, so the dialog has to be shown from one of those two.
        items = WallpaperUtils.loadBuckets(
            host.getApplicationContext(),
            host.getContentResolver(),
            host instanceof ImageListHost
                ? ((ImageListHost) host).getListView().helper
                : ((GridActivity) host).imageLoader.worker.loader
            , false,
            AppPrefs.isFolderFilterEnabled(host.getApplicationContext())
        );

        // Read from the bundle that showSourceDialog sets, so the dialog needs to be created
        // through that method.
        sourceType = getArguments().getInt("TIPO_FUENTE");

        // construir el contenido
        list = new ListView(host); list.setId(-1);

        if(items != null && items.size() > 0) {

            selected = new BitSet();
            list.setAdapter(new FolderListAdapter(
                getActivity(), items, sourceType, sourceType == 2 ? selected : null
            ));

            // desplazar la lista hasta el último elemento pulsado
            list.setSelectionFromTop(lastSelectedIndex, 30);

            if (sourceType == 1) {
                list.setOnItemClickListener(new SourceItemClickListener(ImageSourceDialog.this));

                dialog = new AlertDialog.Builder(getActivity())
                    .setView(list)
                    .setNegativeButton(R.string.botonCancel,
                        new DismissOnClickListener(ImageSourceDialog.this))
                    .setTitle(R.string.dialogImgsDe)
                    .create();

            } else {
                dialog = new AlertDialog.Builder(getActivity())
                    .setView(list)
                    .setPositiveButton(R.string.botonOK,
                        new ImportConfirmListener(ImageSourceDialog.this))
                    .setTitle(R.string.dialogFolders)
                    .create();
            }

        } else {
            // sin imágenes: este diálogo no se guarda en el campo
            return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.noImages))
                .setPositiveButton(R.string.botonOK, new EmptyOkListener(ImageSourceDialog.this))
                .create();
        }

        return dialog;
    }

    public static void showSourceDialog(int sourceType, FragmentManager fm, String tag) {

        ImageSourceDialog sourceDialog = new ImageSourceDialog();
        Bundle args = new Bundle();
        args.putInt("TIPO_FUENTE", sourceType);
        sourceDialog.setArguments(args);
        sourceDialog.show(fm, tag);
    }
}
