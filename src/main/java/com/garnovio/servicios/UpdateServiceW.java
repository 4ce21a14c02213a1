/*
 * Updates all PWidgetNormal and PWidgetSmall instances on a worker thread. startUpdate queues an
 * intent with a reason code, and onHandleIntent turns a negative code into 20 and runs
 * updateWidgets once for each provider class. For codes 21, 22 and 3 updateWidgets builds message
 * views, and for any other code it builds the regular widget views; every code except 21 also gets
 * a tap that opens InitpWall.
 */
package com.garnovio.servicios;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.garnovio.R;
import com.garnovio.ui.InitpWall;
import com.garnovio.ui.PWidgetNormal;
import com.garnovio.ui.PWidgetSmall;

import unnamed.ImageRecord;
import unnamed.ImageGroup;
import unnamed.CrashReporter;

/**
 * Widget update service (both {@link PWidgetNormal} and {@link PWidgetSmall})
 */
public final class UpdateServiceW extends IntentService {
	/**
	 * Set at the start of every onHandleIntent, before updateWidgets reads it.
	 */
	AppWidgetManager appWidgetManager;
    
    public UpdateServiceW() { super("UpdateServiceW"); }
	public UpdateServiceW(String name) { super(name); }
    
	/**
	 * Static fields shared across service instances; neither is read or written in this class.
	 */
	public static ImageGroup widgetGroup;
	public static ImageRecord widgetImage;
	
    /**
     * Only queues an intent; the widgets are updated later on the service's worker thread.
     */
    public synchronized static void startUpdate(final Context context, final int tipoMotivo) {
        Intent serviceIntent = new Intent(context, UpdateServiceW.class);
        serviceIntent.putExtra("tplM", tipoMotivo);
        context.startService(serviceIntent);
    }
    
    public static void setClickIntent(Context context, RemoteViews views, int child) {
    	Intent launchIntent = new Intent(context, InitpWall.class);
    	launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every caller and
    	// only refreshes its extras and flags.
    	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	views.setOnClickPendingIntent(child, pendingIntent);
    }
    
    private void updateWidgets (int[] widgetIds, int tipoMotivo) {
    	for (int widgetId: widgetIds) {
			AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
			// Skip widgets without provider info
			if (info == null || info.provider == null) continue;
			
			// Update this widget
			RemoteViews updateViews = null;
			String clase = info.provider.getClassName();
			// Codes 21, 22 and 3 select message views. Any provider class other than PWidgetNormal
			// is treated as PWidgetSmall.
			if (tipoMotivo == 21 || tipoMotivo == 22 || tipoMotivo == 3) {
				if (clase.equals(PWidgetNormal.class.getName())) updateViews = PWidgetNormal.buildNormalMessageViews(getApplicationContext(), tipoMotivo);
				else								 			 updateViews = PWidgetSmall.buildSmallMessageViews(getApplicationContext(), tipoMotivo);
			} else {
				if (clase.equals(PWidgetNormal.class.getName())) updateViews = PWidgetNormal.buildNormalWidgetViews(getApplicationContext(), tipoMotivo);
				else /*Small*/									 updateViews = PWidgetSmall.buildSmallWidgetViews(getApplicationContext(), tipoMotivo);
			}
			// A null view ends the whole call, so widget ids later in the array get no update in
			// this pass.
			if (updateViews==null) return;
			// Code 21 keeps the views without a launch action; any other code makes a tap open
			// InitpWall in a new or existing task.
			if (tipoMotivo != 21) {
				// Register an onClickListener
				Intent launchIntent = new Intent(this, InitpWall.class);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				updateViews.setOnClickPendingIntent(R.id.widget, pendingIntent);
			}
			AppWidgetManager awm = AppWidgetManager.getInstance(getApplicationContext());
			// Updating by ComponentName applies the views to every instance of that provider, not
			// only to this widgetId.
			awm.updateAppWidget( new ComponentName ( getApplicationContext(), clase.equals(PWidgetNormal.class.getName()) ? PWidgetNormal.class : PWidgetSmall.class),
					updateViews );
		}
    }
    
	@SuppressWarnings("deprecation")
	@Override
    protected final void onHandleIntent(Intent intent) {
    	appWidgetManager = AppWidgetManager.getInstance(this);
		try {
			int tipoMotivo;
			// getExtras is read without a check, so the intent has to carry extras. A missing tplM
			// reads as 0 and is passed through, while negative values become 20.
			if (intent.getExtras().getInt("tplM")<0) tipoMotivo = 20;
			else						  			 tipoMotivo = intent.getExtras().getInt("tplM");
			// The normal provider is updated before the small one, and both use the same reason
			// code.
			updateWidgets(appWidgetManager.getAppWidgetIds(new ComponentName(this, PWidgetNormal.class)), tipoMotivo);
			updateWidgets(appWidgetManager.getAppWidgetIds(new ComponentName(this, PWidgetSmall.class)), tipoMotivo);
	
		} catch (Throwable e) {
			Log.e("garnovioUI", "Updating widg", e);
			CrashReporter.getInstance(getApplicationContext()).saveStackTrace(e);
		}
		// IntentService stops itself once the last queued request is handled.
    }
}
