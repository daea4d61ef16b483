/*
 * Builds layouts from XML text with Parser under Robolectric and checks the results. Most tests
 * create an Activity and call Parser.withActivity(activity).parse(xml, parent, null).getView().
 * They then inspect the returned view tree, its layout params and the applied attribute values.
 * Other tests cover a drawable loaded from a folder beside the run screen's layout file, the alert
 * shown when a layout fails to build, OneListView rows made from item XML, and LineUtil's line
 * helpers. Tests that depend on posted work idle the main looper before they assert.
 */
package app.auto.runner.base.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliang.auto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.auto.AndroidInstance;
import app.auto.runner.base.OneListView;
import app.auto.runner.base.utility.xml.LineUtil;
import app.auto.runner.base.utility.xml.Parser;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {
    /**
     * Shared layout: a vertical LinearLayout holding two TextViews, and the first one carries a
     * command string as its tag. Several tests derive variants with replace or replaceFirst on
     * exact substrings such as "<TextView", android:text="hello" and the whole "second" line.
     * Editing those substrings makes the replacements match nothing, and those tests then check
     * the unmodified layout.
     */
    private static final String XML = "<LinearLayout xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
            + "    android:layout_width=\"match_parent\"\n    android:orientation=\"vertical\">\n"
            + "    <TextView android:layout_width=\"wrap_content\" android:text=\"hello\" android:tag=\"print(hi);\"/>\n"
            + "    <TextView android:layout_width=\"wrap_content\" android:text=\"second\"/>\n"
            + "</LinearLayout>";

    @Test
    public void layoutTextBecomesAViewTree() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = Parser.withActivity(activity).parse(XML, null, null).getView();
        assertTrue(root instanceof LinearLayout);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) root).getOrientation());
        TextView first = (TextView) ((LinearLayout) root).getChildAt(0);
        assertEquals("hello", first.getText().toString());
        assertEquals("print(hi);", first.getTag());
        // Apart from the plain tag, the parsed view stores its element's XML under the R.id.xml
        // key, so the first child's stored text contains its "hello" attribute.
        assertTrue(first.getTag(R.id.xml).toString().contains("hello"));
    }

    @Test
    public void nestedLayoutKeepsParentsAndLayoutParams() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A FrameLayout is passed as the parent here. The inner TextView's weight and gravity must
        // still come back as LinearLayout.LayoutParams, which the cast below relies on, so its
        // params have to be made for its own LinearLayout parent.
        LinearLayout root = (LinearLayout) Parser.withActivity(activity).parse("<LinearLayout"
                + " xmlns:android=\"http://schemas.android.com/apk/res/android\" android:layout_weight=\"1\"\n"
                + "    android:layout_gravity=\"right\">\n  <LinearLayout android:layout_height=\"7px\">\n"
                + "    <GridView/>\n    <TextView android:layout_weight=\"2\" android:layout_gravity=\"bottom\"/>\n"
                + "  </LinearLayout>\n</LinearLayout>", new FrameLayout(activity), null).getView();
        LinearLayout inner = (LinearLayout) root.getChildAt(0);
        // The empty GridView counts as a child, so the inner layout has two children: the GridView
        // and the TextView.
        assertEquals(2, inner.getChildCount());
        // The height is given in px, so "7px" must come back as exactly 7 at any screen density.
        assertEquals(7, inner.getLayoutParams().height);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inner.getChildAt(1).getLayoutParams();
        assertEquals(2f, params.weight, 0f);
        assertEquals(Gravity.BOTTOM, params.gravity);
    }

    /** The designer's run screen (outside the project): drawables lie beside its layout file. */
    public static class RunActivity extends Activity {
        public String objfilepath;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void layoutWithALocalImageShowsThePicture() throws Exception {
        RunActivity activity = Robolectric.buildActivity(RunActivity.class).setup().get();
        activity.objfilepath = activity.getCacheDir() + "/main.xml";
        File png = new File(activity.getCacheDir(), "main_xml/drawable/pic_png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 3 x 2 image lets the width check tell the decoded file (width 3) apart from any
            // default drawable.
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The ImageView is inserted before the first TextView, so the root has three children and
        // the ImageView is child 0.
        View root = Parser.withActivity(activity).parse(XML.replaceFirst("<TextView", "<ImageView android:layout_width=\"wrap_content\""
                + " android:src=\"@drawable/pic.png\"/>\n    <TextView"), null, null).getView();
        // Idling the main looper lets work posted during parsing run before the drawable is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((LinearLayout) root).getChildCount());
        assertEquals(3, ((BitmapDrawable) ((ImageView) ((LinearLayout) root).getChildAt(0)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void brokenLayoutShowsItsErrorOverTheCurrentActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // "#zz" is not a valid colour. The test expects the failure to appear as an alert dialog
        // shown over the activity after the looper idles, not as an exception thrown to the
        // caller.
        Parser.withActivity(activity).parse(XML.replace("android:text=\"second\"", "android:background=\"#zz\""), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * The xxhdpi density scales dimen-based values, while every asserted value below comes from px
     * attributes, which are taken literally.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void attributeValuesApply() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Later attributes win over earlier ones in source order. layout_marginTop="@dimen/pad" is
        // overwritten by layout_margin="5px", and layout_marginEnd="6px" then sets the right
        // margin, giving left 5, top 5, right 6. Padding follows the same order: paddingTop, then
        // padding="3px", then paddingEnd="4px", giving 3, 3, 4, 3.
        LinearLayout root = (LinearLayout) Parser.withActivity(activity).parse(XML.replace("android:text=\"hello\"",
                "android:textColorHint=\"@android:color/black\" android:paddingTop=\"@dimen/pad\" android:layout_marginTop=\"@dimen/pad\""
                + " android:layout_margin=\"5px\" android:layout_marginEnd=\"6px\" android:padding=\"3px\" android:paddingEnd=\"4px\""
                + " android:maxLines=\"2\" android:textSize=\"@dimen/pad\" android:textStyle=\"bold|italic\"")
                .replace("TextView android:layout_width=\"wrap_content\" android:text=\"second\"",
                "GridView android:numColumns=\"auto_fit\"/><ImageView android:scaleType=\"fitXY\"/><TextView android:textSize=\"10px\""), null, null).getView();
        TextView first = (TextView) root.getChildAt(0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) first.getLayoutParams();
        assertEquals(Arrays.asList(5, 5, 6), Arrays.asList(params.leftMargin, params.topMargin, params.rightMargin));
        assertEquals(Typeface.BOLD_ITALIC, first.getTypeface().getStyle());
        assertEquals(2, first.getMaxLines());
        assertEquals(Arrays.asList(3, 3, 4, 3), Arrays.asList(first.getPaddingLeft(), first.getPaddingTop(), first.getPaddingRight(), first.getPaddingBottom()));
        // The second TextView is replaced by a GridView, an ImageView and a TextView, so the root
        // holds four children and the ImageView is child 2.
        assertEquals(4, root.getChildCount());
        assertEquals(ImageView.ScaleType.FIT_XY, ((ImageView) root.getChildAt(2)).getScaleType());
        // "10px" yields a text size of exactly 10 even at xxhdpi, because px is not scaled.
        assertEquals(10f, ((TextView) root.getChildAt(3)).getTextSize(), 0f);
    }

    @Test
    public void oneListViewRowsFromItemXml() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With item XML set, each model entry is a list whose values fill the row's TextViews in
        // order, so ["a", "b"] puts "b" in the second child.
        OneListView list = AndroidInstance.get(OneListView.class, activity)
                .setItemxml(XML).setModel(Arrays.asList(Arrays.asList("a", "b"))).buildListView(null);
        LinearLayout row = (LinearLayout) list.getAdapter().getView(0, null, list.getListview());
        assertEquals("b", ((TextView) row.getChildAt(1)).getText().toString());
        // Without setItemxml a default row is built, and its R.id.name view shows the entry's
        // first value.
        list = AndroidInstance.get(OneListView.class, activity).setModel(Arrays.asList(Arrays.asList("a"))).buildListView(null);
        assertEquals("a", ((TextView) list.getAdapter().getView(0, null, list.getListview()).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void lineUtilFindsAndInsertsLines() {
        // findLine returns the whole line that contains the key, including its leading spaces.
        // addline inserts the new text, and replaceLine swaps out the matching line so the key no
        // longer appears.
        assertEquals("    <TextView android:layout_width=\"wrap_content\" android:text=\"second\"/>", LineUtil.findLine(XML, "second"));
        assertTrue(LineUtil.addline(XML, "second", "<View/>").contains("<View/>"));
        String replaced = LineUtil.replaceLine(XML, "second", "<View android:tag=\"third\"/>");
        assertTrue(replaced.contains("third") && !replaced.contains("second"));
    }
}
