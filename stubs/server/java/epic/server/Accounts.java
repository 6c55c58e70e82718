// Stand-in for the Epic Studio app's server, for running and testing the app: not part of the product.
package epic.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

/**
 * Accounts and login sessions, in memory. Shared by every handler that needs the user of a token.
 */
class Accounts {
    static final long SESSION_LIFETIME = 7L * 24 * 60 * 60 * 1000;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();

    static class Account {
        final String username;
        final long registerTime;
        String email;
        /** VIP until this time; new accounts are not VIP (expired at registration). */
        long expireTime;
        int taskCount;
        private byte[] salt;
        private String passwordHash;

        Account(String username, String email, long registerTime) {
            this.username = username;
            this.email = email;
            this.registerTime = registerTime;
            this.expireTime = registerTime;
        }
    }

    private static class Session {
        final String username;
        final long expiresAt;

        Session(String username, long expiresAt) {
            this.username = username;
            this.expiresAt = expiresAt;
        }
    }

    synchronized Account find(String username) {
        return accounts.get(username.toLowerCase());
    }

    synchronized Account byEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.email.equalsIgnoreCase(email)) return account;
        }
        return null;
    }

    /** Creates the account; null when the username is taken. */
    synchronized Account create(String username, String password, String email) {
        if (accounts.containsKey(username.toLowerCase())) return null;
        Account account = new Account(username, email, System.currentTimeMillis());
        setPassword(account, password);
        accounts.put(username.toLowerCase(), account);
        return account;
    }

    synchronized boolean checkPassword(Account account, String password) {
        return MessageDigest.isEqual(hash(account.salt, password).getBytes(StandardCharsets.US_ASCII),
                account.passwordHash.getBytes(StandardCharsets.US_ASCII));
    }

    /** Sets a new password and ends the account's sessions. */
    synchronized void setPassword(Account account, String password) {
        account.salt = new byte[16];
        random.nextBytes(account.salt);
        account.passwordHash = hash(account.salt, password);
        sessions.values().removeIf(session -> session.username.equals(account.username));
    }

    /** VIP time from now, or from the current expiry while still VIP. */
    synchronized void addVipDays(Account account, int days) {
        account.expireTime = Math.max(account.expireTime, System.currentTimeMillis()) + days * 24L * 60 * 60 * 1000;
    }

    /** Opens a session and returns its token. */
    synchronized String login(Account account) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        sessions.put(token, new Session(account.username, System.currentTimeMillis() + SESSION_LIFETIME));
        return token;
    }

    /** The account of a live session, or null. */
    synchronized Account byToken(String token) {
        Session session = sessions.get(token);
        if (session == null) return null;
        if (session.expiresAt < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return find(session.username);
    }

    /** The user in the shape of the app's UserInfo.data. */
    synchronized JsonObject toJson(Account account, String token) {
        JsonObject data = new JsonObject();
        data.addProperty("username", account.username);
        data.addProperty("email", account.email);
        data.addProperty("expireTime", account.expireTime);
        data.addProperty("registerTime", account.registerTime);
        data.addProperty("taskCount", account.taskCount);
        data.addProperty("token", token);
        return data;
    }

    private static String hash(byte[] salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt);
            return HexFormat.of().formatHex(digest.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
