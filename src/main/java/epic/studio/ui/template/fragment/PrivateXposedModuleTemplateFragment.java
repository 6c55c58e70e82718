package epic.studio.ui.template.fragment;

import com.google.protobuf.ByteString;

import epic.studio.R;
import epic.studio.common.model.template.base.BasePrivateTemplate;
import epic.studio.common.util.TypeRef;
import epic.studio.databinding.FragmentTemplateBinding;
import epic.studio.manager.RequestManager;
import epic.studio.ui.template.adapter.PrivateTemplateItemProvider;
import epic.studio.ui.template.base.BasePrivateTemplateFragment;
import epic.studio.ui.template.model.PrivateXposedModuleViewModel;

import java.util.HashMap;

import org.epic.common.dao.TcpMessage;

public class PrivateXposedModuleTemplateFragment extends BasePrivateTemplateFragment<PrivateXposedModuleViewModel, FragmentTemplateBinding, BasePrivateTemplate.data> {

    @Override
    protected void fetchTemplates(TcpMessage.optr optr, TcpMessage.page page, HashMap<String, ByteString> params, TypeRef<?> typeRef) {
        RequestManager.getInstance().PrivateXposedModuleTemplate(optr, page, params, typeRef);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.menu_private_xposed_module_template);
    }

    @Override
    protected String getLayoutKey() {
        return "template_xposed_module";
    }

    @Override
    protected Class<?> getProviderClass() {
        return PrivateTemplateItemProvider.class;
    }
}
