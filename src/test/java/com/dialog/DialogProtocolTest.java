package com.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.R;
import com.SPKey;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogProtocolTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Boolean> answers = new ArrayList<>();

    private DialogProtocol open() {
        // SPUtils keeps its preferences across tests
        SPUtils.getInstance().remove(SPKey.AGREE_PRIVATE);
        DialogProtocol protocol = new DialogProtocol(activity);
        protocol.show();
        protocol.setAgreeBack(answers::add);
        return protocol;
    }

    @Test
    public void refusalIsReportedAndNothingIsStored() {
        DialogProtocol protocol = open();
        assertFalse(shadowOf(protocol).isCancelable());
        protocol.findViewById(R.id.tvProtocolDisagree).performClick();
        assertFalse(SPUtils.getInstance().getBoolean(SPKey.AGREE_PRIVATE, false));
        assertEquals(Collections.singletonList(false), answers);
    }
}
