/*
 * Concrete adapter for public template items, adding nothing to BasePublicTemplateItemProvider.
 */
package epic.studio.ui.template.adapter;

import epic.studio.common.model.template.base.BasePublicTemplate;
import epic.studio.ui.template.base.BasePublicTemplateItemProvider;

public class PublicTemplateItemProvider<O extends BasePublicTemplate.data> extends BasePublicTemplateItemProvider<O> {
}
