/*
 * Grid adapter in mode 1 that draws each group cell from grid_muestra_grp and recycles cells
 * through a GroupViewHolder kept in the view's tag. A real group, with a name and an id other than
 * -99, is bound through bindHolder, shows the indicator when its taskId is positive and accepts
 * long-clicks; any other group shows the add bitmap and the new-group layout. The host activity
 * must be an Albumes.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovio.R;
import com.garnovio.ui.Albumes;
import com.garnovio.ui.GridActivity;

public final class GroupGridAdapter extends BaseGridAdapter {
    public GroupGridAdapter(GridActivity activity, ItemList list) {
        super(activity, list, 1);
    }
    /**
     * The tag holds the position GroupClickListener reads; touch feedback is added before the
     * listener.
     */
    private void bindOpenClick(final View view, final int position) {
        view.setTag(position);
        WallpaperUtils.setTouchFeedback(view);
        view.setOnClickListener(new GroupClickListener(this));
    }

    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final Albumes activity = (Albumes) this.activityRef.get();
        final ImageGroup group = this.items.get(position);
        GroupViewHolder holder = null;
        View cellView;
        if (convertView == null) {
            // A new cell gets its holder filled once and stored in the tag, so reused cells skip
            // the lookups.
            cellView = mInflater.inflate(R.layout.grid_muestra_grp, null);
            holder = new GroupViewHolder();
            // Clicks are wired on the image and container below, not on the root.
            cellView.setOnClickListener(null);
            holder.image = (ImageView) cellView.findViewById(R.id.imgItem);
            holder.addGroupText = (TextView) cellView.findViewById(R.id.addGroup);
            holder.configButton = (TextView) cellView.findViewById(R.id.bConfig);
            holder.groupNameText = (TextView) cellView.findViewById(R.id.currentGrpGroupName);
            holder.indicator = (ImageView) cellView. findViewById(R.id.indProg);
            holder.container = (RelativeLayout) cellView. findViewById(R.id.currentGrp);
            holder.newGroupLayout = (LinearLayout) cellView. findViewById(R.id.capaNew);
            holder.progress = (ProgressBar) cellView. findViewById(R.id.progress_muestra);
            holder.image.setAdjustViewBounds(true);
            cellView.setTag(holder);
        } else {
        	cellView = convertView;
            holder = (GroupViewHolder) convertView. getTag();
        }

                // Reset on every bind because bindHolder may leave CENTER on a recycled cell.
                if (holder.image != null) {
                    holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                if (group != null) {
                    // an id of -99 marks the "new group" placeholder entry
                    if (group.groupName != null && group.idGroup != -99) {
                        BaseGridAdapter.bindHolder(holder, group, activity);
                        holder.indicator.setVisibility((group.taskId > 0) ? View.VISIBLE : View.INVISIBLE);
                        if (holder.newGroupLayout != null) {
                            holder.newGroupLayout.setVisibility(View.INVISIBLE);
                        }
                        holder.container.setLongClickable(true);
                        this.bindLongClick(holder.container, position);
                    } else {
                        // Placeholder cell: the container is hidden, the new-group layout shown
                        // and tagged "capaNewGroup" plus the position, for example
                        // "capaNewGroup4".
                        if (holder.image != null) {
                            holder.image.setImageBitmap(activity.imageLoader.worker.loader.addBitmap);
                            holder.image.setLongClickable(false);
                        }
                        holder.container.setLongClickable(false);
                        if (holder.container != null) {
                            holder.container.setVisibility(View.INVISIBLE);
                        }
                        if (holder.newGroupLayout != null) {
                            holder.newGroupLayout.setVisibility(View.VISIBLE);
                        }
                        if (holder.newGroupLayout != null) {
                            holder.newGroupLayout.setTag("capaNewGroup" + Integer.toString(position));
                        }
                    }
                }
                if (group != null) {
                    // This test looks only at the name: a null or empty name wires the add and
                    // config controls instead of long-click and rename.
                    if (group.groupName != null && !group.groupName.equals("")) {
                        this.bindLongClick(holder.image, position);
                        this.bindRenameClick(holder.groupNameText, position);
                    } else {
                        this.bindAddClick(holder.addGroupText);
                        final TextView configButton = holder.configButton;
                        WallpaperUtils.setTouchFeedback(configButton);
                        configButton.setOnClickListener(new NewGroupClickListener(this));
                        configButton.setVisibility(View.VISIBLE);
                    }
                    // Image and container both open the album for every non-null group.
                    this.bindOpenClick(holder.image, position);
                    this.bindOpenClick(holder.container, position);
                }
        return cellView;
    }
}
