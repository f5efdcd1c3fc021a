/*
 * Lists every record from duas.txt as a numbered, tappable card, with the record count in the
 * header. Tapping a card opens the detail screen and passes the card's zero-based position as
 * "idx", which the detail screen uses to load the same record from the same asset again.
 */
package com.solnotro.islam786;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class DuaListActivity extends Activity {
    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        ArrayList<String[]> rows = AssetReader.records(this, "duas.txt");
        ScrollView root = Ui.scrollRoot(this);
        LinearLayout col = Ui.column(this);
        Ui.addHeader(col, this, "Masnoon Duas",
                rows.size() + " authentic duas — with Arabic, Urdu and English translation");
        root.addView(col); setContentView(root);
        for (int i = 0; i < rows.size(); i++) {
            final String[] d = rows.get(i);
            // The loop index is copied into a final local so each anonymous listener keeps its own
            // position and not the loop's final value.
            final int idx = i;
            LinearLayout card = Ui.card(this); card.setClickable(true);
            TextView t = new TextView(this);
            // The visible number is one-based while idx stays zero-based, so card "3." sends idx
            // 2.
            t.setText((i + 1) + ". " + (d.length > 0 ? d[0] : ""));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); t.setTextColor(Ui.CREAM); t.setTypeface(null, Typeface.BOLD);
            card.addView(t);
            // Field 3 is the optional short line shown under the title, the same field the detail
            // screen uses as its subtitle.
            if (d.length > 3) card.addView(Ui.muted(this, d[3]));
            card.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
                Intent in = new Intent(DuaListActivity.this, DuaDetailActivity.class);
                // Only the index is sent, so the detail screen reads duas.txt again and relies on
                // it listing records in the same order.
                in.putExtra("idx", idx); startActivity(in);
            }});
            col.addView(card);
        }
        Ui.addDuaLine(col, this);
        Ui.addWhatsAppButton(col, this);
    }
}
