/*
 * Binds one local plugin entry into the LOCAL_EPIC_PLUGIN row: title with version, author,
 * description and a circular icon. The entry is a LiveData holding a ProviderMultiEntity whose
 * value is an EpicPluginInfo. Multiple mode reveals a check box whose listener maintains a list of
 * selected wrappers. It skips a new entry when one with the same absolute path is already
 * selected. getMultiple exposes that list directly and setMultiple(false) empties it.
 */
package epic.studio.adapter.provider.epic_plugin;

import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import epic.studio.R;
import epic.studio.adapter.MultipleSelect;
import epic.studio.entity.EpicPluginInfo;
import epic.studio.entity.ProviderMultiEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Renders a local plugin row. In multiple mode, selected items are kept in selection, one entry per
 * absolute file path.
 */
public class LocalEpicPluginItemProvider<O> extends BaseItemProvider<MutableLiveData<ProviderMultiEntity<O>>> implements MultipleSelect<O> {
    /**
     * All entries must wrap an EpicPluginInfo, since contains casts each one.
     */
    private final List<MutableLiveData<ProviderMultiEntity<O>>> selection = new ArrayList<>();
    private boolean multiple = false;

    /**
     * Compares absolute path strings without resolving them, so "dir/../a.jar" and "a.jar" count
     * as different files; a null path throws.
     */
    public boolean contains(File path) {
        for (MutableLiveData<ProviderMultiEntity<O>> mutableLiveData : selection) {
            EpicPluginInfo epicPluginInfo = (EpicPluginInfo) Objects
                    .requireNonNull(mutableLiveData.getValue())
                    .getValue();
            if (epicPluginInfo.path.getAbsolutePath().equals(path.getAbsolutePath()))
                return true;
        }
        return false;
    }


    @Override
    public void convert(BaseViewHolder helper, MutableLiveData<ProviderMultiEntity<O>> item) {
        // Throws NullPointerException when the LiveData holds no value, so entries need a value
        // before they are bound.
        EpicPluginInfo epicPluginInfo = (EpicPluginInfo) Objects
                .requireNonNull(item.getValue())
                .getValue();
        // version goes through %d, so it must be an integral type; version 2 of "Demo" reads "Demo
        // · 2".
        helper.setText(R.id.title, String.format("%s · %d", epicPluginInfo.title, epicPluginInfo.version))
                .setText(R.id.author, String.format("作者:%s", epicPluginInfo.author))
                .setText(R.id.description, String.format("描述:%s", epicPluginInfo.description))
                .setGone(R.id.check_box, !multiple);
        CheckBox checkBox = helper.getView(R.id.check_box);
        // The listener is detached first so that restoring a recycled view's state does not change
        // selection.
        checkBox.setOnCheckedChangeListener(null);
        // Membership is checked on the wrapper object, whereas the listener's duplicate guard
        // compares paths, so a different wrapper for an already selected path is never added.
        checkBox.setChecked(selection.contains(item));
        checkBox.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            if (isChecked) {
                if (!contains(epicPluginInfo.path))
                    selection.add(item);
            } else selection.remove(item);
        }));
        Glide.with(getContext())
                .load(epicPluginInfo.icon)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .circleCrop()
                .into((ImageView) helper.getView(R.id.avatar));
    }

    @Override
    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
        // Turning multiple mode off discards the whole selection.
        if (!multiple) selection.clear();
    }

    @Override
    public List<MutableLiveData<ProviderMultiEntity<O>>> getMultiple() {
        // Hands out the backing list, so callers observe later changes to it.
        return selection;
    }

    @Override
    public boolean isMultiple() {
        return multiple;
    }

    @Override
    public int getItemViewType() {
        // Key under which the adapter routes local plugin entities to this provider.
        return ProviderMultiEntity.LOCAL_EPIC_PLUGIN;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_local_epic_plugin;
    }
}
