package com.lordalix.symphony.utilities;

import com.lordalix.symphony.servers.svGoogleServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class svFileSystem {

    /** Copies the file at aFrom over aTo. */
    public static void copyFile(String aFrom, String aTo) throws IOException {
        try (InputStream lIn = new FileInputStream(aFrom); OutputStream lOut = new FileOutputStream(aTo)) {
            byte[] lBuffer = new byte[8192];
            int lRead;
            while ((lRead = lIn.read(lBuffer)) > 0) {
                lOut.write(lBuffer, 0, lRead);
            }
        }
    }

    /** Deletes a file given by full path, or a cache file given by its bare name. */
    public static void deleteFile(String aPath) {
        File lFile = new File(aPath);
        if (!lFile.isAbsolute()) {
            lFile = svGoogleServer.cacheFile(aPath);
        }
        lFile.delete();
    }
}
