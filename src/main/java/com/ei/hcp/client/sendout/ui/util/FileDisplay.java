/*
 * Moves file contents between disk and byte arrays. showFile writes bytes to a named file and, on
 * Windows only, asks the system to open it with its associated program. readFile loads a whole
 * file into memory. Both methods are static and share only the logger.
 */
package com.ei.hcp.client.sendout.ui.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileDisplay {

    private static Logger _log = LoggerFactory.getLogger(FileDisplay.class);

    public static void showFile(String tempFileName, byte[] fileBytes) throws IOException {
        File file = new File(tempFileName);

        // FileOutputStream truncates an existing file of that name, so any earlier contents are
        // replaced.
        FileOutputStream fos = new FileOutputStream(file);

        fos.write(fileBytes);

        fos.close();

        // The check below needs at least seven characters so substring cannot throw, and it
        // ignores case, so any name starting with "windows" in any case passes.
        String osName = System.getProperty("os.name");

        // Windows specific file handling
        if (osName.length() >= 7 && osName.substring(0, 7).toUpperCase().equals("WINDOWS")) {
            _log.debug("Opening the File: {}", file.getAbsolutePath());
            // rundll32 with url.dll's FileProtocolHandler hands the path to the shell, which opens
            // it as a double-click would. On other systems the file is written but not opened.
            Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + file.getAbsolutePath());
        }
    }

    /**
     * Read a given file into a byte array and return.
     * 
     * @param file
     * @return File in byte[]
     */
    public static byte[] readFile(File file) {
        // The buffer is sized from File.length(), which is 0 for a missing file, so a missing file
        // yields an empty array after the logged error.
        byte[] fileBytes = new byte[(int) file.length()];

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            fis.read(fileBytes);
            fis.close();
        } catch (FileNotFoundException e) {
            // Errors are logged rather than thrown, and the array is still returned.
            _log.error("File not found {}: {}", file.getName(), e.getMessage());
        } catch (IOException e) {
            _log.error("Exception reading file {}: {}", file.getName(), e.getMessage());
        }

        return fileBytes;
    }
}
