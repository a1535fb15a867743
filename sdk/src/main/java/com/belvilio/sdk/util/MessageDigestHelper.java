/*
 * Computes MD5 digests of a string or of a file's contents; both feed toHex, and both print any
 * failure and return "".
 */
package com.belvilio.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MessageDigestHelper {

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String MD5_DIGEST_HEX(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Lower-case hex MD5 of the file's bytes, "" when it cannot be read.
     */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Reads 8 KB at a time so the file is never held whole; only the first len bytes of
            // each read are hashed.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs after success or failure; closeStream ignores the null left when opening the
            // file failed.
            IoUtil.closeStream(in);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Two lower-case hex digits per byte, so a 16-byte MD5 gives a 32-character string.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
