package com.norrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallWebActivitiesTest {

    @Test
    public void everySmallWebActivityOpensFromItsManifestEntryAndShowsItsTitleAndPage() throws Exception {
        walk(true);
    }

    @Test
    public void everySmallWebActivityOpensOnAFirstLaunchWithNothingStored() throws Exception {
        walk(false);
    }

    @Test
    public void everyLogScreenDeletesLogsOlderThanTheSaveDays() throws Exception {
        File logs = new File(LogUtils.getConfig().getDir());
        List<String> failed = new ArrayList<>();
        int screens = 0;
        LogUtils.getConfig().setSaveDays(1);
        try {
            for (String name : smallWebActivities()) {
                // the screens whose code cleans LogUtils' log folder
                String source = new String(Files.readAllBytes(Paths.get("src/main/java/" + name.replace('.', '/') + ".java")), "UTF-8");
                if (!source.contains("getSaveDays()")) continue;
                screens++;
                logs.mkdirs();
                File old = new File(logs, "util_2000_01_01_main.txt");
                old.createNewFile();
                try {
                    Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                            new Intent().putExtra("url", "http://127.0.0.1:1/page.html")).setup();
                    for (int i = 0; i < 50 && old.exists(); i++) Thread.sleep(100);
                    if (old.exists()) failed.add(name + ": old log kept");
                } catch (Throwable t) {
                    failed.add(name + ": " + t);
                }
            }
        } finally {
            LogUtils.getConfig().setSaveDays(-1);
        }
        assertEquals(new ArrayList<String>(), failed);
        assertTrue(screens > 70);
    }

    private void walk(boolean stored) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File logs = new File(LogUtils.getConfig().getDir());
        List<String> failed = new ArrayList<>();
        int opened = 0;
        for (String name : smallWebActivities()) {
            Intent intent = new Intent().setClassName(context, name)
                    .putExtra("url", "http://127.0.0.1:1/page.html").putExtra("tpl_name", name);
            // what these screens read from the app's storage: a list stored under "key", LogUtils' log folder
            if (stored) {
                SPUtils.getInstance().put("key", "[\"a\"]");
                logs.mkdirs();
            } else {
                SPUtils.getInstance().remove("key");
                for (File f : logs.exists() ? logs.listFiles() : new File[0]) f.delete();
                logs.delete();
            }
            try {
                assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
                Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                        .setup().get();
                List<View> shown = new ArrayList<>();
                collect(activity.findViewById(android.R.id.content), shown);
                assertTrue("title", shown.stream().anyMatch(v -> v instanceof TextView && name.equals(((TextView) v).getText().toString())));
                assertTrue("page", shown.stream().anyMatch(v -> v instanceof WebView));
                opened++;
            } catch (Throwable t) {
                failed.add(name + ": " + t);
            }
        }
        new File("PICTURE_DIR").delete(); // made by the camera screens in the working directory
        assertEquals(new ArrayList<String>(), failed);
        assertTrue(opened > 400);
    }

    private static List<String> smallWebActivities() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        Matcher m = Pattern.compile("<activity android:name=\"([\\w.]+)\"")
                .matcher(manifest.substring(manifest.indexOf("small web activities")));
        List<String> names = new ArrayList<>();
        while (m.find()) names.add(m.group(1));
        return names;
    }

    private static void collect(View view, List<View> shown) {
        shown.add(view);
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), shown);
        }
    }
}
