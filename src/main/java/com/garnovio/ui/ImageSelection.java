/*
 * Hosts a GalleryController that shows the images of one group, in multi-select mode when the
 * source type is 2 and in album mode otherwise. onCreate reads the group and the flags from the
 * intent extras and builds the controller. A setup failure only increments errorCount and saves a
 * stack trace, and picker can then be null. Lifecycle, menu, key and state-saving calls are passed
 * on to the controller, and most accessors show a toast and return a default when it is missing.
 * startImagePicker and onActivityResult add an image chosen in a system picker to the current
 * group and mark the change in the result intent.
 */
package com.garnovio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import com.garnovio.R;

import unnamed.CrashReporter;
import unnamed.DateFilter;
import unnamed.FragmentFactory;
import unnamed.GalleryController;
import unnamed.GroupStore;
import unnamed.ImageGroup;
import unnamed.ImageListHost;
import unnamed.ThumbCache;
import unnamed.WallpaperUtils;

public class ImageSelection extends FragmentActivity implements ImageListHost {
    /**
     * Stays null if setup throws before createGalleryController returns, which is why most methods
     * check it.
     */
    GalleryController picker = null;
    protected ImageGroup currentGroup;
    /**
     * Incremented when setupGrid fails or onCreate throws.
     */
    long errorCount = 0;
    /**
     * Read in onCreate when styling the activity, so it has to be set before that runs.
     */
    protected boolean showActionBar = true;

    /**
     * Any app that can pick an image may answer; the result arrives in onActivityResult under
     * request code 6729, the only code that imports an image.
     */
    public static void startImagePicker(Activity activity) {
        final Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        activity.startActivityForResult(pickIntent, 6729);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean multiSelect = false;
        boolean albumMode = false;
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        WallpaperUtils.applyActivityStyle(this, true, " ", this.showActionBar, true);
        setContentView(R.layout.imageselection);
        // Type 2 selects multi-select; any other value, including a missing extra read as 0,
        // selects album mode, so exactly one of the two flags is true.
        if (extras.getInt("PARAM_typeSource") == 2) {
            multiSelect = true;
        } else {
            albumMode = true;
        }
        try {
            boolean singleSelection = extras.getBoolean("PARAM_singleSelection", false);
            boolean folderMode = extras.getBoolean("prmdirslec");
            // A group set before this point is kept; otherwise the group id comes from the extras.
            if (this.currentGroup == null) {
                this.currentGroup = GroupStore.getGroup(getApplicationContext(), extras.getInt("PARAM_imgSourceGrp"));
            }
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            this.picker = FragmentFactory.createGalleryController();
            this.picker.init(this, ThumbCache.getInstance(getApplicationContext()), multiSelect, albumMode, folderMode, singleSelection);
            // A false setupGrid result counts as a failure, but the hints are still shown.
            if (!this.picker.setupGrid()) {
                this.errorCount++;
            }
            this.picker.showHints();
        } catch (Exception e) {
            this.errorCount++;
            CrashReporter.getInstance(getApplicationContext()).saveStackTrace(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean inserted = false;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6729) {
            // The picked image is imported, looked up by its new path and added to the current
            // group.
            if (resultCode == RESULT_OK && data != null) {
                String name = WallpaperUtils.importImageFromUri(getApplicationContext(), data.getData());
                long id = WallpaperUtils.getImageIdFromPath(getApplicationContext(), name);
                GroupStore.insertTracks(getApplicationContext(), false, new long[]{id}, new String[]{name}, this.currentGroup.idGroup, -1, 1);
                // The new image becomes the group's sample only when its idSampleImage is -2 or 0.
                if (this.currentGroup.idSampleImage == -2 || this.currentGroup.idSampleImage == 0) {
                    GroupStore.updateGroupTime(getApplicationContext(), this.currentGroup.idGroup, id);
                }
                inserted = true;
            } else {
                // A cancelled pick or one without data only shows a toast, and nothing is
                // inserted.
                Toast.makeText(getApplicationContext(), R.string.dialogNoViewImage, Toast.LENGTH_LONG).show();
            }
        }
        if (this.picker != null) {
            // Reset to true on every result, so only a result that carries data can turn it off
            // below.
            this.picker.imageViewable = true;
        }
        if (data != null || inserted) {
            // After an import, or for request code 3 with data, the intent is flagged with
            // hechoCambioGrupo and returned as RESULT_OK; setResult alone does not close the
            // screen.
            if (requestCode == 3 || inserted) {
                Intent intent = getIntent();
                intent.putExtra("hechoCambioGrupo", true);
                setResult(RESULT_OK, intent);
                return;
            } else if (this.picker != null) {
                // Any other result with data takes imageViewable from its extra, defaulting to
                // true.
                this.picker.imageViewable = data.getBooleanExtra("iVszda", true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press in a mode that is neither album nor folder saves
        // the selection and consumes the key. Everything else gets default handling.
        if (this.picker == null || this.picker.albumMode || this.picker.folderMode || keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        }
        // The key is consumed, so the default Back handling does not close the screen on this
        // press.
        this.picker.saveSelection();
        return true;
    }

    @Override
    protected void onPause() {
        if (this.picker != null) {
            this.picker.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (this.picker != null) {
            this.picker.stopTask();
        }
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (this.picker != null) {
            this.picker.onLowMemory();
        }
    }

    @Override
    protected void onDestroy() {
        if (this.picker != null) {
            this.picker.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        if (this.picker != null) {
            // Reads the selection back under selecciones and seleccionado; this assumes
            // picker.adapter exists whenever picker does.
            this.picker.selectedPositions = inState.getIntegerArrayList("selecciones");
            this.picker.adapter.selectedPosition = inState.getInt("seleccionado");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.picker != null) {
            this.picker.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.picker != null) {
            this.picker.onResume();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (this.picker != null) {
            this.picker.updateMenu();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.picker != null) {
            this.picker.inflateMenu(menu, getMenuInflater(), false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (this.picker != null) {
            GalleryController controller = this.picker;
            // In folder mode the menu is left as it was built.
            if (controller.folderMode) {
                return super.onMenuOpened(featureId, menu);
            }
            if (controller.albumMode) {
                if (controller.deleteItem != null) {
                    // Delete is enabled only while more than one item remains.
                    controller.deleteItem.setEnabled(controller.adapter.getCount() > 1);
                }
            } else {
                if (!controller.embedded) {
                    if (controller.unselectAllItem != null) {
                        // Skipped for embedded controllers; otherwise enabled only while something
                        // is selected.
                        controller.unselectAllItem.setEnabled(controller.selectedPositions != null && controller.selectedPositions.size() > 0);
                    }
                }
                if (controller.backItem != null) {
                    // With no selection, or a null list, the item shows the bBack string, and
                    // otherwise botonOK.
                    controller.backItem.setTitle(controller.selectedPositions == null || controller.selectedPositions.size() <= 0 ? R.string.bBack : R.string.botonOK);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (this.picker != null) {
            this.picker.handleMenuItem(item);
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public final boolean isMultiSelect() {
        // Reports the controller's embedded flag as the multi-select answer.
        return this.picker.embedded;
    }

    @Override
    public final boolean isLocked() {
        if (this.picker != null) {
            return this.picker.folderMode;
        }
        // Without a controller this accessor and those below show the cant toast and return false
        // or null.
        Toast.makeText(getApplicationContext(), R.string.cant, Toast.LENGTH_LONG).show();
        return false;
    }

    @Override
    public final boolean isShowingFolders() {
        if (this.picker != null) {
            return this.picker.albumMode;
        }
        Toast.makeText(getApplicationContext(), R.string.cant, Toast.LENGTH_LONG).show();
        return false;
    }

    @Override
    public final GalleryController getListView() {
        if (this.picker != null) {
            return this.picker;
        }
        Toast.makeText(getApplicationContext(), R.string.cant, Toast.LENGTH_LONG).show();
        return null;
    }

    @Override
    public final GridView getGridView() {
        if (this.picker != null) {
            return this.picker.gridView;
        }
        Toast.makeText(getApplicationContext(), R.string.cant, Toast.LENGTH_LONG).show();
        return null;
    }

    @Override
    public final ImageGroup getCurrent() {
        return this.currentGroup;
    }

    @Override
    public final void onDataChanged() {
        if (this.picker == null || this.picker.adapter == null) {
            Toast.makeText(getApplicationContext(), R.string.cant, Toast.LENGTH_LONG).show();
        } else {
            this.picker.adapter.resetGroup();
        }
    }

    @Override
    public final void setLoading(boolean loading) {
        if (this.picker == null || this.picker.adapter == null) {
            Toast.makeText(getApplicationContext(), R.string.cant, Toast.LENGTH_LONG).show();
        } else {
            // The loading flag is passed unchanged to the adapter's removeItem.
            this.picker.adapter.removeItem(loading);
        }
    }

    @Override
    public final void refreshList() {
        if (this.picker == null) {
            Toast.makeText(getApplicationContext(), R.string.cant, Toast.LENGTH_LONG).show();
        } else {
            this.picker.startIndexing();
        }
    }

    @Override
    public final DateFilter getSettings() {
        // No date filter is kept for this screen, so callers always get null.
        return null;
    }
}
