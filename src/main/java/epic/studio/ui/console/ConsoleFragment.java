package epic.studio.ui.console;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.collect.Iterables;

import epic.studio.R;
import epic.studio.adapter.ProviderMultiAdapter;
import epic.studio.adapter.provider.task.TaskInfoItemProvider;
import epic.studio.common.SignatureChecker;
import epic.studio.common.UninstallHelper;
import epic.studio.common.base.BaseFragment;
import epic.studio.common.factory.DowCallBack;
import epic.studio.common.model.TaskStatus;
import epic.studio.common.util.AppUtil;
import epic.studio.common.util.FileSuffixExtractor;
import epic.studio.common.util.SimpleItemTouchHelperCallback;
import epic.studio.databinding.DialogTaskInfoBinding;
import epic.studio.databinding.FragmentConsoleBinding;
import epic.studio.entity.FileChooseType;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.entity.TaskInfo;
import epic.studio.manager.TaskDetailManager;
import epic.studio.manager.UserInfoManager;
import epic.studio.ui.activity.FileChoose;
import epic.studio.ui.activity.FunctionChoose;
import epic.studio.ui.file.FilesFragment;
import epic.studio.widget.CustomAlertDialog;
import epic.studio.widget.RoundCornerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;

/**
 * 控制台: 任务列表与实时状态, 任务详情与结果包, 删除任务, 添加任务
 */
public class ConsoleFragment extends BaseFragment<ConsoleViewModel, FragmentConsoleBinding> implements SwipeRefreshLayout.OnRefreshListener {

    private final ProviderMultiAdapter<TaskInfo> adapter = new ProviderMultiAdapter<>();
    private TaskInfoItemProvider<TaskInfo> provider;
    private final CustomAlertDialog.Progress progress = CustomAlertDialog.Progress.getInstance();
    /**
     * Holds the option picked in the add dialog, so file_launcher can check the returned file
     * against it.
     */
    private FileChooseType chooseType;
    /*功能选择完成(任务已上传)后刷新列表*/
    private final ActivityResultLauncher<Intent> function_launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only 200 means a task was submitted. Any other code leaves the list unchanged.
                if (result.getResultCode() == 200) BindData();
            });
    /*选择了文件则进入功能选择*/
    private final ActivityResultLauncher<Intent> file_launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == 200 && result.getData() != null) {
                    String path = result.getData().getStringExtra("path");
                    // The suffix is null for a name without an extension. The APK check runs
                    // first, so such a file picked as an APK gets file_not_apk, not the
                    // no-extension message.
                    String suffix = FileSuffixExtractor.extractSuffix(new File(path).getName());
                    // Any .apk, however it was picked, must parse: its task reads the package from it.
                    if ((chooseType == FileChooseType.Apk || "apk".equals(suffix)) && AppUtil.getPackageInfo(requireActivity(), path, 0) == null) {
                        Toast.makeText(requireActivity(), R.string.file_not_apk, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 任务记录以扩展名区分 APK 与其他文件
                    if (suffix == null) {
                        Toast.makeText(requireActivity(), "不支持没有扩展名的文件", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(requireActivity(), FunctionChoose.class);
                    // FunctionChoose receives the picked path under "data".
                    intent.putExtra("data", path);
                    function_launcher.launch(intent);
                }
            });

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate() {
        // The TASK provider holds the multi-select state that the click, long-press and delete
        // handlers read.
        provider = (TaskInfoItemProvider<TaskInfo>) adapter.getProvider(ProviderMultiEntity.TASK);
        binding.refresh.setOnRefreshListener(this);
        binding.recycler.setLayoutManager(new LinearLayoutManager(requireActivity()));
        binding.recycler.setAdapter(adapter);
        adapter.setEmptyView(R.layout.status_empty);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // In multi-select a tap toggles the row's checkbox instead of opening the details.
            if (provider.isMultiple()) {
                CheckBox checkBox = view.findViewById(R.id.check_box);
                checkBox.setChecked(!checkBox.isChecked());
            } else {
                showInfo(adapter.getItem(position));
            }
        });
        // In multi-select a long-press deletes every selected row, not the pressed one.
        adapter.setOnItemLongClickListener((adapter1, view, position) -> {
            delete(position);
            return true;
        });
        binding.add.setOnClickListener(view -> addTask());
        /*右滑进入/退出多选*/
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(0, ItemTouchHelper.RIGHT, adapter).addItemClazz(TaskInfoItemProvider.class);
        new ItemTouchHelper(callback).attachToRecyclerView(binding.recycler);
        // Pull-to-refresh is off while selecting, because a refresh replaces the list under the
        // selection.
        callback.setCallback(select -> binding.refresh.setEnabled(!select));
    }

    @Override
    public void BindData() {
        // getValue calls back at once with the manager's current task rows.
        viewModel.getValue(adapter::setList);
    }

    @Override
    public void onRefresh() {
        TaskDetailManager.getInstance().refresh();
        BindData();
        // The list is already rebound synchronously, so the spinner can stop right away.
        binding.refresh.setRefreshing(false);
    }

    private void addTask() {
        // A logged-out tap only starts login. The user must tap add again afterwards.
        if (!UserInfoManager.getInstance().isLogin()) {
            Toast.makeText(requireActivity(), R.string.not_login, Toast.LENGTH_SHORT).show();
            UserInfoManager.getInstance().Login(requireActivity());
            return;
        }
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.add_task)
                .setItems(new String[]{getString(R.string.select_apk_path), getString(R.string.select_file_path)}, (dialog, which) -> {
                    // Item 0 is the APK option and item 1 is any file.
                    chooseType = which == 0 ? FileChooseType.Apk : FileChooseType.File;
                    // The registered suffix stays until the picker activity finishes, when
                    // FilesFragment clears it.
                    FilesFragment.addSuffix(chooseType == FileChooseType.Apk ? "apk" : "*");
                    Intent intent = new Intent(requireActivity(), FileChoose.class);
                    chooseType.attachTo(intent, "data");
                    file_launcher.launch(intent);
                })
                .setPositiveButton(R.string.dialog_cancel, null)
                .show();
    }

    private void delete(int position) {
        List<MutableLiveData<ProviderMultiEntity<TaskInfo>>> entity = new ArrayList<>();
        if (provider.isMultiple()) {
            // An empty selection in multi-select deletes nothing, and the pressed position is
            // ignored.
            if (provider.getMultiple().isEmpty()) {
                Toast.makeText(requireActivity(), "未选中任何任务", Toast.LENGTH_SHORT).show();
                return;
            }
            entity.addAll(provider.getMultiple());
        } else {
            entity.add(adapter.getItem(position));
        }
        // Snapshot of the tasks taken before the dialog. The names are joined for the message,
        // e.g. "A、B".
        List<TaskInfo> list = entity.stream().map(m -> m.getValue().getValue()).collect(Collectors.toList());
        // Confirm sits on the negative button and the positive button only cancels.
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.dialog_title_tips)
                .setMessage(String.format(getString(R.string.dialog_delete_task), list.stream().map(TaskInfo::getName).collect(Collectors.joining("、"))))
                .setPositiveButton(R.string.dialog_cancel, null)
                .setNegativeButton(R.string.dialog_ok, (dialog, which) -> {
                    // The tasks are removed from the manager before their rows are dropped from
                    // the adapter.
                    TaskDetailManager.getInstance().remove(list);
                    entity.forEach(adapter::remove);
                    provider.getMultiple().clear();
                    // With no rows left, multi-select is switched off and refresh re-enabled,
                    // since no row remains to swipe back.
                    if (adapter.getData().isEmpty()) {
                        provider.setMultiple(false);
                        binding.refresh.setEnabled(true);
                    }
                })
                .show();
    }

    private void showInfo(MutableLiveData<ProviderMultiEntity<TaskInfo>> row) {
        TaskInfo task = row.getValue().getValue();
        ProviderMultiAdapter<TaskStatus.data.Status> statusAdapter = new ProviderMultiAdapter<>();
        statusAdapter.setList(statusRows(task));
        // The events list is a copy taken at open time and does not follow later changes. Only the
        // status rows update.
        BaseQuickAdapter<String, BaseViewHolder> eventsAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_task_info, new ArrayList<>(task.getHandle())) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String item) {
                holder.setText(R.id.state, item)
                        .setImageResource(R.id.state_img, R.drawable.resource_console);
            }
        };
        RoundCornerDialog dialog = new RoundCornerDialog(requireActivity()).SetView(R.layout.dialog_task_info)
                .Data(DialogTaskInfoBinding.class, bind -> {
                    Glide.with(this).load(new File(task.getIco())).into(bind.taskAvatar);
                    bind.taskName.setText(String.format("%s • %s", task.getName(), task.getVer()));
                    bind.taskPackagename.setText(task.getPackagename());
                    // Size of the source file. File.length gives 0 if the file no longer exists.
                    bind.taskSize.setText(Formatter.formatFileSize(requireActivity(), new File(task.getSrc()).length()));
                    bind.taskStatusRecycler.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    bind.taskStatusRecycler.setAdapter(statusAdapter);
                    bind.taskEventsRecycler.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    bind.taskEventsRecycler.setAdapter(eventsAdapter);
                })
                .AddChildClickViewIds(R.id.task_archive)
                .SetOnChildClickListener((view, d) -> archive(task));
        /*任务状态变化时刷新状态记录*/
        Observer<ProviderMultiEntity<TaskInfo>> observer = entity -> statusAdapter.setList(statusRows(entity.getValue()));
        // Bound to the view lifecycle and removed on dismiss. Without the removal, each opening
        // would leave another observer running until the view is destroyed.
        row.observe(getViewLifecycleOwner(), observer);
        dialog.setOnDismissListener(d -> row.removeObserver(observer));
        dialog.Show();
    }

    /**
     * One row per record entry, in record order.
     */
    private List<MutableLiveData<ProviderMultiEntity<TaskStatus.data.Status>>> statusRows(TaskInfo task) {
        List<MutableLiveData<ProviderMultiEntity<TaskStatus.data.Status>>> list = new ArrayList<>();
        for (TaskStatus.data.Status status : task.getRecord()) {
            list.add(new MutableLiveData<>(new ProviderMultiEntity<TaskStatus.data.Status>() {
                @Override
                public TaskStatus.data.Status getValue() {
                    return status;
                }
            }));
        }
        return list;
    }

    /**
     * 下载结果包, 与原文件合并后安装; 已合并过的直接安装
     */
    private void archive(TaskInfo task) {
        // Only the last record decides: 200 means the result is ready, 404 means it failed, and
        // anything else, including no record (-1), means not finished.
        int status = task.getRecord().isEmpty() ? -1 : Iterables.getLast(task.getRecord()).status;
        if (status != 200) {
            Toast.makeText(requireActivity(), status == 404 ? "任务执行失败,没有结果包" : "任务尚未完成", Toast.LENGTH_SHORT).show();
            return;
        }
        // An existing output file is installed as is, with no new download.
        File out = new File(task.getOld());
        if (out.exists()) {
            install(task, out);
            return;
        }
        // Cache file named by the task key, e.g. key "abc" gives abc.zip. It is deleted on failure
        // and after merging.
        File result = new File(requireActivity().getCacheDir(), task.getKey() + ".zip");
        progress.showProgrees(requireActivity(), getString(R.string.download_resource));
        viewModel.download(task, result, new DowCallBack() {
            @Override
            public void onFail(String error) {
                progress.hide();
                FileUtils.deleteQuietly(result);
                showError(String.format(getString(R.string.exception_error), error));
            }

            @Override
            public void onFinish(File file) {
                progress.setProgressTitleText(getString(R.string.packing_resource));
                viewModel.merge(task, file, progress, (apk, e) -> {
                    progress.hide();
                    // The downloaded zip is removed whether or not the merge succeeded. The merged
                    // output is kept.
                    FileUtils.deleteQuietly(file);
                    if (e != null) {
                        showError(String.format(getString(R.string.exception_error), e.getMessage()));
                    } else {
                        Toast.makeText(requireActivity(), R.string.packing_resource_successful, Toast.LENGTH_SHORT).show();
                        install(task, apk);
                    }
                });
            }

            @Override
            public void onProgress(int percent) {
                progress.setProgress(String.format(getString(R.string.download_resource_progress), percent), percent);
            }
        });
    }

    private void install(TaskInfo task, File out) {
        // A task whose source is not an .apk has nothing to install, so only the saved path is
        // shown.
        if (!"apk".equals(FileSuffixExtractor.extractSuffix(new File(task.getSrc()).getName()))) {
            new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.dialog_title_tips)
                    .setMessage(String.format("结果包已保存:%n%s", out.getAbsolutePath()))
                    .setPositiveButton(R.string.dialog_ok, null)
                    .show();
            return;
        }
        /*已安装的版本签名不同则需先卸载*/
        if (isInstalled(task.getPackagename()) && !SignatureChecker.checkSignatureConsistency(requireActivity(), out.getAbsolutePath(), task.getPackagename())) {
            new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.dialog_title_tips)
                    .setMessage(String.format("已安装的%s签名不一致,需先卸载后再安装", task.getName()))
                    .setPositiveButton(R.string.dialog_cancel, null)
                    .setNegativeButton("卸载", (dialog, which) -> UninstallHelper.startUninstallActivity(requireActivity(), task.getPackagename()))
                    .show();
        } else {
            AppUtil.installApk(requireActivity(), out);
        }
    }

    /**
     * Only NameNotFoundException counts as not installed.
     */
    private boolean isInstalled(String packageName) {
        try {
            requireActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
