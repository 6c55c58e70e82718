package epic.studio.ui.user;

import epic.studio.common.base.BaseViewModel;
import epic.studio.common.model.UserConfig;
import epic.studio.common.util.TypeRef;
import epic.studio.manager.RequestManager;

import org.epic.common.dao.TcpMessage;

/**
 * Loads the logged-in user's config from the server.
 */
public class UserConfigViewModel extends BaseViewModel<TypeRef.Callback<UserConfig>> {

    @Override
    public void getValue(TypeRef.Callback<UserConfig> callback) {
        RequestManager.getInstance().User(TcpMessage.User.opt.GetConfig, null, new TypeRef<UserConfig>(callback) {
        });
    }
}
