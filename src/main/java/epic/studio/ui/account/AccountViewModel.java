package epic.studio.ui.account;

import epic.studio.common.base.BaseViewModel;
import epic.studio.common.factory.BasicCallBack;
import epic.studio.common.model.UserInfo;
import epic.studio.manager.UserInfoManager;

/**
 * Supplies the logged-in user shown on the account page.
 */
public class AccountViewModel extends BaseViewModel<BasicCallBack<UserInfo>> {

    private final UserInfoManager userInfoManager = UserInfoManager.getInstance();

    @Override
    public void getValue(BasicCallBack<UserInfo> callBack) {
        // Without a user MainActivity leaves the page for the login dialog; nothing to show.
        if (userInfoManager.isLogin()) {
            callBack.Next(userInfoManager.getUserInfo());
        }
    }
}
