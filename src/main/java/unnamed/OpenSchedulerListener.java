/*
 * Starts the Scheduler activity with MainpWall as the launching context when clicked.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.garnovio.ui.MainpWall;
import com.garnovio.ui.Scheduler;

public final class OpenSchedulerListener implements View.OnClickListener {
	
	final MainpWall wall;
	
	public OpenSchedulerListener(MainpWall w) {
		this.wall=w;
	}

	public final void onClick(View v) {
		Intent intent=new Intent(this.wall,Scheduler.class);
		this.wall.startActivity(intent);
		
	}

}
