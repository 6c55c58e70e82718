package epic.studio.common.util;

public class FileSuffixExtractor {

    /**
     * The text after the last dot, case kept ("a.APK" gives "APK"); null when the name has no dot
     * or ends with one.
     */
    public static String extractSuffix(String fileName) {
        int index = fileName.lastIndexOf('.');
        // A leading dot counts, so ".gitignore" gives "gitignore". A null name throws.
        if (index < 0 || index == fileName.length() - 1) {
            return null;
        }
        return fileName.substring(index + 1);
    }
}
