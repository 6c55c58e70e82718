package epic.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import epic.studio.manager.BasicConfigManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    @Test
    public void startLoadsBasicConfigAndShowsDrawer() {
        MainActivity activity = startMain().get();
        BasicConfigManager manager = BasicConfigManager.getInstance();
        waitUntil(() -> manager.getExtra_data() != null);
        assertTrue(manager.getExtra_data().containsKey("upgrade_log"));
        assertEquals(BasicConfigManager.Task_Upload_Type.LOCAL, manager.getTask_upload_type());
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertNotNull(menu.findItem(R.id.nav_console));
        assertNotNull(menu.findItem(R.id.nav_about));
        assertEquals(activity.getString(R.string.menu_console), activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void serverDownShowsErrorWhoseButtonCloses() throws Exception {
        serverDown();
        MainActivity activity = startMain().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("初始化基础配置配置失败"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
    }
}
