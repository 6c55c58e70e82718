package epic.studio.adapter.provider.logs;

import androidx.lifecycle.MutableLiveData;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import epic.studio.R;
import epic.studio.common.OperationType;
import epic.studio.common.model.OperationLogs;
import epic.studio.entity.ProviderMultiEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * One change of the user's operation log: table, operation type in its colour, time and record ids.
 */
public class OperationLogsItemProvider<O> extends BaseItemProvider<MutableLiveData<ProviderMultiEntity<O>>> {

    @Override
    public int getItemViewType() {
        return ProviderMultiEntity.USER_OPERATION_LOGS;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_operation_logs;
    }

    @Override
    public void convert(BaseViewHolder helper, MutableLiveData<ProviderMultiEntity<O>> item) {
        // The entity must hold an OperationLogs.data, which ProviderMultiAdapter ensures by
        // sending only that type to this provider.
        OperationLogs.data value = (OperationLogs.data) Objects.requireNonNull(item.getValue()).getValue();
        helper.setText(R.id.table_name, value.tableName)
                .setText(R.id.operation_type, value.operationType)
                .setText(R.id.timestamp, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(value.timestamp)))
                .setText(R.id.record_ids, String.format("记录ID:%s", value.recordIds));
        // Operation types that OperationType doesn't know get no colour set here.
        OperationType type = OperationType.getOperationType(value.operationType);
        if (type != null) {
            helper.setTextColor(R.id.operation_type, type.getColor());
        }
    }
}
