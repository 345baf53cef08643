package com.bravivia.clockstallionFONT.stallionFONT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the update service on time, date, screen-on and package-restart broadcasts.
 */
public class watch_small$stallionFONTDateReceiver extends BroadcastReceiver 
    {
    @Override
	public void onReceive(Context context, Intent intent) 
        {
        // Stored for the static drawing code used by the update service.
        watch_small.stallionFONTextern_context = context;
    	Boolean goUpdate = false;

    	// compareTo tests lexicographic order, not equality. Any action that sorts at or after one
    	// of these constants sets goUpdate.
    	if (intent.getAction().compareTo( Intent.ACTION_TIME_TICK) >=0) 
			goUpdate=true;
    	if (intent.getAction().compareTo( Intent.ACTION_DATE_CHANGED) >=0)
			goUpdate=true;
    	if (intent.getAction().compareTo( Intent.ACTION_TIME_CHANGED) >=0)
			goUpdate=true;
    	if (intent.getAction().compareTo( Intent.ACTION_SCREEN_ON) >=0) 
			goUpdate=true;
        if (intent.getAction().compareTo( Intent.ACTION_PACKAGE_RESTARTED) >= 0) 
			goUpdate=true;
        if (goUpdate)
        	context.startService(new Intent(context, watch_small$stallionFONTUpdateService_small.class));
    	}
	}
