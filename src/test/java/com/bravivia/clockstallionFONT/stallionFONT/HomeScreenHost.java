/*
 * Plays the launcher in widget tests. place and remove hand broadcasts straight to the provider,
 * then run every service start the app asked for, creating each service class once and calling
 * onStartCommand with a rising start id. tick advances the paused main looper one second at a time
 * and drains service starts after each second. The constructor resets the widgets' static fields,
 * so each host begins as a fresh process would, whatever earlier tests left there.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the home screen's widget host under Robolectric: it places and removes widgets,
 * runs the services the app starts, lets time pass and shows what each widget was given.
 */
public class HomeScreenHost {

	/**
	 * The host's side of AppWidgetManager: a push for a whole provider goes on to each placed
	 * widget of that provider, which Robolectric alone drops; a removed widget is placed no more.
	 */
	@Implements(AppWidgetManager.class)
	public static class WidgetHostShadow extends ShadowAppWidgetManager {
		/**
		 * Only ever added to and never cleared, so a removed id stays hidden for the life of this
		 * shadow.
		 */
		final Set<Integer> removed = new HashSet<>();

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Goes through the overridden getAppWidgetIds, so removed widgets receive no more
			// pictures.
			updateAppWidget(getAppWidgetIds(provider), views);
		}

		@Implementation
		protected int[] getAppWidgetIds(ComponentName provider) {
			// With ids 1 and 2 bound and 1 removed, this returns [2], so onDeleted sees one widget
			// left.
			return Arrays.stream(super.getAppWidgetIds(provider)).filter(id -> !removed.contains(id)).toArray();
		}
	}

	final Application app = RuntimeEnvironment.getApplication();
	final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	/**
	 * One instance per service class: a second start reuses it, as Android does while a service is
	 * running.
	 */
	final Map<Class<?>, Service> services = new HashMap<>();
	int startId = 0;
	int widgets = 0;

	/** A fresh process: the widgets' state starts from its initial values. */
	HomeScreenHost() {
		watch_small.updateIntent = null;
		watch_small.alarmIntent = null;
		watch_small.stallionFONTfirststart = true;
		watch_small.handlerStop = false;
		watch_small.showBackgroundOLD = watch_small.showHour24OLD = watch_small.showDayMonthYearOLD = false;
		watch_small.restarts = 0;
		watch_small.oldOrientation = -1;
		watch.updateIntent = null;
		watch.handlerStop = false;
		watch.showSecondsOLD = watch.showBackgroundOLD = watch.showHour24OLD = false;
		watch.showDayMonthYearOLD = watch.showBatteryOLD = false;
		watch.restarts = 0;
		watch.oldOrientation = -1;
	}

	/** Binds a new widget of the provider and sends it APPWIDGET_UPDATE, as placing it does. */
	int place(Class<?> provider) {
		shadowOf(manager).setAllowedToBindAppWidgets(true);
		// Pre-increment, so ids start at 1.
		int id = ++widgets;
		manager.bindAppWidgetIdIfAllowed(id, new ComponentName(app, provider));
		// Only the new id is sent, so onUpdate gets a one-element array.
		send(provider, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		return id;
	}

	/** Takes the widget off the home screen and tells its provider, as removing it does. */
	void remove(Class<?> provider, int id) {
		((WidgetHostShadow) Shadow.extract(manager)).removed.add(id);
		// The id is hidden before the broadcast, so the provider's count already leaves it out.
		send(provider, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
	}

	/** Hands a broadcast to the provider alone, as the widget service does, and runs what it starts. */
	void send(Class<?> provider, Intent intent) {
		try {
			// A new receiver is made for each broadcast, as Android makes one per delivery; a
			// reflection failure fails the test.
			BroadcastReceiver receiver = (BroadcastReceiver) provider.getDeclaredConstructor().newInstance();
			receiver.onReceive(app, intent.setComponent(new ComponentName(app, provider)));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// Service starts requested by the provider run before send returns.
		runServices();
	}

	/** Runs every service start the app asked for: a service is created once, then started each time. */
	void runServices() {
		shadowOf(Looper.getMainLooper()).idle();
		// Loops until the queue is empty, so a service that another service starts is run within
		// the same call.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			try {
				// Needs an explicit intent, because a start without a component can't be resolved
				// here.
				Class<?> cls = Class.forName(intent.getComponent().getClassName());
				Service service = services.get(cls);
				if (service == null) {
					service = Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get();
					services.put(cls, service);
				}
				service.onStartCommand(intent, 0, ++startId);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets the given number of seconds pass on the main looper, running what the app starts. */
	void tick(int seconds) {
		for (int i = 0; i < seconds; i++) {
			// Runs every task due within the second, such as the widgets' one-second postDelayed
			// timer, before draining service starts.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			runServices();
		}
	}

	/** The widget as the home screen shows it. */
	View shown(int id) {
		return shadowOf(manager).getViewFor(id);
	}
}
