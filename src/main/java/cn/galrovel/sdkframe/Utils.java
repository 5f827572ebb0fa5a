/*
 * Treats null and empty strings alike: isNotNull is true only when the length is above zero.
 */
package cn.galrovel.sdkframe;

public class Utils {
    public static boolean isNotNull(String str) {
        if (str != null && str.length() > 0) {
            return true;
        }
        return false;
    }
}
