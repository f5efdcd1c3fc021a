/*
 * Shows one hadith of the day from the Nawawi asset, a switch for a daily hadith notification, and
 * a button that opens the full collection list. The record is picked by day of year modulo the
 * record count, so the choice cycles through the list and repeats each year. The switch stores
 * "hadith_daily" in the shared "islam786" preferences and then asks HadithAlarmReceiver to
 * schedule or cancel the daily alarm.
 */
package com.solnotro.islam786;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class RozanaHadithActivity extends Activity {
    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        ArrayList<String[]> list = AssetReader.records(this, "sihah_nawawi.txt");
        Calendar today = Calendar.getInstance();
        // For example, with 42 records, day 45 of the year picks index 3. An empty asset gives -1,
        // which selects the fallback record.
        int idx = list.isEmpty() ? -1 : (today.get(Calendar.DAY_OF_YEAR) % list.size());
        // The fallback has three fields, so only its title and body are shown.
        String[] h = idx >= 0 ? list.get(idx) : new String[]{"Rozana Hadith", "", "Hadith not available."};

        ScrollView root = Ui.scrollRoot(this);
        LinearLayout c = Ui.column(this);
        Ui.addHeader(c, this, "Rozana Hadith", "Har roz subah 8 baje ek hadith");
        root.addView(c); setContentView(root);

        LinearLayout card = Ui.card(this);
        card.addView(Ui.title(this, h.length>0?h[0]:""));
        if (h.length>1 && !h[1].trim().isEmpty()) card.addView(Ui.arabic(this, h[1].trim(), 22));
        if (h.length>2 && !h[2].trim().isEmpty()) card.addView(Ui.body(this, h[2].trim()));
        // English translation
        if (h.length>4) {
            if (!h[3].trim().isEmpty()) { card.addView(Ui.sectionHead(this, "English Translation")); card.addView(Ui.body(this, h[3].trim())); }
            if (!h[4].trim().isEmpty()) card.addView(Ui.muted(this, "Reference: " + h[4].trim()));
        } else if (h.length>3 && !h[3].trim().isEmpty()) card.addView(Ui.muted(this, "Reference: " + h[3].trim()));
        c.addView(card);

        // toggle
        final SharedPreferences sp = getSharedPreferences("islam786", MODE_PRIVATE);
        LinearLayout trow = Ui.card(this); trow.setOrientation(LinearLayout.HORIZONTAL);
        TextView tl = new TextView(this); tl.setText("Rozana notification"); tl.setTextColor(Ui.CREAM); tl.setTextSize(16);
        // A width of 0 with weight 1 lets the label fill the row and pushes the switch to the end.
        tl.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        // The switch starts from the stored value and is off when nothing is stored.
        Switch sw = new Switch(this); sw.setChecked(sp.getBoolean("hadith_daily", false));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton v, boolean on) {
                // apply writes the preference asynchronously, before the alarm is scheduled or
                // cancelled.
                sp.edit().putBoolean("hadith_daily", on).apply();
                if (on) { HadithAlarmReceiver.scheduleDaily(RozanaHadithActivity.this); Ui.toast(RozanaHadithActivity.this, "Rozana hadith notification ON"); }
                else { HadithAlarmReceiver.cancelDaily(RozanaHadithActivity.this); Ui.toast(RozanaHadithActivity.this, "Notification OFF"); }
            }
        });
        trow.addView(tl); trow.addView(sw); c.addView(trow);

        Button all = Ui.goldBtn(this, "Tamam Ahadith dekhen");
        all.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            startActivity(new Intent(RozanaHadithActivity.this, SihahActivity.class)); } });
        c.addView(all);

        Ui.addDuaLine(c, this);
        Ui.addWhatsAppButton(c, this);
    }
}
