/*
 * Holds the Manager text literals in one collection, each with a key and an English default
 * message whose {0} and {1} placeholders take arguments.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class ManagerLiterals extends TextLiteralCollection
{
    private static TextLiteralCollection COLLECTION;
    public static final TextLiteral MANAGER_CANNOT_LOAD_DLL;
    public static final TextLiteral MANAGER_LICENSE_UNSPECIFIED;
    
    private ManagerLiterals() {
        super("Manager");
    }
    
    static {
        // The collection must exist before the literals, because they are created as its inner
        // instances.
        ManagerLiterals.COLLECTION = new ManagerLiterals();
        MANAGER_CANNOT_LOAD_DLL = ManagerLiterals.COLLECTION.new TextLiteral("manager_cannot_load_dll", "Cannot load Model Bridge DLL '{0}': {1}");
        MANAGER_LICENSE_UNSPECIFIED = ManagerLiterals.COLLECTION.new TextLiteral("manager_license_unspecified", "The license key information is invalid");
    }
}
