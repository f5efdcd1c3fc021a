/*
 * Shows today's six prayer times for either a chosen city or the last GPS location, and lets the
 * user arm an azan alarm for each prayer except Sunrise. The location mode is kept in the
 * "islam786" preferences as the city index, gps_use, gps_lat and gps_lon. The alarm on/off flags
 * are kept in BootReceiver's preferences under keys shaped alarm_<key>_<prayer>, where key is the
 * city index or -2 for GPS. renderTimes rebuilds the rows whenever the city or GPS position
 * changes, and each switch schedules or cancels through BootReceiver. rescheduleAll repeats the
 * same time calculation from saved preferences alone and needs only a Context.
 */
package com.solnotro.islam786;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Namaz ke Auqat — one row per prayer time:
 *   Fajr (فجر), Sunrise (طلوع آفتاب), Dhuhr (ظهر), Asr (عصر), Maghrib (مغرب), Isha (عشاء)
 * Each prayer except Sunrise has a toggle switch; turning it ON schedules an azan alarm
 * for that prayer at its calculated time (tomorrow if the time has already passed).
 */
public class PrayerTimesActivity extends Activity {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQ_LOC = 1001;
    /**
     * Parallel to URDU and to the rows array in renderTimes, so index j names the same prayer in
     * all three; the English name also forms part of each alarm key and each BootReceiver call.
     */
    private static final String[] NAMES = {"Fajr","Sunrise","Dhuhr","Asr","Maghrib","Isha"};
    private static final String[] URDU  = {"فجر","طلوع آفتاب","ظهر","عصر","مغرب","عشاء"};

    /**
     * Index into CityData.CITIES; it is also the alarm key whenever GPS mode is off or has no
     * position.
     */
    private int cityIdx = 0;
    private boolean useGps = false;
    /**
     * A latitude of exactly 0 is treated everywhere as having no GPS position, so GPS mode only
     * takes effect once gpsLat is non-zero.
     */
    private double gpsLat = 0, gpsLon = 0;
    private LinearLayout listBox;
    private TextView locNote;
    /**
     * Non-null only while a preview is playing; the azan button uses it to switch between play and
     * stop.
     */
    private MediaPlayer previewPlayer;
    /** One listener for every request, so onDestroy can drop those still waiting for a fix. */
    private LocationListener li;

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        SharedPreferences p = getSharedPreferences("islam786", MODE_PRIVATE);
        cityIdx = p.getInt("city", 0);
        useGps  = p.getBoolean("gps_use", false);
        // Parse errors are swallowed. A bad latitude leaves both values at 0, which means no
        // position. A bad longitude keeps the parsed latitude and leaves longitude at 0.
        try { gpsLat = Double.parseDouble(p.getString("gps_lat","0"));
              gpsLon = Double.parseDouble(p.getString("gps_lon","0")); } catch (Exception e) {}

        ScrollView root = Ui.scrollRoot(this);
        LinearLayout col = Ui.column(this);
        Ui.addHeader(col, this, "Namaz ke Auqat", "University of Islamic Sciences, Karachi method\n(Fajr 18°, Isha 18° • Asr: Hanafi)");
        root.addView(col); setContentView(root);

        // location status line
        locNote = new TextView(this); locNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); locNote.setTextColor(Ui.GOLD_LIGHT);
        locNote.setTypeface(null, Typeface.BOLD); locNote.setGravity(Gravity.CENTER);
        locNote.setPadding(0, Ui.dp(this,6), 0, 0);
        col.addView(locNote);

        Button loc = Ui.outlineBtn(this, "\uD83D\uDCCD Location ON karen");
        loc.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            // If the permission is already held, this goes straight to startGps; otherwise the
            // answer arrives in onRequestPermissionsResult. The Throwable catch turns any failure
            // of the request call into a toast.
            if (hasLocPermission()) startGps();
            else { try{ requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, REQ_LOC); }catch(Throwable t){ Ui.toast(PrayerTimesActivity.this,"Location permission not granted"); } }
        }});
        col.addView(loc);

        TextView or = Ui.muted(this, "— ya neeche shehar chunen (GPS band ho to) —"); or.setGravity(Gravity.CENTER); col.addView(or);

        String[] cityNames = new String[CityData.CITIES.length];
        // Spinner positions equal CityData.CITIES indices, so the selected position can be stored
        // directly as cityIdx.
        for (int i = 0; i < cityNames.length; i++) cityNames[i] = CityData.CITIES[i].name;
        Spinner sp = new Spinner(this);
        ArrayAdapter<String> ad = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cityNames);
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The selection is set before the listener is attached, so the list opens at the saved
        // city.
        sp.setAdapter(ad); sp.setSelection(cityIdx); col.addView(sp);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                // Alarms belong to a location key, so leaving a city or GPS mode (key -2, as in
                // renderTimes) cancels and clears every alarm set for the old key. This must run
                // before cityIdx and useGps are overwritten below.
                if (cityIdx != pos) {
                    SharedPreferences alarmPrefs = BootReceiver.prefs(PrayerTimesActivity.this);
                    // Example: with GPS on and gpsLat 24.9 the old key is -2, while GPS on with
                    // gpsLat 0 falls back to the city index, matching the rows that were on
                    // screen.
                    int oldKey = useGps && gpsLat != 0 ? -2 : cityIdx;
                    for (String n : NAMES) {
                        if (alarmPrefs.getBoolean("alarm_" + oldKey + "_" + n, false)) {
                            BootReceiver.cancel(PrayerTimesActivity.this, n, oldKey);
                            // Each flag is cleared as well as cancelled, so the switches show OFF
                            // if the user comes back to the old city.
                            alarmPrefs.edit().putBoolean("alarm_" + oldKey + "_" + n, false).apply();
                        }
                    }
                }
                // Picking another city leaves GPS mode, and the choice is persisted so
                // rescheduleAll sees the same mode. The Spinner's first call on layout reports
                // the saved city again and keeps the mode.
                if (useGps && cityIdx != pos) {
                    useGps = false;
                    getSharedPreferences("islam786", MODE_PRIVATE).edit().putBoolean("gps_use", false).apply();
                    Ui.toast(PrayerTimesActivity.this, "GPS band — shehar ke auqat");
                }
                // Stored before renderTimes, so the rebuilt rows and any later rescheduleAll read
                // the same city.
                cityIdx = pos;
                getSharedPreferences("islam786", MODE_PRIVATE).edit().putInt("city", pos).apply();
                renderTimes();
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        listBox = new LinearLayout(this); listBox.setOrientation(LinearLayout.VERTICAL);
        col.addView(listBox);

        // Azan preview button (AzanService playback)
        Button az = Ui.goldBtn(this, "\uD83D\uDD0A Azan Sunen (Preview)");
        // Acts as a toggle: a tap while previewPlayer is set releases it and stops, instead of
        // starting a second player.
        az.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            try {
                if (previewPlayer != null) {
                    previewPlayer.release();
                    previewPlayer = null;
                    Ui.toast(PrayerTimesActivity.this, "Band kar di");
                    return;
                }
                // AzanService.preview may return null; that case is reported as a missing file and
                // nothing is started.
                previewPlayer = AzanService.preview(PrayerTimesActivity.this);
                if (previewPlayer != null) {
                    previewPlayer.start();
                    Ui.toast(PrayerTimesActivity.this, "Azan is playing — tap again to stop");
                    // On natural completion the listener releases the player and clears the field,
                    // so the next tap starts a fresh preview.
                    previewPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            previewPlayer = null;
                        }
                    });
                } else {
                    Ui.toast(PrayerTimesActivity.this, "Azan file not found");
                }
            } catch (Exception e) {
                Ui.toast(PrayerTimesActivity.this, "Error: " + e.getMessage());
            }
        }});
        col.addView(az);

        LinearLayout c2 = Ui.card(this);
        c2.addView(Ui.muted(this, "Azan: \"Beautiful adhan\" by Sample-Contributor\nWikimedia Commons — CC0 Public Domain.\nTurn ON the switch next to each prayer to set its alarm."));
        col.addView(c2);
        Ui.addWhatsAppButton(col, this);

        // First build of the rows; listBox must already exist, because renderTimes clears and
        // refills it.
        renderTimes();
    }

    /**
     * Rebuilds every prayer row from scratch, so it can be called after any location change; each
     * switch is recreated with its state read from the alarm preferences.
     */
    private void renderTimes() {
        listBox.removeAllViews();
        double lat, lon, tz; String label;
        if (useGps && gpsLat != 0) {
            lat = gpsLat; lon = gpsLon;
            // Device time zone offset in hours for the current instant, daylight saving included;
            // for example, 18000000 ms becomes 5.0 and 19800000 ms becomes 5.5.
            tz = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
            label = "\uD83D\uDCCD GPS location";
        } else {
            CityData.City ci = CityData.CITIES[cityIdx]; lat = ci.lat; lon = ci.lon; tz = ci.tz;
            label = "\uD83C\uDFD9 " + ci.name;
        }
        if (locNote != null) locNote.setText("Auqat: " + label);

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1 so that PrayerLib.compute receives a month
        // from 1 to 12.
        PrayerLib.Times t = PrayerLib.compute(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1,
                cal.get(Calendar.DAY_OF_MONTH), lat, lon, tz);
        // Row order must match NAMES and URDU.
        int[][] rows = {{t.fajrH, t.fajrM}, {t.sunriseH, t.sunriseM}, {t.dhuhrH, t.dhuhrM},
                {t.asrH, t.asrM}, {t.maghribH, t.maghribM}, {t.ishaH, t.ishaM}};
        final boolean[] hasAlarm = {true, false, true, true, true, true}; // No alarm for Sunrise

        for (int j = 0; j < NAMES.length; j++) {
            final String name = NAMES[j];
            LinearLayout row = new LinearLayout(this); row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackground(Ui.rounded(Ui.GREEN_CARD, Ui.GOLD_DARK, 1, 12, this));
            row.setPadding(Ui.dp(this,14), Ui.dp(this,12), Ui.dp(this,14), Ui.dp(this,12));
            LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            rp.topMargin = Ui.dp(this,6); row.setLayoutParams(rp);

            TextView ur = new TextView(this); ur.setText(URDU[j] + "\n" + name);
            ur.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17); ur.setTextColor(Ui.GOLD_LIGHT); ur.setTypeface(null, Typeface.BOLD);
            ur.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
            TextView tm = new TextView(this); tm.setText(PrayerLib.fmt(rows[j][0], rows[j][1]));
            tm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20); tm.setTextColor(Ui.WHITE); tm.setTypeface(null, Typeface.BOLD);
            tm.setPadding(Ui.dp(this,8),0,Ui.dp(this,8),0);
            row.addView(ur); row.addView(tm);

            if (hasAlarm[j]) {
                final int hh = rows[j][0], mm = rows[j][1];
                // The key and time zone are captured when the row is built, so a switch always
                // schedules or cancels for the location that was shown when its row was made.
                final int cityKey = useGps && gpsLat != 0 ? -2 : cityIdx;
                final double alarmTz = useGps && gpsLat != 0 ? TimeZone.getDefault().getOffset(System.currentTimeMillis())/3600000.0
                        : CityData.CITIES[cityIdx].tz;
                Switch sw = new Switch(this);
                final SharedPreferences prefs = BootReceiver.prefs(this);
                final String key = "alarm_" + cityKey + "_" + name;
                // The checked state is set before the listener is attached, so restoring a saved
                // ON does not schedule the alarm a second time.
                sw.setChecked(prefs.getBoolean(key, false));
                sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton b, boolean on) {
                        // The flag is written before BootReceiver is called, and it is what
                        // rescheduleAll later reads.
                        prefs.edit().putBoolean(key, on).apply();
                        if (on) {
                            // Uses today's computed hh:mm; if that moment has passed, the same
                            // clock time 86,400,000 ms (24 hours) later is used. Example: Fajr at
                            // 05:10, switched on at 06:00, is set for 05:10 the next day.
                            long at = PrayerLib.millisForCity(hh, mm, alarmTz);
                            if (at <= System.currentTimeMillis()) at += 86400000L; // schedule for tomorrow
                            BootReceiver.schedule(PrayerTimesActivity.this, name, cityKey, at);
                            Ui.toast(PrayerTimesActivity.this, "Azan alarm set for " + name);
                        } else {
                            BootReceiver.cancel(PrayerTimesActivity.this, name, cityKey);
                            Ui.toast(PrayerTimesActivity.this, name + " alarm band");
                        }
                    }
                });
                row.addView(sw);
            }
            listBox.addView(row);
        }
    }

    private boolean hasLocPermission() {
        // Only fine location is checked; any Throwable from the call counts as not granted.
        try { return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED; }
        catch (Throwable t) { return false; }
    }

    @Override public void onRequestPermissionsResult(int req, String[] perms, int[] res) {
        super.onRequestPermissionsResult(req, perms, res);
        if (req == REQ_LOC) {
            // res[0] is the result for the first requested permission, fine location; an empty
            // result array, as when the request is cancelled, falls through to the toast.
            if (res.length > 0 && res[0] == PackageManager.PERMISSION_GRANTED) startGps();
            else Ui.toast(this, "Location permission not granted — times by city");
        }
    }

    private void startGps() {
        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location loc = null;
            // A cached GPS location is preferred, then a network one; each lookup swallows its own
            // exception so the other can still be tried.
            try { loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER); } catch (Exception e) {}
            if (loc == null) try { loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); } catch (Exception e) {}
            // A cached location updates the screen at once, and the one-shot requests below may
            // replace it later.
            if (loc != null) applyGps(loc.getLatitude(), loc.getLongitude());
            if (li == null) li = new LocationListener() {
                public void onLocationChanged(Location l) { applyGps(l.getLatitude(), l.getLongitude()); }
                public void onStatusChanged(String p, int s, Bundle e) {}
                public void onProviderEnabled(String p) {}
                public void onProviderDisabled(String p) {}
            };
            // Both providers get a one-shot request with the same listener, so up to two updates
            // can arrive, and each one triggers applyGps and a full re-render. A null Looper means
            // the callbacks run on the calling thread's Looper, which is the main thread here.
            try { lm.requestSingleUpdate(LocationManager.GPS_PROVIDER, li, null); } catch (Exception e) {}
            try { lm.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, li, null); } catch (Exception e) {}
            Ui.toast(this, "Getting location…");
        } catch (Exception e) { Ui.toast(this, "Location not found — please select a city"); }
    }

    /**
     * Switches to GPS mode and saves all three values in one edit, so rescheduleAll and the next
     * onCreate see the new position. The coordinates are stored as strings, matching how they are
     * parsed back.
     */
    private void applyGps(double lat, double lon) {
        useGps = true; gpsLat = lat; gpsLon = lon;
        getSharedPreferences("islam786", MODE_PRIVATE).edit().putBoolean("gps_use", true)
                .putString("gps_lat", String.valueOf(lat)).putString("gps_lon", String.valueOf(lon)).apply();
        Ui.toast(this, "Prayer times calculated from GPS location");
        renderTimes();
    }

    /** Reschedules all active prayer-time alarms from the saved city or GPS location. */
    public static void rescheduleAll(Context ctx) {
        // Two stores are read, the same split the activity uses: alarm flags come from
        // BootReceiver.prefs and location mode from "islam786".
        SharedPreferences prefs = BootReceiver.prefs(ctx);
        SharedPreferences sp = ctx.getSharedPreferences("islam786", MODE_PRIVATE);
        int cityIdx = sp.getInt("city", 0);
        boolean useGps = sp.getBoolean("gps_use", false);
        double lat, lon, tz;
        if (useGps) {
            // When gps_use is set but the stored latitude is 0 or unreadable, the saved city is
            // used and its index stays the key, as in renderTimes; only a non-zero latitude
            // switches the key to -2.
            lat = lon = 0;
            try { lat = Double.parseDouble(sp.getString("gps_lat","0")); lon = Double.parseDouble(sp.getString("gps_lon","0")); } catch (Exception e) { lat = 0; }
            if (lat != 0) {
                tz = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
                cityIdx = -2;
            } else { CityData.City ci = CityData.CITIES[cityIdx]; lat = ci.lat; lon = ci.lon; tz = ci.tz; }
        } else { CityData.City ci = CityData.CITIES[cityIdx]; lat = ci.lat; lon = ci.lon; tz = ci.tz; }
        Calendar cal = Calendar.getInstance();
        PrayerLib.Times t = PrayerLib.compute(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1,
                cal.get(Calendar.DAY_OF_MONTH), lat, lon, tz);
        // Sunrise is left out, so only the five prayers that have switches are checked, and each
        // is rescheduled only if its flag is ON under the current key.
        String[] names = {"Fajr","Dhuhr","Asr","Maghrib","Isha"};
        int[][] rows = {{t.fajrH, t.fajrM}, {t.dhuhrH, t.dhuhrM}, {t.asrH, t.asrM},
                {t.maghribH, t.maghribM}, {t.ishaH, t.ishaM}};
        for (int i = 0; i < names.length; i++) {
            if (prefs.getBoolean("alarm_" + cityIdx + "_" + names[i], false)) {
                int[] rt = rows[i];
                // Same rule as the switch: today's time, moved 24 hours ahead if it has already
                // passed.
                long at = PrayerLib.millisForCity(rt[0], rt[1], tz);
                if (at <= System.currentTimeMillis()) at += 86400000L;
                BootReceiver.schedule(ctx, names[i], cityIdx, at);
            }
        }
    }

    /**
     * Frees a preview still playing when the screen closes, and drops location requests that
     * got no fix.
     */
    @Override protected void onDestroy() {
        if (previewPlayer != null) { previewPlayer.release(); previewPlayer = null; }
        if (li != null) ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(li);
        super.onDestroy();
    }
}
