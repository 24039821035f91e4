/*
 * Tests whether a string parses as a decimal int through Integer.parseInt.
 */
package com.huawei.common.audioplayer.utils;

/**
 * CommonUtils.
 */
public class CommonUtils {
    
    /**
     * Param string.
     * 
     * @param aStr
     *            - String.
     * @return isNumber.
     */
    public static boolean isNumericString(String aStr) {
        boolean isNumber = false;
        if (null != aStr) {
            try {
                // Empty strings and out-of-range values such as "2147483648" fail here and return
                // false, while null skips parsing altogether.
                Integer.parseInt(aStr);
                isNumber = true;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return isNumber;
    }
}
