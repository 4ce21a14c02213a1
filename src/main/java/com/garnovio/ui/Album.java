/*
 * Album screen for a single image group. onStart passes the group lists to storeLists, loads the
 * group with loadGroup (from the param_idGroup extra, else the first root group), fills the view
 * through updateView and, on layouts with imgFragmentParent, attaches an ImageSelectionFragment
 * whose GalleryController answers the ImageListHost calls. updateView sets the name, schedule,
 * frequency and day texts, starts an AlbumImageTask for the sample and calls refresh, which shows
 * the group's current wallpaper through showImage. onActivityResult imports a picked image or,
 * when a result reports a group change, recounts wallpapers and clears the schedule once none
 * remain.
 */
package com.garnovio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.general.Preferences;
import com.garnovio.general.Preferences42;

import unnamed.AddAlbumClickListener;
import unnamed.AlbumCurrentClickListener;
import unnamed.AlbumImageTask;
import unnamed.AlbumSwitchClickListener;
import unnamed.AssistDialog;
import unnamed.CrashReporter;
import unnamed.DateFilter;
import unnamed.DaysOfWeekDialog;
import unnamed.DeleteAlbumDialog;
import unnamed.FragmentFactory;
import unnamed.GalleryController;
import unnamed.GroupStore;
import unnamed.ImageGroup;
import unnamed.ImageListHost;
import unnamed.ImageRecord;
import unnamed.ImageSchedule;
import unnamed.ImageSelectionFragment;
import unnamed.ImportSettings;
import unnamed.AppPrefs;
import unnamed.ModeDialog;
import unnamed.RenameAlbumClickListener;
import unnamed.RenameGroupDialog;
import unnamed.ShowCurrentClickListener;
import unnamed.ShowProgressClickListener;
import unnamed.TimeFromDialog;
import unnamed.WallpaperUtils;

public class Album extends ActividadComun implements ImageListHost {
	/**
	 * Static, so every Album instance shares one filter; getSettings creates it lazily and onStop
	 * resets it.
	 */
	static DateFilter dateFilter = null;
	/**
	 * Static flags, so each assist in onResume is shown at most once while the class stays loaded.
	 */
	static boolean startupDone = false, switchShown = false;
	public ImageView itemImage;
	/**
	 * -1 until loadGroup counts the group's wallpapers; updateView sets it to 0 when there is no
	 * group.
	 */
	public int wallpaperCount = -1;
	/**
	 * Read from the param_idGroup extra with -99 as default; any negative value is replaced by the
	 * first root group's id in loadGroup.
	 */
	long groupId = -1;
	public ImageGroup currentGroup;
	RelativeLayout scheduleLayout, groupZone, inactiveLayout;
	public LinearLayout groupScheduleLayout;
	public int rootGroupCount;
	/**
	 * True when the layout has imgFragmentParent; it then hosts an ImageSelectionFragment, and the
	 * item image listener, the group zone feedback and the add menu item are left out.
	 */
	boolean hasFragment = false;
	TextView groupNameText, timeSlotText, everyText, repeatTextView, addGroupText;
	RelativeLayout currentGroupLayout;
	public ProgressBar sampleProgress;
	public AlbumImageTask loadTask;
	ImageSelectionFragment photoFragment = null;
	private MenuItem addItem, deleteItem;

	public void showHours(View v) {
		DialogFragment fragment = new TimeFromDialog();
		fragment.show(getSupportFragmentManager(), "TALB");
	}

	public void showDays(View v) {
		DialogFragment fragment = new DaysOfWeekDialog();
		fragment.show(getSupportFragmentManager(), "TREP");
	}

	@Override
	public final DateFilter getSettings() {
		if (dateFilter == null) {
			dateFilter = new DateFilter();
		}
		return dateFilter;
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		// super.onCreate runs first, so stateListener is registered before the layout exists.
		super.onCreate(savedInstanceState);
		try {
			WallpaperUtils.applyActivityStyle(this, true, getString(AppPrefs.isAdvModeOff(getApplicationContext()) ? R.string.mdBsc : R.string.album), AppPrefs.isAdvModeOff(getApplicationContext()), true);

			setContentView(R.layout.album);
		} catch (Exception e) {
			try {
				// If styling or setContentView throws, both are retried with the last style
				// argument false; a second failure is only saved, and the lookups below still run
				// in their own try.
				WallpaperUtils.applyActivityStyle(this, true, getString(AppPrefs.isAdvModeOff(getApplicationContext()) ? R.string.mdBsc : R.string.album), AppPrefs.isAdvModeOff(getApplicationContext()), false);
				setContentView(R.layout.album);
			} catch (Exception e2) {
				CrashReporter.getInstance(this).saveStackTrace(e2);
			}
		}
		try {
			// The -99 default when the extra is missing counts as negative, so loadGroup falls
			// back to the first root group.
			groupId = getIntent().getLongExtra("param_idGroup", -99);
			hasFragment = findViewById(R.id.imgFragmentParent) != null;
			itemImage = (ImageView) findViewById(R.id.imgItem);
			signalImage = (ImageView) findViewById(R.id.vSigCambio);
			WallpaperUtils.setTouchFeedback(signalImage);
			switchNowButton = (ImageView) findViewById(R.id.bSwitchNow);
			switchNowButton.setOnClickListener(new AlbumSwitchClickListener(this));
			groupScheduleLayout = (LinearLayout) findViewById(R.id.currentGrpSchedule);
			groupScheduleLayout.setOnClickListener(new ShowProgressClickListener(this));
			WallpaperUtils.setTouchFeedback(groupScheduleLayout);
			switchLayer = (LinearLayout) findViewById(R.id.capaSwitch);
			sampleProgress = (ProgressBar) findViewById(R.id.progress_muestra);
			signalProgress = (ProgressBar) findViewById(R.id.vProgress_sig);
			groupNameText = (TextView) findViewById(R.id.currentGrpGroupName);
			groupZone = (RelativeLayout) findViewById(R.id.currentGroupZone);
			if (!hasFragment) {
				WallpaperUtils.setTouchFeedback(groupZone);
			}

			dateText = (TextView) findViewById(R.id.summDate);
			timeText = (TextView) findViewById(R.id.summTime);
			everyText = (TextView) findViewById(R.id.summEvery);
			repeatTextView = (TextView) findViewById(R.id.summRepeat);
			currentGroupLayout = (RelativeLayout) findViewById(R.id.currentGrp);
			addGroupText = (TextView) findViewById(R.id.addGroup);
			timeSlotText = (TextView) findViewById(R.id.summTimeSlot);
			scheduleLayout = (RelativeLayout) findViewById(R.id.datosProg);

			inactiveLayout = (RelativeLayout) findViewById(R.id.inactive);

			// initViews runs after setContentView, since it looks up bSkip and creates the
			// handlers showImage posts to.
			initViews();
			if (itemImage != null && !hasFragment) {
				WallpaperUtils.setTouchFeedback(itemImage);
				itemImage.setOnClickListener(new ShowCurrentClickListener(this));
			}
		} catch (Exception e) {
			CrashReporter.getInstance(this).saveStackTrace(e);
		}
	}

	@Override
	protected void onStop() {
		// Resets the shared filter after super.onStop has dismissed any progress dialog.
		super.onStop();
		if (dateFilter != null) {
			dateFilter.reset();
		}
	}

	/**
	 * With first true, the image is reset to a placeholder and the sample load starts. With first
	 * false, only texts and visibility are updated. wallpaperCount comes from loadGroup: 0 shows
	 * the add bitmap, above 0 shows the switch layer.
	 */
	public final void updateView(boolean first) {
		ImageSchedule nextSchedule = null;
		if (currentGroup != null) {
			currentGroupLayout.setVisibility(View.VISIBLE);
			addGroupText.setVisibility(View.INVISIBLE);
			nextSchedule = currentGroup.schedule;
			// All of the following, including the sample load and refresh, is skipped when the
			// layout has no imgItem view.
			if (itemImage != null) {
				if (first) {
					itemImage.setVisibility(View.INVISIBLE);
				}
				signalImage.setVisibility(View.INVISIBLE);
				if (first) {
					if (wallpaperCount == 0) {
						currentGroup.sampleBitmap = getImageCache().addBitmap;
					}
				}
				if (first) {
					// A wallpaperCount of 0 or -1 shows the add bitmap; a positive count shows a
					// transparent placeholder with the sample progress made visible.
					itemImage.setImageBitmap(wallpaperCount > 0 ? getImageCache().transparentBitmap : getImageCache().addBitmap);
				}
				signalImage.setImageBitmap(getImageCache().transparentBitmap);
				if (first && wallpaperCount > 0) {
					sampleProgress.setVisibility(View.VISIBLE);
				}
				signalProgress.setVisibility(View.VISIBLE);
				if (currentGroup != null) {
					groupNameText.setText(currentGroup.groupName);
				}
				groupNameText.setOnClickListener(new RenameAlbumClickListener(this));
				if (!WallpaperUtils.isTabletConfig(getResources().getConfiguration())) {
					groupZone.setOnClickListener(new AlbumCurrentClickListener(this));
				}
				groupScheduleLayout.setVisibility(View.VISIBLE);
				switchLayer.setVisibility(wallpaperCount > 0 ? View.VISIBLE : View.INVISIBLE);
				if (nextSchedule != null) {
					// A schedule counts as set when either frequency field is positive; only then
					// is the screen kept on, and onPause turns that off again.
					boolean hasSchedule = (currentGroup.freqHours > 0 || currentGroup.freqMinutes > 0);
					scheduleLayout.setVisibility(hasSchedule ? View.VISIBLE : View.INVISIBLE);
					scheduleLayout.setKeepScreenOn(hasSchedule);
					inactiveLayout.setVisibility(hasSchedule ? View.INVISIBLE : View.VISIBLE);
					// Special task types show the schedule's time range; all others show the
					// all-day text.
					if (ImageSchedule.isSpecialType(currentGroup.taskType)) {
						timeSlotText.setText(ImageSchedule.formatTimeRange(nextSchedule.endMinute, nextSchedule.type, nextSchedule.frequency, nextSchedule.mode));
					} else {
						timeSlotText.setText(getString(R.string.allDay));
					}
					StringBuilder sb = new StringBuilder();
					// Frequency text: both fields at most 0 give the manual text, 24h 0' gives
					// uTurno, 2h 5' gives "2h:05'", 3h 0' gives "3h:00'", and 0h 45' gives "45'";
					// negative minutes print as 0.
					if (currentGroup.freqHours <= 0 && currentGroup.freqMinutes <= 0) {
						sb.append(getString(R.string.manual));
					} else if (currentGroup.freqHours == 24 && currentGroup.freqMinutes == 0) {
						sb.append(getString(R.string.uTurno));
					} else {
						if (currentGroup.freqHours > 0) {
							sb.append(currentGroup.freqHours).append("h:");
							if (currentGroup.freqMinutes < 10) {
								sb.append('0');
							}
						}
						sb.append(currentGroup.freqMinutes > 0 ? currentGroup.freqMinutes : 0).append("'");
					}
					everyText.setText(sb);
					repeatTextView.setText(ImageSchedule.describeDays(currentGroup.taskType, nextSchedule.days, getApplicationContext()));
				} else {
					scheduleLayout.setKeepScreenOn(false);
					scheduleLayout.setVisibility(View.INVISIBLE);
					inactiveLayout.setVisibility(View.VISIBLE);
				}
				try {
					// Only a first call starts the sample load; the finally block always clears
					// loadTask, so the next first call builds a new AlbumImageTask, as an
					// AsyncTask can execute only once.
					if (first) {
						if (loadTask == null) {
							loadTask = new AlbumImageTask(this);
						}
						if (currentGroup != null) {
							loadTask.execute(Long.valueOf(currentGroup.idSampleImage), currentGroup.sampleUrl);
						}
					} else {
						loadTask = null;
					}
				} catch (Exception ex) {
					loadTask = null;
					// asy da error si ya ha finalizado
				} finally {
					loadTask = null;
				}
				// refresh gets the long stored under sgCGA as switch time, or -1 when it is unset.
				refresh(AppPrefs.getPrefs(getApplicationContext()).getLong("sgCGA", -1));
			}
		} else {
			// Album aun no creado
			currentGroupLayout.setVisibility(View.INVISIBLE);
			addGroupText.setVisibility(View.VISIBLE);
			// With no group, the add text replaces the group view and wallpaperCount is forced to
			// 0.
			wallpaperCount = 0;
			WallpaperUtils.setTouchFeedback(addGroupText);
			addGroupText.setOnClickListener(new AddAlbumClickListener(this));
		}
	}

	@Override
	protected void onStart() {
		// Lists are stored and the group loaded before updateView, which reads currentGroup and
		// wallpaperCount.
		GroupStore.storeLists(getApplicationContext(), true, GroupStore.getGroups(getApplicationContext()));
		loadGroup();
		// Counted after loadGroup; the toast warns when the loaded group has no sample image
		// (idSampleImage -2).
		rootGroupCount = GroupStore.countRootGroups(getApplicationContext());
		if (AppPrefs.isWarningsEnabled(getApplicationContext())) {
			if (currentGroup != null && currentGroup.idSampleImage == -2) {
				Toast.makeText(getApplicationContext(), R.string.emptyGroup, Toast.LENGTH_LONG).show();
			}
		}
		updateView(true);
		// The fragment is built only once per instance, with group id -1 when there is no group;
		// its GalleryController is created and initialised before the transaction commits.
		if (hasFragment && photoFragment == null) {
			photoFragment = ImageSelectionFragment.newInstance(currentGroup == null ? -1 : currentGroup.idGroup);
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			trans.replace(R.id.imgFragmentParent, photoFragment);
			trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			trans.show(photoFragment);
			photoFragment.helper = FragmentFactory.createGalleryController();
			photoFragment.helper.init(this, getImageCache(), true, false, false, false);
			trans.commit();
		}
		super.onStart();
	}

	@Override
	protected void onPause() {
		// Cancels an unfinished sample load, interrupting it, and stops keeping the screen on.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		scheduleLayout.setKeepScreenOn(false);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On a tablet layout the first assist is deferred by setting pending. It then shows as
		// assist 3 on a later resume once the group has wallpapers.
		// With no group yet (advanced mode, no album), the first assist waits for one.
		if (!startupDone && currentGroup != null && ImportSettings.getInstance(getApplicationContext()).showLabels) {
			startupDone = true;
			if (hasFragment) {
				ImportSettings.getInstance(getApplicationContext()).showLabels = false;
				ImportSettings.getInstance(getApplicationContext()).pending = true;
			} else {
				AssistDialog.showAssist(0, currentGroup.idGroup, getSupportFragmentManager());
				ImportSettings.getInstance(getApplicationContext()).showLabels = false;
			}
		} else if (!switchShown && wallpaperCount > 0 && ImportSettings.getInstance(getApplicationContext()).pending) {
			switchShown = true;
			ImportSettings.getInstance(getApplicationContext()).pending = false;
			AssistDialog.showAssist(3, currentGroup.idGroup, getSupportFragmentManager());
		}
	}

	/**
	 * A negative groupId falls back to the first root group; the id is cast to int for the lookup.
	 * idSampleImage becomes the sample's timestamp, or -2 when there is none. If no group exists and
	 * neither a fragment nor basic mode applies, the method returns and wallpaperCount is left
	 * unchanged.
	 */
	public final void loadGroup() {
		try {
			if (groupId < 0) {
				ImageGroup grupoInicial = GroupStore.getFirstRootGroup(getApplicationContext());
				if (grupoInicial != null) {
					groupId = grupoInicial.idGroup;
				}
			}
			currentGroup = GroupStore.getGroup(getApplicationContext(), (int) groupId);
			if (currentGroup != null) {
				ImageRecord sample = GroupStore.getItemForGroup(currentGroup.idGroup, getApplicationContext(), true);
				currentGroup.idSampleImage = sample != null ? sample.timestamp : -2;
				currentGroup.sampleUrl = sample != null ? sample.name : null;
			} else if (hasFragment || AppPrefs.isAdvModeOff(getApplicationContext())) {
				currentGroup = WallpaperUtils.createDefaultGroup(getApplicationContext());
			} else {
				return;
			}
			// currentGroup is null here only if createDefaultGroup returned null; the count is
			// then -1.
			wallpaperCount = currentGroup != null ? WallpaperUtils.countWallpapers(currentGroup.idGroup, getApplicationContext()) : -1;
		} catch (SQLException e) {
			Log.e("garnovioMain", "Actual: ", e);
			CrashReporter.getInstance(this).saveStackTrace(e);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Relies on addItem and deleteItem from onCreateOptionsMenu; both are disabled while there
		// is no group.
		addItem.setEnabled(currentGroup != null);
		deleteItem.setEnabled(currentGroup != null);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.album_menu, menu);
		addItem = menu.findItem(R.id.m_add_imgs);
		// With the fragment the add item is hidden, and onMenuItemSelected ignores it in that case
		// too.
		if (hasFragment) {
			addItem.setVisible(false);
		}
		deleteItem = menu.findItem(R.id.m_delete);
		// Advanced mode hides the prefs, eula and mode-switch items; otherwise delete is hidden
		// and back is retitled.
		if (AppPrefs.isAdvModeOn(getApplicationContext())) {
			menu.findItem(R.id.m_prefs).setVisible(false);
			menu.findItem(R.id.m_eula).setVisible(false);
			menu.findItem(R.id.m_switch_adv).setVisible(false);
		} else {
			deleteItem.setVisible(false);
			menu.findItem(R.id.m_back).setTitle(R.string.msalir);
		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// CLEAR_TOP returns to an existing InitpWall in the task, closing the activities above
			// it.
			Intent intent = new Intent(this, InitpWall.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.m_delete) {
			WallpaperUtils.vibrate(getApplicationContext());
			DeleteAlbumDialog sd = new DeleteAlbumDialog();
			sd.show(getSupportFragmentManager(), "DLTALB");
		} else if (item.getItemId() == R.id.m_add_imgs && !hasFragment) {
			if (currentGroup != null) {
				openImageSelection(currentGroup.idGroup);
			}
		} else if (item.getItemId() == R.id.m_prefs) {
			// Below API 11 the Preferences screen opens, otherwise Preferences42.
			if (android.os.Build.VERSION.SDK_INT < 11) {
				startActivity(new Intent(this, Preferences.class));
			} else {
				startActivity(new Intent(this, Preferences42.class));
			}
			return true;
		} else if (item.getItemId() == R.id.m_switch_adv) {
			ModeDialog.showModeDialog(1, getSupportFragmentManager());
		} else if (item.getItemId() == R.id.m_rename) {
			DialogFragment fragment = new RenameGroupDialog();
			fragment.show(getSupportFragmentManager(), "ALBRNMMNU");
		} else if (item.getItemId() == R.id.m_back) {
			finish();
		} else if (item.getItemId() == R.id.m_eula) {
			WallpaperUtils.openUrl(this, "http://links.example/eula");
		} else if (item.getItemId() == R.id.m_help) {
			WallpaperUtils.openUrl(this, "http://app-help.example/help/#Album_Help");
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	public final void openImageSelection(int idGrupo) {
		// Request code 3 comes back to onActivityResult, where, like any request other than 891,
		// its data is checked for hechoCambioGrupo.
		final Intent intent = new Intent(this, ImageSelection.class);
		intent.putExtra("PARAM_typeSource", 2);
		intent.putExtra("PARAM_imgSourceGrp", idGrupo);
		startActivityForResult(intent, 3);
	}

	@Override
	public final ImageGroup getGroup(Context context) {
		return currentGroup;
	}

	@Override
	public final void refresh(long switchTime) {
		// When the group whose id is stored under sgG is this album's group, its stored copy is
		// reloaded and its current wallpaper shown with switchTime; otherwise currentGroup's
		// current wallpaper is shown with -1 as time. Each call passes the record's timestamp as
		// image id, name as URL and id as order. Any error, including a null stored group, is only
		// logged.
		try {
			if (currentGroup != null) {
				ImageGroup g = GroupStore.getGroup(getApplicationContext(), (AppPrefs.getPrefs(getApplicationContext()).getInt("sgG", -1)));
				if (g != null && g.idGroup == currentGroup.idGroup) {
					ImageGroup stored = GroupStore.getGroup(getApplicationContext(), currentGroup.idGroup);
					assert stored != null;
					ImageRecord itemImg = WallpaperUtils.getWallpaperAt(stored.idGroup, stored.lastImgOrder, getApplicationContext());
					if (itemImg != null) {
						showImage(itemImg.timestamp, itemImg.name, itemImg.id, stored, switchTime, null, null, itemImg.status, true);
					}
				} else {
					ImageRecord itemImg = WallpaperUtils.getWallpaperAt(currentGroup.idGroup, currentGroup.lastImgOrder, getApplicationContext());
					if (itemImg != null) {
						showImage(itemImg.timestamp, itemImg.name, itemImg.id, currentGroup, -1, null, null, itemImg.status, true);
					}
				}
			}
		} catch (Throwable e) {
			Log.e("garnovioMain", "Refresh alb: ", e);
		}
	}

	@Override
	protected final void cleanNext() {
		// Shows currentGroup's current wallpaper with no switch time; a missing group or wallpaper
		// ends in an error that is only logged.
		try {
			ImageRecord itemImg = WallpaperUtils.getWallpaperAt(currentGroup.idGroup, currentGroup.lastImgOrder, getApplicationContext());
			assert itemImg != null;
			showImage(itemImg.timestamp, itemImg.name, itemImg.id, currentGroup, -1, null, null, itemImg.status, true);
		} catch (Throwable e) {
			Log.e("garnovioMain", "Clean next ch: ", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked image (request 6729) is imported, its id looked up and inserted into the group;
		// if the group had no sample yet (idSampleImage -2 or 0), its time is set from the new id.
		if (requestCode == 6729) {
			if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
				String name = WallpaperUtils.importImageFromUri(getApplicationContext(), data.getData());
				long imgId = WallpaperUtils.getImageIdFromPath(getApplicationContext(), name);
				GroupStore.insertTracks(getApplicationContext(), hasFragment, new long[] { imgId }, new String[] { name }, currentGroup.idGroup, -1, 1);
				if (currentGroup.idSampleImage == -2 || currentGroup.idSampleImage == 0) {
					GroupStore.updateGroupTime(getApplicationContext(), currentGroup.idGroup, imgId);
				}
			} else {
				// Any other result for that request shows the no-image toast.
				Toast.makeText(getApplicationContext(), R.string.dialogNoViewImage, Toast.LENGTH_LONG).show();
			}
		}
		if (requestCode != 891 && data != null) {
			boolean changed = data.getBooleanExtra("hechoCambioGrupo", false);
			if (changed && currentGroup != null) {
				wallpaperCount = WallpaperUtils.countWallpapers(currentGroup.idGroup, getApplicationContext());
				// With no wallpapers left, the schedule is deleted when taskId is 0 or more, and
				// the group's schedule, sample and task fields are cleared and stored.
				if (wallpaperCount <= 0) {
					if (currentGroup.taskId >= 0) {
						GroupStore.deleteSchedule(getApplicationContext(), currentGroup.taskId);
					}
					currentGroup.schedule = null;
					currentGroup.sampleBitmap = null;
					currentGroup.idSampleImage = -1;
					currentGroup.taskId = -1;
					GroupStore.updateGroup(getApplicationContext(), currentGroup, true);
				} else if (AppPrefs.isRandomModeEnabled(getApplicationContext())) {
					currentGroup = GroupStore.getGroup(getApplicationContext(), currentGroup.idGroup);
					currentGroup.lastImgOrder = WallpaperUtils.pickRandomWallpaper(currentGroup.idGroup, currentGroup.lastImgOrder, getApplicationContext());
					GroupStore.updateGroup(getApplicationContext(), currentGroup, true);
				}
				if (currentGroup != null) {
					WallpaperUtils.updateFavorite(getApplicationContext(), currentGroup.idGroup, true);
				}
			}
		}
	}

	@Override
	public final boolean isMultiSelect() {
		return false;
	}

	@Override
	public final boolean isLocked() {
		return false;
	}

	@Override
	public final boolean isShowingFolders() {
		return true;
	}

	@Override
	public final GalleryController getListView() {
		// These delegate to photoFragment.helper, so they need the fragment that onStart creates
		// only when hasFragment is true.
		return photoFragment.helper;
	}

	@Override
	public final GridView getGridView() {
		return photoFragment.helper.gridView;
	}

	@Override
	public final ImageGroup getCurrent() {
		return currentGroup;
	}

	@Override
	public final void onDataChanged() {
		photoFragment.helper.adapter.resetGroup();
	}

	@Override
	public final void setLoading(boolean b) {
		photoFragment.helper.adapter.removeItem(b);
	}

	@Override
	public final void refreshList() {
		photoFragment.helper.startIndexing();
	}

}
