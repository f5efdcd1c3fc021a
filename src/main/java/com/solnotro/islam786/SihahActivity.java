/*
 * Lists the hadith collections as gold buttons. Each button opens ItemListActivity with that
 * book's title, subtitle and asset file name, plus extras that describe how to label and style
 * each record's fields. No asset is read here; the records are loaded by the opened screen.
 */
package com.solnotro.islam786;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SihahActivity extends Activity {
    /**
     * Each row holds title, subtitle and asset file name, in that order. The loop reads positions
     * 0 to 2 by index, so any added row must keep this order.
     */
    private static final String[][] BOOKS = {
            {"40 Hadith — Imam Nawawi", "The famous 40 ahadith of Imam Nawawi", "sihah_nawawi.txt"},
            {"Sahih Bukhari", "100+ ahadith — Arabic, Urdu, English", "sihah_bukhari.txt"},
            {"Sahih Muslim", "100+ ahadith — Arabic, Urdu, English", "sihah_muslim.txt"},
            {"Sunan Abu Dawud", "100+ ahadith — Arabic, Urdu, English", "sihah_abudawud.txt"},
            {"Jami' Tirmidhi", "100+ ahadith — Arabic, Urdu, English", "sihah_tirmidhi.txt"},
            {"Sunan Nasai", "100+ ahadith — Arabic, Urdu, English", "sihah_nasai.txt"},
            {"Sunan Ibn Majah", "100+ ahadith — Arabic, Urdu, English", "sihah_ibnmajah.txt"},
    };

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        ScrollView root = Ui.scrollRoot(this);
        LinearLayout c = Ui.column(this);
        Ui.addHeader(c, this, "Sihah Sittah", "100+ authentic ahadith in every book\nArabic text with Urdu and English translation");
        root.addView(c); setContentView(root);
        for (String[] bk : BOOKS) {
            Button btn = Ui.goldBtn(this, bk[0]);
            // These values are copied into final locals so each anonymous listener keeps its own
            // book's values.
            final String title = bk[0], sub = bk[1], asset = bk[2];
            btn.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
                Intent i = new Intent(SihahActivity.this, ItemListActivity.class);
                i.putExtra("title", title);
                // For Bukhari, the subtitle becomes "100+ ahadith — Arabic, Urdu, English (Arabic
                // + Urdu + English)".
                i.putExtra("subtitle", sub + " (Arabic + Urdu + English)");
                i.putExtra("asset", asset);
                // The same four numeric extras are sent for every book.
                i.putExtra("tf", 0); i.putExtra("sf", 4); i.putExtra("dtf", 0); i.putExtra("dsf", 4);
                // There are five labels, one for each record field position. The matching aflags
                // array marks only position 1, the field labelled "Arabic Text".
                i.putExtra("labels", new String[]{"", "Arabic Text", "Urdu Translation", "English Translation", "Reference"});
                i.putExtra("aflags", new boolean[]{false, true, false, false, false});
                startActivity(i);
            } });
            c.addView(btn);
        }
        Ui.addDuaLine(c, this);
        Ui.addWhatsAppButton(c, this);
    }
}
