/*
 * Drives an image grid screen for a host FragmentActivity in one of three modes set by init: album
 * mode (grupo), folder mode, or plain selection when neither is set, with embedded use showing
 * only a back item. setupGrid finds the grid, sizes its cells through the ThumbCache, picks a
 * column count and click listeners per mode, and binds a new ImageGridAdapter for the host's
 * current group. The menu handlers and setSelection keep selectedPositions in step with the
 * adapter's markedItems array, and saveSelection hands that list to a background task or closes
 * the activity. init must run first, since most methods dereference activity.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.ImageSelection;
import com.garnovio.ui.VisorImagenes;

import java.util.ArrayList;

public class GalleryController
{
	
	public FragmentActivity activity;
	public GridView gridView;
	public boolean embedded;
	public boolean needsRebind;
	ProgressDialog indexingDialog;
	public ImageGridAdapter adapter;
	MenuItem addItem;
	MenuItem selectAllItem;
	public MenuItem unselectAllItem;
	public MenuItem deleteItem;
	public MenuItem backItem;
	MenuItem reindexItem;
	public ThumbCache helper;
	ArrayList pendingItems = null;
	/**
	 * Holds the running save task so stopTask can cancel it.
	 */
	AsyncTask task;
	int columnCount;
	public boolean albumMode = false;
	public boolean folderMode = false;
	public boolean imageViewable = true;
	/**
	 * Static, so the empty-album dialog in setupGrid shows at most once per loaded class, shared
	 * by every controller instance.
	 */
	static boolean emptyDialogShown = false;
	/**
	 * Integer grid positions currently selected; each entry matches a true slot in
	 * adapter.markedItems.
	 */
	public ArrayList selectedPositions = null;
	ProgressDialog saveDialog = null;
	/**
	 * Set when a save task starts, so saveSelection does not launch a second one.
	 */
	boolean saving = false;
	
	public GalleryController()
	{
		
		
	}
	
	public final void init(FragmentActivity parent, ThumbCache helper, boolean grupo, boolean needRebind, boolean folder, boolean embedded)
	{
		this.activity = parent;
		this.albumMode = grupo;
		this.needsRebind = needRebind;
		this.folderMode = folder;
		this.embedded = embedded;
		this.helper = helper;
		
	}
	
	/**
	 * Lazily fetches the shared ThumbCache for the activity when none was passed to init or
	 * onDestroy cleared it.
	 */
	public final ThumbCache getHelper() {
		if (helper != null) return helper;
		else
		{
			helper = ThumbCache.getInstance(activity);
			return helper;
		}
	}
	
	public final void stopTask()
	{
		// With needsRebind set the grid reference is dropped, and setupGrid looks the view up
		// again.
		if (needsRebind) gridView = null;
		
    	try
        {
        	// Only an unfinished task is cancelled, with interruption allowed.
        	if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) 
        	{
        		task.cancel(true);
        		task = null;
        	}
        }
        catch (Exception e)
        {
        	Log.e("garnovioUI", "Error stop tsk", e);
        }
    }
	
	public final void onPause() {
		if (helper != null) {helper.reset();}
	}
	
	public final void onLowMemory() {
		Log.d("garnovioMain", "Low mem");
        getHelper().clearCache(false);
	}
	
	public final void onDestroy() {
		// The cache is released before the field is nulled, so a later getHelper call fetches an
		// instance anew.
		if (helper != null) helper.release(true);
		helper = null;
		pendingItems = null;
	}

	public final boolean inflateMenu(Menu menu, MenuInflater inflater, boolean isEmptySelGrp) {
		
		
		inflater.inflate(R.menu.select_menu, menu);
        
        backItem = menu.findItem(R.id.m_back);
		addItem = menu.findItem(R.id.m_add_imgs);
		deleteItem = menu.findItem(R.id.m_deleteImgs);
		selectAllItem = menu.findItem(R.id.m_selectAll);
		unselectAllItem = menu.findItem(R.id.m_unselectAll);
		reindexItem = menu.findItem(R.id.m_reindex);
		
		// Embedded use shows only the back item and returns before any mode-specific item is
		// touched.
		if (embedded)
		{
			backItem.setVisible(true);
			return true;
		}
		
	
		if (albumMode )
		{
			addItem.setVisible(true);
			deleteItem.setVisible(true);
			reindexItem.setVisible(true);
		}
		else if (!folderMode)
		{
			selectAllItem.setVisible(true);
			boolean _enable = true;
            
			selectAllItem.setEnabled(_enable);
			unselectAllItem.setVisible(true);
		}
		
		
		// In plain selection mode the back item acts as the confirm button, so it takes the OK
		// title.
		if (!albumMode && !folderMode) backItem.setTitle(R.string.botonOK);
		if (isEmptySelGrp)
		{
			backItem.setVisible(false);
		}		
        	
		return true;
	}
	
	public final void updateMenu() {
		if (albumMode )
		{
			addItem.setVisible(true);
			deleteItem.setVisible(true);
			boolean _enable = true;
            // Reindexing is offered only with more than one adapter item: a count of 0 or 1 hides
            // it, 2 shows it.
            if (adapter == null || adapter.getCount() <= 1)
            {
            	_enable = false;
            }
			reindexItem.setVisible(_enable);
		}
	}

	public final void handleMenuItem(MenuItem item) {
		if (item.getItemId() == R.id.m_add_imgs)
		{
			FragmentManager fm = activity.getSupportFragmentManager();
			AddImageDialog newFragment = new AddImageDialog();
			newFragment.show(fm, "TPFNTE");
			
		}
		else if (item.getItemId() == R.id.m_reindex)
		{
			FragmentManager fm = activity.getSupportFragmentManager();
			
			ConfirmDialog d = new ConfirmDialog();
			d.show(fm, "RINDX");
		}
		else if (item.getItemId() == R.id.m_deleteImgs)
		{
			FragmentManager fm = activity.getSupportFragmentManager();
			DeleteAllImagesDialog newFragment = new DeleteAllImagesDialog();
			newFragment.show(fm, "DELALL");
		}
		else if (item.getItemId() == R.id.m_back)
		{
			// Album and folder screens close at once, yet saveSelection still runs afterward.
			if (albumMode || folderMode)
			{
				activity.finish();
			}
			saveSelection();
		}
		else if (item.getItemId() == R.id.m_selectAll)
		{
			selectedPositions = new ArrayList();
			int imgCount = adapter.getCount();
			for (int i=0; i<imgCount; i++)
			{
				long imgId = (adapter).itemIds[i];
				// Entries with negative ids are skipped, so they are never marked or selected.
				if (imgId < 0) continue;
				selectedPositions.add(Integer.valueOf(i));
				adapter.markedItems[i] = true;
			}
			adapter.notifyDataSetChanged();
		}
		else if (item.getItemId() == R.id.m_unselectAll)
		{
			// Unselect resets the list and clears every mark, including slots that select-all
			// skipped.
			selectedPositions = new ArrayList();
			int imgCount = adapter.getCount();
			for (int i=0; i<imgCount; i++)
			{
				adapter.markedItems[i] = false;
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	public final void onSaveInstanceState(Bundle outState) {
		// Selections go under "selecciones" and the highlighted position under "seleccionado", the
		// latter only when it is 0 or more.
		if (selectedPositions != null && outState != null)
		{
			if (selectedPositions != null)
			{
				outState.putIntegerArrayList("selecciones", selectedPositions);
			}
		}
		if (adapter != null && adapter.selectedPosition >= 0 && outState != null)
		{
			outState.putInt("seleccionado",adapter.selectedPosition);
		}
		
	}
	
	public final void onResume() {
		// Outside album mode, resume only dismisses a leftover save dialog; dismiss errors are
		// logged and ignored.
		if (!albumMode)
		{
			try
			{
				if (saveDialog != null) saveDialog.dismiss();
			}
			catch (Exception e)
			{
				Log.e("garnovioMain", "Error dismiss", e);
			}
		}
		else
		{
			// Album mode rebuilds the grid when openImageSelection flagged a rebind, then clears
			// the flag.
			if (needsRebind) setupGrid();
			if (albumMode) needsRebind = false;
			
			if (!imageViewable) Toast.makeText(activity.getApplicationContext(), R.string.dialogNoViewImage, Toast.LENGTH_LONG).show();
		}
	}
	
	public final boolean setupGrid()
	{
		boolean done = true;
		
		try
		{
			gridView = (GridView)activity.findViewById(R.id.gridImageGroup);
			if (gridView != null)
			{
	    		
	    			gridView.setHorizontalSpacing(1);
	    			gridView.setVerticalSpacing(1);
			
			//Selection grid
			gridView.setPadding(3,  3,  3, 3);
			
			boolean isTablet = WallpaperUtils.isTabletConfig(activity.getResources().getConfiguration());
			// Cell width depends on screen size, orientation, tablet config and album mode; the
			// computed columnWidth then sets both the column width and the grid's minimum height.
			getHelper().computeCellWidth(WallpaperUtils.getScreenSize(activity), activity.getResources().getConfiguration().orientation, isTablet, albumMode);
			
			gridView.setColumnWidth(getHelper().columnWidth);
			gridView.setMinimumHeight(getHelper().columnWidth);
        	// Landscape gives 5 (tablet) or 4 for album or folder, and 8 or 4 for selection.
        	// Portrait gives 4 or 3 for album or folder, and 5 or 3 for selection. A portrait
        	// phone in selection mode gets 3 columns.
        	if (WallpaperUtils.isLandscape(activity.getResources().getConfiguration()))
        	{
        		if (albumMode || folderMode)
    			{
        			if (isTablet)
            		{
        				columnCount = 5;
            		}
            		else
            		{
            			columnCount = 4;
            		}
    			}
    			else
    			{
    				if (isTablet)
            		{
            				columnCount = 8;
            		}
            		else
            		{
            			columnCount = 4;
            		}
    			}
        	}
        	else
        	{
        		
        		if (albumMode || folderMode)
    			{
        			if (isTablet)
            		{
        				columnCount = 4;
            		}
            		else
            		{
            			columnCount = 3;
            		}
    			}
    			else
    			{
    				if (isTablet) 
            		{
            			columnCount = 5;
            		}
    				else
    				{
    					columnCount = 3;
    				}
    			}
        	}
        	
        	gridView.setNumColumns(columnCount);
			}
			// Taps open group items in album mode, show a help toast in folder mode and toggle
			// selection otherwise. Long clicks and taps on the parent layout are wired only for
			// album and folder.
			if (albumMode)
			{
				gridView.setOnItemClickListener(new GroupItemClickListener(this));
			}
			else 
			{
				gridView.cancelLongPress();
				if (folderMode)
				{
					gridView.setOnItemClickListener(new HelpToastClickListener(this));
				}
				else
				{
					gridView.setOnItemClickListener(new SelectionClickListener(this));
				}
			} 
			if (albumMode || folderMode)
			{
				gridView.setOnItemLongClickListener(new ItemLongClickListener(this));
				((RelativeLayout)gridView.getParent()).setOnClickListener(new EmptyGroupClickListener(this)); 
			}
			activity.setProgressBarVisibility(true);
			
			// The host activity must implement ImageListHost, since its current group's idGroup
			// picks the adapter's content.
			adapter = new ImageGridAdapter(activity.getIntent(), activity, ((ImageListHost)activity).getCurrent().idGroup);
        	
			gridView.setAdapter(adapter);
			WallpaperUtils.applyActivityStyle(activity, true, adapter.titleBuilder.toString(),false, false);
			
			gridView.setVisibility(View.VISIBLE);
        	
			if (albumMode || folderMode)
			{
				gridView.setLongClickable(true);
			}
			// An album with at most one item prompts for images, once per emptyDialogShown.
			if (albumMode && adapter.getCount() <=1 && !emptyDialogShown)
			{
				FragmentManager fm = activity.getSupportFragmentManager();
				AddImageDialog newFragment = new AddImageDialog();
				newFragment.show(fm, "TPFNTE");
				emptyDialogShown = true;
			}
			
							
		}
		catch (Exception e)
		{
			// Any failure is recorded through CrashReporter and reported as false rather than
			// thrown.
			done = false;
			CrashReporter.getInstance(activity.getApplicationContext()).saveStackTrace(e);
		}
			
		return done;
	}

	public final void showHints() {
		final Context c = activity.getApplicationContext();
		// Hints show only when warnings are enabled; imageViewable is set to true either way.
		if (AppPrefs.isWarningsEnabled(c))
		{
			int messageRes = R.string.helpBorrarImg;
			if (folderMode) messageRes = R.string.helpBorrarFold;
			// The folder hint uses its own text and stays up longer than the album hint, and
			// neither shows with one item or none.
			if ((albumMode || folderMode) && adapter.getCount() > 1) Toast.makeText(c, messageRes, folderMode ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			
			// Plain selection mode with nothing chosen yet prompts the user to select.
			if (!albumMode && !embedded && !folderMode && (selectedPositions == null || selectedPositions.size() <= 0))
			{
				Toast.makeText(c, R.string.helpSelect, Toast.LENGTH_SHORT).show();
				
			}
		}
		imageViewable = true;
	}

	public final void setSelection(int imgItem) {
		if (selectedPositions == null)
		{
			selectedPositions = new ArrayList();
		}
		// Toggles the item: a marked one is removed by its index in the list, an unmarked one is
		// appended, so the list keeps tap order. Selecting 4 then 2 gives [4, 2]; tapping 4 again
		// leaves [2].
		if (adapter.markedItems[imgItem])
		{
			int pos = selectedPositions.indexOf(Integer.valueOf(imgItem));
			
			selectedPositions.remove(pos);
			adapter.markedItems[imgItem] = false;
		}
		else
		{
			selectedPositions.add(Integer.valueOf(imgItem));
			adapter.markedItems[imgItem] = true;
		}
	}

	public static void openViewer(int position, FragmentActivity activity) {
		Intent _imageIntent = new Intent(activity,VisorImagenes.class);
		// The viewer gets the position under "slcICb" and -1 under "slfdCb"; its result returns
		// with request code 891.
		_imageIntent.putExtra("slcICb", Integer.valueOf(position));
		_imageIntent.putExtra("slfdCb", Long.valueOf(-1));
		activity.startActivityForResult(_imageIntent, 891);
	}

	public final void openImageSelection(long idFolder, String folderName, boolean allPictures, int picType) {
		Intent _intent = new Intent(activity,ImageSelection.class);
		_intent.putExtra("PARAM_typeSource", 1);
		_intent.putExtra("PARAM_imgSourceDir", idFolder);
		if (folderName != null) _intent.putExtra("PARAM_imgSourceDirAlias", folderName);
		_intent.putExtra("prmdirslec", allPictures);
		// picType is written first, then replaced by the grid adapter's groupId when that is
		// positive: picType 2 with groupId 7 sends 7, with groupId 0 sends 2.
		_intent.putExtra("PARAM_imgSourceGrp",picType);
        final int curr = ((ImageGridAdapter)gridView.getAdapter()).groupId;
        if (curr > 0) _intent.putExtra("PARAM_imgSourceGrp", curr);
        // Flags a rebind so onResume in album mode rebuilds the grid with the new images.
        needsRebind = true;
    	activity.startActivityForResult(_intent,3);
		
	}

	public final void startIndexing() {
		// The indeterminate dialog is kept in indexingDialog before the import task starts.
		indexingDialog = ProgressDialog.show(activity, "", 
	                activity.getString(R.string.indxProg), true);
		
		ImportAndFinishTask importTask = new ImportAndFinishTask(this);
		importTask.execute();
	}

	public final void saveSelection() {
		if (selectedPositions != null)
		{
			int selectionSize = selectedPositions.size();
			// A non-empty selection with no save running starts ApplyGroupChangeTask with the
			// selection size. The progress text uses saveProgress when more than one item is
			// selected.
			if (selectionSize > 0 && !saving)
			{
				final Context _context = activity;
				
				saving = true;
				saveDialog = ProgressDialog.show(_context, "", 
						_context.getString(selectionSize > 1 ? R.string.saveProgress : R.string.savePrEv), true);
				if (helper != null) helper.reset();
				
				// Executed through its typed reference: the raw field would pass an Object[] where the
				// task expects Void[].
				task = new ApplyGroupChangeTask(this,selectionSize).execute();
				
			}
			else
			{
				
				// Either nothing is selected or a save is already running. GroupStore.cancelled is
				// set, a toast is shown only in the running-save case, and the activity closes.
				GroupStore.cancelled = true;
				if (selectionSize > 0) Toast.makeText(activity.getApplicationContext(), R.string.activeSaving, Toast.LENGTH_LONG).show();
				activity.finish();
			}
		}
		else
		{
			// A null selection closes the activity without saving.
			activity.finish();
		}
		
	}
}
