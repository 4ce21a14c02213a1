/*
 * Abstract grid adapter over an ItemList that holds the GridActivity weakly and offers shared
 * helpers to bind a cell's ViewHolder and to attach long-click, rename and add listeners. Those
 * listeners read the adapter's fields (items, mode, selectedItem, actionPosition) and call
 * activityRef.get(). animateRemove stores a group id and position that DeleteAnimationListener
 * reads when the delete animation ends, so both fields must be set before the animation runs.
 * Subclasses supply getView.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garnovio.R;
import com.garnovio.ui.GridActivity;

import java.lang.ref.WeakReference;

public abstract class BaseGridAdapter extends BaseAdapter {
    /**
     * Weak so the adapter does not keep the activity alive; every listener calls get() and casts
     * the result to GridActivity.
     */
    public final WeakReference activityRef;
    /**
     * Position of the group last picked for rename, set by RenameClickListener.
     */
    public int actionPosition;
    final LayoutInflater mInflater;
    public ItemList items;
    /**
     * Chooses the dialog in AddClickListener; GroupGridAdapter passes 1.
     */
    public int mode;
    public ImageGroup selectedItem;
    /**
     * Set by animateRemove and read by DeleteAnimationListener when the animation ends.
     */
    protected int groupId;
    protected int position;


    public BaseGridAdapter(GridActivity gridActivity, ItemList list, int pMode) {
        activityRef = new WeakReference(gridActivity);
        mInflater = LayoutInflater.from(gridActivity);
        items = list;
        mode = pMode;
    }

    /**
     * Fills one cell from a group. A negative sample id shows the add-gallery bitmap without a
     * frame; a loaded sample is framed and CENTER_INSIDE unless it is defaultBitmap, which is
     * centered, or addBitmap, which loses its background; a missing sample clears the image so a
     * recycled cell never keeps another group's picture.
     */
    public static void bindHolder(final ViewHolder holder, final ImageGroup imageGroup, final GridActivity gridActivity) {
        holder.groupNameText.setText(imageGroup.groupName);
        if (holder.progress != null) {
            // 0 and 4 are View.VISIBLE and View.INVISIBLE; for example, sampleBitmap null with
            // idSampleImage 5 shows the spinner, while id 0 or a loaded bitmap hides it.
            holder.progress.setVisibility(imageGroup.sampleBitmap == null && imageGroup.idSampleImage > 0L ? 0 : 4);
        }
        if (imageGroup.idSampleImage < 0L) {
            if (holder.image != null) {
                holder.image.setImageBitmap(gridActivity.imageLoader.worker.loader.addGalleryBitmap);
                holder.image.setBackgroundResource(0);
            }
        } else if (imageGroup.sampleBitmap != null) {
            if (holder.image != null) {
                holder.image.setVisibility(View.VISIBLE);
            }
            if (gridActivity.imageLoader.worker.loader.addBitmap != imageGroup.sampleBitmap && holder.image != null) {

                // defaultBitmap is only centered; its background is left as the recycled cell had
                // it.
                if (gridActivity.imageLoader.worker.loader.defaultBitmap != imageGroup.sampleBitmap) {
                    holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    holder.image.setBackgroundResource(android.R.drawable.picture_frame);
                } else {

                    holder.image.setScaleType(ImageView.ScaleType.CENTER);

                }
            } else {

                if (holder.image != null) {
                    holder.image.setBackgroundResource(0);
                }
            }
            if (holder.image != null) {
                holder.image.setImageBitmap(imageGroup.sampleBitmap);
            }
        } else {
            if (holder.image != null) {

                holder.image.setScaleType(ImageView.ScaleType.CENTER);
                holder.image.setBackgroundResource(0);
                holder.image.setImageBitmap(null);
            }
        }
        if (holder.container != null) {
            holder.container.setVisibility(View.VISIBLE);
            // The group whose id equals the activity's savedValue gets the selector_activo
            // background; all others get the plain selector.
            if (imageGroup.idGroup == gridActivity.savedValue) {
                holder.container.setBackgroundResource(R.drawable.selector_activo);
            } else {
                holder.container.setBackgroundResource(R.drawable.selector);
            }
        }
    }

    /**
     * The first argument is stored as groupId and the second as the adapter position. The visible
     * child is found by subtracting the first visible position: position 12 with first visible 10
     * gives child 2. R.anim.papelera plays as a layout animation, and its listener deletes the
     * group when it ends.
     */
    public final void animateRemove(final int position, final int position2) {
        this.groupId = position;
        this.position = position2;
        final GridActivity gridActivity = (GridActivity) activityRef.get();
        final GridView gridView = gridActivity.gridView;
        final ViewGroup container = ((ViewHolder) gridView
                .getChildAt(position2 - gridView.getFirstVisiblePosition())
                .getTag()).container;
        if (container != null) {
            final Animation loadAnimation = AnimationUtils.loadAnimation(gridActivity, R.anim.papelera);
            container.setLayoutAnimation(new LayoutAnimationController(loadAnimation));
            loadAnimation.setRepeatCount(0);
            loadAnimation.setAnimationListener(new DeleteAnimationListener(this, gridActivity));
        }
        container.startLayoutAnimation();
        container.clearAnimation();
    }

    /**
     * The tag holds the position that GroupLongClickListener reads back.
     */
    public final void bindLongClick(final View view, final int n) {
        view.setTag(n);
        view.setOnLongClickListener(new GroupLongClickListener(this));
    }

    public final void bindAddClick(final View view) {
        WallpaperUtils.setTouchFeedback(view);
        view.setOnClickListener(new AddClickListener(this));
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The tag holds the position that RenameClickListener reads back.
     */
    public final void bindRenameClick(final View view, final int n) {
        view.setTag(n);
        view.setOnClickListener(new RenameClickListener(this));
    }
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return (this.items == null) ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).idGroup;
    }
}
