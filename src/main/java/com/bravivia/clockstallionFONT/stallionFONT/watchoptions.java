/*
 * Binds six check boxes of the options layout to booleans in the widgets' preferences file. Each
 * box shows the stored value or its default, and every toggle is committed at once. The four
 * buttons get listeners built with this activity.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The options screen: one check box for each setting the widgets read, saved when it changes.
 */
public class watchoptions extends Activity {

	final watchoptions activityContext = this;
	SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);
		// This is the file name the widgets also read, so a saved change reaches them at their
		// next redraw.
		settings = getSharedPreferences(watch_small.stallionFONTPREFS_NAME, 0);

		option(R.id.showSeconds, "showSeconds", true);
		option(R.id.showBackground, "showBackground", false);
		option(R.id.Hour24, "Hour24", false);
		option(R.id.showDayMonthYear, "showDayMonthYear", false);
		option(R.id.showBattery, "showBattery", true);
		option(R.id.autowallpaperMode, "autowallpaperMode", false);

		findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));
		findViewById(R.id.dismiss).setOnClickListener(new DismissClickListener(this));
		findViewById(R.id.pictures).setOnClickListener(new LauncherClickListener(this));
		findViewById(R.id.market).setOnClickListener(new MarketLinkClickListener(this));
	}

	/**
	 * Shows the stored value of one setting on its check box and saves each change.
	 */
	private void option(int id, final String key, boolean defaultValue) {
		CheckBox box = (CheckBox) findViewById(id);
		// An unset key only shows the default; nothing is written until the box is toggled.
		box.setChecked(settings.getBoolean(key, defaultValue));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously, so the value is stored before the widget's next
				// redraw reads it.
				settings.edit().putBoolean(key, isChecked).commit();
			}
		});
	}
}
