package epic.studio.ui.plugin;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import epic.studio.R;
import epic.studio.adapter.ProviderMultiAdapter;
import epic.studio.adapter.provider.epic_plugin.LocalEpicPluginItemProvider;
import epic.studio.common.AdapterAnimationUtil;
import epic.studio.common.base.BaseFragment;
import epic.studio.common.util.SimpleItemTouchHelperCallback;
import epic.studio.databinding.DialogSearchBinding;
import epic.studio.databinding.FragmentSoftManagerBinding;
import epic.studio.entity.EpicPluginInfo;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.widget.RoundCornerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 本地插件: 插件目录中的插件包, 搜索, 删除(右滑进入多选)
 */
public class LocalPluginFragment extends BaseFragment<LocalPluginViewModel, FragmentSoftManagerBinding> implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The cloud tab posts this result on the shared fragment manager after a download.
     */
    static final String PLUGIN_CHANGED = "plugin_changed";
    private final ProviderMultiAdapter<EpicPluginInfo> adapter = new ProviderMultiAdapter<>();
    private LocalEpicPluginItemProvider<EpicPluginInfo> provider;

    @Override
    public void onCreate() {
        // The cast assumes the adapter's provider for LOCAL_EPIC_PLUGIN is a
        // LocalEpicPluginItemProvider. Anything else fails here.
        provider = (LocalEpicPluginItemProvider<EpicPluginInfo>) adapter.getProvider(ProviderMultiEntity.LOCAL_EPIC_PLUGIN);
        binding.refresh.setOnRefreshListener(this);
        binding.recycler.setLayoutManager(new LinearLayoutManager(requireActivity()));
        binding.recycler.setAdapter(adapter);
        adapter.setAdapterAnimation(AdapterAnimationUtil.random());
        adapter.setEmptyView(R.layout.status_empty);
        adapter.addChildClickViewIds(R.id.cardview);
        // The card view takes both the click and the long click.
        adapter.addChildLongClickViewIds(R.id.cardview);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            // Outside multiple mode a click does nothing.
            if (provider.isMultiple()) {
                CheckBox checkBox = view.findViewById(R.id.check_box);
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        adapter.setOnItemChildLongClickListener((adapter1, view, position) -> {
            // In multiple mode these are the selected rows. Otherwise it is just the pressed row.
            List<MutableLiveData<ProviderMultiEntity<EpicPluginInfo>>> entity = new ArrayList<>();
            if (provider.isMultiple()) {
                if (provider.getMultiple().isEmpty()) {
                    Toast.makeText(requireActivity(), "未选中任何插件", Toast.LENGTH_SHORT).show();
                    // Returns true so the long press is still consumed when nothing is deleted.
                    return true;
                }
                // Copied, so the later clear of the selection doesn't empty the list the dialog
                // shows and deletes.
                entity.addAll(provider.getMultiple());
            } else entity.add(adapter.getItem(position));
            new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.dialog_title_tips)
                    .setMessage(String.format("是否删除插件:%n%s", entity.stream().map(m -> Objects.requireNonNull(m.getValue()).getValue().title).collect(Collectors.joining("\n"))))
                    .setPositiveButton(R.string.dialog_cancel, null)
                    .setNegativeButton(R.string.dialog_ok, (dialog, which) -> {
                        entity.forEach(m -> {
                            // A row leaves the list only if its file was deleted. Rows whose
                            // delete failed stay listed.
                            if (Objects.requireNonNull(m.getValue()).getValue().path.delete()) adapter.remove(m);
                        });
                        // The selection is cleared even when some deletes failed.
                        provider.getMultiple().clear();
                        // With no rows left, nothing can be swiped to leave multiple mode. It is
                        // left here, which also turns refresh back on.
                        if (adapter.getData().isEmpty()) setMultiple(false);
                    })
                    .show();
            return true;
        });
        // 右滑切换多选
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(0, ItemTouchHelper.RIGHT, adapter).addItemClazz(LocalEpicPluginItemProvider.class);
        new ItemTouchHelper(callback).attachToRecyclerView(binding.recycler);
        // Pull to refresh is off while in multiple mode. setMultiple keeps the same rule.
        callback.setCallback(multiple -> binding.refresh.setEnabled(!multiple));
        // Tied to the view's lifecycle, so the listener goes away with the view. Each download
        // from the cloud tab reloads this list.
        getParentFragmentManager().setFragmentResultListener(PLUGIN_CHANGED, getViewLifecycleOwner(), (key, result) -> onRefresh());
    }

    @Override
    public void BindData() {
        viewModel.getValue(adapter::setList);
    }

    @Override
    public void onRefresh() {
        // Multiple mode is left before reloading, so no selection points at rows about to be
        // replaced.
        setMultiple(false);
        viewModel.getValue(list -> {
            adapter.setList(list);
            binding.refresh.setRefreshing(false);
        });
    }

    private void setMultiple(boolean multiple) {
        provider.setMultiple(multiple);
        binding.refresh.setEnabled(!multiple);
        // Every row is rebound so the check boxes appear or disappear.
        adapter.notifyDataSetChanged();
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
                        if (!TextUtils.isEmpty(text)) {
                            // A search also leaves multiple mode before replacing the list.
                            setMultiple(false);
                            viewModel.search(text, adapter::setList);
                            d.dismiss();
                        }
                    }).Show();
        }
        return super.onOptionsItemSelected(item);
    }
}
