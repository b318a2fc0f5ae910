/*
 * Holds one app-wide setting, the save folder name, in a mutable public static field.
 */
package util;

public class AppConstants {
    /** Folder under external storage that the saves write into. */
    public static String folderName = "BackgroundChanger";
}
