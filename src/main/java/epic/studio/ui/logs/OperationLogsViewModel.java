package epic.studio.ui.logs;

import androidx.lifecycle.MutableLiveData;

import com.google.common.collect.Lists;

import epic.studio.common.base.BaseViewModel;
import epic.studio.common.factory.BasicCallBack;
import epic.studio.common.model.OperationLogs;
import epic.studio.common.util.TypeRef;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.manager.RequestManager;

import java.util.List;

import org.epic.common.dao.TcpMessage;

/**
 * Pages through the user's operation log on the server, newest first.
 */
public class OperationLogsViewModel extends BaseViewModel<BasicCallBack<List<MutableLiveData<ProviderMultiEntity<OperationLogs.data>>>>> {

    /**
     * Counts entries received, not pages. Pages of 10, 10 and 4 leave it at 24.
     */
    private int offset = 0;

    private final int limit = 10;

    @Override
    public void getValue(BasicCallBack<List<MutableLiveData<ProviderMultiEntity<OperationLogs.data>>>> back) {
        // Errors and non-200 replies give an empty page, which ends the paging.
        RequestManager.getInstance().OperationLogs(TcpMessage.page.newBuilder().setOffset(offset).setLimit(limit).build(), new TypeRef<OperationLogs>((logs, e) -> {
            List<MutableLiveData<ProviderMultiEntity<OperationLogs.data>>> list = Lists.newArrayList();
            if (e == null && logs.code == 200 && logs.data != null) {
                for (OperationLogs.data data : logs.data) {
                    list.add(new MutableLiveData<>(new ProviderMultiEntity<OperationLogs.data>() {
                        @Override
                        public OperationLogs.data getValue() {
                            return data;
                        }
                    }));
                }
                // Moves only on a good reply, so a failed request asks for the same offset again.
                offset += logs.data.size();
            }
            // Called on every outcome, so the fragment's loading state always ends.
            back.Next(list);
        }) {
        });
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
