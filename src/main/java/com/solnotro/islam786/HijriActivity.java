/*
 * Shows today's Hijri and Gregorian dates and a month grid that can be paged month by month. The
 * displayed Hijri month is held in two fields; the buttons change them through shift, which then
 * calls renderMonth to rebuild the grid inside a container that is cleared each time. The grid's
 * starting weekday comes from today's weekday when the month contains today, and otherwise from
 * approxWeekday, which counts days from a fixed anchor month using the month lengths PrayerLib
 * gives.
 */
package com.solnotro.islam786;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

public class HijriActivity extends Activity {
    /**
     * The month currently shown, with hMonth 1 to 12; shift changes these and renderMonth reads
     * them.
     */
    private int hYear, hMonth;
    /**
     * Holds only the month grid, so renderMonth can rebuild it without touching the header or
     * buttons.
     */
    private LinearLayout calBox;
    private static final String[] MONTHS = {"Muharram","Safar","Rabi-ul-Awwal","Rabi-ul-Aakhir",
        "Jumada-ul-Awwal","Jumada-ul-Aakhir","Rajab","Sha'ban","Ramadan","Shawwal","Dhul-Qa'dah","Dhul-Hijjah"};
    /**
     * Columns start on Monday to match the Mon=0 weekday numbering used for leading blanks.
     */
    private static final String[] DAYS = {"Mon","Tue","Wed","Thu","Fri","Sat","Sun"};

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        Calendar now = Calendar.getInstance();
        // The result is read as [day, month, year], with month 1-based.
        int[] h = PrayerLib.gregorianToHijri(now.get(Calendar.YEAR), now.get(Calendar.MONTH)+1, now.get(Calendar.DAY_OF_MONTH));
        hYear = h[2]; hMonth = h[1];

        ScrollView root = Ui.scrollRoot(this);
        LinearLayout col = Ui.column(this);
        Ui.addHeader(col, this, "Hijri Calendar", "Tabular (Kuwaiti algorithm) — taqreeban; chand dekhne par 1-2 din ka farq ho sakta hai");
        root.addView(col); setContentView(root);

        // Today
        LinearLayout today = Ui.card(this);
        today.addView(Ui.title(this, "Aaj ki tareekh"));
        TextView ht = new TextView(this);
        ht.setText(h[0] + " " + MONTHS[h[1]-1] + " " + h[2] + " Hijri");
        ht.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22); ht.setTextColor(Ui.GOLD_LIGHT); ht.setTypeface(null, Typeface.BOLD); ht.setGravity(Gravity.CENTER);
        today.addView(ht);
        TextView gt = new TextView(this);
        gt.setText(now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH)+1) + "/" + now.get(Calendar.YEAR) + " Esvi");
        gt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); gt.setTextColor(Ui.MUTED); gt.setGravity(Gravity.CENTER);
        today.addView(gt);
        col.addView(today);

        // Navigation
        LinearLayout nav = new LinearLayout(this); nav.setOrientation(LinearLayout.HORIZONTAL); nav.setGravity(Gravity.CENTER);
        Button prev = Ui.outlineBtn(this, "< Pichla"), next = Ui.outlineBtn(this, "Agla >");
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1); p.setMargins(Ui.dp(this,4),0,Ui.dp(this,4),0);
        prev.setLayoutParams(p); next.setLayoutParams(p);
        prev.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { shift(-1); }});
        next.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { shift(1); }});
        nav.addView(prev); nav.addView(next); col.addView(nav);

        calBox = new LinearLayout(this); calBox.setOrientation(LinearLayout.VERTICAL);
        col.addView(calBox);
        renderMonth();
        Ui.addDuaLine(col, this); Ui.addWhatsAppButton(col, this);
    }

    /**
     * Wraps across years, so stepping back from month 1 of 1447 gives month 12 of 1446 and
     * stepping forward from 12 gives 1 of the next year.
     */
    private void shift(int d) {
        hMonth += d;
        if (hMonth < 1) { hMonth = 12; hYear--; }
        if (hMonth > 12) { hMonth = 1; hYear++; }
        renderMonth();
    }

    private void renderMonth() {
        // Clearing first stops a new grid from being added below the old one.
        calBox.removeAllViews();
        LinearLayout box = Ui.card(this);
        TextView mt = new TextView(this);
        mt.setText(MONTHS[hMonth-1] + " " + hYear + "H"); mt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mt.setTextColor(Ui.GOLD); mt.setTypeface(null, Typeface.BOLD); mt.setGravity(Gravity.CENTER);
        box.addView(mt);
        LinearLayout head = new LinearLayout(this); head.setOrientation(LinearLayout.HORIZONTAL);
        for (String d : DAYS) { TextView tv = dayCell(d); tv.setTextColor(Ui.GOLD); tv.setTypeface(null, Typeface.BOLD); head.addView(tv); }
        box.addView(head);

        Calendar cal = Calendar.getInstance();
        int[] today = PrayerLib.gregorianToHijri(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH));
        int totalDays = PrayerLib.hijriMonthLength(hYear, hMonth);
        // todayDate stays -1 unless the shown month and year are the current Hijri ones, so no
        // cell is highlighted in other months.
        int todayDate = (today[1] == hMonth && today[2] == hYear) ? today[0] : -1;
        // Weekday (Mon=0) of the 1st day of this month: derived from today if it falls in this month, else approximated
        int leadingBlanks;
        if (todayDate > 0) {
            // Calendar.DAY_OF_WEEK runs Sunday=1 to Saturday=7; adding 5 mod 7 maps Monday (2) to
            // 0 and Sunday (1) to 6.
            int todayWD = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Mon=0
            // Steps back from today to day 1: if today is the 12th and a Wednesday (2), (2 - 11) %
            // 7 is -2, plus 7 gives 5, so the 1st is a Saturday.
            leadingBlanks = (todayWD - (todayDate - 1)) % 7;
            // Java's % keeps the sign of the left side, so negative results need the +7.
            if (leadingBlanks < 0) leadingBlanks += 7;
        } else {
            leadingBlanks = approxWeekday(hYear, hMonth);
        }
        LinearLayout row = newRow(box);
        // col counts cells in the current row, blanks included, so each week starts a new row
        // after seven cells.
        int col = 0;
        for (int i = 0; i < leadingBlanks; i++) { row.addView(dayCell("")); col++; }
        for (int d = 1; d <= totalDays; d++) {
            if (col == 7) { row = newRow(box); col = 0; }
            TextView tv = dayCell(String.valueOf(d));
            if (d == todayDate) { tv.setBackground(Ui.rounded(Ui.GOLD, Ui.GOLD_DARK, 1, 8, this)); tv.setTextColor(Ui.GREEN_DARK); tv.setTypeface(null, Typeface.BOLD); }
            else { tv.setTextColor(Ui.CREAM); }
            row.addView(tv); col++;
        }
        calBox.addView(box);
    }
    /**
     * The row is added to the parent right away, so later cells only need to go into the returned
     * row.
     */
    private LinearLayout newRow(LinearLayout parent) {
        LinearLayout r = new LinearLayout(this); r.setOrientation(LinearLayout.HORIZONTAL); parent.addView(r); return r;
    }
    /**
     * Zero width with weight 1 makes every cell in a row take an equal share of the width.
     */
    private TextView dayCell(String txt) {
        TextView tv = new TextView(this); tv.setText(txt); tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15); tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        tv.setPadding(0, Ui.dp(this,8), 0, Ui.dp(this,8));
        tv.setLayoutParams(p); return tv;
    }
    /** Crude weekday approximation (0=Mon) for the given hijri month — used only if the month does not contain today. */
    private int approxWeekday(int hy, int hm) {
        // day difference between (hy,hm,1) and (1447,1,1)
        long diffDays = 0;
        // Year 1447, month 1 is the anchor whose weekday is fixed below.
        int y = 1447, m = 1;
        // For months 1 to 12 this holds whenever hy is at least 1447, which sends those months
        // forward from the anchor.
        if (hy > 1447 || (hy == 1447 && hm >= 1)) {
            // Adds the lengths of all months from the anchor up to, but not including, the target
            // month.
            while (y < hy || (y == hy && m < hm)) { diffDays += PrayerLib.hijriMonthLength(y,m); m++; if (m>12){m=1;y++;} }
        } else {
            int ty=hy, tm=hm;
            // For earlier months the lengths from the target up to the anchor are subtracted, so
            // if 1446 month 12 has 30 days, diffDays is -30 and (3 - 30) % 7 gives -6.
            while (ty < 1447 || (ty == 1447 && tm < 1)) { diffDays -= PrayerLib.hijriMonthLength(ty,tm); tm++; if (tm>12){tm=1;ty++;} }
        }
        // 1 Muharram 1447 (26 June 2025) is a Thursday: weekday offset 3
        int wd = (int)((3 + diffDays) % 7);
        // The -6 from that example becomes 1, a Tuesday.
        if (wd < 0) wd += 7;
        return wd;
    }
}
