/*
 * Posted to the import activity's handler when ImportTask throws, showing the short "no album"
 * toast on the UI thread.
 */
package unnamed;

import android.widget.Toast;

import com.garnovio.R;

final class NoAlbumToastOnError implements Runnable {

	final ImportTask owner;

	NoAlbumToastOnError(ImportTask task) {
		owner = task;
	}

	@Override
	public final void run() {
		
		Toast.makeText(owner.owner.owner.getActivity(), R.string.evExtNoAlb,
				Toast.LENGTH_SHORT).show();
	}
}
