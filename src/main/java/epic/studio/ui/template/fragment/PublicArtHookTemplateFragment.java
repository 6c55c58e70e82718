package epic.studio.ui.template.fragment;

import epic.studio.common.model.template.base.BasePublicTemplate;
import epic.studio.databinding.FragmentTemplateBinding;
import epic.studio.ui.template.base.BasePublicTemplateFragment;
import epic.studio.ui.template.model.PublicArtHookViewModel;

public class PublicArtHookTemplateFragment extends BasePublicTemplateFragment<PublicArtHookViewModel, FragmentTemplateBinding, BasePublicTemplate.data> {
}
