/*
 * Renders a text asset, named by an intent extra, as a scrolling page by reading it line by line
 * and choosing a view for each line from its leading marker. Headings, Arabic lines, note cards,
 * spacers and plain paragraphs are appended in file order under a header built from the title and
 * subtitle extras.
 */
package com.solnotro.islam786;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class GenericTextActivity extends Activity {
    /**
     * Keys that callers put on the launching Intent; a missing title shows as an empty header.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUBTITLE = "subtitle";
    public static final String EXTRA_ASSET = "asset";

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String sub = getIntent().getStringExtra(EXTRA_SUBTITLE);
        String asset = getIntent().getStringExtra(EXTRA_ASSET);
        ScrollView root = Ui.scrollRoot(this);
        LinearLayout col = Ui.column(this);
        Ui.addHeader(col, this, title == null ? "" : title, sub);
        root.addView(col); setContentView(root);

        // The file name comes straight from the extra, so the caller decides which asset is shown.
        String text = AssetReader.read(this, asset);
        for (String raw : text.split("\n")) {
            String line = raw.trim();
            // A "=== Name ===" line becomes a section heading; the length check needs more than
            // the two markers, so "======" (length 6) falls through and is shown as body text.
            if (line.startsWith("===") && line.endsWith("===") && line.length() > 6) {
                col.addView(Ui.sectionHead(this, line.substring(3, line.length() - 3).trim()));
            } else if (line.startsWith("## ")) {
                col.addView(Ui.sectionHead(this, line.substring(3).trim()));
            } else if (line.startsWith(">> ")) {
                col.addView(Ui.arabic(this, line.substring(3).trim(), 21));
            } else if (line.startsWith("!! ")) {
                LinearLayout c = Ui.card(this);
                c.addView(Ui.muted(this, line.substring(3).trim()));
                col.addView(c);
            } else if (line.trim().isEmpty()) {
                TextView sp = new TextView(this); sp.setText(" ");
                sp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
                col.addView(sp);
            } else {
                col.addView(Ui.body(this, line.trim()));
            }
        }
        Ui.addWhatsAppButton(col, this);
    }
}
