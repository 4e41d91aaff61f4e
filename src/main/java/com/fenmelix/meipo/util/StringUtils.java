package com.fenmelix.meipo.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.YueKeApplication;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Text checks and formats. Money travels as an int count of fen and is shown and typed in yuan
 * with two decimals.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Null, empty or only whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Fen as yuan, e.g. 1234 gives "12.34" and 5 gives "0.05".
     */
    public static String formatMoney(int fen) {
        // BigDecimal keeps the decimals exact. 1200 gives "12.00", and toPlainString avoids
        // exponent form. Negative fen keep the sign, e.g. -5 gives "-0.05".
        return new BigDecimal(fen).movePointLeft(2).toPlainString();
    }

    public static String formatPrice(int fen) {
        return formatMoney(fen);
    }

    public static String formatCoin(int fen) {
        return formatMoney(fen);
    }

    /**
     * A yuan amount as typed, e.g. "12.3" gives 1230 fen. The text must pass isValidMoney.
     */
    public static int parseMoney(String yuan) {
        // intValue drops anything past two decimals, so "12.345" would give 1234. isValidMoney
        // rules such text out.
        return new BigDecimal(yuan).movePointRight(2).intValue();
    }

    /**
     * A yuan amount above zero with at most two decimals, e.g. "12", "0.5", "3.25".
     */
    public static boolean isValidMoney(String yuan) {
        // parseMoney runs only on text the pattern accepted. Seven integer digits cap the value at
        // 9999999.99, which is 999999999 fen and fits an int. "0" and "0.00" fail the > 0 check.
        return yuan != null && yuan.matches("\\d{1,7}(\\.\\d{1,2})?") && parseMoney(yuan) > 0;
    }

    /**
     * With thousands separators, e.g. 12345 gives "12,345".
     */
    public static String formatNumber(int number) {
        return String.format(Locale.US, "%,d", number);
    }

    /**
     * The name of a buyer account's credibility level: the entry of R.array.credibility at the
     * index that the account form stores as "reputation".
     */
    public static String getCredibilityText(int index) {
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        return YueKeApplication.getInstance().getResources().getStringArray(R.array.credibility)[index];
    }

    public static String formatReputation(int reputation) {
        return getCredibilityText(reputation);
    }

    /**
     * Eleven digits starting with 1.
     */
    public static boolean isMobile(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isValidMobile(String text) {
        return isMobile(text);
    }

    /**
     * Only digits, at least one.
     */
    public static boolean isNumber(String text) {
        return text != null && text.matches("\\d+");
    }

    /**
     * 0 when the text is not an int.
     */
    public static int toInt(String text) {
        try {
            // Null and out-of-range text such as "99999999999" also give 0, since parseInt throws
            // NumberFormatException for both.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Characters allowed in a person's name: Chinese characters.
     */
    public static boolean isValidNameChar(char c) {
        // The CJK Unified Ideographs range up to U+9FA5. Latin letters, digits and spaces all
        // fail.
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    public static boolean isAllowedChar(char c) {
        return isValidNameChar(c);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label and holds only the plain text.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void copyText(Context context, String text) {
        copyToClipboard(context, text);
    }

    /**
     * The clipboard's first item as text, or "" when it holds none.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns a uri or intent item into text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }
}
