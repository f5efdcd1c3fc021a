/*
 * Splits a bundled text asset into named prophet stories once and caches them in a static list. It
 * then shows one button per story, and each button opens DetailActivity with the story's name and
 * its position in that list. The list follows the order of the file, and getStories is
 * synchronized so concurrent first calls build the cache only once.
 */
package com.solnotro.islam786;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Qasas-ul-Anbiya — BUTTON LIST of prophets. Tap a button to open that
 * prophet's story. The stories come from assets/qasas.txt.
 * Format: sections marked "=== Prophet Name ===" followed by the story.
 */
public class QasasActivity extends Activity {

    /** One prophet's section of qasas.txt. */
    static class Story {
        String name;
        String text;
    }

    /**
     * Built once per process and then reused; if the asset text is empty, the empty list is cached
     * too, so the file is not read again.
     */
    static ArrayList<Story> CACHE;

    synchronized static ArrayList<Story> getStories(Context ctx) {
        if (CACHE != null) return CACHE;
        CACHE = new ArrayList<Story>();

        String raw = AssetReader.read(ctx, "qasas.txt");
        if (raw.isEmpty()) return CACHE;

        // Multiline mode makes ^ and $ match at each line, so a marker must fill its own line; for
        // example, "=== Adam ===" yields the name "Adam". Any text before the first marker is
        // ignored.
        Matcher m = Pattern.compile("(?m)^===\\s*(.+?)\\s*===$").matcher(raw);
        ArrayList<Integer> markerStart = new ArrayList<Integer>();
        ArrayList<String> markerName = new ArrayList<String>();
        while (m.find()) {
            markerStart.add(m.start());
            markerName.add(m.group(1).trim());
        }
        for (int i = 0; i < markerStart.size(); i++) {
            int contentStart = markerStart.get(i);
            // A story runs from its marker to the start of the next marker, or to the end of the
            // text for the last story.
            int contentEnd = (i + 1 < markerStart.size()) ? markerStart.get(i + 1) : raw.length();
            // The body starts after the marker line's newline. A marker on the final line with no
            // newline, or with no text before the next marker, gets an empty body. Example: "===
            // Nuh ===\nText\n=== Hud ===" gives Nuh the body "Text".
            int nl = raw.indexOf('\n', contentStart);
            String body = (nl >= 0 && nl < contentEnd)
                    ? raw.substring(nl + 1, contentEnd).trim() : "";
            Story s = new Story();
            s.name = markerName.get(i);
            s.text = body;
            CACHE.add(s);
        }
        return CACHE;
    }

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        final ArrayList<Story> stories = getStories(this);

        ScrollView root = Ui.scrollRoot(this);
        LinearLayout col = Ui.column(this);
        Ui.addHeader(col, this, "Qasas-ul-Anbiya",
                stories.size() + " Prophets (peace be upon them) — tap a name");
        root.addView(col);
        setContentView(root);

        if (stories.isEmpty()) {
            LinearLayout c = Ui.card(this);
            c.addView(Ui.body(this, "Stories not available."));
            col.addView(c);
        }

        for (int i = 0; i < stories.size(); i++) {
            final Story st = stories.get(i);
            final int storyIdx = i;
            Button b = Ui.goldBtn(this, "\uD83D\uDCDA " + st.name);
            b.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
                Intent j = new Intent(QasasActivity.this, DetailActivity.class);
                j.putExtra("title", st.name);
                j.putExtra("subtitle", "Qasas-ul-Anbiya");
                // Single-element labels and flags arrays go along with the qasasIdx extra, which
                // is the story's position in the list built by getStories.
                j.putExtra("labels", new String[]{""});
                j.putExtra("aflags", new boolean[]{false});
                j.putExtra("qasasIdx", storyIdx);
                j.putExtra("number", 0);
                startActivity(j);
            }});
            col.addView(b);
        }

        Ui.addDuaLine(col, this);
        Ui.addWhatsAppButton(col, this);
    }
}
