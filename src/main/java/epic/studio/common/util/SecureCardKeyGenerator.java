/*
 * Builds and checks card keys. Generation joins the prefix, a compact expiry time and a random
 * UUID hex string with '-', encrypts that text through AESUtil, and appends an HMAC of the
 * ciphertext after ':'. Validation reverses the steps in order: it checks the HMAC, then decrypts,
 * then compares the prefix, then the expiry. Both sides must use the same secretKey.
 */
package epic.studio.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class SecureCardKeyGenerator {

    public static String generateCardKey(String prefix, String expirationDate, String secretKey) throws Exception{

        // 1. 解析到期时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // If the text cannot be parsed as yyyy-MM-dd HH:mm:ss, a ParseException reaches the
        // caller, because generation does not catch it.
        Date expiry = dateFormat.parse(expirationDate);

        // 2. 格式化到期时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Example: 2030-01-31 23:59:00 becomes 20300131235900, which contains no '-' and so stays
        // a single field when validation splits the key.
        String timeStr = sdf.format(expiry);

        // 3. 组合前缀和时间
        String prefixTime = prefix + "-" + timeStr;

        // 4. 生成随机部分
        String randomStr = UUID.randomUUID().toString().replace("-", "");

        // 5. 组合原始密钥内容
        String rawKey = prefixTime + "-" + randomStr;

        // 6. AES加密
        String encryptedKey = AESUtil.encrypt(rawKey, secretKey);

        // 7. 生成HMAC签名
        String hmac = HMACUtil.generateHMAC(encryptedKey, secretKey);

        // 8. 最终密钥（加密内容 + 签名）
        return encryptedKey + ":" + hmac;
    }

    /**
     * Returns false rather than throwing for every malformed, tampered, mismatched or expired key,
     * because all exceptions fall to the catch.
     */
    public static boolean validateCardKey(String prefix, String cardKey, String secretKey) {
        try {
            // 1. 分离加密内容和签名
            String[] parts = cardKey.split(":");
            // A key must contain exactly one ':'. Anything else is rejected before any decryption.
            if (parts.length != 2) return false;

            String encryptedKey = parts[0];
            String hmac = parts[1];

            // 2. 验证HMAC签名
            if (!HMACUtil.verifyHMAC(encryptedKey, secretKey, hmac)) {
                return false; // 签名无效
            }

            // 3. 解密密钥内容
            String rawKey = AESUtil.decrypt(encryptedKey, secretKey);
            // The prefix must not contain '-'. If it did, the split would yield more than three
            // parts and the key would be rejected.
            String[] keyParts = rawKey.split("-");
            if (keyParts.length != 3) return false;

            String keyPrefix = keyParts[0];
            String timeStr = keyParts[1];
            String randomStr = keyParts[2];

            // 4. 验证前缀
            if (!keyPrefix.equals(prefix)) {
                return false; // 前缀不匹配
            }

            // 5. 验证时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date expiry = sdf.parse(timeStr);
            // An expiry equal to the current instant still passes. Only a time strictly before now
            // fails.
            return expiry != null && !expiry.before(new Date());
        } catch (Exception e) {
            // 解密或解析异常，密钥无效
            return false;
        }
    }
}
