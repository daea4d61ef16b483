/*
 * Runs under Robolectric with native graphics, so views really measure, lay out and draw into a
 * bitmap. start asks the package manager which activities of the app's own package answer a
 * MAIN/LAUNCHER intent. It builds each one through its lifecycle with that intent and lays its
 * decor view out at a fixed 480 by 800. It then hands the view to printTexts, which walks the tree
 * depth first, and finally draws that same view into a PNG.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the program as a phone's launcher does, with Robolectric as the host.
 * The Application comes from the manifest; then each MAIN/LAUNCHER activity is opened, its visible
 * texts are printed and a PNG of its screen is saved as target/screen-&lt;activity&gt;.png.
 * Run: mvn -B test -Dtest=LauncherStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // setPackage keeps the query to this app, so launcher activities of other packages are not
        // listed.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        for (ResolveInfo info : launchers) {
            String name = info.activityInfo.name;
            Intent launch = new Intent(main).setClassName(app.getPackageName(), name);
            // setup() runs the activity up to resumed and visible. Class.forName needs the class
            // on the test classpath, and asSubclass throws ClassCastException for a class that is
            // no Activity.
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
            View root = activity.getWindow().getDecorView();
            // EXACTLY fixes the size whatever the content asks for, so the laid-out tree matches
            // the 480 by 800 bitmap drawn below.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            System.out.println("== " + name + " ==");
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // For a.b.MainActivity this gives target/screen-MainActivity.png. For a name with no
            // dot, lastIndexOf gives -1 and the whole name is kept.
            String file = "target/screen-" + name.substring(name.lastIndexOf('.') + 1) + ".png";
            // The target folder must already exist, because FileOutputStream creates no folders.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + file);
        }
    }

    private static void printTexts(View view) {
        // An INVISIBLE or GONE view skips its whole subtree, including visible children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Subclasses such as Button and EditText pass this check too, and empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
