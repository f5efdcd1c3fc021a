/*
 * Posts a daily hadith notification when its alarm fires and then sets the next alarm, so each
 * delivery schedules the one after it. The hadith is picked from sihah_nawawi.txt by day of year,
 * and tapping the notification opens the daily hadith screen. The static schedule and cancel
 * methods build matching broadcast PendingIntents so that a cancel finds the alarm a schedule set.
 */
package com.solnotro.islam786;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;

public class HadithAlarmReceiver extends BroadcastReceiver {
    private static final String CH = "hadith_channel";

    @Override public void onReceive(Context ctx, Intent intent) {
        // Post today's Hadith as a notification
        ArrayList<String[]> rows = AssetReader.records(ctx, "sihah_nawawi.txt");
        // With no records the receiver returns before scheduleDaily, so no further alarm is set
        // from this call.
        if (rows.isEmpty()) return;
        Calendar cal = Calendar.getInstance();
        // Day of year modulo the record count rotates through all records, for example day 200
        // with 42 records gives index 32.
        int idx = cal.get(Calendar.DAY_OF_YEAR) % rows.size();
        String[] h = rows.get(idx);
        String title = h.length > 0 ? h[0] : "Rozana Hadith";
        String body = h.length > 2 ? h[2] : "";

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on every delivery; the notification below needs it to exist
        // before it is posted.
        NotificationChannel chan = new NotificationChannel(CH, "Rozana Hadith", NotificationManager.IMPORTANCE_DEFAULT);
        nm.createNotificationChannel(chan);

        Intent open = new Intent(ctx, RozanaHadithActivity.class);
        PendingIntent pi = PendingIntent.getActivity(ctx, 42, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder b = new Notification.Builder(ctx, CH);
        // The collapsed text is cut to 120 characters plus "...", while BigTextStyle keeps the
        // full body for the expanded view.
        b.setContentTitle("📖 " + title).setContentText(body.length() > 120 ? body.substring(0,120)+"..." : body)
         .setStyle(new Notification.BigTextStyle().bigText(body))
         .setSmallIcon(android.R.drawable.ic_dialog_info).setContentIntent(pi).setAutoCancel(true);
        // Reusing id 42 replaces the previous day's notification instead of stacking a new one.
        nm.notify(42, b.build());

        // Re-schedule for tomorrow
        scheduleDaily(ctx);
    }

    public static void scheduleDaily(Context ctx) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(ctx, HadithAlarmReceiver.class);
        // Request code 43 and the same target class must match in cancelDaily, or am.cancel would
        // not find this alarm.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 43, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();
        // A day is added first, so the alarm is always set for tomorrow at 8:00 even when called
        // before 8 AM today.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.set(Calendar.HOUR_OF_DAY, 8); // 8 AM daily
        cal.set(Calendar.MINUTE, 0); cal.set(Calendar.SECOND, 0);
        // Exact alarms throw SecurityException when the app may not schedule them, so the catch
        // falls back to an inexact alarm at the same time.
        try { am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi); }
        catch (SecurityException e) { am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi); }
    }

    public static void cancelDaily(Context ctx) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(ctx, HadithAlarmReceiver.class);
        // This PendingIntent is built exactly as in scheduleDaily, so the system treats it as the
        // same one and cancels that alarm.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 43, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }
}
