/*
 * Runs the main screen: onCreate binds the summary views and tap listeners, onResume starts one
 * SyncTask and redraws the summary, and onStop cancels that task while it is still running. The
 * group shown comes from getGroup, which reads the stored group id and falls back to the first
 * root group. Both updateSummary and refresh call getGroup, and refresh hands the group's current
 * image record to the inherited showImage. The options menu toggles the "SEnd" preference and the
 * wallpaper service through GarnovioConnector. onDestroy unbinds the connector's service
 * connection and then waits on the GroupStore lock.
 */
package com.garnovio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.general.Preferences;
import com.garnovio.general.Preferences42;
import com.garnovio.servicios.GarnovioChanger;

import unnamed.AppPrefs;
import unnamed.ChangeWallpaperListener;
import unnamed.CrashReporter;
import unnamed.GroupStore;
import unnamed.ImageGroup;
import unnamed.ImageRecord;
import unnamed.ModeDialog;
import unnamed.OpenAlbumsListener;
import unnamed.OpenSchedulerListener;
import unnamed.GarnovioConnector;
import unnamed.SyncTask;
import unnamed.TypedMessageDialog;
import unnamed.WallpaperUtils;

public class MainpWall extends ActividadComun{

	public RelativeLayout mainLayout;
	
	/**
	 * No code here assigns it; onDestroy only clears its context when it is non-null.
	 */
	CrashReporter crashReporter = null;
	/**
	 * Set by onActivityResult. It is false only when request 891 returns an intent whose "iVszda"
	 * extra is false.
	 */
	boolean refreshOnResume = true;
	/**
	 * onResume creates it only while it is null, and onStop cancels it if it has not finished.
	 */
	public AsyncTask refreshTask = null;
	TextView albumsView;
	TextView eventsView;
	/**
	 * Kept from onCreateOptionsMenu so that onMenuOpened can toggle them later. Exactly one of the
	 * two is visible, chosen by AppPrefs.isSendEnabled.
	 */
	private MenuItem startMenuItem;
	private MenuItem stopMenuItem;
		
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WallpaperUtils.applyActivityStyle(this, false, "", true, true);
        setContentView(R.layout.main);
        initViews();
        // dateText, timeText, switchLayer, signalImage, signalProgress, repeatText and
        // switchNowButton are not declared in this class, so they are inherited fields that
        // showImage and cleanNext work on.
        dateText = (TextView) findViewById(R.id.mSummDate);
        timeText = (TextView) findViewById(R.id.mSummTime);
        albumsView = (TextView) findViewById(R.id.viewAlbums);
        eventsView = (TextView) findViewById(R.id.viewEvents);
        mainLayout = (RelativeLayout)findViewById(R.id.viewPpal);
        switchLayer = (LinearLayout) findViewById(R.id.mCapaSwitch);
		signalImage = (ImageView) findViewById(R.id.vSigCambio);
		WallpaperUtils.setTouchFeedback(signalImage);
		signalProgress = (ProgressBar) findViewById(R.id.vProgress_sig);
		repeatText = (TextView) findViewById(R.id.mSummType);
		WallpaperUtils.setTouchFeedback(eventsView);
		eventsView.setOnClickListener(new OpenSchedulerListener(this));
		WallpaperUtils.setTouchFeedback(albumsView);
		albumsView.setOnClickListener(new OpenAlbumsListener(this));
		this.switchNowButton = (ImageView)findViewById(R.id.bSwitchNow);
		switchNowButton.setOnClickListener(new ChangeWallpaperListener(this));
		
        // The static flag is raised on every create, and again when the start menu item is chosen.
        GarnovioChanger.enabled = true;
    }

    protected void onStop() {

        // The static bucketLoadCancelled flag is raised only when a task that is still running
        // gets cancelled. Any exception is logged, so super.onStop always runs.
        try {
	        if (refreshTask != null && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
				refreshTask.cancel(true);
	        	WallpaperUtils.bucketLoadCancelled = true;
			}
		}
		catch (Exception e) {
			Log.e("garnovioMain", "No stop: ", e);
		}
        super.onStop();
    }
    
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
        // A null intent, or any request code other than 891, leaves refresh on; the extra is read
        // only for request 891 and defaults to true.
        refreshOnResume = intent == null || requestCode != 891 || intent.getBooleanExtra("iVszda", true);
    }

    @Override
	protected void onResume() {
    	super.onResume();
    	// A task that has been started stays in the field, so later resumes reuse it and do not
    	// launch a second SyncTask.
    	if(refreshTask == null) {
    		refreshTask = new SyncTask(this);
    		refreshTask.execute();
    	}
    	// Brings back a main layout hidden elsewhere and invalidates it so that it is redrawn at
    	// once.
    	if (mainLayout.getVisibility() == View.INVISIBLE) {
    		mainLayout.setVisibility(View.VISIBLE);
    		mainLayout.invalidate();
    	}
    	updateSummary();
		// Dialog type 5 with tag "NOLNCHR" is shown on every resume for as long as wallpapers are
		// unsupported.
		if (!WallpaperUtils.isWallpaperSupported(getApplicationContext())) {
			TypedMessageDialog.showMessage(5, getSupportFragmentManager(), "NOLNCHR");
		}
    }
    
    private void updateSummary() {
        Context context = getApplicationContext();
		ImageGroup group = getGroup(context);
    	switchLayer.setVisibility(group != null? View.VISIBLE : View.INVISIBLE);
    	if (group != null) {
    		// Groups with taskType 0 pass -1 as the schedule start. Other groups pass the stored
    		// "sgCGA" time, or the current time when none is stored.
    		long schStart = group.taskType == 0? -1 : AppPrefs.getPrefs(context).getLong("sgCGA", System.currentTimeMillis());
    		refresh(schStart);
    	}
    	else {
    		cleanNext();
    	}
	}
    
    @Override
	public final ImageGroup getGroup(Context context) {
    	// A missing or negative "sgG" id means no group was chosen, so the first root group is
    	// used. The result may still be null, which callers treat as having no group.
    	int groupId = AppPrefs.getPrefs(context).getInt("sgG", -1);
    	ImageGroup result = null;
    	if (groupId >= 0)
    		result = GroupStore.getGroup(context, groupId);
    	else
    		result = GroupStore.getFirstRootGroup(context);
    	return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.main_menu, menu);		
		startMenuItem = menu.findItem(R.id.m_start);
		stopMenuItem = menu.findItem(R.id.m_stop);

		// When the helper is missing, the preferences item gets the platform's standard
		// preferences icon.
		if (WallpaperUtils.helperMissing)
			menu.findItem(R.id.m_prefs).setIcon(android.R.drawable.ic_menu_preferences);

		Context context = getApplicationContext();
		boolean sendEnabled = AppPrefs.isSendEnabled(context);
		if (startMenuItem != null)
			startMenuItem.setVisible(!sendEnabled);
		if (stopMenuItem != null)
			stopMenuItem.setVisible(sendEnabled);
		return true;
	}
    
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Visibility is recomputed each time the menu opens, because the send preference can
		// change after the menu was inflated.
		Context context = getApplicationContext();
		boolean sendEnabled = AppPrefs.isSendEnabled(context);
		if (startMenuItem != null)
			startMenuItem.setVisible(!sendEnabled);
		if (stopMenuItem != null)
			stopMenuItem.setVisible(sendEnabled);
		return super.onMenuOpened(featureId, menu);

	}
    

    /**
     * Start, stop, prefs, help and back return true without calling super. Share, review,
     * switch_bsc, eula and contact also pass the item to super and return its result.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	boolean result = true;
    	final Context context = getApplicationContext();
    	if (item.getItemId() == R.id.m_start) {
    		// Start sets "SEnd" true and "cbdoWSv" false, marks the changer enabled, puts the
    		// widget in state 22 and starts the service. A toast appears if the start fails, and
    		// invalidateOptionsMenu makes the next menu show stop.
    		AppPrefs.putPref("SEnd", Boolean.valueOf(true), context, false);
    		AppPrefs.putPref("cbdoWSv", Boolean.valueOf(false), context, false);
            GarnovioChanger.enabled = true;
    		WallpaperUtils.updateSignatureWidget(context, 22);
    		GarnovioConnector connector = GarnovioConnector.getInstance(context);
    		if (!connector.startWallpaperService(context))
    			Toast.makeText(context, R.string.srvNotDisabled, Toast.LENGTH_SHORT).show();
    		ActivityCompat.invalidateOptionsMenu(this);
    	}
    	else if (item.getItemId() == R.id.m_stop) {
    		AppPrefs.putPref("SEnd", Boolean.valueOf(false), context, false);
    		GarnovioConnector.getInstance(context);
    		// Stop clears "SEnd" and shows a toast if the service does not stop. It then redraws
    		// the summary, puts the widget in state 20 and rebuilds the menu.
    		if (!GarnovioConnector.stopWallpaperService())
    			Toast.makeText(context, R.string.srvNotDisabled, Toast.LENGTH_SHORT).show();
			updateSummary();
    		WallpaperUtils.updateSignatureWidget(context, 20);
			ActivityCompat.invalidateOptionsMenu(this);
    	}
    	else if (item.getItemId() == R.id.m_prefs) {
	        // API levels below 11 open Preferences; all later levels open Preferences42.
	        if (Build.VERSION.SDK_INT < 11) {
		        Intent preferencesInt = new Intent(this, Preferences.class);
	        	startActivity(preferencesInt);
	        }
	        else {
		        Intent preferencesInt = new Intent(this, Preferences42.class);
	        	startActivity(preferencesInt);
	        }
    	}
    	else if (item.getItemId() == R.id.m_share) {
        	WallpaperUtils.shareApp(this);
        	result = super.onMenuItemSelected(featureId, item);
    	}
    	else if (item.getItemId() == R.id.m_review) {
    		WallpaperUtils.openPlayStorePage(this);
    		result = super.onMenuItemSelected(featureId, item);
    	}
    	else if (item.getItemId() == R.id.m_switch_bsc) {
    		ModeDialog.showModeDialog(0, this.getSupportFragmentManager());
    		result = super.onMenuItemSelected(featureId, item);
    	}
    	else if (item.getItemId() == R.id.m_eula) {
    		WallpaperUtils.openUrl(this, "http://wallpaperapp.example/eula");
    		result = super.onMenuItemSelected(featureId, item);
    	}
    	else if (item.getItemId() == R.id.m_help) {
    		WallpaperUtils.openUrl(this, "http://wallpaperapp.example/help/");
    	}
    	else if (item.getItemId() == R.id.m_contact) {
    		WallpaperUtils.sendReport(this);    				
    		result = super.onMenuItemSelected(featureId, item);
    	}
    	else if (item.getItemId() == R.id.m_back) {
    		finish();
    	}
    	else
    		result = super.onMenuItemSelected(featureId, item);
    	return result;
    }

	/**
	 * Any Throwable is logged here, so a failed redraw cannot crash the activity.
	 */
	@Override
	public final void refresh(long schStart) {

    	try {
	        Context context = getApplicationContext();
    		ImageGroup group = getGroup(context);
    		
    		if (group != null) {
    			switchLayer.setVisibility(View.VISIBLE);
        		// groupType 1 is the cycle mode, and only it gets the two schedule strings,
        		// formatted with true and false. Other types pass null for both.
        		boolean cycleMode = group.groupType == 1;
        		// Looks up the record at the group's lastImgOrder. When no record is found,
        		// showImage receives time -1, a null name, id -1 and status 1.
        		ImageRecord record = WallpaperUtils.getWallpaperAt(group.idGroup, group.lastImgOrder, context);
        		long imageTime = record != null? record.timestamp : -1L;
        		String imageName = record != null? record.name : null;
        		int imageId = record != null? record.id : -1;
        		showImage(imageTime, imageName, imageId, group, schStart, (cycleMode? formatSchedule(true, group, schStart) : null), (cycleMode? formatSchedule(false, group, schStart) : null), record != null? record.status : 1, false);
    		}
    		else {
    			cleanNext();
    		}
        }
        catch(Throwable tr) {
			Log.e("garnovioMain", "Rfrs main: ", tr);
        }
	}
    
    @Override
    protected final void cleanNext() {
    	// The null check lets this run even if switchLayer has not been bound.
    	if (switchLayer != null)
			switchLayer.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		try {
			if(crashReporter != null){
				crashReporter.context = null;
			}
			// Stores "mCn" as false before the connector is released.
			AppPrefs.putPref("mCn", Boolean.valueOf(false), getApplicationContext(), false);
			if (GarnovioConnector.instance != null) {
				GarnovioConnector con = GarnovioConnector.instance;
				// If unbinding fails, the failure is swallowed and obtain(null, false) is skipped.
				// The outer handler logs any other error.
				try {
					if (con.context != null)
						con.context.unbindService(con.connection);
					GarnovioConnector.obtain(null, false);
				}
				catch(Throwable tr) {
				}
			}
		}
		catch(Throwable tr) {
			Log.e("garnovioMain", "Disc", tr);
		}
		finally {
			// Runs in finally, so the activity waits for the GroupStore lock before
			// super.onDestroy whatever happened above.
			GroupStore.waitForLock(getApplicationContext());
		}
		super.onDestroy();
	}

}
