package epic.studio.adapter;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import epic.studio.adapter.provider.epic_plugin.CloudEpicPluginItemProvider;
import epic.studio.adapter.provider.epic_plugin.LocalEpicPluginItemProvider;
import epic.studio.adapter.provider.logs.OperationLogsItemProvider;
import epic.studio.adapter.provider.signer.SignerItemProvider;
import epic.studio.adapter.provider.soft.CardInfoItemProvider;
import epic.studio.adapter.provider.soft.SoftInfoItemProvider;
import epic.studio.adapter.provider.task.StatusItemProvider;
import epic.studio.adapter.provider.task.TaskInfoItemProvider;
import epic.studio.common.model.CardInfo;
import epic.studio.common.model.OperationLogs;
import epic.studio.common.model.SoftInfo;
import epic.studio.common.model.TaskStatus;
import epic.studio.common.model.template.PublicEpicPluginTemplate;
import epic.studio.entity.EpicPluginInfo;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.entity.SignerInfo;
import epic.studio.entity.TaskInfo;

import java.util.List;
import java.util.Objects;

/**
 * One adapter for every row kind; the view type of a row follows from the class of the value it
 * holds, and each type is drawn by its item provider (see the constants in ProviderMultiEntity).
 */
public class ProviderMultiAdapter<T> extends BaseProviderMultiAdapter<MutableLiveData<ProviderMultiEntity<T>>> implements LoadMoreModule {

    /**
     * Every type getItemType can return has a provider here; a new row kind needs both a provider
     * and a branch there.
     */
    public ProviderMultiAdapter() {
        super();
        addItemProvider(new TaskInfoItemProvider<>());
        addItemProvider(new StatusItemProvider<>());
        addItemProvider(new SoftInfoItemProvider<>());
        addItemProvider(new CardInfoItemProvider<>());
        addItemProvider(new SignerItemProvider<>());
        addItemProvider(new LocalEpicPluginItemProvider<>());
        addItemProvider(new CloudEpicPluginItemProvider<>());
        addItemProvider(new OperationLogsItemProvider<>());
    }

    @Override
    protected int getItemType(@NonNull List<? extends MutableLiveData<ProviderMultiEntity<T>>> data, int position) {
        // Each row's LiveData must hold an entity, or requireNonNull throws; the type follows from
        // the wrapped value, not from the entity.
        Object value = Objects.requireNonNull(data.get(position).getValue()).getValue();
        // The checks run in order, so a value that is an instance of several listed classes takes
        // the first match.
        if (value instanceof TaskInfo) return ProviderMultiEntity.TASK;
        if (value instanceof TaskStatus.data.Status) return ProviderMultiEntity.STATUS;
        if (value instanceof SoftInfo.data) return ProviderMultiEntity.SOFT;
        if (value instanceof CardInfo.data) return ProviderMultiEntity.CARD_INFO;
        if (value instanceof SignerInfo) return ProviderMultiEntity.SIGNER_INFO;
        if (value instanceof EpicPluginInfo) return ProviderMultiEntity.LOCAL_EPIC_PLUGIN;
        if (value instanceof PublicEpicPluginTemplate.data) return ProviderMultiEntity.CLOUD_EPIC_PLUGIN;
        if (value instanceof OperationLogs.data) return ProviderMultiEntity.USER_OPERATION_LOGS;
        // A value of any other class fails here rather than being drawn with the wrong layout.
        throw new IllegalArgumentException("no item provider for " + value);
    }

    /**
     * Gives access to a provider's own state, e.g. the SOFT provider is also a MultipleSelect.
     */
    public BaseItemProvider<MutableLiveData<ProviderMultiEntity<T>>> getProvider(int viewType) {
        return getItemProvider(viewType);
    }
}
