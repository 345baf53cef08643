/*
 * Only inflates the pics layout; it holds no state and sets no listeners.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher screen: shows the clock's background picture.
 */
public class watchpics extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pics);
	}
}
