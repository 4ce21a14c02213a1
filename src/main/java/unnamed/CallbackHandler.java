/*
 * Runs on its Handler's thread and turns two message codes into calls on every callback in the
 * changer's callback list. Code 386 calls onWallpaperStopped and 385 calls onWallpaperChanged,
 * while any other code goes to the base Handler. Each list access goes through
 * GarnovioChanger.getCallbacks for the changer given to the constructor.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.garnovio.servicios.GarnovioChanger;

public final class CallbackHandler extends Handler {
	final GarnovioChanger changer;
	public CallbackHandler(GarnovioChanger changer) {
		this.changer = changer;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		int i;
        final int N;
        // set once a broadcast has begun, so it is finished on error
        boolean broadcasting = false;
        try
        {
        	// In each case, N is the count returned by beginBroadcast, and getBroadcastItem is
        	// read at indexes 0 to N-1 before the matching finishBroadcast.
        	switch (msg.what)
        	{
        		case 386:
         
        			N = GarnovioChanger.getCallbacks(changer).beginBroadcast();
        			broadcasting = true;
        			for (i = 0; i < N; i++) 
        			{
        				// A RemoteException from one callback is logged and the loop goes on, so
        				// one unreachable client does not keep the rest from being called.
        				try 
        				{
        					GarnovioChanger.getCallbacks(changer).getBroadcastItem(i).onWallpaperStopped();
                        } 
        				catch (RemoteException e) 
        				{
                        	Log.e("garnovioService","Rsend callback",e);
                        }
        			}
        			GarnovioChanger.getCallbacks(changer).finishBroadcast();
        			break;
        		case 385:
        			N = GarnovioChanger.getCallbacks(changer).beginBroadcast();
        			broadcasting = true;
                    for (i = 0; i < N; i++)
                    {
                    	try 
                    	{
                    		GarnovioChanger.getCallbacks(changer).getBroadcastItem(i).onWallpaperChanged();
                        } 
                    	catch (RemoteException e)
                    	{
                    		Log.e("garnovioService","Send callback",e);
                    	}
                    }
                    GarnovioChanger.getCallbacks(changer).finishBroadcast();
                    break;
              default:
                    super.handleMessage(msg);
                    return;
        	}
        }
        catch (Throwable t)
        {
        	try
        	{
        		Log.e("garnovioService","Send broadcast:",t);
        	}
        	finally
        	{
        		// With no broadcast begun, no finishBroadcast call is made here. An error from
        		// this cleanup call is swallowed so handleMessage never throws.
        		if (broadcasting)
        		{
        			try
        			{
        				GarnovioChanger.getCallbacks(changer).finishBroadcast();
        			}
        			catch (Throwable ignored)
        			{
        			}
        		}
        	}
        }
	}
	
	
}
