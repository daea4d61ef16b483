/*
 * Starts the manifest's application under Robolectric and checks what it sets up: the App class,
 * the package folder on disk, preferences, and dip conversion at the emulated density.
 */
package app.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auto.runner.base.DipUtil;
import app.auto.runner.base.SPrefUtil;
import app.auto.runner.base.utility.StorageUtil;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFromManifestRunsDeploy() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertTrue(new File(StorageUtil.getPackageDir(app)).isDirectory());
        // A key never written reads as "", not null.
        assertEquals("", SPrefUtil.getValue("never-set"));
        SPrefUtil.putValue("liststyle", "grid");
        assertEquals("grid", SPrefUtil.getValue("liststyle"));
        float density = app.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(10 * density), DipUtil.fromDip(10));
        // Converting 10 dip to pixels and back returns 10.
        assertEquals(10, DipUtil.px2dip(DipUtil.fromDip(10)));
    }
}
