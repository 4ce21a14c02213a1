/*
 * Opens the Albumes activity from MainpWall and hides its main layout.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.garnovio.ui.Albumes;
import com.garnovio.ui.MainpWall;

public final class OpenAlbumsListener implements View.OnClickListener {
	
	final MainpWall wall;
	
	public OpenAlbumsListener(MainpWall w) {
		wall = w;
	}

	public final void onClick(View v) {
		Intent intent=new Intent(this.wall,Albumes.class);
		wall.startActivity(intent);
		// INVISIBLE hides the layout but keeps its space in the parent.
		wall.mainLayout.setVisibility(View.INVISIBLE);
		
	}

}
