/*
 * Lets a connection data package list the classifiers among its namespace elements. A subtype
 * check filters the elements into a new sorted set.
 */
package MITI.sdk;

import java.util.SortedSet;
import java.util.TreeSet;

public abstract class MIRConnectionDataPackage extends MIRDataPackage {

    /**
     * @return the namespace elements of this package that are classifiers
     */
    public SortedSet<MIRClassifier> getClassifiers() {
        // A fresh TreeSet on each call, so changes to the result do not change the package's
        // elements.
        SortedSet<MIRClassifier> classifiers = new TreeSet<MIRClassifier>();
        // Skips any element that is not a classifier. A package with none returns an empty set.
        for (MIRNamespaceElement element : getNamespaceElements())
            if (element instanceof MIRClassifier)
                classifiers.add((MIRClassifier) element);
        return classifiers;
    }
}
