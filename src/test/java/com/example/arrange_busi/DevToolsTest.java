/*
 * Runs the app's developer tools under Robolectric and checks what they produce. Three log parsers
 * write CSV files under the package directory, and a picture tool reads a JPEG's GPS tags and then
 * looks the position up. Each test builds a bare Activity only as a context, and read loads the
 * written files back for comparison.
 */
package com.example.arrange_busi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.ExifInterface;
import android.os.Looper;

import app.auto.AndroidInstance;
import app.auto.runner.base.utility.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The developer tools of the storage app: log parsers over the shipped sample folder log/, a picture's position. */
@RunWith(RobolectricTestRunner.class)
public class DevToolsTest {

    @Test
    public void logParsersWriteTheirCsvFiles() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String dir = StorageUtil.getPackageDir(activity);
        // Each parser is fetched through AndroidInstance with the activity and run with a null
        // argument. All three must have run before any of the files below is read.
        AndroidInstance.get(ScrapUtil.class, activity).use(null);
        AndroidInstance.get(ScrapUtil2.class, activity).use(null);
        AndroidInstance.get(ScrapUtil3.class, activity).use(null);
        assertEquals("Permission,uid,gid,protect level\nandroid.permission.CAMERA,1000,null,dangerous,dangerous\n"
                + "android.permission.INSTALL_PACKAGES,1000,null,signature|privileged,signature|privileged", read(dir + "/txt/permissions.csv"));
        // The first line of packages1.csv is cut off, so only the rows after it are compared.
        String packages = read(dir + "/txt/packages1.csv");
        assertEquals("com.example.notes,No,No,android.permission.INSTALL_PACKAGES,signature|privileged,No\n,,,android.permission.CAMERA,dangerous\n"
                + "com.android.settings,Yes,Yes,,,Yes", packages.substring(packages.indexOf('\n') + 1));
        // appaccount.csv keeps a process suffix such as :remote on the app name, while
        // appaccount2-5.csv holds the bare package name.
        assertEquals("app,client\ncom.example.mail,com.example.notes\ncom.example.sync:remote,com.example.notes", read(dir + "/appaccount.csv"));
        assertEquals("app,client\ncom.example.mail,com.example.notes\ncom.example.sync,com.example.notes", read(dir + "/appaccount2-5.csv"));
    }

    private static String read(String path) throws Exception {
        // Trimming and dropping carriage returns lets a file with \r\n line endings or a trailing
        // newline match the expected strings.
        return new String(Files.readAllBytes(Paths.get(path)), "UTF-8").trim().replace("\r", "");
    }

    @Test
    public void pictureGpsPositionIsReadAndLookedUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File jpg = new File(activity.getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // EXIF GPS attributes are written into the four-byte file made above and saved before the
        // tool reads it.
        ExifInterface exif = new ExifInterface(jpg.getPath());
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "31/1,14/1,3000/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "121/1,28/1,1200/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
        PicUtil pic = AndroidInstance.get(PicUtil.class, activity);
        pic.use(jpg.getPath());
        // Runs what the tool posted to the main looper, including the address lookup and its
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        // The rational values combine as d + m/60 + s/3600: 31 + 14/60 + 30/3600 = 31.24167 and
        // 121 + 28/60 + 12/3600 = 121.47, and the refs N and E keep both positive.
        assertEquals(31.2417, pic.latitude, 1e-4);
        assertEquals(121.47, pic.longitude, 1e-4);
        // Robolectric's geocoder knows no address
        assertEquals("无法获取地址", ShadowToast.getTextOfLatestToast());
    }
}
