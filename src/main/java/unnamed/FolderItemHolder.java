/*
 * Holds one folder row's child views and folder id, kept as the row view's tag so a recycled row
 * skips lookups.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * auxiliar para rellenar AdapterView<BaseAdapter> cuando posee BaseAdapter
 */
public final class FolderItemHolder {

    ImageView imageView;

    ViewGroup container;

    TextView nameView;

    long folderId;

    CheckBox checkBox;

}
