/*
 * Reads the "upgrade_log" entry from BasicConfigManager's extra data, Base64-decodes it and hands
 * it back in a new MutableLiveData.
 */
package epic.studio.ui.upgrade;

import android.util.Base64;

import androidx.lifecycle.MutableLiveData;

import epic.studio.common.base.BaseViewModel;
import epic.studio.common.factory.BasicCallBack;
import epic.studio.manager.BasicConfigManager;

import java.util.Objects;

public class UpgradeViewModel extends BaseViewModel<BasicCallBack<MutableLiveData<String>>> {

    private final BasicConfigManager basicConfigManager = BasicConfigManager.getInstance();

    @Override
    public void getValue(BasicCallBack<MutableLiveData<String>> callBack) {
        MutableLiveData<String> liveData = new MutableLiveData<>();
        // When the key is missing, the callback is never invoked, so the fragment gets nothing to
        // observe.
        if (basicConfigManager.getExtra_data().containsKey("upgrade_log")) {
            // The value is decoded with NO_WRAP, and the bytes are turned into text with the
            // platform default charset.
            liveData.setValue(new String(Base64.decode(Objects.requireNonNull(basicConfigManager.getExtra_data().get("upgrade_log")).getAsString(), Base64.NO_WRAP)));
            callBack.Next(liveData);
        }
    }
}
