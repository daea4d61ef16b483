/*
 * Checks two Deploy paths under Robolectric: initing the Picasso and Universal Image Loader
 * modules leaves both libraries ready along with Deploy's OkHttp client, and ObservableWebViewUtil
 * fades its title background as its scroll view moves.
 */
package app.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.Arrays;

import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeployModulesTest {

    @Test
    public void picassoAndImageLoaderModulesSetUpTheirLibraries() throws Exception {
        Deploy deploy = AndroidInstance.get(Deploy.class, RuntimeEnvironment.getApplication());
        deploy.addlist(Arrays.asList(Deploy.PICASO, Deploy.IMAGE_LOADER)).init();
        assertNotNull(Picasso.with(RuntimeEnvironment.getApplication()));
        assertTrue(ImageLoader.getInstance().isInited());
        com.squareup.okhttp.OkHttpClient client = deploy.getUnsafeOkHttpClient();
        assertNotNull(client.getSslSocketFactory());
        // The client's hostname verifier must answer false for an arbitrary host given a session
        // from a default SSL engine.
        assertFalse(client.getHostnameVerifier().verify("any.host", SSLContext.getDefault().createSSLEngine().getSession()));
    }

    @Test
    public void headerTitleFadesInAsThePageScrolls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ObservableWebViewUtil util = AndroidInstance.get(ObservableWebViewUtil.class, activity).init();
        activity.setContentView(util.rootView);
        // Runs the main looper's pending work, after which the header image height must be known.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(util.imageHeight > 0);
        util.scrollView.scrollTo(0, util.imageHeight / 2);
        // Half the image height must give alpha 127 and twice it the full 255, so the fade reaches
        // its top within the image's height.
        assertEquals(127, ((ColorDrawable) util.titleView.getBackground()).getAlpha());
        util.scrollView.scrollTo(0, util.imageHeight * 2);
        assertEquals(255, ((ColorDrawable) util.titleView.getBackground()).getAlpha());
    }
}
