package epic.studio.ui.activity;

import android.content.pm.ApplicationInfo;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;

import br.tiagohm.markdownview.css.styles.Github;

import epic.studio.common.base.BaseActivity;
import epic.studio.common.model.Helper;
import epic.studio.databinding.ActivityHelperBinding;

import java.util.Objects;

/**
 * Help page. The data is either a web address or Base64-encoded Markdown.
 */
public class FunctionHelper extends BaseActivity<Helper, ActivityHelperBinding> {
    @Override
    public void BindData(Helper data) {
        Objects.requireNonNull(getSupportActionBar()).setTitle("帮助文档");
        // Any text starting with "http", checked case-insensitively, goes to the WebView.
        // Everything else is decoded as Markdown.
        if (data.data.toLowerCase().startsWith("http")) {
            binding.markdown.setVisibility(View.GONE);
            WebSettings settings = binding.webview.getSettings();
            settings.setJavaScriptEnabled(true); //支持js
            settings.setDomStorageEnabled(true);  //开启本地DOM存储
            settings.setJavaScriptCanOpenWindowsAutomatically(true); //设置js可以直接打开窗口，如window.open()，默认为false
            // Pages may not read local files even though JavaScript is on.
            settings.setAllowFileAccess(false); //禁止访问本地文件
            settings.setLoadsImagesAutomatically(true); //设置可以自动加载图片
            settings.setDefaultTextEncodingName("utf-8"); //设置编码格式
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);     //不使用缓存
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            settings.setMediaPlaybackRequiresUserGesture(false);
            // Remote WebView debugging is enabled only in debuggable builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            binding.webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // html加载完成之后，自动播放页面中的音频
                    String js = "javascript:(function() {" +
                            "var audioElements = document.getElementsByTagName('audio');" +
                            "for (var i = 0; i < audioElements.length; i++) {" +
                            "    audioElements[i].play();" +
                            "}" +
                            "})()";
                    // Runs after every page finish, including in-page navigation. Each new page
                    // tries to play all of its audio elements.
                    binding.webview.loadUrl(js);
                }
            });
            binding.webview.loadUrl(data.data);
            // Back first walks the WebView history. The WebView is destroyed and the screen closed
            // only when no history is left.
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (binding.webview.canGoBack()){
                        binding.webview.goBack();
                    }else {
                        binding.webview.destroy();
                        finish();
                    }
                }
            });
        } else {
            binding.webview.setVisibility(View.GONE);
            binding.markdown.addStyleSheet(new Github());
            // NO_WRAP must match how the text was encoded. The decoded bytes are turned into a
            // String with the platform default charset.
            binding.markdown.loadMarkdown(new String(Base64.decode(data.data, Base64.NO_WRAP)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
    }
}
