package epic.studio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import epic.studio.manager.BasicConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app under Robolectric against the server stand-in; writes a screenshot of
 * the window with the drawer open and prints what the app shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    /**
     * NATIVE graphics mode is what makes draw() produce real pixels for the screenshot.
     */
    @Test
    public void start() throws IOException {
        MainActivity activity = startMain().get();
        BasicConfigManager manager = BasicConfigManager.getInstance();
        waitUntil(() -> manager.getExtra_data() != null);
        System.out.println("basic config loaded: layouts " + manager.getLayout().keySet() + ", extra data "
                + manager.getExtra_data().keySet() + ", task upload type " + manager.getTask_upload_type());
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer opens without animation (false). Idling then lets it settle fully open before
        // the menu and screenshot.
        shadowOf(Looper.getMainLooper()).idle();
        print(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu(), "");

        View root = activity.getWindow().getDecorView().getRootView();
        // Uses the decor view's laid-out size. It must be non-zero, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. mkdirs creates the folder on the first
        // run.
        File file = new File("target/start/main_activity.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /**
     * Each submenu level is indented two more spaces.
     */
    private static void print(Menu menu, String indent) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            System.out.println(indent + item.getTitle());
            SubMenu sub = item.getSubMenu();
            if (sub != null) print(sub, indent + "  ");
        }
    }
}
