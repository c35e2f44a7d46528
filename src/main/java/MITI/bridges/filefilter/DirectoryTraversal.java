/*
 * Walks a directory tree depth-first, passing visited directories and accepted files to two
 * abstract callbacks. A directory filter decides which subtrees are entered and where files count,
 * and a file filter tests each file; both see only the bare name. Below the root, processDirectory
 * gets each directory's path relative to the root before that directory's files are handled.
 */
package MITI.bridges.filefilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class DirectoryTraversal {
    private FileFilter directoryFilter;
    private FileFilter fileFilter;

    public DirectoryTraversal(FileFilter directoryFilter, FileFilter fileFilter) {
        if (directoryFilter == null || fileFilter == null) {
            throw new IllegalArgumentException("Parameters directoryFilter and fileFilter cannot be set to null.");
        }
        this.directoryFilter = directoryFilter;
        this.fileFilter = fileFilter;
    }

    public void traverse(File directoryRoot) {
        List<File> subFolders = new ArrayList<File>();
        File[] files = directoryRoot.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    subFolders.add(f);
                }
                // process only applicable files in only acceptable folders
                else if (FileFilter.isEmpty(directoryFilter) || directoryFilter.isNegative()) {
                    if (fileFilter.match(f.getName())) {
                        processFile(f);
                    }
                }
            }
        }
        for (File f : subFolders) {
            // A negative filter gives false for a name that fits an excluded pattern, and that
            // drops the whole subtree; under a positive filter an unmatched folder is still
            // walked.
            boolean dirMatch = directoryFilter.match(f.getName());
            if (!dirMatch && directoryFilter.isNegative()) {
                continue; // excluded by a negative pattern
            }

            traverseInternal(f, "", dirMatch); // searchTopLevel is true in case the top level directory matches the pattern
        }

    }

    /**
     * Once a folder matches, searchTopLevel stays true for everything below it. With the positive
     * filter src, root/a/src/x.java yields a, then a/src (joined with File.separator), and x.java
     * is processed only from there.
     */
    private void traverseInternal(File directoryRoot, String parent, boolean searchTopLevel) {
        String curPath = parent.isEmpty() ? directoryRoot.getName() : parent + File.separator + directoryRoot.getName();
        processDirectory(curPath);
        List<File> subFolders = new ArrayList<File>();
        File[] files = directoryRoot.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    subFolders.add(f);
                }
                else if (searchTopLevel && fileFilter.match(f.getName())) {
                    processFile(f);
                }
            }
        }
        for (File f : subFolders) {
            boolean dirMatch = directoryFilter.match(f.getName());
            if (!dirMatch && directoryFilter.isNegative()) {
                continue; // excluded by a negative pattern

            }
            traverseInternal(f, curPath, searchTopLevel || dirMatch);
        }
    }

    protected abstract void processFile(File f);

    protected abstract void processDirectory(String path);
}
