/*
 * Reads kalmas.txt, splits it into blocks of non-empty lines separated by lines that are exactly
 * "===", and shows each block as a numbered card. The first four lines of a block act as title,
 * note, Arabic text and Urdu translation, and any lines after those are not shown.
 */
package com.solnotro.islam786;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class KalmaActivity extends Activity {
    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        String text = AssetReader.read(this, "kalmas.txt");
        // split by "===" lines
        ArrayList<ArrayList<String>> blocks = new ArrayList<>();
        ArrayList<String> cur = new ArrayList<>();
        for (String raw : text.split("\n")) {
            String line = raw.trim();
            // Only a non-empty block is stored at a separator, so repeated or leading "===" lines
            // create no empty cards.
            if (line.equals("===")) { if (!cur.isEmpty()) { blocks.add(cur); cur = new ArrayList<>(); } }
            else if (!line.isEmpty()) cur.add(line);
        }
        // Stores the final block, which has no separator after it.
        if (!cur.isEmpty()) blocks.add(cur);

        ScrollView root = Ui.scrollRoot(this);
        LinearLayout col = Ui.column(this);
        Ui.addHeader(col, this, "6 Kalimas", "Arabic + Urdu translation");
        root.addView(col); setContentView(root);

        int num = 0;
        for (ArrayList<String> b : blocks) {
            // Numbers follow block order in the file, starting at 1.
            num++;
            LinearLayout c = Ui.card(this);
            // A block shorter than four lines simply gets fewer views, since each later line is
            // added only when the block has it.
            c.addView(Ui.title(this, num + ". " + (b.size() > 0 ? b.get(0) : "")));
            if (b.size() > 1) c.addView(Ui.muted(this, b.get(1)));
            if (b.size() > 2) c.addView(Ui.arabic(this, b.get(2), 21));
            if (b.size() > 3) c.addView(Ui.urdu(this, b.get(3)));
            col.addView(c);
        }
        Ui.addDuaLine(col, this);
        Ui.addWhatsAppButton(col, this);
    }
}
