package epic.studio.ui.template.fragment;

import epic.studio.common.model.template.base.BasePublicTemplate;
import epic.studio.databinding.FragmentTemplateBinding;
import epic.studio.ui.template.base.BasePublicTemplateFragment;
import epic.studio.ui.template.model.PublicXposedModuleViewModel;

public class PublicXposedModuleTemplateFragment extends BasePublicTemplateFragment<PublicXposedModuleViewModel, FragmentTemplateBinding, BasePublicTemplate.data> {
}
