package epic.studio.common.model.template;

import epic.studio.common.model.template.base.BasePublicTemplate;

/**
 * 公有模板
 */
public class PublicTemplate extends BasePublicTemplate {
}
