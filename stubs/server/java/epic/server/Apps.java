// Stand-in for the Epic Studio app's server, for running and testing the app: not part of the product.
package epic.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The users' apps, in memory. An app is registered when one of its user's tasks is done; the
 * handlers of tasks, apps and cards share these records.
 */
class Apps {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, App> apps = new LinkedHashMap<>();

    static class App {
        final String appkey;
        final long createTime;
        String owner;
        String name;
        String packageName;
        int version;
        int type;
        /** The starts of the processed app on its users' devices. */
        final List<Launch> launches = new ArrayList<>();
        /** The app's card keys, oldest first. */
        final List<Card> cards = new ArrayList<>();
        /** The activities and resource ids (name -> id) of its package. */
        final List<String> activities = new ArrayList<>();
        final Map<String, Integer> resources = new LinkedHashMap<>();

        App(String appkey, long createTime) {
            this.appkey = appkey;
            this.createTime = createTime;
        }
    }

    static class Launch {
        final String device;
        final long time;

        Launch(String device, long time) {
            this.device = device;
            this.time = time;
        }
    }

    /** A card key in the shape of the app's CardInfo.data; unused until its first check sets useTime. */
    static class Card {
        final String card;
        final long createTime;
        String mac = "";
        String token = "";
        String mark;
        long expireTime;
        long useTime;
        int value;
        int type;
        int useCount;
        boolean usable = true;

        Card(String card, long createTime) {
            this.card = card;
            this.createTime = createTime;
        }
    }

    /**
     * The owner's app of this package, made if there is none; name and version are updated.
     */
    synchronized App register(String owner, String name, String packageName, int version) {
        for (App app : apps.values()) {
            if (app.owner.equals(owner) && app.packageName.equals(packageName)) {
                app.name = name;
                app.version = version;
                return app;
            }
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        App app = new App(HexFormat.of().formatHex(bytes), System.currentTimeMillis());
        app.owner = owner;
        app.name = name;
        app.packageName = packageName;
        app.version = version;
        apps.put(app.appkey, app);
        return app;
    }

    synchronized App find(String appkey) {
        return apps.get(appkey);
    }

    /** The app with this key if it is the owner's, or null. */
    synchronized App owned(String owner, String appkey) {
        App app = apps.get(appkey);
        return app != null && app.owner.equals(owner) ? app : null;
    }

    synchronized void remove(App app) {
        apps.remove(app.appkey);
    }

    /** The owner's apps, newest first. */
    synchronized List<App> list(String owner) {
        List<App> list = new ArrayList<>();
        for (App app : apps.values()) {
            if (app.owner.equals(owner)) list.add(0, app);
        }
        return list;
    }

    /** The app in the shape of the app's SoftInfo.data. */
    synchronized JsonObject toJson(App app) {
        JsonObject data = new JsonObject();
        data.addProperty("name", app.name);
        data.addProperty("appkey", app.appkey);
        data.addProperty("version", app.version);
        data.addProperty("type", app.type);
        data.addProperty("packageName", app.packageName);
        return data;
    }
}
