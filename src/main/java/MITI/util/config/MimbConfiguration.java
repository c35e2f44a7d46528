/*
 * Resolves a home directory once at class load, from the mimb.home system property or else a JNDI
 * environment entry, and keeps it in static state that setMimbHome replaces.
 */
package MITI.util.config;

import java.io.File;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Configuration runtime properties for MIMB based applications
 *
 */
public class MimbConfiguration {
    private static final String MIMB_HOME = "mimb.home";

    private static File mimbHome = null;

    static {
        String value = System.getProperty(MIMB_HOME);
        if (value == null) {
            try {
                // A failed lookup is ignored, leaving value null.
                value = (String) new InitialContext().lookup("java:comp/env/m.home.dir");
            }
            catch (NamingException ignored) { /* value = null */ }
        }
        // An empty string leaves the home null, the same as no value.
        if ((value != null) && (!value.isEmpty())) {
            mimbHome = new File(value);
        }
    }

    public static final File getMimbHome() {
        return mimbHome;
    }

    public static final void setMimbHome(String homeDir) {
        System.setProperty(MIMB_HOME, homeDir);
        mimbHome = new File(homeDir);
    }
}
