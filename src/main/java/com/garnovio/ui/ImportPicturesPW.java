/*
 * Receives images shared from other apps and adds them to a chosen group. onCreate fills an
 * ImportState from the launching intent and has handleSharedIntent classify it. The result is a
 * message, a crash-report prompt or a group choice, and registerImport lists candidate groups
 * before opening a choice dialog. runImportTask and importPicture take the chosen group position.
 * importPicture stores the first selected Uri as the group's first item, inserting it or
 * overwriting the existing first record, and sets the group's sample image. A final block offers
 * to mail saved crash traces or deletes them.
 */
package com.garnovio.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.garnovio.R;

import java.util.ArrayList;

import unnamed.AppPrefs;
import unnamed.CrashReporter;
import unnamed.DateFilter;
import unnamed.GroupStore;
import unnamed.ImageGroup;
import unnamed.ImageRecord;
import unnamed.ImportCancelListener4;
import unnamed.ImportChoiceDialog;
import unnamed.ImportChoiceDialog2;
import unnamed.ImportConfirmListener3;
import unnamed.ImportDismissListener;
import unnamed.ImportGroupDialogFragment;
import unnamed.ImportOkListener2;
import unnamed.ImportState;
import unnamed.ImportTask2;
import unnamed.StateProvider;
import unnamed.ThumbCache;
import unnamed.TypedMessageDialog;
import unnamed.WallpaperUtils;

public class ImportPicturesPW extends FragmentActivity implements StateProvider {
    public Dialog dialog;
    public Handler handler = new Handler();
    /**
     * Filled by registerImport; null or empty means no group can be offered.
     */
    public ArrayList albumList;
    public ThumbCache albumStore;
    public CrashReporter crashReporter = null;
    /**
     * Built in onCreate around the launching intent; its completed and hasChanges flags steer
     * which path is taken.
     */
    public ImportState importState;
    public ImageGroup currentGroup;
    DateFilter dateFilter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.crashReporter = CrashReporter.getInstance(this);
        this.importState = new ImportState(this);
        this.importState.intent = getIntent();
        // Later picks between importing through importImageFromUri and reading the id straight
        // from the Uri.
        this.importState.completed = WallpaperUtils.isSharedImageIntent(this.importState.intent);
        // finish() does not end onCreate, so it returns right after the toast.
        if (WallpaperUtils.viewHelperMissing && !this.importState.completed) {
            Toast.makeText(getApplicationContext(), R.string.not4Import, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        try {
            // Results -2, -1 and 0 each end onCreate after at most one dialog and skip the trace
            // block below; any other result continues to the group choice.
            switch (WallpaperUtils.handleSharedIntent(getApplicationContext(), this.importState)) {
                case -2:
                    TypedMessageDialog.showMessage(8, getSupportFragmentManager(), "NIMPRTHT");
                    return;
                case -1:
                    if (WallpaperUtils.canSendEmail(getApplicationContext()) && this.crashReporter.hasTraceFiles()) {
                        // The -1 case prompts only when mail can be sent and traces exist;
                        // otherwise the screen stays open with no dialog.
                        new AlertDialog.Builder(this).setTitle(getString(R.string.dialogRepSend)).setIcon(android.R.drawable.ic_dialog_email).setMessage(R.string.notSh).setPositiveButton("OK", new ImportConfirmListener3(this)).setNegativeButton(R.string.botonCancel, new ImportCancelListener4(this)).show();
                    }
                    return;
                case 0:
                    TypedMessageDialog.showMessage(9, getSupportFragmentManager(), "NIMPRTMPT");
                    return;
                default:
                    // With hasChanges the group list is built right away; otherwise a dialog is
                    // shown first.
                    if (this.importState.hasChanges) {
                        registerImport();
                    } else {
                        new ImportChoiceDialog2().show(getSupportFragmentManager(), "TPDST");
                    }
                    break;
            }
        } catch (Exception e) {
            CrashReporter.getInstance(this).saveStackTrace(e);
        }
        try {
            // Reached after a normal classification or a caught exception. Traces are offered by
            // mail when reporting and mail are both available, and deleted when either is not.
            if (AppPrefs.isBugMessEnabled(getApplicationContext()) && WallpaperUtils.canSendEmail(getApplicationContext())) {
                if (this.crashReporter.hasTraceFiles()) {
                    WallpaperUtils.createDialogBuilder(this).setTitle(getString(R.string.dialogRepSend)).setIcon(android.R.drawable.ic_dialog_email).setMessage(R.string.dialogRepAsk).setPositiveButton("OK", new ImportOkListener2(this)).setNegativeButton(R.string.botonCancel, new ImportDismissListener(this)).show();
                }
            } else {
                this.crashReporter.deleteAllTraceFiles();
            }
        } catch (Exception e2) {
            Log.e("garnovioMain", "Error reporting", e2);
        }
    }

    public final void registerImport() {
        if (this.albumStore == null) {
            this.albumStore = ThumbCache.getInstance(getApplicationContext());
        }
        // The last argument is 0 when hasChanges is set and 1 otherwise.
        this.albumList = GroupStore.getGroupViews(getApplicationContext(), this.albumStore, this.importState.hasChanges ? 0 : 1);
        if (this.albumList == null || this.albumList.size() <= 0) {
            // With no groups, a hasChanges import releases the store and closes the screen;
            // otherwise ImportGroupDialogFragment is shown instead of the choice dialog.
            if (this.importState.hasChanges) {
                Toast.makeText(getApplicationContext(), R.string.evExtNoAlb, Toast.LENGTH_SHORT).show();
                if (this.albumStore != null) {
                    this.albumStore.release(true);
                }
                finish();
                return;
            }
            new ImportGroupDialogFragment().show(getSupportFragmentManager(), "TEV_REG");
            return;
        }
        ImportChoiceDialog choiceDialog = new ImportChoiceDialog();
        // Only a single Uri stream passes its image id and text to the dialog; any other value,
        // such as a list of streams, leaves the dialog without arguments.
        if (getIntent().getExtras().get(Intent.EXTRA_STREAM) instanceof Uri) {
            Bundle extras = new Bundle();
            Uri uri = (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);
            extras.putLong("PARM_ID_IMG", WallpaperUtils.getImageIdFromUri(getApplicationContext(), uri));
            extras.putString("PARM_URL_IMG", uri.toString());
            choiceDialog.setArguments(extras);
        }
        choiceDialog.show(getSupportFragmentManager(), "RGSTLST");
    }

    public final void runImportTask(int pos) {
        new ImportTask2(this).execute(pos);
    }

    @Override
    public final ImageGroup getCurrent() {
        return this.currentGroup;
    }

    @Override
    public final DateFilter getSettings() {
        if (this.dateFilter == null) {
            this.dateFilter = new DateFilter();
        }
        return this.dateFilter;
    }

    public final boolean importPicture(int position) {
        long imageId;
        // Only the first selected item is used: if not completed, it is imported first and its id
        // looked up by the new path, and if completed, the id comes straight from the Uri.
        if (!this.importState.completed) {
            imageId = WallpaperUtils.getImageIdFromPath(getApplicationContext(), WallpaperUtils.importImageFromUri(getApplicationContext(), (Uri) this.importState.selectedItems.get(0)));
        } else {
            imageId = WallpaperUtils.getImageIdFromUri(getApplicationContext(), (Uri) this.importState.selectedItems.get(0));
        }
        // Negative ids fail, except -2, which goes on as if valid; for example -1 returns false.
        if (imageId < 0 && imageId != -2) {
            return false;
        }
        ImageRecord[] currentDetails = GroupStore.getItemsInGroup(getApplicationContext(), position, false);
        // An empty group gets a new item; otherwise its first record is overwritten, with the
        // image id stored in its timestamp field.
        if (currentDetails == null || currentDetails.length <= 0) {
            GroupStore.insertTracks(getApplicationContext(), false, new long[]{imageId}, new String[]{((Uri) this.importState.selectedItems.get(0)).toString()}, position, -1, 1);
        } else {
            currentDetails[0].timestamp = imageId;
            currentDetails[0].name = ((Uri) this.importState.selectedItems.get(0)).toString();
            GroupStore.updateItem(getApplicationContext(), currentDetails[0]);
        }
        // Runs in both cases and records the image id against the group position.
        GroupStore.updateGroupTime(getApplicationContext(), position, imageId);
        return true;
    }
}
