/*
 * When clicked, finishes the options activity and then opens the app's watchpics activity through
 * an explicit MAIN/LAUNCHER intent.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

final class LauncherClickListener implements View.OnClickListener{
final watchoptions options;
LauncherClickListener(watchoptions options){
this.options=options;
}
@Override
public final void onClick(View v) {

	options.activityContext.finish();
	Intent launcherIntent = new Intent("android.intent.action.MAIN")
	.addCategory("android.intent.category.LAUNCHER")
	.setComponent(new ComponentName("com.bravivia.clockstallionFONT.stallionFONT", "com.bravivia.clockstallionFONT.stallionFONT.watchpics"));
	// This runs after finish(). That still works, because finish() only schedules the close and
	// the context can still start activities.
	options.startActivity(launcherIntent);
}
}
