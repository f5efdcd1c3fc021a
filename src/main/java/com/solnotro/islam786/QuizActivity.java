/*
 * Runs a quiz over records read from the quiz.txt asset, shuffled on create and again on each
 * retry. Each record holds the question at index 0, up to four options at 1..4 and, at index 5,
 * the zero-based index of the correct option. showQ clears the screen and rebuilds it for the
 * question at idx. A right answer raises the score and advances from a dialog; a wrong one toasts
 * the correct option and advances at once. Once idx passes the end, showResult shows the score and
 * a retry button that resets both counters.
 */
package com.solnotro.islam786;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/** Islamic quiz: 1 question at a time. */
public class QuizActivity extends Activity {

    /**
     * idx is the position in the shuffled list and score the count of right answers; both persist
     * across showQ calls.
     */
    private ArrayList<String[]> questions; private LinearLayout root; private int idx = 0, score = 0;

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        questions = AssetReader.records(this, "quiz.txt"); Collections.shuffle(questions);
        ScrollView sv = Ui.scrollRoot(this); root = Ui.column(this); sv.addView(root); setContentView(sv);
        showQ();
    }

    private void showQ() {
        root.removeAllViews();
        // Also covers an empty list: the result screen appears straight away, showing 0 / 0.
        if (idx >= questions.size()) { showResult(); return; }
        final String[] q = questions.get(idx);
        Ui.addHeader(root, this, "Islamic Quiz", "Sawal " + (idx + 1) + " / " + questions.size() + "  •  Score: " + score);
        LinearLayout card = Ui.card(this);
        TextView qt = new TextView(this); qt.setText(q[0]);
        qt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); qt.setTextColor(Ui.WHITE);
        qt.setTypeface(null, Typeface.BOLD); qt.setLineSpacing(Ui.dp(this, 4), 1f);
        card.addView(qt); root.addView(card);
        // Stops after four options or at the record's end, whichever comes first.
        for (int i = 1; i <= 4 && i < q.length; i++) {
            final int opt = i - 1;
            Button b = Ui.outlineBtn(this, q[i]); b.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A missing or unparsable field 5 leaves option 0 as the correct one.
                    int ans = 0; try { if (q.length > 5) ans = Integer.parseInt(q[5].trim()); } catch (Exception ex) {}
                    if (opt == ans) { score++; showPraiseThenNext(); }
                    else { String ca = (ans + 1) < q.length ? q[ans + 1] : "";
                        Ui.toast(QuizActivity.this, "✘ Ghalat — durust jawab: " + ca); idx++; showQ(); }
                }
            });
            root.addView(b);
        }
    }

    private static final String[] PRAISE = {
        "MashaAllah! Bohat khoob 🌟", "SubhanAllah! Bilkul durust jawab",
        "JazakAllah! Aap ka ilm qabil-e-tareef hai", "MashaAllah! May Allah bless your knowledge", "Excellent! Keep up the good work"
    };
    private void showPraiseThenNext() {
        String msg = PRAISE[new Random().nextInt(PRAISE.length)];
        // Not cancelable, so the button is the only way on, and it advances idx exactly once.
        new AlertDialog.Builder(this).setTitle("✔ Durust Jawab!").setMessage(msg).setCancelable(false)
            .setPositiveButton("Agla sawal →", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int w) { idx++; showQ(); }
            }).show();
    }

    private void showResult() {
        // root was already cleared by showQ just before this call.
        Ui.addHeader(root, this, "Nateeja", null);
        LinearLayout card = Ui.card(this);
        TextView sc = new TextView(this); sc.setText(score + " / " + questions.size());
        sc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44); sc.setTextColor(Ui.GOLD);
        sc.setTypeface(null, Typeface.BOLD); sc.setGravity(Gravity.CENTER); card.addView(sc);
        // The percentage picks the message, e.g. 7 of 10 gives 70, which falls in the 50–79 band.
        double p = questions.isEmpty() ? 0 : (score * 100.0 / questions.size());
        String msg = p >= 80 ? "MashaAllah! Bohat khoob 🏆" : (p >= 50 ? "Good — keep practicing!" : "Keep trying — seeking knowledge is worship.");
        TextView m = new TextView(this); m.setText(msg); m.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        m.setTextColor(Ui.CREAM); m.setGravity(Gravity.CENTER); card.addView(m); root.addView(card);
        Button retry = Ui.goldBtn(this, "↺ Dobara khelen");
        // Resets both counters and reshuffles, so a retry starts over in a new order.
        retry.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { idx = 0; score = 0; Collections.shuffle(questions); showQ(); } });
        root.addView(retry); Ui.addDuaLine(root, this); Ui.addWhatsAppButton(root, this);
    }
}
