package MITI.util.reflect;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reflection helpers.
 */
public class ReflectUtil {

    /**
     * Opens a connection to a resource of a class, e.g. its own class file, to tell whether it was loaded from a jar
     * or a folder.
     */
    public static URLConnection getUrlConnection(Class<?> c, String resourcePath) throws IOException {
        URL url = c.getResource(resourcePath);
        if (url == null)
            throw new FileNotFoundException(resourcePath);
        return url.openConnection();
    }
}
