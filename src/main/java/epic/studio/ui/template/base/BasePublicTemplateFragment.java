package epic.studio.ui.template.base;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import epic.studio.R;
import epic.studio.common.AdapterAnimationUtil;
import epic.studio.common.base.BaseFragment;
import epic.studio.common.model.template.base.BasePublicTemplate;
import epic.studio.databinding.DialogSearchBinding;
import epic.studio.databinding.FragmentTemplateBinding;
import epic.studio.ui.template.adapter.PublicTemplateItemProvider;
import epic.studio.widget.CustomAlertDialog;
import epic.studio.widget.RoundCornerDialog;

import java.util.Objects;

/**
 * Browses one kind of public template: paged list, pull to refresh and search by title. Public
 * templates are read-only, so the add button stays hidden.
 */
public abstract class BasePublicTemplateFragment<V extends BasePublicTemplateViewModel<T>,
        B extends FragmentTemplateBinding,
        T extends BasePublicTemplate.data> extends BaseFragment<V, B> implements SwipeRefreshLayout.OnRefreshListener {
    protected final PublicTemplateItemProvider<T> adapter = new PublicTemplateItemProvider<>();

    @Override
    public void onCreate() {
        binding.add.setVisibility(View.GONE);
        binding.refresh.setOnRefreshListener(this);
        binding.recycler.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // Changes to the items never resize the RecyclerView itself.
        binding.recycler.setHasFixedSize(true);
        binding.recycler.setAdapter(adapter);
        adapter.setAdapterAnimation(AdapterAnimationUtil.random());
        // Rows animate every time they appear, not only the first time.
        adapter.setAnimationFirstOnly(false);
        adapter.setEmptyView(R.layout.status_empty);
    }

    @Override
    public void BindData() {
        // The loading dialog stays up until the first page arrives.
        AlertDialog loading = loading();
        viewModel.setOffset(0);
        viewModel.setLimit(10);
        viewModel.getValue(templates -> {
            // addData appends rather than replacing. ClearData is what empties the list before a
            // refresh or search.
            adapter.addData(templates);
            hide(loading);
            // Load more is set up only after the first page, so it doesn't ask for a second page
            // first.
            EnableLoadMore();
        });
    }

    private void EnableLoadMore() {
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // a load more during a pull to refresh would append to the list being reloaded
            if (binding.refresh.isRefreshing()) {
                adapter.getLoadMoreModule().loadMoreComplete();
                return;
            }
            viewModel.getValue(templates -> {
                if (templates.isEmpty()) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                    // Switched off after an empty page. ClearData switches it back on.
                    adapter.getLoadMoreModule().setEnableLoadMore(false);
                } else {
                    adapter.addData(templates);
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
            });
        });
    }

    @Override
    public void onRefresh() {
        // Empties the list, resets the offset and limit, and turns load more back on before
        // reloading.
        ClearData();
        viewModel.getValue(templates -> {
            adapter.addData(templates);
            binding.refresh.setRefreshing(false);
            EnableLoadMore();
        });
    }

    private void ClearData() {
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        // The backing list is cleared directly, so the adapter has to be told with
        // notifyDataSetChanged.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        viewModel.setOffset(0);
        viewModel.setLimit(10);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.soft_manager_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            new RoundCornerDialog(requireActivity())
                    .AddHeader(R.layout.dialog_header)
                    .SetView(R.layout.dialog_search)
                    .AddChildClickViewIds(R.id.search)
                    .SetHint(R.id.search_text, "过滤的信息(支持标题)")
                    .SetOnChildClickListener((v, dialog) -> {
                        String filter = Objects.requireNonNull(DialogSearchBinding.bind(dialog.getView()).searchText.getText()).toString();
                        if (!TextUtils.isEmpty(filter)) {
                            // Search results replace the list, so it is emptied and paging is
                            // reset first.
                            ClearData();
                            AlertDialog loading = CustomAlertDialog.getInstance().loading(requireActivity());
                            viewModel.searchTitle(filter, templates -> {
                                hide(loading);
                                adapter.addData(templates);
                                // search results come as one batch; a refresh brings paging back
                                adapter.getLoadMoreModule().setEnableLoadMore(false);
                                // The dialog closes only once the results are in. Empty text keeps
                                // it open.
                                dialog.dismiss();
                            });
                        }
                    }).Show();
        }
        return super.onOptionsItemSelected(item);
    }
}
