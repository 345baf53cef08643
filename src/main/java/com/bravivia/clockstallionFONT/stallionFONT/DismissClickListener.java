/*
 * When clicked, finishes the watchoptions activity. The body is the same as the close button's
 * listener.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final watchoptions options;
	DismissClickListener(
			watchoptions options) {
		this.options = options;
	}
	@Override
	public final void onClick(View v) {
	options.activityContext.finish();
	}

}
