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

/**
 * Adapter for the group grid in Albumes. Mode 1 makes the add button open NewGroupDialog.
 */
public final class GroupGridAdapter extends BaseGridAdapter {
    public GroupGridAdapter(GridActivity activity, ItemList list) {
        super(activity, list, 1);
    }
    /**
     * The tag carries the adapter position that GroupClickListener reads back.
     */
    private void bindOpenClick(final View view, final int tg) {
        view.setTag(tg);
        WallpaperUtils.setTouchFeedback(view);
        view.setOnClickListener(new GroupClickListener(this));
    }

    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // The activity is held weakly, so it must still be alive and must be an Albumes while
        // views are bound.
        final Albumes activity = (Albumes) this.activityRef.get();
        final ImageGroup gi = this.items.get(position);
        GroupViewHolder cache = null;
        View convertView2;
        // A holder is built once per inflated cell and reused through the tag when the cell is
        // recycled.
        if (convertView == null) {
            convertView2 = mInflater.inflate(R.layout.grid_muestra_grp, null);
            cache = new GroupViewHolder();
            convertView2.setOnClickListener(null);
            cache.image = (ImageView) convertView2.findViewById(R.id.imgItem);
            cache.addGroupText = (TextView) convertView2.findViewById(R.id.addGroup);
            cache.configButton = (TextView) convertView2.findViewById(R.id.bConfig);
            cache.groupNameText = (TextView) convertView2.findViewById(R.id.currentGrpGroupName);
            cache.indicator = (ImageView) convertView2. findViewById(R.id.indProg);
            cache.container = (RelativeLayout) convertView2. findViewById(R.id.currentGrp);
            cache.newGroupLayout = (LinearLayout) convertView2. findViewById(R.id.capaNew);
            cache.progress = (ProgressBar) convertView2. findViewById(R.id.progress_muestra);
            cache.image.setAdjustViewBounds(true);
            convertView2.setTag(cache);
        } else {
        	convertView2 = convertView;
            cache = (GroupViewHolder) convertView. getTag();
        }

                if (cache.image != null) {
                    cache.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                if (gi != null) {
                    // an id of -99 marks the "new group" placeholder entry
                    if (gi.groupName != null && gi.idGroup != -99) {
                        // Every field is rebound here because a recycled cell may still show
                        // another group.
                        BaseGridAdapter.bindHolder(cache, gi, activity);
                        // The indicator shows only for groups with a positive taskId.
                        cache.indicator.setVisibility((gi.taskId > 0) ? View.VISIBLE : View.INVISIBLE);
                        if (cache.newGroupLayout != null) {
                            cache.newGroupLayout.setVisibility(View.INVISIBLE);
                        }
                        cache.container.setLongClickable(true);
                        this.bindLongClick(cache.container, position);
                    } else {
                        if (cache.image != null) {
                            cache.image.setImageBitmap(activity.imageLoader.worker.loader.addBitmap);
                            cache.image.setLongClickable(false);
                        }
                        cache.container.setLongClickable(false);
                        if (cache.container != null) {
                            cache.container.setVisibility(View.INVISIBLE);
                        }
                        if (cache.newGroupLayout != null) {
                            cache.newGroupLayout.setVisibility(View.VISIBLE);
                        }
                        if (cache.newGroupLayout != null) {
                            cache.newGroupLayout.setTag("capaNewGroup" + Integer.toString(position));
                        }
                    }
                }
                if (gi != null) {
                    // Named groups get long-click delete and rename. Entries with no name get the
                    // add and config buttons instead.
                    if (gi.groupName != null && !gi.groupName.equals("")) {
                        this.bindLongClick(cache.image, position);
                        this.bindRenameClick(cache.groupNameText, position);
                    } else {
                        this.bindAddClick(cache.addGroupText);
                        final TextView configButton = cache.configButton;
                        WallpaperUtils.setTouchFeedback(configButton);
                        configButton.setOnClickListener(new NewGroupClickListener(this));
                        configButton.setVisibility(View.VISIBLE);
                    }
                    // Tapping either the image or the container opens the group at this position.
                    this.bindOpenClick(cache.image, position);
                    this.bindOpenClick(cache.container, position);
                }
        return convertView2;
    }
}
