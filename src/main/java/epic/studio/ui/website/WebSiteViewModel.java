/*
 * Hands back the "menu_website_url" entry from BasicConfigManager's extra data as a string in a
 * new MutableLiveData.
 */
package epic.studio.ui.website;

import androidx.lifecycle.MutableLiveData;

import epic.studio.common.base.BaseViewModel;
import epic.studio.common.factory.BasicCallBack;
import epic.studio.manager.BasicConfigManager;

import java.util.Objects;

public class WebSiteViewModel extends BaseViewModel<BasicCallBack<MutableLiveData<String>>> {


    private final BasicConfigManager basicConfigManager = BasicConfigManager.getInstance();

    @Override
    public void getValue(BasicCallBack<MutableLiveData<String>> callBack) {
        MutableLiveData<String> liveData = new MutableLiveData<>();
        // The callback fires only when the key exists. Otherwise the caller receives nothing at
        // all.
        if (basicConfigManager.getExtra_data().containsKey("menu_website_url")) {
            liveData.setValue(Objects.requireNonNull(basicConfigManager.getExtra_data().get("menu_website_url")).getAsString());
            callBack.Next(liveData);
        }

    }
}
