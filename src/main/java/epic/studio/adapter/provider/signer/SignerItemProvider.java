/*
 * Binds signer rows holding a SignerInfo, showing its alias, password and alias password, and
 * keeps the rows ticked while multi-select mode is on. convert fills each row and wires its check
 * box to add or drop that row in the shared selection list. setMultiple shows or hides the boxes
 * from the next bind on, and turning the mode off empties the list, so read getMultiple before
 * switching it off.
 */
package epic.studio.adapter.provider.signer;

import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import epic.studio.R;
import epic.studio.adapter.MultipleSelect;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.entity.SignerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SignerItemProvider<O> extends BaseItemProvider<MutableLiveData<ProviderMultiEntity<O>>> implements MultipleSelect<O> {

    private final List<MutableLiveData<ProviderMultiEntity<O>>> selection = new ArrayList<>();
    private boolean multiple = false;

    /**
     * Matches by reference, not equals, so a row counts as selected only if that very LiveData
     * object was added.
     */
    public boolean contains(@NonNull MutableLiveData<ProviderMultiEntity<O>> row) {
        for (MutableLiveData<ProviderMultiEntity<O>> item : selection) {
            if (item == row) return true;
        }
        return false;
    }

    @Override
    public int getItemViewType() {
        return ProviderMultiEntity.SIGNER_INFO;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_signer;
    }

    @Override
    public void convert(BaseViewHolder helper, MutableLiveData<ProviderMultiEntity<O>> item) {
        // The LiveData must already hold an entity; requireNonNull throws if it is empty.
        @SuppressWarnings("unchecked") SignerInfo value = (SignerInfo) Objects.requireNonNull(item.getValue()).getValue();
        helper.setText(R.id.Alias, String.format("别名:%s", value.getAlias()))
                .setText(R.id.Pass, String.format("密码:%s", value.getPassWord()))
                .setText(R.id.AliasPass, String.format("别名密码:%s", value.getAliasPass()))
                .setGone(R.id.check_box, !multiple);
        final CheckBox checkBox = helper.getView(R.id.check_box);
        // The old listener is detached first so that restoring the tick on a recycled holder does
        // not add or remove the row it showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selection.contains(item));
        checkBox.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            if (isChecked) {
                if (!contains(item)) selection.add(item);
            } else selection.remove(item);
        }));
    }

    @Override
    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
        if (!this.multiple) selection.clear();
    }

    @Override
    public List<MutableLiveData<ProviderMultiEntity<O>>> getMultiple() {
        return selection;
    }

    @Override
    public boolean isMultiple() {
        return this.multiple;
    }
}
