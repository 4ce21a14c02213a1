/*
 * Posted by ImportTask when it runs without parameters, showing the short "no album" toast on the
 * UI thread.
 */
package unnamed;

import android.widget.Toast;

import com.garnovio.R;

final class NoAlbumToastOnPost implements Runnable {

	final ImportTask owner;

	NoAlbumToastOnPost(ImportTask task) {
		owner = task;
	}

	@Override
	public final void run() {

		Toast.makeText(owner.owner.owner.getActivity(),
				R.string.evExtNoAlb, Toast.LENGTH_SHORT).show();
	}
}
