/*
 * Changes the device wallpaper in the background from stored image groups and keeps alarms set for
 * the next change. Each request reaches handleWork as an intent whose "tplM" extra selects an
 * action in handleCommand, such as a timed change, boot handling, reactivation or a manual
 * advance. When handleCommand returns true, or the stored next-change time "sgCGA" has already
 * passed, loadSchedule builds a TaskQueue of groups and scheduleChanges picks the group and time
 * of the next change. setAlarm then registers a wake-up alarm for ReceptorAlarma and a repeating
 * reactivation alarm for ReactivacionServicio. The steps share state through AppPrefs keys:
 * "sgCGA" holds the alarm time, "sgG" the group for that alarm, "cAG" the active group, "uIFdiM"
 * the last image timestamp and "cbdoWSv" a flag that is set while a change runs.
 */
package com.garnovio.servicios;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.util.Log;

import com.garnovio.R;
import com.garnovio.ui.InitpWall;
import com.garnovio.ui.Scheduler;

import java.util.ArrayList;

import unnamed.AppPrefs;
import unnamed.CallbackHandler;
import unnamed.ChangerStubImpl;
import unnamed.CrashReporter;
import unnamed.GroupStore;
import unnamed.ImageGroup;
import unnamed.ImageRecord;
import unnamed.GarnovioChangerStub;
import unnamed.ScheduleCalculator;
import unnamed.ScreenReceiver;
import unnamed.TaskQueue;
import unnamed.ThumbCache;
import unnamed.WallpaperCallback;
import unnamed.WallpaperUtils;

/**
 * Each intent is handled by handleWork, and a bound client gets the binder stub unless sending is
 * disabled.
 */
public class GarnovioChanger extends WakefulIntentService
{
    /**
     * Only onUnbind reads and clears this; when it is true, unbinding also stops the service.
     */
    public boolean serviceStarted = false;
    ImageGroup currentEntry;                  // TimedGroup actual del timerInt
    /**
     * Candidate time of the next change in epoch milliseconds. scheduleChanges sets it and
     * considerChange moves it while they search for the earliest group, and setAlarm receives its
     * final value.
     */
    long horario;

    /**
     * Static, so the receiver is registered once per process and later instances skip registration
     * in onCreate.
     */
    private static BroadcastReceiver screenReceiver;
    /**
     * Static gate: timed changes (type 1), reactivation (type 4) and the overdue-alarm check in
     * handleWork proceed only while it is true.
     */
    public static boolean enabled = true;
    /**
     * Fetched lazily by setAlarm and cancelAlarm, so the boot and type 7 paths check it for null
     * before cancelling.
     */
    protected AlarmManager alarmManager;

    private final GarnovioChangerStub binder = new ChangerStubImpl(this);
    /**
     * Holds the last PendingIntent this instance built. After setAlarm it is the request-93
     * reactivation broadcast, not the request-10 change alarm.
     */
    private PendingIntent alarm;

    public GarnovioChanger()
    {
        super("GarnovioChanger");
    }

    public GarnovioChanger(String name)
    {
        super(name);
    }

    /**
     * Synchronized and static, so two instances cannot both see null and register twice. A single
     * receiver gets three separate filters, one for each action.
     */
    private static synchronized void registerScreenReceiver(Context context)
    {
        if (screenReceiver == null)
        {
            // register broadcast receiver for screen on/off and time changes
            screenReceiver = new ScreenReceiver();
            context.registerReceiver(screenReceiver, new IntentFilter (Intent.ACTION_SCREEN_OFF));
            context.registerReceiver(screenReceiver, new IntentFilter (Intent.ACTION_SCREEN_ON));
            context.registerReceiver(screenReceiver, new IntentFilter (Intent.ACTION_TIME_CHANGED));
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // A null binding with stopSelf refuses clients while sending is disabled.
        if(!AppPrefs.isSendEnabled(getApplicationContext()))
        {
            stopSelf();
            return null;
        }
        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.i("garnovioService", "Creating garnoVio Changer");

        // When advanced mode is off, "SEnd" is forced to true before any work runs.
        if(AppPrefs.isAdvModeOff(getApplicationContext()))
            AppPrefs.putPref("SEnd", true, getApplicationContext(), false);

        try
        {
            // The unsynchronized check skips the lock in the common case, and
            // registerScreenReceiver checks again under the lock.
            if (screenReceiver == null) {
                registerScreenReceiver(getApplicationContext());
            }
        }
        catch (Throwable tex)
        {
            Log.e("garnovioService", "Error swt srv", tex);
            CrashReporter.getInstance(getApplicationContext()).saveStackTrace(tex);
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        // Clears the in-progress flag, the same as the finally blocks do after a change.
        AppPrefs.putPref("cbdoWSv", false, getApplicationContext(), false);
        Log.d("garnovioService", "Low mem");
    }


    @Override
    public void onDestroy()
    {
        // Releases every remote callback still registered, so clients are no longer called into
        // after destruction.
        callbacks.kill();
        AppPrefs.putPref("cbdoWSv", false, getApplicationContext(), false);

        // handleWork sets stopping at its end and has already refreshed the widget there, so the
        // state-20 update is sent only when the service dies in the middle of a change.
        if(!stopping)
            WallpaperUtils.updateSignatureWidget(this, 20);
        super.onDestroy();
    }

    public static RemoteCallbackList<WallpaperCallback> getCallbacks(GarnovioChanger wpc)
    {
        return wpc.callbacks;
    }

    private final RemoteCallbackList<WallpaperCallback> callbacks = new RemoteCallbackList<WallpaperCallback>();
    /**
     * The handler gets message codes 386 and 385 around changes; what it does with them is defined
     * in CallbackHandler.
     */
    private final Handler mHandler = new CallbackHandler(this);

    /**
     * Keeps handleCommand from saving more than one stack trace per service instance.
     */
    boolean errorReported = false;

    /**
     * Returns true when handleWork should go on to reschedule. Types 8 and 9 run even when sending
     * is disabled; with sending disabled any other type returns false without acting. A Throwable
     * is caught here, so the result is whatever was set before the failure, false in every case
     * because each case sets it last.
     */
    private boolean handleCommand(Intent i)
    {
        boolean servicioActivo = false;
        try
        {
            Context context = getApplicationContext();
            int tipoMensaje = -1;
            // A null intent or a missing extra leaves -1, which reaches case -1 and returns false.
            if(i!=null)
                tipoMensaje = i.getIntExtra("tplM", -1);

            if(tipoMensaje==8 || tipoMensaje==9 || AppPrefs.isSendEnabled(context))
            {
                switch (tipoMensaje)
                {
                    case -1:
                        Log.i("garnovioService", "No Int");
                        break;

                    // While the "cbdodWSn" preference is set, the change is skipped but true is
                    // still returned, so the next alarm is scheduled anyway.
                    case 1:     // Alarma de cambio programado
                        SharedPreferences prefs = AppPrefs.getPrefs(context);
                        if(prefs.getBoolean("cbdodWSn", false))
                        {
                            servicioActivo = true;
                            break;
                        }

                        // The finally clears "cbdoWSv" even when changeWallpaper rethrows, so the
                        // flag does not stay set after a failure.
                        try
                        {
                            mHandler.sendEmptyMessage(386);
                            WallpaperUtils.updateSignatureWidget(getApplicationContext(), 21);
                            AppPrefs.putPref("cbdoWSv", true, context, false);
                            stopping = false;
                            if(WallpaperUtils.isWallpaperSupported(getApplicationContext()))
                                changeWallpaper(i);
                            else
                            {
                                // When wallpapers are not supported, notifyIfDue with key
                                // "nolauncher" is given a period of 604,800,000 ms (7 days), which
                                // limits how often the notice appears.
                                String desc = getString(R.string.notif_noLaunch_desc);
                                String titulo = getString(R.string.notif_noLaunch_tit);
                                long period = 1000*60*60*24*7;
                                WallpaperUtils.notifyIfDue(getApplicationContext(), titulo, desc,  InitpWall.class, "nolauncher", period);
                            }
                        }
                        finally {
                            AppPrefs.putPref("cbdoWSv", false, getApplicationContext(), false);
                        }
                        // Rescheduling after a timed change depends on the static enabled flag.
                        servicioActivo = enabled;
                        break;

                    case 3:     // Arranque del sistema
                        Log.w("garnovioService", "INICIO_SISTEMA");
                        // On boot, a change alarm from before the restart is cancelled if this
                        // instance already holds a manager and alarm.
                        if(alarmManager!=null)
                            alarmManager.cancel(alarm);
                        // Borramos el rastro del alarma antiguo por si quedara antes del encendido
                        SharedPreferences antiguasPref = AppPrefs.getPrefs(context);
                        // A stored next-change time that is already in the past is cleared. For
                        // example, sgCGA = now - 60000 becomes -1, while a future time is kept for
                        // scheduling.
                        long oldMillis = antiguasPref.getLong("sgCGA", -1);
                        Log.w("garnovioService", "Sig cambio " + oldMillis);
                        if((oldMillis>0 && oldMillis< System.currentTimeMillis()))
                            AppPrefs.putPref("sgCGA", -1L, context, false);

                        // i is non-null here because type 3 can only come from the intent's extra.
                        // With "pLrtlit" set, the worker thread waits before rescheduling.
                        if(i.getBooleanExtra("pLrtlit", false) )
                        {
                            try
                            {
                                long lastTime = antiguasPref.getLong("uIFdiM", -1);
                                if(lastTime>0)
                                {
                                    // Polls ThumbCache for the last shown image's timestamp up to
                                    // 15 times, 3 s apart, so the wait lasts at most 45 s. Without
                                    // a stored timestamp it sleeps a fixed 40,000 ms.
                                    for(int poll=0; poll<15; poll++)
                                    {
                                        if( ThumbCache.getPathById(lastTime, getApplicationContext())!=null )
                                            break;
                                        Thread.sleep(3000);
                                    }
                                }
                                else
                                    Thread.sleep(20*2000);
                            }
                            catch (Throwable e)
                            {
                                Log.e("garnovioMain", "Error init", e);
                            }
                        }
                        // Always true, and handleWork then treats type 3 as alarmHack and clears
                        // the stored schedule keys before rebuilding it.
                        servicioActivo = true;
                        break;

                    // setAlarm registers the repeating ReactivacionServicio broadcast with this
                    // type (4).
                    case 4:     // Reactivación periódica
                        Log.i("garnovioService", "Reactiv srv");
                        servicioActivo = enabled;
                        break;

                    case 7:
                        Log.i("garnovioService", "Reactiv disp");
                        if(alarmManager!=null)
                        {
                            // Builds the request-93 reactivation intent when this instance has
                            // none, so the cancel matches the one setAlarm registered.
                            // PendingIntents match on request code and intent, with extras
                            // ignored.
                            if(alarm==null)
                            {
                                Intent pIntent = new Intent(getApplicationContext(), ReactivacionServicio.class);
                                alarm = PendingIntent.getBroadcast(getApplicationContext(), 93, pIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                            }
                            alarmManager.cancel(alarm);
                        }
                        // Returning true lets handleWork compare "cAG" before and after
                        // loadSchedule to detect a change of group.
                        servicioActivo = true;
                        break;

                    // A manual change that runs even with sending disabled. True is returned only
                    // when changeWallpaper finished without throwing, because the finally runs
                    // before the outer catch.
                    case 8:
                        if(!AppPrefs.getPrefs(getApplicationContext()).getBoolean("cbdodWSn", false))
                        {
                            try
                            {
                                AppPrefs.putPref("cbdoWSv", true, context, false);
                                stopping = false;
                                WallpaperUtils.updateSignatureWidget(getApplicationContext(), 21);
                                changeWallpaper(i);
                            }
                            finally {
                                AppPrefs.putPref("cbdoWSv", false, getApplicationContext(), false);
                                WallpaperUtils.updateSignatureWidget(getApplicationContext(), 20);
                                mHandler.sendEmptyMessage(385);
                            }
                            servicioActivo = true;
                        }
                        break;

                    // Moves the active group ("cAG") to its next image without setting a
                    // wallpaper. A missing group takes the break below, which leaves the switch
                    // with false after the finally runs.
                    case 9:
                        if(!AppPrefs.getPrefs(context).getBoolean("cbdodWSn", false))
                        {
                            try
                            {
                                AppPrefs.putPref("cbdoWSv", true, context, false);
                                stopping = false;
                                WallpaperUtils.updateSignatureWidget(context, 23);
                                boolean usarAleatorio = AppPrefs.isRandomModeEnabled(context);
                                ImageGroup timedGroup = GroupStore.getGroup(context, AppPrefs.getPrefs(context).getInt("cAG", -1));
                                if(timedGroup==null)
                                    break;
                                ImageRecord entry = WallpaperUtils.getWallpaperAt(timedGroup.idGroup, timedGroup.lastImgOrder, context);
                                if(entry==null)
                                {
                                    // In sequential mode the order wraps: with 5 images, order 5
                                    // becomes 1 and order 3 becomes 4. In random mode
                                    // pickRandomWallpaper chooses the next order.
                                    if(usarAleatorio)
                                        timedGroup.lastImgOrder = WallpaperUtils.pickRandomWallpaper(
                                                timedGroup.idGroup, timedGroup.lastImgOrder, context);
                                    else
                                        timedGroup.lastImgOrder = WallpaperUtils.countWallpapers(timedGroup.idGroup, context) <= timedGroup.lastImgOrder
                                                ? 1 : timedGroup.lastImgOrder + 1;
                                    GroupStore.updateGroup(context, timedGroup, true);
                                    // This break leaves the switch before servicioActivo is set;
                                    // the finally still runs.
                                    break;
                                }
                                // In random mode the current entry is marked viewed before the
                                // next random pick.
                                if(usarAleatorio)
                                    GroupStore.markItemViewed(context, entry.id);

                                if(usarAleatorio)
                                    timedGroup.lastImgOrder = WallpaperUtils.pickRandomWallpaper(
                                            timedGroup.idGroup, timedGroup.lastImgOrder, context);
                                else
                                    timedGroup.lastImgOrder = WallpaperUtils.countWallpapers(timedGroup.idGroup, context) <= timedGroup.lastImgOrder
                                            ? 1 : timedGroup.lastImgOrder + 1;
                                GroupStore.updateGroup(context, timedGroup, true);
                            }
                            finally {
                                AppPrefs.putPref("cbdoWSv", false, getApplicationContext(), false);
                                WallpaperUtils.updateSignatureWidget(getApplicationContext(), 20);
                                mHandler.sendEmptyMessage(385);
                            }
                            servicioActivo = true;
                        }
                        break;

                    // Any other message type asks for a reschedule.
                    default:
                        servicioActivo = true;
                        break;
                }
            }
        }
        catch (Throwable tex)
        {
            // Every failure is logged, but only the first one is saved as a crash report.
            Log.e("garnovioService", "Handle msg: ", tex);

            if(!errorReported)
            {
                CrashReporter.getInstance(getApplicationContext()).saveStackTrace(tex);
                errorReported = true;
            }
        }

        return servicioActivo;
    }

    /**
     * The group id comes from "sgG", which setAlarm stores with the alarm, and falls back to the
     * intent's "pmICMl" extra. A missing group or an invalid entry returns silently. Any Throwable
     * is logged, reported and rethrown, so the callers' finally blocks and catches still run.
     */
    private void changeWallpaper(Intent i) throws Throwable
    {
        /** Cambia la imagen de fondo */
        try
        {
            int idG;
            SharedPreferences prefs = AppPrefs.getPrefs(getApplicationContext());
            idG = prefs.getInt("sgG", -1);
            if( idG < 0 )
                idG = i.getIntExtra("pmICMl", -1);
            if (idG >= 0)
            {
                ImageGroup timedGroup = GroupStore.getGroup(getApplicationContext(), idG);
                if (timedGroup == null)
                    return;

                ImageRecord entry = WallpaperUtils.getWallpaperAt(idG, timedGroup.lastImgOrder, getApplicationContext());

                GroupStore.waitForLock(getApplicationContext());
                // An entry is rejected when it is null, has id 0, or has a timestamp of 0 or below
                // other than -2. A rejected entry returns here, before the finally below, so the
                // group's order is not advanced.
                if(entry==null || entry.id==0 || (entry.timestamp<=0 && entry.timestamp!=-2))
                    return;

                try
                {
                    // On success only isTypeOne groups get a notification. On failure isTypeOne
                    // groups always get an error notification, while other groups get one through
                    // notifyIfDue at most every 14 days under key "slide_nok".
                    if (WallpaperUtils.setWallpaperFromEntry(getApplicationContext(), entry, ThumbCache.getInstance(getApplicationContext())))
                    {
                        if (timedGroup.isTypeOne())
                        {
                            String title = timedGroup.groupName;
                            String mensaje = getString(R.string.eventOkMsg);
                            WallpaperUtils.showNotification(getApplicationContext(), title, mensaje, Scheduler.class, false, "event_ok");
                        }
                    }
                    else
                    {
                        if (timedGroup.isTypeOne())
                        {
                            WallpaperUtils.showNotification(getApplicationContext(), getString(R.string.eventErrorTit)
                                            + " " + timedGroup.groupName, getString(R.string.notifReviewGroup),
                                            Scheduler.class, true, "event_nok"
                            );
                        }
                        else
                        {
                            WallpaperUtils.notifyIfDue(getApplicationContext(), getString(R.string.albumError)
                                            + " " + timedGroup.groupName, getString(R.string.notifReviewGroup),
                                            InitpWall.class, "slide_nok", (long) 1000 * 60 * 60 * 24 * 14
                            );
                        }
                    }
                }
                catch (OutOfMemoryError ooe)
                {
                    Log.e("garnovioService", "Camb img srv", ooe);
                    Log.e("garnovioService", "Nheap " + Debug.getNativeHeapAllocatedSize()/1024L
                                    + "k  Free: " + Debug.getNativeHeapFreeSize()/1024L + "k)");
                    AppPrefs.putPref("cbdoWSv", false, getApplicationContext(), false);
                    CrashReporter.getInstance(getApplicationContext()).saveStackTrace(ooe);

                    WallpaperUtils.showNotification(getApplicationContext(),getString(R.string.eventErrorTit)
                                    + timedGroup.groupName, getString(R.string.notifReviewGroup),
                                    Scheduler.class, true, "slide_nok_oom"
                    );
                }
                catch (Exception ex)
                {
                    Log.e("garnovioService", "Camb img", ex);
                    CrashReporter.getInstance(getApplicationContext()).saveStackTrace(ex);

                    WallpaperUtils.showNotification(getApplicationContext(), getString(R.string.eventErrorTit)
                                    + timedGroup.groupName, getString(R.string.notifReviewGroup),
                                    Scheduler.class, true, "slide_nok_ex"
                    );
                }
                finally {
                    /* ********************************* Incrementa índice ordinal de prox. imagen ****************/
                    try
                    {
                        // Default 1 is the wrap-around: with 4 images, order 4 gives 1 and order 2
                        // gives 3.
                        int ultOrd=1;
                        boolean usarAleatorio = AppPrefs.isRandomModeEnabled(getApplicationContext());
                        if(usarAleatorio)
                            GroupStore.markItemViewed(getApplicationContext(), entry.id);

                        if(usarAleatorio)
                        {
                            ultOrd = WallpaperUtils.pickRandomWallpaper(
                                    timedGroup.idGroup, timedGroup.lastImgOrder, getApplicationContext());
                        }
                        else if(WallpaperUtils.countWallpapers(timedGroup.idGroup, getApplicationContext())> timedGroup.lastImgOrder)
                            ultOrd =  timedGroup.lastImgOrder+1;

                        timedGroup.lastImgOrder = ultOrd;
                        GroupStore.updateGroup(getApplicationContext(), timedGroup, true);
                        // The timestamp stored here is what the boot path later polls for in
                        // ThumbCache.
                        AppPrefs.putPref("uIFdiM", entry.timestamp, getApplicationContext(), false);
                    }
                    catch (Exception ex)
                    {
                        Log.e("garnovioService", "Final exc", ex);
                        CrashReporter.getInstance(getApplicationContext()).saveStackTrace(ex);
                    }

                    GroupStore.waitForLock(getApplicationContext());
                }
            }
            else
                Log.i("garnovioMain", "No change BD id");
        }
        catch(Throwable tex)
        {
            Log.e("garnovioService", "WP chan:", tex);
            CrashReporter.getInstance(getApplicationContext()).saveStackTrace(tex);
            throw tex;
        }
    }

    /**
     * Set false when a change starts and true at the end of handleWork; onDestroy reads it to
     * decide on the widget update.
     */
    protected boolean stopping = false;
    @Override
    public final void handleWork(Intent intent)
    {
        boolean grupoCambiado = false;

        int tipoMensaje = -1;
        if(intent!=null)
            tipoMensaje = intent.getIntExtra("tplM", -1);

        Log.i("garnovioService", "Hndl: " + tipoMensaje);
        try
        {
            try
            {
                boolean imgCambiada = handleCommand( intent);
                SharedPreferences prefs = AppPrefs.getPrefs(getApplicationContext());
                long millis = prefs.getLong("sgCGA", -1);
                // Reschedules when the command asked for it, or when an alarm time is stored, has
                // passed and enabled is true. For example, sgCGA = now - 5000 reschedules even if
                // handleCommand returned false.
                if(imgCambiada || (millis<System.currentTimeMillis() && millis>0 && enabled))
                {
                    boolean alarmHack = (tipoMensaje==3);

                    // After boot the stored alarm time, alarm group and active group are all
                    // dropped, so loadSchedule and scheduleChanges rebuild them from scratch.
                    if(alarmHack)
                    {
                        AppPrefs.putPref("sgCGA", -1L, getApplicationContext(), false);
                        AppPrefs.putPref("sgG", -1, getApplicationContext(), false);
                        AppPrefs.putPref("cAG", -1, getApplicationContext(), false);
                    }

                    // Read before loadSchedule because loadSchedule rewrites "cAG" with the head
                    // of the new queue.
                    int grupoAnterior = (tipoMensaje == 7) ? AppPrefs.getPrefs(getApplicationContext()).getInt("cAG", -1) : -1;

                    TaskQueue taskQueue = loadSchedule();
                    /***********      COMPROBAR ****CE ANTES DE INTENTAR PROGRAMAR NADA ********************/
                    if(taskQueue!=null && taskQueue.size()>0 && taskQueue.activeSize() <=0)
                    {
                        String title =  getString(R.string.notifProgramacion);
                        WallpaperUtils.notifyIfDue( getApplicationContext(), title, getString(R.string.notifReviewGroup), InitpWall.class, "sched_nok", 1000*60*60*24*3);
                    }

                    GroupStore.waitForLock(getApplicationContext());
                    if(tipoMensaje == 7)
                    {
                        int grupoActual = AppPrefs.getPrefs(getApplicationContext()).getInt("cAG", -1);
                        // A group counts as changed only if "cAG" moved to a non-negative id. The
                        // comparison then makes scheduleChanges reorder and keeps the finally
                        // below from refreshing the widget.
                        grupoCambiado = grupoAnterior != grupoActual && grupoActual >= 0;
                    }

                    // The first argument acts as reOrder in scheduleChanges, and the second, true
                    // only on boot, is passed to setAlarm as imgCambiada.
                    scheduleChanges(alarmHack || grupoCambiado, alarmHack, taskQueue);

                    mHandler.sendEmptyMessage(385);
                }
            }
            catch (Exception ex)
            {
                Log.e("garnovioService", "Exe srv", ex);
                CrashReporter.getInstance(getApplicationContext()).saveStackTrace(ex);
            }

            finally
            {
                try
                {
                    if(!grupoCambiado)
                        WallpaperUtils.updateSignatureWidget(getApplicationContext(), 20);

                    stopping = true;

                    SharedPreferences prefs = AppPrefs.getPrefs(getApplicationContext());
                    // The service stops itself unless "mCn" is true; onUnbind clears "mCn".
                    if(!prefs.getBoolean("mCn", false))
                        stopSelf();

                    GroupStore.waitForLock(getApplicationContext());
                }
                catch(Throwable tex)
                {
                    Log.e("garnovioService", "Fin srv", tex);
                }
            }
        }
        catch(Throwable tex)
        {
            Log.e("garnovioService", "Thread: ", tex);
            CrashReporter.getInstance(getApplicationContext()).saveStackTrace(tex);
        }
    }

    /**
     * Acts only when the queue has active groups and sending is enabled; otherwise it changes no
     * alarm and only refreshes the widget in the finally. The first parameter is the reOrder flag
     * for setAlarm, and the second is setAlarm's imgCambiada.
     */
    public final void scheduleChanges(boolean alarmHack, boolean imgCambiada, TaskQueue taskQueue ) throws Exception {
        try {
            if(taskQueue!=null && taskQueue.activeSize()>0 && AppPrefs.isSendEnabled(getApplicationContext()) )
            {
                // The starting group is the first root group when advanced mode is off, else the
                // group in "cAG", else the head of the queue.
                if(AppPrefs.isAdvModeOff(getApplicationContext()))
                    currentEntry = GroupStore.getFirstRootGroup(getApplicationContext());
                else
                {
                    int activeGroupId = AppPrefs.getPrefs(getApplicationContext()).getInt("cAG", -1);
                    currentEntry = GroupStore.getGroup(getApplicationContext(), activeGroupId);
                }

                if (currentEntry == null)
                    currentEntry = taskQueue.get(0);

                if (currentEntry == null)
                {
                    // Llegado a este punto no programo ninguna y ya
                    cancelAlarm(true);
                    WallpaperUtils.updateSignatureWidget(getApplicationContext(), 20);
                    return;
                }

                long ahora = System.currentTimeMillis();
                // A reordered group that has already started is set again at once: setAlarm
                // computes the time with reOrder and adds 1500 ms.
                if (alarmHack && currentEntry.start < ahora)
                    setAlarm(currentEntry, true, imgCambiada, -1);
                else
                {
                    int tipo = currentEntry.groupType;
                    boolean currentIsCycle = (tipo==1);

                    // The starting group's type and finish stay fixed for the whole loop, even
                    // after currentEntry is replaced by a candidate.
                    long currentFinish = (currentIsCycle)  ? currentEntry.finish : -1;
                    horario = WallpaperUtils.computeNextRunTime(currentEntry, false);

                    int activeCount = taskQueue.activeSize();
                    // Ready items come first, then timed items, and the first activeCount of them
                    // are examined. activeCount must not exceed the combined size, or get throws;
                    // that is caught as a Throwable and reported.
                    ArrayList<ImageGroup> taskQueueArrayList = new ArrayList<ImageGroup>(taskQueue.readySection.items);
                    taskQueueArrayList.addAll(taskQueue.timedSection.items);

                    for (int poll = 0; poll < activeCount; poll++)
                    {
                        ImageGroup candidate = taskQueueArrayList.get(poll);
                        if (currentEntry == null)
                            currentEntry = candidate;

                        if (currentEntry.idGroup != candidate.idGroup)
                        {
                            if (currentIsCycle)
                            {
                                if (candidate.groupType==1)
                                {
                                    // A cycle candidate wins outright if the current group
                                    // isTypeZero and the candidate starts in the future before
                                    // horario. Otherwise it wins when it starts or ends later than
                                    // the current group and horario is unset or after its start.
                                    // Example: current 9:00 to 12:00, candidate 10:00 to 11:00,
                                    // horario 11:30 gives horario 10:00 and the candidate.
                                    if (currentEntry.isTypeZero() && horario > candidate.start && candidate.start > System.currentTimeMillis())
                                    {
                                        horario = candidate.start;
                                        currentEntry = candidate;
                                    }
                                    else if
                                        (
                                                (currentEntry.start < candidate.start || currentEntry.finish < candidate.finish)  &&
                                                (horario < 0 || horario > candidate.start)
                                        )
                                    {
                                        horario = (currentEntry.start < candidate.start) ? candidate.start : currentEntry.finish;
                                        currentEntry = candidate;
                                    }
                                }
                                else
                                {
                                    // A non-cycle candidate that ends no later than the current
                                    // cycle is retimed to trigger 20 s after the cycle finishes,
                                    // then weighed with considerChange.
                                    if (currentFinish >= candidate.finish)
                                        ScheduleCalculator.computeNextTrigger(candidate, currentEntry.finish + 20 * 1000);

                                    considerChange(candidate, currentFinish);
                                }
                            }
                            else
                            {
                                // When the starting group is not a cycle, a cycle candidate wins
                                // only if it starts in the future before horario.
                                if (candidate.groupType==1) {
                                    if (horario > candidate.start && candidate.start > System.currentTimeMillis()) {
                                        horario = candidate.start;
                                        currentEntry = candidate;
                                    }
                                } else
                                    considerChange(candidate, -1);
                            }
                        }
                    }

                    // No alarm is set when the chosen group is a cycle that starts within 2 s or
                    // has already started. For example, start = ahora + 1500 sets nothing.
                    if ( currentEntry.groupType!=1 || currentEntry.start > ahora+1000*2)
                        setAlarm(currentEntry, false, imgCambiada, horario);
                }
            }
        }
        catch (Throwable ex)
        {
            Log.e("garnovioService", "SigCmb: ", ex);
            CrashReporter.getInstance(getApplicationContext()).saveStackTrace(ex);
        }
        finally
        {
            // The widget is refreshed even when scheduling threw.
            WallpaperUtils.updateSignatureWidget(getApplicationContext(), 20);
            GroupStore.waitForLock(getApplicationContext());
        }
    }

    /**
     * Moves horario and currentEntry toward group candidate if it should run first. nextRun is the
     * candidate's next run, raised to at least currentFinish when currentFinish is positive: a
     * nextRun of 10:00 with a currentFinish of 10:30 becomes 10:30.
     */
    private void considerChange(ImageGroup candidate, long currentFinish)
    {
        long nextRun = WallpaperUtils.computeNextRunTime(candidate, false);
        if(currentFinish > 0 && nextRun < currentFinish)
            nextRun = currentFinish;
        // When candidate has a start and runs before horario, horario becomes nextRun if candidate
        // wins the comparison at nextRun. Otherwise horario becomes the current group's finish, but
        // only if that group ends before candidate and before horario; failing both, nothing changes.
        if(candidate.start > 0 && nextRun < horario)
        {
             if(TaskQueue.compare(candidate, currentEntry, nextRun))
                horario = nextRun;
             else
                 if(currentEntry.finish < candidate.finish && horario > currentEntry.finish)
                     horario = currentEntry.finish;
                 else return;
        }
        else
        {
             // Here candidate is compared at horario instead, and horario is capped at candidate's
             // finish. If nextRun is already past candidate's finish, the current group stays in place.
             if(TaskQueue.compare(candidate, currentEntry, horario))
                horario = (nextRun < candidate.finish) ? nextRun : candidate.finish;
            else return;
             if(nextRun >= candidate.finish)
                 candidate = currentEntry;
        }
        // Also reached when horario took the current group's finish, so the candidate takes over
        // from that time.
        currentEntry = candidate;

    }

    /**
     * Returns the alarm time set, or -1 when nothing was scheduled. A horario of 0 or below is
     * replaced by now + 45 s when imgCambiada is true, else by computeNextRunTime. A past time is
     * set only with reOrder.
     */
    private long setAlarm(ImageGroup group, boolean reOrder, boolean imgCambiada, long horario)
    {
        long interval, alarmTime; alarmTime = interval = -1;

        if(horario<=0)
            horario = (imgCambiada) ? (System.currentTimeMillis()+ 1000*45) : WallpaperUtils.computeNextRunTime(group, reOrder);
        if(horario>0 && (horario > System.currentTimeMillis() || reOrder))
        {
            if (alarmManager == null)
                alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
            Intent nextServiceCall = new Intent(getApplicationContext(), ReceptorAlarma.class);
            nextServiceCall.putExtra("tplM", 1);

            alarmTime = horario;
            // Example: horario = -1, imgCambiada true and reOrder true at time T give T + 45000 +
            // 1500 = T + 46500.
            if(reOrder)
                alarmTime+=1500;
            // Request code 10 with FLAG_CANCEL_CURRENT replaces any earlier change alarm, and
            // cancelAlarm rebuilds the same code to remove it.
            alarm = PendingIntent.getBroadcast(
                    getApplicationContext(), 10, nextServiceCall,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, alarm);

            // changeWallpaper reads "sgG" to know which group to show when this alarm fires.
            AppPrefs.putPref("sgCGA", alarmTime, getApplicationContext(), false);
            AppPrefs.putPref("sgG", group.idGroup, getApplicationContext(), false);

            Log.d("garnovioService", "Chg img: (" + group.groupName+") -  M: " + WallpaperUtils.formatTime(alarmTime, 2) );

            // Example: 0 hours and 5 minutes give 300,000 ms. When both values are negative,
            // interval stays -1 and the one-hour fallback applies below.
            if(group!=null && (group.freqHours>=0 || group.freqMinutes>=0))
                interval = group.freqHours*60*60*1000L + group.freqMinutes*60*1000L;

            Intent chkSrv = new Intent(getApplicationContext(), ReactivacionServicio.class);
            chkSrv.putExtra("tplM", 4);

            alarm = PendingIntent.getBroadcast(
                    getApplicationContext(), 93, chkSrv,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            // Repeats starting 37 s after the change time. The interval is the frequency when above
            // 10 s, otherwise one hour (3 600 000 ms); for example 1 h 30 min of frequency gives 5 400
            // 000 ms.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, 37000L+alarmTime,
                            interval>1000*10?interval:1000*60*60,
                            alarm
            );


        }
        return alarmTime;
    }


    /**
     * True unless all three values are equal and negative. isDifferent(-1, -1, -1) is false, while
     * isDifferent(5, 5, 5) is true through the middle clause and isDifferent(5, 5, -1) is true
     * through the last.
     */
    public static boolean isDifferent(long nextId, long currentId, long changedId )
    {
        return nextId!=currentId
                || (changedId>=0 && nextId== changedId)
                || (currentId!=changedId);
    }

    public final void cancelAlarm(boolean borrarPausa) {
        // The alarm field holds the request-93 reactivation intent once setAlarm has run in this
        // instance. The change alarm (request 10) is cancelled in every instance.
        if (alarmManager == null)
            alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        if (alarm != null)
            alarmManager.cancel(alarm);
        Intent nextServiceCall = new Intent(getApplicationContext(), ReceptorAlarma.class);
        // The rebuilt intent has the same component and request code as in setAlarm, so it matches
        // the registered change alarm.
        alarmManager.cancel(PendingIntent.getBroadcast(getApplicationContext(), 10, nextServiceCall, PendingIntent.FLAG_CANCEL_CURRENT));
        AppPrefs.putPref("sgCGA", -1L, getApplicationContext(), false);
        AppPrefs.putPref("sgG", -1, getApplicationContext(), false);
        // Only when borrarPausa is true is the active group "cAG" cleared as well.
        if(borrarPausa)
            AppPrefs.putPref("cAG", -1, getApplicationContext(), false);
    }

    /**
     * Returns null when there are no groups, or when the queue head is null, in which case alarms
     * are cancelled too. Otherwise it stores the head's id in "cAG". An IllegalStateException from
     * GroupStore is reported and rethrown.
     */
    public final TaskQueue loadSchedule()
    {
        /** Carga los grupos guardados y construye la cola de tareas */
        ArrayList<ImageGroup> tmplListOfGroups;
        TaskQueue taskQueue = null;
        try
        {
            tmplListOfGroups = GroupStore.getGroups(getApplicationContext());
            GroupStore.storeLists(getApplicationContext(), true, tmplListOfGroups);
        }
        catch (IllegalStateException ex)
        {
            Log.e("garnovioService", "Error refInt", ex);

            CrashReporter.getInstance(getApplicationContext()).saveStackTrace(ex);

            throw ex;
        }

        long systemTime = System.currentTimeMillis();
        if(tmplListOfGroups!=null && !tmplListOfGroups.isEmpty())
        {
            ArrayList<ImageGroup> taskQueueArrayList = new ArrayList<ImageGroup>();

            for (ImageGroup elemSchedList : tmplListOfGroups)
            {
                if (elemSchedList != null)
                {
                    taskQueueArrayList.add(elemSchedList);
                    // Recomputed on each pass, so it tracks the clock while the list is walked.
                    long plusSeconds = System.currentTimeMillis() + 1000;

                    // Si el grupo termina dentro del próximo segundo, se añade una copia reprogramada
                    if (systemTime <= elemSchedList.finish && plusSeconds > elemSchedList.finish)
                    {
                        ImageGroup timedGroup = elemSchedList.copy();
                        ScheduleCalculator.computeNextTrigger(timedGroup, plusSeconds);
                        taskQueueArrayList.add(timedGroup);
                    }
                }
            }
            // The queue is built with the time taken before the loop, so all groups are judged
            // against one instant.
            taskQueue = new TaskQueue(taskQueueArrayList, systemTime);
        }

        if( (taskQueue)!=null && taskQueue.activeSize() > 0)
        {
            ImageGroup currentGroup = taskQueue.get(0);
            if(currentGroup==null)
            {
                AppPrefs.putPref("cAG", -1, getApplicationContext(), false);
                cancelAlarm(true);
                taskQueue = null;
            }
            else
                AppPrefs.putPref("cAG", currentGroup.idGroup, getApplicationContext(), false);

        }
        return taskQueue;
    }


    @Override
    public boolean onUnbind(Intent intent)
    {
        super.onUnbind(intent);
        boolean stopped = false;
        try
        {
            // Clearing "mCn" makes the next handleWork end with stopSelf.
            AppPrefs.putPref("mCn", false, getApplicationContext(), false);
            if(serviceStarted)
            {
                serviceStarted = false;
                stopped = stopService(new Intent(this, GarnovioChanger.class) );
            }

        }
        catch(Throwable tex){ Log.e("garnovioService", "Stopping srv: ", tex); }
        // The result tells the system whether to call onRebind later. It is true only when
        // stopService reported that it stopped the service.
        return stopped;
    }

}
