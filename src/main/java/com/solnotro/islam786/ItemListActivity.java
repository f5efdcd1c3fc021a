/*
 * Builds a card list from any record asset, with every choice coming from intent extras. Field
 * indexes pick the card title and optional subtitle, and a second pair picks the title and
 * subtitle for the detail screen. When a card is tapped, the whole record, its one-based number
 * and the caller's labels and aflags arrays are forwarded unchanged.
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

/** Generic card-list screen. Configurable via Intent extras:
 *  title, subtitle, asset(filename), title/subtitle field indexes for the list and for the detail screen,
 *  labels and aflags passed on to the detail screen.
 *  On tap opens DetailActivity. */
public class ItemListActivity extends Activity {
    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        Intent in = getIntent();
        final String asset = in.getStringExtra("asset");
        final int tf = in.getIntExtra("tf", 0);
        // -1 is the default and means no subtitle; dsf works the same way for the detail screen.
        final int sf = in.getIntExtra("sf", -1);
        final int dtf = in.getIntExtra("dtf", 0);
        final int dsf = in.getIntExtra("dsf", -1);
        // These arrays are not read here and may be null when the caller omits them; they are
        // forwarded as they are.
        final String[] labels = in.getStringArrayExtra("labels");
        final boolean[] aflags = in.getBooleanArrayExtra("aflags");

        ArrayList<String[]> rows = AssetReader.records(this, asset);
        ScrollView root = Ui.scrollRoot(this);
        LinearLayout col = Ui.column(this);
        Ui.addHeader(col, this, in.getStringExtra("title"), in.getStringExtra("subtitle"));
        root.addView(col); setContentView(root);

        for (int i = 0; i < rows.size(); i++) {
            // The record and index are final so the click listener for this card captures this
            // row.
            final String[] r = rows.get(i);
            final int idx = i;
            LinearLayout card = Ui.card(this);
            card.setClickable(true);
            TextView t = new TextView(this);
            // An index past the end of a short record gives an empty title rather than an
            // exception.
            t.setText(tf < r.length ? r[tf] : "");
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            t.setTextColor(Ui.CREAM); t.setTypeface(null, Typeface.BOLD);
            card.addView(t);
            // The subtitle view is added only when sf is set and the record has that field.
            if (sf >= 0 && sf < r.length) card.addView(Ui.muted(this, r[sf]));
            card.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent d = new Intent(ItemListActivity.this, DetailActivity.class);
                    d.putExtra("title", dtf < r.length ? r[dtf] : "");
                    // With no detail subtitle index, an empty string is sent rather than nothing.
                    d.putExtra("subtitle", dsf >= 0 && dsf < r.length ? r[dsf] : "");
                    d.putExtra("labels", labels);
                    d.putExtra("aflags", aflags);
                    // The full record array is sent, so the detail screen pairs its fields by
                    // position with labels and aflags.
                    d.putExtra("texts", r);
                    // The number is one-based, so the first card sends 1.
                    d.putExtra("number", idx + 1);
                    startActivity(d);
                }
            });
            col.addView(card);
        }
        Ui.addDuaLine(col, this);
        Ui.addWhatsAppButton(col, this);
    }
}
