package epic.studio.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACUtil {
    private static final String ALGORITHM = "HmacSHA256";

    /**
     * HMAC-SHA256 of the data under the key, Base64 encoded.
     */
    public static String generateHMAC(String data, String key) throws Exception {
        Mac mac = Mac.getInstance(ALGORITHM);
        // Key and data are both taken as UTF-8 bytes, so both sides must encode text the same way.
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
        return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * Compares in constant time so the check does not leak how many characters matched.
     */
    public static boolean verifyHMAC(String data, String key, String hmac) throws Exception {
        byte[] expected = generateHMAC(data, key).getBytes(StandardCharsets.UTF_8);
        // Compares the Base64 text, so the given hmac must use standard, unwrapped Base64 to
        // match.
        return MessageDigest.isEqual(expected, hmac.getBytes(StandardCharsets.UTF_8));
    }
}
