/*
 * Keeps one category string in a static field shared by all callers; it is null until set.
 */
package utils;

public class ClassGetSet {

    private static String mCategory;

    public static String getmCategory() {
        return mCategory;
    }

    public static void setmCategory(String mCategory) {
        ClassGetSet.mCategory = mCategory;
    }
}
