package com.garnera.canopy.Utility.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * This class allows for the splitting up of a large file in to
 * several smaller files, and for joining them again.
 *
 */
public class FileSplitter {

    /**
     * Given the original file, and a maximum size in megabytes for the
     * new output files, compute and create the new files.
     *
     * The sub-files are created in the temporary directory and are named
     * after the original file with an index suffix. The original file is never
     * updated in any way.
     *
     */
    public static File[] splitFile(File file, double dMaxSize) throws Exception {
        int j = 0;
        int DEFAULT_DATA_SIZE = 8192;

        // The size is in megabytes. For example, 1.5 gives 1572864 bytes per part.
        dMaxSize = (dMaxSize * 1024.0 * 1024.0);
        long lSizeOfFile = (long) Math.floor(dMaxSize);

        long length = file.length();
        // A zero length file gives zero parts and an empty array.
        int iNumber = (int) Math.ceil((double) length / lSizeOfFile);

        FileInputStream in = new FileInputStream(file);

        long remainder = length;
        File[] returnFiles = new File[iNumber];

        for(int i=0;i<iNumber;i++) {
            // The suffix is ".00" plus the index, so part 10 becomes ".0010". joinFile strips only
            // the last extension, and callers must pass the parts in order.
            File splitFile = new File(System.getProperty("java.io.tmpdir"), file.getName() + ".00" + (i+1));

            FileOutputStream fos = new FileOutputStream(splitFile);

            long remaining = lSizeOfFile;

            if( (remainder - lSizeOfFile) <= 0 ) {
                remaining = remainder;
            }

            boolean bRepeat = true;

            while(bRepeat) {
                int dataSize = DEFAULT_DATA_SIZE;

                // The last chunk of a part is trimmed to what remains, so no part is longer than
                // lSizeOfFile.
                if( (remaining - DEFAULT_DATA_SIZE) <= 0) {
                   dataSize = (int)remaining;
                   bRepeat = false;
                }

                byte[] m_temp = new byte[dataSize];
                int iLength = in.read(m_temp,0,dataSize);

                if(iLength < 0 ) {
                    break;
                } else if(iLength == 0) {
                    continue;
                } else {
                    fos.write(m_temp,0,iLength);
                }
                // This subtracts the requested size, not the bytes read, so a short read leaves
                // the part smaller than lSizeOfFile.
                remaining -= dataSize;
            }

            fos.close();
            remainder -= lSizeOfFile;
            returnFiles[i] = splitFile;
        }

        in.close();

        return returnFiles;
    }

    /**
     * Rebuild the file from its parts in the temporary directory;
     */
    public static File joinFile(File[] files) throws Exception {
        File file = null;

        // A null or empty array returns null and creates no file.
        if( (files != null) && (files.length > 0) ) {
            String fileName = files[0].getName();
            // Stripping the last extension assumes the part names from splitFile. A name without a
            // dot throws StringIndexOutOfBoundsException.
            fileName = fileName.substring(0,fileName.lastIndexOf("."));
            file = new File(System.getProperty("java.io.tmpdir"), fileName);
            FileOutputStream fos = new FileOutputStream(file);

            for(int i=0;i<files.length;i++) {
                FileInputStream fis = new FileInputStream(files[i]);
                IOStreamUtility.transferData(fis,fos);
                fis.close();
            }

            fos.close();
        }

        return file;
    }
}
