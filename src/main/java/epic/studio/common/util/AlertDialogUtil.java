package epic.studio.common.util;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class AlertDialogUtil {

    /**
     * Makes the message of a shown dialog selectable, so it can be copied.
     */
    public static void setCopyable(AlertDialog dialog) {
        // The message view exists only once the dialog is shown; before that nothing is found and
        // nothing changes.
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setTextIsSelectable(true);
        }
    }
}
