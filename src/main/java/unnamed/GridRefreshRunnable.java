/*
 * Posted to call notifyDataSetChanged on listView's adapter, which must be a BaseAdapter, but only
 * while requestId still equals ThumbCache.generation.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

public final class GridRefreshRunnable implements Runnable {

	public AbsListView listView;
	public int requestId;
	final ThumbCache owner;

	public GridRefreshRunnable(ThumbCache thumbCache) {
		this.owner = thumbCache;		
	}

	@Override
	public final void run() {

		if(this.requestId == ThumbCache.generation) {

			((BaseAdapter)this.listView.getAdapter()).notifyDataSetChanged();
		}
	}
}
