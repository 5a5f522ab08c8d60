package jp.dormetro.tomodachi.helpers;

public final class FilenameUtils {

    /**
     * Gets the base name, without extension, of a filename.
     * <p>
     * This method removes the path and extension from a filename.
     * </p>
     *
     * @param filename the filename to query, null returns null
     *
     * @return the name of the file without the path and extension, null if null filename passed in
     */
    public static String getBaseName(String filename) {

        String name = null;
        String base = null;

        // lastIndexOf of -1 plus 1 is 0, so a name with no separator is kept whole.
        if (filename != null) {
            name = filename.substring(indexOfLastSeparator(filename) + 1);
        }

        // Examples: "a/b/c.txt" gives "c", "a\\b\\c" gives "c", ".bashrc" gives "", "dir/" gives
        // "".
        if (name != null) {
            // Only the last dot counts: "archive.tar.gz" gives "archive.tar".
            int index = indexOfExtension(name);
            base = index == -1 ? name : name.substring(0, index);
        }

        return base;
    }

    /**
     * Returns the index of the last extension separator character, which is a dot.
     * <p>
     * This method also checks that there is no directory separator after the last dot.
     * To do this it uses {@link #indexOfLastSeparator(String)} which will
     * handle a file in either Unix or Windows format.
     * </p>
     * <p>
     * Examples:
     * </p>
     * <pre>
     * foo.txt       --> 3
     * a/b/c.jpg     --> 5
     * a/b.txt/c     --> -1
     * a/b/c         --> -1
     * a.b/c         --> -1
     * </pre>
     *
     * @param filename the filename to find the last extension separator in, null returns -1
     *
     * @return the index of the last extension separator character, or -1 if there is no such character
     */
    public static int indexOfExtension(String filename) {

        if (filename == null) {
            return -1;
        }

        int extensionPos = filename.lastIndexOf('.');
        int lastSeparator = indexOfLastSeparator(filename);

        // A dot before the last separator belongs to a directory, not the file, so it is ignored.
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    /**
     * Returns the index of the last directory separator character.
     * <p>
     * This method will handle a file in either Unix or Windows format. The position of the last forward or backslash is returned.
     * </p>
     *
     * @param filename the filename to find the last path separator in, null returns -1
     *
     * @return the index of the last separator character, or -1 if there is no such character
     */
    private static int indexOfLastSeparator(String filename) {

        if (filename == null) {
            return -1;
        }
        // Both separators are checked, so mixed paths such as "a/b\\c" give 3.
        int lastUnixPos = filename.lastIndexOf('/');
        int lastWindowsPos = filename.lastIndexOf('\\');
        return Math.max(lastUnixPos, lastWindowsPos);
    }
}
