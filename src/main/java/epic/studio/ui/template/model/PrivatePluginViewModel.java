package epic.studio.ui.template.model;

import com.google.protobuf.ByteString;

import epic.studio.common.model.template.base.BasePrivateTemplate;
import epic.studio.common.util.TypeRef;
import epic.studio.manager.RequestManager;
import epic.studio.ui.template.base.BasePrivateTemplateViewModel;

import java.util.Map;

import org.epic.common.dao.TcpMessage;

public class PrivatePluginViewModel extends BasePrivateTemplateViewModel<BasePrivateTemplate.data> {

    @Override
    protected void request(TcpMessage.optr optr, TcpMessage.page page, Map<String, ByteString> params, TypeRef<?> typeRef) {
        RequestManager.getInstance().PrivatePluginTemplate(optr, page, params, typeRef);
    }
}
