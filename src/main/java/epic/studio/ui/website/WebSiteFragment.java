package epic.studio.ui.website;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;

import epic.studio.MainActivity;
import epic.studio.common.JsBridge;
import epic.studio.common.base.BaseFragment;
import epic.studio.databinding.FragmentUpgradeBinding;

/**
 * 官方网站: 在 WebView 中打开配置的网址, 页面可通过 JsBridge 读取登录用户, 返回键先在页面历史中后退
 */
public class WebSiteFragment extends BaseFragment<WebSiteViewModel, FragmentUpgradeBinding> {

    @Override
    public void onCreate() {
        binding.markdown.setVisibility(View.GONE);
        WebSettings settings = binding.webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        binding.webview.setWebViewClient(new WebViewClient());
        binding.webview.addJavascriptInterface(new JsBridge(), "JsBridge");
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (binding.webview.canGoBack()) {
                    binding.webview.goBack();
                } else {
                    binding.webview.destroy();
                    ((MainActivity) requireActivity()).back();
                }
            }
        });
    }

    @Override
    public void BindData() {
        viewModel.getValue(data -> data.observe(getViewLifecycleOwner(), url -> binding.webview.loadUrl(url)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.webview.destroy();
        binding = null;
    }
}
