/*
 * Filesystem helpers: createDirectory builds a directory and any missing parents, reporting a
 * status code and logging each step, while fileExists answers true or false without ever throwing.
 */
package app.cache;

import java.io.File;

class FileUtils {
    /**
     * Returns 0 when the directory exists or is created, -18 for an empty path, and -55 when
     * mkdirs fails or any exception occurs.
     */
    public static long
    createDirectory (String urlPath)
    {
        long result = 0L;
        // A null path throws here, outside the try, instead of returning a code.
        if (urlPath.length() == 0)
            return -18L;
        try {
            File destination = new File(urlPath);
            if (!destination.exists()) {
                ScanLog.log(1, "Directory " + urlPath.toString() + " doesn't exist so we create it here");
                ScanLog.log(1, "Directory " + destination.getName());
                ScanLog.log(1, "Directory " + destination.getPath());
                // An existing directory skips this block and keeps the result at 0.
                if (!destination.mkdirs()) {
                    result = -55L;
                    ScanLog.log (4, "unable to create " + urlPath.toString());
                }
            }
        }
        catch (Exception e)
        {
            result = -55L;
            ScanLog.log (4, "Exception " + e.getMessage());
            ScanLog.log (4, "unable to create " + urlPath.toString());
        }

        return result;
    }

    public static boolean
    fileExists (String urlPath)
    {
        boolean result = false;

        try
        {
            java.io.File located_file = new java.io.File (urlPath);
            // Any exception leaves the result false, so callers cannot tell an error from absence.
            result = located_file.exists();
        }
        catch (Exception e)
        {
        }

        return result;
    }
}
