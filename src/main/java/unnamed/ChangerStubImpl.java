/*
 * Carries out the binder calls on the service side. register and unregister pass callbacks to the
 * changer's callback list. notifyChanged, resetChanger and disableChanger recompute or stop the
 * change schedule through the changer and shared preferences. Both schedule calls first read the
 * current group id stored under "cAG", then load the schedule before deciding whether a change is
 * due now.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Log;

import com.garnovio.servicios.GarnovioChanger;

/**
 * Service-side binder implementation; every call works on the GarnovioChanger given to the
 * constructor.
 */
public final class ChangerStubImpl extends GarnovioChangerStub {
	
	final GarnovioChanger changer;
	public ChangerStubImpl(GarnovioChanger changer) {
		this.changer = changer;
	}

	@Override
	public final boolean register(WallpaperCallback cb)
	{
		// A null callback or a missing callback list yields false instead of an exception crossing
		// the binder.
		if (cb != null && GarnovioChanger.getCallbacks(changer) != null) 
		{
			return GarnovioChanger.getCallbacks(changer).register(cb);
		}
		return false;
	}
	
	@Override
	public final void unregister(WallpaperCallback cb)
	{
		if (cb != null && GarnovioChanger.getCallbacks(changer) != null)
		{
			GarnovioChanger.getCallbacks(changer).unregister(cb);
		}
		
	}
	
	public final boolean notifyChanged(int groupId) throws RemoteException
	{
		// Starts true, so when sending is disabled the call does nothing and still reports true.
		// Any throwable turns it false.
		boolean changed = true;
		try
        {
			if (AppPrefs.isSendEnabled(changer.getApplicationContext()))
			{
				int currentId = AppPrefs.getPrefs(changer.getApplicationContext()).getInt("cAG",-1);
				
				TaskQueue slct = changer.loadSchedule();
				ImageGroup nextNormal = null;
				
				if (slct != null)
				{
					nextNormal = slct.get(0);		
				}
				
				// Reschedules only when the schedule has active entries and a first entry.
				// Otherwise the "sgCGA", "sgG" and "cAG" prefs are reset to -1, the widget is
				// refreshed and false is returned.
				if (slct != null && slct.activeSize() > 0 && nextNormal != null)
				{
					long now = System.currentTimeMillis();
					ImageGroup origGroup = GroupStore.getGroup(changer.getApplicationContext(), currentId);
					boolean _ntfyTmp = origGroup != null && origGroup.idGroup == groupId && origGroup.groupType == 1;
					
					// scheduleChanges gets true as its first argument only if this test holds and
					// now lies strictly between the first entry's start and finish. With groupId
					// 5, nextNormal.idGroup 5, start 1000, finish 2000 and now 1500 it is true; at
					// now 2000 it is false.
					boolean _shouldReschedule = GarnovioChanger.isDifferent(nextNormal.idGroup,currentId,groupId) || nextNormal.idGroup == groupId || _ntfyTmp;
					changer.scheduleChanges( _shouldReschedule && nextNormal.start < now && nextNormal.finish > now, false, slct);
				}
				else
				{
					//deactivate
					if (AppPrefs.getPrefs(changer.getApplicationContext()).getLong("sgCGA",-1) > -1) AppPrefs.putPref("sgCGA", Long.valueOf(-1), changer.getApplicationContext(), false);
					AppPrefs.putPref("sgG", Integer.valueOf(-1), changer.getApplicationContext(),false);
					AppPrefs.putPref("cAG", Integer.valueOf(-1), changer.getApplicationContext(),false);
					WallpaperUtils.updateSignatureWidget(changer.getApplicationContext(),20);
					changed = false;
				}
			}
        }
        catch (Throwable t)
        {
        	changed = false;
        	Log.e("garnovioService", "Unnotified:  " + groupId,t);
        }
		return changed;
		
	}
	
	public final boolean resetChanger(int groupId) throws RemoteException
	{
		boolean accepted = true;
		try
        {
			if (AppPrefs.isSendEnabled(changer.getApplicationContext()))
			{
				int currentId = AppPrefs.getPrefs(changer.getApplicationContext()).getInt("cAG",-1);
				// The alarm is cancelled with true only when the reset group is the one stored
				// under "cAG".
				changer.cancelAlarm(groupId == currentId);
				TaskQueue slct =  changer.loadSchedule();
				if (slct != null && slct.activeSize() > 0)
				{
					ImageGroup nextNormal = slct.get(0);
					long now = System.currentTimeMillis();
					// An immediate change is asked for only for the current group while its first
					// entry is active now. Any throwable makes the call return false.
					changer.scheduleChanges(groupId == currentId && nextNormal != null && nextNormal.start < now && nextNormal.finish > now, false, slct);
				}
				else
				{
					WallpaperUtils.updateSignatureWidget(changer.getApplicationContext(),20);
				}
        	}
        }
        catch (Throwable t)
        {
        	accepted = false;
        	Log.e("garnovioService", "Unreset: " + groupId,t);
        }
        return accepted;
	}
	
	@Override
	public final boolean disableChanger() throws RemoteException {
		// Always returns true with no check of the sending setting: it cancels the alarm, stores
		// false under "cbdoWSv" and refreshes the widget.
		changer.serviceStarted = true;
		changer.cancelAlarm(false);
		AppPrefs.putPref("cbdoWSv", Boolean.valueOf(false), changer.getApplicationContext(), false);
		WallpaperUtils.updateSignatureWidget(changer.getApplicationContext(),20);
		return true;
	}

}
