/*
 * Imports the pictures in importState.selectedItems into one group in the background. Each URI is
 * either resolved in place when importState.completed is set, or copied through
 * WallpaperUtils.importImageFromUri; ids and paths are collected in parallel arrays and stored
 * with GroupStore.insertTracks. onPostExecute then closes both dialogs, updates the widget, shows
 * a toast and finishes the activity, while onCancelled finishes it early. The static
 * GroupStore.cancelled flag is set by this task at start, on empty input and on cancellation.
 */
package unnamed;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.ImportPicturesPW;

/**
 * AsyncTask que importa las imágenes seleccionadas al grupo elegido.
 *
 */
final class ImportTask extends AsyncTask<Object, Object, Void> {
	
	/**
	 * Set from the second execute parameter on the worker thread and read later in onPostExecute.
	 */
	ProgressDialog progress;
	final ImportChoiceItemListener owner;
	
	// BEGIN inherited
	@Override
	protected final Void doInBackground(Object... params) {
		return importFiles(params);
	}
	// END
	
	// BEGIN inherited
	@Override
	protected final void onPostExecute(Void v) {
		super.onPostExecute(v);

		// cerrar diálogo
		try {
			ImportPicturesPW activity = (ImportPicturesPW) owner.owner.activityRef.get();
			if (activity.dialog != null) {
				activity.dialog.dismiss();
			}
			if (progress != null) {
				progress.dismiss();
            }

			// actualización final vista
			WallpaperUtils.updateSignatureWidget(activity, 20);
			Toast.makeText(activity, owner.owner.albumMode ? R.string.evExtAlb : R.string.evExtEv,
					Toast.LENGTH_LONG).show();
			if (activity.albumStore != null) {
				activity.albumStore.release(true);
            }
			activity.finish();
			
		} catch(Exception e) {}

	} // END method postExecute

	ImportTask(ImportChoiceItemListener listener) {
		owner = listener;
	}
	
	private Void importFiles(Object... params) {
		
		try {
			// Null params mark the import as cancelled and post the "no album" toast to the UI
			// thread through the activity's handler.
			if (params == null) {
				GroupStore.cancelled = true;
				((ImportPicturesPW) owner.owner.activityRef.get())
						.handler.post(new NoAlbumToastOnPost(this));
				return null;
			}
			
			// Reset at the start so a flag set by an earlier run is not seen by this one.
			GroupStore.cancelled = false;
			progress = (ProgressDialog) params[1];
			ImportPicturesPW activity = (ImportPicturesPW) owner.owner.activityRef.get();
			
			int idGroup = (Integer) params[0];
			
			Uri u;
			int successCount = 0, uris;
			long[] ids = new long[(uris = activity.importState.selectedItems.size())];
			String[] paths = new String[uris];
			
			for(int i=0; i<uris; i++) {
				
				if (activity.importState.completed) {
					ids[i] = WallpaperUtils.getImageIdFromUri(activity.getApplicationContext(),
						(Uri) activity.importState.selectedItems.get(i));
					paths[i] = ((Uri) activity.importState.selectedItems.get(i)).toString();
				
				} else {
					u = (Uri) activity.importState.selectedItems.get(i);
					String nPath = WallpaperUtils.importImageFromUri(
						activity.getApplicationContext(), u);
					
					// se obtiene su addedTime para determinar si se leyó correctamente
					ids[i] = WallpaperUtils.getImageIdFromPath(
						activity.getApplicationContext(), nPath);
					
					paths[i] = nPath;             
				}
				// An id of 0 or more, or -2, counts as read.
				if(ids[i] >= 0 || ids[i] == -2) successCount++;
			}
			
			// Some failed: the ones read are kept when there are any; with none the error is shown.
			if(successCount != uris) {
				// Only ids of 0 or more are kept: for three URIs with ids 5, -1 and 7,
				// successCount is 2 and the arrays shrink to ids 5 and 7 with their paths. When
				// nothing was read, the error toast is shown and no insert happens.
				if(successCount > 0) {
					long[] validIds = new long[successCount];
					String[] validPaths = new String[successCount];
					
					for(int i=0, j=0; i<uris; i++) {
						if(ids[i] >= 0) {
							validIds[j] = ids[i];
							validPaths[j] = paths[i];
							j++;
						}
					}
					ids = validIds;
					paths = validPaths;
				} else {
					Toast.makeText(activity.getApplicationContext(),
							R.string.notSh, Toast.LENGTH_LONG).show();
					return null;
				}
			}
			
			GroupStore.insertTracks(activity.getApplicationContext(),
					true, ids, paths, idGroup, -1, 1);
			
		} catch (Exception e) {
			((ImportPicturesPW) owner.owner.activityRef.get())
					.handler.post(new NoAlbumToastOnError(this));
		}
		
		return null;
	}

	@Override
	protected final void onCancelled() {

		GroupStore.cancelled = true;
		((ImportPicturesPW) owner.owner.activityRef.get()).finish();
		if(((ImportPicturesPW) owner.owner.activityRef.get()).albumStore != null) {
			((ImportPicturesPW) owner.owner.activityRef.get()).albumStore.release(true);
		}
		super.onCancelled();
	}
}
