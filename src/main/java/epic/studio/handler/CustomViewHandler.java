/*
 * Binds a click action to a view from a numeric click type and a JSON payload. handlerButtonClick
 * parses the payload with Gson into the matching ClickType class and resolves any activity class
 * straight away, and the listener it installs only captures that result. So bad JSON or an unknown
 * class name is reported at bind time through showError. The add and search actions use
 * getRootView to find the nearest CustomRecyclerViewNode, then call a method by reflection on a
 * tagged view inside it. The link actions go through jump_web_url.
 */
package epic.studio.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import epic.studio.R;
import epic.studio.common.model.Helper;
import epic.studio.common.util.AlertDialogUtil;
import epic.studio.common.util.Reflector;
import epic.studio.common.util.ViewTraverser;
import epic.studio.ui.activity.FunctionHelper;
import epic.studio.widget.ClickType;
import epic.studio.widget.CustomRecyclerViewNode;

public class CustomViewHandler
{
    private static final String QQ_FORMAT = "mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1";
    private static final String QQ_GROUP_FORMAT = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=%s&card_type=group&source=qrcode";

    /**
     * clickType picks the action from 1 to 11; any other value matches no case and leaves the
     * view's current listener in place. Parsing and class lookup run now, but listener bodies run
     * later on click, outside this try.
     */
    public static void handlerButtonClick(View view, int clickType, String type_content)
    {
        try
        {
            switch (clickType)
            {
                case 1:
                    ClickType.Jump_Activity jumpActivity = new Gson().fromJson(type_content, ClickType.Jump_Activity.class);
                    Class<?> activityClass = Class.forName(jumpActivity.Activity);
                    // Starts the resolved activity with a plain explicit intent; unlike types 2
                    // and 3, no extras from the current screen are passed on.
                    view.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), activityClass)));
                    break;
                case 2:
                    ClickType.Jump_Module_Config_Activity jumpMcActivity = new Gson().fromJson(type_content, ClickType.Jump_Module_Config_Activity.class);
                    Class<?> configActivityClass = Class.forName(jumpMcActivity.Activity);
                    view.setOnClickListener(v ->
                    {
                        Intent intent = new Intent(view.getContext(), configActivityClass);
                        // The current app's data extra goes on with the screen's own keys.
                        intent.putExtras(((Activity) view.getContext()).getIntent());
                        // These three keys are put after the copied extras, so they replace any
                        // same-named keys taken from the current intent.
                        intent.putExtra("Layout_Key", jumpMcActivity.Layout_Key);
                        intent.putExtra("Config_Type", jumpMcActivity.Config_Type);
                        intent.putExtra("Config_Name", jumpMcActivity.Config_Name);
                        view.getContext().startActivity(intent);
                    });
                    break;
                case 3:
                    ClickType.Jump_Soft_Card_Manager jumpSoftCardManager = new Gson().fromJson(type_content, ClickType.Jump_Soft_Card_Manager.class);
                    Class<?> cls = Class.forName(jumpSoftCardManager.Activity);
                    view.setOnClickListener(__ ->
                    {
                        Intent intent = new Intent(view.getContext(), cls);
                        // Copies every extra of the hosting activity's intent, which requires the
                        // view's context to be an Activity.
                        intent.putExtras(((Activity) view.getContext()).getIntent());
                        view.getContext().startActivity(intent);
                    });
                    break;
                case 4:
                    ClickType.Add_Recycler_Item addRecyclerItem = new Gson().fromJson(type_content, ClickType.Add_Recycler_Item.class);
                    view.setOnClickListener(v ->
                    {
                        // The search scope is the nearest CustomRecyclerViewNode above the clicked
                        // view; with no such ancestor, the topmost view is searched instead.
                        ViewGroup group = (ViewGroup) getRootView(v);
                        // The first view whose tag equals Recycler_Key wins, and if none matches
                        // the click does nothing. Untagged views are dropped first because
                        // getTag() returns null for them.
                        ViewTraverser.getAllViews(group, false)
                                .stream()
                                .filter(sub -> sub.getTag() != null)
                                .filter(sub -> sub.getTag().equals(addRecyclerItem.Recycler_Key))
                                .findFirst()
                                .ifPresent(find_view ->
                                {
                                    try
                                    {
                                        // Invoke_Method is looked up by name on the found view and
                                        // called with no arguments; any failure goes to the error
                                        // dialog instead of escaping the click.
                                        Reflector.with(find_view).method(addRecyclerItem.Invoke_Method).call();
                                    } catch (Exception exception)
                                    {
                                        showError(view, exception);
                                    }
                                });
                    });
                    break;
                case 5:
                    // Uses the same lookup as type 4; only the payload class differs, and
                    // Recycler_Key and Invoke_Method choose the view and method.
                    ClickType.Search_Recycler_Item searchRecyclerItem = new Gson().fromJson(type_content, ClickType.Search_Recycler_Item.class);
                    view.setOnClickListener(v ->
                    {
                        ViewGroup group = (ViewGroup) getRootView(v);
                        ViewTraverser.getAllViews(group, false)
                                .stream()
                                .filter(sub -> sub.getTag() != null)
                                .filter(sub -> sub.getTag().equals(searchRecyclerItem.Recycler_Key))
                                .findFirst()
                                .ifPresent(find_view ->
                                {
                                    try
                                    {
                                        Reflector.with(find_view).method(searchRecyclerItem.Invoke_Method).call();
                                    } catch (Exception exception)
                                    {
                                        showError(view, exception);
                                    }
                                });
                    });
                    break;
                case 6:
                    ClickType.Show_Dialog showDialog = new Gson().fromJson(type_content, ClickType.Show_Dialog.class);
                    view.setOnClickListener(v ->
                    {
                        Activity activity = (Activity) view.getContext();
                        AlertDialogUtil.setCopyable(new AlertDialog.Builder(activity)
                                .setTitle(showDialog.Title)
                                .setMessage(showDialog.Message)
                                .setPositiveButton(R.string.dialog_cancel, null)
                                .show());
                    });
                    break;
                case 7:
                    ClickType.Jump_WebSite jumpWebSite = new Gson().fromJson(type_content, ClickType.Jump_WebSite.class);
                    view.setOnClickListener(v -> jump_web_url((Activity) v.getContext(), jumpWebSite.Url));
                    break;
                case 8:
                    ClickType.Jump_QQ jumpQQ = new Gson().fromJson(type_content, ClickType.Jump_QQ.class);
                    view.setOnClickListener(v -> jump_web_url((Activity) v.getContext(), String.format(QQ_FORMAT, jumpQQ.QQ)));
                    break;
                case 9:
                    ClickType.Jump_QQ_Group jumpQQGroup = new Gson().fromJson(type_content, ClickType.Jump_QQ_Group.class);
                    // Works the same way with QQ_GROUP_FORMAT, whose only %s takes the group
                    // number.
                    view.setOnClickListener(v -> jump_web_url((Activity) v.getContext(), String.format(QQ_GROUP_FORMAT, jumpQQGroup.QQ_Group)));
                    break;
                case 10:
                    ClickType.Jump_Email jumpEmail = new Gson().fromJson(type_content, ClickType.Jump_Email.class);
                    view.setOnClickListener(v ->
                    {
                        Activity activity = (Activity) v.getContext();
                        // ACTION_SEND with the message/rfc822 type targets email apps, and
                        // EXTRA_EMAIL takes a String array, so the one address is wrapped.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{jumpEmail.Email});
                        activity.startActivity(intent);
                    });
                    break;
                case 11:
                    ClickType.Jump_Help_WebSite jumpHelpWebSite = new Gson().fromJson(type_content, ClickType.Jump_Help_WebSite.class);
                    view.setOnClickListener((v) ->
                    {
                        Activity activity = (Activity) v.getContext();
                        // The URL is not opened here; it is wrapped in a Helper and handed to
                        // FunctionHelper under the extra key data.
                        Intent intent = new Intent(activity, FunctionHelper.class);
                        Helper helper = new Helper();
                        helper.data = jumpHelpWebSite.Url;
                        intent.putExtra("data", helper);
                        activity.startActivity(intent);
                    });
                    break;
            }
        } catch (Exception ex)
        {
            // Bind-time failures such as malformed JSON or a name Class.forName cannot find are
            // logged and shown at once, and the view gets no new listener.
            ex.printStackTrace();
            showError(view, ex);
        }
    }

    /**
     * The message shows the exception's toString, which is its class name and message, and the
     * only button just dismisses the dialog.
     */
    private static void showError(View view, Exception exception)
    {
        new AlertDialog.Builder(view.getContext())
                .setTitle("Error")
                .setMessage(String.format("发生异常:\n%s", exception))
                .setPositiveButton("取消", null)
                .show();
    }

    /**
     * Walks up through parents while each parent is a View and stops at the first
     * CustomRecyclerViewNode; the starting view itself is never tested. For example, a button
     * inside a LinearLayout inside a node returns the node. With no node above, it returns the
     * topmost View, and with no parent it returns the view itself.
     */
    public static View getRootView(View view)
    {
        View root = view;
        while (root.getParent() instanceof View)
        {
            root = (View) root.getParent();
            if (root instanceof CustomRecyclerViewNode)
            {
                break;
            }
        }
        return root;
    }

    private static void jump_web_url(Activity activity, String url)
    {
        // A null or empty URL is ignored, so a payload without a link makes the click do nothing.
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
