/*
 * A view model whose getValue accepts no input and does nothing.
 */
package epic.studio.ui.plugin;

import epic.studio.common.base.BaseViewModel;

public class EpicPluginViewModel extends BaseViewModel<Void> {
    @Override
    public void getValue(Void v) {

    }
}
