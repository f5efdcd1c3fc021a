/*
 * Shows the Surah list: onCreate puts up a loading screen and parses the Quran asset on a worker
 * thread through ensureLoaded, then buildUi swaps in the real screen on the UI thread. The parsed
 * names and Arabic texts live in static arrays shared by index, which QuranAudioActivity also
 * reads, while Urdu texts are loaded lazily by ensureUrdu the first time the translation button is
 * tapped. The urduMode flag drives both the highlighted toggle button in refreshToggle and the row
 * arrows built by renderList. It is also passed, with the zero-based index, when a row opens
 * QuranDetailActivity.
 */
package com.solnotro.islam786;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Quran Surah list. The Quran text loads in a background thread
 * from assets/quran.txt so the screen opens at once.
 */
public class QuranActivity extends Activity {

    /**
     * Surah names in file order, where index i is shown as Surah number i+1. Null until
     * ensureLoaded runs, after which it holds at least one entry.
     */
    static String[] NAMES = null;
    /**
     * Arabic text per Surah, index-aligned with NAMES; an entry can be empty, as with the single
     * fallback entry.
     */
    static String[] AR_TEXT = null;
    /**
     * Urdu text per Surah, aligned with NAMES, with "" for Surahs that found no match; null until
     * ensureUrdu succeeds, and null again after a failed attempt.
     */
    static String[] UR_TEXT = null;

    private LinearLayout listBox;
    private Button btnAr, btnAudio, btnUr;
    /**
     * Set to true only after ensureUrdu reports success, so rows never open in Urdu mode while no
     * Urdu text is cached.
     */
    private boolean urduMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScrollView root = Ui.scrollRoot(this);
        LinearLayout wrap = Ui.column(this);
        Ui.addHeader(wrap, this, "Quran Pak", "Loading…");
        TextView loading = new TextView(this);
        loading.setText("Quran load ho raha hai…");
        loading.setTextSize(16);
        loading.setTextColor(Ui.GOLD_LIGHT);
        loading.setGravity(Gravity.CENTER);
        loading.setPadding(0, Ui.dp(this, 40), 0, 0);
        wrap.addView(loading);
        root.addView(wrap);
        setContentView(root);

        final Context appCtx = getApplicationContext();
        new Thread(new Runnable() {
            public void run() {
                // ensureLoaded is synchronized and returns at once when the arrays are already
                // filled, so reopening this screen skips the parse but still swaps the loading
                // view for the list.
                ensureLoaded(appCtx);
                runOnUiThread(new Runnable() {
                    // Posted back to the UI thread because buildUi creates views; by then NAMES is
                    // non-null with at least one entry.
                    public void run() { buildUi(); }
                });
            }
        }).start();
    }

    /**
     * Builds a fresh view tree and installs it with setContentView, discarding the loading view.
     * The button fields must be assigned before refreshToggle and the listeners use them, and
     * listBox must exist before renderList, so this order matters.
     */
    private void buildUi() {
        ScrollView root = Ui.scrollRoot(this);
        LinearLayout wrap = Ui.column(this);
        Ui.addHeader(wrap, this, "Quran Pak", NAMES.length + " Surahs — choose a Surah");
        root.addView(wrap);
        setContentView(root);

        // ---- Triple button: Recitation / Audio / Urdu ----
        LinearLayout tripleRow = new LinearLayout(this);
        tripleRow.setOrientation(LinearLayout.HORIZONTAL);
        tripleRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rowLp =
                new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        rowLp.topMargin = Ui.dp(this, 4);
        rowLp.bottomMargin = Ui.dp(this, 6);
        tripleRow.setLayoutParams(rowLp);

        btnAr = new Button(this);
        btnAr.setText("Recitation (Arabic)");
        btnAr.setAllCaps(false);
        btnAr.setTextSize(13);

        btnAudio = new Button(this);
        btnAudio.setText("Audio Recitation");
        btnAudio.setAllCaps(false);
        btnAudio.setTextSize(13);

        btnUr = new Button(this);
        btnUr.setText("With Translation");
        btnUr.setAllCaps(false);
        btnUr.setTextSize(13);

        LinearLayout.LayoutParams bLp =
                new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f);
        bLp.setMargins(Ui.dp(this, 3), 0, Ui.dp(this, 3), 0);
        btnAr.setLayoutParams(bLp);
        btnAudio.setLayoutParams(bLp);
        btnUr.setLayoutParams(bLp);

        btnAr.setBackground(Ui.goldButton(this));
        btnAr.setTextColor(0xFF3A2E05);
        btnAr.setTypeface(null, Typeface.BOLD);

        btnAudio.setBackground(Ui.rounded(Ui.GREEN_DARK, Ui.GOLD_DARK, 1, 12, this));
        btnAudio.setTextColor(Ui.GOLD_LIGHT);

        btnUr.setBackground(Ui.rounded(Ui.GREEN_DARK, Ui.GOLD_DARK, 1, 12, this));
        btnUr.setTextColor(Ui.GOLD_LIGHT);

        tripleRow.addView(btnAr);
        tripleRow.addView(btnAudio);
        tripleRow.addView(btnUr);
        wrap.addView(tripleRow);

        // Applies the gold highlight for the current urduMode, which is false at first, over the
        // styles set just above.
        refreshToggle();

        btnAudio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(QuranActivity.this, QuranAudioActivity.class));
            }
        });

        btnAr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                urduMode = false;
                refreshToggle();
                // The list is rebuilt because each row's arrow text depends on urduMode.
                renderList();
            }
        });
        btnUr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ensureUrdu runs here on the UI thread, so the first tap reads and parses the
                // Urdu asset before the click returns; later taps reuse the cached array.
                if (ensureUrdu(QuranActivity.this)) {
                    urduMode = true;
                } else {
                    Ui.toast(QuranActivity.this,
                            "Urdu translation is not ready yet — in Recitation mode");
                    urduMode = false;
                }
                refreshToggle();
                renderList();
            }
        });

        listBox = new LinearLayout(this);
        listBox.setOrientation(LinearLayout.VERTICAL);
        wrap.addView(listBox);
        renderList();

        Ui.addDuaLine(wrap, this);
        Ui.addWhatsAppButton(wrap, this);
    }

    /**
     * The audio button is reset to the plain outline on every call, and exactly one of the other
     * two gets the gold fill: the Urdu button when urduMode is set, the Arabic one otherwise.
     */
    private void refreshToggle() {
        btnAudio.setBackground(Ui.rounded(Ui.GREEN_DARK, Ui.GOLD_DARK, 1, 12, this));
        btnAudio.setTextColor(Ui.GOLD_LIGHT);
        btnAudio.setTypeface(null, Typeface.NORMAL);
        if (urduMode) {
            btnUr.setBackground(Ui.goldButton(this));
            btnUr.setTextColor(0xFF3A2E05);
            btnUr.setTypeface(null, Typeface.BOLD);
            btnAr.setBackground(Ui.rounded(Ui.GREEN_DARK, Ui.GOLD_DARK, 1, 12, this));
            btnAr.setTextColor(Ui.GOLD_LIGHT);
            btnAr.setTypeface(null, Typeface.NORMAL);
        } else {
            btnAr.setBackground(Ui.goldButton(this));
            btnAr.setTextColor(0xFF3A2E05);
            btnAr.setTypeface(null, Typeface.BOLD);
            btnUr.setBackground(Ui.rounded(Ui.GREEN_DARK, Ui.GOLD_DARK, 1, 12, this));
            btnUr.setTextColor(Ui.GOLD_LIGHT);
            btnUr.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * Clears and rebuilds one row per entry of NAMES, so it must run after listBox exists and
     * again whenever urduMode changes.
     */
    private void renderList() {
        listBox.removeAllViews();
        for (int i = 0; i < NAMES.length; i++) {
            // Copied to a final local so each click listener keeps its own zero-based index.
            final int idx = i;
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackground(Ui.rounded(Ui.GREEN_CARD, Ui.GOLD_DARK, 1, 12, this));
            row.setPadding(Ui.dp(this, 14), Ui.dp(this, 12), Ui.dp(this, 14), Ui.dp(this, 12));
            LinearLayout.LayoutParams rLp =
                    new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            rLp.topMargin = Ui.dp(this, 5);
            row.setLayoutParams(rLp);
            row.setClickable(true);

            TextView num = new TextView(this);
            num.setText(String.valueOf(idx + 1));
            num.setTextSize(14);
            num.setTextColor(Ui.GOLD);
            num.setTypeface(null, Typeface.BOLD);
            num.setGravity(Gravity.CENTER);
            num.setBackground(Ui.rounded(Ui.GREEN_DARK, Ui.GOLD_DARK, 1, 20, this));
            LinearLayout.LayoutParams nLp =
                    new LinearLayout.LayoutParams(Ui.dp(this, 36), Ui.dp(this, 36));
            nLp.rightMargin = Ui.dp(this, 12);
            num.setLayoutParams(nLp);

            TextView nm = new TextView(this);
            nm.setText(NAMES[idx]);
            nm.setTextSize(16.5f);
            nm.setTextColor(Ui.CREAM);
            nm.setTypeface(null, Typeface.BOLD);
            nm.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f));

            TextView arrow = new TextView(this);
            arrow.setText(urduMode ? "اردو ›" : "›");
            arrow.setTextSize(20);
            arrow.setTextColor(Ui.GOLD);

            row.addView(num);
            row.addView(nm);
            row.addView(arrow);

            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent it = new Intent(QuranActivity.this, QuranDetailActivity.class);
                    it.putExtra("idx", idx);
                    // urduMode is read at click time, not captured when the row was built.
                    it.putExtra("urdu", urduMode);
                    startActivity(it);
                }
            });
            listBox.addView(row);
        }
    }

    /**
     * Parses the asset once. Blocks are separated by lines consisting only of ===, and each block
     * is name|||text or name|||text|||extra. For example, "Name ||| body ||| x" gives the name
     * "Name" and the text "body"; with no second separator, the whole rest is the text.
     */
    static synchronized void ensureLoaded(Context c) {
        if (NAMES != null && NAMES.length > 0) return;
        ArrayList<String> ns = new ArrayList<String>();
        ArrayList<String> at = new ArrayList<String>();
        String data = AssetReader.read(c, "quran.txt");
        if (!data.isEmpty()) {
            String[] blocks = data.split("(?m)^===$");
            for (String blk : blocks) {
                blk = blk.trim();
                if (blk.isEmpty()) continue;
                int p1 = blk.indexOf("|||");
                // A missing separator (-1) or an empty name (separator at position 0 after
                // trimming) drops the block.
                if (p1 <= 0) continue;
                ns.add(blk.substring(0, p1).trim());
                String rest = blk.substring(p1 + 3).trim();
                // lastIndexOf keeps everything up to the final separator, so "a|||b|||c" after the
                // name yields the text "a|||b".
                int p2 = rest.lastIndexOf("|||");
                String ar = (p2 >= 0) ? rest.substring(0, p2).trim() : rest;
                at.add(ar);
            }
        }
        // The fallback keeps NAMES non-empty, so the early return above fires on later calls and
        // both list screens have at least one row to show.
        if (ns.isEmpty()) { ns.add("Surah Al-Fatiha"); at.add(""); }
        // Each kept block adds one entry to each list, so the two arrays are published together
        // with equal lengths.
        NAMES = ns.toArray(new String[0]);
        AR_TEXT = at.toArray(new String[0]);
    }

    /**
     * Fills UR_TEXT by matching each Urdu block's name to NAMES (trimmed, case-insensitive) rather
     * than by position, so the block order in the Urdu asset does not matter. Returns false before
     * ensureLoaded has run, and reuses a cached array whose length equals that of NAMES.
     */
    static synchronized boolean ensureUrdu(Context c) {
        if (NAMES == null || NAMES.length == 0) return false;
        if (UR_TEXT != null && UR_TEXT.length == NAMES.length) return true;
        UR_TEXT = new String[NAMES.length];
        // Surahs with no matching block keep "" rather than null.
        for (int i = 0; i < UR_TEXT.length; i++) UR_TEXT[i] = "";
        String data = AssetReader.read(c, "quran_urdu.txt");
        // An empty read leaves nothing cached, so the next tap tries the asset again.
        if (data.isEmpty()) { UR_TEXT = null; return false; }
        boolean any = false;
        String[] blocks = data.split("(?m)^===$");
        for (String blk : blocks) {
            blk = blk.trim();
            if (blk.isEmpty()) continue;
            int p1 = blk.indexOf("|||");
            if (p1 <= 0) continue;
            String name = blk.substring(0, p1).trim();
            String rest = blk.substring(p1 + 3).trim();
            int p2 = rest.lastIndexOf("|||");
            // Here a separator at position 0 of rest does not cut the text, so the whole rest is
            // kept; empty text is skipped below and leaves that Surah at "".
            String ur = (p2 > 0) ? rest.substring(0, p2).trim() : rest;
            if (ur.isEmpty()) continue;
            for (int i = 0; i < NAMES.length; i++) {
                if (NAMES[i].trim().equalsIgnoreCase(name)) {
                    // Only the first entry of NAMES with that name receives the text, and a later
                    // block with the same name overwrites it.
                    UR_TEXT[i] = ur; any = true; break;
                }
            }
        }
        // With nothing matched, the cache is dropped so a later call doesn't report success.
        if (!any) UR_TEXT = null;
        return any;
    }
}
