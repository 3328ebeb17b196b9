package unnamed;

import java.io.File;

class PathUtil {

    /**
     * The folder's path ending with the separator, ready for a file name to be appended.
     */
    static String withSeparator(String dir) {
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }
}
