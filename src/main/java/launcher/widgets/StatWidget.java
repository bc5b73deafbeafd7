/*
 * A text view that shows one device figure, chosen by widgetId, and refreshes it by posting itself
 * to its own queue once a second from attach to detach. Each run reads the figure, sets the text
 * and schedules the next run. Any id other than 10001, 10002 or 10003 takes the memory branch.
 */
package launcher.widgets;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.widget.TextView;

import com.marwa.launchers.metro.R;

/**
 * A desktop widget showing one figure of the device: 10001 time and date, 10002 battery level,
 * 10003 free storage, 10005 free memory. The figure is read again every second while it is shown.
 */
public class StatWidget extends TextView implements Runnable {
    private final int widgetId;

    public StatWidget(Context context, int widgetId) {
        super(context, null, 0, R.style.widgets_text);
        this.widgetId = widgetId;
    }

    @Override
    protected void onAttachedToWindow() {
        // Attaching starts the loop with one immediate run.
        super.onAttachedToWindow();
        run();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending run so the loop ends with the view.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        Context context = getContext();
        if (widgetId == 10001) {
            // The pattern follows the system 12/24-hour setting; the newline puts the date under
            // the time.
            setText(DateFormat.format(DateFormat.is24HourFormat(context) ? "HH:mm\nEEE, d MMM" : "h:mm a\nEEE, d MMM",
                    System.currentTimeMillis()));
        } else if (widgetId == 10002) {
            // Registering a null receiver for this sticky broadcast returns its latest intent
            // without subscribing; it is null if none was sent.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Integer math: level 37 and scale 50 give 3700 / 50 = 74%. Missing extras fall back
            // to 0 and 100, which gives 0%.
            setText(battery == null ? "Battery\n--" : "Battery\n" + battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100) + "%");
        } else if (widgetId == 10003) {
            // Measures the data partition.
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            setText(figure("Storage", stat.getAvailableBytes(), stat.getTotalBytes()));
        } else {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            setText(figure("Memory", info.availMem, info.totalMem));
        }
        // Runs after every branch, so each figure refreshes every 1000 ms.
        postDelayed(this, 1000);
    }

    private String figure(String name, long free, long total) {
        // formatShortFileSize rounds to a short human unit for the context's locale.
        return name + "\n" + Formatter.formatShortFileSize(getContext(), free) + " free of "
                + Formatter.formatShortFileSize(getContext(), total);
    }
}
