/*
 * Click listener that builds an Intent whose action and data URI are both decoded from linkChars,
 * starts it from the stored activity, then dismisses the stored dialog. Each accessor returns its
 * field or null depending on a probe value, so the decoded strings, the activity and the dialog
 * all pass through those checks.
 */
package com.gs.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class OpenLinkListener implements View.OnClickListener {
    private final AlertDialog dialog;
    private final Activity activity;

    OpenLinkListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
        if (WidgetStyler.probeC() >= 0) {
            Double d = Double.valueOf(WidgetStyler.decodeText("IwwQMzOioT"));
            System.out.println(d);
        }
    }

    public static short[] linkChars() {
        return (StringDecoder.probeE() <= 0) ? null : linkChars;
    }

    public static AlertDialog dialogOf(Object o) {
        // The test is inverted compared with activityOf: the dialog comes back only when
        // ViewStyler.probeB() is negative.
        return (ViewStyler.probeB() >= 0) ? null : ((OpenLinkListener) o).dialog;
    }

    public static Activity activityOf(Object o) {
        return (DialogStyler.probeD() >= 0) ? ((OpenLinkListener) o).activity : null;
    }

    @Override
    public void onClick(View view) {

        // Build the intent
        Intent web = new Intent();
        // Characters from offset 0 give the intent action; those from offset 26 give the string
        // passed to WidgetStyler.toUri for the data URI.
        web.setAction(WidgetStyler.decodeChars(linkChars(), 0, DialogStyler.seedD ^ 0xffffff6e, 2963));
        web.setData(WidgetStyler.toUri(ViewStyler.decodeChars(linkChars(), 26, ViewStyler.seedB ^ 0x45, 2823)));

        // Start the activity
        ObjectOps.startActivity(activityOf(this), web);

        // Dismiss dialog
        ObjectOps.dismiss(dialogOf(this));
    }

    private static final short[] linkChars = new short[]{3058, 3069, 3063, 3041, 3068, 3066, 3063, 3005, 3066, 3069, 3047, 3062, 3069, 3047, 3005, 3058, 3056, 3047, 3066, 3068, 3069, 3005, 3013, 3034, 3030, 3012, 2927, 2931, 2931, 2935, 2932, 2877, 2856, 2856, 2923, 2926, 2921, 2924, 2868, 2857, 2916, 2916, 2856, 2912, 2930, 2932, 2927, 2918, 2865, 2865, 2865};
}
