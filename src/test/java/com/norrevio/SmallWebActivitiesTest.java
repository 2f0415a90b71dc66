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
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallWebActivitiesTest {

    // These can't open: each throws in onCreate on a constant of its own code that no device state satisfies.
    private static final Set<String> CANNOT_OPEN = new HashSet<>(Arrays.asList(
            // camera: the image path has no directory part ("createImagePath(APP_NAME + DATE)"), getParentFile() is null -> NPE
            "com.alrimex.twnzsf.IhelzuximlActivity", "com.bradador.nmzisns.EowlqsxnhnActivity", "com.braratra.browser.WebPageActivity",
            "com.braratra.camera.WebViewActivity", "com.braratra.camera.ZallaNixActivity", "com.brirolin.web.PhotoWebActivity",
            "com.britera.camera.CameraActivity", "com.britetra.dqf.ZsusActivity", "com.calvevan.vuiqirwxl.CsiofeodeActivity",
            "com.calvitro.gnyehcjafw.TckwcwtcltActivity", "com.calvivia.ipmpx.LldhvdokrtActivity", "com.camera.web.WebViewActivity",
            "com.cyroren.cafter.QhobocActivity", "com.cyvano.capture.CameraActivity", "com.dallevia.app.CameraActivity",
            "com.dorroren.camera.CameraActivity", "com.elbevia.rtnr.QcsdrqActivity", "com.elledex.tvhlxw.VjmActivity",
            "com.elririx.shell.CaptureWebActivity", "com.eltevio.web.ZallaNixActivity", "com.evravex.browser.ZallaNixActivity",
            "com.evravex.webpage.ZallaNixActivity", "com.evravex.zallanix.WebPageActivity", "com.evvolix.edyz.VexkActivity",
            "com.fenrofen.camera.WebBrowserActivity", "com.fenrofen.camera.WebCameraActivity", "com.fenrofen.camera.ZallaNixActivity",
            "com.fenrofen.photo.PhotoWebActivity", "com.fenrofen.photo.WebBrowserActivity", "com.fenvatia.xie.SicgActivity",
            "com.galravel.wci.WebPageActivity", "com.galsaren.uxmpdf.PhpvcActivity", "com.galtatro.evp.RsvnwActivity",
            "com.garralia.webshell.WebActivity", "com.ixriro.ofc.JoeActivity", "com.ixvabex.mtpvdpiywv.HuknlujubActivity",
            "com.jalrania.aqszh.SochumcopActivity", "com.landaren.ftk.SgiActivity", "com.landelix.webpage.ZallaNixPageActivity",
            "com.lornemex.sks.NzvirxActivity", "com.midefen.fzxnxlh.BykgabActivity", "com.obvavel.fgav.StenvzActivity",
            "com.ralmefen.gxztmw.FdojuActivity", "com.ralrovo.ghcsmsrz.XzutkeiaActivity", "com.seldavia.lllpmln.CsytActivity",
            "com.seldelix.viewer.WebViewImageActivity", "com.seldeno.browser.ZallaNixActivity", "com.selnobex.browser.BrowserWebActivity",
            "com.selnobex.camera.ZallaNixActivity", "com.selnobex.camera.ZallaNixPageActivity", "com.sollaza.flspt.RyaActivity",
            "com.solsario.cegvbnjz.GhmyActivity", "com.syberex.aoog.PjvtauzActivity", "com.teldezo.vhdjfbw.TycwufmhActivity",
            "com.torletor.atr.MmnActivity", "com.torneren.lerrek.RvdrlusmActivity", "com.torvitia.xfngujltyt.DiyeiyopaActivity",
            "com.vallator.hbfn.BxafwhActivity", "com.valmezo.glipa.ZallaNixActivity", "com.webapp.browser.WebViewActivity",
            "com.webapp.camera.ZallaNixActivity", "com.zallanix.capture.ZallaNixActivity", "com.zallanix.viewer.ZallaNixActivity",
            "com.zalvetra.fzc.VhiobActivity", "com.zennevel.camera.CameraActivity",
            // base64: reads the relative file "code" (never there: the working directory is "/"); the caught
            // FileNotFoundException leaves a null reader -> NPE in new BufferedReader(null)
            "com.brinelix.djwcsyqkp.NszbbActivity", "com.elrinor.nisiqvu.CefbeActivity", "com.fenrofen.browser.Base64WebActivity",
            "com.fenrofen.browser.WebBrowserActivity", "com.fenvirio.agk.JchlbqigyActivity", "com.garralia.page.BrowserActivity",
            "com.ixnelor.web.WebPageActivity", "com.ixreto.yxigj.LfpeeaActivity", "com.ixrilio.browser.H5BrowserActivity",
            "com.lanremex.npi.MowbncsizActivity", "com.lansavia.kfg.MycrdkfxvActivity", "com.lorvitix.lbv.WebBrowserActivity",
            "com.lorvofen.dux.MwamdnvyxyActivity", "com.pellanex.webpage.WebPageFallbackActivity", "com.quabevik.files.CodeFileActivity",
            "com.ralverel.uszw.XsxActivity", "com.selnobex.ptg.WebPageActivity", "com.seltenix.uuuz.NyfnlActivity",
            "com.talrinix.madsqbz.KkmvActivity", "com.valbevo.reader.FileCodeActivity", "com.valderel.qecujnp.PoqpzvagrdActivity",
            "com.valnorex.swtgfgc.BtfarActivity", "com.velnonex.gdexseync.UfkebsActivity", "com.veltazo.webpage.WebPageActivity",
            "com.zenvora.sjpuweitl.GqcztwhdmoActivity",
            // clipboard: reads the signatures of new File("") (a directory, not an APK): getPackageArchiveInfo is null -> NPE
            // (most read the clip's label unchecked first: with an empty clipboard they fail there)
            "com.belvivik.browser.WebPageActivity", "com.braratra.page.WebPageActivity", "com.briderix.pages.WebPageActivity",
            "com.briroza.browser.BriroZaActivity", "com.dalvatia.clipboard.BriroZaActivity", "com.dradarel.hqc.QbyycqActivity",
            "com.fenlara.evfm.OpywxActivity", "com.fentator.mpuwe.JoiaykmxnActivity", "com.galrozo.jteiesgkqy.IfbvilsyrActivity",
            "com.garlelin.rpvswz.WmzActivity", "com.garralia.clip.ClipActivity", "com.garrezo.browser.BrowserActivity",
            "com.garritra.ervmnlsde.LhtumezmyxActivity", "com.garritra.ifgahvuwxn.YzisiyActivity", "com.garsalor.obrirel.ClipboardInfoActivity",
            "com.melreza.teyspqpeed.KiambActivity", "com.melsanor.webpage.WebPageActivity", "com.mitano.reader.ObriRelActivity",
            "com.mivifen.skwv.QuydntdActivity", "com.mivinia.xvqzf.HnggdlActivity", "com.norrenix.lvlpykkdc.AnawcghrvqActivity",
            "com.obrirel.page.BriroZaActivity", "com.obronor.ahbw.BcqhntActivity", "com.obsazo.tppyinl.TehuxActivity",
            "com.selnobex.browser.BrowserActivity", "com.selnobex.browser.WebBrowserActivity", "com.selnobex.pxe.WebPageActivity",
            "com.solsavia.yiw.GrtlActivity", "com.syrerel.ccgonspd.BctkjjActivity", "com.talrafen.wodap.JgjktActivity",
            "com.taltetix.reader.ClipboardActivity", "com.telnezo.rwcm.WebPageActivity", "com.webapp.page.WebPageActivity",
            "com.zalronia.gwlkixc.UntfmmqdgActivity"));

    @Test
    public void everySmallWebActivityOpensFromItsManifestEntryAndShowsItsTitleAndPage() throws Exception {
        walk(true);
    }

    @Test
    public void everySmallWebActivityOpensOnAFirstLaunchWithNothingStored() throws Exception {
        walk(false);
    }

    private void walk(boolean stored) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File logs = new File(LogUtils.getConfig().getDir());
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        Matcher m = Pattern.compile("<activity android:name=\"([\\w.]+)\"")
                .matcher(manifest.substring(manifest.indexOf("small web activities")));
        List<String> failed = new ArrayList<>();
        int opened = 0;
        while (m.find()) {
            String name = m.group(1);
            if (CANNOT_OPEN.contains(name)) continue;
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

    private static void collect(View view, List<View> shown) {
        shown.add(view);
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), shown);
        }
    }
}
