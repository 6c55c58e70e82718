package epic.studio.ui.logs;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import epic.studio.R;
import epic.studio.adapter.ProviderMultiAdapter;
import epic.studio.common.base.BaseFragment;
import epic.studio.common.model.OperationLogs;
import epic.studio.databinding.FragmentSoftManagerBinding;

import java.util.Objects;

/**
 * 操作日志: 服务器记录的用户数据变更, 新的在前, 分页加载, 点击查看变更前后的值
 */
public class OperationLogsFragment extends BaseFragment<OperationLogsViewModel, FragmentSoftManagerBinding> implements SwipeRefreshLayout.OnRefreshListener {

    private final ProviderMultiAdapter<OperationLogs.data> adapter = new ProviderMultiAdapter<>();

    @Override
    public void onCreate() {
        binding.refresh.setOnRefreshListener(this);
        binding.recycler.setLayoutManager(new LinearLayoutManager(requireActivity()));
        binding.recycler.setAdapter(adapter);
        adapter.setEmptyView(R.layout.status_empty);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // The row holds the log entry inside a LiveData. An empty LiveData throws here.
            OperationLogs.data data = Objects.requireNonNull(adapter.getItem(position).getValue()).getValue();
            new AlertDialog.Builder(requireActivity())
                    .setTitle(String.format("%s %s", data.tableName, data.operationType))
                    .setMessage(String.format("旧值:%n%s%n%n新值:%n%s", data.oldValue, data.newValue))
                    .setPositiveButton(R.string.dialog_ok, null)
                    .show();
        });
        // An empty page ends loading more. An error also comes back as an empty page.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> viewModel.getValue(list -> {
            if (list.isEmpty()) {
                adapter.getLoadMoreModule().loadMoreEnd();
            } else {
                adapter.addData(list);
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        }));
    }

    @Override
    public void BindData() {
        // Starts again from the first entry, so a refresh replaces the list instead of continuing
        // it.
        viewModel.setOffset(0);
        viewModel.getValue(list -> {
            // setList replaces the rows and ends the pull-to-refresh spinner.
            adapter.setList(list);
            binding.refresh.setRefreshing(false);
        });
    }

    @Override
    public void onRefresh() {
        BindData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view binding once the view is gone.
        binding = null;
    }
}
