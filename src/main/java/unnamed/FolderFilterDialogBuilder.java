/*
 * Builds the folder-filter dialog for a settings activity: a ListView of the given buckets with
 * check states from WallpaperUtils, and OK, cancel and show-all buttons. The folders, check set,
 * list and dialog are kept in fields so the button listeners, which hold this builder, can read
 * them after the dialog is shown.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;

import com.garnovio.R;

import java.util.ArrayList;
import java.util.BitSet;

public final class FolderFilterDialogBuilder {

	Activity activity ;
	ArrayList folders ;
	BitSet checkedItems ;
	ListView listView ;
	Dialog dialog ;

	public FolderFilterDialogBuilder(Activity act) {
		this.activity = act ;
	}

	public final Dialog buildFolderDialog(ArrayList buckets) {

		this.folders = buckets ;

		this.listView = new ListView(this.activity) ;
		this.listView.setId(-1) ;
		// Both null and an empty list take this branch, which returns a plain notice dialog and
		// leaves checkedItems and dialog unset.
		if (this.folders == null || this.folders.size() <= 0) {
			return new AlertDialog.Builder(this.activity)
					.setTitle(this.activity.getString(R.string.noImages))
					.setPositiveButton(R.string.botonOK, new NoImagesOkListener(this))
					.create() ;
		}

	   // The same BitSet is handed to the adapter and later read by FolderSyncTask, so the checks
	   // made in the list are what gets applied.
	   this.checkedItems = WallpaperUtils.getBucketVisibility(folders);

       this.listView.setAdapter(new FolderListAdapter(this.activity, folders, 2, checkedItems));

       this.dialog = new AlertDialog.Builder(activity)
       		.setView(this.listView)
       		.setPositiveButton(R.string.botonOK, new FolderFilterPositiveListener(this))
       		.setNegativeButton(android.R.string.cancel, new FolderFilterNegativeListener(this))
       		.setNeutralButton(R.string.showAll, new FolderFilterShowAllListener(this))
       		.setTitle(R.string.msgFldrs)
       		.create();

       return this.dialog ;
	}

}
