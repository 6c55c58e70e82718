package epic.studio.ui.template.base;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import epic.studio.R;
import epic.studio.common.model.template.base.BasePublicTemplate;
import epic.studio.entity.ProviderMultiEntity;

import java.util.Objects;

/**
 * Read-only rows of public templates: title, author with version, description and icon.
 */
public abstract class BasePublicTemplateItemProvider<T extends BasePublicTemplate.data> extends BaseQuickAdapter<MutableLiveData<ProviderMultiEntity<T>>, BaseViewHolder> implements LoadMoreModule {

    public BasePublicTemplateItemProvider() {
        super(R.layout.item_template);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, MutableLiveData<ProviderMultiEntity<T>> item) {
        T value = Objects.requireNonNull(item.getValue()).getValue();
        holder.setText(R.id.title, value.title)
                .setText(R.id.author, String.format("作者:%s · 版本:%d", value.author, value.version))
                .setText(R.id.description, String.format("描述:%s", value.description))
                .setGone(R.id.check_box, true);
        Glide.with(getContext()).load(value.icon).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).circleCrop().into((ImageView) holder.getView(R.id.avatar));
    }
}
