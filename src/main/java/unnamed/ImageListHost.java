/*
 * Contract for screens that host the image grid, exposing its views, display modes, lock and
 * loading state, and refresh callbacks on top of StateProvider.
 */
package unnamed;

import android.widget.GridView;

public interface ImageListHost extends StateProvider {
    GridView getGridView();

    GalleryController getListView();

    boolean isLocked();

    boolean isMultiSelect();

    boolean isShowingFolders();

    void onDataChanged();

    void refreshList();

    void setLoading(boolean loading);
}
