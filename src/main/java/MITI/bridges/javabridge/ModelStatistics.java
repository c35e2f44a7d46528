/*
 * Lets a bridge replace the default logging of import statistics.
 */
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.statistics.ProfileStatistics;

public interface ModelStatistics {
    void printStatistics(ProfileStatistics statistics) throws MIRException;
}
