/*
 * Shows the upgrade content from UpgradeViewModel in one of two views. A string starting with
 * "http" in any case is loaded into a WebView and the markdown view is hidden. Any other string is
 * rendered as markdown and the WebView is hidden. onCreate prepares both views and the back
 * handling, and BindData then feeds them the content. The WebView is destroyed when leaving via
 * back and again in onDestroyView.
 */
package epic.studio.ui.upgrade;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;

import br.tiagohm.markdownview.css.styles.Github;

import epic.studio.MainActivity;
import epic.studio.common.base.BaseFragment;
import epic.studio.databinding.FragmentUpgradeBinding;

public class UpgradeFragment extends BaseFragment<UpgradeViewModel, FragmentUpgradeBinding> {


    @Override
    public void BindData() {
        // Observing with the view lifecycle owner stops updates once the fragment's view is gone.
        this.viewModel.getValue(data -> data.observe(getViewLifecycleOwner(), s -> {
            if (s.toLowerCase().startsWith("http")) {
                binding.webview.loadUrl(s);
                binding.markdown.setVisibility(View.GONE);
                // This adds another back callback tied to this fragment's lifecycle, with the same
                // logic as the one registered in onCreate.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        if (binding.webview.canGoBack()) {
                            binding.webview.goBack();
                        } else {
                            // Back steps through WebView history first. Only when there is none
                            // left is the WebView destroyed and MainActivity asked to go back.
                            binding.webview.destroy();
                            ((MainActivity) requireActivity()).back();
                        }
                    }
                });
            } else {
                binding.webview.setVisibility(View.GONE);
                binding.markdown.loadMarkdown(s);
            }
        }));
    }

    @Override
    public void onCreate() {
        // The GitHub stylesheet must be added before any markdown is loaded in BindData.
        binding.markdown.addStyleSheet(new Github());
        WebSettings settings = binding.webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Local file access is off, while JavaScript and DOM storage are on for the loaded page.
        settings.setAllowFileAccess(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // No cache means the page is fetched fresh each time, and mixed HTTP content on HTTPS
        // pages is refused.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Without requiring a user gesture, the script injected after page load can start audio on
        // its own.
        settings.setMediaPlaybackRequiresUserGesture(false);
        binding.webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After every page finishes loading, this script calls play() on each audio
                // element in the document.
                binding.webview.loadUrl("javascript:(function() {" + "var audioElements = document.getElementsByTagName('audio');" + "for (var i = 0; i < audioElements.length; i++) {" + "    audioElements[i].play();" + "}" + "})()");
            }
        });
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
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed before binding is cleared, because binding is its only
        // reference here.
        binding.webview.destroy();
        binding = null;
    }
}
