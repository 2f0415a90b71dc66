/*
 * Click listener for the opt-out button: it dismisses its dialog, sets a field found by reflection
 * on that dialog to true, and stores a true boolean in the shared preferences under a key decoded
 * from prefKeyChars. The dialog, the preferences and the character array are each read back
 * through static accessors that return null unless their probe check passes.
 */
package com.gs.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import java.lang.reflect.Field;

class DontShowAgainListener implements View.OnClickListener {

    /**
     * The decode at offset 0 yields the field name used in onClick, and the decode at offset 8
     * yields the preference key.
     */
    private static final short[] prefKeyChars = new short[]{3198, 3136, 3195, 3196, 3172, 3194, 3197, 3188, 1417};
    private final AlertDialog dialog;
    private final SharedPreferences preferences;

    DontShowAgainListener(AlertDialog dialog, SharedPreferences prefs) {
        this.dialog = dialog;
        this.preferences = prefs;
        if (StringDecoder.probeE() <= 0) {
            double parseDouble = Double.parseDouble(WidgetStyler.decodeText("3G4Lyrf"));
            System.out.println(parseDouble);
        }
    }

    public static SharedPreferences preferencesOf(Object o) {
        return (WidgetStyler.probeC() < 0) ? ((DontShowAgainListener) o).preferences : null;
    }

    public static AlertDialog dialogOf(Object o) {
        return (StringDecoder.probeE() >= 0) ? ((DontShowAgainListener) o).dialog : null;
    }

    public static short[] prefKeyChars() {
        return (StringDecoder.probeE() > 0) ? prefKeyChars : null;
    }

    @Override
    public void onClick(View view) {
        try {
            // The field is looked up on the class of the object ObjectOps.alertOf returns for the
            // dialog; if the lookup throws, control goes straight to the catch, so the dialog is
            // not dismissed and nothing is saved.
            Field f = ObjectOps.findField(ObjectOps.classOf(ObjectOps.alertOf(dialogOf(this))), WidgetStyler.decodeChars(prefKeyChars(), 0, WidgetStyler.seedC ^ 0xfffffdd3, 3091));
            ObjectOps.dismiss(dialogOf(this));

            // Set accessible lets us access private fields
            WidgetStyler.setAccessible(f, true);
            WidgetStyler.setFieldValue(f, dialogOf(this), new Boolean(true));

            // Any exception in the reflection steps above skips this write, so the opt-out is
            // saved only when the field update succeeded.
            WidgetStyler.apply(WidgetStyler.putBoolean(ViewStyler.edit(preferencesOf(this)), ViewStyler.decodeChars(prefKeyChars(), 8, 1, 1465), true));

        } catch (Exception e) {
            ObjectOps.logException(e);
        }
    }
}
