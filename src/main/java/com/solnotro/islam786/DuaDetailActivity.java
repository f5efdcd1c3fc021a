/*
 * Shows one dua from duas.txt, picked by the "idx" extra that the list screen sends, as a header
 * followed by Arabic, Urdu and English sections, each added only when the record has that field.
 */
package com.solnotro.islam786;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class DuaDetailActivity extends Activity {
    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        int idx = getIntent().getIntExtra("idx", 0);
        ArrayList<String[]> rows = AssetReader.records(this, "duas.txt");
        // With an empty asset the screen shows a toast and closes, and the return stops rows.get
        // below from running on an empty list.
        if (rows.isEmpty()) { Ui.toast(this, "Duas not available"); finish(); return; }
        // An idx outside the list shows the first dua instead of failing, so idx 9 with 5 records
        // displays record 0.
        String[] d = rows.get((idx < 0 || idx >= rows.size()) ? 0 : idx);
        ScrollView root = Ui.scrollRoot(this);
        LinearLayout col = Ui.column(this);
        // Field 0 is the title and field 3 the subtitle, the same fields the list card shows.
        Ui.addHeader(col, this, d.length > 0 ? d[0] : "Dua", d.length > 3 ? d[3] : null);
        root.addView(col); setContentView(root);
        if (d.length > 1) { col.addView(Ui.sectionHead(this, "Arabic")); col.addView(Ui.arabic(this, d[1], 23)); }
        if (d.length > 2) { col.addView(Ui.sectionHead(this, "Urdu Tarjuma")); col.addView(Ui.urdu(this, d[2])); }
        if (d.length > 4) { col.addView(Ui.sectionHead(this, "English Translation")); col.addView(Ui.body(this, d[4])); }
        Ui.addDuaLine(col, this);
    }
}
