/*
 * Builds a timetable for the coming Ramzan for one city. It scans forward from today for the first
 * date that PrayerLib converts to the first day of Hijri month 9, then lists up to 30 days, with
 * Sehri taken from Fajr and Iftari from Maghrib. The city index starts from the "city" value in
 * the shared preferences and changes through the spinner. Each selection calls render, which
 * clears tableBox and rebuilds the table.
 */
package com.solnotro.islam786;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

public class RamzanActivity extends Activity {
    /**
     * tableBox is the only container that render rewrites; cityIdx indexes CityData.CITIES and is
     * read only inside render.
     */
    private LinearLayout tableBox; private int cityIdx = 0;
    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        cityIdx = getSharedPreferences("islam786", MODE_PRIVATE).getInt("city", 0);
        ScrollView root = Ui.scrollRoot(this);
        LinearLayout c = Ui.column(this);
        Ui.addHeader(c, this, "Ramzan Calendar", "Aane wale Ramzan-ul-Mubarak ka timetable\nSehri = Fajr ka waqt, Iftari = Maghrib ka waqt");
        root.addView(c); setContentView(root);
        LinearLayout note = Ui.card(this);
        note.addView(Ui.muted(this, "!! These dates are approximate — they may shift with moon sighting. Please confirm with your local mosque timings."));
        c.addView(note);

        String[] cn = new String[CityData.CITIES.length];
        for (int i = 0; i < cn.length; i++) cn[i] = CityData.CITIES[i].name;
        Spinner sp = new Spinner(this);
        ArrayAdapter<String> a = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cn);
        a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(a); sp.setSelection(cityIdx); c.addView(sp);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> p, View v, int i, long id) { cityIdx = i; render(); }
            public void onNothingSelected(AdapterView<?> p) {}
        });
        // tableBox sits between the spinner and the dua line, so re-rendering replaces only the
        // table and keeps the surrounding views in place.
        tableBox = new LinearLayout(this); tableBox.setOrientation(LinearLayout.VERTICAL); c.addView(tableBox);
        // render can run again from the spinner listener; because it starts with removeAllViews,
        // repeated calls never stack tables.
        render();
        Ui.addDuaLine(c, this);
        Ui.addWhatsAppButton(c, this);
    }

    private void render() {
        tableBox.removeAllViews();
        CityData.City ct = CityData.CITIES[cityIdx];
        // find the next 1 Ramzan
        Calendar start = Calendar.getInstance();
        int ry = 0, rm = 0, rd = 0;
        // The scan covers 400 days from today, which is more than a year, with today included at i
        // = 0. The code treats h[1] as the Hijri month and h[0] as the day, so a match means Hijri
        // month 9, day 1.
        for (int i = 0; i < 400; i++) {
            Calendar c = (Calendar) start.clone(); c.add(Calendar.DAY_OF_YEAR, i);
            int[] h = PrayerLib.gregorianToHijri(c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DAY_OF_MONTH));
            if (h[1] == 9 && h[0] == 1) { ry = c.get(Calendar.YEAR); rm = c.get(Calendar.MONTH)+1; rd = c.get(Calendar.DAY_OF_MONTH); break; }
        }
        // If no first of Ramzan is found, the start falls back to today. The row loop below then
        // stops at the first day outside month 9, so the table may hold only its header.
        if (rd == 0) { ry=start.get(Calendar.YEAR); rm=start.get(Calendar.MONTH)+1; rd=start.get(Calendar.DAY_OF_MONTH); }

        LinearLayout table = Ui.card(this);
        LinearLayout hdr = row();
        hdr.addView(hcell("Roza", true)); hdr.addView(hcell("Tareekh", true));
        hdr.addView(hcell("Sehri", true)); hdr.addView(hcell("Iftari", true));
        table.addView(hdr);

        // Calendar months are zero-based, hence rm-1. The time of day stays at the current time,
        // and only the date fields are used.
        Calendar s = Calendar.getInstance(); s.set(ry, rm-1, rd);
        // At most 30 rows are built, and the loop stops early once the converted month leaves 9. A
        // 29-day month therefore yields rows 1 to 29, numbered from i = 1.
        for (int i = 1; i <= 30; i++) {
            int[] h = PrayerLib.gregorianToHijri(s.get(Calendar.YEAR), s.get(Calendar.MONTH)+1, s.get(Calendar.DAY_OF_MONTH));
            if (h[1] != 9) break;
            PrayerLib.Times t = PrayerLib.compute(s.get(Calendar.YEAR), s.get(Calendar.MONTH)+1, s.get(Calendar.DAY_OF_MONTH), ct.lat, ct.lon, ct.tz);
            LinearLayout r = row();
            r.addView(hcell(String.valueOf(i), false));
            // The date is shown as day/month without a year; for example, the 1st of March shows
            // as "1/3".
            r.addView(hcell(s.get(Calendar.DAY_OF_MONTH)+"/"+(s.get(Calendar.MONTH)+1), false));
            r.addView(hcell(PrayerLib.fmt(t.fajrH, t.fajrM), false));
            r.addView(hcell(PrayerLib.fmt(t.maghribH, t.maghribM), false));
            table.addView(r);
            s.add(Calendar.DAY_OF_MONTH, 1);
        }
        tableBox.addView(table);
        tableBox.addView(Ui.muted(this, "Sehri ka waqt Fajr se pehle khatm — ehtiyatan 5 minute pehle khana-peena band kar dein."));
    }
    /**
     * Each table row is laid out horizontally, with 4dp of vertical padding above and below.
     */
    private LinearLayout row() { LinearLayout r = new LinearLayout(this); r.setOrientation(LinearLayout.HORIZONTAL); r.setPadding(0, Ui.dp(this,4), 0, Ui.dp(this,4)); return r; }
    private TextView hcell(String t, boolean head) {
        TextView v = new TextView(this); v.setText(t); v.setTextSize(head ? 15 : 14);
        v.setTextColor(head ? Ui.GOLD : Ui.CREAM); if (head) v.setTypeface(null, Typeface.BOLD);
        v.setGravity(Gravity.CENTER);
        // A width of 0 with weight 1 splits the row into equal columns, so the four header cells
        // line up with the four data cells in every row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        v.setLayoutParams(lp); return v;
    }
}
