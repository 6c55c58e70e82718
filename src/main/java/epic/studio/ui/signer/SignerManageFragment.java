/*
 * Shows stored signing keys as SignerInfo entries in a two-column grid, and lets the user create,
 * import, inspect, delete, export and filter them. The view model supplies the initial and
 * refreshed entries. New keys are written as a JSON SignerInfo into "<alias>.key" under the
 * directory named by the "Jks" system property, with the raw keystore bytes Base64-encoded inside.
 * onCreate wires the adapter, the file-chooser launcher, the dialogs and a touch-helper callback
 * that reports multi-select changes to setMultiple. The provider's selection list is shared by the
 * click, long-click and select-all/inverse menu handlers.
 */
package epic.studio.ui.signer;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import epic.studio.R;
import epic.studio.adapter.ProviderMultiAdapter;
import epic.studio.adapter.provider.signer.SignerItemProvider;
import epic.studio.common.AdapterAnimationUtil;
import epic.studio.common.base.BaseFragment;
import epic.studio.common.jks.CertCreator;
import epic.studio.common.util.SimpleItemTouchHelperCallback;
import epic.studio.common.util.StreamUtil;
import epic.studio.databinding.DialogCreateJksBinding;
import epic.studio.databinding.DialogSearchBinding;
import epic.studio.databinding.FragmentSignerBinding;
import epic.studio.entity.FileChooseType;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.entity.SignerInfo;
import epic.studio.ui.activity.FileChoose;
import epic.studio.ui.file.FilesFragment;
import epic.studio.widget.RoundCornerDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class SignerManageFragment extends BaseFragment<SignerManageViewModel, FragmentSignerBinding> implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Options menu captured in onCreateOptionsMenu; it stays null until then, which is why
     * setMultiple checks it before use.
     */
    private Menu menu;
    /**
     * Item provider for SIGNER_INFO entries; it holds the multi-select flag and the list of
     * selected entries that the handlers read and change.
     */
    private SignerItemProvider<SignerInfo> provider;
    private final ProviderMultiAdapter<SignerInfo> adapter = new ProviderMultiAdapter<>();
    /**
     * Registered in onCreate; its result handler imports a chosen .jks file as a new key entry.
     */
    private ActivityResultLauncher<Intent> jks_choose_launcher;

    @Override
    public void onRefresh() {
        // The size is read before clearing so the removal range matches what was shown: with 5
        // items this notifies removal of positions 0 to 4. The view model then delivers a fresh
        // list, which is appended before the refresh spinner stops.
        int size = adapter.getData().size();
        adapter.getData().clear();
        adapter.notifyItemRangeRemoved(0, size);
        viewModel.getValue(it -> {
            adapter.addData(it);
            binding.refresh.setRefreshing(false);
        });
    }

    @Override
    public void BindData() {
        // The first load blocks with a loading dialog, which is hidden only when the view model's
        // callback delivers the items.
        AlertDialog dialog = loading();

        viewModel.getValue(it -> {
            adapter.addData(it);
            hide(dialog);
        });
    }

    @Override
    public void onCreate() {
        // The provider is looked up by the SIGNER_INFO type key and cast without a check. The
        // click handlers below rely on it being a SignerItemProvider.
        provider = (SignerItemProvider<SignerInfo>) adapter.getProvider(ProviderMultiEntity.SIGNER_INFO);
        // Activity-result launchers must be registered while the fragment is being created, before
        // it starts, so this cannot move into a click handler.
        jks_choose_launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only result code 200 with returned data whose "path" extra ends in ".jks"
                    // (checked case-insensitively) opens the import dialog; any other result is
                    // ignored.
                    if (result.getResultCode() == 200) {
                        if (result.getData() != null) {
                            if (result.getData().getStringExtra("path").toLowerCase().endsWith(".jks")) {
                                String path = result.getData().getStringExtra("path");
                                new RoundCornerDialog(requireActivity())
                                        .AddHeader(R.layout.dialog_header)
                                        .SetView(R.layout.dialog_create_jks)
                                        .AddChildClickViewIds(R.id.Next)
                                        .SetOnChildClickListener((v, dialog) -> {
                                            // The dialog asks for the store password, the alias
                                            // and the alias password. If any of the three is
                                            // empty, tapping Next does nothing.
                                            DialogCreateJksBinding binding = DialogCreateJksBinding.bind(dialog.getView());
                                            String passWord = Objects.requireNonNull(binding.passwordToggle.getText()).toString();
                                            String alias = Objects.requireNonNull(binding.aliasToggle.getText()).toString();
                                            String aliasPass = Objects.requireNonNull(binding.aliasPassToggle.getText()).toString();
                                            if (!passWord.isEmpty() && !alias.isEmpty() && !aliasPass.isEmpty()) {
                                                // The entry file is named after the alias, so alias
                                                // "release" becomes "release.key". An existing name
                                                // is refused with a toast, so an import never
                                                // overwrites another key.
                                                File jks = new File(System.getProperty("Jks"), alias.concat(".key"));
                                                if (jks.exists()) {
                                                    Toast.makeText(requireActivity(), R.string.alias_exists, Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // The .key file is opened, and so created, before
                                                // the keystore is checked. That is why the catch
                                                // deletes it: a leftover empty file would make the
                                                // exists check above reject every retry with this
                                                // alias.
                                                try (FileOutputStream out = new FileOutputStream(jks); FileInputStream in = new FileInputStream(path)) {
                                                    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                                                    // load throws when the store password does not open
                                                    // the chosen file, and that reaches the same catch
                                                    // and cleanup.
                                                    keyStore.load(in, passWord.toCharArray());
                                                    // A null key means the alias has no key entry for
                                                    // that password. The bare Exception routes this case
                                                    // into the shared delete-and-toast path.
                                                    if (keyStore.getKey(alias, aliasPass.toCharArray()) != null) {
                                                        // The chosen file is read a second time in full and
                                                        // stored as Base64 without line breaks, together
                                                        // with the three passwords. The .key file therefore
                                                        // holds everything needed to rebuild the keystore
                                                        // later.
                                                        SignerInfo info = new SignerInfo(passWord, alias, aliasPass, Base64.encodeToString(StreamUtil.readBytes(new FileInputStream(path)), Base64.NO_WRAP));
                                                        out.write(new Gson().toJson(info).getBytes());
                                                        out.flush();
                                                        // The new entry is appended to the adapter directly
                                                        // instead of reloading the whole list.
                                                        adapter.addData(new MutableLiveData<ProviderMultiEntity<SignerInfo>>(new ProviderMultiEntity<SignerInfo>() {
                                                            @Override
                                                            public SignerInfo getValue() {
                                                                return info;
                                                            }
                                                        }));
                                                        dialog.dismiss();
                                                    } else throw new Exception();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    jks.delete();
                                                    Toast.makeText(requireActivity(), String.format(getString(R.string.exception_error), e.getMessage()), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        })
                                        .Show();
                            }
                        }
                    }
                }
        );
        binding.refresh.setOnRefreshListener(this);
        // Entries are laid out two per row; fixed size tells the RecyclerView that content changes
        // do not resize it.
        binding.recycler.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
        binding.recycler.setHasFixedSize(true);
        binding.recycler.setAdapter(adapter);
        adapter.setAdapterAnimation(AdapterAnimationUtil.random());
        // With first-only off, the randomly chosen item animation replays each time an item is
        // bound, not just on first appearance.
        adapter.setAnimationFirstOnly(false);
        adapter.setFooterView(LayoutInflater.from(requireActivity()).inflate(R.layout.status_footer, null));
        // The card view takes both taps and long presses, so the two listeners below cover the
        // whole item.
        adapter.addChildLongClickViewIds(R.id.cardview);
        adapter.addChildClickViewIds(R.id.cardview);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // In multi-select mode a tap only flips the item's checkbox and shows no details.
            if (provider.isMultiple()) {
                CheckBox checkBox = view.findViewById(R.id.check_box);
                checkBox.setChecked(!checkBox.isChecked());
                return;
            }
            // The stored Base64 bytes are decoded back into a keystore and opened with the saved
            // passwords. If the key is present, the certificate's toString is shown. A wrong
            // password, a missing key or a non-X509 certificate all end in showError.
            SignerInfo signerInfo = Objects.requireNonNull(this.adapter.getData().get(position).getValue()).getValue();
            try {
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(new ByteArrayInputStream(Base64.decode(signerInfo.getSigner(), Base64.NO_WRAP)), signerInfo.getPassWord().toCharArray());
                if (keyStore.getKey(signerInfo.getAlias(), signerInfo.getAliasPass().toCharArray()) != null) {
                    X509Certificate certificate = (X509Certificate) keyStore.getCertificate(signerInfo.getAlias());

                    new AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.dialog_title_tips)
                            .setMessage(certificate.toString())
                            .setPositiveButton(R.string.dialog_ok, null)
                            .show();
                } else throw new Exception();
            } catch (Exception e) {
                showError(e.getMessage());
            }
        });
        adapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            // Long-press targets are all selected entries in multi-select mode, or otherwise just
            // the pressed item. An empty selection shows a toast and still consumes the press.
            List<MutableLiveData<ProviderMultiEntity<SignerInfo>>> multiple = new ArrayList<>();
            if (provider.isMultiple()) {
                if (provider.getMultiple().isEmpty()) {
                    Toast.makeText(requireActivity(), "未选中任何信息", Toast.LENGTH_SHORT).show();
                    return true;
                }
                multiple.addAll(provider.getMultiple());
            } else multiple.add(this.adapter.getItem(position));
            new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.dialog_title_tips)
                    .setSingleChoiceItems(new String[]{getString(R.string.dialog_delete), getString(R.string.dialog_export)}, -1, (dialogInterface, choice) -> {
                        switch (choice) {
                            case 0: {
                                // One target names its alias in the prompt. Several targets list
                                // every non-null alias, one per line.
                                new AlertDialog.Builder(requireActivity())
                                        .setTitle(R.string.dialog_title_tips)
                                        .setMessage(multiple.size() == 1 ? String.format(getString(R.string.delete_jks_path), Objects.requireNonNull(Objects.requireNonNull(multiple.get(0).getValue()).getValue()).getAlias()) : String.format("是否批量删除JKS:%n%s"
                                                , multiple.stream().map(LiveData::getValue).filter(Objects::nonNull).map(ProviderMultiEntity::getValue).filter(Objects::nonNull).map(SignerInfo::getAlias).collect(Collectors.joining("\n")))
                                        )
                                        .setPositiveButton(R.string.dialog_cancel, null)
                                        .setNegativeButton(R.string.dialog_ok, (dialogInterface1, button) -> {
                                            // Files are deleted for every alias except
                                            // "androiddebugkey", whose .key file is kept. Its
                                            // entry is still removed from the list on the next
                                            // line, so it returns on the next reload.
                                            multiple.stream().map(LiveData::getValue).filter(Objects::nonNull).map(ProviderMultiEntity::getValue).filter(Objects::nonNull)
                                                    .filter(signerInfo -> !signerInfo.getAlias().equals("androiddebugkey"))
                                                    .forEach(signerInfo -> new File(System.getProperty("Jks"), String.format("%s.key", signerInfo.getAlias())).delete());
                                            multiple.forEach(this.adapter::remove);
                                            // The selection is cleared because its entries are no
                                            // longer in the adapter. An emptied list also turns
                                            // multi-select off in both the provider and the UI.
                                            provider.getMultiple().clear();
                                            if (this.adapter.getData().isEmpty()) {
                                                provider.setMultiple(false);
                                                setMultiple(false);
                                            }
                                        })
                                        .show();
                                break;
                            }
                            case 1: {
                                // Each target's decoded keystore bytes are written to
                                // "<alias>.jks" in the external storage root, replacing any file
                                // of that name. A failure shows an error and moves on to the next
                                // target. The summary dialog lists only the successes and still
                                // appears when every export failed.
                                StringBuilder message = new StringBuilder();
                                for (MutableLiveData<ProviderMultiEntity<SignerInfo>> data : multiple) {
                                    SignerInfo info = Objects.requireNonNull(Objects.requireNonNull(data.getValue()).getValue());
                                    File file = new File(Environment.getExternalStorageDirectory(), info.getAlias() + ".jks");
                                    try (FileOutputStream out = new FileOutputStream(file)) {
                                        out.write(Base64.decode(info.getSigner(), Base64.NO_WRAP));
                                        message.append(String.format(getString(R.string.export_successful), String.format("%s %n\t路径:%s%n", info.getAlias(), file.getAbsolutePath())));
                                    } catch (Exception e) {
                                        showError(e.getMessage());
                                    }
                                }
                                new AlertDialog.Builder(requireActivity())
                                        .setTitle(R.string.dialog_title_tips)
                                        .setMessage(message.toString())
                                        .setPositiveButton(R.string.dialog_ok, null)
                                        .show();
                            }
                        }
                        dialogInterface.dismiss();
                    })
                    .show();
            return true;
        });
        binding.add.setOnClickListener(view -> {
            //弹窗创建JKS
            new RoundCornerDialog(requireActivity())
                    .AddHeader(R.layout.dialog_header)
                    .SetView(R.layout.dialog_create_jks)
                    .AddChildClickViewIds(R.id.Next)
                    .SetOnChildClickListener((v, dialog) -> {
                        DialogCreateJksBinding binding = DialogCreateJksBinding.bind(dialog.getView());
                        String passWord = Objects.requireNonNull(binding.passwordToggle.getText()).toString();
                        String alias = Objects.requireNonNull(binding.aliasToggle.getText()).toString();
                        String aliasPass = Objects.requireNonNull(binding.aliasPassToggle.getText()).toString();
                        if (!passWord.isEmpty() && !alias.isEmpty() && !aliasPass.isEmpty()) {
                            // Same naming rule and duplicate check as the import path, so created
                            // and imported keys share one alias namespace.
                            File jks = new File(System.getProperty("Jks"), String.format("%s.key", alias));
                            if (jks.exists()) {
                                Toast.makeText(requireActivity(), R.string.alias_exists, Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The keystore is built in memory first; if creation throws, the catch
                            // deletes the already-opened empty .key file.
                            try (ByteArrayOutputStream stream = new ByteArrayOutputStream();FileOutputStream out = new FileOutputStream(jks)) {
                                // CertCreator.CreateJKS writes a new keystore into the in-memory
                                // stream using the given passwords and alias. Those bytes are then
                                // stored as Base64, just as imported files are.
                                CertCreator.CreateJKS(stream, passWord, alias, aliasPass);
                                SignerInfo info = new SignerInfo(passWord, alias, aliasPass, Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
                                out.write(new Gson().toJson(info).getBytes());
                                // The created entry is appended to the adapter directly; the JSON
                                // file written above is what lets it appear after a reload.
                                adapter.addData(new MutableLiveData<ProviderMultiEntity<SignerInfo>>(new ProviderMultiEntity<SignerInfo>() {
                                    @Override
                                    public SignerInfo getValue() {
                                        return info;
                                    }
                                }));
                                dialog.dismiss();
                            } catch (Exception e) {
                                jks.delete();
                                showError(e.getMessage());
                            }
                        }
                    })
                    .Show();
        });
        binding.jksImport.setOnClickListener(view -> {
            // "jks" is passed to FilesFragment.addSuffix before the chooser opens. The picked path
            // comes back to the handler registered in onCreate.
            FilesFragment.addSuffix("jks");
            Intent intent = new Intent(requireActivity(), FileChoose.class);
            FileChooseType.File.attachTo(intent, "data");
            jks_choose_launcher.launch(intent);
        });
        // Drag is disabled (0) and only right swipes are enabled, for items of the
        // SignerItemProvider type. The callback passes the resulting multi-select state to
        // setMultiple.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(0, ItemTouchHelper.RIGHT, adapter).addItemClazz(SignerItemProvider.class);
        new ItemTouchHelper(callback).attachToRecyclerView(binding.recycler);
        callback.setCallback(this::setMultiple);
        binding.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The add and import buttons hide while the list is dragged or settling and
                // reappear once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 0，静止
                    binding.add.show();
                    binding.jksImport.show();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {// 1，滑动时， 2，惯性滑动
                    binding.add.hide();
                    binding.jksImport.hide();
                }
            }
        });
    }

    private void setMultiple(boolean multiple) {
        // Pull-to-refresh is turned off in multi-select mode because onRefresh clears the adapter
        // items that the selection list points to. The select-all and inverse menu items are shown
        // only in this mode. Before the menu exists, only the refresh switch changes.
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
        // The binding is dropped after the view is destroyed, so any handler that runs later finds
        // it null.
        binding = null;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.soft_manager_menu, menu);
        // The menu is kept so setMultiple can show or hide the selection items after inflation.
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search: {
                new RoundCornerDialog(requireActivity())
                        .AddHeader(R.layout.dialog_header)
                        .SetView(R.layout.dialog_search)
                        .AddChildClickViewIds(R.id.search)
                        .SetHint(R.id.search_text, "过滤的信息")
                        .SetOnChildClickListener((v, dialog) -> {
                            // Entries whose alias does not contain the key (case-insensitive) are
                            // removed in place; for example, the key "Rel" keeps "release". An
                            // empty key does nothing. Removed entries come back only through
                            // refresh or a reload.
                            String key = Objects.requireNonNull(DialogSearchBinding.bind(dialog.getView()).searchText.getText()).toString();
                            if (!TextUtils.isEmpty(key)) {
                                adapter.getData().removeIf(data -> !Objects.requireNonNull(Objects.requireNonNull(data.getValue()).getValue()).getAlias().toLowerCase().contains(key.toLowerCase()));
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        })
                        .Show();
                break;
            }
            case R.id.menu_select_all: {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    // A visible, unchecked checkbox is simply checked. When the row has no bound
                    // view, or the box is already checked, the entry is added to the selection if
                    // missing and the row is rebound so it shows as selected.
                    CheckBox checkBox = (CheckBox) adapter.getViewByPosition(i, R.id.check_box);
                    if (checkBox != null && !checkBox.isChecked()) {
                        checkBox.setChecked(true);
                    } else {
                        MutableLiveData<ProviderMultiEntity<SignerInfo>> entity = adapter.getItem(i);
                        if (!provider.contains(entity)) {
                            provider.getMultiple().add(adapter.getItem(i));
                        }
                        adapter.notifyItemChanged(i);
                    }
                }
                break;
            }
            case R.id.menu_select_inverse: {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    // Visible checkboxes are flipped. Rows without a bound view have their
                    // selection membership toggled directly and are then rebound.
                    CheckBox checkBox = (CheckBox) adapter.getViewByPosition(i, R.id.check_box);
                    if (checkBox != null) {
                        checkBox.setChecked(!checkBox.isChecked());
                    } else {
                        MutableLiveData<ProviderMultiEntity<SignerInfo>> entity = adapter.getItem(i);
                        if (provider.contains(entity)) {
                            provider.getMultiple().remove(entity);
                        } else {
                            provider.getMultiple().add(entity);
                        }
                        adapter.notifyItemChanged(i);
                    }
                }
                break;
            }
        }
        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }
}
