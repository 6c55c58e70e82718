// Stand-in for the Epic Studio app's server, for running and testing the app: not part of the product.
package epic.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.epic.common.dao.TcpMessage;

/**
 * The card keys of the user's app (the request's appkey), kept in its {@link Apps.App} record: Get
 * lists them (newest first, a page or a search), Add creates them, Set edits one, Del removes the
 * comma-joined ones. Numbers arrive as 4-byte big-endian ints. A card's time starts at its first
 * check by the processed app ({@link #use}) and runs value units of its type (minute ... year).
 */
class CardHandler extends ModuleHandler {
    static final String[] TYPES = {"分钟卡", "小时卡", "天卡", "周卡", "月卡", "年卡"};
    private static final int[] UNITS = {Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DATE, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
    /** By generate format: letters and digits, upper case and digits, lower case and digits, digits, letters. */
    private static final String[] ALPHABETS = {
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789",
            "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789",
            "abcdefghijklmnopqrstuvwxyz0123456789",
            "0123456789",
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"};
    /** The default format: 16 upper case letters and digits. */
    private static final int DEFAULT_LENGTH = 16;
    private static final SecureRandom random = new SecureRandom();

    CardHandler(EpicServer server) {
        super(server);
    }

    @Override
    JsonObject handle(TcpMessage.Request request) {
        TcpMessage.optr optr = TcpMessage.optr.forNumber(request.getOpt());
        if (optr == null) return reply(400, "未知操作");
        Accounts.Account account = server.getAccounts().byToken(request.getToken());
        if (account == null) return reply(401, "未登录或登录已过期");
        Apps apps = server.getApps();
        synchronized (apps) {
            Apps.App app = apps.owned(account.username, request.getAppkey());
            if (app == null) return reply(404, "应用不存在");
            switch (optr) {
                case Get:
                    return list(request, app);
                case Add:
                    return create(request, app);
                case Set:
                    return edit(param(request, "card_info"), app);
                case Del:
                    return delete(param(request, "cards"), app);
                default:
                    return reply(400, "未知操作");
            }
        }
    }

    private static JsonObject list(TcpMessage.Request request, Apps.App app) {
        List<Apps.Card> list = new ArrayList<>();
        String search = request.containsParams("search") ? param(request, "search").toLowerCase(Locale.ROOT) : null;
        for (Apps.Card card : app.cards) {
            if (search == null || card.card.toLowerCase(Locale.ROOT).contains(search) || card.mac.toLowerCase(Locale.ROOT).contains(search)
                    || card.mark.toLowerCase(Locale.ROOT).contains(search) || TYPES[card.type].contains(search) || String.valueOf(card.value).equals(search)) {
                list.add(0, card);
            }
        }
        List<Apps.Card> shown = list;
        if (search == null && request.hasPage()) {
            int from = Math.min(Math.max(request.getPage().getOffset(), 0), list.size());
            shown = list.subList(from, Math.min(from + Math.max(request.getPage().getLimit(), 0), list.size()));
        }
        JsonArray data = new JsonArray();
        shown.forEach(card -> data.add(toJson(card)));
        JsonObject reply = reply(200, "获取成功");
        reply.addProperty("total", list.size());
        reply.add("data", data);
        return reply;
    }

    private JsonObject create(TcpMessage.Request request, Apps.App app) {
        Integer count = intParam(request, "create_count");
        Integer value = intParam(request, "value");
        Integer type = intParam(request, "type");
        Integer format = intParam(request, "card_format");
        if (count == null || value == null || type == null || format == null) return reply(400, "参数错误");
        if (count < 1 || count > 99) return reply(400, "卡密数量需在1-99之间");
        if (value < 1 || value > 99) return reply(400, "面值需在1-99之间");
        if (type < 0 || type >= TYPES.length) return reply(400, "未知的卡密类型");
        String prefix = "";
        int length = DEFAULT_LENGTH;
        String alphabet = ALPHABETS[1];
        if (format == 1) {
            Integer cardLength = intParam(request, "card_length");
            Integer generateFormat = intParam(request, "card_generate_format");
            if (cardLength == null || generateFormat == null) return reply(400, "参数错误");
            if (cardLength < 8 || cardLength > 32) return reply(400, "卡密长度需在8-32之间");
            if (generateFormat < 0 || generateFormat >= ALPHABETS.length) return reply(400, "未知的生成格式");
            prefix = param(request, "card_prefix");
            // Cards travel comma-joined, so the prefix keeps to letters and digits.
            if (!prefix.matches("[A-Za-z0-9]*")) return reply(400, "卡密前缀只能包含字母和数字");
            length = cardLength;
            alphabet = ALPHABETS[generateFormat];
        } else if (format != 0) {
            return reply(400, "未知的卡密格式");
        }
        long now = System.currentTimeMillis();
        String mark = param(request, "mark");
        for (int i = 0; i < count; i++) {
            String key;
            do {
                StringBuilder builder = new StringBuilder(prefix);
                for (int j = 0; j < length; j++) builder.append(alphabet.charAt(random.nextInt(alphabet.length())));
                key = builder.toString();
            } while (find(app, key) != null);
            Apps.Card card = new Apps.Card(key, now);
            card.value = value;
            card.type = type;
            card.mark = mark;
            app.cards.add(card);
            server.getOperationLogs().record(app.owner, "card", OperationLogHandler.INSERT, key, null, toJson(card).toString());
        }
        return reply(200, String.format("成功创建%d张卡密", count));
    }

    /** The card as the app edited it (CardInfo.data as JSON): usable, value, type, machine code and mark. */
    private JsonObject edit(String cardInfo, Apps.App app) {
        JsonObject info;
        try {
            info = JsonParser.parseString(cardInfo).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return reply(400, "卡密信息格式错误");
        }
        Apps.Card card = info.has("card") ? find(app, info.get("card").getAsString()) : null;
        if (card == null) return reply(404, "卡密不存在");
        int value = info.get("value").getAsInt();
        int type = info.get("type").getAsInt();
        if (value < 1 || value > 99) return reply(400, "面值需在1-99之间");
        if (type < 0 || type >= TYPES.length) return reply(400, "未知的卡密类型");
        String old = toJson(card).toString();
        card.usable = info.get("usable").getAsBoolean();
        card.value = value;
        card.type = type;
        card.mac = info.has("mac") ? info.get("mac").getAsString() : "";
        card.mark = info.has("mark") ? info.get("mark").getAsString() : "";
        if (card.useCount > 0) card.expireTime = expire(card);
        server.getOperationLogs().record(app.owner, "card", OperationLogHandler.UPDATE, card.card, old, toJson(card).toString());
        return reply(200, "修改成功");
    }

    private JsonObject delete(String cards, Apps.App app) {
        if (cards.replace(",", "").isEmpty()) return reply(400, "未选择要删除的卡密");
        List<Apps.Card> list = new ArrayList<>();
        for (String key : cards.split(",")) {
            Apps.Card card = find(app, key);
            if (card != null) list.add(card);
        }
        if (list.isEmpty()) return reply(404, "卡密不存在");
        app.cards.removeAll(list);
        list.forEach(card -> server.getOperationLogs().record(app.owner, "card", OperationLogHandler.DELETE, card.card, toJson(card).toString(), null));
        return reply(200, String.format("成功删除%d张卡密", list.size()));
    }

    /**
     * The processed app checking a card on a device at a time: the first check starts the card's time
     * and binds it to the device; the card lets the app run while it is usable, bound to this device
     * and not expired.
     */
    static boolean use(Apps apps, String appkey, String key, String device, long time) {
        synchronized (apps) {
            Apps.App app = apps.find(appkey);
            Apps.Card card = app == null ? null : find(app, key);
            if (card == null || !card.usable) return false;
            // An empty machine code (never used, or cleared by an edit) lets this device bind.
            if (!card.mac.isEmpty() && !card.mac.equals(device)) return false;
            if (card.useCount == 0) {
                card.useTime = time;
                card.expireTime = expire(card);
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                card.token = HexFormat.of().formatHex(bytes);
            } else if (time > card.expireTime) {
                return false;
            }
            card.mac = device;
            card.useCount++;
            return true;
        }
    }

    /** Use time plus value units of the card's type, counted in UTC. */
    private static long expire(Apps.Card card) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(card.useTime);
        calendar.add(UNITS[card.type], card.value);
        return calendar.getTimeInMillis();
    }

    private static Apps.Card find(Apps.App app, String key) {
        for (Apps.Card card : app.cards) {
            if (card.card.equals(key)) return card;
        }
        return null;
    }

    private static Integer intParam(TcpMessage.Request request, String key) {
        ByteString bytes = request.getParamsOrDefault(key, ByteString.EMPTY);
        return bytes.size() == 4 ? ByteBuffer.wrap(bytes.toByteArray()).getInt() : null;
    }

    /** The card in the shape of the app's CardInfo.data. */
    private static JsonObject toJson(Apps.Card card) {
        JsonObject data = new JsonObject();
        data.addProperty("card", card.card);
        data.addProperty("mac", card.mac);
        data.addProperty("createTime", card.createTime);
        data.addProperty("expireTime", card.expireTime);
        data.addProperty("useTime", card.useTime);
        data.addProperty("token", card.token);
        data.addProperty("value", card.value);
        data.addProperty("mark", card.mark);
        data.addProperty("useCount", card.useCount);
        data.addProperty("type", card.type);
        data.addProperty("usable", card.usable);
        return data;
    }
}
