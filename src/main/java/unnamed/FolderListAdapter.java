/*
 * Supplies list rows for an ArrayList of WallpaperItem, each showing the item's thumbnail and
 * title. Mode 1 inflates the plain row layout and any other mode the checkbox layout, but only
 * mode 2 finds and binds the checkbox. In that mode the box's state is read from the shared BitSet
 * and written back by a FolderCheckListener made on each bind. Row views are reused through the
 * FolderItemHolder kept in their tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovio.R;

import java.util.ArrayList;
import java.util.BitSet;

public final class FolderListAdapter extends BaseAdapter {

    LayoutInflater mInflater;

    Context context;

    ArrayList items;

    int selectionMode;

    /**
     * Shared with the caller and with FolderCheckListener; bit i holds the checked state of row i.
     */
    BitSet checkedItems;

    public FolderListAdapter(final Context context, final ArrayList list, final int selectionMode,
            final BitSet checkedItems) {

        this.context = context;
        this.items = list;
        this.selectionMode = selectionMode;
        this.checkedItems = checkedItems;

        this.mInflater = LayoutInflater.from(this.context);

    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // The item's addedTime serves as the row id, so ids are only as distinct as those times.
        return ((WallpaperItem) this.items.get(position)).addedTime;
    }

    @Override
    public final View getView(final int position, final View gotView, final ViewGroup parent) {

        ImageView imageView;
        FolderItemHolder holder;
        View convertView;

        if (gotView == null) {

            // The layout is picked only when a view is created; a recycled view keeps the layout
            // it was first inflated with.
            convertView = LayoutInflater.from(this.context).inflate(
                    (this.selectionMode == 1) ? R.layout.itemcarpetas : R.layout.itemcarpetaschk,
                    null);

            assert (convertView != null);
            imageView = (ImageView) convertView.findViewById(R.id.folderImg);
            final ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(layoutParams);
            imageView.setAdjustViewBounds(true);
            imageView.setBackgroundResource(android.R.drawable.picture_frame);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            holder = new FolderItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.folderName);
            holder.imageView = imageView;
            holder.container = (ViewGroup) convertView;

            if (this.selectionMode == 2) {

                holder.checkBox = (CheckBox) convertView.findViewById(R.id.folderSelec);
                holder.checkBox.setVisibility((this.selectionMode == 2) ? View.VISIBLE : View.INVISIBLE);

            }

            // Store the holder with the view
            convertView.setTag(holder);

        } else {

            holder = (FolderItemHolder) gotView.getTag();
            imageView = holder.imageView;

        }

        final WallpaperItem item = (WallpaperItem) this.items.get(position);

        // A null item leaves the recycled row's previous image and text in place.
        if (item != null) {

            imageView.setImageBitmap(item.thumbnail);
            holder.nameView.setText(item.title);
            holder.folderId = item.addedTime;

        }

        if (this.selectionMode == 2) {

            // The box is set from the BitSet on every bind, so a recycled row does not show the
            // previous row's state.
            holder.checkBox.setChecked(this.checkedItems.get(position));

            // A new listener per bind captures the current position; setOnClickListener replaces
            // the one left from an earlier bind.
            final FolderCheckListener listener = new FolderCheckListener(this, holder);
            listener.position = position;
            holder.checkBox.setOnClickListener(listener);

        }

        return holder.container;

    }

}
