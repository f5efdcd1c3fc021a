/*
 * Shows a Qibla bearing for a location, drawn on a custom compass view. The starting location
 * comes from the city index stored under "city" in the "islam786" preferences. If fine-location
 * permission is held or granted, single GPS and network fixes overwrite it and refresh the text
 * through updateInfo. Accelerometer and magnetometer readings, registered between onResume and
 * onPause, are combined into an azimuth that rotates the compass face. The bearing from
 * PrayerLib.qiblaBearing sets the golden arrow, and CompassView draws both relative to the device
 * heading.
 */
package com.solnotro.islam786;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 3D-style compass with Qibla direction.
 * - Rotates with the magnetic needle
 * - Shows the Qibla direction with a golden arrow + Kaaba icon
 * - Qibla direction: degrees + East/West of North
 * - Location permission button → GPS se Qibla (agar mana to city se)
 */
public class QiblaActivity extends Activity implements SensorEventListener {

    /**
     * Matched in onRequestPermissionsResult to pick out the answer to this request.
     */
    private static final int REQ_QIBLA_LOC = 2001;

    private CompassView compass;
    private TextView info;

    private SensorManager sm;
    private Sensor accel, magnet;
    /**
     * Latest accelerometer and magnetometer vectors; both must be non-null before an orientation
     * is computed.
     */
    private float[] gravity, geomag;
    private double lat = 24.8607, lon = 67.0011; // default Karachi
    /**
     * Only switches the info label from "by city" to "GPS location"; it is set true by any fix the
     * listener receives, from either provider.
     */
    private boolean gpsUsed = false;
    /** One listener for every request, so onDestroy can drop those still waiting for a fix. */
    private LocationListener ll;

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        SharedPreferences prefs = getSharedPreferences("islam786", MODE_PRIVATE);
        int sel = prefs.getInt("city", 0);
        // The stored index selects the starting coordinates, replacing the field initialisers;
        // index 0 is used when nothing is stored.
        lat = CityData.CITIES[sel].lat; lon = CityData.CITIES[sel].lon;

        ScrollView sv = Ui.scrollRoot(this); LinearLayout l = Ui.column(this);
        Ui.addHeader(l, this, "Qibla Direction", "Direction of the Kaaba — hold your phone straight");
        sv.addView(l); setContentView(sv);

        // ===== Compass =====
        compass = new CompassView(this);
        // Square 300dp view; onSizeChanged and onDraw both take the radius as half the smaller
        // side minus 4dp.
        int csz = Ui.dp(this, 300);
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(csz, csz);
        clp.gravity = Gravity.CENTER; clp.topMargin = Ui.dp(this, 10);
        compass.setLayoutParams(clp);
        l.addView(compass);

        info = new TextView(this);
        info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); info.setTextColor(Ui.GOLD_LIGHT);
        info.setTypeface(null, Typeface.BOLD);
        info.setGravity(Gravity.CENTER); info.setPadding(0, Ui.dp(this, 14), 0, 0);
        l.addView(info);
        // Runs before any sensor or location data arrives, so the label and arrow show the city
        // bearing at once; compass is already assigned here.
        updateInfo();

        // Location permission button
        Button locBtn = Ui.outlineBtn(this, "📍 Location Permission");
        locBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With permission already held, a tap just asks for fresh fixes; otherwise the
                // system prompt is shown and its answer arrives in onRequestPermissionsResult, and
                // any failure of the request ends in a toast instead of a crash.
                if (hasLocPermission()) {
                    tryRequestLocation();
                    Ui.toast(QiblaActivity.this, "Getting location…");
                } else {
                    try { requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQ_QIBLA_LOC); }
                    catch (Throwable t) { Ui.toast(QiblaActivity.this, "Location permission not granted"); }
                }
            }
        });
        l.addView(locBtn);

        LinearLayout nb = Ui.card(this);
        nb.addView(Ui.muted(this, "Tap the button above to turn ON GPS location — then Qibla will be calculated from your actual location, otherwise from the selected city (" + CityData.CITIES[sel].name + "). Nearby metal can affect the magnetic compass."));
        l.addView(nb);

        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        accel = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Either sensor may be null; onResume skips registering a null one, and with one missing,
        // onSensorChanged never holds both vectors, so the face stays at azimuth 0.
        magnet = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Agar pehle se permission hai to turat GPS try karo
        if (hasLocPermission()) tryRequestLocation();

        Ui.addDuaLine(l, this); Ui.addWhatsAppButton(l, this);
    }

    /**
     * Any failure during the check counts as not granted.
     */
    private boolean hasLocPermission() {
        try {
            return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) { return false; }
    }

    @Override public void onRequestPermissionsResult(int code, String[] perms, int[] res) {
        super.onRequestPermissionsResult(code, perms, res);
        if (code == REQ_QIBLA_LOC) {
            // An empty result array is treated like a denial and leaves the city coordinates in
            // place.
            if (res.length > 0 && res[0] == PackageManager.PERMISSION_GRANTED) {
                tryRequestLocation();
                Ui.toast(this, "Location ON — GPS se Qibla niklega");
            } else {
                Ui.toast(this, "Permission not granted — Qibla by city");
            }
        }
    }

    /**
     * Asks the GPS and network providers for one fix each with the same listener, so either fix,
     * or both, can overwrite lat/lon and redraw. Each request has its own catch, so a failure with
     * one provider doesn't stop the other. A null Looper delivers the callback on the calling
     * thread's looper, here the main thread, so updateInfo may touch views.
     */
    private void tryRequestLocation() {
        try {
            final LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (ll == null) ll = new LocationListener() {
                public void onLocationChanged(Location location) {
                    lat = location.getLatitude(); lon = location.getLongitude();
                    gpsUsed = true; updateInfo();
                }
                public void onStatusChanged(String p, int s, Bundle b) {}
                public void onProviderEnabled(String p) {}
                public void onProviderDisabled(String p) {}
            };
            try { lm.requestSingleUpdate(LocationManager.GPS_PROVIDER, ll, null); } catch (Exception e) {}
            try { lm.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, ll, null); } catch (Exception e) {}
        } catch (Exception e) { /* location unavailable */ }
    }

    /**
     * East for bearings below 180 and West otherwise; e.g. a bearing of 265.3 prints "Qibla: 265°
     * West of North".
     */
    private void updateInfo() {
        double qb = PrayerLib.qiblaBearing(lat, lon);
        String dir = qb < 180 ? "East" : "West";
        info.setText(String.format("Qibla: %.0f° %s of North\n(%s)", qb, dir,
                gpsUsed ? "GPS location" : "by city"));
        if (compass != null) compass.setQibla((float) qb);
    }

    @Override protected void onDestroy() {
        // Drops single-update requests still waiting, so the listener can't fire after the
        // activity is destroyed.
        if (ll != null) ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(ll);
        super.onDestroy();
    }

    @Override protected void onResume() { super.onResume();
        if (accel != null) sm.registerListener(this, accel, SensorManager.SENSOR_DELAY_UI);
        if (magnet != null) sm.registerListener(this, magnet, SensorManager.SENSOR_DELAY_UI); }
    /**
     * One unregister call stops both sensors while the activity is not in the foreground.
     */
    @Override protected void onPause() { super.onPause(); sm.unregisterListener(this); }

    @Override public void onAccuracyChanged(Sensor s, int a) {}
    @Override public void onSensorChanged(SensorEvent e) {
        // Copies the values because the event's array may be reused by the framework for later
        // events.
        if (e.sensor.getType() == Sensor.TYPE_ACCELEROMETER) gravity = e.values.clone();
        else if (e.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) geomag = e.values.clone();
        if (gravity != null && geomag != null) {
            float[] R = new float[9], I = new float[9];
            // When no rotation matrix can be formed, the previous azimuth stays on screen.
            if (SensorManager.getRotationMatrix(R, I, gravity, geomag)) {
                float[] o = new float[3]; SensorManager.getOrientation(R, o);
                // After conversion the azimuth lies in -180..180; adding 360 to negatives maps it
                // to 0..360, e.g. -90 becomes 270.
                float az = (float) Math.toDegrees(o[0]); if (az < 0) az += 360;
                compass.setAzimuth(az);
            }
        }
    }

    // ================ 3D Compass View (rotates + golden Qibla arrow) ================
    private class CompassView extends View {
        /**
         * Created once in the constructor; paints whose size depends on the radius are sized later
         * in onSizeChanged.
         */
        private Paint pFace, pRing, pTick, pText, pNeedleN, pNeedleS, pQiblaLine, pQiblaHead, pKaaba, pKaabaEdge, pShadow, pInner, pDot, pGloss;
        private float azimuth = 0f;   // device heading (compass face rotation)
        private float qibla = 0f;     // Qibla bearing

        CompassView(Context c) {
            super(c);
            // Software rendering so the setShadowLayer glows on circles, lines and paths are
            // drawn.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            pShadow = new Paint(Paint.ANTI_ALIAS_FLAG); pShadow.setColor(0x66000000);
            pFace = new Paint(Paint.ANTI_ALIAS_FLAG);
            pRing = new Paint(Paint.ANTI_ALIAS_FLAG); pRing.setStyle(Paint.Style.STROKE);
            pRing.setColor(Ui.GOLD);
            pRing.setShadowLayer(Ui.dp(c, 6), 0, Ui.dp(c, 2), 0x88000000);
            pInner = new Paint(Paint.ANTI_ALIAS_FLAG); pInner.setStyle(Paint.Style.STROKE);
            pInner.setColor(Ui.GOLD_DARK);
            pTick = new Paint(Paint.ANTI_ALIAS_FLAG);
            pText = new Paint(Paint.ANTI_ALIAS_FLAG); pText.setColor(Ui.GOLD_LIGHT);
            pText.setTextAlign(Paint.Align.CENTER); pText.setTypeface(Typeface.DEFAULT_BOLD);
            pText.setShadowLayer(Ui.dp(c, 3), 0, Ui.dp(c, 1), 0x99000000);
            pNeedleN = new Paint(Paint.ANTI_ALIAS_FLAG); pNeedleN.setColor(Ui.WHITE);
            pNeedleN.setStrokeWidth(Ui.dp(c, 4));
            pNeedleN.setStrokeCap(Paint.Cap.ROUND);
            pNeedleN.setShadowLayer(Ui.dp(c, 4), 0, Ui.dp(c, 2), 0x77000000);
            pNeedleS = new Paint(Paint.ANTI_ALIAS_FLAG); pNeedleS.setColor(0xFF8A7A4A);
            pNeedleS.setStrokeWidth(Ui.dp(c, 4));
            pNeedleS.setStrokeCap(Paint.Cap.ROUND);
            pQiblaLine = new Paint(Paint.ANTI_ALIAS_FLAG); pQiblaLine.setColor(Ui.GOLD);
            pQiblaLine.setStrokeCap(Paint.Cap.ROUND);
            pQiblaLine.setShadowLayer(Ui.dp(c, 10), 0, 0, 0xCCFFD97A);
            pQiblaHead = new Paint(Paint.ANTI_ALIAS_FLAG); pQiblaHead.setColor(Ui.GOLD);
            pQiblaHead.setShadowLayer(Ui.dp(c, 10), 0, 0, 0xCCFFD97A);
            pKaaba = new Paint(Paint.ANTI_ALIAS_FLAG); pKaaba.setColor(0xFF161616);
            pKaaba.setShadowLayer(Ui.dp(c, 8), 0, Ui.dp(c, 3), 0x88000000);
            pKaabaEdge = new Paint(Paint.ANTI_ALIAS_FLAG); pKaabaEdge.setColor(Ui.GOLD_LIGHT); pKaabaEdge.setStyle(Paint.Style.STROKE);
            pDot = new Paint(Paint.ANTI_ALIAS_FLAG); pDot.setColor(Ui.GOLD_LIGHT);
            pDot.setShadowLayer(Ui.dp(c, 6), 0, 0, 0xAAFFD97A);
            pGloss = new Paint(Paint.ANTI_ALIAS_FLAG); pGloss.setColor(0x1AFFFFFF);
        }

        /**
         * Radius-dependent shader and stroke widths are set here rather than on every frame; the
         * Math.max floors keep strokes visible on small views, e.g. r = 100 gives a ring width of
         * max(3, 4.5) = 4.5.
         */
        @Override protected void onSizeChanged(int w, int h, int ow, int oh) {
            super.onSizeChanged(w, h, ow, oh);
            float cx = w / 2f, cy = h / 2f;
            float r = Math.min(w, h) / 2f - Ui.dp(getContext(), 4);
            pFace.setShader(new RadialGradient(cx, cy, r,
                    new int[]{0xFF1C7057, Ui.GREEN_CARD, Ui.GREEN_DARK},
                    new float[]{0f, 0.65f, 1f}, Shader.TileMode.CLAMP));
            pText.setTextSize(r * 0.17f);
            pRing.setStrokeWidth(Math.max(3f, r * 0.045f));
            pInner.setStrokeWidth(Math.max(2f, r * 0.012f));
            pQiblaLine.setStrokeWidth(Math.max(4f, r * 0.045f));
            pKaabaEdge.setStrokeWidth(Math.max(2f, r * 0.015f));
        }

        void setAzimuth(float a) { azimuth = a; invalidate(); }
        void setQibla(float q) { qibla = q; invalidate(); }

        /**
         * Everything rotates by -azimuth, so a bearing b is drawn at angle b - azimuth clockwise
         * from screen up; x adds sin and y subtracts cos because screen y grows downward.
         */
        @Override protected void onDraw(Canvas c) {
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            float r = Math.min(cx, cy) - Ui.dp(getContext(), 4);
            Context ctx = getContext();

            // Drop shadow — gives it 3D depth
            c.drawCircle(cx, cy + r * 0.08f, r, pShadow);
            // Compass face
            c.drawCircle(cx, cy, r, pFace);
            // Gold ring with shadow → 3D bevel
            c.drawCircle(cx, cy, r, pRing);
            c.drawCircle(cx, cy, r * 0.88f, pInner);
            // Glossy highlight (top)
            c.drawOval(new RectF(cx - r * 0.68f, cy - r * 0.95f, cx + r * 0.68f, cy - r * 0.28f), pGloss);

            // Degree ticks (rotate with azimuth)
            for (int deg = 0; deg < 360; deg += 5) {
                // Example: with azimuth 90 the 90° tick lands at angle 0, straight up.
                double rad = Math.toRadians(deg - azimuth);
                float sin = (float) Math.sin(rad), cos = (float) Math.cos(rad);
                // Tick length by class: every 90° starts at 0.78r, every other 30° at 0.86r, the
                // rest at 0.92r, and all end at 0.97r.
                boolean major = (deg % 90 == 0), med = (deg % 30 == 0);
                float r1 = r * (major ? 0.78f : (med ? 0.86f : 0.92f)), r2 = r * 0.97f;
                pTick.setStrokeWidth(Ui.dp(ctx, major ? 3 : 2));
                pTick.setColor(major ? Ui.GOLD : Ui.GOLD_DARK);
                c.drawLine(cx + r1 * sin, cy - r1 * cos, cx + r2 * sin, cy - r2 * cos, pTick);
            }

            // Cardinal labels
            String[] card = {"N", "E", "S", "W"};
            for (int i = 0; i < 4; i++) {
                double rad = Math.toRadians(i * 90 - azimuth);
                // The 0.06r downward shift roughly centres each letter on its point, since
                // drawText places text by its baseline.
                c.drawText(card[i], cx + (float) (Math.sin(rad) * r * 0.64), cy - (float) (Math.cos(rad) * r * 0.64) + r * 0.06f, pText);
            }

            // Magnetic needle
            double nr = Math.toRadians(-azimuth);
            // The needle points to magnetic north on screen: 0.52r toward north and a 0.30r tail
            // toward south.
            float ns = (float) Math.sin(nr), nco = (float) Math.cos(nr);
            c.drawLine(cx, cy, cx + r * 0.52f * ns, cy - r * 0.52f * nco, pNeedleN);
            c.drawLine(cx, cy, cx - r * 0.30f * ns, cy + r * 0.30f * nco, pNeedleS);

            // ===== Qibla Direction — golden line + arrowhead + Kaaba icon at the end point =====
            double qb = Math.toRadians(qibla - azimuth);
            // Example: qibla 265 with azimuth 250 gives an angle of 15, so the arrow leans
            // slightly right of straight up.
            float qs = (float) Math.sin(qb), qco = (float) Math.cos(qb);
            float qlen = r * 0.58f;
            float endX = cx + qlen * qs, endY = cy - qlen * qco;
            c.drawLine(cx, cy, endX, endY, pQiblaLine);
            // arrowhead
            Path head = new Path();
            float hw = r * 0.085f;
            // The arrowhead's tip is the line end at 0.58r; its base is centred at 0.46r with
            // half-width 0.085r, offset along the perpendicular (cos, sin).
            float tipX = cx + r * 0.46f * qs, tipY = cy - r * 0.46f * qco;
            head.moveTo(endX, endY);
            head.lineTo(tipX + hw * qco, tipY + hw * qs);
            head.lineTo(tipX - hw * qco, tipY - hw * qs);
            head.close();
            c.drawPath(head, pQiblaHead);
            // Kaaba icon (black square) at the line end
            float ks = r * 0.082f;
            // A square of side 0.164r centred on the line end, drawn filled and then outlined with
            // the edge paint.
            RectF kr = new RectF(endX - ks, endY - ks, endX + ks, endY + ks);
            c.drawRect(kr, pKaaba);
            c.drawRect(kr, pKaabaEdge);
            // center dot (hub)
            c.drawCircle(cx, cy, r * 0.05f, pDot);
        }
    }
}
