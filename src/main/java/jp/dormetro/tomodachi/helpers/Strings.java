/*
 * Null-tolerant string helpers that strip every MYFOLDER_PREFIX occurrence, check for the two
 * folder names, and upper-case the first character.
 */
package jp.dormetro.tomodachi.helpers;

public final class Strings {

    public static String removeFolderPrefix(String target) {

        if (null != target) {
            // replace removes every occurrence, not just a leading one; for example
            // "MYFOLDER_PREFIXA" becomes "A".
            return target.replace("MYFOLDER_PREFIX", "");
        }

        return target;
    }

    public static boolean isFolderName(String target) {

        if (null != target) {
            return target.equals("MyFolder") || target.equals("Category");
        } else {
            return false;
        }
    }

    public static String capitalize(String target) {
        if (null != target && target.length() > 0) {
            return target.substring(0, 1).toUpperCase() + target.substring(1);
        } else {
            // Null and empty strings come back unchanged.
            return target;
        }
    }
}
