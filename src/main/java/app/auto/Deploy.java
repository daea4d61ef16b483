/*
 * Initializes third-party and in-house libraries chosen by string keys. addlist supplies the keys,
 * and init stores the context in Init and then starts each selected component. Components start in
 * the fixed order of the checks in initComponents, not in the order of the list. The Picasso
 * option builds its downloader on an OkHttp 2 client from getUnsafeOkHttpClient. That client's
 * certificate checks and hostname verification both pass through to the platform defaults.
 */
package app.auto;

import android.app.Application;

import app.auto.runner.base.DipUtil;
import app.auto.runner.base.SPrefUtil;
import app.auto.runner.base.framework.CrashHandler;
import app.auto.runner.base.framework.Init;
import app.auto.runner.base.utility.StorageUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import imageloader.AuthImageDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class Deploy extends AndroidInstance {
    public static final String IMAGE_LOADER = "IMAGE_LOADER";
    public static final String BMOB = "BMOB";
    public static final String BMOB_ID_FORAPP = "BMOB_ID_FORAPP";
    public static final String XUTIL = "XUTIL";
    public static final String DIPUTIL = "DIPUTIL";
    public static final String SPREF = "SPREF";
    public static final String PICASO = "picaso";
    public static final String CRASH_HANDLER = "crashhandler";
    public static final String STORAGE_SD_DIR = "STORAGE_SD_DIR";
    public static final String OKHTTP_SSL = "OKHTTP_SSL";
    /**
     * Replaced wholesale by addlist. Entries are compared with equals, so case matters: "picaso"
     * and "crashhandler" are lowercase.
     */
    public List modules = new ArrayList();
    public Map extraParams;

    private void initComponents() {
        // A null list skips every component; an empty list reaches every check and starts none.
        if (modules == null) return;
        if (modules.contains(CRASH_HANDLER)) {
            CrashHandler.getInstance().init(getContext());
        }
        if (modules.contains(PICASO)) {
            Picasso.setSingletonInstance(new Picasso.Builder(getContext()).downloader(new OkHttpDownloader(getUnsafeOkHttpClient())).build());
        }
        if (modules.contains(XUTIL)) {
            // The cast requires the context to be an Application, which holds when App passes
            // itself.
            x.Ext.init((Application) getContext());
        }
        if (modules.contains(SPREF)) {
            SPrefUtil.iniContext(getContext());
        }
        if (modules.contains(DIPUTIL)) {
            DipUtil.initCtx(getContext());
        }
        if (modules.contains(STORAGE_SD_DIR)) {
            StorageUtil.initPackageDir(getContext());
        }
        if (modules.contains(IMAGE_LOADER)) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getContext()).imageDownloader(new AuthImageDownloader(getContext())).build());
        }
    }

    public Deploy addParams(Map params) {
        this.extraParams = params;
        return this;
    }

    public Deploy addlist(List list) {
        this.modules = list;
        return this;
    }

    /**
     * Builds an OkHttp 2 client whose TLS checks wrap the first default trust manager.
     * checkClientTrusted, checkServerTrusted and getAcceptedIssuers each forward to it unchanged.
     */
    public com.squareup.okhttp.OkHttpClient getUnsafeOkHttpClient() {

        try {
            // Create a trust manager that delegates to the platform's default certificate validation
            final javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            tmf.init((java.security.KeyStore) null);
            // Only the first manager is used, and the cast assumes it is an X509TrustManager.
            final javax.net.ssl.X509TrustManager defaultTm = (javax.net.ssl.X509TrustManager) tmf.getTrustManagers()[0];
            final javax.net.ssl.TrustManager[] trustAllCerts = new javax.net.ssl.TrustManager[]{
                    new javax.net.ssl.X509TrustManager() {
                        @Override
                        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                            defaultTm.checkClientTrusted(chain, authType);
                        }

                        @Override
                        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                            defaultTm.checkServerTrusted(chain, authType);
                        }

                        @Override
                        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                            return defaultTm.getAcceptedIssuers();
                        }
                    }
            };

            // Install the trust manager
            final javax.net.ssl.SSLContext sslContext = javax.net.ssl.SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered.
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
            // Create an ssl socket factory with our trust manager
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
            client.setSslSocketFactory(sslSocketFactory);
            client.setHostnameVerifier(new javax.net.ssl.HostnameVerifier() {
                @Override
                public boolean verify(String hostname, javax.net.ssl.SSLSession session) {
                    // Each hostname check is passed to the default verifier of HttpsURLConnection.
                    return javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            return client;
        } catch (Exception e) {
            // Checked setup exceptions become unchecked, so during init they propagate out of
            // initComponents.
            throw new RuntimeException(e);
        }
    }


    @Override
    public AndroidInstance use(Object object, Object... args) {
        // Returns null and does nothing.
        return null;
    }

    public void init() {
        // Init.context is assigned before any component starts.
        Init.context = getContext();
        initComponents();
    }
}
