package MITI.bridges.javabridgeinterface;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.StringUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashSet;

public class ClassPath {

    /**
     * Insertion order is kept because earlier class path entries take precedence. The set also
     * drops repeats of the same canonical file.
     */
    private LinkedHashSet<File> classPath = new LinkedHashSet();

    /**
     * Appends one or more files from the passed in Collection to the class
     * path. Checks to see if the files exist.
     *
     * @param files The files to add to the class path
     * @param logger MIR Logger
     * @return true if all files were found, otherwise false
     */
    public boolean appendFiles(Collection<File> files, MIRLogger logger) {
        // Keeps going after a missing file, so every existing file is still added even when false
        // is returned.
        boolean filesFound = true;
        for (File file : files) {
            if (file.exists()) {
                appendFile(file);
            } else {
                BLIB.WRN_FILE_NOT_FOUND.log(logger, file.getPath());
                filesFound = false;
            }
        }
        return filesFound;
    }

    /**
     * Appends a relative path to the class path If the file already exists
     * relative paths are allowed
     *
     * @param path
     * @param relPath
     * @param logger
     */
    public boolean appendRelativeFilePath(File path, String relPath, MIRLogger logger,
            boolean requireExists) {
        boolean filesFound = true;
        // With requireExists false, the base directory is not checked, but the resolved file must
        // still exist.
        if (requireExists && (!path.exists() || !path.isDirectory())) {
            BLIB.WRN_FILE_NOT_FOUND.log(logger, path.getPath());
            filesFound = false;
        } else {
            File file = new File(path, relPath);
            if (file.exists()) {
                appendFile(file);
            } else {
                BLIB.WRN_FILE_NOT_FOUND.log(logger, file.getPath());
                filesFound = false;
            }
        }
        return filesFound;

    }

    /**
     * Appends an optional relative path to the class path. If the file
     * already exists it will add it.
     *
     * @param path
     * @param relPath
     * @param logger
     */
    public void appendOptionalRelativeFilePath(File path, String relPath, MIRLogger logger) {

        File file = new File(path, relPath);
        if (file.exists()) {
            appendFile(file);
        } else {
            BLIB.DBG_OPTIONAL_JAR_NOT_FOUND.log(logger, file.getPath());
        }
    }

    /**
     * Appends a relative path to the class path If the file already exists
     * relative paths are allowed
     *
     * @param filePath
     * @param relPath
     * @param logger
     */
    public boolean appendRelativeFilePath(String filePath, String relPath, MIRLogger logger) {

        return appendRelativeFilePath(new File(filePath), relPath, logger, true);

    }

    /**
     * Appends a file to the class path
     *
     * @param filePath file to be appended
     * @param logger
     * @return true if file is found, otherwise false
     */
    public boolean appendFilePath(String filePath, MIRLogger logger) {

        File file = new File(filePath);
        if (file.exists()) {
            appendFile(file);
            return true;
        } else {
            BLIB.WRN_FILE_NOT_FOUND.log(logger, filePath);
            return false;
        }
    }

    /**
     * Case-insensitive suffix match without a dot, so any name ending in "jar" or "zip", including
     * a directory, qualifies.
     */
    private boolean supportedExtension(File f) {

        String path = f.getPath().toLowerCase();
        return (path.endsWith("jar") || path.endsWith("zip"));
    }

    /**
     * Appends all JAR files or zip files in the specified directory to the
     * class path.
     *
     * @param directory directory
     * @param logger logger
     * @return true if jar files were found, otherwise false
     */
    public boolean appendFilesInDirectory(File directory, MIRLogger logger) {

        if (!directory.exists() || !directory.isDirectory()) {
            return false;
        }  // nothing to do

        BLIB.STS_LOADING_JARS.log(logger, directory.getPath());

        int count = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                if (supportedExtension(f)) {
                    // Counted even if appending fails, so true means at least one candidate name
                    // was seen.
                    appendFilePath(f.getPath(), logger);
                    count++;
                }

            }
        }
        return (count > 0);
    }

    /**
     * Appends the class paths of the passed in ClassPath objects to this ClassPath.
     *
     * @param cp
     */
    public void appendClassPath(ClassPath cp) {
        // Entries already present keep their earlier position; only new files go to the end.
        classPath.addAll(cp.classPath);
    }

    /**
     * Appends the passed in file to the class path. Does some extra checks
     * to prevent duplicate entries in the class path.
     *
     * @param file file to be appended
     */
    private void appendFile(File file) {
        // Canonical form merges spellings such as "lib/../a.jar" and "a.jar". If it cannot be
        // resolved, the raw file is kept so the entry is not lost.
        try {
            classPath.add(file.getCanonicalFile());
        } catch (IOException ex) {
            classPath.add(file);
        }
    }

    public boolean appendRelativeFilePaths(String filePath, String[] relPaths,
            MIRLogger logger) {
        File file = new File(filePath);
        return appendRelativeFilePaths(file, relPaths, logger);
    }

    public boolean appendRelativeFilePaths(File filePath, String[] relPaths,
            MIRLogger logger) {

        // The base directory is checked once here, so each entry below passes requireExists false.
        if (!filePath.exists() || !filePath.isDirectory()) {
            BLIB.WRN_FILE_NOT_FOUND.log(logger, filePath.getPath());

            return false;
        }
        if (relPaths == null) {
            // A null list counts as failure, while an empty array returns true.
            return false;
        }
        boolean foundAll = true;
        for (String str : relPaths) {
            // Non-short-circuit & so every remaining path is still tried after one is missing.
            foundAll = foundAll & appendRelativeFilePath(filePath, str, logger, false);
        }
        return foundAll;
    }

    public void appendOptionalRelativeFilePaths(File filePath, String[] relPaths,
            MIRLogger logger) {

        if (relPaths != null) {
            for (String str : relPaths) {
                appendOptionalRelativeFilePath(filePath, str, logger);
            }
        }

    }

    /**
     * Returns the class path as a path separator separated string.
     *
     * @return string representation of class path
     */
    public String build() {
        // Entries in insertion order, joined with the platform path separator.
        return StringUtil.join(classPath, File.pathSeparator);
    }
}
