/*
 * Writes a zip of files and folders: zip opens the output stream and hands each source to add,
 * which walks folders recursively so every entry path is rootFolderInZip/<source name>/<sub path>.
 */
package MITI.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes zip files.
 */
public class Zip {

    /**
     * Zips files and folders, each under the root folder of the zip by its own name.
     */
    public static void zip(File zipFile, String rootFolderInZip, File[] sources) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File source : sources)
                add(out, source, rootFolderInZip + "/" + source.getName());
        }
    }

    private static void add(ZipOutputStream out, File file, String path) throws IOException {
        // Anything that is neither a folder nor a regular file is skipped.
        if (file.isDirectory()) {
            // A folder gets its own entry ending in '/', so empty folders still appear in the zip.
            out.putNextEntry(new ZipEntry(path + "/"));
            out.closeEntry();
            for (File child : file.listFiles())
                add(out, child, path + "/" + child.getName());
        } else if (file.isFile()) {
            out.putNextEntry(new ZipEntry(path));
            Files.copy(file.toPath(), out);
            out.closeEntry();
        }
    }
}
