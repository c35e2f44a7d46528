/*
 * Finds bridge implementations packaged as jars in one directory and creates them on demand, each
 * in its own class loader. The constructor reads a descriptor from every jar into bridgeInfos,
 * keyed by bridge id, and the table is never refreshed afterwards. loadBridge turns a bridge name
 * and direction into such a key, builds a loader over the jar and its dependencies, and
 * instantiates the named class. unloadBridge closes the loader of an instance created this way.
 */
package MITI.bridges.javabridgeinterface;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Loads bridge interfaces from jar files. The jar file has to contain a manifest file (META-INF/mimb/BridgeInterface)
 * describing the bridge interface class.
 */
public class BridgeLoader {
    /**
     * Jar entry read by the constructor; each non-empty line is id:interfaceClass or
     * id:interfaceClass:deps, with deps separated by ';' or ','.
     */
    private static final String SERVICE = "META-INF/mimb/BridgeInterface";

    /** the information about a loadable bridge */
    private static class BridgeInfo {
        private String bridgeId;
        private String bridgeInterface;
        /**
         * Jar names resolved against the directory of jarFile at load time; null when the
         * descriptor line has only two fields.
         */
        private String[] dependencies;
        private File jarFile;
    }

    /**
     * Keyed by bridgeId; when several lines or jars declare the same id, the one read last wins,
     * and listFiles returns files in no defined order.
     */
    private HashMap<String, BridgeInfo> bridgeInfos = new HashMap();

    public BridgeLoader(final File path) {

        // parse all the jar files
        File[] files = path.listFiles();
        for (File f : (files != null) ? files : new File[0]) {
            if (!f.getName().endsWith(".jar")) {
                continue;
            }
            try (JarFile jar = new JarFile(f)) {
                JarEntry entry = jar.getJarEntry(SERVICE);
                if (entry == null) {
                    continue;
                }
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(jar.getInputStream(entry)))) {
                    String line;
                    // The continue jumps to the while test, so blank lines are skipped and a null
                    // from readLine ends the loop.
                    do {
                        line = reader.readLine();
                        if (line == null || line.isEmpty()) {
                            continue;
                        }
                        String[] parts = line.split(":");
                        // A line without a colon is logged and ignored; e.g.
                        // "FooImport:com.x.FooBridge:a.jar;b.jar" gives id FooImport, class
                        // com.x.FooBridge and two dependencies.
                        if (parts.length > 1) {
                            BridgeInfo bridge = new BridgeInfo();
                            bridge.bridgeId = parts[0];
                            bridge.bridgeInterface = parts[1];
                            if (parts.length > 2) {
                                bridge.dependencies = parts[2].split("[;,]");
                            }
                            bridge.jarFile = f;
                            bridgeInfos.put(bridge.bridgeId, bridge);
                        } else {
                            BLIB.DBG_DEBUG.log("Incorrect manifest for " + f.getPath());
                        }
                    } while (line != null);
                } catch (IOException ex) {
                    BLIB.DBG_DEBUG.log(ex, "Error parsing manifest of " + f.getPath());
                }
            } catch (IOException ex) {
                // A jar that cannot be opened is logged and skipped, so the remaining files are
                // still scanned.
                BLIB.DBG_DEBUG.log(ex, "Error opening jar file " + f.getPath());
            }
        }
    }

    /**
     * See if there is a bridge available for the bridgeName given.
     *
     * @param bridgeName name of bridge to search
     * @param export true if export, false if import
     *
     * @return structure containing all the info about the bridge
     */
    private BridgeInfo getBridge(final String bridgeName, final boolean export) {
        // E.g. name "FooImport.cfg" with export true: getBridgeId yields "Foo", so the key looked
        // up is "FooExport".
        String id = getBridgeId(bridgeName) + (export ? "Export" : "Import");
        return bridgeInfos.get(id);
    }

    /**
     * Get the bridge ID, easier than using the find bridge if you just want the bridge ID.
     *
     * @param name product name
     *
     * @return returns the bridge ID
     */
    public static String getBridgeId(final String name) {

        // Keeps the text before the first dot (a dot at index 0 is ignored), then drops one
        // trailing "Export" or "Import", both six characters; "Foo.Bar" and "FooExport" both give
        // "Foo".
        String service = new String(name);
        int ix = service.indexOf('.');
        if (ix > 0) {
            service = service.substring(0, ix);
        }
        if (service.endsWith("Export") || service.endsWith("Import")) {
            service = service.substring(0, service.length() - 6);
        }
        return service;
    }

    public BridgeInterface loadBridge(final String bridgeName, final boolean export)
            throws MIRException {
        // Uses the loader of BridgeLoader itself as parent, so classes shared with the host
        // resolve there first.
        return loadBridge(bridgeName, export, BridgeLoader.class.getClassLoader());
    }

    /**
     * Its type marks the loaders created by loadBridge, which is how unloadBridge decides which
     * loaders to close.
     */
    private class CustomClassLoader extends URLClassLoader {

        public CustomClassLoader(final URL[] urls, final ClassLoader parent) {
            super(urls, parent);
        }
    }

    /**
     * Returns null when no descriptor matches or a caught loading exception occurs; every call
     * makes a new loader, so two calls give instances of distinct classes.
     */
    public BridgeInterface loadBridge(final String bridgeName, final boolean export, final ClassLoader parentLoader) {
        BridgeInfo bridge = getBridge(bridgeName, export);
        if (bridge != null) {
            try {
                ArrayList<URL> urls = new ArrayList();
                // The bridge jar comes first in the URL list; dependency files are not checked for
                // existence.
                urls.add(bridge.jarFile.toURI().toURL());
                if (bridge.dependencies != null) {
                    for (String dep : bridge.dependencies) {
                        File f = new File(bridge.jarFile.getParent(), dep);
                        urls.add(f.toURI().toURL());
                    }
                }
                ClassLoader vc = new CustomClassLoader(urls.toArray(new URL[urls.size()]), parentLoader);
                // The named class must implement BridgeInterface and have an accessible
                // no-argument constructor for newInstance.
                Class<? extends BridgeInterface> bIc = vc.loadClass(bridge.bridgeInterface).asSubclass(BridgeInterface.class);
                if (bIc != null) {
                    BridgeInterface bi = bIc.newInstance();
                    return bi;
                }
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | MalformedURLException ex) {
                BLIB.DBG_DEBUG.log(ex, "Error loading bridge " + bridgeName);

            }
        }
        return null;
    }

    public void unloadBridge(BridgeInterface bi) {
        if (bi != null) {
            ClassLoader classLoader = bi.getClass().getClassLoader();
            if (classLoader instanceof CustomClassLoader) {
                try {
                    ((CustomClassLoader) classLoader).close();
                    // try to remove the classes from memory
                    System.gc();
                } catch (IOException ex) {
                    BLIB.DBG_DEBUG.log(ex, "Error unloading bridge " + bi.getClass().getName());
                }
            }
        }
    }
}
