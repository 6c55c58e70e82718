/*
 * Checks whether an APK file on disk and an installed package share at least one signing
 * certificate. Both signature arrays are read through PackageManager. The check returns false when
 * either array is missing or empty, or when the package is not installed. Otherwise every pair is
 * compared by SHA digest, stopping at the first match.
 */
package epic.studio.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class SignatureChecker {

    private static final String TAG = "SignatureChecker";

    public static boolean checkSignatureConsistency(Context context, String apkFilePath, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // 获取APK文件的签名信息
            PackageInfo apkPackageInfo = pm
                    .getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo returns null for an unreadable or non-APK file, so each
            // missing piece counts as a mismatch instead of failing later.
            if(apkPackageInfo == null || apkPackageInfo.signatures == null || apkPackageInfo.signatures.length == 0) {
                Log.e(TAG, "Failed to get signatures from APK.");
                return false;
            }
            Signature[] apkSignatures = apkPackageInfo.signatures;

            // 获取已安装应用的签名信息
            PackageInfo installedPackageInfo = pm
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // A package that is not installed throws NameNotFoundException, which is caught below.
            // This check covers a result that comes back without signatures.
            if(installedPackageInfo == null || installedPackageInfo.signatures == null || installedPackageInfo.signatures.length == 0){
                Log.e(TAG, "Failed to get signatures from installed app.");
                return false;
            }
            Signature[] installedSignatures = installedPackageInfo.signatures;

            // 比较签名
            for (Signature apkSignature : apkSignatures) {
                for (Signature installedSignature : installedSignatures) {
                    if (areSignaturesEqual(apkSignature, installedSignature)) {
                        Log.i(TAG, "Signatures are equal.");
                        return true;
                    }
                }
            }
            Log.i(TAG, "Signatures are not equal.");
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package not found.", e);
            return false;
        }
    }

    private static boolean areSignaturesEqual(Signature signature1, Signature signature2) {
        try {
            // Each digest() call resets the MessageDigest, so the second hash does not include the
            // first signature's bytes.
            MessageDigest md = MessageDigest.getInstance("SHA");
            byte[] sha1Signature1 = md.digest(signature1.toByteArray());
            byte[] sha1Signature2 = md.digest(signature2.toByteArray());
            return Arrays.equals(sha1Signature1, sha1Signature2);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("SHA algorithm not found", e);
        }
    }

}
