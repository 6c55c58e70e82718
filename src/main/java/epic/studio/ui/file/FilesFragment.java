package epic.studio.ui.file;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import epic.studio.R;
import epic.studio.common.base.BaseFragment;
import epic.studio.common.factory.BasicCallBack;
import epic.studio.common.util.FileSuffixExtractor;
import epic.studio.databinding.DialogSearchBinding;
import epic.studio.databinding.FragmentFileBinding;
import epic.studio.widget.RoundCornerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 文件选择: 浏览外部存储, 只列出文件夹和扩展名已登记(addSuffix, "*" 为任意)的文件; 选中后调用登记的回调,
 * 以结果码 200 和 path 返回. 登记的扩展名与回调在选择器关闭时清空.
 */
public class FilesFragment extends BaseFragment<FilesViewModel, FragmentFileBinding> implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static so a caller can register before the picker opens. Shared by every instance until the
     * hosting activity finishes.
     */
    private static final Set<String> suffixes = new HashSet<>();
    private static final List<BasicCallBack<String>> callbacks = new ArrayList<>();

    private final BaseQuickAdapter<File, BaseViewHolder> adapter = new BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_file) {
        @Override
        protected void convert(@NonNull BaseViewHolder holder, File file) {
            // The listing's parent-directory entry is shown as ".." without a time.
            boolean parent = file.equals(viewModel.getDir().getParentFile());
            holder.setText(R.id.name, parent ? ".." : file.getName())
                    .setText(R.id.size, file.isDirectory() ? "" : Formatter.formatFileSize(getContext(), file.length()))
                    .setText(R.id.time, parent ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(file.lastModified())))
                    .setImageResource(R.id.avatar, file.isDirectory() ? R.drawable.ic_file_dir : R.drawable.ic_file);
        }
    };

    public static void addSuffix(String suffix) {
        // Stored in lower case. The filter lower-cases each file's suffix too, so "a.APK" matches
        // "apk".
        suffixes.add(suffix.toLowerCase());
    }

    public static void addCallback(BasicCallBack<String> callback) {
        callbacks.add(callback);
    }

    /**
     * 交出选中的文件并关闭选择器
     */
    static void choose(Activity activity, String path) {
        // Iterates a copy, so a callback can register or drop callbacks without a
        // ConcurrentModificationException.
        for (BasicCallBack<String> callback : new ArrayList<>(callbacks)) {
            callback.Next(path);
        }
        Intent intent = new Intent();
        intent.putExtra("path", path);
        // The caller's launcher reads code 200 and "path".
        activity.setResult(200, intent);
        activity.finish();
    }

    @Override
    public void onCreate() {
        // Hidden files are never shown and folders always are. With no suffix registered or "*"
        // registered, any file shows. A null suffix becomes the text "null" here.
        viewModel.setFilter(file -> !file.isHidden() && (file.isDirectory() || suffixes.isEmpty() || suffixes.contains("*")
                || suffixes.contains(String.valueOf(FileSuffixExtractor.extractSuffix(file.getName())).toLowerCase())));
        binding.refresh.setOnRefreshListener(this);
        binding.recycler.setLayoutManager(new LinearLayoutManager(requireActivity()));
        binding.recycler.setAdapter(adapter);
        adapter.setEmptyView(R.layout.status_empty);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            File file = adapter.getItem(position);
            if (file.isDirectory()) {
                viewModel.setDir(file);
                BindData();
            } else {
                choose(requireActivity(), file.getAbsolutePath());
            }
        });
        binding.search.setOnClickListener(view -> new RoundCornerDialog(requireActivity()).AddHeader(R.layout.dialog_header).SetView(R.layout.dialog_search)
                .AddChildClickViewIds(R.id.search).SetHint(R.id.search_text, "文件名")
                .SetOnChildClickListener((v, d) -> {
                    String text = Objects.requireNonNull(DialogSearchBinding.bind(d.getView()).searchText.getText()).toString().toLowerCase();
                    if (!TextUtils.isEmpty(text)) {
                        // Filters only the current listing. Opening a folder or refreshing reloads
                        // it.
                        adapter.setList(adapter.getData().stream().filter(file -> file.getName().toLowerCase().contains(text)).collect(Collectors.toList()));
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
            binding.refresh.setRefreshing(false);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when the activity is finishing, so a configuration change keeps the
        // registrations.
        if (requireActivity().isFinishing()) {
            suffixes.clear();
            callbacks.clear();
        }
    }
}
