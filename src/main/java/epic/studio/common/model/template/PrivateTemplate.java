package epic.studio.common.model.template;

import epic.studio.common.model.template.base.BasePrivateTemplate;

/**
 * 私有模板
 */
public class PrivateTemplate extends BasePrivateTemplate {
}
