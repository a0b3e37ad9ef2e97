package ralroren.tv2.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StringUtils {


    /**
     * Computes HMAC-SHA1 over the UTF-8 bytes of message and key and returns it Base64-encoded,
     * not as hex. Base64.DEFAULT ends the result with a line break.
     */
    public static String sha1(String message, String key)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
            InvalidKeyException {
        // get an hmac_sha1 key from the raw key bytes
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF-8"),
                "HmacSHA1");
        // get an hmac_sha1 Mac instance and initialize with the signing key

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        // compute the hmac on input data bytes

        byte[] rawHmac = mac.doFinal(message.getBytes("UTF-8"));
        // base64-encode the hmac by using the utility in the SDK

        return Base64.encodeToString(rawHmac, Base64.DEFAULT);
    }

    /**
     * Only uppercase "I" is lowercased to "i". Every other character is left unchanged.
     */
    public static String convertTitleTrToEng(String input){
        return input.replaceAll("I","i");
    }

    /**
     * Uses US grouping with two leading spaces: 1234567 becomes "  1,234,567".
     */
    public static String thousandSeperator(int number){
        return "  " +  NumberFormat.getNumberInstance(Locale.US).format(number);
    }

    /**
     * Maps curly quotes and the ellipsis character to their ASCII forms. Null passes through.
     */
    public static String replaceWeirdChars(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\u2019", "'")
                .replace("\u2018", "'")
                .replace("\u201c", "\"")
                .replace("\u201d", "\"")
                .replace("\u2026", "...");
    }
    /**
     * split treats space as a regex, but it is appended literally. With applySpace, ("foo bar", "
     * ") gives "Foo Bar " with a trailing separator.
     */
    public static String pascalCaseSeparator(String text, String space, boolean applySpace){
        StringBuilder sb = new StringBuilder();
        String[] words = text.split(space);
        for (String w : words) {
            // Two separators in a row, or one in front, leave an empty word with nothing to
            // capitalize; its separator is still appended.
            if (!w.isEmpty())
                sb.append(Character.toUpperCase(w.charAt(0)));
            if (w.length() > 1)
                sb.append(w.substring(1, w.length()).toLowerCase());
            if (applySpace)
                sb.append(space);
        }
        return sb.toString();
    }

}
