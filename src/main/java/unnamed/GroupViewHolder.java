/*
 * Group-cell holder that adds the new-group layout, config button and schedule indicator to the
 * shared ViewHolder views.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class GroupViewHolder extends ViewHolder {
    LinearLayout newGroupLayout;
    TextView configButton;
    ImageView indicator;
}
