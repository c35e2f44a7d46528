package MITI.util.file;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A file of <code>KEY=VALUE</code> lines, <code>#</code> starting a comment line; values are taken as they are
 * (no escapes, so Windows paths stand). A missing or unreadable file has no properties.
 */
public class PropertyFile {

    private final Map<String, String> properties = new HashMap<String, String>();

    public PropertyFile(File file) {
        String content = file.isFile() ? FileUtil.readContent(file, FileUtil.UTF8) : null;
        if (content == null)
            return;
        for (String line : content.split("\r?\n")) {
            int equals = line.indexOf('=');
            if (equals > 0 && !line.trim().startsWith("#"))
                properties.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
        }
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public String getStringProperty(String name) {
        return properties.get(name);
    }
}
