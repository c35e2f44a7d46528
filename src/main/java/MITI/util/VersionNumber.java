package MITI.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Representation of a software project's version number (major.minor.release).
 */
public class VersionNumber implements Comparable<VersionNumber> {

    private int major = 0;
    private int minor = 0;
    private int release = 0;


    /**
     * Construct a version number object from the major, minor, and release numbers.
     * @param major
     * @param minor
     * @param release
     */
    public VersionNumber(int major, int minor, int release) {
        this.major = major;
        this.minor = minor;
        this.release = release;
    }

    
    /**
     * Compares version numbers as in {@link #compare(VersionNumber,boolean)} with release included.
     *
     */
    @Override
    public int compareTo(VersionNumber version1) {
        return compare(version1, true);
    }


    /**
     * Compares two version numbers together.
     *
     * @param  version1 the version
     * 
     * @param  includeRelease should the release be included in the comparison
     * 
     * @return -1 if this version is less than version1, 1 if this version is larger than version1, and 0 if they are equal.
     * 
     */

    public int compare(VersionNumber version1, boolean includeRelease) {
        // Compares major, then minor, then release, and always returns exactly -1, 0 or 1. With
        // includeRelease false, 3.2.1 and 3.2.9 compare equal.
        if (this.major > version1.major) {
            return 1;
        }
        if (this.major < version1.major) {
            return -1;
        }

        // major must be equal - compare minor number
        if (this.minor > version1.minor) {
            return 1;
        }
        if (this.minor < version1.minor) {
            return -1;
        }

        if (includeRelease) {
            // both minor values must be equal - compare the release
            if (this.release > version1.release) {
                return 1;
            }
            if (this.release < version1.release) {
                return -1;
            }
        }

        // Major, minor, and release are all the same 
        return 0;
    }


    /**
     * Get the major version number.
     * 
     * @return The major version number. 
     */

    public int getMajor() {
        return this.major;
    }


    /**
     * Get the minor version number.
     * 
     * @return The minor version number. 
     */

    public int getMinor() {
        return this.minor;
    }


    /**
     * Get the release version number.
     * 
     * @return The release version number. 
     */

    public int getRelease() {
        return this.release;
    }


    /**
     * Print version in dotted format. eg. 3.2.11
     *
     * The conversion of the version number to a string in dotted format.
     */

    @Override
    public String toString() {
        return String.valueOf(this.major) + "." + 
               String.valueOf(this.minor) + "." +
               String.valueOf(this.release);
    }


    /**
     * Two version numbers are equal if they are of the same type and their major,minor,release data members are the same.
     * 
     * @return true if this = o
     *
     */

    @Override
    public boolean equals(Object o) {
        if (o instanceof VersionNumber) {
            VersionNumber v = (VersionNumber) o;
            return (this.major == v.major && this.minor == v.minor && this.release == v.release);
        }
        return false;
    }


    /**
     * The hashCode for the version number.
     *
     * @return the hashCode
     */
    
    @Override
    public int hashCode() {
        // Example: 3.2.11 gives (3*100+2)*100+11 = 30211. Equal versions hash equally; parts of
        // 100 or more can collide, e.g. 1.100.0 and 2.0.0 both give 20000.
        return (((this.major*100)+this.minor)*100)+this.release;
    }


    /**
     * Parse a string into a Version Number. The condition
     * 
     * <code>
     * VersionNumber.parse(versionNumber.toString()).compareTo(versionNumber) == 0
     * </code>
     * 
     * will always be true.
     * 
     * @return the VersionNumber parsed from the string, or null if the string does not start with a version.
     *
     */

    private final static Pattern VERSION_PATTERN = Pattern.compile("^(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?");


    public static VersionNumber parse(String s) {
        // The "^" anchor with find matches only a prefix, so trailing text is ignored:
        // "3.2.11-beta" parses as 3.2.11. A null string throws.
        Matcher m = VERSION_PATTERN.matcher(s);

        if (m.find()) {
            // A digit run beyond the int range makes parseInt throw NumberFormatException.
            int major = Integer.parseInt(m.group(1));
            int minor = 0;
            int release = 0;

            // Missing parts default to 0: "4" is 4.0.0 and "4.1" is 4.1.0. Group 3 can only match
            // once group 2 has.
            if (m.group(2) != null) {
                minor = Integer.parseInt(m.group(2));
                if (m.group(3) != null) {
                    release = Integer.parseInt(m.group(3));
                }
            }

            return new VersionNumber(major,minor,release);
        }

        // No leading digit, including "", yields null.
        return null;
    }
}
