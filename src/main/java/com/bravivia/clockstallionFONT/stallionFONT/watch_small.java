/*
 * Draws a digital clock for a home-screen app widget by painting digit images onto a bitmap and
 * pushing it through RemoteViews. onUpdate posts UpdateTimeTask to the shared handler, starts
 * stallionFONTUpdateService_small and sets an alarm. The service's onStart calls buildUpdate,
 * which formats the time and calls ClockAsBitmap, then pushes the result to every watch_small
 * widget. On its first start the service registers stallionFONTDateReceiver for time, date and
 * screen broadcasts, and each of these starts the service again, so the image is redrawn. All
 * classes share state through static fields: stallionFONTextern_context must be set before any
 * drawing, and the first ClockAsBitmap call fills in the sizes and positions.
 */
package com.bravivia.clockstallionFONT.stallionFONT;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class watch_small extends AppWidgetProvider 
    {
	/**
	 * Name of the private preferences file. The update service reads the keys "Hour24",
	 * "showDayMonthYear" and "autowallpaperMode" from it.
	 */
	public static final String stallionFONTPREFS_NAME = "stallionFONTOptions";  
    /**
     * Defaults that are kept unless the service's first start reads a display width greater than
     * 0.
     */
    static int screenWidth = 320;
	static int screenHeight = 240;
    /**
     * UpdateTimeTask is posted here 1000 ms ahead by onUpdate and by SetAlarmNoKill.onCreate.
     * onDeleted removes it once the last widget is gone.
     */
    public static Handler mHandler = new Handler();
    private static Notification notification = null;
    private static final Class[] startForegroundSignature = new Class[] {int.class, Notification.class};
    private static final Class[] setForegroundSignature = new Class[] {boolean.class};
    private static Object[] startForegroundArgs = new Object[2];
    private static Object[] setForegroundArgs = new Object[1];
	public static Boolean notificationOnlyOnce=false;
    private static Bitmap cachedBitmap=null;
    /**
     * Vertical centre of the third row, in background pixels. It stays 0 until ClockAsBitmap first
     * measures the drawables, and setSeconds draws nothing while it is 0. Example: bgHeight 400
     * gives 400 - 10 - 70 = 320.
     */
    public static int dritteZeileMitteY = 0;

    /**
     * Sizes of the drawables, decoded at default density. They are filled once per process by
     * ClockAsBitmap, and a bgWidth of 0 is what triggers that measuring.
     */
    static int bgWidth=0;
    static int bgHeight=0;
    static int digitWidth=0;
    static int digitHeight=0;
    static int dateDigitWidth=0;
    static int dateDigitHeight=0;
    static int batteryBarWidth=0;
    static int batteryBarHeight=0;
    static int batteryBgWidth=0;
    static int batteryBgHeight=0;
    static int separatorWidth=0;
    static int separatorHeight=0;
    static int amPmWidth=0;
    static int amPmHeight=0;

    /**
     * Pixel inset used for the left and right edges and as the top y of the digit row.
     */
    static int margin = 10;
    /**
     * Set to true in onDeleted, before the pending UpdateTimeTask is removed.
     */
    public static boolean handlerStop = false;
	public static int oldOrientation = -1;
	public static int restarts = 0;

    public static boolean showSecondsOLD=false;
    public static boolean showHour24OLD=false;
    public static boolean showDayMonthYearOLD=false;
    public static boolean showBackgroundOLD=false;
    static int lastTick = 0;
	public static Runnable UpdateTimeTask = new WatchSmallUpdateTask();
	/**
	 * Null means this process has not started the update service yet. onUpdate and
	 * SetAlarmNoKill.onCreate both test it, so only the first of them starts the service.
	 */
	public static Intent updateIntent = null;
	public static NoTaskKill_small alarm = null;
    public static String[] months = {"Jan.","Feb.","Mar.","Apr.","May","Jun.","Jul.","Aug.","Sept.","Oct.","Nov.","Dec."};
    /**
     * True until the update service's first onStart clears it. Until then, onUpdate posts the
     * timer task, and only then does the service apply the wallpaper option and register the
     * broadcast receivers.
     */
    public static Boolean stallionFONTfirststart = true;
	/**
	 * Set by onUpdate, buildUpdate and stallionFONTDateReceiver. Every drawing method loads its
	 * resources through this context, so it has to be set before any drawing happens.
	 */
	public static Context stallionFONTextern_context = null;
    private static String[] dayNames = {  "Sunday",  "Monday",  "Tuesday",  "Wednesday",  "Thursday",  "Friday",  "Saturday" };

	private Boolean enabled = true;

	/**
	 * Maps a single digit 0-9 to its large digit drawable, for example 7 to r7. Any other value
	 * falls through all branches.
	 */
	static int digitResource(int digit) 
		{
		int resInt = 0;

        if (digit == 0) 
            resInt = R.drawable.r0;
        else if (digit == 1) 
            resInt = R.drawable.r1;
        else if (digit == 2) 
            resInt = R.drawable.r2;
        else if (digit == 3) 
            resInt = R.drawable.r3;
        else if (digit == 4) 
            resInt = R.drawable.r4;
        else if (digit == 5) 
            resInt = R.drawable.r5;
        else if (digit == 6) 
            resInt = R.drawable.r6;
        else if (digit == 7) 
            resInt = R.drawable.r7;
        else if (digit == 8) 
            resInt = R.drawable.r8;
        else if (digit == 9) 
            resInt = R.drawable.r9;    	
        
        // Returns 0, which is not a drawable id, for digits outside 0-9.
        return resInt;
		}

	/**
	 * Draws the current seconds as two small digits on the third row of the widget.
	 */
	public static void setSeconds() 
		{
		Context context = stallionFONTextern_context;
		// Draws only after ClockAsBitmap has laid out the rows, since it needs the third-row
		// centre.
		if (dritteZeileMitteY != 0)
			{
			RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.main);
			// Pads the second to two characters so both digits can be indexed, for example 7
			// becomes "07".
			int sec = Calendar.getInstance().get(Calendar.SECOND);
			String sekunden;
			if (sec<10)
				sekunden = "0" + sec;
			else
				sekunden = "" + sec;

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// A new transparent bitmap the size of the background. Only the two second digits are
			// painted on it.
			Bitmap myBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
			Canvas myCanvas = new Canvas(myBitmap);

			//Sekunden mit 30% der Ziffergroesse
			int secWidth = (int) (digitWidth * 0.3);
			// Example: digitWidth 100 and digitHeight 150 give 30 by 45 pixels.
			int secHeight = (int) (digitHeight * 0.3);
			Bitmap digit = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(stallionFONTextern_context.getResources(),
					digitResource(Integer.parseInt(sekunden.substring(0, 1)))), secWidth, secHeight, false);
			// Centres the digits vertically on the third row: 320 - 45/2 = 320 - 22 = 298.
			int secPosY = dritteZeileMitteY - secHeight/2;
			// The first digit is drawn at the fixed x 670, and the second sits right next to it at
			// 670 + secWidth, for example 700.
			myCanvas.drawBitmap(digit, 670.0f, secPosY, paint);
			myCanvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(stallionFONTextern_context.getResources(),
					digitResource(Integer.parseInt(sekunden.substring(1, 2)))), secWidth, secHeight, false), secWidth + 670, secPosY, paint);

			// "setImageBitmap" is called by name on the ImageView inside the host's process.
			updateViews.setBitmap(R.id.imageView1, "setImageBitmap", myBitmap);
			ComponentName thisWidget = new ComponentName(context, watch.class);
			AppWidgetManager.getInstance(context).updateAppWidget(thisWidget, updateViews);
			}
		}

	/**
	 * This will be called when our AppWidget is deleted from the home screen.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) 
    {
		// Another widget of this kind is still placed: it keeps the service, the alarm and the process.
		if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, watch_small.class)).length > 0)
			{
			super.onDeleted(context, appWidgetIds);
			return;
			}
		// The flag is set first, then the pending timer task is removed from the handler.
		handlerStop = true;
		mHandler.removeCallbacks(watch_small.UpdateTimeTask);

	//Service stoppen
		context.stopService(new Intent(context, stallionFONTUpdateService_small.class));  
	//Alarm stoppen
		try 
    		{
			// alarm is null if onUpdate never ran in this process. Any exception is ignored so
			// deletion still completes.
			alarm.CancelAlarm(context);
    		} 
        catch (Exception e) 
    		{
			}
		
		// The base class handling runs before the process exits.
		super.onDeleted(context, appWidgetIds);

		// The last widget is gone. Ends the process, so every static field, including
		// stallionFONTfirststart and updateIntent, starts from its initial value next time.
		System.exit(0);
    }

	/**
	 * Starts the update timer, the update service and the alarm.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
        {
		// Stores the context that the static drawing code and the services read.
		stallionFONTextern_context = context;
		// Each onUpdate call made before the service's first onStart posts the task once.
		if (stallionFONTfirststart) 
        	{
        	mHandler.postDelayed(UpdateTimeTask,1000);
        	}        	

		// Starts the service only once per process. stallionFONTDateReceiver triggers the later
		// refreshes.
		if (updateIntent == null) 
			{
			updateIntent = new Intent(context, stallionFONTUpdateService_small.class);	
        	context.startService(updateIntent);  
			}

		if (alarmIntent == null) 
			{
			// The instance is kept in the static field so that onDeleted can cancel its alarm.
			alarm = new NoTaskKill_small();
			alarm.SetAlarm(context, this);
			}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
    	}

	public static Intent alarmIntent = null;  
	private Integer counter=0;

/**
 * Service that keeps updates running. On start it launches the update service if this process has
 * not done so, and it schedules a repeating RTC broadcast of a custom action that alarmReceiver
 * handles. onDestroy undoes both.
 */
public static class SetAlarmNoKill extends Service 
    {
   

	// BroadcastReceiver for the repeating alarm broadcast.
   BroadcastReceiver alarmReceiver = new SmallUpdateServiceStarter(this);
   
 // Checks whether the update service is running
 public boolean isServiceRunning() 
 		{
     ActivityManager manager = (ActivityManager)
   		  getSystemService(Context.ACTIVITY_SERVICE);
     // Returns true if any running service, compared case-insensitively, is the update service.
     List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
     Boolean found = false;
     for (int i=0;i<services.size();i++)
   	  {
       // The constant is the ComponentName string form of the nested update service, with "$"
       // separating the outer class from the nested class.
       if (services.get(i).service.toString().equalsIgnoreCase("ComponentInfo{com.bravivia.clockstallionFONT.stallionFONT/com.bravivia.clockstallionFONT.stallionFONT.watch_small$stallionFONTUpdateService_small}"))
   	  	{
           found = true;
   	  	}
   	  }
     return found;
 		}

 /**
  * True exactly when at least one watch_small widget id is placed.
  */
 public boolean isWidgetRunning() 
		{
		    
   AppWidgetManager mgr = AppWidgetManager.getInstance(this);
   int[] appIds = mgr.getAppWidgetIds(new ComponentName(this, watch_small.class));
   Boolean running = false;

   if (appIds.length > 0) 
		{
           running = true;
		} 
	else 
		{
		running =false;
		}
   return running;
		}

@Override
	public IBinder onBind(Intent intent) 
		{
   // Binding is not supported, so the service is used only through startService.
   return null;

		}

@Override
	public void onCreate() 
		{

	// Start Update Service
	if (watch_small.updateIntent==null)
		{
		// Uses the same null guard as onUpdate, so the update service and timer are started only
		// if the provider has not already done so.
		watch_small.updateIntent = new Intent(this, stallionFONTUpdateService_small.class);	
    	this.startService(watch_small.updateIntent);  
        watch_small.mHandler.postDelayed(watch_small.UpdateTimeTask,1000);
		}    	
	
	
    // The receiver is registered before the alarm is scheduled, so the first broadcast, due right
    // away, is not missed.
    registerReceiver(alarmReceiver, new IntentFilter("com.blah.blah.somemessage"));
    Intent intent = new Intent("com.blah.blah.somemessage");
    // Request code 0 and the same action string. onDestroy can cancel the alarm because it builds
    // an equal PendingIntent.
    PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, 0);
    AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);

    // Sent out every 5 seconds.
    am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 5*1000, pending);
    super.onCreate();
	}

@Override
	public void onDestroy() 
		{
    // Lets go of what onCreate set up: the receiver and the repeating alarm.
    unregisterReceiver(alarmReceiver);
    ((AlarmManager)getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(this, 0, new Intent("com.blah.blah.somemessage"), 0));
    // Runs after the receiver and the alarm have been released.
    super.onDestroy();
		}

    @Override
	public void onStart(Intent intent, int startId) 
		{
	    // Every start command runs the whole onCreate setup again, including scheduling the alarm
	    // and registering the receiver.
	    this.onCreate();
		}


}

/**
 * This service builds the clock image and pushes it to the widget. 
 */
public static class stallionFONTUpdateService_small extends Service
    {
	/**
	 * manager, thisWidget and ServiceIntent are assigned on every onStart.
	 */
	public AppWidgetManager manager = null;
	public ComponentName thisWidget = null;
	public Intent ServiceIntent = null;

	// Keeps BATlevel current; the big widget's service sets its own.
	BroadcastReceiver batteryReceiver = new SmallBatteryLevelReceiver(this);
	/**
	 * Battery level passed to ClockAsBitmap on each build. It starts at 0 until batteryReceiver
	 * reports a value.
	 */
	public int BATlevel = 0;
	// The layout this service pushes; the big widget's service sets its own.
	int layoutId = R.layout.main_small;

	/**
	 * Gap in pixels between the day, month and year groups. This and the positions below are
	 * computed once, in ClockAsBitmap.
	 */
	public static int dateAbstand = 0;
		
    public static int hour1PosX = 0;
    public static int hour2PosX = 0;
	public static int dateZahlWidth = 0;
	public static int dateZahlHeight = 0;
	public static int minute2PosX = 0;
	public static int minute1PosX = 0;
	public static int dpPosX = 0;
	public static int day2PosX = 0;
	public static int month2PosX = 0;
	public static int month1PosX = 0;
	public static int day1PosX = 0;
	public static int year1PosX = 0;
	public static int batteryBGposX = 0;
	public static int year2PosX = 0;
	public static int year3PosX = 0;
	public static int year4PosX = 0;
	public static int datePosY = 0;
	public static int batteryBGposY = 0;
	public static int batteryBALKENposX = 0;

	
	
	/**
	 * hour and minute must each hold at least two digit characters, otherwise substring or
	 * parseInt throws. The result is a new transparent bitmap the size of the background, with
	 * hours on the left, minutes on the right and, in the middle, either the separator or an AM/PM
	 * marker.
	 */
	public Bitmap ClockAsBitmap(String hour,String minute,String day,String month,String year, Boolean showAmPm,int BATlevel) 
	    {
	    
	    // The measuring runs once per process because the results are stored in static fields.
	    if (watch_small.bgWidth==0)
    		{

    		BitmapFactory.Options opt = new BitmapFactory.Options();
    		// A good default density is 160.
    		opt.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
    		Bitmap backgroundBMP = BitmapFactory.decodeResource(watch_small.stallionFONTextern_context.getResources(), R.drawable.background, opt);
    		watch_small.bgWidth=backgroundBMP.getWidth();
    		watch_small.bgHeight=backgroundBMP.getHeight();

    		Bitmap digit0 = BitmapFactory.decodeResource(watch_small.stallionFONTextern_context.getResources(),R.drawable.r0, opt);
    		watch_small.digitWidth = digit0.getWidth();
    		watch_small.digitHeight = digit0.getHeight();

    		Bitmap dateDigit0 = BitmapFactory.decodeResource(watch_small.stallionFONTextern_context.getResources(),R.drawable.s0, opt);
    		watch_small.dateDigitWidth = dateDigit0.getWidth();
    		watch_small.dateDigitHeight = dateDigit0.getHeight();			

    		Bitmap dp = BitmapFactory.decodeResource(watch_small.stallionFONTextern_context.getResources(),R.drawable.dp, opt);
    		watch_small.separatorWidth = dp.getWidth();
    		watch_small.separatorHeight = dp.getHeight();	    			

    		Bitmap batteryBarBMP = BitmapFactory.decodeResource(watch_small.stallionFONTextern_context.getResources(),R.drawable.age, opt);
    		watch_small.batteryBarWidth = batteryBarBMP.getWidth();
    		watch_small.batteryBarHeight = batteryBarBMP.getHeight();			

    		Bitmap batteryBgBMP = BitmapFactory.decodeResource(watch_small.stallionFONTextern_context.getResources(),R.drawable.ag, opt);
    		watch_small.batteryBgWidth = batteryBgBMP.getWidth();
    		watch_small.batteryBgHeight = batteryBgBMP.getHeight();			

    		Bitmap amBMP = BitmapFactory.decodeResource(watch_small.stallionFONTextern_context.getResources(),R.drawable.am, opt);
    		watch_small.amPmWidth = amBMP.getWidth();
    		watch_small.amPmHeight = amBMP.getHeight();			
            
    		
    		//Hoehe fuer 3. Zeile
    		watch_small.dritteZeileMitteY = watch_small.bgHeight-watch_small.margin-70;
    		
    		//Horizontale Positionen für Stunde
    		hour1PosX = watch_small.margin;
    		// The second hour digit sits directly to the right of the first one.
    		hour2PosX = hour1PosX + watch_small.digitWidth;

    		
    		//Horizontale Positionen fuer Doppelpunkt
    		dpPosX = watch_small.bgWidth/2-(watch_small.separatorWidth/2);

    		
    		//Horizontale Positionen fuer Minute
    		minute2PosX = watch_small.bgWidth-watch_small.margin-watch_small.digitWidth;
    		minute1PosX = minute2PosX-watch_small.digitWidth;          
    		
    		dateZahlWidth = watch_small.dateDigitWidth;
    		dateZahlHeight = watch_small.dateDigitHeight;
    		
    		datePosY = 340;
    		//Abstand zwischen Tag, Monat und Jahr
    		dateAbstand = (watch_small.bgWidth - dateZahlWidth*8 -2*watch_small.margin) /2;
    		
    		//Horizontale Positionen fuer Tag
    		day1PosX = watch_small.margin;
    		day2PosX = day1PosX+dateZahlWidth;
    		
    		// Continuing the example: day digits at 10 and 70, month at 280 and 340, year at 550,
    		// 610, 670 and 730. The last digit ends at 790, which is 800 minus the margin.
    		month1PosX = day2PosX+dateZahlWidth+dateAbstand;
    		month2PosX =  month1PosX+dateZahlWidth;
    		
    		year1PosX = month2PosX+dateZahlWidth+dateAbstand;
    		year2PosX = year1PosX+dateZahlWidth;
    		year3PosX = year2PosX+dateZahlWidth;
    		year4PosX = year3PosX+dateZahlWidth;

    		//Horizontale Positionen fuer Batterie
    		batteryBGposX = watch_small.bgWidth/2-(watch_small.batteryBgWidth/2);
    		batteryBGposY = watch_small.dritteZeileMitteY-(watch_small.batteryBgHeight/2);
    		batteryBALKENposX = batteryBGposX+(watch_small.batteryBgWidth-watch_small.batteryBarWidth)/2;
    		}
		
    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// A fresh bitmap is built on every call, so nothing from the previous image is carried
		// over.
		Bitmap myBitmap = Bitmap.createBitmap(watch_small.bgWidth, watch_small.bgHeight, Bitmap.Config.ARGB_8888);
		Canvas myCanvas = new Canvas(myBitmap);

		Bitmap digit;
		int digitPos;
		
		//1. Stunde
		digitPos = Integer.parseInt(hour.substring(0, 1));
		// Each digit is decoded without the density options and then scaled to the measured size,
		// so it matches the positions computed above.
		digit = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(watch_small.stallionFONTextern_context.getResources(),watch_small.digitResource(digitPos)), watch_small.digitWidth, watch_small.digitHeight, false);			
		myCanvas.drawBitmap(digit, hour1PosX, watch_small.margin, paint);
		
		//2. Stunde
		digitPos = Integer.parseInt(hour.substring(1, 2));
		digit = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(watch_small.stallionFONTextern_context.getResources(),watch_small.digitResource(digitPos)), watch_small.digitWidth, watch_small.digitHeight, false);			
		myCanvas.drawBitmap(digit, hour2PosX, watch_small.margin, paint);
		
		// The colon appears only in 24-hour mode. In 12-hour mode the AM/PM marker takes the same
		// x position instead.
		if (!showAmPm)
            {
			//Doppelpunkt
    		Bitmap dp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(watch_small.stallionFONTextern_context.getResources(),R.drawable.dp), watch_small.separatorWidth, watch_small.separatorHeight, false);
          myCanvas.drawBitmap(dp, dpPosX, watch_small.margin, paint);
             
            }
		
		//2. Minute
		digitPos = Integer.parseInt(minute.substring(1, 2));
		digit = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(watch_small.stallionFONTextern_context.getResources(),watch_small.digitResource(digitPos)), watch_small.digitWidth, watch_small.digitHeight, false);			
		myCanvas.drawBitmap(digit, minute2PosX, watch_small.margin, paint);
		
		//1. Minute
		digitPos = Integer.parseInt(minute.substring(0, 1));
		digit = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(watch_small.stallionFONTextern_context.getResources(),watch_small.digitResource(digitPos)), watch_small.digitWidth, watch_small.digitHeight, false);			
		myCanvas.drawBitmap(digit, minute1PosX, watch_small.margin, paint);

        //AM/PM
        if (showAmPm)
            {
            // AM/PM is taken from the current clock rather than from the hour argument, which is
            // already converted to 12-hour form. Hours 12 to 23 give pm.
            Time dateTime= new Time();
            dateTime.setToNow();
            Integer h = new Integer(dateTime.hour);
            Bitmap pmBMP = null;
            if (h>11)
                pmBMP = BitmapFactory.decodeResource(watch_small.stallionFONTextern_context.getResources(),R.drawable.pm);
            else
                pmBMP = BitmapFactory.decodeResource(watch_small.stallionFONTextern_context.getResources(),R.drawable.am);

            // Both markers are scaled to the size measured from the am drawable.
            pmBMP = Bitmap.createScaledBitmap(pmBMP, watch_small.amPmWidth, watch_small.amPmHeight, false);            
            myCanvas.drawBitmap(pmBMP, dpPosX, watch_small.margin, paint);
            }
		
		return myBitmap;
		}
			
	/**
	 * This function builds UI for our AppWidget. 
	 */
	public RemoteViews buildUpdate(Context context) 
	    {

		watch_small.stallionFONTextern_context = context;
	    // Get current time
	    Time time = new Time();
	    time.setToNow();
	     
	    // Build the widget update for today
	    RemoteViews updateViews = new RemoteViews(context.getPackageName(), layoutId);
	    // Mode 0 is Context.MODE_PRIVATE.
	    SharedPreferences settings = getSharedPreferences(watch_small.stallionFONTPREFS_NAME, 0);
	    boolean show24Hour =  settings.getBoolean("Hour24", false);
                    
        String text24;
        Integer angezeigteStunde = new Integer(time.hour);
	    // 12-hour conversion only subtracts 12 from hours above 12. So 15 becomes "03", while 12
	    // stays "12" and 0 shows as "00".
	    if (!show24Hour) 
	    	{
            if (angezeigteStunde > 12) 
                {
                angezeigteStunde = (angezeigteStunde-12); 
                }
	    	}
	    if (angezeigteStunde<10)
        	text24 = "0" + angezeigteStunde;
            else
        	text24 = "" + angezeigteStunde;

	    
	    String minuten;
	    Integer mins = new Integer(time.minute);
	    if (mins<10)
        	minuten = "0" + mins;
            else
	        minuten = "" + mins;

	    String tag;
	    Integer t = new Integer(time.monthDay);
	    if (t<10)
        	tag = "0" + t;
            else
	        tag = "" + t;

	    String jahr = "" +(new Integer(time.year));

	    String monat;
	    // Time.month counts from 0, so the increment turns March, which is 2, into "03".
	    Integer m = new Integer(time.month);
	    
	    m++;
	    if (m<10)
        	monat = "0" + m;
            else
	        monat = "" + m;
	    
	    // When the option is off, which is the default, day and month are swapped. For 5 March,
	    // tag then holds "03" and monat holds "05".
	    if (!settings.getBoolean("showDayMonthYear", false))
	        {
	        String help = tag;
	        tag = monat;
	        monat = help;
	    	}


			    // 12-hour mode is what asks ClockAsBitmap to draw the AM/PM marker.
			    Bitmap cachedBitmap = ClockAsBitmap(text24,minuten,tag,monat,jahr,!show24Hour,BATlevel);

	            updateViews.setBitmap(R.id.clockID, "setImageBitmap", cachedBitmap);

		

		// Explicit launcher intent for the watchoptions activity of this package. The following
		// lines set the same action and category again, then add the flags.
		Intent intent = new Intent(Intent.ACTION_MAIN)
		.addCategory(Intent.CATEGORY_LAUNCHER)
		.setComponent(new ComponentName("com.bravivia.clockstallionFONT.stallionFONT", "com.bravivia.clockstallionFONT.stallionFONT.watchoptions"));
		
	    intent.setAction(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
	    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
	    // Request code 0 and flags 0, so later updates get the same PendingIntent back.
	    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent , 0);
	    // Tapping the widget background opens the options activity.
	    updateViews.setOnClickPendingIntent(R.id.background, pendingIntent);     
	    		
	    return updateViews;
		}

    @Override
	protected void finalize() throws Throwable 
		{
        super.finalize();
    	}

	@Override
	public IBinder onBind(Intent arg0) 
		{
		return null;
		}

	@Override
	public void onCreate() 
		{
		super.onCreate();
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level right after
        // registering. It is registered once for the service's life.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}

	@Override
	public void onDestroy() 
		{
		// Releases the receiver registered in onCreate.
		unregisterReceiver(batteryReceiver);
		super.onDestroy();
		}

    /**
     * This is overriden from Service, and gets called by the system every
     * time a new intent is passed to the service.  
     */
	@Override
	public void onStart(Intent intent, int startId) 
		{
		// Stores the start intent. This method runs for every startService call from the provider,
		// SetAlarmNoKill or stallionFONTDateReceiver.
		this.ServiceIntent = intent;

	    SharedPreferences settings = getSharedPreferences(watch_small.stallionFONTPREFS_NAME, 0);
	    boolean showAutoWallpaper =  settings.getBoolean("autowallpaperMode", false);
	    boolean showHour24 =  settings.getBoolean("Hour24", false);

	    // The wallpaper is applied only on the first start, and only when the option is on. An
	    // IOException is ignored so the widget update still goes ahead.
	    if (showAutoWallpaper &watch_small.stallionFONTfirststart)
	    	{
	    	try 
	    		{
				this.setWallpaper(this.getResources().openRawResource(R.drawable.wallpaper));
	    		} 
    		catch (IOException e) 
    			{
				}
	    	}

		// Build the widget update 
		RemoteViews updateViews = buildUpdate(this);
		
        // One-time setup: clears the flag, then registers five new receiver instances on this
        // service. ACTION_TIME_TICK reaches only receivers registered at runtime like this, and it
        // arrives once a minute.
        if (watch_small.stallionFONTfirststart) 
        	{
        	watch_small.stallionFONTfirststart = false;
			registerReceiver(new stallionFONTDateReceiver(),new IntentFilter(Intent.ACTION_TIME_TICK));
			registerReceiver(new stallionFONTDateReceiver(),new IntentFilter(Intent.ACTION_DATE_CHANGED));
			registerReceiver(new stallionFONTDateReceiver(),new IntentFilter(Intent.ACTION_TIME_CHANGED));
			registerReceiver(new stallionFONTDateReceiver(),new IntentFilter(Intent.ACTION_SCREEN_ON));
			registerReceiver(new stallionFONTDateReceiver(),new IntentFilter(Intent.ACTION_PACKAGE_RESTARTED));
			
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width = display.getWidth();
			// A reported width of 0 leaves the default screen size in place.
			if (width>0)
				{
				watch_small.screenWidth = width;
				watch_small.screenHeight = display.getHeight();
				}
        	}

		// Push update for this widget to the home screen
		thisWidget = new ComponentName(this, watch_small.class);
		manager = AppWidgetManager.getInstance(this);
		manager.updateAppWidget(thisWidget, updateViews);
		} 

	@Override
	public boolean onUnbind(Intent intent) 
		{
		return super.onUnbind(intent);
		}
 
	@Override 
	public boolean stopService(Intent name) 	
		{
		return super.stopService(name);
		}

	}

/**
 * Starts the update service on time, date, screen-on and package-restart broadcasts.
 */
public static class stallionFONTDateReceiver extends BroadcastReceiver 
    {
    @Override
	public void onReceive(Context context, Intent intent) 
        {
        // Refreshes the shared context before the service draws.
        watch_small.stallionFONTextern_context = context;
    	Boolean goUpdate = false;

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
        	context.startService(new Intent(context, stallionFONTUpdateService_small.class));
    	}
	}

    }
