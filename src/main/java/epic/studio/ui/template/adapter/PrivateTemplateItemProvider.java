/*
 * Concrete adapter for private template items; all of its list behaviour comes from
 * BasePrivateTemplateItemProvider.
 */
package epic.studio.ui.template.adapter;

import epic.studio.common.model.template.base.BasePrivateTemplate;
import epic.studio.ui.template.base.BasePrivateTemplateItemProvider;

public class PrivateTemplateItemProvider<O extends BasePrivateTemplate.data> extends BasePrivateTemplateItemProvider<O> {
}
