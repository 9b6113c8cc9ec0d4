/*
 * Hashes a string with MD5 and returns the 32-character lowercase hex digest; null or empty input,
 * or a missing MD5 provider, yields "".
 */
package app.download2;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String psd){
        try {
            if (TextUtils.isEmpty(psd)) {
                return "";
            }
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] results = md.digest(psd.getBytes());
            String md5Str = "";
            String temp = null;
            for (byte b : results) {
                // Masking turns byte -1 into 255, which prints as "ff"; byte 10 gives "a", padded
                // to "0a" so every byte takes two digits.
                temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                md5Str += temp;
            }
            return md5Str;
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
            return "";
        }
    }
}
