/*
 * Provides the small app widget. onEnabled and onUpdate both request UpdateServiceW.startUpdate
 * with state 20, and the static builders fill the nextwdgt_pk layout. buildSmallWidgetViews reads
 * UpdateServiceW.widgetGroup and widgetImage, the stored "sgCGA" change time and the send
 * preferences. With no future change outside cycle mode it shows a manual or stopped label;
 * otherwise it shows a scheduled time or date with a thumbnail. With no group, or while a change
 * runs, it shows a status text. Taps go to ReceptorAlarma broadcasts or to the intent set by
 * UpdateServiceW.setClickIntent.
 */
package com.garnovio.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RemoteViews;

import com.garnovio.R;
import com.garnovio.servicios.ReceptorAlarma;
import com.garnovio.servicios.UpdateServiceW;

import java.util.Calendar;

import unnamed.AppPrefs;
import unnamed.CrashReporter;
import unnamed.ThumbCache;
import unnamed.WallpaperUtils;

public final class PWidgetSmall extends AppWidgetProvider {

    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);
        UpdateServiceW.startUpdate(context, 20);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        UpdateServiceW.startUpdate(context, 20);
    }

    /**
     * If an exception occurs before the layout is created, this returns null. A later exception
     * returns the views built so far, and the error is saved through CrashReporter.
     */
    public static RemoteViews buildSmallWidgetViews(Context context, int state) {
        RemoteViews views = null;
        // releaseTC becomes true only after getInstance returns, so finally releases only a cache
        // that was actually obtained.
        boolean releaseTC = false;
		ThumbCache tc = null;
		try {
			tc = ThumbCache.getInstance(context);
    		releaseTC = true;
			long schStart = AppPrefs.getPrefs(context).getLong("sgCGA", -1);
        	boolean empty = UpdateServiceW.widgetGroup == null;
        	boolean sending = AppPrefs.isWsvEnabled(context);
        	boolean send = AppPrefs.getPrefs(context).getBoolean("SEnd", true);
        	views = new RemoteViews(context.getPackageName(), R.layout.nextwdgt_pk);
			// These defaults (the icon, with widgetUnSlc shown and widgetSlc hidden) apply to
			// every branch below.
			views.setImageViewResource(R.id.vSigCambio, R.drawable.icon);
			views.setViewVisibility(R.id.widgetSlc, View.INVISIBLE);
			views.setViewVisibility(R.id.widgetUnSlc, View.VISIBLE);
			if (!empty && !sending) {
        		views.setViewVisibility(R.id.vSigCambio, View.VISIBLE);
        		// This branch is for non-cycle groups whose stored change time has passed; a
        		// missing "sgCGA" (-1) counts as passed.
        		if ((UpdateServiceW.widgetGroup == null || UpdateServiceW.widgetGroup.groupType != 1) && schStart < System.currentTimeMillis()) {
        			// The label reads manual while "SEnd" is set (it defaults to true) and stopped
        			// otherwise.
        			String name = send? context.getString(R.string.manual) : context.getText(R.string.stopped).toString();
        			views.setTextViewText(R.id.mensEstado, name);
        			// With a group, tapping the image switches this group and the rest of the
        			// widget gets the general click intent. Without a group, the image carries the
        			// general click intent and shows the icon.
        			if (UpdateServiceW.widgetGroup != null) {
		        		Intent switchIntent = new Intent(context, ReceptorAlarma.class);
		        		switchIntent.putExtra("tplM", 8);
		        		switchIntent.putExtra("pmICMl", UpdateServiceW.widgetGroup.idGroup);
		        		views.setOnClickPendingIntent(R.id.vSigCambio, PendingIntent.getBroadcast(context, 209, switchIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		        		UpdateServiceW.setClickIntent(context, views, R.id.widgetSm);
		        		// The boolean passed is true except on a small-screen configuration.
		        		// A group whose next image is not found has no widget image and shows the icon.
		        		Bitmap thumbnail = UpdateServiceW.widgetImage == null ? null : WallpaperUtils.getThumbnail(context, UpdateServiceW.widgetImage.timestamp, tc.smallWidth, tc.smallHeight, tc, !WallpaperUtils.isSmallScreenConfig(context.getResources().getConfiguration()), UpdateServiceW.widgetImage.name);
	        			if (thumbnail == null)
	        				thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
	        			if (thumbnail != null)
	        				views.setImageViewBitmap(R.id.vSigCambio, thumbnail);
        			}
        			else {
		        		UpdateServiceW.setClickIntent(context, views, R.id.vSigCambio);
        				Bitmap defBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        				views.setImageViewBitmap(R.id.vSigCambio, defBitmap);
        			}
					// The visibility is set again here, together with showing widgetSm, after the
					// image and click targets have been bound.
					views.setViewVisibility(R.id.widgetSlc, View.INVISIBLE);
					views.setViewVisibility(R.id.widgetUnSlc, View.VISIBLE);
	        		views.setViewVisibility(R.id.widgetSm, View.VISIBLE);
        		}
        		else {
        			// The scheduled branch needs widgetImage; without it the widget shows the
        			// empty text and the general click intent.
        			if (UpdateServiceW.widgetImage != null) {
        				// The boolean is true except on a small-screen configuration, as in the
        				// other branch.
        				Bitmap thumbnail = WallpaperUtils.getThumbnail(context, UpdateServiceW.widgetImage.timestamp, tc.smallWidth, tc.smallHeight, tc, !WallpaperUtils.isSmallScreenConfig(context.getResources().getConfiguration()), UpdateServiceW.widgetImage.name);
                		if (UpdateServiceW.widgetGroup != null) {
                    		// The later of the group's start and the stored change time is shown.
                    		long shownStart = UpdateServiceW.widgetGroup.start > schStart? UpdateServiceW.widgetGroup.start : schStart;
                    		// Both formats are computed, and the check below picks one of them for
                    		// mensEstado.
                    		String dateSt = WallpaperUtils.formatTime(shownStart, 9);
	                		String timeSt = WallpaperUtils.formatTime(shownStart, 5);
                			// Start of tomorrow: changes before it show only the time
                			Calendar cManana = Calendar.getInstance();
                			// Setting HOUR_OF_DAY to 24 on the default lenient Calendar rolls over
                			// to 00:00 of the next day. For example, at 15:00 a change at 18:00
                			// the same day shows only the time, while a change tomorrow at 09:00
                			// shows the date.
                			cManana.set(Calendar.HOUR_OF_DAY, 24);
                			cManana.set(Calendar.MINUTE, 0);
                			cManana.set(Calendar.SECOND, 0);
                			cManana.set(Calendar.MILLISECOND, 0);
                    		// A change later today shows only the time; anything from midnight on
                    		// shows the date.
                    		views.setTextViewText(R.id.mensEstado, (shownStart < cManana.getTimeInMillis())? timeSt : dateSt);
                		}
                		
                		// If no thumbnail is found, the cache default is used; the image is left
                		// unchanged only when that default is also null.
                		if (thumbnail == null)
                			thumbnail = tc.defaultBitmap;
                		if (thumbnail != null)
                			views.setImageViewBitmap(R.id.vSigCambio, thumbnail);
                		
	            		Intent switchIntent = new Intent(context, ReceptorAlarma.class);
	            		switchIntent.putExtra("tplM", 8);
	            		switchIntent.putExtra("pmICMl", UpdateServiceW.widgetGroup.idGroup);
                    	// The rest of the widget gets the general click intent, and the image gets
                    	// the group switch broadcast.
                    	UpdateServiceW.setClickIntent(context, views, R.id.widgetSm);
                		views.setOnClickPendingIntent(R.id.vSigCambio, PendingIntent.getBroadcast(context, 209, switchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                		views.setViewVisibility(R.id.widgetSm, View.VISIBLE);
                	}
                	else {
                		// Without a widget image, the scheduled branch shows the empty text and
                		// puts the general click intent on the image.
                		views.setTextViewText(R.id.mensEstado, context.getText(R.string.widget_vacio_pk));
                		UpdateServiceW.setClickIntent(context, views, R.id.vSigCambio);
                	}
        		}

        		
        	}
        	else {
           		// If "SEnd" is false the text reads disabled. Otherwise it reads "starting" for
           		// state 3 and "empty" for other states; this text is also used while a change is
           		// running.
           		views.setTextViewText(R.id.mensEstado, context.getText(send? (state == 3? R.string.widget_starting_pk : R.string.widget_vacio_pk) : R.string.dsbld));
           		UpdateServiceW.setClickIntent(context, views, R.id.vSigCambio);
        	}
        }
        catch(Exception err){
        	CrashReporter.getInstance(context).saveStackTrace(err);
        }
        finally {
        	// Releases the cache only when getInstance succeeded.
        	if (releaseTC && tc != null)
        		tc.release(false);
        }
    	return views;
    }
    
    public static RemoteViews buildSmallMessageViews(Context context, int state) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.nextwdgt_pk);
		// State 21 shows "changing", 22 "updating" and 23 "skipping"; any other state shows
		// "starting".
		views.setTextViewText(R.id.mensEstado, context.getString(state == 21? R.string.camb_pk : (state == 22? R.string.widget_updating_pk : (state == 23? R.string.skiping : R.string.widget_starting))));
   		// While the message is shown, both tap targets are bound to a broadcast with action
   		// "Dummy" instead of the switch and general click intents.
   		Intent dummy = new Intent("Dummy");
   		views.setOnClickPendingIntent(R.id.vSigCambio, PendingIntent.getBroadcast(context, 209, dummy, PendingIntent.FLAG_UPDATE_CURRENT));
   		views.setOnClickPendingIntent(R.id.widgetSm, PendingIntent.getBroadcast(context, 209, dummy, PendingIntent.FLAG_UPDATE_CURRENT));
		// Unlike the widget builder, this shows widgetSlc and hides widgetUnSlc.
		views.setViewVisibility(R.id.widgetSlc, View.VISIBLE);
		views.setViewVisibility(R.id.widgetUnSlc, View.INVISIBLE);
        return views;
    }
}
