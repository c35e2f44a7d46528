package MITI.util.file;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one object per file, as long as the file is not modified (or created, or removed).
 */
public class FileCache<T> {

    private final Map<String, Entry<T>> entries = new HashMap<String, Entry<T>>();

    private static class Entry<T> {
        final T object;
        final long lastModified;

        Entry(T object, long lastModified) {
            this.object = object;
            this.lastModified = lastModified;
        }
    }

    /**
     * @return the object kept for the file, or null if there is none or the file has changed since
     */
    public synchronized T get(File file) {
        String key = FileUtil.getCanonicalPath(file);
        Entry<T> entry = entries.get(key);
        if (entry == null)
            return null;
        if (entry.lastModified != file.lastModified()) {
            entries.remove(key);
            return null;
        }
        return entry.object;
    }

    public synchronized void add(File file, T object) {
        entries.put(FileUtil.getCanonicalPath(file), new Entry<T>(object, file.lastModified()));
    }
}
