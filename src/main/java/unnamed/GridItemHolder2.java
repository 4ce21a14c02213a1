/*
 * Holds the extra views of one schedule grid cell, on top of ViewHolder.
 * ScheduleGridAdapter.getView fills it once per inflated cell.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class GridItemHolder2 extends ViewHolder{
	
	RelativeLayout infoLayout,fxArea;
	LinearLayout schedInfo, timeArea;
	TextView dayView,monthView,yearView;
	TextView addScheduleButton;
	TextView timeFromView,timeToView;
	
}
