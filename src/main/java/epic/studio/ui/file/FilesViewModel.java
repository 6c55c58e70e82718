package epic.studio.ui.file;

import android.os.Environment;

import epic.studio.common.base.BaseViewModel;
import epic.studio.common.factory.BasicCallBack;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 当前目录(初始为外部存储根目录)下的文件夹与文件, 文件夹在前, 按名称排序
 */
public class FilesViewModel extends BaseViewModel<BasicCallBack<List<File>>> {
    private final File root = Environment.getExternalStorageDirectory();
    private File dir = root;
    private FileFilter filter;

    @Override
    public void getValue(BasicCallBack<List<File>> back) {
        // Takes the directory now, so a setDir while the listing runs changes neither the listing
        // nor the parent row.
        File current = dir;
        post(() -> {
            List<File> list = new ArrayList<>();
            // listFiles gives null for a directory that can't be read. The list then holds only
            // the parent row.
            File[] files = current.listFiles(filter);
            if (files != null) {
                list.addAll(Arrays.asList(files));
            }
            // false sorts before true, so directories come first. Names are compared
            // case-insensitively within each group.
            list.sort(Comparator.comparing((File file) -> !file.isDirectory()).thenComparing(file -> file.getName().toLowerCase()));
            // 不在根目录时第一行是上级目录
            if (!current.equals(root) && current.getParentFile() != null) {
                // Added after sorting so the parent row stays first.
                list.add(0, current.getParentFile());
            }
            handleMessage(() -> back.Next(list));
        });
    }

    public File getDir() {
        return dir;
    }

    public void setDir(File dir) {
        this.dir = dir;
    }

    public void setFilter(FileFilter filter) {
        this.filter = filter;
    }
}
