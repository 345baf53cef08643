package com.bravivia.clockstallionFONT.stallionFONT;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.widget.RemoteViews;

import java.util.Calendar;

/**
 * Clock widget provider. Its state lives in static fields shared with the update service, the
 * handler task and the receivers, so it lasts as long as the process.
 */
public class watch_small extends AppWidgetProvider 
    {
	public static final String stallionFONTPREFS_NAME = "stallionFONTOptions";  
    /**
     * These defaults stay until the update service's first start reads the display size. They are
     * also kept if the display reports a width of 0.
     */
    static int screenWidth = 320;
	static int screenHeight = 240;
    public static Handler mHandler = new Handler();
    private static Notification notification = null;
    private static final Class[] startForegroundSignature = new Class[] {int.class, Notification.class};
    private static final Class[] setForegroundSignature = new Class[] {boolean.class};
    private static Object[] startForegroundArgs = new Object[2];
    private static Object[] setForegroundArgs = new Object[1];
	public static Boolean notificationOnlyOnce=false;
    private static Bitmap cachedBitmap=null;
    public static int dritteZeileMitteY = 0;

    /**
     * Image sizes stay 0 until ClockAsBitmap first measures the drawables. bgWidth == 0 means the
     * layout has not been computed yet.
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

    static int margin = 10;
    public static boolean handlerStop = false;
	public static int oldOT = -1;

    public static boolean showSecondsOLD=false;
    public static boolean showHour24OLD=false;
    public static boolean showDayMonthYearOLD=false;
    public static boolean showBackgroundOLD=false;
    static int lastTick = 0;
	public static Runnable UpdateTimeTask = new WatchSmallUpdateTask();
	public static Intent updateIntent = null;
	public static NoTaskKill_small alarm1 = null;
    public static String[] months = {"Jan.","Feb.","Mar.","Apr.","May","Jun.","Jul.","Aug.","Sept.","Oct.","Nov.","Dec."};
    /**
     * True until the update service's first onStart, which clears it after registering the time
     * receivers.
     */
    public static Boolean stallionFONTfirststart = true;
	public static Context stallionFONTextern_context = null;
    private static String[] dayNames = {  "Sunday",  "Monday",  "Tuesday",  "Wednesday",  "Thursday",  "Friday",  "Saturday" };

	private Boolean enabled = true;

	/**
	 * Maps 0 to 9 to the matching digit drawable. Any other value returns 0.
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
        
        return resInt;
		}

	/**
	 * Draws the current seconds as two small digits on the third row of the widget.
	 */
	public static void setSeconds() 
		{
		// Relies on a context already stored by onUpdate, a receiver or the service.
		Context context = stallionFONTextern_context;
		// This is 0 until ClockAsBitmap has computed the layout, and nothing is drawn before that.
		if (dritteZeileMitteY != 0)
			{
			RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.main);
			int sec = Calendar.getInstance().get(Calendar.SECOND);
			// Always two characters so both substrings exist, e.g. 7 becomes "07".
			String sekunden;
			if (sec<10)
				sekunden = "0" + sec;
			else
				sekunden = "" + sec;

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			Bitmap myBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
			Canvas myCanvas = new Canvas(myBitmap);

			//Sekunden mit 30% der Ziffergroesse
			int secWidth = (int) (digitWidth * 0.3);
			// Truncated to int, e.g. a 100x150 digit gives 30x45.
			int secHeight = (int) (digitHeight * 0.3);
			Bitmap digit = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(stallionFONTextern_context.getResources(),
					digitResource(Integer.parseInt(sekunden.substring(0, 1)))), secWidth, secHeight, false);
			int secPosY = dritteZeileMitteY - secHeight/2;
			myCanvas.drawBitmap(digit, 670.0f, secPosY, paint);
			myCanvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(stallionFONTextern_context.getResources(),
					digitResource(Integer.parseInt(sekunden.substring(1, 2)))), secWidth, secHeight, false), secWidth + 670, secPosY, paint);

			updateViews.setBitmap(2131361851, "setImageBitmap", myBitmap);
			ComponentName thisWidget = new ComponentName(context, watch_small.class);
			AppWidgetManager.getInstance(context).updateAppWidget(thisWidget, updateViews);
			}
		}

	/**
	 * This will be called when our AppWidget is deleted from the home screen.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) 
    {
		handlerStop = true;
		mHandler.removeCallbacksAndMessages(watch_small.UpdateTimeTask);

	//Service stoppen
		context.stopService(new Intent(context, watch_small$stallionFONTUpdateService_small.class));  
	//Alarm stoppen
		try 
    		{
			// alarm1 is null if onUpdate never ran in this process. Any exception is ignored so
			// deletion still completes.
			alarm1.CancelAlarm(context);
    		} 
        catch (Exception e) 
    		{
			}
		
		super.onDeleted(context, appWidgetIds);

		// Ends the process, so every static field, including stallionFONTfirststart and
		// updateIntent, starts from its initial value next time.
		System.exit(0);
    }

	/**
	 * Starts the update timer, the update service and the alarm.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
        {
		stallionFONTextern_context = context;
		if (stallionFONTfirststart) 
        	{
        	// The timer task is posted only while the service's first start has not run yet.
        	mHandler.postDelayed(UpdateTimeTask,1000);
        	}        	

		// The update service is started from here once per process. Later refreshes come from the
		// registered receivers.
		if (updateIntent == null) 
			{
			updateIntent = new Intent(context, watch_small$stallionFONTUpdateService_small.class);	
        	context.startService(updateIntent);  
			}

		if (alarmIntent == null) 
			{
			alarm1 = new NoTaskKill_small();
			alarm1.SetAlarm(context, this);
			}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
    	}

	public Intent alarmIntent = null;  
	private Integer counter=0;
    }
