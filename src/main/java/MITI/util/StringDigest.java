/*
 * Wraps a MessageDigest picked by one of three factories (MD5, SHA-1 or SHA-256), takes input
 * through chainable update calls, with strings encoded via FileUtil.UTF8, and renders the result
 * as hex in toString. Because toString calls digest(), which resets the MessageDigest, a second
 * toString hashes only what was added after the first.
 */
package MITI.util;

import MITI.util.file.FileUtil;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A simple utility for creating String digests
 */
public class StringDigest {
    private static final String MD5 = "MD5";
    private static final String SHA1 = "SHA-1";
    private static final String SHA256 = "SHA-256";

    private MessageDigest md = null;

    private StringDigest(String algorithm) {
        try {
            this.md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {}
    }

    public static StringDigest getMd5() {
        return new StringDigest(MD5);
    }

    public static StringDigest getSha1() {
        return new StringDigest(SHA1);
    }

    public static StringDigest getSha256() {
        return new StringDigest(SHA256);
    }

    public StringDigest update(ByteBuffer bb) {
        this.md.update(bb);
        return this;
    }

    public StringDigest update(byte[] bytes) {
        this.md.update(bytes);
        return this;
    }

    public StringDigest update(byte b) {
        this.md.update(b);
        return this;
    }

    public StringDigest update(String s) {
        this.md.update(s.getBytes(FileUtil.UTF8));
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // "%02x" gives two lowercase digits per byte, so byte 0x0f becomes "0f" and byte -1
        // becomes "ff".
        for (byte b : this.md.digest()) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
