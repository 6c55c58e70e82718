package epic.studio.adapter;

import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import epic.studio.R;
import epic.studio.entity.tree.BaseNode;
import epic.studio.entity.tree.HeaderNode;
import epic.studio.entity.tree.Node;

import java.util.List;

/**
 * The function tree as one list: each header row is followed by its functions while it is
 * expanded. Functions of a single-choice header show a radio button, the others a check box;
 * the row click does the choosing, so the buttons only show the state.
 */
public class FunctionAdapter extends BaseProviderMultiAdapter<BaseNode> {

    /**
     * Each provider answers for the view type that getItemType returns for its rows.
     */
    public FunctionAdapter() {
        super();
        addItemProvider(new HeaderProvider());
        addItemProvider(new NodeProvider());
    }

    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        // Anything that isn't a HeaderNode is drawn as a function row.
        return data.get(position) instanceof HeaderNode ? BaseNode.HEADER : BaseNode.NODE;
    }

    private static class HeaderProvider extends BaseItemProvider<BaseNode> {
        @Override
        public int getItemViewType() {
            return BaseNode.HEADER;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_function_header;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, BaseNode item) {
            HeaderNode header = (HeaderNode) item;
            // "+" marks a collapsed header and "-" an expanded one.
            helper.setText(R.id.name, header.name)
                    .setText(R.id.back, header.expand ? "-" : "+");
        }
    }

    private static class NodeProvider extends BaseItemProvider<BaseNode> {
        @Override
        public int getItemViewType() {
            return BaseNode.NODE;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_function;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, BaseNode item) {
            Node node = (Node) item;
            // Every function node needs a parent header; that header's single flag chooses radio
            // button or check box.
            boolean single = node.getParent().single;
            helper.setText(R.id.function_name, node.name)
                    .setText(R.id.function_desc, node.desc)
                    .setGone(R.id.vip, !node.vip)
                    .setGone(R.id.function_radio, !single)
                    .setGone(R.id.check_box, single);
            CompoundButton radio = helper.getView(R.id.function_radio);
            CompoundButton checkBox = helper.getView(R.id.check_box);
            // Not clickable, so a tap reaches the row's click listener and can't toggle the button
            // on its own.
            radio.setClickable(false);
            checkBox.setClickable(false);
            // Both buttons are set because a recycled row may show either one.
            radio.setChecked(node.isCheck());
            checkBox.setChecked(node.isCheck());
            // Nodes without an icon URL get the console drawable; otherwise Glide loads the icon
            // into the avatar.
            if (TextUtils.isEmpty(node.icon)) {
                helper.setImageResource(R.id.function_avatar, R.drawable.resource_console);
            } else {
                Glide.with(getContext()).load(node.icon).into((ImageView) helper.getView(R.id.function_avatar));
            }
        }
    }
}
