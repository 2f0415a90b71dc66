/*
 * Builds and shows a one-time prompt dialog entirely in code: java(activity) checks a boolean
 * preference and, when it is false, assembles a vertical LinearLayout with spacer views, an image
 * decoded from an asset, header and body text and three stacked buttons. Every visible string is
 * decoded from encodedChars at a fixed offset, and most sizes and colors come from XOR of a
 * constant with one of the seed fields. The three buttons hand the dialog to DismissListener,
 * OpenLinkListener and DontShowAgainListener, and the last one also receives the preferences so it
 * can record the opt-out.
 */
package com.gs.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

public class PromptDialog {

    /**
     * Packed text for the dialog; java decodes from offsets 0, 1, 3, 11, 42, 44 and 48 for the
     * preference key, asset name, header, body and the three button labels.
     */
    private static final short[] encodedChars = new short[]{2226, 651, 669, 912, 900, 13270, 22707, 29321, -29512, 19745, 23876, -2797,
            -31629, 17898, 17702, 29480, -32001, 17650, 28197, 31060, 2838, 27171, 27572, 32308, 32152, 27157, 21751,
            21532, 21727, 2838, 21682, 17661, 23152, 17419, 22763, 15116, 20600, 31298, -31629, 17898, 21903, 15117,
            21669, -28613, 25123, 24013, -29768, 18977, 18177, 22657, 27356, 28726};

    public PromptDialog() {
        if (ObjectOps.probeA() >= 0) {
            Long l = Long.valueOf(ViewStyler.decodeText("zto0PRQ8xlqAP"));
            System.out.println(l);
        }
    }

    /**
     * Top button background: only the first four radii, the x and y pairs for the top-left and
     * top-right corners, are 70, so the stack of buttons gets a rounded top.
     */
    private static Drawable buttonback1() {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadii(new float[]{70, 70, 70, 70, 0, 0, 0, 0});
        gd.setColor(0x261a1e ^ WidgetStyler.seedC);

        return gd;
    }

    /**
     * Middle button background with all radii zero, giving square corners between the top and
     * bottom buttons.
     */
    private static Drawable buttonback2() {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});

        gd.setColor(0x2618b1 ^ DialogStyler.seedD);
        return gd;
    }

    /**
     * Bottom button background: radii 4 to 7 round the bottom-right and bottom-left corners.
     */
    private static Drawable buttonback3() {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadii(new float[]{0, 0, 0, 0, 70, 70, 70, 70});

        gd.setColor(0x2618f3 ^ StringDecoder.seedE);
        return gd;
    }




    /**
     * Does nothing when the stored boolean is already true; a missing key reads as the default
     * false, so the dialog keeps appearing until that key is set.
     */
    public static void java(Activity activity) {
        SharedPreferences prefs = ViewStyler.defaultPrefs(activity);
        if (!WidgetStyler.getBoolean(prefs, ViewStyler.decodeChars(encodedChars(), 0, 1, 2178), false)) {
            // Build dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // Load typeface
            Typeface face = ViewStyler.loadTypeface(1);

            // Build layout params
            int layoutSize = WidgetStyler.seedC ^ 0x225;
            // This single params object is shared by all three buttons, so a change here resizes
            // each of them.
            LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(ViewStyler.seedB ^ 0xffffffa3, layoutSize);

            buttonLp.gravity = Gravity.CENTER;
            int sideMargin = ObjectOps.seedA ^ 0xfffffe7d;
            WidgetStyler.setMargins(buttonLp, sideMargin, 0, sideMargin, ViewStyler.seedB ^ 0x56);
            // Divider params
            LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(layoutSize, layoutSize);
            // The same dividerLp is reused for all three spacer views, so this fixed 80-pixel
            // height sets every gap.
            dividerLp.height = 80;
            dividerLp.gravity = Gravity.CENTER;

            // Root layout
            LinearLayout layout = new LinearLayout(activity);
            // 1 is LinearLayout.VERTICAL, so children stack top to bottom in the order addView is
            // called below.
            layout.setOrientation(1);


            // Dialog
            AlertDialog dialog = DialogStyler.create(builder);
            // Made non-cancelable, so closing it goes through the button listeners, each of which
            // dismisses the dialog.
            WidgetStyler.setCancelable(dialog, false);
            WidgetStyler.setFlags(dialog, 0x80fdfe27 ^ ObjectOps.seedA);
            // The dialog is created before its content exists; views added to layout afterwards
            // still appear because layout itself is the content view.
            WidgetStyler.setContentView(dialog, layout);

            // Divider 1
            View topDivider = new View(activity);
            layout.addView(topDivider);
            topDivider.setLayoutParams(dividerLp);

            // Image
            ImageView image = new ImageView(activity);
            layout.addView(image);
            int imageSize = ObjectOps.seedA ^ 0xfffffedd;
            LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(imageSize, imageSize);
            imageLp.gravity = Gravity.CENTER_HORIZONTAL;
            WidgetStyler.setImageLayoutParams(image, imageLp);

            // A missing or unreadable asset only logs the IOException; the dialog still shows,
            // with an empty image view.
            try {
                String tagAndroid1 = StringDecoder.decodeChars(encodedChars(), 1, StringDecoder.seedE ^ 0xffffff34, 767);
                ViewStyler.setImage(image, WidgetStyler.toDrawable(ObjectOps.decodeAsset(WidgetStyler.assets(activity), tagAndroid1)));
            } catch (IOException e) {
                ObjectOps.logError(e);
            }

            // Header text
            TextView headerText = new TextView(activity);
            layout.addView(headerText);
            ViewStyler.setGravity(headerText, Gravity.CENTER);
            ViewStyler.setText(headerText, StringDecoder.decodeChars(encodedChars(), 3, StringDecoder.seedE ^ 0xffffff3e, 983));
            DialogStyler.setTypeface(headerText, face);
            // This one color is reused for the header, the body and all three buttons.
            int color = 0xbb9854 ^ DialogStyler.seedD;
            ObjectOps.setTextColor(headerText, color);
            ObjectOps.setTextSize(headerText, ObjectOps.seedA ^ 0xfffffe3e);

            // Divider 2
            View midDivider = new View(activity);
            layout.addView(midDivider);
            DialogStyler.setLayoutParams(midDivider, dividerLp);

            // Body text
            TextView bodyText = new TextView(activity);
            layout.addView(bodyText);
            ObjectOps.setTextSize(bodyText, DialogStyler.seedD ^ 0xffffff66);

            ViewStyler.setText(bodyText, DialogStyler.decodeChars(encodedChars(), 11, ObjectOps.seedA ^ 0xfffffe38, 2844));
            ObjectOps.setTextColor(bodyText, color);
            int padding = StringDecoder.seedE ^ 0xffffff52;
            int paddingBottom = ViewStyler.seedB ^ 0x6e;
            // Left and right padding share one value, top and bottom another.
            ViewStyler.setPadding(bodyText, padding, paddingBottom, padding, paddingBottom);

            // Button 1
            Button btnDismiss = new Button(activity);
            WidgetStyler.setParams(btnDismiss, buttonLp);
            layout.addView(btnDismiss);
            WidgetStyler.setText(btnDismiss, WidgetStyler.decodeChars(encodedChars(), 42, WidgetStyler.seedC ^ 0xfffffdd9, 1494));


            DialogStyler.setButtonColor(btnDismiss, color);

            WidgetStyler.setBackground(btnDismiss, button1Background());

            // Each listener receives this same dialog instance, which is why the dialog is created
            // before any button.
            WidgetStyler.setOnClickListener(btnDismiss, new DismissListener(dialog));

            // Button 2
            Button btnOpenLink = new Button(activity);
            WidgetStyler.setParams(btnOpenLink, buttonLp);
            layout.addView(btnOpenLink);
            WidgetStyler.setText(btnOpenLink, ViewStyler.decodeChars(encodedChars(), 44, WidgetStyler.seedC ^ 0xfffffddf, 1239));
            DialogStyler.setButtonColor(btnOpenLink, color);
            WidgetStyler.setBackground(btnOpenLink, button2Background());
            WidgetStyler.setOnClickListener(btnOpenLink, new OpenLinkListener(activity, dialog));

            // Button 3
            Button btnDontShow = new Button(activity);
            WidgetStyler.setParams(btnDontShow, buttonLp);
            layout.addView(btnDontShow);
            WidgetStyler.setText(btnDontShow, WidgetStyler.decodeChars(encodedChars(), 48, ViewStyler.seedB ^ 0x58, 2316));
            DialogStyler.setButtonColor(btnDontShow, color);
            WidgetStyler.setBackground(btnDontShow, button3Background());
            // This is the only listener given prefs, since it is the one that writes a preference
            // when clicked.
            WidgetStyler.setOnClickListener(btnDontShow, new DontShowAgainListener(dialog, prefs));

            // Divider 3
            View bottomDivider = new View(activity);
            layout.addView(bottomDivider);
            DialogStyler.setLayoutParams(bottomDivider, dividerLp);

            // Set rounded window
            GradientDrawable gd = new GradientDrawable();

            // Radius 100 rounds the window background; its color comes from a seed XOR like the
            // other colors.
            DialogStyler.setCornerRadius(gd, 100);
            int wbg = 0xfff3f4b4 ^ ViewStyler.seedB;
            ViewStyler.setColor(gd, wbg);
            ObjectOps.setBackground(ObjectOps.windowOf(dialog), gd);

            // Show dialog
            DialogStyler.show(dialog);

            // The width is applied after show, copying the current window attributes first so that
            // only the width, 1000 pixels, changes.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            ViewStyler.copyAttributes(lp, DialogStyler.attributesOf(ObjectOps.windowOf(dialog)));
            int width = 1000;
            lp.width = width;

            DialogStyler.setAttributes(ObjectOps.windowOf(dialog), lp);

            if (ObjectOps.probeA() >= 0) {
                Long l = Long.valueOf(DialogStyler.decodeText("yUBXnkQUrM"));
                System.out.println(l);
            }
        }
    }

    /**
     * Each of the three background accessors gates on a probe value and hands null to
     * setBackground when the check fails.
     */
    public static Drawable button3Background() {
        return (WidgetStyler.probeC() <= 0) ? buttonback3() : null;
    }

    /**
     * Returns null when WidgetStyler.probeC() is zero or more; every decode call in java depends
     * on this returning the array.
     */
    public static short[] encodedChars() {
        return (WidgetStyler.probeC() >= 0) ? null : encodedChars;
    }

    public static Drawable button2Background() {
        return (WidgetStyler.probeC() >= 0) ? null : buttonback2();
    }

    public static Drawable button1Background() {
        return (DialogStyler.probeD() > 0) ? buttonback1() : null;
    }
}
