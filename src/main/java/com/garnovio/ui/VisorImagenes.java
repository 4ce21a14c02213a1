/*
 * Shows one image scaled to fit the screen, with an info panel of title, folder, size, resolution,
 * date added and adjust mode. onStart does all the loading: it resolves the image from a stored
 * record or a MediaStore id, sizes and decodes a preview, and then fills the panel from a
 * MediaStore query. On a load failure it closes through finishWithNoResult. The fields noFolder
 * and imageInfo, set during loading, later decide whether the adjust menu opens its dialog.
 * Setting the wallpaper starts from the button or the menu through startSetWallpaper.
 */
package com.garnovio.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovio.R;

import java.io.IOException;
import java.util.Calendar;

import unnamed.AppPrefs;
import unnamed.CrashReporter;
import unnamed.GroupStore;
import unnamed.ImageRecord;
import unnamed.ImageViewerClickListener;
import unnamed.ModeChoiceDialog;
import unnamed.PanelToggleListener;
import unnamed.SetWallpaperTask;
import unnamed.ThumbCache;
import unnamed.ViewerActionClickListener;
import unnamed.WallpaperUtils;

public final class VisorImagenes extends FragmentActivity {
	
	public ImageView infoButton;
	ImageView downInfoButton;
	public TextView sizeView, resolutionView,
			dateTakenView, titleView, adjustView, folderView;
	public ImageRecord imageInfo;
	public ThumbCache imageUtils;
	public ProgressDialog progressDialog;
	public ArrayAdapter entriesAdapter;
	public Button setWallButton;
	ImageView imageView;
	boolean noFolder = false;
	/**
	 * Static and shared by all instances, so only the first error in a process run is saved by
	 * CrashReporter.
	 */
	static boolean errorReported = false; 
	
    @Override
	public final void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);
		Context appContext = getApplicationContext();
		WallpaperUtils.applyActivityStyle(this, false, "", false, true);
		setContentView(R.layout.visorimagenes);
		imageView = (ImageView) findViewById(R.id.imgEscalada);
		DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	imageUtils = ThumbCache.getInstance(appContext);
    	entriesAdapter =  ArrayAdapter.createFromResource(
        		appContext, R.array.entries_mode_preference, android.R.layout.simple_spinner_item);
    	
    	final LinearLayout infoPanel = (LinearLayout) findViewById(R.id.info);
    	infoButton = (ImageView) findViewById(R.id.imgInfo);
    	infoButton.setOnClickListener(new PanelToggleListener(this, infoPanel));
    	downInfoButton = (ImageView) findViewById(R.id.downInfo);
    	downInfoButton.setOnClickListener(new ImageViewerClickListener(this, infoPanel));

    	setWallButton = (Button) findViewById(R.id.setWall);
    	// Paired with onCreateOptionsMenu: when the helper is shown, the button is hidden and the
    	// menu item is made visible instead.
    	if (WallpaperUtils.isHelperShown())
    		setWallButton.setVisibility(View.INVISIBLE);
    	else {
    		setWallButton.setOnClickListener(new ViewerActionClickListener(this));
    	}
	}

    /**
     * Shows a modal, non-cancelable spinner. With the WSV preference on, it only shows a toast and
     * dismisses the spinner; otherwise it stores the cbdodWSn flag and runs SetWallpaperTask.
     */
    public final void startSetWallpaper () {

    progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.cambiando));
		progressDialog.setTitle("");
		progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(false);
		progressDialog.show();
		
		if(AppPrefs.isWsvEnabled(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), R.string.cambSet, Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
		}
		else {
			AppPrefs.putPref("cbdodWSn", true, getApplicationContext(), false);
			new SetWallpaperTask(this).execute();
    	}
    }

	@Override
    protected final void onStart() {
		// Labelled, so each early exit breaks out of the whole load and still reaches
		// super.onStart at the end.
		loading:
		try {
	Intent parent = getIntent();
	if(parent != null && parent.getExtras() != null) {
		int slcIgId = parent.getExtras().getInt("slcICb");

		long _openedImageID = parent.getExtras().getLong("slfdCb");
		try {
		// A stored id of -1 means no stored record, and only the MediaStore id is used; a stored
		// id with no record closes the viewer.
		noFolder = slcIgId == -1;
		if (!noFolder) {
			imageInfo = GroupStore.getItemById(getApplicationContext(), slcIgId);
			if (imageInfo == null) {
				finish();
				break loading;	
			}
		}
		// False only when there is no usable timestamp (null, -2 or -1) and no MediaStore id; then
		// the orientation is taken as 0.
		boolean hayImagen = (imageInfo != null && 
				imageInfo.timestamp != -2 && imageInfo.timestamp != -1) ||
				_openedImageID != -1L;

		String path = ThumbCache.getPathById(
				 noFolder ? _openedImageID : imageInfo.timestamp, getApplicationContext());
		
		// With no path from the id, the record's name is used as the path; if there is still none,
		// the viewer closes.
		if(path == null && imageInfo != null && imageInfo.name != null)
			path = imageInfo.name;
		if(path == null) {
			finishWithNoResult();
			break loading;
		}
	int[] wIna;
	try {
		wIna = ThumbCache.getImageSize(path, !hayImagen, getContentResolver(), false);
	}
		catch(IOException iOe) {
		Log.e("garnovioUI", "No encImg: ", iOe);	
		finishWithNoResult();
		break loading;
		}
	int rotation = hayImagen ? 
			imageUtils.getOrientation(
					noFolder ? _openedImageID : imageInfo.timestamp, getContentResolver()) : 0;

	// Rotations of 0, ±180 or ±360 keep the axes; any other value swaps them, so a 4000x3000 image
	// at 90 becomes 3000 wide and 4000 high.
	int imageWidth = (rotation == 0 || rotation == 180 || rotation == -180 ||
			rotation == 360 || rotation == -360)
			? wIna[0] : wIna[1];
	int imageHeight = (rotation == 0 || rotation == 180 || rotation == -180 ||
			rotation == 360 || rotation == -360)
			? wIna[1] : wIna[0];

	int orientation = getResources().getConfiguration().orientation;
	DisplayMetrics metrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(metrics);
// scaled target size of the preview
		int widthEntry = 0, heightEntry = 0, p4 = 4; // compensate left-right margins
	// Portrait margins total 48 px. For a 1080x1920 screen and a 4000x3000 image, the box is
	// 1032x1872; height scales to 3000*1032/4000 = 774, which fits, giving 1032x774.
	if(orientation == Configuration.ORIENTATION_PORTRAIT) {
		if (imageWidth > imageHeight) {
			widthEntry = (metrics.widthPixels - 10*p4 - 2*p4);
			heightEntry = (metrics.heightPixels - 10*p4 - 2*p4);
	float widthRatio = (float)widthEntry / (float)imageWidth;
			int newHeight = Math.round( ((float)imageHeight)* widthRatio);
	if(newHeight > heightEntry) {
		float heightRatio = (float)heightEntry / (float)imageHeight;
				widthEntry = Math.round(((float)imageWidth) * heightRatio);
			}
			else
				heightEntry = newHeight;			
		}
		else {
			// Tall image in portrait: fit the height, then cap the width. A 3000x4000 image gives
			// 1404x1872; 1404 exceeds 1032, so the result is 1032x1376.
			heightEntry = metrics.heightPixels - 10*p4  - 2*p4;
	float widthRatio = (float)heightEntry / (float)imageHeight;
			widthEntry = Math.round(((float)imageWidth) * widthRatio);
			int tempWidth = (metrics.widthPixels - 10*p4 - 2*p4);
			if(widthEntry > tempWidth) {
				widthEntry = tempWidth;
		float heightRatio = (float)widthEntry / (float)imageWidth;
				heightEntry = Math.round(((float)imageHeight) * heightRatio);
			}			
		}
	}
	else {
		if (imageWidth > imageHeight) {
			// Landscape margins total 28 px. A wide image takes the full reduced width: on a
			// 1920x1080 screen, 4000x3000 becomes 1892x1419.
			int tempWidth = metrics.widthPixels - 5*p4 - 2*p4;
			widthEntry = metrics.widthPixels - 5*p4 - 2*p4;
	float widthRatio = (float)tempWidth / (float)imageWidth;
			heightEntry = Math.round(((float)imageHeight) * widthRatio);
			if(tempWidth > widthEntry) {
		float heightRatio = (float)widthEntry / (float)imageHeight;
				heightEntry = Math.round(((float)imageHeight) * heightRatio);
			}
			else
				widthEntry = tempWidth;
		}
		else {
			// Tall image in landscape: the height is 1052 on a 1080-high screen, and a 3000x4000
			// image gets width 3000*1052/4000 = 789.
			int tempHeight = metrics.heightPixels - 5*p4 - 2*p4;
			heightEntry = metrics.heightPixels - 5*p4 - 2*p4;
	float widthRatio = (float)tempHeight / (float)imageHeight;
			widthEntry = Math.round(((float)imageWidth) * widthRatio);
			if(tempHeight > heightEntry) {
		float heightRatio = (float)heightEntry / (float)imageHeight;
				widthEntry = Math.round(((float)imageWidth) * heightRatio);
			}
			else
				heightEntry = tempHeight;
		}
	}
		// The target is kept only if it is not larger on both axes, so small images are not
		// enlarged: 800x600 against 1032x774 stays 800x600.
		if(widthEntry <= imageWidth || heightEntry <= imageHeight) {
			imageWidth = widthEntry;
			imageHeight = heightEntry;
		}
		// The decoded bitmap is then resized to exactly the chosen size without filtering.
		Bitmap imgBitmap = imageUtils.decodeSampled(
			path, noFolder ? _openedImageID : imageInfo.timestamp,
			imageWidth, imageHeight, null, true, -1, false, true, false, getApplicationContext());
		
		if(imgBitmap != null) {
			imgBitmap = Bitmap.createScaledBitmap(imgBitmap, imageWidth, imageHeight, false);			
			imageView.setImageBitmap(imgBitmap);
		}
		else {
	finishWithNoResult();
		}
		
		// For a stored record, its timestamp becomes the id used in the MediaStore query below.
		if(!noFolder)
			_openedImageID = imageInfo.timestamp;
		int widthPx = wIna[0], heightPx = wIna[1];

		// An id of -2 stops here, so the info panel stays unfilled.
		if(_openedImageID == -2) 
			break loading;
		else {
			titleView = (TextView) findViewById(R.id.titulo);
			titleView.setLines(1);
			sizeView = (TextView) findViewById(R.id.tamanio);
			resolutionView = (TextView) findViewById(R.id.resolucion);
			dateTakenView = (TextView) findViewById(R.id.dateTaken);
			adjustView = (TextView) findViewById(R.id.imgAdjust);
			folderView = (TextView) findViewById(R.id.folder);

			LinearLayout idate = (LinearLayout) findViewById(R.id.idate);

			Cursor imageCursor = null;
			String fileImgPath = "";
	try {
		String[] imagesProjection = { 
				MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE,  
		  MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE,
		  MediaStore.Images.Media.DATE_ADDED };
		
		imageCursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imagesProjection,
				 MediaStore.Images.Media._ID + "= '" + _openedImageID + "'", null, null);
		if(imageCursor != null && imageCursor.getCount() > 0) { 
			imageCursor.moveToFirst();
			fileImgPath = imageCursor.getString(imageCursor.getColumnIndex(
					MediaStore.Images.Media.TITLE));
					
			StringBuilder sbField = new StringBuilder(fileImgPath != null ? fileImgPath : "");
			// Titles longer than 22 characters keep their first 23 characters plus " ...".
			titleView.setText(
				sbField.length() > 22 ? 
					sbField.delete(23, sbField.length()).append(" ...").toString()
					: sbField.toString());
			String folderName = imageCursor.getString(imageCursor.getColumnIndex(
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
			if(folderName == null || "".equals(folderName))
				folderName =  "---";
			folderView.setText(folderName);
			
			sbField.setLength(0);
			long imgTamano = imageCursor.getLong(
			imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
			// The size is in whole KB: 1,500,000 bytes gives 1464, and anything under 1024 bytes
			// gives 0 and an empty label.
			imgTamano = Math.round(imgTamano/1024);


			if(imgTamano > 0) 
				sbField.append(imgTamano).append(" KB ");
			sizeView.setText(sbField.toString());
			sbField.setLength(0);
			// Shows the raw size read from the file, before any rotation swap.
			resolutionView.setText(sbField.append(widthPx).append("x").append(heightPx).toString());
					
			long imgTime = imageCursor.getLong(
			imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)) * 1000L;
			// DATE_ADDED is in seconds. Now with the year set to 1971 is the cut-off; times not
			// later than it show "---".
			Calendar invCal = Calendar.getInstance();
			invCal.set(Calendar.YEAR, 1971);
			String dateText = invCal.getTimeInMillis() < imgTime ?
				WallpaperUtils.formatTime(imgTime, 1) : "---";
				
			// "---" is not empty, so the date row hides only when formatTime returns null or
			// empty.
			if(dateText != null && !"".equals(dateText))
				idate.setVisibility(View.VISIBLE);
			else
				idate.setVisibility(View.INVISIBLE);

			if(dateText == null || "".equals(dateText))
				dateText = "---";
			dateTakenView.setText(dateText);
		}
		// The window title is the MediaStore title, or empty when the query found no row.
		WallpaperUtils.applyActivityStyle(this, false, fileImgPath, false, false);
		
		// Visible only for an adjust order above 0; the text looks up the mode name at that index
		// of entries_mode_preference.
		adjustView.setVisibility(
		imageInfo != null && imageInfo.order > 0 ? View.VISIBLE : View.INVISIBLE);
		adjustView.setText(getString(R.string.infoAdjust) + " " +
				(imageInfo != null ?
				((CharSequence)entriesAdapter.getItem(imageInfo.order)).toString() : "---" ));
	}
	catch (Throwable any) {
		if(!errorReported)
			CrashReporter.getInstance(this).saveStackTrace(any);
		errorReported = true;
	}
	finally {
		// Closes the cursor on every path, including after an error.
		if(imageCursor != null && !imageCursor.isClosed()) {
			imageCursor.close();
		}
	}
	}
		}
		catch (Throwable loadError) {
			if(!errorReported)
				CrashReporter.getInstance(this).saveStackTrace(loadError);
			errorReported = true;
			finishWithNoResult();
		}
	}
	else 
		finishWithNoResult();
		}
	catch(Throwable unknown) {
		if(!errorReported)
			CrashReporter.getInstance(this).saveStackTrace(unknown);
		errorReported = true;
		finishWithNoResult();
		}
		super.onStart();
	}
	
// reports that no image is shown and closes the viewer
	
	private void finishWithNoResult() {
		
		// Writes iVszda=false into the launching intent; the second setResult replaces the first,
		// so the caller gets RESULT_CANCELED with that intent.
		Intent retIntent = this.getIntent();
		retIntent.putExtra("iVszda", false);
		setResult(RESULT_OK, retIntent);
	setResult(RESULT_CANCELED,retIntent);
	finish();
	}
	
	@Override
	protected final void onDestroy() {

		 // Releases the shared ThumbCache taken in onCreate.
		 imageUtils.release(true);
		 super.onDestroy();
	}
	
	@Override
	protected final void onStop() {
		
		if(imageView != null) {
			// Drops the preview bitmap while the activity is not visible.
			imageView.setImageBitmap(null);
		}
		super.onStop();
	}

	@Override
	public final boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, InitpWall.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent); 
			return true;
		}
		else if (item.getItemId() == R.id.m_setwall) {
			item.setEnabled(false); // prevent repeated clicks
			startSetWallpaper();
		}
		else if(item.getItemId() == R.id.m_adjust) {
			// The adjust dialog needs a stored record; for a bare MediaStore image, a toast
			// explains instead.
			if (!noFolder)
				new ModeChoiceDialog().show(getSupportFragmentManager(), "ADJST");
			else 
				Toast.makeText(getApplicationContext(), 
					getString(R.string.adjtNoFldr) + "\n\n" + getString(R.string.prfAdjust), 
					Toast.LENGTH_LONG).show();
		}
		else if(item.getItemId() == R.id.m_back) {
			finish();
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater menuInflater = this.getMenuInflater();
		menuInflater.inflate(R.menu.visor_menu, menu);
		if (WallpaperUtils.isHelperShown())
			menu.findItem(R.id.m_setwall).setVisible(true);
		return true;
	}

}
