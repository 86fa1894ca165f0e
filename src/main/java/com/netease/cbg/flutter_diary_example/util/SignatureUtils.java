/*
 * Reads the signing certificates of an installed package through PackageManager and returns a
 * lowercase hex digest of one of them. getAppSignature fetches the signatures with getSignatures
 * and hashes one with hashSignature. It returns null for an unknown package, an empty signature
 * array or an unrecognized type. hashSignature returns "error!" when the digest algorithm is
 * unavailable.
 */
package com.netease.cbg.flutter_diary_example.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {
    public static String getAppSignature(Context context, String packageName, String type) {
        Signature[] signatures = getSignatures(context, packageName);
        if (signatures == null) {
            return null;
        }
        int count = signatures.length;

        String result;
        // Only the first signature is ever hashed, because both type branches return on the first
        // pass. Any other type string loops through every signature without a match and falls
        // through to null.
        for (int i = 0; i < count; ++i) {
            Signature signature = signatures[i];
            if ("SHA1".equals(type)) {
                result = hashSignature(signature, "SHA1");
                return result;
            }

            if ("SHA256".equals(type)) {
                result = hashSignature(signature, "SHA256");
                return result;
            }
        }

        result = null;
        return result;
    }

    public static Signature[] getSignatures(Context context, String packageName) {
        try {
            // GET_SIGNATURES fills PackageInfo.signatures. A package that is not installed yields
            // null after the stack trace is printed.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String hashSignature(Signature signature, String algorithm) {
        byte[] bytes = signature.toByteArray();
        // This placeholder is returned unchanged when the digest algorithm is not available.
        String result = "error!";

        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            if (digest == null) {
                return result;
            }

            byte[] hash = digest.digest(bytes);
            StringBuilder builder = new StringBuilder();
            int length = hash.length;
            int index = 0;

            // Append each byte as two lowercase hex digits
            while (index < length) {
                byte b = hash[index];
                // ORing in 256 makes toHexString produce exactly three digits with a leading 1, so
                // substring(1, 3) keeps two zero-padded digits. For example, byte 0x0A gives 10a,
                // then 0a. Byte -1, masked to 255, gives 1ff, then ff.
                builder.append(Integer.toHexString(b & 255 | 256).substring(1, 3));
                ++index;
            }

            result = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }
}
