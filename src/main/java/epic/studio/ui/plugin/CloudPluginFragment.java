package epic.studio.ui.plugin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import epic.studio.R;
import epic.studio.adapter.ProviderMultiAdapter;
import epic.studio.common.AdapterAnimationUtil;
import epic.studio.common.base.BaseFragment;
import epic.studio.common.model.template.PublicEpicPluginTemplate;
import epic.studio.databinding.DialogSearchBinding;
import epic.studio.databinding.FragmentSoftManagerBinding;
import epic.studio.widget.RoundCornerDialog;

import java.util.Objects;

/**
 * 云端插件: 分页列表, 搜索, 点击下载到本地插件
 */
public class CloudPluginFragment extends BaseFragment<CloudPluginViewModel, FragmentSoftManagerBinding> implements SwipeRefreshLayout.OnRefreshListener {
    private final ProviderMultiAdapter<PublicEpicPluginTemplate.data> adapter = new ProviderMultiAdapter<>();

    @Override
    public void onCreate() {
        binding.refresh.setOnRefreshListener(this);
        binding.recycler.setLayoutManager(new LinearLayoutManager(requireActivity()));
        binding.recycler.setAdapter(adapter);
        adapter.setAdapterAnimation(AdapterAnimationUtil.random());
        adapter.setEmptyView(R.layout.status_empty);
        // Clicks are taken from the card view, not the whole row.
        adapter.addChildClickViewIds(R.id.cardview);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            PublicEpicPluginTemplate.data data = Objects.requireNonNull(adapter.getItem(position).getValue()).getValue();
            // The download hangs on the negative button, which carries the OK label. The positive
            // button carries cancel and only closes the dialog.
            new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.dialog_title_tips)
                    .setMessage(String.format("是否下载插件:%s · %d", data.title, data.version))
                    .setPositiveButton(R.string.dialog_cancel, null)
                    .setNegativeButton(R.string.dialog_ok, (dialog, which) -> {
                        // The loading dialog is hidden first in the callback, whether the download
                        // worked or failed.
                        AlertDialog loading = loading();
                        viewModel.download(data, (file, e) -> {
                            hide(loading);
                            if (e != null) {
                                showError(e.getMessage());
                            } else {
                                Toast.makeText(requireActivity(), R.string.download_resource_successful, Toast.LENGTH_SHORT).show();
                                // Both tabs share this fragment manager. The local tab listens for
                                // this key and reloads, so the new file shows there.
                                getParentFragmentManager().setFragmentResult(LocalPluginFragment.PLUGIN_CHANGED, new Bundle());
                            }
                        });
                    })
                    .show();
        });
    }

    @Override
    public void BindData() {
        // The first page starts from offset 0. The list is replaced, not appended to.
        viewModel.setOffset(0);
        viewModel.getValue(list -> {
            adapter.setList(list);
            // Load more is turned on only after the first page arrives. This also turns it back on
            // after an empty page or a search switched it off.
            EnableLoadMore();
        });
    }

    private void EnableLoadMore() {
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // 刷新中的偏移已重置, 不再追加旧页
            if (binding.refresh.isRefreshing()) {
                adapter.getLoadMoreModule().loadMoreComplete();
                return;
            }
            viewModel.getValue(list -> {
                // 空页(包括出错)时停止加载更多, 刷新后恢复
                if (list.isEmpty()) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                    adapter.getLoadMoreModule().setEnableLoadMore(false);
                } else {
                    adapter.addData(list);
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
            });
        });
    }

    @Override
    public void onRefresh() {
        // Same as BindData. The spinner is also stopped and load more is turned back on.
        viewModel.setOffset(0);
        viewModel.getValue(list -> {
            adapter.setList(list);
            binding.refresh.setRefreshing(false);
            EnableLoadMore();
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.soft_manager_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            new RoundCornerDialog(requireActivity()).AddHeader(R.layout.dialog_header).SetView(R.layout.dialog_search)
                    .AddChildClickViewIds(R.id.search).SetHint(R.id.search_text, "插件名")
                    .SetOnChildClickListener((v, d) -> {
                        String text = Objects.requireNonNull(DialogSearchBinding.bind(d.getView()).searchText.getText()).toString();
                        // Empty text does nothing, and the dialog stays open.
                        if (!TextUtils.isEmpty(text)) {
                            // 搜索结果不分页, 刷新恢复分页
                            adapter.getLoadMoreModule().setEnableLoadMore(false);
                            // Results replace the list. The offset stays as it was, and a refresh
                            // resets it.
                            viewModel.search(text, adapter::setList);
                            d.dismiss();
                        }
                    }).Show();
        }
        return super.onOptionsItemSelected(item);
    }
}
