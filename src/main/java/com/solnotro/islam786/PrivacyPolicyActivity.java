/*
 * Builds a read-only scrolling page of numbered policy headings and paragraphs from fixed strings.
 * It uses the shared Ui helpers for the header, section heads, body text and closing line, and it
 * holds no state and reads no preferences or permissions.
 */
package com.solnotro.islam786;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PrivacyPolicyActivity extends Activity {
    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        // The column is placed inside the ScrollView before that becomes the content view, so long
        // text can scroll; sections are then appended in display order.
        ScrollView root = Ui.scrollRoot(this);
        LinearLayout col = Ui.column(this);
        Ui.addHeader(col, this, "Privacy Policy", "Islam 786 — Sami Rahman");
        root.addView(col); setContentView(root);

        // Shown as a fixed string; nothing updates it from build or file data.
        col.addView(Ui.muted(this, "Last updated: October 2026"));

        // Each section is a heading followed by one body paragraph, so adding a section means
        // adding both calls where it should appear.
        col.addView(Ui.sectionHead(this, "1. Data We Collect"));
        col.addView(Ui.body(this,
                "Islam 786 works fully offline for most features. The app may request:\n\n" +
                "• Location (optional): used only on your device to calculate accurate " +
                "prayer times and Qibla direction. Your location is never sent to us or " +
                "any third party.\n" +
                "• Notifications: used only to deliver azan alerts and the daily hadith " +
                "reminder you enable.\n\n" +
                "We do not create accounts, we do not track you, and we do not sell any " +
                "data — because we collect none."));

        col.addView(Ui.sectionHead(this, "2. How Data Is Used"));
        col.addView(Ui.body(this,
                "Location, when you grant it, is processed entirely on your phone to " +
                "compute prayer times. Alarm preferences (which prayers have azan enabled) " +
                "are stored only in the app's private storage on your device."));

        // These paragraphs describe app behaviour, but nothing here enforces it; the text has to
        // be edited by hand if that behaviour changes.
        col.addView(Ui.sectionHead(this, "3. Internet Use"));
        col.addView(Ui.body(this,
                "The app requests internet access only for optional Quran audio streaming. " +
                "No personal information is transmitted. All text content (Quran, Hadith, " +
                "Duas) is bundled with the app."));

        col.addView(Ui.sectionHead(this, "4. Third Parties"));
        col.addView(Ui.body(this,
                "We share no data with third parties. There are no analytics SDKs, no " +
                "advertising SDKs, and no social-media trackers in this app."));

        col.addView(Ui.sectionHead(this, "5. Children's Privacy"));
        col.addView(Ui.body(this,
                "Islam 786 does not knowingly collect any information from children. " +
                "The app is safe for the whole family to use."));

        col.addView(Ui.sectionHead(this, "6. Your Choices"));
        col.addView(Ui.body(this,
                "You can deny location permission and select your city manually — prayer " +
                "times work fully without GPS. You can disable notifications or azan alarms " +
                "at any time from the app's settings. Uninstalling the app removes all " +
                "locally stored preferences."));

        col.addView(Ui.sectionHead(this, "7. Contact"));
        // The contact details are plain text with no tap action or intent attached, so nothing is
        // dialled or opened from this screen.
        col.addView(Ui.body(this, "Developer: Sami Rahman\nWhatsApp: +92 300 0000000"));

        col.addView(Ui.sectionHead(this, "8. Changes"));
        col.addView(Ui.body(this,
                "If this policy changes, the updated version will be included in the app."));

        // The shared closing line goes last, so it sits under the final section.
        Ui.addDuaLine(col, this);
    }
}
