/*
 * Hashes strings with MD5, either as lowercase hex or as base-36 text, through
 * java.security.MessageDigest.
 */
package com.fenmelix.meipo.util;

import android.util.Log;


import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 产生MD5加密帮助类
 */
public class Md5Utils {
    private static final String ALGORITHM="MD5";

    private static final int RADIX=36;

    public static String md5Hex(String src) {
        // Starts as the input, so if MD5 or UTF-8 is unavailable the caught exception leaves the
        // original string as the return value.
        String result=src;

        try {
            MessageDigest messageDigest=MessageDigest.getInstance(ALGORITHM);

            messageDigest.reset();
            messageDigest.update(src.getBytes("UTF-8"));

            byte[] bites=messageDigest.digest();

            StringBuffer sb=new StringBuffer();

            for (int i=0; i < bites.length; i++) {
                // Pads single-digit bytes: 0x0a gives "a" and becomes "0a", so each byte adds two
                // characters and a successful hash is always 32 characters long.
                if (Integer.toHexString(0xFF & bites[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & bites[i]));
                }
                else {
                    sb.append(Integer.toHexString(0xFF & bites[i]));
                }
            }
            result=sb.toString();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    
    /**
     * 生成 base36 格式的MD5
     */
    public static String md5Base36(String source)
    {
        // BigInteger reads the 16 digest bytes as a signed two's-complement number, so abs() drops
        // the sign, and leading zeros vanish, so the length varies. getBytes() here uses the
        // platform default charset, unlike md5Hex, which uses UTF-8.
        BigInteger bi = new BigInteger(md5Digest(source.getBytes()));
        return bi.abs().toString(RADIX);
    }

    private static byte[] md5Digest(byte[] source) {
        byte[] md5=null;
        try {
            MessageDigest algor=java.security.MessageDigest.getInstance("MD5");
            algor.update(source);
            md5=algor.digest();
        } catch (NoSuchAlgorithmException ex) {
            Log.e("MD5FileNameGenerator", "getMD5(): "+(ex==null?"":ex.getMessage()));
        }
        return md5;
    }
}
