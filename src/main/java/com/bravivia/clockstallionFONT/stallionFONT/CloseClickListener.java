/*
 * When clicked, finishes the activity held by the given watchoptions, which closes that screen.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final watchoptions options;
	CloseClickListener(
			watchoptions options) {
		this.options = options;
	}
	@Override
	public final void onClick(View v) {
	options.activityContext.finish();
	}

}
