package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.BaseApp;
import com.R;
import com.dialog.XgloFeedbackDg;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class XgloFeedbackActivityTest extends AppTestBase {

    @Test
    public void feedbackWithAnImageIsListedAndTheImageOpens() throws Exception {
        startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        XgloFeedbackActivity activity = Robolectric.buildActivity(XgloFeedbackActivity.class).setup().get();
        activity.findViewById(R.id.feedbackImg).performClick();
        XgloFeedbackDg dialog = (XgloFeedbackDg) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.xgloIvImg).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> dialog.imgUrl.length() > 0);

        ((EditText) dialog.findViewById(R.id.xglo_re_feedback_cotent)).setText("画面卡顿");
        dialog.findViewById(R.id.tvCommit).performClick();
        RecyclerView list = activity.findViewById(R.id.xglomRecyclerView);
        waitFor(() -> texts(list).contains("画面卡顿"));
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.xglo_ivImg).performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(XgloPhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(dialog.imgUrl, photo.getStringExtra("imgUrl"));
    }

    @Test
    public void aFailedSubmitKeepsTheTextAndTheRetrySendsIt() throws Exception {
        startApp();
        XgloFeedbackActivity activity = Robolectric.buildActivity(XgloFeedbackActivity.class).setup().get();
        activity.findViewById(R.id.feedbackImg).performClick();
        XgloFeedbackDg dialog = (XgloFeedbackDg) ShadowDialog.getLatestDialog();
        EditText content = dialog.findViewById(R.id.xglo_re_feedback_cotent);
        content.setText("画面卡顿");
        pointAtADeadHost();
        Thread.sleep(800); // past the click throttle, which counts 800 ms of wall time (XgloAppUtils.isFastClick)
        dialog.findViewById(R.id.tvCommit).performClick();
        waitFor(() -> toast().equals("提交失败，请稍后再试"));
        assertEquals("画面卡顿", content.getText().toString());
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.tvCommit).isClickable());

        BaseApp.getInstance().setCloudHost(host);
        dialog.findViewById(R.id.tvCommit).performClick();
        RecyclerView list = activity.findViewById(R.id.xglomRecyclerView);
        waitFor(() -> texts(list).contains("画面卡顿"));
        assertFalse(dialog.isShowing());
    }
}
