/*
 * Shows one Surah, chosen by the "idx" extra, as a numbered header and its Arabic text in a card.
 * When the "urdu" extra is true it also shows an Urdu translation card, or a notice that the
 * translation is not ready. All text is read from static arrays on QuranActivity, so ensureLoaded
 * must run before any of them is read.
 */
package com.solnotro.islam786;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class QuranDetailActivity extends Activity {
    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        int idx = getIntent().getIntExtra("idx", 0);
        boolean urdu = getIntent().getBooleanExtra("urdu", false);
        QuranActivity.ensureLoaded(this);
        // With no names there is nothing to show, so the screen closes itself and returns before
        // building any views.
        if (QuranActivity.NAMES == null || QuranActivity.NAMES.length == 0) { finish(); return; }
        // An out-of-range index falls back to the first Surah instead of throwing; for example,
        // idx -3 shows Surah 1.
        if (idx < 0 || idx >= QuranActivity.NAMES.length) idx = 0;
        // The displayed number is one-based, so idx 0 gives a header starting "1. ".
        int num = idx + 1;
        String name = QuranActivity.NAMES[idx];
        // AR_TEXT is checked on its own because it may be null or shorter than NAMES; missing text
        // becomes "" and the card shows the placeholder instead.
        String ar = (QuranActivity.AR_TEXT != null && idx < QuranActivity.AR_TEXT.length) ? QuranActivity.AR_TEXT[idx] : "";
        ScrollView root = Ui.scrollRoot(this);
        LinearLayout c = Ui.column(this);
        Ui.addHeader(c, this, num + ". " + name, urdu ? "With Urdu Translation" : "Recitation");
        root.addView(c); setContentView(root);
        LinearLayout card = Ui.card(this);
        card.addView(Ui.arabic(this, ar.isEmpty() ? "Recitation not available." : ar, 24));
        c.addView(card);
        if (urdu) {
            String ur = (QuranActivity.UR_TEXT != null && idx < QuranActivity.UR_TEXT.length) ? QuranActivity.UR_TEXT[idx] : "";
            // A translation made only of whitespace counts as missing and gets the notice card.
            if (!ur.trim().isEmpty()) {
                c.addView(Ui.sectionHead(this, "Urdu Translation"));
                LinearLayout ucard = Ui.card(this);
                ucard.addView(Ui.urdu(this, ur.trim()));
                c.addView(ucard);
            } else {
                LinearLayout ucard = Ui.card(this);
                ucard.addView(Ui.muted(this, "Urdu translation of this Surah is not ready yet."));
                c.addView(ucard);
            }
        }
        Ui.addDuaLine(c, this);
        Ui.addWhatsAppButton(c, this);
    }
}
