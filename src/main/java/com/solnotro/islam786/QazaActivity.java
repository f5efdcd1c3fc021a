/*
 * Keeps a missed-prayer count for each of six prayer names in a private SharedPreferences file,
 * using the name itself as the int key. onCreate builds the header and an explanatory card, then
 * render adds one row per name and a total button. Each row's plus and minus buttons write the
 * stored count and refresh only that row's label through a per-row Runnable. A count reads as zero
 * when no key is stored, and the minus button never takes it below zero.
 */
package com.solnotro.islam786;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/** Qaza namaz tracker: 5 obligatory prayers + Witr. */
public class QazaActivity extends Activity {

    private static final String PREFS = "islam786_qaza";
    /**
     * Each entry is both the row label and the preference key, so renaming an entry leaves its old
     * stored count unread.
     */
    private static final String[] PRAYERS = {"Fajr", "Dhuhr", "Asr", "Maghrib", "Isha", "Witr"};

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        ScrollView sv = Ui.scrollRoot(this); LinearLayout l = Ui.column(this);
        Ui.addHeader(l, this, "Qaza Namaz Tracker", "Track missed prayers and offer them");
        sv.addView(l); setContentView(sv);

        LinearLayout c = Ui.card(this);
        c.addView(Ui.muted(this, "Offering missed (Qaza) prayers as soon as possible is wajib (Hanafi). Count each prayer's Qaza below — tap minus after offering."));
        l.addView(c);

        render(l); Ui.addDuaLine(l, this); Ui.addWhatsAppButton(l, this);
    }

    /**
     * One SharedPreferences instance serves every row and the total button, so each read sees
     * values written by apply on earlier taps.
     */
    private void render(final LinearLayout l) {
        final SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
        LinearLayout list = new LinearLayout(this); list.setOrientation(LinearLayout.VERTICAL);
        // render runs right after the note card, so the rows follow the header and the card.
        l.addView(list);
        for (final String p : PRAYERS) {
            LinearLayout row = new LinearLayout(this); row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackground(Ui.rounded(Ui.GREEN_CARD, Ui.GOLD_DARK, 1, 12, this));
            row.setPadding(Ui.dp(this, 12), Ui.dp(this, 10), Ui.dp(this, 12), Ui.dp(this, 10));
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT); rlp.topMargin = Ui.dp(this, 6);
            row.setLayoutParams(rlp);

            final TextView name = new TextView(this); name.setText(p);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17); name.setTextColor(Ui.GOLD_LIGHT);
            name.setTypeface(null, Typeface.BOLD);
            name.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f));
            final TextView cnt = new TextView(this);
            cnt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20); cnt.setTextColor(Ui.WHITE);
            cnt.setTypeface(null, Typeface.BOLD); cnt.setGravity(Gravity.CENTER);
            cnt.setWidth(Ui.dp(this, 56));
            Button plus = smallBtn("+"), minus = smallBtn("−");
            // Re-reads the stored value instead of caching it, so the label always matches the
            // preference; it is run once right away to show the initial count.
            final Runnable upd = new Runnable() { public void run() { cnt.setText(String.valueOf(sp.getInt(p, 0))); } };
            upd.run();
            plus.setOnClickListener(new View.OnClickListener() {
                // Read-then-write increment, e.g. a stored 3 becomes 4, then the label is
                // refreshed.
                public void onClick(View v) { sp.edit().putInt(p, sp.getInt(p, 0) + 1).apply(); upd.run(); }
            });
            minus.setOnClickListener(new View.OnClickListener() {
                // At 0 the tap does nothing at all, not even a refresh, which keeps every count
                // non-negative.
                public void onClick(View v) { int n = sp.getInt(p, 0); if (n > 0) { sp.edit().putInt(p, n - 1).apply(); upd.run(); } }
            });
            // Child order gives the name (width 0 with weight 1, so it takes the spare width),
            // then minus, count and plus.
            row.addView(name); row.addView(minus); row.addView(cnt); row.addView(plus);
            list.addView(row);
        }
        Button total = Ui.goldBtn(this, "Kul Qaza dekhen");
        total.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sums fresh from preferences at tap time, e.g. Fajr 2 and Isha 3 with the rest at
                // 0 gives 5.
                int sum = 0; for (String p : PRAYERS) sum += sp.getInt(p, 0);
                Ui.toast(QazaActivity.this, "Total remaining Qaza prayers: " + sum);
            }
        });
        l.addView(total);
    }

    /**
     * Builds a fixed 52dp square gold button with 4dp side margins, used for both the plus and
     * minus buttons.
     */
    private Button smallBtn(String t) {
        Button b = new Button(this); b.setText(t); b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        b.setTextColor(Ui.GREEN_DARK); b.setTypeface(null, Typeface.BOLD);
        b.setBackground(Ui.goldButton(this));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Ui.dp(this, 52), Ui.dp(this, 52));
        lp.setMargins(Ui.dp(this, 4), 0, Ui.dp(this, 4), 0); b.setLayoutParams(lp); return b;
    }
}
