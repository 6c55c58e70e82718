package epic.studio.ui.about;

import android.content.pm.PackageManager;

import epic.studio.R;
import epic.studio.common.base.BaseFragment;
import epic.studio.databinding.FragmentAboutBinding;
import epic.studio.ui.website.WebSiteViewModel;

/**
 * 关于: 应用版本与官方网站
 */
public class AboutFragment extends BaseFragment<WebSiteViewModel, FragmentAboutBinding> {

    @Override
    public void onCreate() {
        try {
            String versionName = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionName;
            binding.version.setText(String.format("%s: %s", getString(R.string.version), versionName));
        } catch (PackageManager.NameNotFoundException e) {
            showError(e.toString());
        }
    }

    @Override
    public void BindData() {
        viewModel.getValue(data -> data.observe(getViewLifecycleOwner(), url -> binding.website.setText(String.format("%s: %s", getString(R.string.website), url))));
    }
}
