package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.Constant;
import com.R;
import com.widget.XgloTitleView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebInnerActivityTest extends AppTestBase {

    @Test
    public void settingsOpenTheProtocolPageInTheAppsWebView() {
        XgloSetActivity settings = Robolectric.buildActivity(XgloSetActivity.class).setup().get();
        settings.findViewById(R.id.tvProtocolPrivate).performClick();
        WebInnerActivity page = Robolectric.buildActivity(WebInnerActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("隐私政策", ((XgloTitleView) page.findViewById(R.id.xglotitleView)).getTitle());
        WebView web = page.findViewById(R.id.xgloww_website);
        assertEquals(Constant.INSTANCE.getProtocol_private(), shadowOf(web).getLastLoadedUrl());
    }
}
