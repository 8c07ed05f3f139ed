package nc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of strings, written as lower-case hex, and the hex encoding the password screens keep a
 * password in: its UTF-8 bytes as hex digits.
 */
public final class HexUtils {
    private HexUtils() {
    }

    public static String getSHA256(String value) {
        return digest("SHA-256", value);
    }

    public static String getSHA1(String value) {
        return digest("SHA-1", value);
    }

    /** The UTF-8 bytes of [chars] (or the ASCII bytes of hex digits). */
    public static byte[] toBytes(char[] chars) {
        java.nio.ByteBuffer buffer = StandardCharsets.UTF_8.encode(java.nio.CharBuffer.wrap(chars));
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        java.util.Arrays.fill(buffer.array(), (byte) 0);
        return bytes;
    }

    /** [bytes] as lower-case hex digits. */
    public static char[] toHexChars(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[2 * i] = Character.forDigit((bytes[i] >> 4) & 0xf, 16);
            hex[2 * i + 1] = Character.forDigit(bytes[i] & 0xf, 16);
        }
        return hex;
    }

    /** The text whose UTF-8 bytes [hex] holds as hex digits (the reverse of toHexChars over toBytes). */
    public static char[] toChars(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Character.digit(hex.charAt(2 * i), 16) << 4 | Character.digit(hex.charAt(2 * i + 1), 16));
        }
        java.nio.CharBuffer buffer = StandardCharsets.UTF_8.decode(java.nio.ByteBuffer.wrap(bytes));
        java.util.Arrays.fill(bytes, (byte) 0);
        char[] chars = new char[buffer.remaining()];
        buffer.get(chars);
        java.util.Arrays.fill(buffer.array(), '\0');
        return chars;
    }

    private static String digest(String algorithm, String value) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
