/*
 * Shows the user's event groups in a grid and refreshes an event's sample image after images are
 * picked for it. onCreate prepares the layout, the thumbnail loader and a one-time assist dialog.
 * onStart builds the adapter once per instance from the stored subgroups plus one blank group, and
 * binds the queue's ready, timed and idle items in that order. openAlbum records the event
 * position and launches the image picker. onActivityResult then updates that event's sample image
 * and sets skipReload, which the next onStart clears. The adapter's actionPosition and
 * selectedItem are the selection state that the menu, the dialogs and the saved instance state all
 * read and write.
 */
package com.garnovio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.garnovio.R;

import java.util.ArrayList;
import java.util.Vector;

import unnamed.AssistDialog;
import unnamed.CrashReporter;
import unnamed.EventListAdapter;
import unnamed.GroupStore;
import unnamed.ImageGroup;
import unnamed.ImageRecord;
import unnamed.ImportSettings;
import unnamed.AppPrefs;
import unnamed.NewGroupDialogFragment;
import unnamed.ScheduleGridAdapter;
import unnamed.TaskQueue;
import unnamed.ThumbCache;
import unnamed.ThumbnailLoader;
import unnamed.WallpaperUtils;

public class Scheduler extends GridActivity {
	
	/**
	 * Static, so it outlives this activity instance: the assist is shown at most once per process
	 * run, and only while the showEvents import setting is on.
	 */
	static boolean firstRunShown = false; 
	public int selectedPosition = AdapterView.INVALID_POSITION;
	/**
	 * Set by openAlbum and read by onActivityResult, which resets it to INVALID_POSITION after
	 * every result.
	 */
	private int pendingEventPosition = AdapterView.INVALID_POSITION;
	public ArrayAdapter<CharSequence> monthAdapter;
	/**
	 * helpShown limits the help toast to one per instance; skipReload is set by onActivityResult
	 * and cleared at the end of onStart, so it affects a single start at most.
	 */
	boolean helpShown, skipReload;
	
	@Override
    public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context appContext = getApplicationContext();

		WallpaperUtils.applyActivityStyle(this, true, getString(R.string.eventer), false, true);
		setContentView(R.layout.scheduler);
		menuResId = R.menu.events_menu;

		monthAdapter =  ArrayAdapter.createFromResource(
        		getApplicationContext(), R.array.months, android.R.layout.simple_spinner_item);
		
		GroupStore.storeLists(appContext, false, GroupStore.getSubgroups(appContext));
		helpShown = false;
		skipReload = false;
		
		imageLoader = new ThumbnailLoader(appContext);
		gridView = (GridView)findViewById(R.id.gridEvents);
		updateGridLayout();

		if (!firstRunShown && ImportSettings.getInstance(appContext).showEvents) {
    		AssistDialog.showAssist(1, -2, getSupportFragmentManager());
    		firstRunShown = true;
    	}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		imageLoader.stopWorker();
	}
	
	@Override
	protected void onDestroy() {
		imageLoader.destroy();
		super.onDestroy();		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	// The adapter is built only when none exists, so later starts of the same instance just clear
	// skipReload.
	if (!skipReload && adapter == null) {
		ArrayList grpLst = GroupStore.getSubgroups(getApplicationContext());
		if (grpLst == null)
			grpLst = new ArrayList();
		// A null store result becomes an empty list, so TaskQueue always gets a list, with one
		// blank ImageGroup appended.
		grpLst.add(new ImageGroup());
			
		adapter = new ScheduleGridAdapter(this, new EventListAdapter(
				new TaskQueue(grpLst, System.currentTimeMillis())));

		layoutMode = getLayoutMode(adapter);
		TaskQueue events = ((ScheduleGridAdapter)adapter).events;
		// Capacity is events.size(); the bound order is ready, then timed, then idle items.
		Vector eventVector = new Vector(events.size());
		eventVector.addAll(events.readySection.items);
		eventVector.addAll(events.timedSection.items);
		eventVector.addAll(events.idleSection.items);
		bindAdapter(adapter, eventVector);
			
		// Only with warnings enabled and more than one grid item; for example, a count of 1 shows
		// no toast.
		if(AppPrefs.isWarningsEnabled(getApplicationContext()) && adapter.getCount() > 1 && !helpShown) {
			Toast.makeText(getApplicationContext(), R.string.helpBorrarSched, Toast.LENGTH_LONG).show();
			helpShown = true;
		}
	}
		skipReload = false;
	}

// ignore trackball input
	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return true;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each key is read back into the same field it was written from, so the date filter
		// round-trips even though key names and field names differ.
		outState.putInt("slccPst", adapter.actionPosition);
		if(dateFilter != null) {
			outState.putInt("tmpYear", dateFilter.year);
			outState.putInt("tmpMonth", dateFilter.month);
			outState.putInt("tmpDay", dateFilter.day);
			outState.putInt("asistDsdHour", dateFilter.startMinute);
			outState.putInt("asistDsdMinute", dateFilter.startHour);
			outState.putInt("asistHastaHour", dateFilter.endMinute);
			outState.putInt("asistHastaMinute", dateFilter.endHour);
		}
		if(adapter.selectedItem != null)
			outState.putInt("selectedGroup_idGroup", adapter.selectedItem.idGroup);
	}

	@Override  
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The positional lookup sets selectedItem first; a saved group id of 0 or more replaces it
		// with the stored group, while a missing id reads as -1 and keeps the positional one.
		adapter.actionPosition = savedInstanceState.getInt("slccPst");
		adapter.selectedItem = 
				((ScheduleGridAdapter)adapter).events.get(adapter.actionPosition);
		if(dateFilter != null) {
			dateFilter.year = savedInstanceState.getInt("tmpYear");
			dateFilter.month = savedInstanceState.getInt("tmpMonth");
			dateFilter.day = savedInstanceState.getInt("tmpDay");
			dateFilter.startMinute = savedInstanceState.getInt("asistDsdHour");
			dateFilter.startHour = savedInstanceState.getInt("asistDsdMinute");
			dateFilter.endMinute = savedInstanceState.getInt("asistHastaHour");
			dateFilter.endHour = savedInstanceState.getInt("asistHastaMinute");
		}

		try {
			int grpId = savedInstanceState.getInt("selectedGroup_idGroup", -1);
			if (grpId >= 0)
				adapter.selectedItem = GroupStore.getGroup(getApplicationContext(), grpId);
		} catch (Exception e) {
			// Lookup failures are recorded and not rethrown, so restoring the state does not stop
			// the activity.
			CrashReporter.getInstance(getApplicationContext()).saveStackTrace(e);	
		}
	}

	@Override
	public final void openAlbum (long timestamp, final String aliasName) {
	final Intent slcImgs = new Intent(this, ImageSelection.class);	
	
	slcImgs.putExtra("PARAM_typeSource", 1);
	slcImgs.putExtra("PARAM_imgSourceDir", timestamp);
	slcImgs.putExtra("PARAM_imgSourceDirAlias", aliasName);
	slcImgs.putExtra("PARAM_imgSourceGrp", adapter.selectedItem.idGroup);
	slcImgs.putExtra("PARAM_singleSelection", true);
	pendingEventPosition = adapter.actionPosition;
		startActivityForResult(slcImgs, 3);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// CLEAR_TOP returns to an existing InitpWall and drops the activities above it.
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, InitpWall.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent); 
			return true;
		}
		else if (item.getItemId() == R.id.m_new_ev) {
			// Points the action position and selected item at the last queue entry before the
			// dialog opens; this branch and m_back fall through to super.
			adapter.actionPosition = ((ScheduleGridAdapter)adapter).events.size() - 1;
			adapter.selectedItem = 
				((ScheduleGridAdapter)adapter).events.get(adapter.actionPosition);
			new NewGroupDialogFragment().show(getSupportFragmentManager(), "DFEV");
		}
		else if (item.getItemId() == R.id.m_back) {
			finish();
		}
		else if (item.getItemId() == R.id.m_help) {
		WallpaperUtils.openUrl(this, "http://appsite.example/help/#Events_Help");
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
		super.onActivityResult(requestCode, resultCode, data);
		skipReload = true;

		// Acts only when the picker reports a change and an event position was recorded; otherwise
		// only the reset at the end runs.
		if(data != null && data.getBooleanExtra("hechoCambioGrupo", false) 
				&& pendingEventPosition >= 0) {
	ImageRecord firstItem = null;
	ImageGroup grp = ((ScheduleGridAdapter)adapter).events.get(pendingEventPosition);
			
	try {
		ImageRecord[] items = GroupStore.getItemsInGroup(getApplicationContext(), 
				grp.idGroup, true);
		if(items != null && items.length > 0) {
			// The first item in the group becomes the event's sample; its timestamp is stored as
			// idSampleImage and persisted.
			firstItem = items[0];
			if(firstItem != null) {
				grp.idSampleImage = firstItem.timestamp;
				GroupStore.updateGroupTime(
						getApplicationContext(), grp.idGroup, grp.idSampleImage);

			// A name is looked up only for a timestamp of -2; any other value passes a null title.
			String imgTtl = firstItem.timestamp !=  -2 ? null :
				GroupStore.getItemById(getApplicationContext(), firstItem.id).name;

			// Running out of memory here leaves the event without a thumbnail but still refreshed.
			try {
			grp.sampleBitmap = imageLoader.worker.loader.getBitmap(firstItem.timestamp, imgTtl,
					2, ThumbCache.fullHeight, ThumbCache.fullWidth, 
					false, getApplicationContext());
			} catch(OutOfMemoryError uncontrolled) {
			Log.e("garnovioMain", "No mstr img");
			}
			}
		}

		// Only the event at position 0 that has a schedule updates the favorite.
		if(pendingEventPosition == 0 && data != null
				&& data.getBooleanExtra("hechoCambioGrupo", false) 
				&& grp.schedule != null)
			WallpaperUtils.updateFavorite(getApplicationContext(), grp.idGroup, true);

		adapter.notifyDataSetChanged();
	}
	catch(OutOfMemoryError uncontrolled) {
	Log.e("garnovioMain", "No mstr img");
	}

		}
		pendingEventPosition = AdapterView.INVALID_POSITION;
	}
}
