/*
 * Provides the normal-size app widget. onEnabled asks UpdateServiceW for an update with state 3,
 * and onUpdate asks with state 20. buildNormalWidgetViews builds the widget from
 * UpdateServiceW.widgetGroup and widgetImage plus stored preferences, using the medium layout when
 * isWpkdtEnabled is true. It falls back to the message layout when there is no group or no image,
 * or when a change is running. buildNormalMessageViews maps short-lived states to message texts.
 * The ThumbCache taken for each build is released in a finally block.
 */
package com.garnovio.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.garnovio.R;
import com.garnovio.servicios.ReceptorAlarma;
import com.garnovio.servicios.UpdateServiceW;

import unnamed.AppPrefs;
import unnamed.CrashReporter;
import unnamed.ThumbCache;
import unnamed.WallpaperUtils;

public final class PWidgetNormal extends AppWidgetProvider {

    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);        
        UpdateServiceW.startUpdate(context, 3);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        UpdateServiceW.startUpdate(context, 20);
    }

    /**
     * If an exception occurs before the first RemoteViews is created, this returns null. A later
     * exception returns the views built so far. Either way, the exception is saved through
     * CrashReporter.
     */
    public static RemoteViews buildNormalWidgetViews(Context context, int state) {
    	boolean medVersion = AppPrefs.isWpkdtEnabled(context); 
        RemoteViews views = null;
        ThumbCache tc = ThumbCache.getInstance(context);
        try {
    		// A missing "sgCGA" gives -1, which is never in the future, so the date and time fall
    		// back to blanks or the manual/stopped label.
    		long schStart = AppPrefs.getPrefs(context).getLong("sgCGA", -1);
        	boolean empty = UpdateServiceW.widgetGroup == null;
        	boolean sending = AppPrefs.isWsvEnabled(context);
    		boolean send = AppPrefs.getPrefs(context).getBoolean("SEnd", true);
        	views = new RemoteViews(context.getPackageName(), medVersion? R.layout.nextwdgt_med : R.layout.nextwdgt);
        	// The full layout is used only when a widget group exists and no change is in
        	// progress. Otherwise the message reads "changing", "starting" for state 3, or
        	// "empty".
        	if (!empty && !sending) {
        		views.setViewVisibility(R.id.vSigCambio, View.VISIBLE);
        		if (UpdateServiceW.widgetGroup != null) {
        			long now = System.currentTimeMillis();
        			String dateSt;
        			String timeSt;
        			String name = UpdateServiceW.widgetGroup.groupName;
        			// In cycle mode with a future change, the later of the group start and
        			// schStart is shown. For example, with schStart one hour ahead and the group
        			// starting two hours ahead, the group start is formatted as the date (format 9
        			// on medium, 7 otherwise) and as the start of the "start - finish" range in
        			// format 5.
        			if (UpdateServiceW.widgetGroup.groupType == 1) {
        				if (schStart > now) {
        					dateSt = WallpaperUtils.formatTime(UpdateServiceW.widgetGroup.start > schStart? UpdateServiceW.widgetGroup.start : schStart, medVersion? 9 : 7);
        				}
        				else {
        					dateSt = "          ";
        				}
        				if (schStart > now)
        					timeSt = WallpaperUtils.formatTime(UpdateServiceW.widgetGroup.start > schStart? UpdateServiceW.widgetGroup.start : schStart, 5) + " - " + WallpaperUtils.formatTime(UpdateServiceW.widgetGroup.finish, 5);
        				else
        					timeSt = "    ";
        			}
        			else {
        				if (schStart > System.currentTimeMillis()) {
        					dateSt = WallpaperUtils.formatTime(UpdateServiceW.widgetGroup.start > schStart? UpdateServiceW.widgetGroup.start : schStart, medVersion? 9 : 7);
        				}
        				else {
        					// For a non-cycle group with no future change, the label reads manual
        					// while "SEnd" is set (it defaults to true) and stopped otherwise.
        					dateSt = context.getString(send? R.string.manual : R.string.stopped);
        				}
        				if (schStart > System.currentTimeMillis())
        					timeSt = WallpaperUtils.formatTime(UpdateServiceW.widgetGroup.start > schStart? UpdateServiceW.widgetGroup.start : schStart, 5);
        				else
        					timeSt = "          ";
        			}
        			// Without widgetImage, no thumbnail can be looked up, so the empty message
        			// replaces the built view.
        			if (UpdateServiceW.widgetImage != null) {
        				// If no thumbnail is found for the image, the cache's default bitmap is
        				// used.
        				Bitmap thumbnail = WallpaperUtils.getThumbnail(context, UpdateServiceW.widgetImage.timestamp, tc.smallWidth, tc.smallHeight, tc, false, UpdateServiceW.widgetImage.name);
        				if (thumbnail == null)
        					thumbnail = tc.defaultBitmap;
                		// The medium layout shows a "next:" label, and the regular layout shows
                		// the group name.
                		views.setTextViewText(R.id.mSummType, medVersion? context.getString(R.string.next) + ":" : (name != null? name : ""));
                		views.setTextViewText(R.id.mSummDate, dateSt != null? dateSt : "");
                		views.setTextViewText(R.id.mSummTime, timeSt == null? "" : timeSt);
                		if (thumbnail != null)
                			views.setImageViewBitmap(R.id.vSigCambio, thumbnail);
                		
                		// The switch broadcast carries "tplM" 8 and the group id, and the skip
                		// broadcast carries "tplM" 9. Both intents target ReceptorAlarma, so they
                		// differ only in extras; the separate request codes 194 and 209 keep
                		// FLAG_UPDATE_CURRENT from merging them into one PendingIntent.
                		Intent switchIntent = new Intent(context, ReceptorAlarma.class);
                		switchIntent.putExtra("tplM", 8);
                		switchIntent.putExtra("pmICMl", UpdateServiceW.widgetGroup.idGroup);
                    	Intent skipIntent = new Intent(context, ReceptorAlarma.class);
                    	skipIntent.putExtra("tplM", 9);
                		// Only the regular layout wires a skip button. On medium, the thumbnail
                		// itself acts as the switch button.
                		if (!medVersion)
                    		views.setOnClickPendingIntent(R.id.bSkip, PendingIntent.getBroadcast(context, 194, skipIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                		views.setOnClickPendingIntent(medVersion? R.id.vSigCambio : R.id.bSwitchNow, PendingIntent.getBroadcast(context, 209, switchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                		views.setViewVisibility(R.id.widget, View.VISIBLE);
            		}
                	else {
                		views = new RemoteViews(context.getPackageName(), R.layout.widget_message);
                		views.setTextViewText(R.id.message, context.getText(R.string.widget_vacio));
                	}
        		}
        		else {
        			views = new RemoteViews(context.getPackageName(), R.layout.widget_message);
        			views.setTextViewText(R.id.message, context.getText(R.string.widget_vacio));
        		}
        		
        	}
        	else {
        		views = new RemoteViews(context.getPackageName(), R.layout.widget_message);
           		// While a change is running, the message reads "changing". Otherwise it reads
           		// "starting" for state 3 and "empty" for any other state.
           		views.setTextViewText(R.id.message, context.getText(sending? R.string.cambiando : (state == 3? R.string.widget_starting : R.string.widget_vacio)));
           	}
        }
        catch(Exception err){
        	CrashReporter.getInstance(context).saveStackTrace(err);
        }
        finally {
        	// The cache is released even when building fails.
        	tc.release(false);
        }
        return views;
    }
    
    public static RemoteViews buildNormalMessageViews(Context context, int state) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_message);
   		// State 21 shows "changing", 22 "updating" and 23 "skipping"; any other state shows
   		// "starting".
   		views.setTextViewText(R.id.message, context.getString(state == 21? R.string.cambiando : (state == 22? R.string.widget_updating : (state == 23? R.string.skiping : R.string.widget_starting))));
        return views;
    }

}
