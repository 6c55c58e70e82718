/*
 * Binds one cloud plugin entry for the CLOUD_EPIC_PLUGIN view type. The entry is a LiveData
 * holding a ProviderMultiEntity whose value is a PublicEpicPluginTemplate.data. The row shows
 * title with version, author, description, use count and a circular icon. In multiple mode a check
 * box adds or removes the wrapper itself from the selection list. getMultiple hands that list out
 * directly, and setMultiple(false) clears it.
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
import epic.studio.common.model.template.PublicEpicPluginTemplate;
import epic.studio.entity.ProviderMultiEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Renders a cloud plugin row. In multiple mode, selected items are kept in selection, one entry per
 * cid.
 */
public class CloudEpicPluginItemProvider<O> extends BaseItemProvider<MutableLiveData<ProviderMultiEntity<O>>> implements MultipleSelect<O> {
    /**
     * Every entry must wrap a PublicEpicPluginTemplate.data, since contains casts each one.
     */
    private final List<MutableLiveData<ProviderMultiEntity<O>>> selection = new ArrayList<>();
    private boolean multiple = false;

    /**
     * Linear scan comparing cids with Objects.equals, so two null cids count as a match; an entry
     * whose LiveData has no value throws NullPointerException.
     */
    public boolean contains(Integer cid) {
        for (MutableLiveData<ProviderMultiEntity<O>> mutableLiveData : selection) {
            PublicEpicPluginTemplate.data data = (PublicEpicPluginTemplate.data) Objects
                    .requireNonNull(mutableLiveData.getValue())
                    .getValue();
            if (Objects.equals(data.cid, cid))
                return true;
        }
        return false;
    }

    @Override
    public void convert(BaseViewHolder helper, MutableLiveData<ProviderMultiEntity<O>> item) {
        // requireNonNull throws when the LiveData has no value yet, so items must be populated
        // before binding.
        PublicEpicPluginTemplate.data data = (PublicEpicPluginTemplate.data) Objects
                .requireNonNull(item.getValue())
                .getValue();
        // version is formatted with %d and must be an integral number; title "Demo" with version 3
        // gives "Demo · 3".
        helper.setText(R.id.name, String.format("%s · %d", data.title, data.version))
                .setText(R.id.author, String.format("作者:%s", data.author))
                .setText(R.id.description, String.format("描述:%s", data.description))
                .setText(R.id.use_count, String.valueOf(data.useCount))
                .setGone(R.id.check_box, !multiple);
        CheckBox checkBox = helper.getView(R.id.check_box);
        // The listener is detached before restoring the check state so that a recycled view does
        // not alter selection.
        checkBox.setOnCheckedChangeListener(null);
        // The checked state comes from the wrapper object being in the list, while the add below
        // is guarded by cid. A second wrapper with an already selected cid is therefore not added,
        // so its box looks checked until the row is rebound.
        checkBox.setChecked(selection.contains(item));
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (!contains(data.cid))
                    selection.add(item);
            } else {
                selection.remove(item);
            }
        });
        Glide.with(getContext())
                .load(data.icon)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .circleCrop()
                .into((ImageView) helper.getView(R.id.avatar));
    }


    @Override
    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
        // Leaving multiple mode drops all selected entries; rows reflect this only when rebound.
        if (!multiple) selection.clear();
    }

    @Override
    public List<MutableLiveData<ProviderMultiEntity<O>>> getMultiple() {
        // The live list is returned, so later checks and setMultiple(false) change what callers
        // hold.
        return selection;
    }

    @Override
    public boolean isMultiple() {
        return multiple;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_cloud_epic_plugin;
    }

    @Override
    public int getItemViewType() {
        // Key under which the adapter routes cloud plugin entities to this provider.
        return ProviderMultiEntity.CLOUD_EPIC_PLUGIN;
    }
}
