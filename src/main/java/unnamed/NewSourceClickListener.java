/*
 * Opens the image source dialog for the grid cell whose image was clicked.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.garnovio.ui.GridActivity;

	final class NewSourceClickListener implements View.OnClickListener {
	
		final ScheduleGridAdapter adapter;
	
		NewSourceClickListener(ScheduleGridAdapter adapter) {
			this.adapter = adapter;
		}
	
		public final void onClick(View v) {
			// The tag must be the Integer position that ScheduleGridAdapter.getView puts on the
			// image view. Any other tag fails this cast.
			int position = (Integer)v.getTag();
			// The item is read from adapter.items, not adapter.events.
			adapter.selectedItem=adapter.items.get(position);
			adapter.actionPosition=position;
			ImageSourceDialog add = new ImageSourceDialog();
			Bundle args=new Bundle();
			// The dialog gets TIPO_FUENTE set to 1.
			args.putInt("TIPO_FUENTE", 1);
			add.setArguments(args);
			add.show(((GridActivity)adapter.activityRef.get()).getSupportFragmentManager(),"IFNE");
		}
	
	}
