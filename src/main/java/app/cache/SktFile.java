/*
 * Binds a file path and reports results as numeric codes. open sets the path, optionally creating
 * the file, and write, read and length then act on it; each read or write opens and closes its own
 * stream, so close only drops the path.
 */
package app.cache;

import com.BelvoMex.ScanAPI.LongChecks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SktFile {

    private File file = null;

    /**
     * No separator is added, so path must end with one, e.g. "logs/" and "a.txt" give
     * "logs/a.txt"; returns -53 if absent and -56 after a logged SecurityException.
     */
    static long deleteFile(
            String path,
            String strFileName
    ) {
        long nErrorCode = 0;

        if (strFileName.length() == 0)
            nErrorCode = -18L;

        if (LongChecks.isNonNegative(nErrorCode)) {
            StringBuffer fileName = new StringBuffer();

            if (path.length() != 0) {
                fileName.append(path);
                fileName.append(strFileName);
            } else
                fileName.append(strFileName);

            try {
                File file = new File(fileName.toString());

                if (file.exists()) {
                    file.delete();
                } else {
                    nErrorCode = -53L;
                }
            } catch (SecurityException e) {
                String strLogEntry = "Security Exception " + e.getMessage() + " while deleting " + fileName.toString();
                DebugTrace.log(4, strLogEntry);
                nErrorCode = -56L;
            }
        }
        return nErrorCode;
    }

    /**
     * Checks nothing and always returns true after logging at level 1.
     */
    static boolean runSelfTest() {
        boolean bPassed = true;

        String strLogEntry = "SktFile Test pass";
        DebugTrace.log(1, strLogEntry);

        return bPassed;
    }

    public long close() {
        if(file != null){
            file = null;
        }
        return 0;
    }

    /**
     * An existing file opens whatever nFlags is; a missing one is created empty only when nFlags
     * exceeds 1, otherwise the reason is logged at level 4 and -53 returned.
     */
    public long open(String pszPathName, int nFlags) {
        long nErrorCode = 0;
        String strLogEntry = null;
        // if already open, this will close the current file
        this.close();
        file = new File(pszPathName);
        if(!file.exists()){
            if(nFlags > 1){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    file = null;
                    strLogEntry = "unable to open " + pszPathName + " " + e.getMessage();
                }
            } else {
                file = null;
                strLogEntry = "unable to open " + pszPathName + " it doesn't exist";
            }
        }
        if(file == null && strLogEntry != null){
            DebugTrace.log(4, strLogEntry);
            nErrorCode = -53L;
        }
        return nErrorCode;
    }

    public long write(
            byte lpBuffer[],
            long nBytesToWrite,
            long lpNumberOfBytesWritten)
    {
        long nErrorCode =  -34L;
        try {
            // A new stream truncates the file, so each call replaces its contents with all of
            // lpBuffer; any exception leaves -34.
            FileOutputStream out = new FileOutputStream(this.file);
            out.write(lpBuffer);
            out.flush();
            out.close();
            nErrorCode = 0;
        } catch(Exception e){
        }
        return nErrorCode;
    }

    public long read(
            byte[] lpBuffer,
            long nNumberOfBytesToRead,
            long[] lpNumberOfBytesRead)
    {
        long nErrorCode = -34L;
        try {
            // Each call reads from the start of the file, at most lpBuffer.length bytes in one
            // read; end of file (-1) is reported as 0.
            FileInputStream is = new FileInputStream(file);
            int bytesRead = is.read(lpBuffer);
            lpNumberOfBytesRead[0] = bytesRead < 0 ? 0 : bytesRead;
            is.close();
            nErrorCode = 0;
        } catch (IOException e) {
        }
        return nErrorCode;
    }

    /**
     * Returns 0 when no file is open or a SecurityException is caught.
     */
    public long length() {
        if(file != null) {
            try {
                return this.file.length();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }
}
