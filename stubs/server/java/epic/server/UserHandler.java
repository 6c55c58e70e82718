// Stand-in for the Epic Studio app's server, for running and testing the app: not part of the product.
package epic.server;

import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.epic.common.dao.TcpMessage;

/**
 * Accounts: login, registration with a captcha image, token check, password recovery by a
 * mailed code, password change and VIP recharge by card.
 */
class UserHandler extends ModuleHandler {
    private static final long CAPTCHA_LIFETIME = 5 * 60 * 1000;
    private static final long RESET_CODE_LIFETIME = 10 * 60 * 1000;
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_]{3,20}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private final SecureRandom random = new SecureRandom();
    /** captcha_token -> answer */
    private final Map<String, Code> captchas = new ConcurrentHashMap<>();
    /** lower-case username -> mailed reset code */
    private final Map<String, Code> resetCodes = new ConcurrentHashMap<>();
    /** recharge card -> VIP days; only cards registered through the server's Java API are paid */
    private final Map<String, Integer> rechargeCards = new ConcurrentHashMap<>();

    private static class Code {
        final String value;
        final long expiresAt;

        Code(String value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }

        boolean matches(String answer) {
            return expiresAt >= System.currentTimeMillis() && value.equalsIgnoreCase(answer);
        }
    }

    UserHandler(EpicServer server) {
        super(server);
    }

    @Override
    JsonObject handle(TcpMessage.Request request) throws IOException {
        TcpMessage.User.opt opt = TcpMessage.User.opt.forNumber(request.getOpt());
        if (opt == null) return reply(400, "未知操作");
        switch (opt) {
            case Login:
                return login(param(request, "username"), param(request, "password"));
            case Register:
                return register(param(request, "username"), param(request, "password"), param(request, "email"),
                        param(request, "captcha_token"), param(request, "captcha_code"));
            case Verify:
                return verify(param(request, "token"));
            case GetCaptcha:
                return captcha();
            case Retrieve:
                return retrieve(param(request, "username"), param(request, "email"));
            case ResetPassword:
                return resetPassword(param(request, "username"), param(request, "captcha"), param(request, "password"));
            case ChangePassword:
                return changePassword(request.getToken(), param(request, "src_password"), param(request, "password"));
            case Pay:
                return pay(request.getToken(), param(request, "card"));
            case GetConfig:
                return server.getUserConfigs().get(request.getToken());
            case SetConfig:
                return server.getUserConfigs().set(request.getToken(), param(request, "config"));
            default:
                return reply(400, "未知操作");
        }
    }

    private JsonObject login(String username, String password) {
        Accounts accounts = server.getAccounts();
        // The login field takes the username or the email.
        Accounts.Account account = accounts.find(username);
        if (account == null) account = accounts.byEmail(username);
        if (account == null || !accounts.checkPassword(account, password)) return reply(401, "用户名或密码错误");
        JsonObject reply = reply(200, "登录成功");
        reply.add("data", accounts.toJson(account, accounts.login(account)));
        return reply;
    }

    private JsonObject register(String username, String password, String email, String captchaToken, String captchaCode) {
        // A captcha answers one registration attempt, right or wrong.
        Code captcha = captchas.remove(captchaToken);
        if (captcha == null || !captcha.matches(captchaCode)) return reply(403, "验证码错误或已过期,请刷新验证码");
        if (!USERNAME.matcher(username).matches()) return reply(400, "用户名须为3-20位字母、数字或下划线");
        if (password.length() < 6) return reply(400, "密码长度不能少于6位");
        if (!EMAIL.matcher(email).matches()) return reply(400, "邮箱格式不正确");
        if (server.getAccounts().byEmail(email) != null) return reply(409, "邮箱已被注册");
        if (server.getAccounts().create(username, password, email) == null) return reply(409, "用户名已被注册");
        return reply(200, "注册成功");
    }

    private JsonObject verify(String token) {
        Accounts accounts = server.getAccounts();
        Accounts.Account account = accounts.byToken(token);
        if (account == null) return reply(401, "登录已失效,请重新登录");
        JsonObject reply = reply(200, "登录有效");
        reply.add("data", accounts.toJson(account, token));
        return reply;
    }

    private JsonObject captcha() throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        long now = System.currentTimeMillis();
        captchas.values().removeIf(c -> c.expiresAt < now);
        captchas.put(token, new Code(code.toString(), now + CAPTCHA_LIFETIME));
        JsonObject reply = reply(200, "获取成功");
        reply.addProperty("captcha_token", token);
        reply.addProperty("captcha_img", Base64.getEncoder().encodeToString(draw(code.toString())));
        return reply;
    }

    String captchaCode(String token) {
        Code captcha = captchas.get(token);
        return captcha == null ? null : captcha.value;
    }

    /** The code drawn as a PNG: tilted letters over noise lines. */
    private byte[] draw(String code) throws IOException {
        int width = 120, height = 40;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(245, 245, 245));
        g.fillRect(0, 0, width, height);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            double angle = Math.toRadians(random.nextInt(41) - 20);
            int x = 12 + i * 26, y = 30;
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.rotate(angle, x + 8, y - 10);
            g.drawString(String.valueOf(code.charAt(i)), x, y);
            g.rotate(-angle, x + 8, y - 10);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private JsonObject retrieve(String username, String email) {
        Accounts.Account account = server.getAccounts().find(username);
        if (account == null || !account.email.equalsIgnoreCase(email)) return reply(404, "用户名与邮箱不匹配");
        String code = String.format("%06d", random.nextInt(1000000));
        resetCodes.put(account.username.toLowerCase(), new Code(code, System.currentTimeMillis() + RESET_CODE_LIFETIME));
        server.send(new Mail(account.email, "Epic Studio 找回密码",
                String.format("%s, 您好:%n您正在找回密码, 验证码: %s%n验证码 %d 分钟内有效, 如非本人操作请忽略本邮件.",
                        account.username, code, RESET_CODE_LIFETIME / 60000)));
        return reply(200, "验证码已发送至邮箱,请查收");
    }

    private JsonObject resetPassword(String username, String captcha, String password) {
        Accounts.Account account = server.getAccounts().find(username);
        Code code = account == null ? null : resetCodes.get(account.username.toLowerCase());
        if (code == null || !code.matches(captcha)) return reply(403, "验证码错误或已过期");
        if (password.length() < 6) return reply(400, "密码长度不能少于6位");
        resetCodes.remove(account.username.toLowerCase());
        server.getAccounts().setPassword(account, password);
        return reply(200, "密码重置成功,请重新登录");
    }

    private JsonObject changePassword(String token, String srcPassword, String password) {
        Accounts accounts = server.getAccounts();
        Accounts.Account account = accounts.byToken(token);
        if (account == null) return reply(401, "未登录或登录已过期");
        if (!accounts.checkPassword(account, srcPassword)) return reply(403, "原密码错误");
        if (password.length() < 6) return reply(400, "密码长度不能少于6位");
        // Ends every session of the account, this one too: the app logs in again.
        accounts.setPassword(account, password);
        return reply(200, "密码修改成功,请重新登录");
    }

    void addRechargeCard(String card, int days) {
        rechargeCards.put(card, days);
    }

    /** Payment stand-in: a card is unpaid (refused) unless registered; a paid card is used up. */
    private JsonObject pay(String token, String card) {
        Accounts accounts = server.getAccounts();
        Accounts.Account account = accounts.byToken(token);
        if (account == null) return reply(401, "未登录或登录已过期");
        Integer days = rechargeCards.remove(card);
        if (days == null) return reply(402, "卡密无效或未支付");
        accounts.addVipDays(account, days);
        JsonObject reply = reply(200, "充值成功");
        reply.add("data", accounts.toJson(account, token));
        return reply;
    }
}
