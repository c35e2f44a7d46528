package MITI.util.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File utilities; none throws, failures are given by the result.
 */
public class FileUtil {

    public static final Charset UTF8 = StandardCharsets.UTF_8;

    /**
     * @return the content of the file, or null if it cannot be read
     */
    public static String readContent(File file, Charset charset) {
        try {
            return new String(Files.readAllBytes(file.toPath()), charset);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the content to the file, creating its folder if needed.
     *
     * @return true if written
     */
    public static boolean writeContent(File file, String content, Charset charset) {
        try {
            // The absolute form gives a bare relative name such as "out.txt" a parent folder;
            // getParentFile on the relative form would be null.
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null)
                parent.mkdirs();
            Files.write(file.toPath(), content.getBytes(charset));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies a file, or a folder with all it holds, replacing what stands at the destination.
     *
     * @return true if all was copied
     */
    public static boolean copy(File source, File destination) {
        try {
            if (source.isDirectory()) {
                destination.mkdirs();
                // listFiles gives null when the folder cannot be listed, and that counts as a
                // failed copy.
                File[] children = source.listFiles();
                if (children == null)
                    return false;
                boolean copied = true;
                for (File child : children)
                    copied &= copy(child, new File(destination, child.getName()));
                return copied;
            }
            File parent = destination.getAbsoluteFile().getParentFile();
            if (parent != null)
                parent.mkdirs();
            // REPLACE_EXISTING overwrites a file, but a non-empty folder at the destination still
            // throws, which gives false.
            Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Moves a file or a folder, replacing what stands at the destination; copies and deletes where a rename
     * cannot be done (e.g. across file systems).
     *
     * @return true if moved
     */
    public static boolean move(File source, File destination) {
        if (!source.exists())
            return false;
        // Clearing the destination first makes the rename or copy replace it rather than merge
        // into an existing folder.
        delete(destination);
        File parent = destination.getAbsoluteFile().getParentFile();
        if (parent != null)
            parent.mkdirs();
        if (source.renameTo(destination))
            return true;
        // The source is deleted only after a complete copy, so a partial copy leaves it in place.
        return copy(source, destination) && delete(source);
    }

    /**
     * Deletes a file, or a folder with all it holds (not what a link points to).
     *
     * @return true if nothing stands there any more
     */
    public static boolean delete(File file) {
        // A symbolic link is not followed: only the link is removed, and the folder it points to
        // keeps its content.
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        // This is also true when the file was already absent.
        return file.delete() || !file.exists();
    }

    /**
     * @return the canonical path, or the absolute path if it cannot be had
     */
    public static String getCanonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /**
     * @return true if the path stands inside the folder
     */
    public static boolean isSubPath(File directory, String path) {
        // The trailing separator stops "/data/a" from counting "/data/ab/x" as inside; the folder
        // itself is not a sub path.
        String dir = getCanonicalPath(directory) + File.separator;
        // Canonical paths resolve ".." and links, so "dir/../x" is judged by where it really
        // leads.
        return getCanonicalPath(new File(path)).startsWith(dir);
    }
}
