package soldaria.privacy;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page that PrivacyHelper.startAct hands on in extra "Data": its title, and its url in a
 * WebView.
 */
public class WebViewActivity extends AppCompatActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseWebViewData data = (BaseWebViewData) getIntent().getSerializableExtra("Data");
        setContentView(webView = new WebView(this));
        if (data != null) {
            setTitle(data.title);
            webView.loadUrl(data.url);
        }
    }
}
