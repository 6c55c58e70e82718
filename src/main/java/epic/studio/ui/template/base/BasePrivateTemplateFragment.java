/*
 * Shows a user's private templates in a paged, pull-to-refresh list and lets the user add, edit
 * and delete them through server requests. The concrete subclass supplies the request transport,
 * the adapter class, the title and the editor layout key. onCreate builds the adapter and wires
 * clicks, swipes and the two result launchers, and BindData then loads the first page. Add and
 * edit both open TemplateConfigActivity and read back a flat JSON map: title, description and icon
 * go into entity fields, and all other keys form its rules string. Multi-select mode, shared with
 * the adapter, turns off pull-to-refresh and shows the selection menu items.
 */
package epic.studio.ui.template.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.ByteString;

import epic.studio.R;
import epic.studio.common.AdapterAnimationUtil;
import epic.studio.common.base.BaseFragment;
import epic.studio.common.model.Basic;
import epic.studio.common.model.template.base.BasePrivateTemplate;
import epic.studio.common.util.PrivateTemplateItemTouchHelperCallback;
import epic.studio.common.util.TypeRef;
import epic.studio.databinding.DialogSearchBinding;
import epic.studio.databinding.FragmentTemplateBinding;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.ui.activity.TemplateConfigActivity;
import epic.studio.ui.soft.SoftManagerFragment;
import epic.studio.widget.CustomAlertDialog;
import epic.studio.widget.RoundCornerDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.epic.common.dao.TcpMessage;

/**
 * V is the view model that pages and searches templates, B the layout binding and T the entity
 * type. T must stay the third type argument, because the add handler reads it back through
 * reflection to build new entities.
 */
public abstract class BasePrivateTemplateFragment<V extends BasePrivateTemplateViewModel<T>,
        B extends FragmentTemplateBinding,
        T extends BasePrivateTemplate.data> extends BaseFragment<V, B> implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Progress dialog obtained from getInstance and shown only while a delete request runs.
     */
    protected final CustomAlertDialog.Progress progress = CustomAlertDialog.Progress.getInstance();
    /**
     * Created reflectively in onCreate from getProviderClass, so it is null until onCreate has
     * run.
     */
    protected BasePrivateTemplateItemProvider<T> adapter;
    /**
     * Launchers for the add and edit screens; the result API requires both to be registered in
     * onCreate, before the fragment starts.
     */
    protected ActivityResultLauncher<Intent> addLauncher, editorLauncher;
    /**
     * Kept from onCreateOptionsMenu so that setMultiple can toggle menu items; it is null until
     * the menu exists, which setMultiple checks.
     */
    protected Menu menu;

    @Override
    public void BindData() {
        AlertDialog loading = loading();
        // Paging restarts at offset 0 with pages of 10; the view model holds the paging state and
        // this class only resets it.
        viewModel.setOffset(0);
        viewModel.setLimit(10);
        // The load-more listener is installed only after the first page has been added to the
        // adapter.
        viewModel.getValue(configs -> {
            adapter.addData(configs);
            hide(loading);
            EnableLoadMore();
        });
    }

    /**
     * Installs the load-more listener on the adapter's load-more module, replacing any listener
     * set by an earlier call.
     */
    private void EnableLoadMore() {
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // While a pull-to-refresh runs, the list is about to be cleared and reloaded, so the
            // load-more request is ended at once instead of appending a page.
            if (binding.refresh.isRefreshing()) {
                adapter.getLoadMoreModule().loadMoreComplete();
                return;
            }
            viewModel.getValue(configs -> {
                // An empty page marks the end of the data: the footer shows its end state, and
                // load-more stays off until ClearData turns it on again.
                if (configs.isEmpty()) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                    adapter.getLoadMoreModule().setEnableLoadMore(false);
                } else {
                    adapter.addData(configs);
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
            });
        });
    }

    @Override
    public void onCreate() {
        // Result handler for the add screen. It acts only on result code 200 with a result extra,
        // and any exception, including the checks below, is shown through showError with its
        // message.
        addLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            try {
                if (result.getResultCode() == 200) {
                    if (result.getData() != null && result.getData().hasExtra("result")) {
                        // The extra is a flat JSON object such as
                        // {"title":"T","description":"D","icon":"u","level":2}; title, description
                        // and icon are required keys.
                        Map<String, JsonElement> configs = new Gson().fromJson(result.getData().getStringExtra("result"), new TypeToken<Map<String, JsonElement>>() {
                        }.getType());
                        if (configs == null) {
                            throw new IllegalArgumentException("config is empty");
                        }
                        if (!configs.containsKey("title")) {
                            throw new IllegalArgumentException("title is empty");
                        }
                        if (!configs.containsKey("description")) {
                            throw new IllegalArgumentException("description is empty");
                        }
                        if (!configs.containsKey("icon")) {
                            throw new IllegalArgumentException("icon is empty");
                        }
                        // T is read from the subclass's generic superclass. This only works when
                        // the concrete fragment extends this class directly with concrete type
                        // arguments, and T also needs a no-argument constructor.
                        Class<T> dataClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[2];
                        T instance = dataClass.getDeclaredConstructor().newInstance();
                        instance.title = Objects.requireNonNull(configs.get("title")).getAsString();
                        instance.description = Objects.requireNonNull(configs.get("description")).getAsString();
                        instance.icon = Objects.requireNonNull(configs.get("icon")).getAsString();
                        // Once the three fixed keys are removed, the rest becomes the rules
                        // string; with the example above, rules is {"level":2}.
                        configs.remove("title");
                        configs.remove("description");
                        configs.remove("icon");
                        instance.rules = new Gson().toJson(configs);
                        // An empty title or description ends the handler quietly, with no request
                        // and no message.
                        if (instance.title.isEmpty()) {
                            return;
                        }
                        if (instance.description.isEmpty()) {
                            return;
                        }
                        AlertDialog loading = loading();
                        // Sends the whole entity as JSON under the templateInfo key, with no page
                        // argument.
                        fetchTemplates(TcpMessage.optr.Add, null, new HashMap<String, ByteString>() {{
                            put("templateInfo", ByteString.copyFromUtf8(new Gson().toJson(instance)));
                        }}, new TypeRef<Basic>((basic, e) -> {
                            hide(loading);
                            if (e != null) {
                                Toast.makeText(requireActivity(), String.format(getString(R.string.exception_error), e.getMessage()), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // On success the list is reloaded from offset 0 with the refresh
                            // indicator shown, so the new template appears through a full reload
                            // rather than a local insert.
                            if (basic.code == 200) {
                                binding.refresh.setRefreshing(true);
                                onRefresh();
                            } else {
                                Toast.makeText(requireActivity(), basic.msg, Toast.LENGTH_SHORT).show();
                            }
                        }) {
                        });
                    }
                }
            } catch (Exception e) {
                showError(e.getMessage());
            }
        });
        // Result handler for the edit screen. It makes the same checks as the add handler and also
        // requires a cid extra; errors here are shown with the full stack trace.
        editorLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            try {
                if (result.getResultCode() == 200) {
                    if (result.getData() != null && result.getData().hasExtra("result")) {
                        Map<String, JsonElement> configs = new Gson().fromJson(result.getData().getStringExtra("result"), new TypeToken<Map<String, JsonElement>>() {
                        }.getType());
                        if (configs == null) {
                            throw new IllegalArgumentException("config is empty");
                        }
                        if (!result.getData().hasExtra("cid")) {
                            throw new IllegalArgumentException("cid is empty");
                        }
                        if (!configs.containsKey("title")) {
                            throw new IllegalArgumentException("title is empty");
                        }
                        if (!configs.containsKey("description")) {
                            throw new IllegalArgumentException("description is empty");
                        }
                        if (!configs.containsKey("icon")) {
                            throw new IllegalArgumentException("icon is empty");
                        }
                        // Finds the list position of the edited template by cid. A missing extra
                        // gives -1, which getUpdated rejects by throwing, so the handler ends in
                        // showError.
                        int updated = getUpdated(result.getData().getIntExtra("cid", -1));
                        // The adapter's own entity is changed in place, so the new values are
                        // already in the list before the empty checks and the request below.
                        T rawEdit = adapter.getItem(updated).getValue().getValue();
                        rawEdit.title = Objects.requireNonNull(configs.get("title")).getAsString();
                        rawEdit.description = Objects.requireNonNull(configs.get("description")).getAsString();
                        rawEdit.icon = Objects.requireNonNull(configs.get("icon")).getAsString();
                        configs.remove("title");
                        configs.remove("description");
                        configs.remove("icon");
                        rawEdit.rules = new Gson().toJson(configs);
                        if (rawEdit.title.isEmpty()) {
                            return;
                        }
                        if (rawEdit.description.isEmpty()) {
                            return;
                        }
                        AlertDialog loading = loading();
                        fetchTemplates(TcpMessage.optr.Set, null, new HashMap<String, ByteString>() {{
                            put("templateInfo", ByteString.copyFromUtf8(new Gson().toJson(rawEdit)));
                        }}, new TypeRef<Basic>((basic, e) -> {
                            hide(loading);
                            if (e != null) {
                                Toast.makeText(requireActivity(), String.format(getString(R.string.exception_error), e.getMessage()), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (basic.code == 200) {
                                // Because the entity was edited in place, redrawing that one row
                                // is enough to show the new values.
                                adapter.notifyItemChanged(updated);
                            } else {
                                Toast.makeText(requireActivity(), basic.msg, Toast.LENGTH_SHORT).show();
                            }
                        }) {
                        });
                    }
                }
            } catch (Exception e) {
                showError(Log.getStackTraceString(e));
            }
        });
        // The provider class needs a public no-argument constructor; any failure is rethrown and
        // stops fragment creation.
        try {
            adapter = (BasePrivateTemplateItemProvider<T>) getProviderClass().getConstructor().newInstance();
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
        binding.refresh.setOnRefreshListener(this);
        binding.recycler.setLayoutManager(new LinearLayoutManager(requireActivity()));
        binding.recycler.setHasFixedSize(true);
        binding.recycler.setAdapter(adapter);
        // The item animation is picked at random, and it replays whenever rows come into view, not
        // only the first time.
        adapter.setAdapterAnimation(AdapterAnimationUtil.random());
        adapter.setAnimationFirstOnly(false);
        adapter.setEmptyView(R.layout.status_empty);
        // Short and long clicks are both registered on the card view, so the two listeners below
        // receive the card as their view.
        adapter.addChildLongClickViewIds(R.id.cardview);
        adapter.addChildClickViewIds(R.id.cardview);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // In multi-select mode a tap only flips the row's checkbox; the checkbox listener set
            // in the adapter updates the selection.
            if (this.adapter.isMultiple()) {
                CheckBox checkBox = view.findViewById(R.id.check_box);
                checkBox.setChecked(!checkBox.isChecked());
            } else {
                T raw = Objects.requireNonNull(this.adapter.getItem(position).getValue()).getValue();
                //待修改实体
                Intent intent = new Intent(requireActivity(), TemplateConfigActivity.class);
                //子实现Layout
                intent.putExtra("Layout_Key", getLayoutKey());
                //title
                intent.putExtra("Title", String.format("修改" + getTitle() + " - %s", raw.title));
                // The editor receives one flat map: the entity's fields without rules, with the
                // keys of the rules JSON merged on top. For example, title T with rules
                // {"level":2} becomes {...,"title":"T","level":2}, which is the shape the result
                // handlers split apart again. A rules key that shares a field's name overwrites
                // that field.
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, JsonElement>>() {
                }.getType();
                Map<String, JsonElement> map = gson.fromJson(gson.toJson(raw), type);
                map.remove("rules");
                map.putAll(gson.fromJson(raw.rules, type));
                Bundle bundle = new Bundle();
                // The map is passed to the activity inside a Binder rather than as serialised
                // extras.
                bundle.putBinder("data", new SoftManagerFragment.CustomBinder<>(map));
                intent.putExtra("data", bundle);
                editorLauncher.launch(intent);
            }
        });
        adapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            // Collects the templates to delete: the current selection in multi-select mode,
            // otherwise only the long-pressed row.
            List<MutableLiveData<ProviderMultiEntity<T>>> data = new ArrayList<>();
            if (this.adapter.isMultiple()) {
                // An empty selection shows a toast and still returns true, which consumes the long
                // click.
                if (this.adapter.getMultiple().isEmpty()) {
                    Toast.makeText(requireActivity(), "未选中任何信息", Toast.LENGTH_SHORT).show();
                    return true;
                } else data.addAll(this.adapter.getMultiple());
            } else data.add(this.adapter.getItem(position));
            // The confirmation names a single template by its title, or lists every selected title
            // on its own line.
            new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.dialog_title_tips)
                    .setMessage(data.size() == 1 ? String.format("是否删除此[%s]模板%n删除后使用对应的模板信息应用将无法获取到信息", Objects.requireNonNull(data.get(0).getValue()).getValue().title) : String.format("是否批量删除模板:%n%s%n删除后使用对应的模板信息应用将无法获取到信息", data.stream().map(m -> String.format("[%s]", Objects.requireNonNull(m.getValue()).getValue().title)).collect(Collectors.joining("\n"))))
                    .setPositiveButton(R.string.dialog_cancel, null)
                    .setNegativeButton(R.string.dialog_ok, (dialog, index) -> {
                        progress.showProgrees(requireActivity(), String.format("正在%s删除模板", data.size() == 1 ? "" : "批量"));
                        progress.setIndeterminate(true);
                        // Builds a comma list of cids with a trailing comma; for example, cids 3
                        // and 7 give "3,7,".
                        StringBuffer buffer = new StringBuffer();
                        data.forEach(m -> buffer.append(Objects.requireNonNull(m.getValue()).getValue().cid).append(","));
                        fetchTemplates(TcpMessage.optr.Del, null, new HashMap<String, ByteString>() {{
                            put("ids", ByteString.copyFromUtf8(buffer.toString()));
                        }}, new TypeRef<Basic>((basic, e) -> {
                            progress.hide();
                            if (e != null) {
                                Toast.makeText(requireActivity(), String.format(getString(R.string.exception_error), e.getMessage()), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (basic.code == 200) {
                                // On success the deleted rows leave the adapter and the selection
                                // is cleared. If the list is then empty, multi-select mode is
                                // turned off in both the adapter and the fragment's views.
                                data.forEach(this.adapter::remove);
                                this.adapter.getMultiple().clear();
                                if (this.adapter.getData().isEmpty()) {
                                    this.adapter.setMultiple(false);
                                    setMultiple(false);
                                }
                            } else {
                                Toast.makeText(requireActivity(), basic.msg, Toast.LENGTH_SHORT).show();
                            }
                        }) {
                        });
                    }).show();
            // Returning true marks the long click as handled.
            return true;
        });
        //item侧滑
        PrivateTemplateItemTouchHelperCallback callback = new PrivateTemplateItemTouchHelperCallback(0, ItemTouchHelper.RIGHT, adapter);
        new ItemTouchHelper(callback).attachToRecyclerView(binding.recycler);
        callback.setCallback(this::setMultiple);
        // The add button opens the editor with only the layout key and a title and no data, and
        // its result goes to addLauncher.
        binding.add.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), TemplateConfigActivity.class);
            intent.putExtra("Layout_Key", getLayoutKey());
            intent.putExtra("Title", "添加" + getTitle());
            addLauncher.launch(intent);
        });
        // The add button hides while the list is dragged or settling, and it reappears once
        // scrolling stops.
        binding.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    binding.add.show();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    binding.add.hide();
                }
            }
        });
    }

    /**
     * Searches the loaded rows in order and returns the position of the first row with the given
     * cid. It throws when no row matches, for example for -1.
     */
    private int getUpdated(int cid) {
        int updated = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            MutableLiveData<ProviderMultiEntity<T>> row = adapter.getData().get(i);
            if (Objects.requireNonNull(row.getValue()).getValue().cid == cid) {
                updated = i;
                break;
            }
        }
        if (updated == -1) {
            throw new IllegalArgumentException("cid not found");
        }
        return updated;
    }

    @Override
    public void onRefresh() {
        // Clears the list, the selection and the paging, then loads the first page again; the add
        // handler also calls this directly after a successful add.
        ClearData();
        viewModel.getValue(configs -> {
            adapter.addData(configs);
            // The refresh indicator stops only after the page is added, and that also releases the
            // refresh guard in the load-more listener.
            binding.refresh.setRefreshing(false);
            EnableLoadMore();
        });
    }

    /**
     * Puts the list back in its initial state: multi-select off, selection empty, load-more on
     * again, no rows, and paging back to offset 0 and limit 10.
     */
    private void ClearData() {
        //取消多选
        adapter.setMultiple(false);
        setMultiple(false);
        adapter.getMultiple().clear();
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        adapter.getData().clear();
        // A full notify is needed because the backing list was cleared directly, bypassing the
        // adapter's change notifications.
        adapter.notifyDataSetChanged();
        viewModel.setOffset(0);
        viewModel.setLimit(10);
    }

    /**
     * Applies multi-select mode to the fragment's own views only. Pull-to-refresh is off while
     * selecting, and the select-all and invert items are visible only in that mode; the adapter's
     * flag is set separately.
     */
    private void setMultiple(boolean multiple) {
        binding.refresh.setEnabled(!multiple);
        if (multiple && menu != null) {
            menu.findItem(R.id.menu_select_all).setVisible(true);
            menu.findItem(R.id.menu_select_inverse).setVisible(true);
        } else if (menu != null) {
            menu.findItem(R.id.menu_select_all).setVisible(false);
            menu.findItem(R.id.menu_select_inverse).setVisible(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding together with the view, so the fragment does not keep the old view
        // hierarchy.
        binding = null;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is inflated from soft_manager_menu and stored so that setMultiple can reach its
        // items later.
        inflater.inflate(R.menu.soft_manager_menu, menu);
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Search dialog: an empty filter does nothing and leaves the dialog open. Otherwise
            // the list is cleared and replaced with the templates whose titles match.
            case R.id.menu_search:
                new RoundCornerDialog(requireActivity())
                        .AddHeader(R.layout.dialog_header)
                        .SetView(R.layout.dialog_search)
                        .AddChildClickViewIds(R.id.search)
                        .SetHint(R.id.search_text, "过滤的信息(支持标题)")
                        .SetOnChildClickListener((v, dialog) -> {
                            String filter = Objects.requireNonNull(DialogSearchBinding.bind(dialog.getView()).searchText.getText()).toString();
                            if (!TextUtils.isEmpty(filter)) {
                                ClearData();
                                //过滤
                                AlertDialog loading = CustomAlertDialog.getInstance().loading(requireActivity());
                                viewModel.searchTitle(filter, configs -> {
                                    hide(loading);
                                    adapter.addData(configs);
                                    // Load-more is turned off so that normal pages do not follow
                                    // the search results; a pull-to-refresh restores normal paging
                                    // through ClearData.
                                    adapter.getLoadMoreModule().setEnableLoadMore(false);
                                    dialog.dismiss();
                                });
                            }
                        }).Show();
                break;
            case R.id.menu_select_all:
                // For each loaded row, a bound checkbox that is unchecked is simply checked, and
                // its listener adds the row. Otherwise, when the row has no bound checkbox or the
                // box is already checked, the row is added directly if its cid is not yet
                // selected, and the row is redrawn.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    CheckBox checkBox = (CheckBox) adapter.getViewByPosition(i, R.id.check_box);
                    if (checkBox != null && !checkBox.isChecked()) {
                        checkBox.setChecked(true);
                    } else {
                        MutableLiveData<ProviderMultiEntity<T>> row = adapter.getItem(i);
                        if (!adapter.contains(Objects.requireNonNull(row.getValue()).getValue().cid)) {
                            adapter.getMultiple().add(adapter.getItem(i));
                        }
                        adapter.notifyItemChanged(i);
                    }
                }
                break;
            case R.id.menu_select_inverse:
                // Inverts the selection row by row. Bound checkboxes are flipped and their
                // listeners update the selection; rows with no bound checkbox are added or removed
                // directly, checked by cid, and then redrawn.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    CheckBox checkBox = (CheckBox) adapter.getViewByPosition(i, R.id.check_box);
                    if (checkBox != null) {
                        checkBox.setChecked(!checkBox.isChecked());
                    } else {
                        MutableLiveData<ProviderMultiEntity<T>> row = adapter.getItem(i);
                        if (adapter.contains(Objects.requireNonNull(row.getValue()).getValue().cid))
                            adapter.getMultiple().remove(row);
                        else {
                            adapter.getMultiple().add(row);
                        }
                        adapter.notifyItemChanged(i);
                    }
                }
                break;
        }
        // The base result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends one template request of the given operation with the named byte-string parameters, and
     * reports the decoded reply or an exception to typeRef; the add, set and delete calls here
     * pass no page.
     */
    protected abstract void fetchTemplates(TcpMessage.optr optr, TcpMessage.page page, HashMap<String, ByteString> params, TypeRef<?> typeRef);

    /**
     * Name of the template kind, used in the editor titles after the add and edit prefixes.
     */
    protected abstract String getTitle();

    /**
     * Passed to TemplateConfigActivity as Layout_Key for both adding and editing.
     */
    protected abstract String getLayoutKey();

    /**
     * Must name a BasePrivateTemplateItemProvider subclass for T that has a public no-argument
     * constructor.
     */
    protected abstract Class<?> getProviderClass();
}
