/*
 * Rejects null or malformed input first, then recomputes the check character from the first 17
 * digits.
 */
package com.lanrenia.welfareh5sdk.utils;

/**
 * 身份证号校验：18位，前17位为数字，最后一位为按GB 11643加权算出的校验码（0-9或大写X）
 */
public class IDVerifyUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean judgeId(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 35 gives 35 % 11 = 2, so the last character must be X.
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }
}
