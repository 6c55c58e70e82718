package epic.studio.ui.file;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import epic.studio.R;
import epic.studio.common.base.BaseFragment;
import epic.studio.databinding.DialogSearchBinding;
import epic.studio.databinding.FragmentApkBinding;
import epic.studio.entity.CustomPackageInfo;
import epic.studio.widget.RoundCornerDialog;

import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 已安装应用: 选中后以其 APK 路径返回
 */
public class ApksFragment extends BaseFragment<ApksViewModel, FragmentApkBinding> implements SwipeRefreshLayout.OnRefreshListener {

    private final BaseQuickAdapter<CustomPackageInfo, BaseViewHolder> adapter = new BaseQuickAdapter<CustomPackageInfo, BaseViewHolder>(R.layout.item_apk) {
        @Override
        protected void convert(@NonNull BaseViewHolder holder, CustomPackageInfo info) {
            PackageInfo packageInfo = info.getPackageInfo();
            // The icon is loaded from the package manager each time a row is bound.
            holder.setImageDrawable(R.id.avatar, packageInfo.applicationInfo.loadIcon(getContext().getPackageManager()))
                    .setText(R.id.name, info.getLabel())
                    .setText(R.id.packagename, packageInfo.packageName)
                    .setText(R.id.ver, packageInfo.versionName)
                    .setText(R.id.ver_int, String.valueOf(packageInfo.versionCode))
                    .setText(R.id.size, info.getSize());
        }
    };

    @Override
    public void onCreate() {
        binding.refresh.setOnRefreshListener(this);
        binding.recycler.setLayoutManager(new LinearLayoutManager(requireActivity()));
        binding.recycler.setAdapter(adapter);
        adapter.setEmptyView(R.layout.status_empty);
        adapter.setOnItemClickListener((adapter1, view, position) ->
                FilesFragment.choose(requireActivity(), adapter.getItem(position).getPackageInfo().applicationInfo.sourceDir));
        binding.search.setOnClickListener(view -> new RoundCornerDialog(requireActivity()).AddHeader(R.layout.dialog_header).SetView(R.layout.dialog_search)
                .AddChildClickViewIds(R.id.search).SetHint(R.id.search_text, "应用名/包名")
                .SetOnChildClickListener((v, d) -> {
                    // The match ignores case and checks the label or the package name. Empty text
                    // keeps the dialog open and the list unchanged.
                    String text = Objects.requireNonNull(DialogSearchBinding.bind(d.getView()).searchText.getText()).toString().toLowerCase();
                    if (!TextUtils.isEmpty(text)) {
                        // Filters the list currently shown, so repeated searches narrow it
                        // further. Only a refresh restores the full list.
                        adapter.setList(adapter.getData().stream().filter(info -> info.getLabel().toLowerCase().contains(text)
                                || info.getPackageInfo().packageName.toLowerCase().contains(text)).collect(Collectors.toList()));
                        d.dismiss();
                    }
                }).Show());
    }

    @Override
    public void BindData() {
        viewModel.getValue(adapter::setList);
    }

    @Override
    public void onRefresh() {
        viewModel.getValue(list -> {
            adapter.setList(list);
            // The spinner stops only once the background load has delivered the list.
            binding.refresh.setRefreshing(false);
        });
    }
}
