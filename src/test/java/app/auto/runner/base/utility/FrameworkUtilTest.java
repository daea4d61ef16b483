/*
 * Pins the outputs of small framework utilities for fixed inputs: name formatting, hashing, text
 * extraction, time-of-day and weekday labels, pinyin, random ids, file round trips, serialisation,
 * bitmaps and class listing. The file checks write under the package directory from StorageUtil
 * and read back through ReadFileUtil, which returns an empty string for a missing file. The class
 * listing checks show that the boolean flag decides whether subpackages are included.
 */
package app.auto.runner.base.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.auto.AndroidInstance;
import app.auto.runner.base.MD5Util;
import app.auto.runner.base.Prt;
import app.auto.runner.base.bitmap.BitmapUtil;
import app.auto.runner.base.data.ExtractUtil;
import app.auto.runner.base.intf.MapBuilder;
import app.auto.runner.base.type.DateUtil;
import app.auto.runner.base.utility.base.ClazzUtils;
import app.auto.runner.base.utility.pinyin.PinyinHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.text.format.builder.MethodNameFormatter;

@RunWith(RobolectricTestRunner.class)
public class FrameworkUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void textHelpers() throws Exception {
        assertEquals("orderfront", MethodNameFormatter.format("order", "front"));
        assertEquals("a,b", MethodNameFormatter.concatThree("a", ",", "b"));
        assertEquals("Map2", MethodNameFormatter.getTypeVar("Map", 2));
        // The expected value is the 32-character lowercase hexadecimal MD5 digest of the input
        // string.
        assertEquals("59649a47d8892cd4810e5725ec13a766", MD5Util.encrypt("stuff.db"));
        // catZh keeps only the Chinese characters of its argument, so ASCII words, spaces and
        // digits drop out, and a number gives an empty string.
        assertEquals("错误信息", ZhUtil.catZh("error: 错误 code=1 信息"));
        assertEquals("", ZhUtil.catZh(404));
        // getAMPM gives the morning label for hour 09, and hour 12 already gives the afternoon
        // label.
        assertEquals("上午", DateUtil.getAMPM("09"));
        assertEquals("下午", DateUtil.getAMPM("12"));
        assertEquals("星期三", DateUtil.dateToWeek("2026/12/16"));
        // catInner returns the text between the first start marker at or after the index and the
        // next end marker after it, so uid=1000 gids gives 1000. A missing start marker gives
        // null. In a/b {x:y/z} the slash before the brace is skipped, because the search for the
        // end begins after {.
        assertEquals("1000", Prt.catInner("uid=", " gids=", 0, "  uid=1000 gids=[3003] type=0"));
        assertNull(Prt.catInner("pid=", " gids=", 0, "uid=1000 gids=[]"));
        assertEquals("x:y", Prt.catInner("{", "/", 0, "a/b {x:y/z}"));
        // combineCsv joins the two lists pairwise with a comma.
        assertEquals(Arrays.asList("a,1", "b,2"), new ExtractUtil().combineCsv(Arrays.asList("a", "b"), Arrays.asList(1, 2)));
    }

    @Test
    public void pinyin() {
        // rawTransfer gives full pinyin with no tones or separators, and shuangpinTransfer gives
        // only the initials. transfer builds a search string that lists each syllable with its
        // character, then the initials, the full pinyin and the original text, separated by |.
        assertEquals("zhangsan", PinyinHelper.rawTransfer("张三"));
        assertEquals("kt", PinyinHelper.shuangpinTransfer("客厅"));
        assertEquals("z*zhang*张*san*三|zs|zhangsan|张三", PinyinHelper.transfer("张三"));
        // A random id is one lowercase letter followed by eleven digits.
        assertTrue(AlphabetUtil.getrandomId().matches("[a-z]\\d{11}"));
    }

    @Test
    public void filesRoundTrip() {
        String dir = StorageUtil.getPackageDir(app);
        String labels = dir + "/cate/cat";
        WriteFileUtil.writeTxtToFile("工具,药品", labels);
        assertEquals("工具,药品", ReadFileUtil.readsd(app, labels));
        // writeTxtToFile replaces the file rather than appending, so the second write rereads the
        // file and extends its text.
        WriteFileUtil.writeTxtToFile(ReadFileUtil.readsd(app, labels) + ",书", labels);
        assertEquals("工具,药品,书", ReadFileUtil.readsd(app, labels));
        assertEquals("", ReadFileUtil.readsd(app, dir + "/missing.txt"));

        String csv = dir + "/out.csv";
        // writeCsv writes each string in the JSON array as one line, and carriage returns are
        // stripped before comparing so line endings do not matter.
        AndroidInstance.get(WriteFileUtil.class, app).setCsvpath(csv).setJsonlist("[\"id,name\",\"1,锤子\"]").writeCsv();
        assertEquals("id,name\n1,锤子\n", ReadFileUtil.readsd(app, csv).replace("\r", ""));

        File copy = FileUtil.copy(new File(csv), new File(dir, "copy.csv"));
        assertEquals(ReadFileUtil.readsd(app, csv), ReadFileUtil.readsd(app, copy.getPath()));
        // copy returns null instead of throwing when the source file is missing.
        assertNull(FileUtil.copy(new File(dir, "missing.csv"), new File(dir, "copy2.csv")));

        // SerialUtil is given the context first, and the saved map then comes back from getObject
        // under the same key.
        SerialUtil.initCtx(app);
        SerialUtil.saveObject("state", (java.io.Serializable) MapBuilder.build().add("k", "v").get());
        assertEquals("v", ((java.util.Map) SerialUtil.getObject("state")).get("k"));

        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File png = new File(dir, "shot.jpg");
        // The file is named .jpg, and isImage accepts it while rejecting the CSV; scaling by 0.5
        // halves the 40-pixel width to 20.
        BitmapUtil.saveBitmap(app, bitmap, png);
        assertTrue(ImageFileUtil.isImage(png.getPath()));
        assertFalse(ImageFileUtil.isImage(csv));
        assertEquals(20, BitmapUtil.scale(bitmap, 0.5f).getWidth());
    }

    @Test
    public void classListing() {
        // The listing without the flag includes classes directly in intf but not those in its json
        // subpackage, and the call with true includes them.
        List<String> names = ClazzUtils.getClazzName("app.auto.runner.base.intf", false);
        assertTrue(names.contains("app.auto.runner.base.intf.MapBuilder"));
        assertFalse(names.contains("app.auto.runner.base.intf.json.JsonUtil"));
        assertTrue(ClazzUtils.getClazzName("app.auto.runner.base.intf", true).contains("app.auto.runner.base.intf.json.JsonUtil"));
    }
}
