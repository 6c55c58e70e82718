/*
 * Binds loaded private templates to item_template rows and keeps the multi-select state that the
 * fragment reads and changes. Each row holds its entity inside a LiveData wrapper. The fragment
 * adds and removes rows, while row checkboxes add entries to and remove them from the shared
 * selection list. Turning multi-select off clears that selection.
 */
package epic.studio.ui.template.base;

import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import epic.studio.R;
import epic.studio.adapter.MultipleSelect;
import epic.studio.common.model.template.base.BasePrivateTemplate;
import epic.studio.entity.ProviderMultiEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class BasePrivateTemplateItemProvider<T extends BasePrivateTemplate.data> extends BaseQuickAdapter<MutableLiveData<ProviderMultiEntity<T>>, BaseViewHolder> implements MultipleSelect<T>, LoadMoreModule {
    /**
     * Selected rows, handed out by reference through getMultiple, so the fragment edits this same
     * list.
     */
    protected final List<MutableLiveData<ProviderMultiEntity<T>>> selection = new ArrayList<>();
    protected boolean multiple = false;

    public BasePrivateTemplateItemProvider() {
        super(R.layout.item_template);
    }

    /**
     * Matches by cid rather than by row object, which stops the same template from being selected
     * twice.
     */
    public boolean contains(Integer cid) {
        for (MutableLiveData<ProviderMultiEntity<T>> item : selection) {
            if (Objects.equals(Objects.requireNonNull(item.getValue()).getValue().cid, cid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, MutableLiveData<ProviderMultiEntity<T>> item) {
        T value = Objects.requireNonNull(item.getValue()).getValue();
        // The checkbox is visible only in multi-select mode, and the author field is always
        // hidden.
        holder.setText(R.id.title, value.title)
                .setGone(R.id.author, true)
                .setText(R.id.description, String.format("描述:%s", value.description))
                .setGone(R.id.check_box, !multiple);
        CheckBox checkBox = holder.getView(R.id.check_box);
        // The old listener is removed before setChecked, so restoring a recycled row's state
        // cannot run it and change the selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selection.contains(item));
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (!contains(value.cid)) selection.add(item);
            } else {
                selection.remove(item);
            }
        });
        // Loads the icon URL cropped to a circle, with the launcher icon shown while loading and
        // on error.
        Glide.with(getContext()).load(value.icon).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).circleCrop().into((ImageView) holder.getView(R.id.avatar));
    }

    @Override
    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
        // Leaving multi-select mode drops every selection; entering it leaves the list as it is.
        if (!multiple) {
            selection.clear();
        }
    }

    @Override
    public List<MutableLiveData<ProviderMultiEntity<T>>> getMultiple() {
        return selection;
    }

    @Override
    public boolean isMultiple() {
        return multiple;
    }
}
