/*
 * Builds lists of plugin descriptors from the files in the directory named by the
 * "Epic_Plugin_Dir" system property. All three methods use one filter: a regular file with the
 * suffix "epic", accepted by EpicPluginUtil.isPlugin, whose loaded info is non-null. getValue and
 * search do their work inside post and return the result through handleMessage, with each
 * descriptor wrapped in a MutableLiveData for the list adapter. getAll runs on the caller's thread
 * and returns the descriptors unwrapped. Each list is ordered newest file first.
 */
package epic.studio.ui.plugin;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import epic.studio.common.base.BaseViewModel;
import epic.studio.common.factory.BasicCallBack;
import epic.studio.common.util.FileSuffixExtractor;
import epic.studio.entity.EpicPluginInfo;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.plugin.EpicPluginUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LocalPluginViewModel extends BaseViewModel<BasicCallBack<List<MutableLiveData<ProviderMultiEntity<EpicPluginInfo>>>>> {
    private final Gson gson = new Gson();

    @Override
    public void getValue(BasicCallBack<List<MutableLiveData<ProviderMultiEntity<EpicPluginInfo>>>> back) {
        post(() -> {
            List<MutableLiveData<ProviderMultiEntity<EpicPluginInfo>>> list = new ArrayList<>();
            // listFiles returns null when the directory is missing or is not a directory, so
            // requireNonNull throws a NullPointerException here instead of yielding an empty list.
            for (File file : Objects.requireNonNull(new File(System.getProperty("Epic_Plugin_Dir")).listFiles())) {
                if(file.isFile() && "epic".equals(FileSuffixExtractor.extractSuffix(file.getName())) && EpicPluginUtil.isPlugin(file.getAbsolutePath())) {
                    EpicPluginInfo pluginInfo = EpicPluginUtil.loadPluginInfo(file.getAbsolutePath());
                    if(pluginInfo != null) list.add(new MutableLiveData<ProviderMultiEntity<EpicPluginInfo>>(new ProviderMultiEntity<EpicPluginInfo>() {
                        @Override
                        public EpicPluginInfo getValue() {
                            return pluginInfo;
                        }
                    }));
                }
            }
            // Comparing b against a gives descending modification time: files stamped 100 and 200
            // come out as 200, then 100.
            list.sort((a, b) -> Long.compare(Objects.requireNonNull(b.getValue()).getValue().path.lastModified(), Objects.requireNonNull(a.getValue()).getValue().path.lastModified()));
            handleMessage(() -> back.Next(list));
        });
    }

    /**
     * Same scan, filter and ordering as getValue, but without post or handleMessage, so the
     * callback runs before this method returns.
     */
    public void getAll(BasicCallBack<List<EpicPluginInfo>> back) {
        List<EpicPluginInfo> list = new ArrayList<>();
        for (File file : Objects.requireNonNull(new File(System.getProperty("Epic_Plugin_Dir")).listFiles())) {
            if(file.isFile() && "epic".equals(FileSuffixExtractor.extractSuffix(file.getName())) && EpicPluginUtil.isPlugin(file.getAbsolutePath())) {
                EpicPluginInfo pluginInfo = EpicPluginUtil.loadPluginInfo(file.getAbsolutePath());
                if(pluginInfo != null) list.add(pluginInfo);
            }
        }
        list.sort((a, b) -> Long.compare(b.path.lastModified(), a.path.lastModified()));
        back.Next(list);
    }

    /**
     * Like getValue, but keeps only descriptors whose title contains the keyword. The match is
     * case-sensitive, and an empty keyword matches every title.
     */
    public void search(String keyword, BasicCallBack<List<MutableLiveData<ProviderMultiEntity<EpicPluginInfo>>>> back) {
        post(() -> {
            List<MutableLiveData<ProviderMultiEntity<EpicPluginInfo>>> list = new ArrayList<>();
            for (File file : Objects.requireNonNull(new File(System.getProperty("Epic_Plugin_Dir")).listFiles())) {
                if(file.isFile() && "epic".equals(FileSuffixExtractor.extractSuffix(file.getName())) && EpicPluginUtil.isPlugin(file.getAbsolutePath())) {
                    EpicPluginInfo pluginInfo = EpicPluginUtil.loadPluginInfo(file.getAbsolutePath());
                    if(pluginInfo != null && pluginInfo.title.contains(keyword)) list.add(new MutableLiveData<ProviderMultiEntity<EpicPluginInfo>>(new ProviderMultiEntity<EpicPluginInfo>() {
                        @Override
                        public EpicPluginInfo getValue() {
                            return pluginInfo;
                        }
                    }));
                }
            }
            list.sort((a, b) -> Long.compare(Objects.requireNonNull(b.getValue()).getValue().path.lastModified(), Objects.requireNonNull(a.getValue()).getValue().path.lastModified()));
            handleMessage(() -> back.Next(list));
        });
    }
}
