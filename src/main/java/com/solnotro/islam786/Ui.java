/*
 * Builds the app's whole look in code: ARGB color constants, a dp-to-pixel helper, background and
 * button drawables, and factory methods that return ready-styled views. A screen is typically
 * assembled top-down: scrollRoot gives the scrolling page with its gradient, column gives the
 * padded vertical container, addHeader adds the logo and gold title, card holds content made by
 * the text factories, and the button helpers add actions at the end. No mutable state is kept;
 * each call creates new views and drawables, so nothing is shared between widgets. goldText is the
 * one deferred step, since its gradient needs the view's measured height.
 */
package com.solnotro.islam786;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

/** Shared card theme — gold tones on dark green. */
public class Ui {
    public static final int WHITE = 0xFFFFFFFF;
    public static final int GOLD = 0xFFFFD700;          // bright gold for headings
    public static final int GOLD_LIGHT = 0xFFFFE9A8;     // cream gold
    public static final int GREEN_DARK = 0xFF062A20;     // dark green page background end
    public static final int GREEN_CARD_TOP = 0xFF147A5C; // lighter card green
    public static final int GREEN_CARD_BOT = 0xFF0B3D2D; // darker card green
    public static final int GREEN_CARD = 0xFF0E4E3B;     // card color
    public static final int GREEN_CARD2 = 0xFF124E3C;    // alternate card color
    public static final int GREEN_BG = 0xFF0A3D2E;       // page background start
    public static final int MUTED = 0xFFB9D3C6;          // secondary text
    public static final int CREAM = 0xFFFDF6E3;          // body cream
    public static final int TEAL = 0xFF2DD4A8;           // teal accent
    public static final int GOLD_DARK = 0xFFD4AF37;      // deep gold for gradient
    public static final int WHATSAPP = 0xFF25D366;       // WhatsApp brand green
    public static final int WHATSAPP_DARK = 0xFF1DA851;  // deeper green

    /**
     * Converts density-independent pixels to device pixels using the display density, then
     * truncates with the int cast; e.g. 18 dp at density 2.0 gives 36 px, at 1.5 gives 27 px, and
     * 1 dp at 0.75 gives 0. Every size, margin and radius below goes through this helper.
     */
    public static int dp(Context c, int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                c.getResources().getDisplayMetrics());
    }

    /**
     * Builds a flat-color rounded shape; the stroke is added only when strokeDp is above zero, so
     * with 0 the strokeColor argument has no effect.
     */
    public static GradientDrawable rounded(int color, int strokeColor, int strokeDp, int radiusDp, Context c) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(color);
        g.setCornerRadius(dp(c, radiusDp));
        if (strokeDp > 0) g.setStroke(dp(c, strokeDp), strokeColor);
        return g;
    }

    /** Page background gradient — green to dark green, top to bottom */
    public static GradientDrawable bgGradient(Context c) {
        // The gradient stretches over whatever bounds the view gives it, so it always spans the
        // full page height.
        GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{GREEN_BG, GREEN_DARK});
        g.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return g;
    }

    /** Rounded gradient card with custom colors */
    public static GradientDrawable roundedGrad(int[] colors, int strokeColor, int strokeDp,
                                        int radiusDp, Context c) {
        // Same as rounded, but the fill is a top-to-bottom gradient over the given colors, spaced
        // evenly.
        GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        g.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        g.setCornerRadius(dp(c, radiusDp));
        if (strokeDp > 0) g.setStroke(dp(c, strokeDp), strokeColor);
        return g;
    }

    /** Make a TextView's text a gradient gold (light gold -> gold -> deep gold). */
    public static void goldText(final TextView t) {
        // Solid gold is set first so the text still shows in gold if the gradient below is never
        // applied.
        t.setTextColor(GOLD);
        // The shader needs the view's height, which is only known after layout, so the work waits
        // for the first pre-draw pass.
        t.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                // The listener removes itself at once, so the gradient is built only once; if the
                // height is still 0 at that pass, the text stays solid gold.
                t.getViewTreeObserver().removeOnPreDrawListener(this);
                float h = t.getHeight();
                if (h > 0) {
                    // The gradient runs from y = 0 to the full view height, padding included, with
                    // the three colors evenly spaced because positions are null; CLAMP holds the
                    // edge colors past the ends.
                    LinearGradient lg = new LinearGradient(0, 0, 0, h,
                            new int[]{GOLD_LIGHT, GOLD, GOLD_DARK}, null, Shader.TileMode.CLAMP);
                    t.getPaint().setShader(lg);
                    t.invalidate();
                }
                // Returning true lets the current frame draw; invalidate then schedules another
                // frame that uses the new shader.
                return true;
            }
        });
    }

    /** Premium card with layered gradient + gold stroke + soft shine for 3D depth. */
    public static LayerDrawable premiumCard(Context c) {
        // One radius for all three layers keeps their corners aligned.
        int r = dp(c, 18);
        // bottom shadow layer
        GradientDrawable shadow = new GradientDrawable();
        shadow.setColor(0x99000000);
        shadow.setCornerRadius(r);
        // main gradient body
        GradientDrawable body = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFF0E5A3E, 0xFF0A4430, 0xFF062A1E});
        body.setCornerRadius(r);
        body.setStroke(dp(c, 2), GOLD);
        // top shine layer
        GradientDrawable shine = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x22FFFFFF, 0x00FFFFFF});
        shine.setCornerRadius(r);

        // Layers draw in array order, so the shadow is at the bottom, the body covers it and the
        // shine sits on top.
        LayerDrawable ld = new LayerDrawable(new Drawable[]{shadow, body, shine});
        // Insets are left, top, right, bottom; the shadow starts 3 dp lower and the body stops 3
        // dp above the bottom, so a 3 dp strip of shadow shows under the body.
        ld.setLayerInset(0, 0, dp(c, 3), 0, 0);          // shadow below
        ld.setLayerInset(1, 0, 0, 0, dp(c, 3));          // body
        // The 2 dp side and top insets keep the shine inside the body's 2 dp gold stroke; the 5 dp
        // bottom inset is the body's 3 dp inset plus the stroke.
        ld.setLayerInset(2, dp(c, 2), dp(c, 2), dp(c, 2), dp(c, 5)); // shine
        return ld;
    }

    /** Subtle Islamic star-pattern drawable (8-point stars) for page backgrounds. */
    public static Drawable islamicPattern(final Context c) {
        return new Drawable() {
            // One Paint is reused for every draw; its color, style and width are reset at the
            // start of each draw.
            final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            @Override public void draw(Canvas canvas) {
                Rect b = getBounds();
                p.setColor(0x0DF0C85A); // very low alpha gold for the pattern
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(1.5f);
                // Grid spacing is 72 dp, e.g. 144 px at density 2.0.
                int gap = dp(c, 72);
                // Both loops start one gap before zero and run one gap past the size, so stars cut
                // by the edges still fill the corners.
                for (int y = -gap; y < b.height() + gap; y += gap) {
                    for (int x = -gap; x < b.width() + gap; x += gap) {
                        // Alternate rows shift by half a gap to stagger the stars: y = -gap gives
                        // -1 % 2 = -1 (shifted), y = 0 gives 0 (not shifted), y = gap gives 1
                        // (shifted). Star radius is 0.32 of the gap, e.g. 46.08 px for a 144 px
                        // gap.
                        drawStar8(canvas, x + (y / gap % 2 == 0 ? 0 : gap / 2), y, gap * 0.32f);
                    }
                }
            }
            // Traces 16 vertices at steps of π/8 (22.5°), alternating between outer radius r on
            // even steps and inner radius 0.55r on odd ones, which yields eight points; the first
            // vertex lies straight to the right of the center.
            private void drawStar8(Canvas canvas, float cx, float cy, float r) {
                Path path = new Path();
                for (int i = 0; i < 16; i++) {
                    double ang = Math.PI * i / 8.0;
                    float rr = (i % 2 == 0) ? r : r * 0.55f;
                    float x = cx + (float)(Math.cos(ang) * rr);
                    float y = cy + (float)(Math.sin(ang) * rr);
                    if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
                }
                path.close();
                canvas.drawPath(path, p);
                // A small ring of radius 0.18r marks each star's center.
                canvas.drawCircle(cx, cy, r * 0.18f, p);
            }
            @Override public void setAlpha(int alpha) { }
            @Override public void setColorFilter(ColorFilter cf) { }
            // TRANSLUCENT tells the framework this drawable does not cover its bounds with opaque
            // pixels, so content below must still be drawn.
            @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
        };
    }

    /** Build a horizontal emblem row holding the header logo */
    public static LinearLayout crescentEmblem(Context c, int logoDp) {
        // A centered horizontal row holding one logo image.
        LinearLayout row = new LinearLayout(c);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);

        ImageView logo = new ImageView(c);
        logo.setImageResource(R.drawable.header_logo);
        int px = dp(c, logoDp);
        // Width and height are both logoDp, so the slot is square; FIT_CENTER scales the image to
        // fit inside it without changing its aspect ratio.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(px, px);
        logo.setLayoutParams(lp);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        row.addView(logo);
        return row;
    }

    /** Build a stylish gold-gradient button */
    public static GradientDrawable goldButton(Context c) {
        GradientDrawable g = new GradientDrawable();
        // Three stops run top to bottom from bright gold through a mid gold to deep gold, framed
        // by a darker 2 dp outline.
        g.setColors(new int[]{GOLD, 0xFFF3C93E, GOLD_DARK});
        g.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        g.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        g.setCornerRadius(dp(c, 14));
        g.setStroke(dp(c, 2), 0xFF8C6D1F);
        return g;
    }

    /**
     * Returns an empty ScrollView; the caller adds the single content child. Fill-viewport
     * stretches that child to at least the screen height when the content is short.
     */
    public static ScrollView scrollRoot(Activity a) {
        ScrollView sv = new ScrollView(a);
        sv.setFillViewport(true);
        sv.setBackground(bgGradient(a));
        return sv;
    }

    /**
     * Padding is 18 dp at the sides, 20 dp at the top and 24 dp at the bottom; children are
     * centered horizontally.
     */
    public static LinearLayout column(Context c) {
        LinearLayout col = new LinearLayout(c);
        col.setOrientation(LinearLayout.VERTICAL);
        col.setGravity(Gravity.CENTER_HORIZONTAL);
        col.setPadding(dp(c, 18), dp(c, 20), dp(c, 18), dp(c, 24));
        return col;
    }

    /** Header: emblem + big gold title + optional subtitle. */
    public static void addHeader(LinearLayout col, Activity a, String title, String subtitle) {
        // The logo is 52 dp square, with a little top padding above it.
        LinearLayout emblem = crescentEmblem(a, 52);
        emblem.setPadding(0, dp(a, 4), 0, 0);
        col.addView(emblem);

        TextView t = new TextView(a);
        t.setText(title);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        // goldText can run before the typeface and padding are set because it reads the height
        // only at pre-draw, after layout.
        goldText(t);
        t.setTypeface(null, Typeface.BOLD);
        t.setGravity(Gravity.CENTER);
        // A soft shadow with an 8 dp blur radius and a 3 dp downward offset lifts the title off
        // the background.
        t.setShadowLayer(dp(a, 8), 0, dp(a, 3), 0x66000000);
        t.setPadding(0, dp(a, 2), 0, 0);
        col.addView(t);

        // The subtitle view is added only for a non-null, non-empty string; the emblem and title
        // are always added.
        if (subtitle != null && !subtitle.isEmpty()) {
            TextView sub = new TextView(a);
            sub.setText(subtitle);
            sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            sub.setTextColor(MUTED);
            sub.setGravity(Gravity.CENTER);
            sub.setPadding(dp(a, 8), dp(a, 4), dp(a, 8), dp(a, 10));
            col.addView(sub);
        }
    }

    /** A rounded card container with subtle gold border. */
    public static LinearLayout card(Context c) {
        LinearLayout card = new LinearLayout(c);
        card.setOrientation(LinearLayout.VERTICAL);
        // A lighter-to-darker green gradient with a 2 dp gold border and 16 dp corners.
        card.setBackground(roundedGrad(new int[]{0xFF0E5A3E, 0xFF062A1E},
                GOLD, 2, 16, c));
        card.setPadding(dp(c, 16), dp(c, 14), dp(c, 16), dp(c, 14));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With 8 dp above and 4 dp below, two stacked cards sit 12 dp apart.
        lp.topMargin = dp(c, 8);
        lp.bottomMargin = dp(c, 4);
        card.setLayoutParams(lp);
        return card;
    }

    /**
     * A plain solid-gold heading; unlike sectionHead it has no gradient or shadow.
     */
    public static TextView title(Context c, String s) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        t.setTextColor(GOLD);
        t.setTypeface(null, Typeface.BOLD);
        return t;
    }

    /** Arabic body text — right-aligned, larger, comfortable line spacing */
    public static TextView arabic(Context c, String s, float sp) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(CREAM);
        // RIGHT, not END: END is taken against the RTL paragraph and would put the text on the left.
        t.setGravity(Gravity.RIGHT);
        // Forces right-to-left order whatever characters the text contains.
        t.setTextDirection(View.TEXT_DIRECTION_RTL);
        // setLineSpacing adds the given pixels to every line with a multiplier of 1, so only the
        // extra is added.
        t.setLineSpacing(dp(c, 6), 1f);
        t.setPadding(0, dp(c, 6), 0, dp(c, 6));
        return t;
    }

    /** Urdu translation — right-aligned, soft cream color */
    public static TextView urdu(Context c, String s) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.5f);
        t.setTextColor(CREAM);
        t.setGravity(Gravity.RIGHT);
        // ANY_RTL makes the paragraph right-to-left if it has any strong right-to-left character,
        // and left-to-right otherwise; with RIGHT gravity the text stays at the right edge in both
        // cases.
        t.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        t.setLineSpacing(dp(c, 4), 1f);
        t.setPadding(0, dp(c, 4), 0, dp(c, 4));
        return t;
    }

    /** Body paragraph text — readable cream */
    public static TextView body(Context c, String s) {
        // No gravity is set, so body text keeps the default start alignment.
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.5f);
        t.setTextColor(CREAM);
        t.setLineSpacing(dp(c, 4), 1f);
        t.setPadding(0, dp(c, 4), 0, dp(c, 4));
        return t;
    }

    /**
     * Smaller secondary text in the muted color, with tighter spacing than body.
     */
    public static TextView muted(Context c, String s) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        t.setTextColor(MUTED);
        t.setLineSpacing(dp(c, 3), 1f);
        t.setPadding(0, dp(c, 3), 0, dp(c, 3));
        return t;
    }

    /** Section heading with star prefix */
    public static TextView sectionHead(Context c, String s) {
        TextView t = new TextView(c);
        // The star is part of the text itself, so the gold gradient and shadow apply to it as
        // well.
        t.setText("✦ " + s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        goldText(t);
        t.setTypeface(null, Typeface.BOLD);
        t.setShadowLayer(dp(c, 6), 0, dp(c, 2), 0x66000000);
        // The 14 dp top padding separates each new section from the content above it.
        t.setPadding(0, dp(c, 14), 0, dp(c, 4));
        return t;
    }

    /** Gold-gradient pill button */
    public static Button goldBtn(Activity a, String text) {
        // Dark text on a gold gradient, with 5 dp of elevation for a shadow; full width with a 10
        // dp top margin.
        Button b = new Button(a);
        b.setText(text);
        b.setTextColor(0xFF3A2E05);
        b.setTypeface(null, Typeface.BOLD);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        b.setBackground(goldButton(a));
        b.setAllCaps(false);
        b.setElevation(dp(a, 5));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(a, 10);
        b.setLayoutParams(lp);
        b.setPadding(dp(a, 12), dp(a, 14), dp(a, 12), dp(a, 14));
        return b;
    }

    public static Button outlineBtn(Activity a, String text) {
        Button b = new Button(a);
        b.setText(text);
        b.setTextColor(GOLD);
        b.setTypeface(null, Typeface.BOLD);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Outline style: a dark green fill with a 2 dp gold border and 14 dp corners, and no
        // elevation, so it reads as secondary to goldBtn.
        b.setBackground(rounded(GREEN_DARK, GOLD, 2, 14, a));
        b.setAllCaps(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(a, 8);
        b.setLayoutParams(lp);
        b.setPadding(dp(a, 12), dp(a, 12), dp(a, 12), dp(a, 12));
        return b;
    }

    /** WhatsApp CTA button — opens a WhatsApp chat link */
    public static void addWhatsAppButton(LinearLayout col, final Activity a) {
        Button b = new Button(a);
        b.setText("💬 More apps on WhatsApp");
        b.setTextColor(WHITE);
        b.setTypeface(null, Typeface.BOLD);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        GradientDrawable g = new GradientDrawable();
        g.setColors(new int[]{WHATSAPP, WHATSAPP_DARK});
        g.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Unlike the other buttons, this gradient runs left to right.
        g.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        g.setCornerRadius(dp(a, 14));
        b.setBackground(g);
        b.setAllCaps(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 18 dp top margin sets this button apart from the content above it.
        lp.topMargin = dp(a, 18);
        b.setLayoutParams(lp);
        b.setPadding(dp(a, 12), dp(a, 14), dp(a, 12), dp(a, 14));
        b.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                try {
                    // ACTION_VIEW on an https link lets the system choose the app that handles it;
                    // if nothing can, startActivity throws, the catch shows a short toast, and the
                    // screen keeps running.
                    a.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://wa.me/920000000000")));
                } catch (Exception e) {
                    Toast.makeText(a, "Could not open WhatsApp", Toast.LENGTH_SHORT).show();
                }
            }
        });
        col.addView(b);
    }

    /** Small italic gold line for dua/quote */
    public static void addDuaLine(LinearLayout col, Context c) {
        // A fixed quotation in centered light-gold italics, added to the end of col, so it appears
        // below whatever was added before the call.
        TextView t = new TextView(c);
        t.setText("“Remember me in your prayers”");
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        t.setTextColor(GOLD_LIGHT);
        t.setTypeface(null, Typeface.ITALIC);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, dp(c, 16), 0, dp(c, 4));
        col.addView(t);
    }

    /**
     * Shows a short-duration toast for brief status messages.
     */
    public static void toast(Context c, String s) {
        Toast.makeText(c, s, Toast.LENGTH_SHORT).show();
    }
}
