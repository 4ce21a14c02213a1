/*
 * Lists the root image groups in a grid, filling in the adapter, loader and layout helpers that
 * GridActivity uses. onCreate must set menuResId and imageLoader before the base class inflates
 * the menu or sizes columns. Each time the screen becomes visible, onStart reloads the groups,
 * rebuilds the adapter and passes both to bindAdapter. Menu items open dialogs, return home or
 * close the screen, and openAlbum starts the single-group screen with the chosen group's id.
 */
package com.garnovio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;

import com.garnovio.R;

import java.util.Vector;

import unnamed.AssistDialog;
import unnamed.GroupGridAdapter;
import unnamed.GroupStore;
import unnamed.ImageGroup;
import unnamed.ImportSettings;
import unnamed.NewGroupDialog;
import unnamed.ScheduleOptionsDialog;
import unnamed.ThumbnailLoader;
import unnamed.VectorItemList;
import unnamed.WallpaperUtils;

public final class Albumes extends GridActivity {
    /**
     * Static, so the assist hint appears at most once per process, not once per activity instance;
     * it is marked shown only when the templates setting is on.
     */
    static boolean launchHintShown = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read by the base onCreateOptionsMenu, so it has to be set before the menu is first
        // built.
        menuResId = R.menu.lista_albumes_menu;
        WallpaperUtils.applyActivityStyle(this, true, getString(R.string.albumes), false, true);
        setContentView(R.layout.lista_albumes);
        // Created before any layout work because updateGridLayout and bindAdapter read the column
        // width and worker from it.
        imageLoader = new ThumbnailLoader(getApplicationContext());
        this.gridView = (GridView) findViewById(R.id.gridAlbumes);
        if (!launchHintShown) {
            if (ImportSettings.getInstance(getApplicationContext()).showTemplates) {
                launchHintShown = true;
                AssistDialog.showAssist(2, -2, getSupportFragmentManager());
            }
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        Vector<ImageGroup> groups = GroupStore.getRootGroups(getApplicationContext());
        // When no groups come back, a single default ImageGroup is shown so the grid and the
        // thumbnail load still get one item.
        if (groups == null) {
            groups = new Vector();
            groups.add(new ImageGroup());
        }
        this.adapter = new GroupGridAdapter(this, new VectorItemList(groups));
        // Taken from the new adapter, and must be set before updateGridLayout picks the column
        // count.
        this.layoutMode = GridActivity.getLayoutMode(this.adapter);
        updateGridLayout();
        bindAdapter(this.adapter, groups);
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MainpWall.class);
            // An existing MainpWall instance is reused and the activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        } else {
            if (item.getItemId() == R.id.m_new) {
                new NewGroupDialog().show(getSupportFragmentManager(), "NEWABS");
            } else if (item.getItemId() == R.id.m_templates) {
                new ScheduleOptionsDialog().show(getSupportFragmentManager(), "TPTS");
            } else if (item.getItemId() == R.id.m_back) {
                finish();
            } else if (item.getItemId() == R.id.m_help) {
                WallpaperUtils.openUrl(this, "http://apphelp.example/help/#Album_Help");
            }
            // Items other than home run their action and then fall through to the base result.
            return super.onMenuItemSelected(featureId, item);
        }
    }

    @Override
    public final void openAlbum(long id, String name) {
        Intent theInt = new Intent(Albumes.this, Album.class);
        theInt.putExtra("param_idGroup", id);
        // Only the id is passed on; the name argument goes unused here, and request code 30 tags
        // the result.
        startActivityForResult(theInt, 30);
    }
}
