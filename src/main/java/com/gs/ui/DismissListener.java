/*
 * Click listener that closes the alert dialog passed to its constructor, reading that dialog back
 * through the static accessor dialogOf.
 */
package com.gs.ui;

import android.app.AlertDialog;
import android.view.View;

class DismissListener implements View.OnClickListener {

    private final AlertDialog dialog;

    DismissListener(AlertDialog d) {
        dialog = d;
        if (WidgetStyler.probeC() >= 0) {
            double parseDouble = Double.parseDouble(ViewStyler.decodeText("6CYXNpE4Oi0Tq56Xk3UlDealFot"));
            System.out.println(parseDouble);
        }
    }

    @Override
    public void onClick(View view) {
        ObjectOps.dismiss(dialogOf(this));
        if (WidgetStyler.probeC() >= 0) {
            int parseInt = Integer.parseInt(WidgetStyler.decodeText("gtNW9I2SVJtDFrCKfhO3uIRGZ6e"));
            System.out.println(parseInt);
        }
    }

    public static AlertDialog dialogOf(Object o) {
        // Returns the stored dialog only while WidgetStyler.probeC() is zero or negative;
        // otherwise null is what ObjectOps.dismiss receives.
        return (WidgetStyler.probeC() <= 0) ? ((DismissListener) o).dialog : null;
    }

}
