/*
 * Shows a ticking clock in a text view: the time is read from Calendar once when the view is
 * built, then moved forward by one second on each tick instead of being read again. A Timer thread
 * fires clockTask every second, and clockTask posts mUpdateResults to mHandler, so update and its
 * setText run on the handler's thread. The 12/24-hour choice comes from the "speaking"
 * preferences, and the rest of the code treats a null am_pm_str as 24-hour mode. Detaching from
 * the window cancels the timer and drops any pending post.
 */
package com.dravanix.clockvault;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class gun_AW_DigitalClock1 extends AppCompatTextView {

    String am_pm_str =null;
    private Timer clockTimer;
    private  int hours;
    private  int minutes;
    private  int seconds;
    /**
     * A TimerTask can be scheduled only once, so this single instance limits init to one call per
     * view; each constructor makes that call.
     */
    public TimerTask clockTask = new TimerTask() {
        @Override
        public void run() {
            mHandler.post(mUpdateResults);
        }
    };

    int am_pm;
    boolean is_24_format = false;
    SharedPreferences preferences;
    SharedPreferences.Editor et;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, normally
     * the main thread, which is where setText must run.
     */
    final Handler mHandler = new Handler();
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            update();
        }
    };

    String toSpeak = "Hi 1 Min Complete";
    Context contetx;
    public gun_AW_DigitalClock1(Context context) {
        super(context);
contetx=context;
        preferences=contetx.getSharedPreferences("speaking",Context.MODE_PRIVATE);
        et=preferences.edit();
        is_24_format=preferences.getBoolean("is_24_format",false);

        Log.e("is_24",""+is_24_format);
        // init must come after the preference read, because is_24_format picks which branch it
        // takes.
        init();

    }

    public gun_AW_DigitalClock1(Context context, AttributeSet attrs) {
        super(context, attrs);
        contetx=context;
        preferences=contetx.getSharedPreferences("speaking",Context.MODE_PRIVATE);
        et=preferences.edit();
        is_24_format=preferences.getBoolean("is_24_format",false);

        Log.e("is_24",""+is_24_format);
        init();
    }

    public gun_AW_DigitalClock1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contetx=context;
        preferences=contetx.getSharedPreferences("speaking",Context.MODE_PRIVATE);
        et=preferences.edit();
        is_24_format=preferences.getBoolean("is_24_format",false);

        Log.e("is_24",""+is_24_format);
        init();
    }

    public void update() {

        seconds += 1;

        // Carry: second 59 ticks to 0 and bumps the minute. In 12-hour mode 12 goes on to 1 and
        // 11 to 12 flips AM/PM; in 24-hour mode 23:59:59 becomes 00:00:00.
        if (seconds >= 60) {
            seconds = 0;
            if (minutes < 59) minutes += 1;
            else {
                if (am_pm_str != null) {
                    minutes = 0;
                    // hours % 12 + 1 maps 1-11 to 2-12 and 12 to 1, so in 12-hour mode the hour
                    // never reaches 0 or 13.
                    hours = hours % 12 + 1;
                    if (hours == 12) am_pm_str = am_pm_str.equals("AM") ? "PM" : "AM";
                } else if (hours < 23) {
                    minutes = 0;
                    hours++;
                } else {
                    minutes = 0;
                    hours = 0;
                }
            }
        }

        if (seconds % 2 == 0)
        {
            if (am_pm_str != null)
                setText(String.format("%02d:%02d:%02d", hours, minutes,seconds)+"  "+am_pm_str);
            else
                setText(String.format("%02d:%02d:%02d", hours, minutes,seconds));

        } else {
            if (am_pm_str != null)
                setText(String.format("%02d:%02d:%02d", hours, minutes,seconds)+"  "+am_pm_str);
            else
                setText(String.format("%02d:%02d:%02d", hours, minutes,seconds));

        }
    }

    public void init() {

        clockTimer = new Timer();

        if (is_24_format==false) {
            Calendar cal = Calendar.getInstance();
            hours = cal.get(Calendar.HOUR);
            minutes = cal.get(Calendar.MINUTE);
            seconds = cal.get(Calendar.SECOND);
             am_pm=cal.get(Calendar.AM_PM);
            // Calendar.HOUR runs 0-11, so 12:30 PM reads as 0 here and is shown as 12 with PM.
            if (hours == 0)
                hours = 12;
            if (am_pm==(Calendar.AM))
                am_pm_str="AM";
            else
                am_pm_str="PM";

        } else {
            Calendar cal = Calendar.getInstance();
            hours = cal.get(Calendar.HOUR_OF_DAY);
            minutes = cal.get(Calendar.MINUTE);
            seconds = cal.get(Calendar.SECOND);
            am_pm_str=null;
        }

        // With zero delay the first tick adds a second at once, so the first time shown is one
        // second past the time read. At a fixed rate, ticks that run late are then run back to
        // back to catch up.
        clockTimer.scheduleAtFixedRate(clockTask, 0, 1000);
    }

    /** The screen is gone: the timer thread stops and lets go of this view and its activity. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clockTimer.cancel();
        mHandler.removeCallbacks(mUpdateResults);
    }
}
