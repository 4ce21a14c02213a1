/*
 * Base screen for grids of image groups. Subclasses set menuResId, imageLoader, gridView and
 * adapter, then call updateGridLayout and bindAdapter. updateGridLayout sets spacing, padding and
 * column count from the screen class, orientation and layoutMode; bindAdapter attaches the adapter
 * and starts a background thumbnail load over the groups. The ThumbnailLoader is stopped in onStop
 * and destroyed in onDestroy, so it must exist by then. As a StateProvider it exposes the
 * adapter's selected group and a lazily made DateFilter.
 */
package com.garnovio.ui;

import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;

import java.util.Vector;

import unnamed.AppPrefs;
import unnamed.BaseGridAdapter;
import unnamed.DateFilter;
import unnamed.ImageGroup;
import unnamed.ImageLoadTask2;
import unnamed.StateProvider;
import unnamed.ThumbnailLoader;
import unnamed.WallpaperUtils;

public abstract class GridActivity extends FragmentActivity implements StateProvider {
    /**
     * Each subclass decides which screen opens the given group.
     */
    public abstract void openAlbum(long id, String name);

    public BaseGridAdapter adapter;
    public GridView gridView;
    int layoutMode;
    public ThumbnailLoader imageLoader;
    /**
     * Replaced in bindAdapter by the stored value, with the same -8 as the default when nothing is
     * stored.
     */
    public int savedValue = -8;
    int menuResId;
    public DateFilter dateFilter = null;

    @Override
    public final ImageGroup getCurrent() {
        // Null until a subclass has built the adapter.
        return this.adapter == null ? null : this.adapter.selectedItem;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(this.menuResId, menu);
        return true;
    }

    public static int getLayoutMode(BaseGridAdapter adapter) {
        return adapter.mode;
    }

    public final void updateGridLayout() {
        if (this.gridView != null) {
            Configuration config = getResources().getConfiguration();
            boolean isTablet = WallpaperUtils.isTabletConfig(config);
            boolean isSmall = WallpaperUtils.isSmallScreenConfig(config);
            this.gridView.setHorizontalSpacing(isTablet ? 60 : 1);
            this.gridView.setVerticalSpacing(isTablet ? 90 : 5);
            // Tablets get 60 padding when isSmallScreenConfig is true and 20 otherwise; other
            // screens get 1.
            int padding = isTablet ? isSmall ? 60 : 20 : 1;
            this.gridView.setPadding(padding, padding, padding, padding);
            // Column width and minimum height both come from the loader, so imageLoader must be
            // set before this runs.
            this.gridView.setColumnWidth(this.imageLoader.worker.loader.columnWidth);
            this.gridView.setMinimumHeight(this.imageLoader.worker.loader.columnWidth);
            int cols;
            // Example: a landscape tablet gets 4 columns in mode 1, and in any other mode 3 when
            // isSmall is true or 2 when it is false. A landscape phone gets 2 in mode 1 and 1
            // otherwise, and a portrait phone always gets 1.
            if (WallpaperUtils.isLandscape(config)) {
                if (!isTablet) {
                    cols = this.layoutMode == 1 ? 2 : 1;
                } else if (this.layoutMode == 1) {
                    cols = 4;
                } else {
                    cols = isSmall ? 3 : 2;
                }
            } else {
                if (!isTablet) {
                    cols = 1;
                } else if (this.layoutMode == 1) {
                    cols = 2;
                } else {
                    cols = isSmall ? 2 : 1;
                }
            }
            this.gridView.setNumColumns(cols);
        }
    }

    @Override
    protected void onDestroy() {
        this.imageLoader.destroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.imageLoader.stopWorker();
    }

    protected final void bindAdapter(BaseGridAdapter adapter, Vector vector) {
        this.savedValue = AppPrefs.getPrefs(getApplicationContext()).getInt("cAG", -8);
        this.gridView.setAdapter(adapter);
        ThumbnailLoader loader = this.imageLoader;
        // Start loading the thumbnails unless a load is already running or was asked to be skipped once
        if (!loader.worker.done && loader.worker.task == null) {
            // A null or empty list starts no load, and the worker flags stay as they were.
            if (vector != null && vector.size() != 0) {
                if (loader.worker.loader != null) {
                    int size = vector.size();
                    // Sized to the group count up front, then filled with each group's sample
                    // image id in grid order.
                    loader.worker.loader.pendingItems = new Vector<>(size);
                    for (ImageGroup group : (Vector<ImageGroup>) vector) {
                        loader.worker.loader.pendingItems.add(Long.valueOf(group.idSampleImage));
                    }
                }
                loader.worker.done = false;
                try {
                    loader.worker.task = new ImageLoadTask2();
                    loader.worker.task.execute(vector, this.gridView, loader.worker, getApplicationContext());
                } catch (Throwable e) {
                    Log.e("garnovioMain", "Rexec", e);
                }
            }
        } else {
            // This branch only clears done, so a skip request lasts for one bind; while task is
            // still set, later calls keep skipping.
            loader.worker.done = false;
        }
        this.gridView.setOnItemLongClickListener(null);
        this.gridView.setFocusable(false);
        this.gridView.setVisibility(View.VISIBLE);
    }

    @Override
    public final DateFilter getSettings() {
        // Created on first request and reused afterwards.
        if (this.dateFilter == null) {
            this.dateFilter = new DateFilter();
        }
        return this.dateFilter;
    }
}
