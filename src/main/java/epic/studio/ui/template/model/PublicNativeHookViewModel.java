package epic.studio.ui.template.model;

import com.google.protobuf.ByteString;

import epic.studio.common.util.TypeRef;
import epic.studio.manager.RequestManager;
import epic.studio.ui.template.base.RequestPublicTemplateViewModel;

import java.util.Map;

import org.epic.common.dao.TcpMessage;

public class PublicNativeHookViewModel extends RequestPublicTemplateViewModel {

    @Override
    protected void request(TcpMessage.optr optr, TcpMessage.page page, Map<String, ByteString> params, TypeRef<?> typeRef) {
        RequestManager.getInstance().PublicNativeHookTemplate(optr, page, params, typeRef);
    }
}
