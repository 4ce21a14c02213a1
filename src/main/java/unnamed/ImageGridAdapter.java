/*
 * Feeds a GridView of thumbnails from one of two sources picked by the PARAM_typeSource extra:
 * type 1 lists the image ids of one bucket, and type 2 lists a group's records. The constructor
 * starts the title and calls loadData, which fills itemIds, items, itemCount and the rest of the
 * title. getView takes each bitmap from the host's ThumbCache and passes a scroll direction
 * inferred from the order of requested positions. removeItem hides the cell at selectedPosition in
 * GroupStore and rewrites the title count.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.garnovio.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The Class ImageGridAdapter.
 */
public final class ImageGridAdapter extends BaseAdapter {

	/**
	 * True while getView is asked for rising positions, and false after a position above
	 * visibleBoundary; passed to getThumb.
	 */
	public boolean scrollDown = true;

	/**
	 * Highest position bound while moving down, or the grid's last visible position after an
	 * upward move; -1 before the first bind.
	 */
	public int previousPosition = -1;

	/**
	 * First visible position stored at the last direction update; a later bind below it, other
	 * than position 0, counts as moving up.
	 */
	public int visibleBoundary = -1;

	/**
	 * One id per cell, so getCount is its length; -2 and -4 are keyed by pathNames, -3 marks the
	 * trailing slot, and -1 is resetGroup's placeholder.
	 */
	public long[] itemIds;

	public boolean[] markedItems;

	/**
	 * The items.
	 */
	public ImageRecord[] items;

	public final WeakReference activityRef;

	/**
	 * Image ids removed by removeItem, each mapped to -4; while the host is locked, getView dims
	 * those cells.
	 */
	public HashMap markedIds = new HashMap();

	/**
	 * Index of the cell that removeItem acts on; it must be valid for itemIds, and also for items
	 * when a bucket is removed.
	 */
	public int selectedPosition = -1;

	/**
	 * For source type 1 it holds a prefix ending in " (", and loadData appends the count and ")";
	 * for type 2 it holds "NAME (N) ". removeItem puts the new count after the last "(" of either.
	 */
	public StringBuilder titleBuilder;

	private SparseArray pathNames;

	int pageSize;

	long sourceId;

	/**
	 * itemCount is the image count shown in the title; it can fall below zero, and titles then
	 * show 0.
	 */
	int sourceType,
			itemCount = 0; // contador de items

	public int groupId;

	/**
	 * Instantiates a new image grid adapter.
	 * 
	 * @param intent
	 *            the intent
	 * @param activity
	 *            the activity
	 * @param idAlbum
	 */
	public ImageGridAdapter(final Intent intent, final FragmentActivity activity, final int idAlbum) {

		this.activityRef = new WeakReference(activity);

		// Defaults to 2 when the extra is absent; any value other than 1 or 2 matches neither case
		// here nor in loadData.
		this.sourceType = intent.getIntExtra("PARAM_typeSource", 2);

		this.pageSize = 16;

		switch (this.sourceType) {

		case 1:

			if (activity != null) {

				int sId;

				if (((ImageListHost) activity).isMultiSelect()) {
					sId = R.string.evto;
				} else {

					sId = R.string.group;

				}

				this.titleBuilder = new StringBuilder(activity.getString(sId)).append(": ");

				// The ' (' ending is added only when an alias is given; loadData appends the count
				// and ')' in either case.
				if (intent.getStringExtra("PARAM_imgSourceDirAlias") != null) {

					final StateProvider provider = (StateProvider) activity;

					if (provider.getCurrent() != null) {

						this.titleBuilder.append(provider.getCurrent().groupName).append("  <<  ");

					}

					this.titleBuilder.append(intent.getStringExtra("PARAM_imgSourceDirAlias"));
					this.titleBuilder.append(" (");

				}

			}

			this.sourceId = intent.getLongExtra("PARAM_imgSourceDir", -1);

			this.groupId = idAlbum;

			break;

		case 2:

			this.groupId = idAlbum;

			this.itemCount = 0;

			break;
		}

		this.loadData();

	}

	/**
	 * Fills itemIds, items, itemCount and the title for sourceType. Any Throwable is logged and
	 * saved by CrashReporter, and fields set before the Throwable keep their values.
	 */
	private void loadData() {

		try {

			final FragmentActivity activity = (FragmentActivity) this.activityRef.get();

			final DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			final Configuration config = activity.getResources().getConfiguration();

			long[] sources;

			switch (this.sourceType) {

			case 2:

				GalleryController animLV = ((ImageListHost) activity).getListView();

				animLV.helper.computeCellWidth(WallpaperUtils.getScreenSize(activity), config.orientation, WallpaperUtils.isTabletConfig(config), true);

				this.items = GroupStore.getItemsInGroup(activity.getApplicationContext(), this.groupId, true);

				// --- Verificar nuevamente. Se han registrado las imagenes
				// antes de abrir el grupo?
				int lastIndex = 0;

				// An empty group gets the title with count 0, since itemCount is still 0 from the
				// constructor, and the method returns early.
				if (this.items == null || this.items.length <= 0) {

					this.titleBuilder = new StringBuilder(activity.getString(R.string.group));

					this.titleBuilder.append(": ").append(((StateProvider) activity).getCurrent().groupName).append(" (");

					if (this.itemCount >= 0) {
						this.titleBuilder.append(this.itemCount);
					} else {
						this.titleBuilder.append(0);
					}

					this.titleBuilder.append(") ");

					this.itemIds[lastIndex] = -3L;

					return;

				}

				if (this.items != null && this.items.length > 0) {

					final long[] imagesIds = WallpaperUtils.resolveImageIds(this.items, activity, GroupStore.getValidMedia(this.groupId, Long.MIN_VALUE, activity.getApplicationContext()));

					itemIds = imagesIds;

					lastIndex = imagesIds.length - 1;

					// Entries resolved to -2 have no media id; their record names go into
					// pathNames so that getView can key their thumbnails by name.
					for (int i = 0; i < imagesIds.length; i++) {

						if (imagesIds[i] == -2L) {

							if (pathNames == null) {
								pathNames = new SparseArray();
							}

							pathNames.put(i, this.items[i].name);

						}

					}

					// The last slot becomes the -3 marker, so lastIndex is the number of real
					// entries; the count is computed only when there is at least one.
					if (lastIndex > 0) {

						int countFolders = 0;

						ImageRecord record;

						final ArrayList folderNames = WallpaperUtils.getFolderEntries(this.items);

						if (folderNames != null) {

							countFolders = folderNames.size();

							// Example: lastIndex 4, two folder entries holding 10 and 6 images,
							// and deletedItems 3 give 4 + 16 - 3 - 2 = 15.
							this.itemCount = lastIndex;

							final Iterator iter = folderNames.iterator();

							while (iter.hasNext()) {
								record = (ImageRecord) iter.next();
								this.itemCount += WallpaperUtils.countImagesInBucket(record.timestamp, activity.getApplicationContext());

							}

							final int deletedItems = GroupStore.countItems(activity.getApplicationContext(), this.groupId, Long.MIN_VALUE);

							this.itemCount -= deletedItems;

						} else {
							this.itemCount = lastIndex;
						}

						// Folder entries are not images, so they leave the count; the first
						// resolved id then becomes the current group's sample image.
						this.itemCount -= countFolders;

						((StateProvider) activity).getCurrent().idSampleImage = imagesIds[0];

					}

				}

				// Example: group 'Trips' with itemCount 15 gives 'label: Trips (15) '; removeItem
				// later rewrites the text after the last '('.
				this.titleBuilder = new StringBuilder(activity.getString(R.string.group));

				this.titleBuilder.append(": ").append(((StateProvider) activity).getCurrent().groupName).append(" (");

				if (this.itemCount >= 0) {
					this.titleBuilder.append(this.itemCount);
				} else {
					this.titleBuilder.append(0);
				}

				this.titleBuilder.append(") ");

				// Overwrites the last resolved slot with -3; in folder view, getView draws that
				// position with the cache's add-gallery bitmap.
				this.itemIds[lastIndex] = -3L;

				break;

			case 1:

				// A locked host narrows the bucket's ids to the group's valid media for this
				// bucket; otherwise no filter is passed.
				if (((ImageListHost) activity).isLocked()) {

					sources = WallpaperUtils.getImageIdsInBucket(this.sourceId, activity, GroupStore.getValidMedia(this.groupId, this.sourceId, activity.getApplicationContext()));

				} else {

					sources = WallpaperUtils.getImageIdsInBucket(this.sourceId, activity, null);

				}

				final int sourceCount = (sources != null) ? sources.length : 0;
				itemIds = sources;

				this.titleBuilder.append(sourceCount).append(")");

				if (sources != null) {

					this.markedItems = new boolean[sourceCount];

					((ImageListHost) activity).getListView().helper.computeCellWidth(WallpaperUtils.getScreenSize(activity), config.orientation, WallpaperUtils.isTabletConfig(config), false);

					// itemCount is raised only for two or more images; with one image it keeps its
					// prior value, though the title shows 1.
					if (sourceCount > 1) {
						this.itemCount = sourceCount;
					}

				}

				break;
			}

		} catch (final Throwable e) {

			Log.e("garnovioUI", "No srcs: " + this.groupId, e);

			CrashReporter.getInstance((Context) activityRef.get()).saveStackTrace(e);

		}

	}

	/**
	 * Empties the current group. It deletes the group's GroupStore rows, swaps the data for one
	 * placeholder cell with id -1, refreshes the grid and shows a count of 0.
	 */
	public final void resetGroup() {

		final FragmentActivity activity = (FragmentActivity) this.activityRef.get();

		if (activity != null) {

			if (((ImageListHost) activity).getListView().helper != null) {
				((ImageListHost) activity).getListView().helper.reset();
			}

		}

		// Vaciar tabla!
		GroupStore.deleteItemsByGroup(activity.getApplicationContext(), ((StateProvider) activity).getCurrent().idGroup);

		itemIds = new long[1];
		items = new ImageRecord[1];
		items[0] = new ImageRecord();
		itemIds[0] = -1L;

		this.notifyDataSetChanged();

		Intent activityIntent = activity.getIntent();
		activityIntent.putExtra("hechoCambioGrupo", true);
		activity.setResult(Activity.RESULT_OK, activityIntent);
		// The intent carries hechoCambioGrupo; the second setResult replaces the first, so
		// RESULT_CANCELED is the result that stays.
		activity.setResult(Activity.RESULT_CANCELED, activityIntent);

		this.itemCount = 0;

		activity.setTitle(activity.getString(R.string.group) + ": " + ((StateProvider) activity).getCurrent().groupName + " (" + this.itemCount + ") ");

	}

	/**
	 * Gets the count.
	 * 
	 * @return the count
	 */
	public final int getCount() {
		return (this.itemIds == null) ? 0 : this.itemIds.length;
	}

	/**
	 * Gets the item.
	 * 
	 * @param item
	 *            the item
	 * 
	 * @return the item
	 */
	public final Object getItem(final int item) {

		if (((ImageListHost) this.activityRef.get()).isShowingFolders()) {

			return this.items[item];

		} else {

			return this.itemIds[item];

		}

	}

	/**
	 * Returns true only when the cell is on screen and its GridItemHolder reports a loaded
	 * thumbnail. Returns false when the activity or grid is gone, or for the last cell in folder
	 * view.
	 */
	public final boolean isItemChecked(final int position) {

		final FragmentActivity activity = (FragmentActivity) this.activityRef.get();

		if (activity == null) {
			return false;
		}

		GridView tab = ((ImageListHost) activity).getGridView();

		// The child index is position minus the first visible position; for example, position 20
		// with 16 first visible reads child 4.
		if (((((ImageListHost) activity).isShowingFolders() && (position < (this.itemIds.length - 1))) || !((ImageListHost) activity).isShowingFolders()) && tab != null && tab.getChildAt(position - tab.getFirstVisiblePosition()) != null) {

			final GridItemHolder holder = (GridItemHolder) tab.getChildAt(position - tab.getFirstVisiblePosition()).getTag();

			if (holder != null && holder.loaded) {
				return true;
			} else {
				return false;
			}

		} else {

			return false;
		}

	}

	/**
	 * Gets the item id.
	 * 
	 * @param position
	 *            the position
	 * 
	 * @return the item id
	 */
	public final long getItemId(final int position) {
		return position;
	}

	/**
	 * Gets the view.
	 * 
	 * @param position
	 *            the position
	 * @param gotView
	 *            the convert view
	 * @param parent
	 *            the parent
	 * 
	 * @return the view
	 */
	public final View getView(final int position, final View gotView, final ViewGroup parent) {

		final FragmentActivity activity = (FragmentActivity) this.activityRef.get();

		ImageView imageView;

		GridItemHolder holder;
		View convertView;

		if (gotView == null) {

			convertView = LayoutInflater.from(activity).inflate(R.layout.grid_element, null);

			imageView = (ImageView) convertView.findViewById(R.id.imgGrid);
			imageView.setAdjustViewBounds(true);

			imageView.setBackgroundResource(android.R.drawable.picture_frame);

			holder = new GridItemHolder();
			holder.imageView = imageView;
			holder.rowView = convertView;

			convertView.setTag(holder);

		} else {

			holder = (GridItemHolder) gotView.getTag();
			imageView = holder.imageView;
			convertView = holder.rowView;

		}

		// Example: binds of 10, 11 and 12 keep scrollDown true. With 8 first visible, a bind of 7
		// sets it false and previousPosition to the last visible, say 19, so a bind of 20 turns it
		// back.
		if ((activity != null) && (((ImageListHost) activity).getGridView() != null)) {

			if (position > this.previousPosition) {

				this.scrollDown = true;
				this.previousPosition = position;
				this.visibleBoundary = ((ImageListHost) activity).getGridView().getFirstVisiblePosition();

			} else if ((position < this.visibleBoundary) && (position > 0)) {
				this.scrollDown = false;
				this.visibleBoundary = position;
				this.previousPosition = ((ImageListHost) activity).getGridView().getLastVisiblePosition();
			}

		}

		final boolean showFolders = ((ImageListHost) activity).isShowingFolders();

		final ThumbCache cache = ((ImageListHost) activity).getListView().helper;

		convertView.setLayoutParams(new AbsListView.LayoutParams(showFolders ? cache.smallWidth : cache.cellWidth, showFolders ? cache.smallHeight : cache.cellHeight));

		boolean altAddFolderImage = false;

		// Ultimo elemento lista de carpetas?
		if (showFolders && (position == (this.itemIds.length - 1))) {
			altAddFolderImage = true;
		}

		Bitmap thumb = null;

		if (altAddFolderImage) {

			thumb = cache.addGalleryBitmap;

		} else {

			// Cells marked -2 or -4 are keyed by their pathNames entry and others by the decimal
			// id; the call passes 2 in folder view and 3 otherwise.
			thumb = cache.getThumb(((this.itemIds[position] == -2L) || (this.itemIds[position] == -4L)) ? (String) pathNames.get(position) : Long.toString(this.itemIds[position]), position, showFolders, showFolders ? 2 : 3, ThumbCache.fullHeight, ThumbCache.fullWidth, activity,
					itemIds, scrollDown, ((ImageListHost) activity).getGridView(), pageSize, pathNames);

		}

		// Without a bitmap the cell shows the transparent one and loaded stays false, which
		// isItemChecked reads.
		imageView.setImageBitmap(thumb != null ? thumb : cache.transparentBitmap);
		holder.loaded = (thumb != null);

		// Mantener transparencia para carpetas o elementos marcados por el
		// usuario
		final int transparentParam = (showFolders && (this.items[position].timestamp == -4L)) || (((ImageListHost) activity).isLocked() &&
				this.markedIds.containsKey(this.itemIds[position])) ? 63 : 255;

		// Alpha 63 of 255 dims folder records removed by removeItem (timestamp -4) and, when the
		// host is locked, images in markedIds; other cells draw opaque.
		WallpaperUtils.setImageAlpha(imageView, transparentParam);

		if (altAddFolderImage) {

			imageView.setScaleType(ScaleType.FIT_CENTER);
			holder.loaded = false;

		} else if (showFolders) { // fuentes

			imageView.setBackgroundResource((this.items[position].status == 1) ? android.R.drawable.picture_frame : R.drawable.picture_frame_group);

			imageView.setScaleType(ScaleType.CENTER_CROP);

		} else { // imagenes

			// --- Seleccionado por tap?
			if (((ImageListHost) activity).getListView().selectedPositions != null && this.markedItems[position]) {

				imageView.setBackgroundResource(R.drawable.marco);

			} else {

				imageView.setBackgroundResource(android.R.drawable.picture_frame);

			}

			if (((ImageListHost) activity).getListView().selectedPositions != null && this.markedItems[position]) {

				imageView.setScaleType(ScaleType.FIT_CENTER);

			} else {

				imageView.setScaleType(ScaleType.CENTER_CROP);
			}

		}

		// centrar el icono de la carpeta
		if (!altAddFolderImage && (cache.isAddGallery(thumb) || cache.isDefault(thumb))) {
			// Placeholder bitmaps are centred unscaled, overriding the scale type set above; the
			// add cell keeps FIT_CENTER.
			imageView.setScaleType(ScaleType.CENTER);
		}

		return holder.rowView;

	}

	/**
	 * Removes the item at the selected position.
	 * 
	 * @param removeMedia
	 *            true = Imagen, false = Grupo
	 */
	public final void removeItem(boolean removeMedia) {

		// Acts on selectedPosition, which must be set first; the host activity must still be
		// alive.
		final FragmentActivity activity = (FragmentActivity) this.activityRef.get();

		final StateProvider provider = (StateProvider) activity;

		if (this.pathNames == null) {
			this.pathNames = new SparseArray();
		}

		// true si el elemento borrado es un bucket local
		final boolean localBucket;
		long albumTimestamp = -1;

		if (removeMedia) {

			/* --- elemento es MEDIA ---> ocultar en grupo ----- */
			localBucket = false;

			// track borrada Uri
			final long removeUris[] = { itemIds[selectedPosition] };

			// The image is not deleted: a track row with its id and bucket id is recorded for the
			// current group, and the id is marked -4.
			GroupStore.insertTracks(activity.getApplicationContext(), false, removeUris, null, provider.getCurrent().idGroup, WallpaperUtils.getBucketIdForImage(itemIds[selectedPosition], activity.getApplicationContext()),
					3);

			markedIds.put(itemIds[selectedPosition], -4L);

		} else {

			/* ---- Elemento es BUCKET ----borrar de grupo -------- */
			GroupStore.deleteItem(activity.getApplicationContext(), items[selectedPosition].id);

			albumTimestamp = items[selectedPosition].timestamp;
			items[this.selectedPosition].timestamp = -4L;

			localBucket = items[this.selectedPosition].status == 2;

			if (localBucket) {

				GroupStore.deleteItemsByGroupAndMedia(activity.getApplicationContext(), ((StateProvider) activity).getCurrent().idGroup, albumTimestamp);

			}

		}

		final Intent intent = activity.getIntent();
		intent.putExtra("hechoCambioGrupo", true);

		activity.setResult(Activity.RESULT_OK, intent);
		activity.setResult(Activity.RESULT_CANCELED, intent);

		// Nuevo path-name de buffer
		pathNames.put(selectedPosition, !removeMedia && !localBucket ? items[selectedPosition].name : WallpaperUtils.getThumbnailPath(localBucket ? albumTimestamp : itemIds[selectedPosition], activity.getApplicationContext()));

		final GalleryController lView = ((ImageListHost) activity).getListView();

		// Posicion original de elemento en GridView
		final int pos = selectedPosition;

		final ThumbCache helper = (((ImageListHost) activity).getListView().helper);

		Bitmap defaultBitmap;

		String thumbnailKey;

		if (removeMedia) {

			// An image is keyed by its decimal id, or by its pathNames entry when the id is -2.
			thumbnailKey = (itemIds[selectedPosition] != -2L) ? Long.toString(itemIds[selectedPosition]) : (String) pathNames.get(selectedPosition);

		} else {

			// The timestamp was just set to -4, so the first branch always applies: a local bucket
			// is keyed by its saved timestamp and any other bucket by its name.
			thumbnailKey = (items[this.selectedPosition].timestamp == -2L || items[this.selectedPosition].timestamp == -4L) ? (localBucket ? Long.toString(albumTimestamp) : items[this.selectedPosition].name) : Long
					.toString(items[this.selectedPosition].timestamp);

		}

		// --- Resetear a valores predeterminados
		if (thumbnailKey == null || Long.toString(-4L).equals(thumbnailKey)) {

			defaultBitmap = helper.defaultBitmap;

		} else {

			if (helper.bitmapCache != null) {

				final CachedBitmap cached = (CachedBitmap) helper.bitmapCache.get(thumbnailKey);

				defaultBitmap = cached != null ? cached.getBitmap() : null;

				if (defaultBitmap == null) {

					defaultBitmap = helper.transparentBitmap;

				}

			} else {
				defaultBitmap = helper.transparentBitmap;
			}

		}

		// Only a cell on screen is repainted at once; its child index is pos minus the first
		// visible position.
		final int first = lView.gridView.getFirstVisiblePosition();

		if (pos >= first && pos <= lView.gridView.getLastVisiblePosition()) {

			final View recycledView = lView.gridView.getChildAt(pos - first);

			final ImageView recycledImgView = (ImageView) recycledView.findViewById(R.id.imgGrid);

			// --- predeterminados respecto de la forma en que se realiza la
			// actualizacion (remover items)
			if (defaultBitmap != null && defaultBitmap != lView.getHelper().transparentBitmap) {
				recycledImgView.setImageBitmap(defaultBitmap);
			}

			recycledImgView.setScaleType(ScaleType.CENTER_CROP);

			recycledImgView.setBackgroundResource(android.R.drawable.picture_frame);

			((BaseAdapter) lView.gridView.getAdapter()).notifyDataSetChanged();

		}

		// An image or a non-local bucket lowers the count by 1. A local bucket lowers it by its
		// image count minus the group rows counted for the record's duration, for example 12 - 2 =
		// 10.
		this.itemCount -= !localBucket ? 1 : WallpaperUtils.countImagesInBucket(albumTimestamp, activity.getApplicationContext()) - GroupStore.countItems(activity.getApplicationContext(), ((StateProvider) activity).getCurrent().idGroup, items[this.selectedPosition].duration);

		// Keeps the title up to its last '(' and appends the new count and ')', so 'label: Trips
		// (15) ' becomes 'label: Trips (14)'; a negative count shows as 0.
		activity.setTitle(this.titleBuilder.substring(0, this.titleBuilder.lastIndexOf("(") + 1) + ((this.itemCount >= 0) ? this.itemCount : 0) + ")");

	}

}
