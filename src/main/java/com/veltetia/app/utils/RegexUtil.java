package com.veltetia.app.utils;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class RegexUtil {
    /* Mobile: 11 digits starting with 1 */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /* 18-char resident ID: area(6) + yyyyMMdd + sequence(3) + check digit or X */
    private static final Pattern ID_18 = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$");
    /**
     * One weight per each of the first 17 digits. The weighted sum mod 11 indexes ID_CHECK.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isMobileNumber(String mobile) {
        // Surrounding whitespace is ignored. The 11 digits must fill the rest exactly.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * Password length 6 to 16 ("请输入6至16位密码").
     */
    public static boolean isPwdLength(String pwd) {
        // The length counts every char, spaces included. There is no trim here.
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 16;
    }

    /**
     * 18-char ID number with a valid date part and ISO 7064 check character.
     */
    public static boolean isIdentityNumber(String idNo) {
        if (idNo == null) {
            return false;
        }
        // Upper-casing lets a lowercase x pass, because ID_CHECK holds 'X'.
        String id = idNo.trim().toUpperCase();
        if (!ID_18.matcher(id).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // This is safe because the pattern has already made the first 17 chars digits.
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Example: a sum of 100 gives 100 % 11 = 1, so the last char must be '0'. A sum of 2 gives
        // index 2, so it must be 'X'.
        return ID_CHECK[sum % 11] == id.charAt(17);
    }
}
