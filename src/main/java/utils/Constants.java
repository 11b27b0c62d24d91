/*
 * Holds string keys as public static fields, each value spelling its own field name exactly.
 */
package utils;

public class Constants {
    public static String APPSPREF = "APPSPREF";
    public static String FIRSTTIME = "FIRSTTIME";
    /**
     * From here to SPECIAL the thirteen values run in alphabetical order, each again identical to
     * its field name.
     */
    public static String ACTION = "ACTION";
    public static String ADULT = "ADULT";
    public static String CARTOON = "CARTOON";
    public static String CRAZY = "CRAZY";
    public static String DIRTY = "DIRTY";
    public static String EMOJILAND = "EMOJILAND";
    public static String EXPRESSION = "EXPRESSION";
    public static String FOOTBALL = "FOOTBALL";
    public static String HALLOWEEN = "HALLOWEEN";
    public static String HAPPY = "HAPPY";
    public static String SAD = "SAD";
    public static String SEXY = "SEXY";
    public static String SPECIAL = "SPECIAL";

}
