/*
 * Plays Surah recitations one at a time from a list built over QuranActivity.NAMES. A tap on a new
 * row stops the current player and cancels any download by changing activeIdx. It then plays the
 * per-Surah file from the app cache, or first downloads it on a worker thread through a .tmp file.
 * The row button's look is never stored: stateFor derives it from activeIdx, playing, paused and
 * activeProgress, and refreshAllButtons re-applies it to every row after each change. Posted
 * download results check activeIdx before acting, so a download abandoned for another Surah never
 * starts playback.
 */
package com.solnotro.islam786;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Audio Recitation, downloaded per Surah and cached on the device.
 *
 *  Visual states for each row's button:
 *    idle         outlined ring, play symbol
 *    downloading  outlined ring, "x%" progress text
 *    playing      gold-filled circle, dark pause symbol
 *    paused       outlined ring, play symbol
 *
 *  Behaviour:
 *   - First tap on a Surah downloads it (unless cached), then plays.
 *   - Tap on the playing Surah toggles pause/resume.
 *   - Tapping another Surah stops the current one and cancels any
 *     in-progress download.
 */
public class QuranAudioActivity extends Activity {

    // Files are named by Surah number: 001.mp3, 002.mp3, ...
    static String AUDIO_BASE =
            "https://download.quranicaudio.com/quran/mishaari_raashid_al_3afaasee/";

    private LinearLayout listBox;
    /**
     * The one live MediaPlayer, assigned as soon as it is created and cleared only by
     * releasePlayer; null when nothing is playing or preparing.
     */
    private MediaPlayer player;

    private boolean playing = false;        // the active Surah's player is prepared
    private boolean paused = false;         // the active one is paused
    // Volatile: the download thread reads activeIdx to see a cancel, and writes activeProgress.
    private volatile int activeIdx = -1;    // row whose button states are displayed
    private volatile int activeProgress = -1; // 0..100 while downloading, -1 otherwise
    /**
     * Only assigned and cleared; cancellation goes through activeIdx, not through this reference.
     */
    private Thread downloadThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Parses the Quran asset on the calling thread, here the UI thread, unless the arrays are
        // already filled.
        QuranActivity.ensureLoaded(this);
        if (QuranActivity.NAMES == null || QuranActivity.NAMES.length == 0) {
            finish();
            return;
        }

        ScrollView root = Ui.scrollRoot(this);
        LinearLayout wrap = Ui.column(this);
        Ui.addHeader(wrap, this, "Audio Recitation",
                "Mishary Rashid Alafasy — tap a Surah to listen");
        root.addView(wrap);
        setContentView(root);

        listBox = new LinearLayout(this);
        listBox.setOrientation(LinearLayout.VERTICAL);
        wrap.addView(listBox);
        // activeIdx is -1 at this point, so every button starts with the idle look.
        renderList();

        Ui.addDuaLine(wrap, this);
        Ui.addWhatsAppButton(wrap, this);
    }

    // =========================================================================
    // Rendering
    // =========================================================================

    private void renderList() {
        listBox.removeAllViews();
        for (int i = 0; i < QuranActivity.NAMES.length; i++) {
            final int idx = i;
            // surahNo is the one-based number used for the label, the URL and the cache name,
            // while idx is the zero-based position used for state.
            final int surahNo = i + 1;

            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackground(Ui.rounded(Ui.GREEN_CARD, Ui.GOLD_DARK, 1, 12, this));
            row.setPadding(Ui.dp(this, 14), Ui.dp(this, 12),
                           Ui.dp(this, 14), Ui.dp(this, 12));
            LinearLayout.LayoutParams rLp =
                    new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            rLp.topMargin = Ui.dp(this, 5);
            row.setLayoutParams(rLp);

            TextView num = new TextView(this);
            num.setText(String.valueOf(surahNo));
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
            nm.setText(QuranActivity.NAMES[idx]);
            nm.setTextSize(16.5f);
            nm.setTextColor(Ui.CREAM);
            nm.setTypeface(null, Typeface.BOLD);
            nm.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f));

            final TextView playBtn = new TextView(this);
            playBtn.setTextSize(14);
            playBtn.setGravity(Gravity.CENTER);
            playBtn.setPadding(Ui.dp(this, 10), Ui.dp(this, 6),
                               Ui.dp(this, 10), Ui.dp(this, 6));
            LinearLayout.LayoutParams bLp =
                    new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            bLp.leftMargin = Ui.dp(this, 8);
            playBtn.setLayoutParams(bLp);
            playBtn.setClickable(true);
            // Sets the initial look; the text size 14 set above is replaced by 18 in every state
            // except downloading.
            refreshRowBtn(playBtn, idx);

            playBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onRowTap(idx, surahNo);
                }
            });

            row.addView(num);
            row.addView(nm);
            row.addView(playBtn);
            listBox.addView(row);
        }
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;

    /**
     * A row other than activeIdx is idle. The active row counts as downloading until onPrepared
     * sets playing, which covers both the network phase and MediaPlayer preparation. After that,
     * paused picks between paused and playing.
     */
    private int stateFor(int idx) {
        if (idx != activeIdx) return STATE_IDLE;
        if (!playing) return STATE_DOWNLOADING;
        return paused ? STATE_PAUSED : STATE_PLAYING;
    }

    private void refreshRowBtn(TextView v, int idx) {
        switch (stateFor(idx)) {
            case STATE_PLAYING:
                // Pause symbol on filled gold disc.
                v.setTextSize(18);
                v.setText("⏸");
                v.setTextColor(0xFF3A2E05);
                v.setBackground(Ui.goldButton(this));
                break;
            case STATE_PAUSED:
                // Resume: play symbol on outlined ring.
                v.setTextSize(18);
                v.setText("▶");
                v.setTextColor(Ui.GOLD_LIGHT);
                v.setBackground(Ui.rounded(Ui.GREEN_DARK, Ui.GOLD_DARK, 1, 20, this));
                break;
            case STATE_DOWNLOADING:
                // Download progress on outlined ring; no percent while a player prepares.
                v.setText(activeProgress < 0 ? "↻" : "↻ " + activeProgress + "%");
                v.setTextColor(Ui.GOLD);
                v.setBackground(Ui.rounded(Ui.GREEN_DARK, Ui.GOLD_DARK, 1, 20, this));
                break;
            default:
                // Idle: play symbol on outlined ring.
                v.setTextSize(18);
                v.setText("▶");
                v.setTextColor(Ui.GOLD_LIGHT);
                v.setBackground(Ui.rounded(Ui.GREEN_DARK, Ui.GOLD_DARK, 1, 20, this));
                break;
        }
    }

    /**
     * Relies on listBox holding only rows, in Surah order, each with the play button as its last
     * child, so child i maps to idx i; it is called on the UI thread after every state change.
     */
    private void refreshAllButtons() {
        for (int i = 0; i < listBox.getChildCount(); i++) {
            View row = listBox.getChildAt(i);
            if (row instanceof LinearLayout) {
                LinearLayout lr = (LinearLayout) row;
                View last = lr.getChildAt(lr.getChildCount() - 1);
                if (last instanceof TextView) refreshRowBtn((TextView) last, i);
            }
        }
    }

    // =========================================================================
    // Tap handling
    // =========================================================================

    private void onRowTap(int idx, int surahNo) {
        // A tap on the active row never restarts it: it toggles pause while playing and is ignored
        // while downloading or preparing.
        if (idx == activeIdx) {
            // Same Surah -> toggle pause / resume.
            if (!playing) {
                // Still downloading or preparing; ignore the tap.
                return;
            }
            // If pause or start throws because the player's state does not allow it, paused is
            // left unchanged because the flag is assigned after the call.
            try {
                if (paused) {
                    player.start();
                    paused = false;
                } else {
                    player.pause();
                    paused = true;
                }
            } catch (Exception ignored) {}
            refreshAllButtons();
            return;
        }

        // Different Surah -> stop anything currently running, then start fresh.
        stopEverything();

        // A file counts as cached only if it is non-empty. Downloads are written under a .tmp name
        // and renamed only after the last byte, so an interrupted download leaves no file here.
        File local = cacheFile(surahNo);
        if (local.exists() && local.length() > 0) {
            Toast.makeText(this, "Playing from cache", Toast.LENGTH_SHORT).show();
            playLocalFile(idx, surahNo, local);
        } else {
            downloadThenPlay(idx, surahNo, local);
        }
    }

    // =========================================================================
    // Cache + network
    // =========================================================================

    private File cacheDir() {
        // Created on demand under the app cache directory, which the system may clear when storage
        // runs low.
        File d = new File(getCacheDir(), "quran_audio");
        if (!d.exists()) d.mkdirs();
        return d;
    }

    /**
     * The cache name uses the plain number while the URL pads it to three digits: Surah 7 is
     * fetched as 007.mp3 and stored as surah_7.mp3.
     */
    private File cacheFile(int surahNo) {
        return new File(cacheDir(), "surah_" + surahNo + ".mp3");
    }

    private void downloadThenPlay(final int idx, final int surahNo,
                                  final File local) {
        // Marking the row active with progress 0 before the thread starts shows the downloading
        // look at once, as ↻ 0%.
        activeIdx = idx;
        activeProgress = 0;
        refreshAllButtons();
        Toast.makeText(this, "Downloading Surah " + surahNo + "…",
                Toast.LENGTH_SHORT).show();

        final String url = AUDIO_BASE + String.format("%03d", surahNo) + ".mp3";
        final File tmp = new File(local.getAbsolutePath() + ".tmp");

        downloadThread = new Thread(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.connect();
                    // getContentLength is -1 when the server sends no length; progress then stays
                    // at 0% until playLocalFile takes over.
                    int total = conn.getContentLength();
                    in = conn.getInputStream();
                    out = new FileOutputStream(tmp);
                    byte[] buf = new byte[8192];
                    int n;
                    long done = 0;
                    while ((n = in.read(buf)) != -1) {
                        // The cancellation check runs once per read of up to 8192 bytes: a tap on
                        // another Surah, or onDestroy, changes activeIdx, and the partial file is
                        // discarded.
                        if (activeIdx != idx) {
                            in.close(); out.close();
                            tmp.delete();
                            return;
                        }
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // done is a long, so done * 100 cannot overflow for files past about
                            // 21 MB. For example, 2,000,000 of 4,000,000 bytes gives 50, and a
                            // refresh is posted only when this whole percent changes.
                            int pct = (int) (done * 100 / total);
                            if (pct != activeProgress) {
                                activeProgress = pct;
                                runOnUiThread(new Runnable() {
                                    public void run() { refreshAllButtons(); }
                                });
                            }
                        }
                    }
                    in.close();
                    out.close();
                    // The finished file takes the cache name only now, so a later tap finds it
                    // through the cache check in onRowTap.
                    tmp.renameTo(local);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Skips playback if another Surah was chosen meanwhile; the downloaded
                            // file stays cached for next time.
                            if (activeIdx != idx) return;
                            playLocalFile(idx, surahNo, local);
                        }
                    });
                } catch (Exception e) {
                    // Also reached on a timeout, since a connect or read that waits more than 15 s
                    // throws.
                    failDownload(idx, local);
                } finally {
                    // Also closes the streams when a read or write failed mid-download.
                    try { if (in != null) in.close(); } catch (Exception ignored) {}
                    try { if (out != null) out.close(); } catch (Exception ignored) {}
                    if (conn != null) conn.disconnect();
                }
            }
        });
        downloadThread.start();
    }

    private void failDownload(final int idx, final File local) {
        runOnUiThread(new Runnable() {
            public void run() {
                // A cancel has already reset the state, so only a failure for the still-active row
                // clears it and shows the message.
                if (activeIdx != idx) return;
                new File(local.getAbsolutePath() + ".tmp").delete();
                activeIdx = -1;
                activeProgress = -1;
                refreshAllButtons();
                Toast.makeText(QuranAudioActivity.this,
                        "Could not download. Check internet.",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    // =========================================================================
    // Playback
    // =========================================================================

    private void playLocalFile(int idx, int surahNo, File file) {
        // Resets to the preparing state: activeIdx is set but playing stays false, so stateFor
        // shows the downloading look without a percent until onPrepared fires.
        try {
            releasePlayer();
            playing = false;
            paused = false;
            activeIdx = idx;
            activeProgress = -1;

            MediaPlayer mp = new MediaPlayer();
            // Held from the start, so a tap on another Surah or an error before onPrepared
            // releases this player too.
            player = mp;
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(file.getAbsolutePath());
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer m) {
                    // The screen may have closed while the player was preparing; the player is
                    // then released without starting.
                    if (isFinishing() || isDestroyed()) {
                        try { m.release(); } catch (Exception ignored) {}
                        return;
                    }
                    player = m;
                    playing = true;
                    paused = false;
                    refreshAllButtons();
                    m.start();
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer m) {
                    // Finished playback returns the row to idle and frees the player; tapping the
                    // row again replays it from the cache.
                    releasePlayer();
                    playing = false;
                    paused = false;
                    activeIdx = -1;
                    refreshAllButtons();
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer m, int what, int extra) {
                    releasePlayer();
                    playing = false;
                    paused = false;
                    activeIdx = -1;
                    refreshAllButtons();
                    Toast.makeText(
                            QuranAudioActivity.this,
                            "Could not play audio.",
                            Toast.LENGTH_SHORT).show();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mp.prepareAsync();
            refreshAllButtons();   // show 'downloading' state until prepared
        } catch (Exception e) {
            // Reached when setDataSource or prepareAsync throws, for example on an unreadable
            // file; the row goes back to idle.
            playing = false;
            paused = false;
            activeIdx = -1;
            refreshAllButtons();
            Toast.makeText(this, "Could not play audio.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /** Cancel any active download / playback. Used when another Surah is tapped
     *  and when the screen is destroyed. */
    private void stopEverything() {
        // Mark nothing currently downloading. The download thread checks this
        // flag and cleans up its temp file when it detects the change.
        activeIdx = -1;
        activeProgress = -1;
        // Only the reference is dropped. The thread is not interrupted: it exits at its next
        // activeIdx check, or a blocked read fails within the 15 s read timeout.
        downloadThread = null;
        playing = false;
        paused = false;
        releasePlayer();
    }

    private void releasePlayer() {
        try {
            if (player != null) {
                // stop has its own catch so that release still runs when stop throws.
                try { player.stop(); } catch (Exception ignored) {}
                player.release();
            }
        } catch (Exception ignored) {}
        player = null;
    }

    // =========================================================================
    // Lifecycle hooks
    // =========================================================================

    @Override
    protected void onPause() {
        super.onPause();
        // Pause playback when leaving the screen.
        try {
            // Only a prepared, running player is paused. The row then shows the play symbol, and a
            // tap on it resumes playback through onRowTap.
            if (player != null && playing && !paused) {
                player.pause();
                paused = true;
            }
        } catch (Exception ignored) {}
        refreshAllButtons();
    }

    @Override
    protected void onDestroy() {
        // Clearing activeIdx makes a running download delete its .tmp file and makes pending
        // download callbacks return without playing.
        stopEverything();
        super.onDestroy();
    }
}
