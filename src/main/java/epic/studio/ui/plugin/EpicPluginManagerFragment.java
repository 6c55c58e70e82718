package epic.studio.ui.plugin;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayoutMediator;

import epic.studio.common.base.BaseFragment;
import epic.studio.common.transformer.ZoomOutPageTransformer;
import epic.studio.databinding.FragmentEpicPluginManagerBinding;

/**
 * 插件管理: 本地插件与云端插件两页
 */
public class EpicPluginManagerFragment extends BaseFragment<EpicPluginViewModel, FragmentEpicPluginManagerBinding> {
    /**
     * The length sets the page count. Only index 0 is the local tab, and every other index creates
     * a cloud tab.
     */
    private static final String[] TITLES = {"本地插件", "云端插件"};
    private TabLayoutMediator mLayoutMediator;

    @Override
    public void onCreate() {
        // With this fragment as host, both tabs get its child fragment manager as their parent.
        // That is how PLUGIN_CHANGED travels from the cloud tab to the local tab.
        binding.viewpager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return position == 0 ? new LocalPluginFragment() : new CloudPluginFragment();
            }

            @Override
            public int getItemCount() {
                return TITLES.length;
            }
        });
        //缩放动画
        binding.viewpager.setPageTransformer(new ZoomOutPageTransformer());
        mLayoutMediator = new TabLayoutMediator(binding.tabs, binding.viewpager, (tab, position) -> tab.setText(TITLES[position]));
        mLayoutMediator.attach();
    }

    @Override
    public void BindData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The mediator holds both the tabs and the pager. It is detached with the view, and
        // onCreate attaches a new one.
        mLayoutMediator.detach();
        binding = null;
    }
}
