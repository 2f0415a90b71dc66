package com.fenrofen.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebReaderActivityTest {

    @Test
    public void opensFromItsManifestEntryAndShowsTheTitle() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(context, "com.fenrofen.reader.WebReaderActivity")
                .putExtra("url", "http://127.0.0.1:1/page.html")
                .putExtra("tpl_name", "Reader");
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));

        WebReaderActivity activity = Robolectric.buildActivity(WebReaderActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("Reader", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
