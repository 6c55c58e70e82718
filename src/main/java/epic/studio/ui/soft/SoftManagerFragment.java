/*
 * Shows the paged software list. BindData and onRefresh load pages through SoftManagerViewModel,
 * EnableLoadMore fetches further pages, and a menu search replaces the list with unpaged results.
 * The adapter, its SoftInfoItemProvider selection set, the singleton stat, activity and resource
 * managers, and the view model's offset form shared state that ClearData resets together. A tap
 * opens SoftInfoActivity, and its result replaces or removes a row by appkey. A long press deletes
 * one row or the selected rows on the server before removing them locally, and a right swipe
 * toggles multi-select mode.
 */
package epic.studio.ui.soft;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import epic.studio.R;
import epic.studio.adapter.ProviderMultiAdapter;
import epic.studio.adapter.provider.soft.SoftInfoItemProvider;
import epic.studio.common.AdapterAnimationUtil;
import epic.studio.common.base.BaseFragment;
import epic.studio.common.model.Basic;
import epic.studio.common.model.SoftInfo;
import epic.studio.common.util.SimpleItemTouchHelperCallback;
import epic.studio.common.util.TypeRef;
import epic.studio.databinding.DialogSearchBinding;
import epic.studio.databinding.FragmentSoftManagerBinding;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.manager.RequestManager;
import epic.studio.manager.SoftActivityManager;
import epic.studio.manager.SoftResourceManager;
import epic.studio.manager.SoftStatManager;
import epic.studio.ui.activity.SoftInfoActivity;
import epic.studio.widget.CustomAlertDialog;
import epic.studio.widget.RoundCornerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.epic.common.dao.TcpMessage;

public class SoftManagerFragment extends BaseFragment<SoftManagerViewModel, FragmentSoftManagerBinding> implements SwipeRefreshLayout.OnRefreshListener {

    private Menu menu;
    /**
     * Holds one LiveData-wrapped row per app, and rows are matched by their appkey.
     */
    private final ProviderMultiAdapter<SoftInfo.data> adapter = new ProviderMultiAdapter<>();
    /**
     * Taken from the adapter in onCreate, and owns the multi-select flag and the list of selected
     * rows.
     */
    private SoftInfoItemProvider<SoftInfo.data> provider;
    /**
     * Handles the detail screen's result. Code 200 with a non-null item replaces the first row
     * that has the same appkey. Code 200 whose extra reads back null reloads the whole list. Code
     * 300 removes the matching row.
     */
    private final ActivityResultLauncher<Intent> softInfo_launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == 200 && result.getData() != null && result.getData().hasExtra("data")) {
                    var data = (SoftInfo.data) result.getData().getSerializableExtra("data");
                    if (data != null) {
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (Objects.requireNonNull(adapter.getData().get(i).getValue()).getValue().appkey.equals(data.appkey)) {
                                var m = new MutableLiveData<ProviderMultiEntity<SoftInfo.data>>(new ProviderMultiEntity<SoftInfo.data>() {
                                    @Override
                                    public SoftInfo.data getValue() {
                                        return data;
                                    }
                                });
                                adapter.setData(i, m);
                                break;
                            }
                        }
                    } else {
                        binding.refresh.setRefreshing(true);
                        this.onRefresh();
                    }
                } else if (result.getResultCode() == 300 && result.getData() != null && result.getData().hasExtra("data")) {
                    var deleted = (SoftInfo.data) result.getData().getSerializableExtra("data");
                    if (deleted != null) {
                        var match = new AtomicReference<MutableLiveData<ProviderMultiEntity<SoftInfo.data>>>();
                        // forEach does not stop at the first hit, so if several rows share the
                        // appkey, the last one is removed.
                        adapter.getData().forEach(row -> {
                            if (Objects.requireNonNull(row.getValue()).getValue().appkey.equals(deleted.appkey)) {
                                match.set(row);
                            }
                        });
                        if (match.get() != null) {
                            adapter.remove(match.get());
                        }
                    }
                }
            });
    private final SoftStatManager softStatManager = SoftStatManager.getInstance();
    private final SoftActivityManager softActivityManager = SoftActivityManager.getInstance();
    private final SoftResourceManager softResourceManager = SoftResourceManager.getInstance();
    /**
     * Shared progress dialog, shown while a delete request runs.
     */
    private final CustomAlertDialog.Progress progress = CustomAlertDialog.Progress.getInstance();

    @Override
    public void BindData() {
        // First load: resets paging to offset 0 and limit 10, shows the totals, and turns on
        // load-more only after the first page is in the adapter.
        var alertDialog = loading();
        viewModel.setOffset(0);
        viewModel.setLimit(10);
        viewModel.getValue((list) -> {
            setTotalStat();
            adapter.addData(list);
            hide(alertDialog);
            EnableLoadMore();
        });
    }

    /**
     * Each load-more call fetches the next page at the view model's current offset. An empty page,
     * which the view model also returns on errors, ends paging and disables load-more until
     * ClearData turns it back on.
     */
    private void EnableLoadMore() {
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // While a pull-to-refresh is running, the request is skipped, so a page fetched at the
            // old offset cannot be appended after ClearData resets it.
            if (binding.refresh.isRefreshing()) {
                adapter.getLoadMoreModule().loadMoreComplete();
                return;
            }
            viewModel.getValue((list) -> {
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
    public void onCreate() {
        // The cast assumes the provider registered for ProviderMultiEntity.SOFT is a
        // SoftInfoItemProvider.
        provider = (SoftInfoItemProvider<SoftInfo.data>) adapter.getProvider(ProviderMultiEntity.SOFT);
        binding.refresh.setOnRefreshListener(this);
        binding.recycler.setLayoutManager(new LinearLayoutManager(requireActivity()));
        binding.recycler.setHasFixedSize(true);
        binding.recycler.setAdapter(adapter);
        adapter.setAdapterAnimation(AdapterAnimationUtil.random());
        adapter.setAnimationFirstOnly(false);
        adapter.setEmptyView(R.layout.status_empty);
        adapter.addChildLongClickViewIds(R.id.cardview);
        adapter.addChildClickViewIds(R.id.cardview);
        // In multi-select mode a tap only flips the row's checkbox. Otherwise the app item is
        // wrapped in a CustomBinder and put in a Bundle, so it travels as an IBinder instead of
        // being serialized.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            if (provider.isMultiple()) {
                var checkbox = (CheckBox) view.findViewById(R.id.check_box);
                checkbox.setChecked(!checkbox.isChecked());
            } else {
                var data = adapter.getItem(position).getValue().getValue();
                var intent = new Intent(requireActivity(), SoftInfoActivity.class);
                var b = new Bundle();
                b.putBinder("data", new CustomBinder<>(data));
                intent.putExtra("data", b);
                softInfo_launcher.launch(intent);
            }
        });
        // In multi-select mode the targets are the provider's selected rows, and the press is
        // refused with a toast when none are selected. Otherwise the target is the pressed row.
        // Returning true consumes the long press.
        adapter.setOnItemChildLongClickListener((adapter1, view, position) -> {
            var entity = new ArrayList<MutableLiveData<ProviderMultiEntity<SoftInfo.data>>>();
            if (provider.isMultiple()) {
                if (provider.getMultiple().isEmpty()) {
                    Toast.makeText(requireActivity(), "未选中任何信息", Toast.LENGTH_SHORT).show();
                    return true;
                }
                entity.addAll(provider.getMultiple());
            } else {
                entity.add(adapter.getItem(position));
            }
            // One row gets the single-app message. Several rows list each name in brackets on its
            // own line, for example "[A]\n[B]". The delete runs from the negative button, which
            // carries the ok label.
            new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.dialog_title_tips)
                    .setMessage(entity.size() == 1 ? String.format(getString(R.string.dialog_delete_app), Objects.requireNonNull(entity.get(0).getValue()).getValue().name)
                            : String.format("是否批量删除应用:%n%s%n删除后应用将无法运行", entity.stream().map((s) -> String.format("[%s]", s.getValue().getValue().name)).collect(Collectors.joining("\n"))))
                    .setPositiveButton(R.string.dialog_cancel, null)
                    .setNegativeButton(R.string.dialog_ok, (dialog, which) -> {
                        progress.showProgrees(requireActivity(), String.format("正在%s删除应用", entity.size() == 1 ? "" : "批量"));
                        progress.setIndeterminate(true);
                        // Appkeys are joined with a trailing comma. For example, keys "a" and "b"
                        // are sent as "a,b,".
                        final var appkeys = new StringBuffer();
                        entity.forEach((a) -> appkeys.append(a.getValue().getValue().appkey).append(","));
                        RequestManager.getInstance().Soft(TcpMessage.optr.Del, null, new HashMap<String, ByteString>() {{
                            put("appkeys", ByteString.copyFromUtf8(appkeys.toString()));
                        }}, new TypeRef<Basic>((basic, error) -> {
                            progress.hide();
                            if (error != null) {
                                Toast.makeText(requireActivity(), String.format(getString(R.string.exception_error), error.getMessage()), Toast.LENGTH_SHORT).show();
                            } else if (basic.code == 200) {
                                entity.forEach(m -> adapter.remove(m));
                                provider.getMultiple().clear();
                                if (adapter.getData().isEmpty()) {
                                    provider.setMultiple(false);
                                    setMultiple(false);
                                }
                            } else {
                                Toast.makeText(requireActivity(), basic.msg, Toast.LENGTH_SHORT).show();
                            }
                        }) {
                        });
                    })
                    .show();
            return true;
        });
        // Swipes to the right only, with no drag directions, and only on rows from
        // SoftInfoItemProvider. The callback passes the new mode to setMultiple.
        var simpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(0, ItemTouchHelper.RIGHT, adapter).addItemClazz(SoftInfoItemProvider.class);
        new ItemTouchHelper(simpleItemTouchHelperCallback).attachToRecyclerView(binding.recycler);
        simpleItemTouchHelperCallback.setCallback(this::setMultiple);
    }

    /**
     * Disables pull-to-refresh while selecting, because ClearData would drop the selection. Shows
     * the select-all and invert menu items only in that mode. The null check covers a swipe that
     * happens before the options menu has been created.
     */
    private void setMultiple(boolean select) {
        binding.refresh.setEnabled(!select);
        if (select && menu != null) {
            menu.findItem(R.id.menu_select_all).setVisible(true);
            menu.findItem(R.id.menu_select_inverse).setVisible(true);
        } else if (menu != null) {
            menu.findItem(R.id.menu_select_all).setVisible(false);
            menu.findItem(R.id.menu_select_inverse).setVisible(false);
        }
    }

    @Override
    public void onRefresh() {
        // Clears rows, selection and stats first, so the reloaded first page starts from offset 0.
        ClearData();
        viewModel.getValue((list) -> {
            setTotalStat();
            adapter.addData(list);
            binding.refresh.setRefreshing(false);
            EnableLoadMore();
        });
    }

    /**
     * Resets every piece of list state in one place: the selection mode and set, the three
     * singleton managers, load-more, the adapter rows, and paging back to offset 0 and limit 10.
     */
    private void ClearData() {
        provider.setMultiple(false);
        setMultiple(false);
        provider.getMultiple().clear();
        softStatManager.clear();
        softActivityManager.clear();
        softResourceManager.clear();
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        viewModel.setOffset(0);
        viewModel.setLimit(10);
    }

    /**
     * A total of -1 is shown as "N/A". For example, users -1 and launches 42 display as "总用户:N/A /
     * 总启动:42".
     */
    private void setTotalStat() {
        var actionbar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(String.format("应用列表(%d款)", softStatManager.getTotalApps()));
            actionbar.setSubtitle(String.format("总用户:%s / 总启动:%s", softStatManager.getTotalUsers() == -1 ? "N/A" : softStatManager.getTotalUsers(),
                    softStatManager.getTotalLaunches() == -1 ? "N/A" : softStatManager.getTotalLaunches()));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding = null;
        // Clears the subtitle set by setTotalStat so that it does not remain on the shared action
        // bar.
        var actionbar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setSubtitle(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.soft_manager_menu, menu);
        // Kept so that setMultiple can toggle the selection items later.
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search -> {
                new RoundCornerDialog(requireActivity()).AddHeader(R.layout.dialog_header).SetView(R.layout.dialog_search)
                        .AddChildClickViewIds(R.id.search).SetHint(R.id.search_text, "过滤的信息(支持软件名/包名)")
                        .SetOnChildClickListener((v, d) -> {
                            var bind = DialogSearchBinding.bind(d.getView());
                            var text = Objects.requireNonNull(bind.searchText.getText()).toString();
                            // An empty search text does nothing. Otherwise the list is cleared and
                            // a request is sent with a "search" field and no page.
                            if (!TextUtils.isEmpty(text)) {
                                ClearData();
                                final var alertDialog = CustomAlertDialog.getInstance().loading(requireActivity());
                                RequestManager.getInstance().Soft(TcpMessage.optr.Get, null, new HashMap<String, ByteString>(){{
                                    put("search",ByteString.copyFromUtf8(text));
                                }}, new TypeRef<SoftInfo>((info, error) -> {
                                    hide(alertDialog);
                                    if (error != null) {
                                        showError(error.toString());
                                    } else if (info.code == 200) {
                                        // Search results refill the totals and the per-appkey
                                        // stats that ClearData emptied.
                                        softStatManager.setTotalUsers(info.totalUsers);
                                        softStatManager.setTotalLaunches(info.totalLaunches);
                                        softStatManager.setTotalApps(info.total);
                                        var list = Lists.<MutableLiveData<ProviderMultiEntity<SoftInfo.data>>>newArrayList();
                                        for (var data : info.data) {
                                            list.add(new MutableLiveData<>(new ProviderMultiEntity<SoftInfo.data>() {
                                                @Override
                                                public SoftInfo.data getValue() {
                                                    return data;
                                                }
                                            }));
                                            softStatManager.put(data.appkey, info.stats.get(data.appkey));
                                        }
                                        adapter.addData(list);
                                        // The search request does not move the view model's
                                        // offset, so load-more is disabled to keep unrelated pages
                                        // from being appended.
                                        adapter.getLoadMoreModule().setEnableLoadMore(false);
                                        d.dismiss();
                                    } else {
                                        Toast.makeText(requireActivity(), info.msg, Toast.LENGTH_SHORT).show();
                                    }
                                }) {
                                });
                            }
                        }).Show();
            }
            case R.id.menu_select_all -> {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    // getViewByPosition returns null for rows that are not on screen. Those rows
                    // are added to the selection directly and rebound, while visible unchecked
                    // rows are ticked through their checkbox. Rows that are already checked also
                    // go through the direct path, where the contains check prevents duplicates.
                    var v = (CheckBox) adapter.getViewByPosition(i, R.id.check_box);
                    if (v != null && !v.isChecked()) {
                        v.setChecked(true);
                    } else {
                        var m = adapter.getItem(i);
                        if (!provider.contains(Objects.requireNonNull(m.getValue()).getValue().appkey)) {
                            provider.getMultiple().add(adapter.getItem(i));
                        }
                        adapter.notifyItemChanged(i);
                    }
                }
            }
            case R.id.menu_select_inverse -> {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    // Visible rows flip their checkbox. Off-screen rows are toggled in the
                    // selection set by appkey and then rebound.
                    var v = (CheckBox) adapter.getViewByPosition(i, R.id.check_box);
                    if (v != null) {
                        v.setChecked(!v.isChecked());
                    } else {
                        var m = adapter.getItem(i);
                        if (provider.contains(Objects.requireNonNull(m.getValue()).getValue().appkey)) {
                            provider.getMultiple().remove(m);
                        } else provider.getMultiple().add(m);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binder wrapper that carries an object inside a Bundle through putBinder.
     */
    public static class CustomBinder<T> extends Binder {

        private final T value;

        public CustomBinder(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }
}
