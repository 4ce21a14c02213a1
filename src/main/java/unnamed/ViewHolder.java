/*
 * Caches a grid cell's views so a recycled cell is rebound without new lookups; bindHolder
 * null-checks most of these fields.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewHolder {
    ImageView image;
    TextView groupNameText;
    TextView addGroupText;
    ViewGroup container;
    ProgressBar progress;

}
