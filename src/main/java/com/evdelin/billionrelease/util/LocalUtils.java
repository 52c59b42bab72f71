package com.evdelin.billionrelease.util;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class LocalUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}$");

    /**
     * A mainland mobile number, e.g. 13812345678.
     */
    public static boolean checkPhoneNo(String phone) {
        return isMobile(phone);
    }

    public static boolean isMobile(String mobile) {
        return MOBILE.matcher(mobile).matches();
    }

    /**
     * A fixed-line number with or without area code, e.g. 0519-86888888 or 86888888.
     */
    public static boolean isPhone(String phone) {
        return PHONE.matcher(phone).matches();
    }

    /**
     * Fen to yuan with two decimals: 1234 gives "12.34".
     */
    public static String changeF2Y(int fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    /**
     * The city of a located address: the text between "省" and the first "市" ("江苏省常州市天宁区"
     * gives "常州", "北京市朝阳区" gives "北京"). Without "市" after any "省" the whole address is
     * taken, which matches no city.
     */
    public static String getCityOfAddress(String address) {
        int start = address.indexOf("省") + 1, end = address.indexOf("市");
        return end >= start ? address.substring(start, end) : address;
    }

    /**
     * Full-width characters to half-width (the ideographic space becomes a plain space).
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
