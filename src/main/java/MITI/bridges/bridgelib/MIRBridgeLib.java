package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRAliasClassifier;
import MITI.sdk.MIRAliasFeature;
import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBusinessRule;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassDiagram;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRDrillPath;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementMap;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRGeneralization;
import MITI.sdk.MIRGeneralizationRole;
import MITI.sdk.MIRHierarchy;
import MITI.sdk.MIRHierarchyLevelAssociation;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRIndexMember;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRLineageSummaryContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRNote;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRPresentationElement;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRRelationship;
import MITI.sdk.MIRSQLViewAssociation;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.MIRTypeValue;
import MITI.sdk.mix.MIRMIXExport;
import MITI.sdk.util.ObjectCollector;
import MITI.sdk.validation.MIRValidation;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.util.DateUtil;
import MITI.util.StringDigest;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;
import MITI.util.rest.RestUtil;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.security.GeneralSecurityException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * String retrieval operations
 * Multiplicity operations
 * Association operations
 * Generalization operations
 * Relationship operations
 * Connection Namespace operations
 * Misc.
 * Map operations
 * Data Package operations
 * XML operations
 * Actual object operations
 * Attribute operations
 * Sorting comparators
 * Temporary files
 * Web interaction
 * SQL related operations
 * Bridge related operations
 */
public class MIRBridgeLib {

    public static final String BRIDGE_TRANSFORMATION_JOINER_INPUT_LEFT = "LEFT";
    public static final String BRIDGE_TRANSFORMATION_JOINER_INPUT_RIGHT = "RIGHT";
    public static final String BRIDGE_TRANSFORMATION_LOOKUP_INPUT_CONTROL = "CONTROL";
    public static final String BRIDGE_TRANSFORMATION_LOOKUP_INPUT_DATA = "DATA";
    public static final String BRIDGE_TRANSFORMATION_INPUT = "INPUT";
    public static final String BRIDGE_TRANSFORMATION_OUTPUT = "OUTPUT";
    public static final String BRIDGE_TRANSFORMATION_VARIABLES = "VARIABLES";
    public static final String BRIDGE_TRANSFORMATION_SEQUENCE_NEXTVAL = "NEXTVAL";
    public static final String BRIDGE_TRANSFORMATION_SEQUENCE_CURRVAL = "CURRVAL";
    public static final String BRIDGE_CONDITION_FILTER = "FILTER CONDITION";
    public static final String BRIDGE_CONDITION_JOIN = "JOIN CONDITION";
    public static final String BRIDGE_CONDITION_LOOKUP = "LOOKUP CONDITION";
    public static final String BRIDGE_CONDITION_GROUPBY = "GROUP BY CONDITION";
    public static final String BRIDGE_CONDITION_SORT = "SORTING CONDITION";
    public static final String UDP_BRIDGE_CONNECTION_NAME = "Connection Name";
    
    public static final String DIAGRAM_NAME_SUFFIX_LOGICAL = " Logical";
    public static final String DIAGRAM_NAME_SUFFIX_PHYSICAL = " Physical";
    
    // multiplicity constants that will be put in a hash table (used by decodeMultiplicity)
    public static final String CARDINALITY_MIN = "min";
    public static final String CARDINALITY_MAX = "max";
    // some special cardinality constants
    public static int CARD_UNSPECIFIED = Integer.MAX_VALUE;
    public static int CARD_UNKNOWN = CARD_UNSPECIFIED - 1;
    public static int CARD_N = CARD_UNSPECIFIED - 2;
    
    public static final String FLAT_FILE_WORKING_DIR = "Working directory";
    public static final String FLAT_FILE_FAKE_ROOT = "Fake Root";
    
    // Below defined two User-Agent
    public static final String FIREFOX_USER_AGENT = "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.2.10) Gecko/20100914 Firefox/3.6.10";
    public static final String IE_11_USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; WOW64; Trident/7.0; rv:11.0) like Gecko";

    // ---------------------------------------------------------------------------------------------------------
    // String retrieval operations
    // ---------------------------------------------------------------------------------------------------------

    /**
     * Returns the physical name of the MIRModelObject element.. If one isn't defined, then the name is returned..
     * @param   object    MIRObject to get the physical name of
     * @return  String the physical name (if one exists) or the name if not, "" for a null object
     */
    public static String getPhysicalName(MIRObject object) {
        if (object != null) {
            if (object instanceof MIRModelObject) {
                MIRModelObject mirmo = (MIRModelObject) object;
                // An empty physical name falls back to the name. A null object gives "".
                if (!mirmo.getPhysicalName().isEmpty())
                    return mirmo.getPhysicalName();
            }
            return object.getName();
        }
        return "";
    }

    /**
     * Returns the quoted physical name of the MIRModelObject element.. If one isn't defined, then the quoted name is returned..
     *
     * @param   mirmodelobject    MIRModelObject to get the physical name of
     * @return  String the physical name (if one exists) or the name if not
     */
    public static String getQuotedPhysicalName(MIRModelObject mirmodelobject) {
        if (mirmodelobject.getPhysicalName().length() == 0) {
            return MIRBridgeLib.getQuotedString(mirmodelobject.getName());
        } else {
            return MIRBridgeLib.getQuotedString(mirmodelobject.getPhysicalName());
        }
    }

    /*
    * Returns the string in double quotes if it contains a space.
    */
    public static String getQuotedString(String s) {
        // Only a space triggers quoting; tabs and embedded quotes do not. "Order Line" becomes
        // "\"Order Line\"", while "Order_Line" is unchanged.
        if (s.indexOf(" ") != -1) {
            return "\"" + s + "\"";
        }
        return s;
    }

    /**
     * get the domain of a feature
     * @param feature feature to check domain
     * @return MIRDerivedType domain of feature
     */
    public static MIRDerivedType getDomain(MIRFeature feature) {
        MIRType type = feature.getType();

        if (type == null) {
            return null;
        }

        type = type.getActualType();

        // skip derived types that are not user defined
        while (type != null && type.getElementType() == 5 &&
               ((MIRDerivedType) type).getUserDefined() == false) {
            type = ((MIRDerivedType) type).getDerivedFromConcreteType();
        }

        if (type != null && type.getElementType() == 5) {
            return (MIRDerivedType) type;
        }

        return null;
    }

    // ---------------------------------------------------------------------------------------------------------
    // Multiplicity Operations
    // ---------------------------------------------------------------------------------------------------------

    /**
     * Decodes a multiplicity string such as "1", "0..1", "1..*" or "n" into its min and max cardinalities, stored in
     * the hash under CARDINALITY_MIN and CARDINALITY_MAX. A null, empty or "0" multiplicity gives CARD_UNSPECIFIED,
     * "*" and "n" give CARD_N.
     *
     * @return false if a cardinality could not be decoded (both values are then CARD_UNKNOWN), true otherwise
     */
    public static boolean decodeMultiplicity(String multi, HashMap<String, Integer> cardinality) {
        // Only the exact string "0" is special. "0..0" decodes to min 0 and max 0.
        if (multi == null || multi.length() == 0 || multi.compareTo("0") == 0) {
            cardinality.put(CARDINALITY_MIN, new Integer(CARD_UNSPECIFIED));
            cardinality.put(CARDINALITY_MAX, new Integer(CARD_UNSPECIFIED));
            return true;
        }

        // Parts are not trimmed, so "0 .. 1" fails. "0..1" gives 0 and 1; "1..*" gives 1 and
        // CARD_N. "..5" has an empty min, fails, and both values become CARD_UNKNOWN.
        int dotIndex = multi.indexOf("..");
        if (dotIndex == -1) {
            int cardinfo = decodeCardinality(multi);
            /* no ".." part so min and max are the same */
            if (cardinfo == CARD_UNKNOWN) {
                cardinality.put(CARDINALITY_MIN, new Integer(CARD_UNKNOWN));
                cardinality.put(CARDINALITY_MAX, new Integer(CARD_UNKNOWN));
                return false;
            } else {
                cardinality.put(CARDINALITY_MIN, new Integer(cardinfo));
                cardinality.put(CARDINALITY_MAX, new Integer(cardinfo));
                return true;
            }
        }

        String min = multi.substring(0, dotIndex);
        String max = multi.substring(dotIndex + 2, multi.length());

        int cardMin = decodeCardinality(min);
        int cardMax = decodeCardinality(max);

        if (cardMin != CARD_UNKNOWN && cardMax != CARD_UNKNOWN) {
            /* both have a meaningful value */
            cardinality.put(CARDINALITY_MIN, new Integer(cardMin));
            cardinality.put(CARDINALITY_MAX, new Integer(cardMax));
            return true;
        } else {
            /* don't know what the cardinality is */
            cardinality.put(CARDINALITY_MIN, new Integer(CARD_UNKNOWN));
            cardinality.put(CARDINALITY_MAX, new Integer(CARD_UNKNOWN));
            return false;
        }
    }

    private static int decodeCardinality(String s) {
        int result;

        // both "*" and "n" mean many
        if (( s.compareTo("*") == 0) || 
            ( s.compareTo("n") == 0)) {
            return CARD_N;
        }
        
        // parseInt accepts a sign, so "-1" decodes to -1.
        try {
            result = Integer.parseInt(s);
        } catch (NumberFormatException exc) {
            result = CARD_UNKNOWN;
        }
        return result;
    }

    /**
     * Given a min/max cardinality, create a string representing it
     */
    public static String buildMultiplicity(int min, int max) {
        // This inverts decodeMultiplicity for decodable values: (0,1) gives "0..1", (1,CARD_N)
        // gives "1..*", (CARD_N,CARD_N) gives "n", and (2,2) gives "2". An unspecified or unknown
        // min gives "0" whatever the max.
        if (min == CARD_UNSPECIFIED || min == CARD_UNKNOWN) {
            return "0";
        } else if (min == CARD_N) {
            if (max == CARD_N)
                // "n" is used for many
                return "n";
            else
                return "*.." + max;
        } else {
            if (max == CARD_N)
                return min + "..*";
            else if (min == max)
                return "" + min;
            else
                return min + ".." + max;
        }
    }

    public static boolean isMultiplicityMany(MIRAssociationRole role) {
        HashMap<String, Integer> hash = new HashMap<String, Integer>();
        decodeMultiplicity(role.getMultiplicity(), hash);
        // Unspecified, unknown and many all exceed 1. So a null, empty, "0" or unparsable
        // multiplicity counts as many here.
        int m = hash.get(MIRBridgeLib.CARDINALITY_MAX).intValue();
        return m > 1;
    }

    // ------------------------------------------------------------
    //  Association Operations.
    // ------------------------------------------------------------

    /**
     * Sets the source and destinations role properties of an association role.
     * @param role the first  role of the association to interrogate.
     * @param otherRole the second role of the association to interrogate.
     */
    public static void setSourceProperty(MIRAssociationRole role, MIRAssociationRole otherRole) {
        HashMap<String, Integer> card1 = new HashMap<String, Integer>();
        MIRBridgeLib.decodeMultiplicity(role.getMultiplicity(), card1);
        HashMap<String, Integer> card2 = new HashMap<String, Integer>();
        MIRBridgeLib.decodeMultiplicity(otherRole.getMultiplicity(), card2);

        int min1 = (card1.get(MIRBridgeLib.CARDINALITY_MIN)).intValue();
        int max1 = (card1.get(MIRBridgeLib.CARDINALITY_MAX)).intValue();

        int min2 = (card2.get(MIRBridgeLib.CARDINALITY_MIN)).intValue();
        int max2 = (card2.get(MIRBridgeLib.CARDINALITY_MAX)).intValue();

        // A role with max 1 facing any other max, including unspecified or unknown, becomes the
        // source.
        if ((max1 == 1) && (max2 != 1)) {
            role.setSource(true);
            otherRole.setSource(false);
        } else if ((max1 != 1) && (max2 == 1)) {
            role.setSource(false);
            otherRole.setSource(true);
        } else if ((max1 == 1) && (max2 == 1)) {
            /* Both max's are 1. */
            if ((role.getSource() == false) && (otherRole.getSource() == false)) {
                // This case is decided only when neither role is already a source. The role whose
                // min is at least the other's wins, and ties go to role. For example, "1" against
                // "0..1" makes role the source.
                if (min2 <= min1) {
                    role.setSource(true);
                    otherRole.setSource(false);
                } else {
                    role.setSource(false);
                    otherRole.setSource(true);
                }
            }
        } else if ((max1 != MIRBridgeLib.CARD_UNSPECIFIED) && (max1 != MIRBridgeLib.CARD_UNKNOWN) &&
                   (max2 != MIRBridgeLib.CARD_UNSPECIFIED) && (max2 != MIRBridgeLib.CARD_UNKNOWN)) {
            // Both ends are many: neither role is the source.
            role.setSource(false);
            otherRole.setSource(false);
        }
    }

    /**
     * Finds and returns the source role of an association.
     * If no source role is found the first role in the iterator will be returned.
     * @param asso the association to interrogate.
     * @return the source role of the association on success.
     * NULL if no roles exist in the association.
     */
    public static MIRAssociationRole findSourceRole(MIRAssociation asso) {
        Iterator<MIRAssociationRole> i = asso.getAssociationRoleIterator();
        MIRAssociationRole role;
        while (i.hasNext()) {
            role = i.next();
            // The first flagged role wins. Without one, the first role is returned. The result is
            // null only when the association has no roles.
            if (role.getSource()) {
                return role;
            }
        }

        /* Source not found. Return the first role. */
        i = asso.getAssociationRoleIterator();
        if (i.hasNext()) {
            return i.next();
        }

        return null;
    }

    /**
     * Finds and returns the reverse role of a role.
     * @param assoRole the first association role.
     * @return the second role of the association with relative to it's
     * first role. NULL if it does not exist.
     */
    public static MIRAssociationRole findReverseRole(MIRAssociationRole assoRole) {
        Iterator<MIRAssociationRole> i = assoRole.getAssociation().getAssociationRoleIterator();
        while (i.hasNext()) {
            MIRAssociationRole other = i.next();
            // Roles are compared by identity. An association with a single role gives null.
            if (other != assoRole)
                return other;
        }
        return null;
    }

    /**
     * Checks if a role leads to objects of MANY multiplicities.
     * @param role role of association.
     * @return false if the multiplicity is "1", "0" or "0..1", true otherwise.
     */
    public static boolean isMany(MIRAssociationRole role) {
        // This compares the raw string, so "1..1" or " 1" count as many here even though
        // decodeMultiplicity gives them max 1.
        if ((role.getMultiplicity().compareTo("1") == 0) || (role.getMultiplicity().compareTo("0") == 0) ||
            (role.getMultiplicity().compareTo("0..1") == 0)) {
            return false;
        }
        return true;
    }

    /**
     * Checks if a role leads to objects of MANY multiplicities.
     * @param role role of join.
     * @return false if the multiplicity is "1", "0" or "0..1", true otherwise.
     */
    public static boolean isMany(MIRJoinRole role) {
        if (role.getMultiplicity().compareTo("1") == 0 || role.getMultiplicity().compareTo("0") == 0 ||
            role.getMultiplicity().compareTo("0..1") == 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns the business rule on an MIRModelObject of a specific BusinessRuleType.
     * @param mirmo the MIRModelObject to be checked.
     * @param rule the type of rule to look for.
     * @return the business rule, if any attached.
     */
    public static MIRBusinessRule findAssociatedBusinessRule(MIRModelObject mirmo, byte rule) {
        Iterator<MIRBusinessRule> i = mirmo.getAssociatedBusinessRuleIterator();
        MIRBusinessRule businessrule;
        while (i.hasNext()) {
            businessrule = i.next();
            // The first rule of that type, in iteration order, is returned.
            if (businessrule.getType() == rule) {
                return businessrule;
            }
        }
        return null;
    }

    /**
     * Locates the parent attribute of an MIRAttribute in an MIRForeignKey.
     * @param child (attribute which resembles the parent attribute)
     * @param fkey the FK containing the child
     * @return the parent atrribute in the association (null if not found)
     */
    public static MIRAttribute findParentAttribute(MIRAttribute child, MIRForeignKey fkey) {
        if (child == null || fkey == null)
            return null;
        MIRCandidateKey ckey = fkey.getCandidateKey();
        if (ckey == null)
            return null;

        if (!fkey.containsAttribute(child))
            return null;

        // First try association role name maps ...
        MIRAttribute parAttribute = null;
        MIRAssociationRoleNameMap arnm;
        for (Iterator<MIRAssociationRoleNameMap> i = child.getDestinationOfAssociationRoleNameMapIterator(); i.hasNext();) {
            arnm = i.next();
            if (arnm.getForeignKey() == fkey) {
                parAttribute = arnm.getSourceAttribute();
                break;
            }
        }
        // A match through a name map has priority. If the mapped source attribute is not in the
        // candidate key, null is returned without falling back to the name match.
        if (parAttribute == null) {
            // then see if there is any attribute in the parent candidate key with the same name
            for (Iterator<MIRAttribute> iter = ckey.getAttributeIterator(); iter.hasNext();) {
                MIRAttribute attr = iter.next();
                if (attr.getName().compareTo(child.getName()) == 0)
                    return attr;
            }
            return null;
        }

        // make sure the attribute is in the parent candidate key
        if (!ckey.containsAttribute(parAttribute))
            return null;

        return parAttribute;
    }

    public static String getQualifiedName(MIRClassifier classifier) {
        String s = "";
        MIRDataPackage dataPkg = classifier.getDataPackage();
        // The package prefix is added only for element types 72 and 215 with a non-empty physical
        // name. For example, this gives sales."Order Line".
        if (dataPkg != null && (getPhysicalName(dataPkg).length() > 0) &&
            (dataPkg.getElementType() == 72 || dataPkg.getElementType() == 215)) {
            s += getQuotedPhysicalName(dataPkg) + ".";
        }
        s += getQuotedPhysicalName(classifier);
        return s;
    }

    public static String getQualifiedName(MIRFeature feature) {
        String s = getQualifiedName(feature.getClassifier());
        s += "."+ getQuotedPhysicalName(feature);
        return s;
    }

    /**
     * Generate Create statements for a SQLViewEntity.
     * @param sqlViewEntity a view entity containing SQLViewAttributes and SQLViewAssociations
     * @return a string create statement
     */
    public static String computeSqlViewCreateStatement(MIRSQLViewEntity sqlViewEntity) {
        String stm = "CREATE ";
        // View types other than 0 to 3 add no keyword, leaving "CREATE " directly followed by the
        // name.
        if (sqlViewEntity.getViewType() == 0) {
            stm += "VIEW ";
        } else if (sqlViewEntity.getViewType() == 1) {
            stm += "SNAPSHOT ";
        } else if (sqlViewEntity.getViewType() == 2) {
            stm += "MATERIALIZED VIEW ";
        } else if (sqlViewEntity.getViewType() == 3) {
            stm += "TABLE ";
        }

        MIRDataPackage parent = sqlViewEntity.getDataPackage();
        // Here only element type 72 packages prefix the name, while getQualifiedName also accepts
        // type 215.
        if (parent != null && parent.getElementType() == 72 && getPhysicalName(parent).length() > 0) {
            stm += getQuotedPhysicalName(parent) + ".";
        }
        stm += getQuotedPhysicalName(sqlViewEntity);
        boolean firstTime = true;
        List<MIRFeature> feats = sqlViewEntity.getFeatureByPosition();
        Iterator<MIRFeature> iter = feats.iterator();
        if (iter.hasNext()) {
            stm += " (";
        }
        while (iter.hasNext()) {
            MIRFeature feat = iter.next();
            // Only SQL view attributes become columns. Other features are skipped.
            if (feat instanceof MIRSQLViewAttribute) {
                MIRSQLViewAttribute attr = (MIRSQLViewAttribute) feat;

                if (firstTime) {
                    firstTime = false;
                } else {
                    stm += ", ";
                }
                stm += getQuotedPhysicalName(attr);
            }
        }

        // For example, view v1 in package s with columns a and b gives "CREATE VIEW s.v1 (a, b)
        // as", then a newline, then the SELECT.
        stm += (firstTime ? "" : ") ") + " as\n";

        // The stored statement is used only when it is non-empty and its statement type is 1.
        // Otherwise the statement is rebuilt from the model.
        if (sqlViewEntity.getViewStatement().length() > 0 && sqlViewEntity.getViewStatementType() == 1) {
            stm += sqlViewEntity.getViewStatement();
        } else {
            stm += computeSqlViewSelectStatement(sqlViewEntity);
        }
        return stm;
    }

    /**
     * Generate Select statements for a SQLViewEntity.
     * @param sqlViewEntity a view entity containing SQLViewAttributes and SQLViewAssociations
     * @return a select stringstatement
     */
    public static String computeSqlViewSelectStatement(MIRSQLViewEntity sqlViewEntity) {

        String stm = "SELECT ";

        // Select type 0, or any value outside 1 to 4, adds no keyword.
        if (sqlViewEntity.getSelectType() == 1) {
            stm += "ALL ";
        } else if (sqlViewEntity.getSelectType() == 2) {
            stm += "DISTINCT ";
        } else if (sqlViewEntity.getSelectType() == 3) {
            stm += "DISTINCTROW ";
        } else if (sqlViewEntity.getSelectType() == 4) {
            stm += "UNIQUE ";
        }

        boolean firstTime = true;
        List<MIRFeature> feats = sqlViewEntity.getFeatureByPosition();
        for (Iterator<MIRFeature> iter = feats.iterator(); iter.hasNext();) {
            MIRFeature feat = iter.next();

            if (feat instanceof MIRSQLViewAttribute) {

                if (firstTime) {
                    firstTime = false;
                } else {
                    stm += ", ";
                }

                MIRSQLViewAttribute sqlViewAttr = (MIRSQLViewAttribute) feat;
                MIRFeature sourcefeat = sqlViewAttr.getSourceFeature();
                if (sourcefeat != null) {

                    MIRClassifier sourceClassifier = sourcefeat.getClassifier();
                    MIRSQLViewAssociation sviewassoc = findSQLViewAssociation(sqlViewEntity, sourceClassifier);

                    // The alias prefix is used only when the association to the source classifier
                    // has a non-empty alias. Otherwise the column is qualified as
                    // package.table.column.
                    if (sviewassoc != null && sviewassoc.getAliasName().length() > 0) {
                        stm += getQuotedString(sviewassoc.getAliasName()) + ".";
                        stm += getQuotedPhysicalName(sourcefeat);
                    } else {
                        MIRDataPackage parent = sourceClassifier.getDataPackage();
                        if (parent != null && parent.getElementType() == 72 && getPhysicalName(parent).length() > 0) {
                            stm += getQuotedPhysicalName(parent) + ".";
                        }
                        stm += getQuotedPhysicalName(sourceClassifier) + ".";
                        stm += getQuotedPhysicalName(sourcefeat);
                    }
                } else {
                    // An attribute without a source feature contributes its expression text
                    // exactly as stored.
                    stm += sqlViewAttr.getExpression();
                }
            }
        }

        stm += " FROM ";

        // associations are ordered by table sequence, then by source classifier name
        TreeSet<MIRSQLViewAssociation> sviews = new TreeSet<MIRSQLViewAssociation>(new OrderedSQLViewAssVector());

        // Two associations with equal table sequence and equal source classifier name compare as
        // 0, so the set keeps only the first of them in the FROM list.
        for (Iterator<MIRSQLViewAssociation> iter = sqlViewEntity.getDestinationOfSQLViewAssociationIterator(); iter.hasNext();) {
            sviews.add(iter.next());
        }

        boolean firsttime = true;

        for (Iterator<MIRSQLViewAssociation> iter = sviews.iterator(); iter.hasNext();) {
            MIRSQLViewAssociation current = iter.next();

            if (!firsttime) {
                stm += ", ";
            } else {
                firsttime = false;
            }
            
            MIRClassifier entity = current.getSourceClassifier();
            MIRDataPackage parent = entity.getDataPackage();
            if (parent != null && parent.getElementType() == 72 && getPhysicalName(parent).length() > 0) {
                stm += getQuotedPhysicalName(parent) + ".";
            }
            stm += getQuotedPhysicalName(entity);

            if (current.getAliasName().length() > 0) {
                stm += " " + getQuotedString(current.getAliasName());
            }
        }

        // Clauses are appended as stored, in the order WHERE, GROUP BY, HAVING, ORDER BY. Empty
        // clauses are omitted.
        if (sqlViewEntity.getWhereClause().length() > 0) {
            stm += " WHERE " + sqlViewEntity.getWhereClause();
        }
        if (sqlViewEntity.getGroupByClause().length() > 0) {
            stm += " GROUP BY " + sqlViewEntity.getGroupByClause();
        }
        if (sqlViewEntity.getHavingClause().length() > 0) {
            stm += " HAVING " + sqlViewEntity.getHavingClause();
        }
        if (sqlViewEntity.getOrderByClause().length() > 0) {
            stm += " ORDER BY " + sqlViewEntity.getOrderByClause();
        }
        return stm;
    }

    /**
     * Associations are matched by identity of the source classifier. When the same classifier is
     * joined twice, the first one returned by the iterator supplies the alias.
     */
    private static MIRSQLViewAssociation findSQLViewAssociation(MIRSQLViewEntity view, MIRClassifier source) {
        Iterator<MIRSQLViewAssociation> iter = view.getDestinationOfSQLViewAssociationIterator();
        while (iter.hasNext()) {
            MIRSQLViewAssociation assoc = iter.next();
            if (assoc.getSourceClassifier() == source) {
                return assoc;
            }
        }
        return null;
    }
    
    /**
     * Serialize a validated object to the given file name (only XML files are written)
     * @param   object element to serialize
     * @param   logger logger
     * @param   fileName full pathname of the XML file to create
     */
    public static void serialize(MIRObject object, MIRLogger logger, String fileName) throws MIRException {
        if (object == null) {
            throw new IllegalArgumentException("Cannot serialize a null object");
        }
        // Validation runs before the extension check, so a name not ending in ".xml" can still
        // fail validation but never writes a file.
        if (!MIRValidation.validate(object, MIRValidationLevel.ADVANCED)) {
            throw new MIRException(MBCM.ERR_VALIDATION_ERROR.getMessage());
        }
        File file = new File(fileName);
        // Make sure the file name has the .xml extension
        if (fileName.toLowerCase().endsWith(".xml")) {
            new MIRMIXExport((byte) 0).run(file, object);
        }
    }
    /**
     * Get the desired business rule type.
     *
     * @param   obj - an MIRModelObject
     * @param   ruleType - The enumerated rule type.
     * @return  MIRBusinessRule - The desired business rule, NULL if not found.
     */
    public static MIRBusinessRule findBusinessRule(MIRModelObject obj, byte ruleType) {
        MIRBusinessRule tempRule;

        Iterator<MIRBusinessRule> i = obj.getAssociatedBusinessRuleIterator();

        while (i.hasNext()) {
            tempRule = i.next();
            if (tempRule.getType() == ruleType)
                return tempRule;
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------------------
    // Misc
    // ---------------------------------------------------------------------------------------------------------

    public static boolean equivalentTypeValues(List<MIRTypeValue> typevalue1, List<MIRTypeValue> typevalue2) {
        if (typevalue1.size() != typevalue2.size())
            return false;

        // Lists are compared position by position, so the same values in a different order are not
        // equivalent.
        for (int i = 0; i < typevalue1.size(); i++) {
            if (!typevalue1.get(i).isSimilar(typevalue2.get(i)))
               return false;
        }
        return true;
    }
    
    /*
    * Returns the right presentation element for a model object
    */
    public static MIRPresentationElement getPresentationElement(MIRModelObject obj, MIRClassDiagram diagram) {
        MIRPresentationElement pe;

        for (Iterator<MIRPresentationElement> i = obj.getPresentationPresentationElementIterator(); i.hasNext();) {
            pe = i.next();
            // The diagram is matched by identity, and the first match is returned.
            if (pe.getDiagram() == diagram) {
                return pe;
            }
        }
        return null;
    }
    
    public static final Color getColor(int rgb_value) {
        // Red comes from the low byte and blue from the third byte: 0x0000FF gives (255,0,0) and
        // 0xFF0000 gives (0,0,255). The top byte is ignored.
        int red = rgb_value & 0x000000FF;
        int green = (rgb_value & 0x0000FF00) >> 8;
        int blue = (rgb_value & 0x00FF0000) >> 16;
        return new Color(red, green, blue);
    }

    
    // ---------------------------------------------------------------------------------------------------------
    // Relationship operations
    // ---------------------------------------------------------------------------------------------------------
    static public MIRGeneralizationRole getSubtypeGeneralizationRole(MIRGeneralization generalization, MIRClass classObject,
                                                                     boolean allowCreate) {
        MIRGeneralizationRole role = null;

        for (Iterator<MIRGeneralizationRole> iter = generalization.getSubtypeGeneralizationRoleIterator(); iter.hasNext();) {
            MIRGeneralizationRole tmpRole = iter.next();
            if (tmpRole.getAssociatedClass() == classObject) {
                role = tmpRole;
                break;
            }
        }

        // create a new subtype generalization role if necessary
        if (role == null && allowCreate) {
            // A new role is linked to both the class and the generalization.
            role = new MIRGeneralizationRole();
            role.addAssociatedClass(classObject);
            role.addSubtypeOfGeneralization(generalization);
        }

        return role;
    }

    static public MIRGeneralizationRole getSupertypeGeneralizationRole(MIRGeneralization generalization, MIRClass classObject,
                                                                       boolean allowCreate) {
        MIRGeneralizationRole role = null;

        for (Iterator<MIRGeneralizationRole> iter = generalization.getSupertypeGeneralizationRoleIterator(); iter.hasNext();) {
            MIRGeneralizationRole tmpRole = iter.next();
            if (tmpRole.getAssociatedClass() == classObject) {
                role = tmpRole;
                break;
            }
        }

        // create a new supertype generalization role if necessary
        if (role == null && allowCreate) {
            role = new MIRGeneralizationRole();
            role.addAssociatedClass(classObject);
            role.addSupertypeOfGeneralization(generalization);
        }

        return role;
    }

    // ---------------------------------------------------------------------------------------------------------
    // Date operations
    // ---------------------------------------------------------------------------------------------------------
    static public Calendar parseISODateString(String strDate) throws MIRException {
        MIRDate date = new MIRDate();
        if (!date.set(strDate)) {
            // The format is used only in the error message.
            String format = "yyyy-MM-dd HH:mm:ss";
            throw new MIRException(MBCM.UNSUPPORTED_DATE_FORMAT.getMessage(strDate, format));
        }
        return date.get();
    }

    // ---------------------------------------------------------------------------------------------------------
    // Directory structure operations
    // ---------------------------------------------------------------------------------------------------------
    public static Set<MIRStoreContent> getDirectoryStoreContents(MIRDirectoryStructureModel model) {
        return new ObjectCollector(new short[] { 295 }).collect(model);
    }

    public static void stripUnusedFolders(MIRDirectoryStructureModel model) {
        stripUnusedFolders(model, null);
    }

    /**
     * Deletes the empty folders of the model, except those in keepFolders (may be null).
     */
    public static void stripUnusedFolders(MIRDirectoryStructureModel model, Set<MIRFolder> keepFolders) {
        List<MIRFolder> unusedFolders = new ArrayList<MIRFolder>();
        for (MIRFolderContent content : model.getFolderContents()) {
            if (content instanceof MIRFolder && stripUnusedFolders((MIRFolder) content, keepFolders)) {
                unusedFolders.add((MIRFolder) content);
            }
        }
        // Removal waits until after the scan, so the folder contents are not changed while they
        // are iterated.
        for (MIRFolder folder : unusedFolders) {
            model.removeFolderContent(folder);
            folder.recursiveDelete();
        }
    }

    /**
     * Deletes the empty sub folders of a folder.
     * @return true if the folder itself is now empty and not in keepFolders
     */
    public static boolean stripUnusedFolders(MIRFolder folder, Set<MIRFolder> keepFolders) {
        // Sub folders are stripped first. A folder holding only empty folders thus becomes empty
        // and is removed by its own parent.
        List<MIRFolder> unusedFolders = new ArrayList<MIRFolder>();
        for (MIRFolderContent content : folder.getFolderContents()) {
            if (content instanceof MIRFolder && stripUnusedFolders((MIRFolder) content, keepFolders)) {
                unusedFolders.add((MIRFolder) content);
            }
        }
        for (MIRFolder subFolder : unusedFolders) {
            folder.removeFolderContent(subFolder);
            subFolder.recursiveDelete();
        }
        // A folder with referenced contents is kept. A folder in keepFolders is kept even when
        // empty, which also keeps its parent.
        if (folder.getFolderContentCount() == 0 && folder.getReferencedFolderContentCount() == 0) {
            if (keepFolders == null) {
                return true;
            }
            return !keepFolders.contains(folder);
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------------------
    // Map operations
    // ---------------------------------------------------------------------------------------------------------
    public static MIRClassifierMap getDestinationOfClassifierMap(MIRClassifier destClassifier, boolean create) {
        MIRClassifierMap classifierMap = destClassifier.getDestinationOfClassifierMap();

        // A new classifier map is registered both as the destination map and as the classifier's
        // own map. With create false, the result may be null.
        if (classifierMap == null && create == true) {
            classifierMap = new MIRClassifierMap();
            classifierMap.addDestinationClassifier(destClassifier);
            classifierMap.addClassifier(destClassifier);
        }

        return classifierMap;
    }

    public static MIRFeatureMap getDestinationOfFeatureMap(MIRFeature destFeature, boolean create) {
        MIRFeatureMap featureMap = destFeature.getDestinationOfFeatureMap();

        if (featureMap == null && create == true) {
            featureMap = new MIRFeatureMap();
            featureMap.addDestinationFeature(destFeature);

            // A new feature map is always attached to the classifier map of its feature's
            // classifier, which is created if needed.
            MIRClassifierMap classifierMap = getDestinationOfClassifierMap(destFeature.getClassifier(), true);

            featureMap.addClassifierMap(classifierMap);
        }

        return featureMap;
    }

    public static void addSourceFeature(MIRFeatureMap featureMap, MIRFeature feature) {
        if (featureMap != null && feature != null) {
            // Duplicates are skipped. Adding a source or control feature also registers its
            // classifier on the feature map's classifier map.
            if (!featureMap.containsSourceFeature(feature)) {
                featureMap.addSourceFeature(feature);

                addSourceClassifier(featureMap.getClassifierMap(), feature.getClassifier());
            }
        }
    }

    public static void addSourceClassifier(MIRClassifierMap classifierMap, MIRClassifier classifier) {
        if (classifierMap != null && classifier != null) {
            if (!classifierMap.containsSourceClassifier(classifier)) {
                classifierMap.addSourceClassifier(classifier);
            }
        }
    }

    public static void addControlFeature(MIRFeatureMap featureMap, MIRFeature feature) {
        if (featureMap != null && feature != null) {
            if (!featureMap.containsControlFeature(feature)) {
                featureMap.addControlFeature(feature);

                addControlClassifier(featureMap.getClassifierMap(), feature.getClassifier());
            }
        }
    }

    public static void addControlClassifier(MIRClassifierMap classifierMap, MIRClassifier classifier) {
        if (classifierMap != null && classifier != null) {
            if (!classifierMap.containsControlClassifier(classifier)) {
                classifierMap.addControlClassifier(classifier);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    // Data Package operations
    // ---------------------------------------------------------------------------------------------------------
    private static void processConnectionPackageImportedObjects(MIRConnectionPackage p) {
        if (p != null) {

            if (p.getImportedNamespaceElementCount() == 0)
                return;
            // move imported objects to this namespace
            for (;p.getImportedNamespaceElementCount() > 0;) {
                // The first element is read again on each pass because the imported set shrinks.
                // The loop ends only because removeImportedByPackage drops the element from p.
                MIRNamespaceElement obj = (MIRNamespaceElement) p.getImportedNamespaceElementIterator().next();
                obj.removeNamespace();
                // remove the import link before adding the object to the package namespace
                obj.removeImportedByPackage(p);
                obj.addNamespace(p);
            }
        }
    }

    public static void processConnectionPackageImportedObjects(MIRStoreModel storeModel) {
        if (storeModel == null || storeModel.getStoreConnectionCount() == 0) {
            return;
        }
        Iterator<MIRStoreConnection> connections = storeModel.getStoreConnectionIterator();
        while (connections.hasNext()) {
            MIRStoreConnection tmpConnection = connections.next();
            if (tmpConnection.getConnectionPackageCount() == 0) {
                continue;
            }
            Iterator<MIRConnectionPackage> packages = tmpConnection.getConnectionPackageIterator();
            while (packages.hasNext()) {
                MIRConnectionPackage p = packages.next();
                processConnectionPackageImportedObjects(p);
            }
        }
        // Design packages emptied by the moves are deleted afterwards.
        deleteEmptyDesignPackages(storeModel);
    }

    /*
    * escape
    *
    * Escapes every occurrence of a character (and of the escape character itself).
    *
    * str           - The string to change.
    * chartoescape  - Character to escape.
    * escapedwith   - Character to escape with.
    *
    * Returns     - Escaped string.
    */
    public static String escape(String str, char chartoescape, char escapedwith) {

        // For example, with ',' escaped by '\', "a,b\c" becomes "a\,b\\c". The 1.1 factor is only
        // an initial capacity.
        StringBuffer sb = new StringBuffer((int) (str.length() * 1.1));
        char c;
        for (int i = 0; i < str.length(); i++) {
            c = str.charAt(i);
            if ((c == escapedwith) || (c == chartoescape)) {
                sb.append(escapedwith).append(c);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Write the string contained in parameter into the given file. Add an XML header if this is not already present.
     * @param xmlContent String - the string to write into the file
     * @param file File - the file to write
     * @throws IOException
     */
    static public void writeXmlFile(String xmlContent, File file) throws FileNotFoundException, IOException  {
    	String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
    	// Only "<?" at position 0 counts as an existing header, so content with leading whitespace
    	// gets a second one. The file is always written as UTF-8, with a newline appended.
    	String content = (xmlContent.startsWith("<?")?"":header) + xmlContent + "\n";
    	FileUtil.writeContent(file, content, FileUtil.UTF8);
    }

    
    /**
     * Parse the given XML file or string and return the equivalent DOM Document
     */
    static public Document parseXmlFile(File f, MIRLogger LOG) throws ParserConfigurationException, SAXException, IOException {
    	return parseXml(new InputSource(new FileInputStream(f)), false, LOG);
    }
    static public Document parseXmlFile(File f, boolean namespaceAware, MIRLogger LOG) throws ParserConfigurationException, SAXException, IOException {
    	return parseXml(new InputSource(new FileInputStream(f)), namespaceAware, LOG);
    }
    static public Document parseXmlString(String xmlContent, MIRLogger LOG) throws ParserConfigurationException, SAXException,
    IOException {
    	return parseXml(new InputSource(new StringReader(xmlContent)), false, LOG);
    }
    static public Document parseXmlString(String xmlContent, boolean namespaceAware, MIRLogger LOG) throws ParserConfigurationException, SAXException,
    IOException {
    	return parseXml(new InputSource(new StringReader(xmlContent)), namespaceAware, LOG);
    }
    static public Document parseXmlStream(InputStream xmlStream, MIRLogger LOG) throws ParserConfigurationException, SAXException,
    IOException {
    	return parseXml(new InputSource(xmlStream), false, LOG);
    }

    static private Document parseXml(InputSource inputSource, boolean namespaceAware, MIRLogger LOG) throws ParserConfigurationException, SAXException, IOException {
    	// A new factory is built per call. Namespace awareness is off unless requested.
    	DocumentBuilderFactory domfactory = DocumentBuilderFactory.newInstance();
        domfactory.setNamespaceAware(namespaceAware);
        DocumentBuilder builder = domfactory.newDocumentBuilder();
        // resolve external entities to an empty document instead of fetching them
        builder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String pid, String sid) throws java.io.IOException, org.xml.sax.SAXException {
                return new InputSource(new StringReader("<?xml version='1.0' encoding='UTF-8'?>"));
            }
        });
        SAXErrorHandler exceptionhandler = new SAXErrorHandler(LOG);
        builder.setErrorHandler(exceptionhandler);
        Document doc = builder.parse(inputSource);
        return doc;
    }

    public static Properties loadProperties(File file) throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), FileUtil.UTF8));
            Properties props = new Properties();
            // Reading through a UTF-8 Reader decodes non-Latin text, which
            // Properties.load(InputStream) would read as ISO-8859-1.
            props.load(reader);
            return props;
        } finally {
            if (reader != null) 
                reader.close();
        }
    }

    /**
     * @param file File
     * @return String
     */
    static public String getLastModificationTime(File file) {
        String time;
        try {
            // lastModified returns 0 for a missing file, so a missing file still gets a formatted
            // time rather than "". Only a SecurityException yields "".
            long longTime = file.lastModified();
            boolean local = false;
            time = DateUtil.formatSimpleDate(longTime, local);
        } catch (SecurityException se) {
            time = "";
        }
        return time;
    }

    // ---------------------------------------------------------------------------------------------------------
    // Actual object operations
    // These methods lead from an alias object to the actual object
    // ---------------------------------------------------------------------------------------------------------
    public static MIRClassifier getSourceOfAliasClassifier(MIRAliasClassifier aliasClassifier) {
        MIRClassifier actualClassifier;

        MIRClassifierMap classifierMap = aliasClassifier.getDestinationOfClassifierMap();

        // A source is returned only when there is exactly one. With zero or several sources the
        // result is null.
        if (classifierMap != null && classifierMap.getSourceClassifierCount() == 1) {
            actualClassifier = classifierMap.getSourceClassifierIterator().next();
        } else
            actualClassifier = null;
        return actualClassifier;
    }

    public static MIRFeature getSourceOfAliasFeature(MIRAliasFeature aliasFeature) {
        MIRFeature actualFeature = null;

        MIRFeatureMap map = aliasFeature.getDestinationOfFeatureMap();

        if (map != null && map.getSourceFeatureCount() == 1) {
            actualFeature = map.getSourceFeatureIterator().next();
        } 
        return actualFeature;
    }

    // ---------------------------------------------------------------------------------------------------------
    // Attribute operations
    // ---------------------------------------------------------------------------------------------------------
    public static MIRJoinRole getLeftJoinRole(MIRJoin join) {

        MIRJoinRole role = null;

        for (Iterator<MIRJoinRole> iter = join.getJoinRoleIterator(); iter.hasNext();) {
            MIRJoinRole r = iter.next();
            // This takes the first role flagged left, while getRightJoinRole takes the first role
            // not flagged. If both roles share a flag, one of the two getters returns null.
            if (r.getLeft()) {
                role = r;
                break;
            }
        }
        return role;
    }

    public static MIRJoinRole getRightJoinRole(MIRJoin join) {

        MIRJoinRole role = null;

        for (Iterator<MIRJoinRole> iter = join.getJoinRoleIterator(); iter.hasNext();) {
            MIRJoinRole r = iter.next();
            if (!r.getLeft()) {
                role = r;
                break;
            }
        }
        return role;
    }

    public static void setRelationshipLabel(MIRRelationship relationship, String label, MIRModel ownerModel) {
        if (relationship == null || ownerModel == null || label == null || label.isEmpty())
            return;
        MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(ownerModel, relationship.getElementType(), "Label",
                                                 (byte) 0, "DataModeling", "",
                                                 "SQL_VARCHAR", true), label, relationship);
    }

    static boolean isEmptyPackage(MIRPackage pkg) {
        if (pkg.getNamespaceElementCount() != 0 || pkg.getImportedNamespaceElementCount() != 0)
            return false;

        // Packages of other types are empty when they own and import nothing. Type 9 packages must
        // also have no diagrams.
        if (pkg.getElementType() != 9) {
            return true;
        }

        MIRDesignPackage dpkg = (MIRDesignPackage) pkg;
        return (dpkg.getDiagramCount() == 0);
    }

    public static void deleteEmptyDesignPackages(MIRStoreModel model) {
        Set<MIRObject> objects = new ObjectCollector(new short[] { 9 }).collect(model);
        // Passes repeat until nothing is deleted, because deleting a package can leave its
        // enclosing package empty. i.remove keeps the collected set in step with the deletions.
        boolean hasChanged = true;
        while (hasChanged) {
            hasChanged = false;
            Iterator<MIRObject> i = objects.iterator();
            while (i.hasNext()) {
                MIRDesignPackage designPackage = (MIRDesignPackage) i.next();
                if (isEmptyPackage(designPackage)) {
                    i.remove();

                    hasChanged = true;
                    designPackage.delete();
                }
            }
        }
    }

    /**
     * delete all empty packages (must be afer subject area cleanup)
     *
     * @param pkg MIRPackage
     */
    private static void deleteEmptyPackages(MIRPackage pkg) {
        ArrayList<MIRPackage> objects = new ArrayList<MIRPackage>();

        // build list of all packages first to avoid concurrent modification when deleting them
        for (MIRNamespaceElement e : pkg.getNamespaceElements()) {
            if (e.isInstanceOf((short) 144))
                objects.add((MIRPackage) e);
        }
        // Child packages are handled first, so a package holding only empty packages is empty by
        // the time it is tested.
        for (MIRPackage p2 : objects)
            deleteEmptyPackages(p2);

        boolean empty = isEmptyPackage(pkg);
        // Element type 72 packages that carry business rules are kept even when empty.
        if ((pkg.getElementType() == 72 && empty && pkg.getAssociatedBusinessRuleCount() == 0) ||
            (pkg.getElementType() != 72 && empty)) {
            pkg.delete();
        }
    }

    public static void deleteEmptyDataPackages(MIRStoreModel model) {
        // Packages are gathered into a list first because deleteEmptyPackages may delete them.
        ArrayList<MIRDataPackage> dataPackages = new ArrayList<MIRDataPackage>();
        dataPackages.addAll(model.getDataPackages());

        for (MIRStoreConnection con : model.getStoreConnections())
            dataPackages.addAll(con.getConnectionPackages());

        for (MIRDataPackage pkg : dataPackages)
            deleteEmptyPackages(pkg);
    }

    public static void deleteEmptyHierarchies(MIRStoreModel model) {
        List<MIRObject> toBeDeleted = new ArrayList<MIRObject>();

        Set<MIRObject> hierarchies = new ObjectCollector(new short[] { 90 }).collect(model);
        for (MIRObject o : hierarchies) {
            MIRHierarchy h = (MIRHierarchy) o;
            if (h.getHierarchyLevelAssociationCount() == 0)
                toBeDeleted.add(h);
        }
        hierarchies = new ObjectCollector(new short[] { 108 }).collect(model);
        for (MIRObject o : hierarchies) {
            MIRDrillPath dp = (MIRDrillPath) o;
            if (dp.getDrillPathLevelAssociationCount() == 0)
                toBeDeleted.add(dp);
        }
        // Deletion waits until both scans are done, so the collected sets are not changed while
        // they are read.
        for (MIRObject o : toBeDeleted)
            o.delete();
    }

    // ---------------------------------------------------------------------------------------------------------
    //  Sorting comparators
    // ---------------------------------------------------------------------------------------------------------

    /**
     * orders SQL view associations by table sequence, then by source classifier name
     */
    public static class OrderedSQLViewAssVector implements Comparator<MIRSQLViewAssociation> {
        /**
         * Ties are broken by the source classifier's name, not by alias. A 0 result makes a
         * TreeSet drop one of the two associations.
         */
        public int compare(MIRSQLViewAssociation assoc1, MIRSQLViewAssociation assoc2) {
            if (assoc1.getSQLTableSequence() - assoc2.getSQLTableSequence() == 0) {
                return assoc1.getSourceClassifier().getName().compareTo(assoc2.getSourceClassifier().getName());
            }
            return assoc1.getSQLTableSequence() - assoc2.getSQLTableSequence();
        }
    }

    /**
     * an EntityComparator comparator orders entities by their name unless one is an ancestor of the other
     */
    public static class EntityComparator implements Comparator<MIRClass> {

        public EntityComparator() {
        }

        public int compare(MIRClass entity1, MIRClass entity2) {

            // Ancestors sort before descendants, and unrelated classes sort by name.
            if (isAncestor(entity1, entity2)) {
                return -1;
            } else if (isDescendant(entity1, entity2)) {
                return 1;
            }
            return entity1.getName().compareTo(entity2.getName());
        }

        // returns true if mirclass1 is an ancestor of mirclass2
        private boolean isAncestor(MIRClass mirclass1, MIRClass mirclass2) {
            // A class without any generalization role is never an ancestor or a descendant.
            if (!(mirclass1.getGeneralizationRoleCount() > 0 && mirclass2.getGeneralizationRoleCount() > 0)) {
                return false;
            }

            // check to see if class1 is an ancestor of class2
            Iterator<MIRGeneralizationRole> roleiter = mirclass2.getGeneralizationRoleIterator();
            while (roleiter.hasNext()) {
                MIRGeneralizationRole role = roleiter.next();
                MIRGeneralization generalization = role.getSubtypeOfGeneralization();
                if (generalization == null) {
                    continue;
                }

                Iterator<MIRGeneralizationRole> superroleiter = generalization.getSupertypeGeneralizationRoleIterator();
                while (superroleiter.hasNext()) {
                    MIRGeneralizationRole superrole = superroleiter.next();
                    MIRClass superclass = superrole.getAssociatedClass();
                    boolean isancestor;
                    if (mirclass1 == superclass) {
                        isancestor = true;
                    } else {
                        isancestor = isAncestor(mirclass1, superclass);
                    }
                    if (isancestor == true) {
                        return true;
                    }
                }
            }
            return false;
        }

        private boolean isDescendant(MIRClass mirclass1, MIRClass mirclass2) {
            return isAncestor(mirclass2, mirclass1);
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    // Temporary files
    // ---------------------------------------------------------------------------------------------------------

    /**
     * Creates a temporary file in the temp directory given by<br>
     * {@link MIRSetup#getDefault()}<span style="Float:right">{@link MIRSetup#getTempDirectory()}</span><br>
     * @param prefix - prefix for the new file 
     * @param suffix - suffix for the new file
     * @return temporary file created on success
     * @throws MIRException on problems
     */
    public static File makeTempFile(String prefix, String suffix) throws MIRException {
        File dir = MIRSetup.getDefault().getTempDirectory();
        return makeTempFile(dir, prefix, suffix);
    }

    /**
     * Creates a temporary file in a <b>given</b> directory
     * @param dir - directory to create the new file in 
     * @param prefix - prefix for the new file 
     * @param suffix - suffix for the new file
     * @return temporary file created on success
     * @throws MIRException on problems
     */
    public static File makeTempFile(File dir, String prefix, String suffix) throws MIRException {
        File result = null;
        Throwable cause = null;
        try {
            // File.createTempFile rejects prefixes shorter than three characters with
            // IllegalArgumentException, which is not wrapped here. A null suffix gives ".tmp". The
            // file is not deleted here.
            result = File.createTempFile(prefix, suffix, dir);
        } catch (IOException e) {
            cause = e;
        }
        if (cause != null) {
            String msg = BLIB.WRN_FILE_NOT_OPENED.getMessage(dir.getAbsolutePath());
            throw new MIRException(msg, cause);
        }
        return result;
    }
    
    /**
     * Creates a temporary directory in the temp directory given by<br>
     * {@link MIRSetup#getDefault()}<span style="Float:right">{@link MIRSetup#getTempDirectory()}</span><br>
     * @param prefix - prefix for the new directory 
     * @return temporary directory created on success
     * @throws MIRException on problems
     */
    public static File makeTempDir(String prefix) throws MIRException {
        File dir = MIRSetup.getDefault().getTempDirectory();
        return makeTempDir(dir, prefix);
    }

    /**
     * Creates a temporary directory in a <b>given</b> directory
     * 
     * @param dir - parent directory to create the new dir in 
     * @param prefix - prefix for the new directory
     * @return created temporary directory on success
     * @throws MIRException on problems
     */
    public static File makeTempDir(File dir, String prefix) throws MIRException {
        File result = null;
        Throwable cause = null;
        try {
            // The directory is left in place. A null prefix is allowed.
            Path p = Files.createTempDirectory(dir.toPath(), prefix);
            result = p.toFile();
        } catch (IOException e) {
            cause = e;
        }
        if (cause != null) {
            String msg = BLIB.ERR_CANNOT_CREATE_TEMP_DIR.getMessage(dir.getAbsolutePath(), cause.getMessage());
            throw new MIRException(msg, cause);
        }
        return result;
    }

    // ---------------------------------------------------------------------------------------------------------
    // Web interaction
    // ---------------------------------------------------------------------------------------------------------

    /**
     * Download from a remote server (an URL) a web page and store it in a given file.
     * @param url - URL to use for the Web page 
     * @param html - file to save the HTML page into 
     * @param userAgent - user agent to use in http header 
     * @return true if success, false otherwise (errors were logged)
     */
    public static boolean downloadWebPageToFile(URL url, File html, String userAgent, MIRLogger logger) {
        return downloadWebPageToFile(url, html, userAgent, null, logger);
    }
    
    /**
     * Download from a remote server (an URL) a web page and store it in a given file.
     * @param url - URL to use for the Web page 
     * @param html - file to save the HTML page into 
     * @param userAgent - user agent to use in http header 
     * @param proxy - proxy to use, or null
     * @return true if success, false otherwise (errors were logged)
     */
    public static boolean downloadWebPageToFile(URL url, File html, String userAgent, Proxy proxy, MIRLogger logger) {
        HttpURLConnection con = null;
        try {
            con = RestUtil.openConnection(url, proxy);
            // setDefaultUseCaches changes the default for URLConnections created afterwards, not
            // the setting of this connection.
            con.setDefaultUseCaches(false);
            con.setRequestProperty("User-Agent", userAgent);
            con.setConnectTimeout(20 * 1000);
            con.setReadTimeout(20 * 1000);
            con.connect();
            // Only status 200 counts as success. Any other status is logged with its code and
            // gives false.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (BufferedInputStream in = new BufferedInputStream(con.getInputStream())) {
                    RestUtil.downloadFile(in, html);
                }
                return true;
            } else {
                BLIB.DBG_ERROR_DOWNLOADING_FROM_URL.log(logger, url.toString(), String.valueOf(con.getResponseCode()));
            }
        } catch (IllegalStateException | IOException | GeneralSecurityException ex) {
            BLIB.DBG_ERROR_DOWNLOADING_FROM_URL.log(logger, ex, url.toString(), ex.getMessage());
        } finally {
            // The connection is disconnected on every path, including errors.
            if (con != null) con.disconnect();
        }
        return false;
    }

    /**
     * Copies a UTF-8 file line by line, replacing characters that are not valid in XML with '_'
     * and escaping '&' characters that do not start an entity reference.
     * 
     * @param source file to read
     * @param destination file to write
     * @throws MIRException on read or write errors
     */
    public static void removeInvalidXmlChars(File source, File destination) throws MIRException {
        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destination), "UTF-8"));
            FileInputStream in = new FileInputStream(source);
            Reader reader = new InputStreamReader(in, "UTF-8");
            BufferedReader lineReader = new BufferedReader(reader);
            String invalidChars = "[^\t\r\n -\ud7ff\ue000-\ufffd\ud800\udc00-\udbff\udfff]";
            String line = lineReader.readLine();
            while (line != null) {
                // An '&' followed by 2 to 4 characters and ';' is taken as an entity and kept.
                // "&lt;" and "&#169;" stay, "A & B" becomes "A &amp; B", and "a & b;" is left
                // unchanged.
                writer.write(line.replaceAll(invalidChars, "_").replaceAll("&(?!.{2,4};)", "&amp;"));
                line = lineReader.readLine();
                // Lines are rejoined with the platform line separator, with none after the last
                // line. The original line terminators are not preserved.
                if (line != null) {
                    writer.newLine();
                }
            }
            writer.close();
            reader.close();
        } catch (IOException e) {
            String msg = BLIB.DBG_ERROR_REMOVE_INVALID_CHARS.getMessage(source.getAbsolutePath(),
                    destination.getAbsolutePath());
            throw new MIRException(msg, e);
        }
    }
    
    // ---------------------------------------------------------------------------------------------------------
    // File and foreign key utilities
    // ---------------------------------------------------------------------------------------------------------

    /**
     * copies the contents of one file to other.
     * 
     * @param source source File (can not be a folder)
     * @param destination destination File
     * @return true when copy successful, false otherwise.
     */
    public static boolean copyFile(File source, File destination) {
        if (source == null || destination == null) {
            return false;
        }

        if (!source.exists()) {
            return false;
        }

        if (source.isDirectory()) {
            BLIB.DBG_ERROR_FILE_IS_DIR.log(source.getAbsolutePath());
            return false;
        }

        // A missing destination is created first. A missing source returns false without logging.
        // The timestamp is copied only after a successful copy.
        if (!destination.exists()) {
            try {
                if (!destination.createNewFile()) {
                    return false;
                }
            } catch (IOException ioexc) {
                return false;
            }
        }

        if (FileUtil.copy(source, destination)) {
            destination.setLastModified(source.lastModified());
            return true;
        } else {
            BLIB.DBG_ERROR_COPYING_FILE.log(source.getAbsolutePath(), destination.getAbsolutePath());
            return false;
        }
    }
    
    public static MIRAssociation buildFKeyAssociation(MIRForeignKey fkey) {
        MIRClass src = fkey.getAssociatedClass();
        MIRClass dest = fkey.getCandidateKey().getAssociatedClass();

        MIRAssociation asso = new MIRAssociation();
        asso.setAggregation(false);
        asso.setUserDefined(false);
        // The new association joins the namespace of the foreign key's class.
        MIRNamespace namespace = src.getNamespace();
        namespace.addNamespaceElement(asso);

        // The end of the candidate key's class is the source, starting at "0..1". The child end is
        // "0..*" and carries the foreign key.
        MIRAssociationRole destEnd = new MIRAssociationRole();
        destEnd.setName(getPhysicalName(dest));
        destEnd.addAssociatedClass(dest);
        destEnd.setSource(true);
        destEnd.setMultiplicity("0..1");
        asso.addAssociationRole(destEnd);

        MIRAssociationRole srcEnd = new MIRAssociationRole();
        srcEnd.setName(getPhysicalName(src));
        srcEnd.addAssociatedClass(src);
        srcEnd.setSource(false);
        srcEnd.setMultiplicity("0..*");
        srcEnd.addForeignKey(fkey);
        asso.addAssociationRole(srcEnd);
        // the parent end is mandatory if no foreign key attribute is optional
        Iterator<MIRAttribute> i = fkey.getAttributeIterator();
        // Starting from the attribute count keeps a foreign key without attributes at "0..1".
        boolean not_null = fkey.getAttributeCount() > 0;
        MIRAttribute attr;
        while (i.hasNext()) {
            attr = i.next();
            if (attr.getOptional()) {
                not_null = false;
                break;
            }
        }
        if (not_null) {
            destEnd.setMultiplicity("1");
        }

        setAggregationProperty(asso);
        return asso;
    }

    // Updates the Aggregation Property of an association
    public static void setAggregationProperty(MIRAssociation asso) {

        for (Iterator<MIRAssociationRole> i = asso.getAssociationRoleIterator(); i.hasNext();) {
            MIRAssociationRole role = i.next();

            // Only roles with a foreign key between two different classes are considered
            MIRAssociationRole reverseRole = findReverseRole(role);
            MIRForeignKey fkey = role.getForeignKey();
            // Self references and roles without a foreign key leave the aggregation flag
            // untouched.
            if ((role.getAssociatedClass() != reverseRole.getAssociatedClass()) && (fkey != null)) {
            } else {
                continue;
            }

            // The association is an aggregation if every foreign key attribute is also
            // part of a primary key of a class.
            boolean aggregation = true;

            Iterator<MIRAttribute> iter = fkey.getAttributeIterator();
            while (iter.hasNext()) {
                MIRAttribute attr = iter.next();

                if (attr == null) {
                    continue;
                }

                boolean found = false;

                Iterator<MIRKey> keys = attr.getKeyIterator();
                while (keys.hasNext()) {
                    MIRKey key = keys.next();
                    // An attribute counts when any element type 21 key containing it has a
                    // non-null primary-of class.
                    if (key.getElementType() == 21) {
                        MIRCandidateKey candKey = (MIRCandidateKey) key;
                        if (candKey.getPrimaryOfClass() == null)
                            continue;
                        found = true;
                        break;
                    }
                }
                // Atleast one attribute in FK is not in PK, no aggregation exists.
                if (!found) {
                    aggregation = false;
                    break;
                }
            }
            // Each qualifying role overwrites the flag, so the last one visited decides. A foreign
            // key whose attributes are all null or absent gives true.
            asso.setAggregation(aggregation);
        }
    }

    /**
     * Returns the description, the comment and the note values of a MIRModelObject, each non-empty one
     * followed by a newline.
     */
    public static String getFormattedFullDescription(MIRModelObject obj) {

        // Each non-empty part is followed by a newline. An object with none of them gives "".
        String str = "";

        if (obj.getDescription().length() > 0) {
            str += obj.getDescription() + "\n";
        }

        if (obj.getComment().length() > 0) {
            str += obj.getComment() + "\n";
        }

        MIRNote note;

        List<MIRNote> notes = obj.getNoteByPosition();
        for (Iterator<MIRNote> iter = notes.iterator(); iter.hasNext();) {
            note = iter.next();
            if (note.getValue().length() > 0) {
                // get the note and append it to the string
                str += note.getValue() + "\n";
            }
        }
        return str;
    }

    private static void deleteDuplicateColumns(MIRClass entity, MIRLogger dstLog) {
        // Design level 1 features are neither counted nor merged. Each duplicate name is logged
        // once, however many copies exist.
        HashSet<String> columnNames = new HashSet<String>();
        HashSet<String> duplicateColumnNames = new HashSet<String>();

        for (MIRFeature f : entity.getFeatures()) {
            String colName = getPhysicalName(f);
            if (f.getDesignLevel() == 1)
                continue;

            if (columnNames.contains(colName))
                duplicateColumnNames.add(colName);
            else
                columnNames.add(colName);
        }
        for (String colName : duplicateColumnNames) {
            BLIB.WRN_DUPLICATE_COLUMN_NAME.log(dstLog, entity.getName(), colName);
            deleteDuplicateColumns(entity, colName, dstLog);
        }
    }

    private static void deleteDuplicateColumns(MIRClass entity, String colName, MIRLogger dstLog) {
        ArrayList<MIRFeature> columns = new ArrayList<MIRFeature>();

        for (MIRFeature f : entity.getFeatures()) {
            String physName = getPhysicalName(f);
            if (f.getDesignLevel() == 1)
                continue;

            if (physName.equals(colName))
                columns.add(f);
        }

        // this is the column that we will keep.....choose an attribute if
        //1. It is in the primary candidate key or
        //2. It is in a key of primary key type or
        //3. if none of it is in a PK, then take the first one
        MIRAttribute keepColumn = null;
        // Only element type 14 features can be kept or merged. Other features with the same name
        // are left as they are.
        MIRCandidateKey primaryKey = entity.getPrimaryCandidateKey();

        if (primaryKey != null) {
            for (MIRFeature f : columns) {

                if (f.getElementType() != 14)
                    continue;

                MIRAttribute attribute = (MIRAttribute) f;

                if (primaryKey.containsAttribute(attribute)) {
                    keepColumn = attribute;
                    break;
                }
            }
        }
        if (keepColumn == null) {
            for (MIRFeature f : columns) {

                if (f.getElementType() != 14)
                    continue;

                MIRAttribute attribute = (MIRAttribute) f;

                // Any element type 21 key qualifies here, not only the primary candidate key
                // tested above.
                for (MIRKey key : attribute.getKeys()) {
                    if (key.getElementType() == 21) {
                        keepColumn = attribute;
                        break;
                    }
                }
                if (keepColumn != null) {
                    break;
                }
            }
        }
        if (keepColumn == null) {
            if (columns.size() > 0)
                keepColumn = (MIRAttribute) columns.get(0);
        }
        // now remove all other columns (apart from keepAttribute)
        for (MIRFeature f : columns) {
            if (f.getElementType() != 14)
                continue;

            MIRAttribute attribute = (MIRAttribute) f;

            if (attribute != keepColumn) {
                mergeDuplicateColumn(entity, keepColumn, attribute, dstLog);
            }
        }
    }

    /**
     * Delete all duplicate columns.
     * After renaming duplicate features, we can have duplicate physical names
     * 
     * We need to choose 1 feature to keep and remove the others by merging their mappings
     */
    public static void deleteDuplicateColumns(MIRStoreModel model, MIRLogger dstLog) throws MIRException {
        ObjectCollector collector = new ObjectCollector(new short[] { 13 });
        model.depthTraversal(collector);

        // entities sorted by physical name, equal names are all kept
        SortedSet<MIRClass> entities = new TreeSet<MIRClass>(new Comparator<MIRClass>() {
            public int compare(MIRClass o1, MIRClass o2) {
                String name1 = MIRBridgeLib.getPhysicalName(o1);
                String name2 = MIRBridgeLib.getPhysicalName(o2);
                if(name1.compareTo(name2)==0)
                    return -1;
                else
                    return name1.compareTo(name2);
            }
        });
        entities.addAll(collector.getObjects());
        
        for (MIRClass entity : entities) {
            // Entities at design level 1 are skipped.
            if (entity.getDesignLevel() != 1) {
                deleteDuplicateColumns(entity, dstLog);
            }
        }
    }

    /*
     * Remove a feature and replace all related objects with link to keepAttribute
     */
    public static void mergeDuplicateColumn(MIRClass entity, MIRAttribute keepAttribute, MIRAttribute destroyAttribute, MIRLogger dstLog) {

        // move all index member over
        // need to copy the index member list because it is modified in the loop
        SortedSet<MIRIndexMember> members = new TreeSet<MIRIndexMember>(destroyAttribute.getIndexMembers());
        for (MIRIndexMember member : members) {
            MIRIndex index = member.getIndex();
            boolean keepExists = false;
            // does the keep attribute already exist in the index?
            for (MIRIndexMember keepmember : index.getIndexMembers()) {
                if (keepmember.getAttribute() == keepAttribute) {
                    keepExists = true;
                    break;
                }
            }
            // If keepAttribute is already in the index, the member is dropped so the index never
            // lists keepAttribute twice.
            if (keepExists) {// just delete old member
                member.delete();
            } else {
                // move to keep column
                member.removeAttribute();
                member.addAttribute(keepAttribute);
            }
        }
        // move all keys over
        for (MIRKey key : new TreeSet<MIRKey>(destroyAttribute.getKeys())) {
            if (key.getElementType() == 22) {
                MIRForeignKey fkey = (MIRForeignKey) key;
                MIRCandidateKey ckey = fkey.getCandidateKey();
                MIRAttribute parentAttribute = null;
                MIRAssociationRoleNameMap oldNameMap = null;
                // first try association role name maps ...
                for (MIRAssociationRoleNameMap nameMap : destroyAttribute.getDestinationOfAssociationRoleNameMaps()) {
                    if (nameMap.getForeignKey() == fkey) {
                        parentAttribute = nameMap.getSourceAttribute();
                        oldNameMap = nameMap;
                        break;
                    }
                }
                if (parentAttribute == null) {
                    // then see if there is any attribute in the parent candidate key with the same name
                    for (MIRAttribute attr : ckey.getAttributes()) {
                        if (attr.getName().equals(destroyAttribute.getName())) {
                            parentAttribute = attr;
                            break;
                        }
                    }
                }
                if (parentAttribute != null) {
                    // need to add a mapping if it is not the same name
                    if (!parentAttribute.getName().equals(keepAttribute.getName())) {
                        MIRRelationalLib.createARNM(parentAttribute, keepAttribute, fkey, false);
                    }
                    if (oldNameMap != null)
                        oldNameMap.delete();
                }
            }
            key.removeAttribute(destroyAttribute);
            if (!key.containsAttribute(keepAttribute)) {// may already have (if was in FK and PK)
                key.addAttribute(keepAttribute);
            }
        }
        // move incoming name maps
        while (destroyAttribute.getDestinationOfAssociationRoleNameMapCount() > 0) {
            MIRAssociationRoleNameMap nameMap = destroyAttribute.getDestinationOfAssociationRoleNameMaps().first();
            nameMap.removeDestinationAttribute();
            nameMap.addDestinationAttribute(keepAttribute);
        }
        // move outgoing name maps
        while (destroyAttribute.getSourceOfAssociationRoleNameMapCount() > 0) {
            MIRAssociationRoleNameMap nameMap = destroyAttribute.getSourceOfAssociationRoleNameMaps().first();
            nameMap.removeSourceAttribute();
            nameMap.addSourceAttribute(keepAttribute);
        }
        // Supplier elements that no other element map uses are deleted together with the map.
        // Shared supplier elements stay.
        while (destroyAttribute.getClientOfElementMapCount() > 0) {
            MIRElementMap elementmap = destroyAttribute.getClientOfElementMaps().first();
            while (elementmap.getSupplierElementCount() > 0) {
                MIRElement elem = elementmap.getSupplierElements().first();
                elem.removeSupplierOfElementMap(elementmap);
                if (elem.getSupplierOfElementMapCount() == 0) {// delete elem that only existed for mapping
                    elem.delete();
                }
            }
            elementmap.removeClientElement();
            elementmap.delete();
        }
        // remove type & type values
        destroyAttribute.removeType();
        // remove UDPs
        while (destroyAttribute.getPropertyValueCount() > 0) {
            MIRPropertyValue pv = destroyAttribute.getPropertyValues().first();
            destroyAttribute.removePropertyValue(pv);
            pv.delete();
        }
        // remove *from* feature maps
        while (destroyAttribute.getDestinationOfFeatureMapCount() > 0) {
            MIRFeatureMap map = destroyAttribute.getDestinationOfFeatureMap();
            destroyAttribute.removeDestinationOfFeatureMap(map);
            map.delete();
        }
        // This runs last, after every link above has been moved or removed.
        destroyAttribute.removeClassifier();
        destroyAttribute.delete();
    }

    /**
     * Rename duplicate feature names to ensure that each feature within an classifier is unique.
     * 
     * A duplicate gets the suffix and a number appended to its physical name.
     */
    public static void renameDuplicateFeatures(MIRClassifier classifier, MIRLogger dstLog, String suffix) {
        HashSet<String> columnNames = new HashSet<String>();
        // The first feature of a name in this sorted order keeps it, and later ones are renamed.
        // With suffix "/", three "ID" columns become "ID", "ID/1" and "ID/2".
        for (MIRFeature feature : new TreeSet<MIRFeature>(classifier.getFeatures())) {
            String colName = getPhysicalName(feature);
            if (!columnNames.contains(colName))
                columnNames.add(colName);
            else {
                int colNumber = 1;
                String newColumnName;
                do {
                    newColumnName = String.format("%s%s%d", colName, suffix, colNumber++);
                } while (columnNames.contains(newColumnName));
                // Design level 1 features are never warned about, but they are still renamed.
                if (feature.getDesignLevel() != 1) {
                    // only warn if the feature has its own physical name
                    if (feature.getPhysicalName().isEmpty() == false) {
                        BLIB.WRN_RENAMING_DUPLICATE_COLUMN_NAME.log(dstLog, getPhysicalName(classifier), colName);
                    }
                }
                // Generated names join the set, so a later feature actually named "ID/1" becomes
                // "ID/1/1".
                columnNames.add(newColumnName);
                feature.setPhysicalName(newColumnName);
            }
        }
    }
    /**
     * rename any columns with duplicate names
     * @param model
     */
    public static void renameDuplicateFeatures(MIRModel model, MIRLogger log) {
        
        Set<MIRObject> classifiers = new ObjectCollector(new short[] { 75 }).collect(model);
        for (MIRObject object : classifiers) {
            renameDuplicateFeatures((MIRClassifier) object, log, "/");
        }
    }

    public static String trimSpaces(String str) {
        int numLeadingSpaces = 0;
        int numTrailingSpaces = 0;

        if (str == null || str.isEmpty()) {
            return "";
        }

        // Only ' ' is trimmed; tabs and newlines are kept, unlike String.trim. "  a b " gives "a
        // b", and "\ta " gives "\ta".
        for (numLeadingSpaces = 0; numLeadingSpaces < str.length(); numLeadingSpaces++) {
            if (str.charAt(numLeadingSpaces) != ' ') {
                break;
            }
        }

        // If all chars in given string are spaces then return an
        // empty string.
        if (numLeadingSpaces == str.length()) {
            return "";
        }
        for (numTrailingSpaces = str.length() - 1; numTrailingSpaces > 0; numTrailingSpaces--) {
            if (str.charAt(numTrailingSpaces) != ' ') {
                break;
            }
        }
        return str.substring(numLeadingSpaces, numTrailingSpaces + 1);
    }

    // --------------------------------------------------------------------------------------------------------- 
    // SQL related operations
    // ---------------------------------------------------------------------------------------------------------
    
    /**
     * Called when parsing data type information from an imported model.
     * The data type might have 0, 1 or 2 arguments, for instance, decimal(19,2)
     * char(6), integer
     * 
     * data types arguments are <strong>string</strong> values like (25) or (25,2)
     * 
     * @param dataType - string corresponding to a data type to parse
     * 
     * @return an String Array representing data type name, length, scale
     */
    public static String[] parseDataType(String dataType) {
    	MIRDataTypeLib.MIRParsedType pt = MIRDataTypeLib.MIRParsedType.parseSqlType(dataType);
    	
        // Callers read the array by position: name, length, scale.
        return new String[] {
        		pt.getTypeName(),
        		pt.getLength(),
        		pt.getScale()
        };
    }
    
    // ---------------------------------------------------------------------------------------------------------
    // Bridge related operations
    // ---------------------------------------------------------------------------------------------------------

    public static MIRFeature getFeatureByPosition(MIRClassifier classifier, short position) {

        // The first feature at that position is returned, or null if there is none.
        Iterator<MIRFeature> iter = classifier.getFeatures().iterator();
        while (iter.hasNext()) {
            MIRFeature f = iter.next();
            if (f.getPosition() == position)
                return f;
        }
        return null;
    }

    public static void setStoreConnectionsModelKey(MIRDirectoryStructureModel model) throws MIRException {

    	// Store contents are keyed before the lineage summary content, so the latter hashes their
    	// updated keys. Only the first type 343 folder content is keyed.
    	for (MIRStoreContent storeContent : model.getConnectionStoreContents()) {
            setModelKey(storeContent);
        }
        for (MIRFolderContent content : model.getFolderContents()) {
        	if (content.isInstanceOf((short) 343)) {
        		setModelKey((MIRLineageSummaryContent) content);
        		break;
        	}
    	}
    }

    /**
     * sets the model key of a content from its own key and the keys of its connected contents
     *
     * @param sc The content.
     */
    public static void setModelKey(MIRContent sc) {
        // The current key is hashed first, so the result depends on it. Running this twice on the
        // same content gives two different keys. Content of any type other than 295 or 343 only
        // rehashes its own key.
        StringDigest md5 = StringDigest.getMd5().update(sc.getModelKey());
        ArrayList<MIRContent> suppliers = new ArrayList<MIRContent>();
        // Type 295 content hashes the keys of its connections' client contents. Type 343 content
        // hashes the keys of its supplier store contents.
        if (sc.isInstanceOf((short) 295)) {
        	for (MIRConnection c : ((MIRStoreContent)sc).getSupplierOfConnections())
        		suppliers.add(c.getClientContent());
        	
        } else if (sc.isInstanceOf((short) 343)) {
        	for (MIRConnection c : ((MIRLineageSummaryContent)sc).getClientOfConnections())
    			suppliers.add(c.getSupplierStoreContent());
        }
        
        // sort by path so that the key does not depend on the connection order
        Collections.sort(suppliers, new Comparator<MIRContent>() {
            public int compare(MIRContent o1, MIRContent o2) {
                return o1.getPath().compareTo(o2.getPath());
            }
        });
        
        for (MIRContent supplier : suppliers) {
            md5.update(supplier.getModelKey());
        }
        sc.setModelKey(md5.toString()); 
    }

    public static void setUiId(MIRModel model, MIRElement element, String id) {
        MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(), "UI ID", (byte) 0, "BI",
                "", "SQL_VARCHAR", true, ""), id, element);
    }

    /**
     * Sets the UI ID of an element to the given ids joined with ','.
     */
    public static void setUiId(MIRModel model, MIRElement element, String... ids) {
        // With no ids, the UI ID is set to "". A call with a single String resolves to the other
        // overload.
        StringBuilder builder = new StringBuilder();
        for (String id : ids) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(id);
        }
        setUiId(model, element, builder.toString());
    }

    @SafeVarargs
    public static HashSet<MIRObject> combineSets(SortedSet<? extends MIRObject>... sets) {
        // Set order is lost, and duplicates across the sets are merged.
        HashSet<MIRObject> combined = new HashSet<MIRObject>();
        for (SortedSet<? extends MIRObject> set : sets) {
            combined.addAll(set);
        }
        return combined;
    }

    /**
     * Returns the store connection of a connection package, or the first store connection found among
     * the parents of the package, null if none.
     */
    public static MIRStoreConnection getStoreConnection(MIRConnectionDataPackage connectionDataPackage) {
        // A type 215 package is asked directly. Any other package walks up its parents to the
        // first type 216.
        if (connectionDataPackage.isInstanceOf((short) 215)) {
            return ((MIRConnectionPackage) connectionDataPackage).getStoreConnection();
        }
        MIRObject parent = connectionDataPackage;
        while (parent.getParent() != null) {
            parent = parent.getParent();
            if (parent.isInstanceOf((short) 216)) {
                return (MIRStoreConnection) parent;
            }
        }
        return null;
    }
    
    // ---------------------------------------------------------------------------------------------------------
    // Connection Namespace operations
    // ---------------------------------------------------------------------------------------------------------
    public static MIRConnectionNamespace getConnectionNamespace(MIRModel model, String path, StringBuilder fileName_out) {
    	return getConnectionNamespace(model, path, FLAT_FILE_WORKING_DIR, "", fileName_out); 
    }
    
    /**
     * @param model
     * @param path
     * @param fileName_out
     * @param addUnknownContent
     * @return
     */
    public static MIRConnectionNamespace getConnectionNamespace(MIRModel model, String path, StringBuilder fileName_out, boolean addUnknownContent) {
    	return getConnectionNamespace(model, path, FLAT_FILE_WORKING_DIR, "", fileName_out, addUnknownContent); 
    }
    
    /**
     * Get the flat file store content or create its flat file store model if needed
     * 
     * @param storageContent - storage content to parse
     * @param path - path to parse
     * 
     * @return the flat file store content for that location.
     */
    public static MIRStoreContent getFlatFileStoreContent(MIRDirectoryStructureModel storageContent, String path) {
    	
    	// Only the connection name matters here. The directory and file parts go to throwaway
    	// builders.
    	String connectionName = getFileConnectionName(path, null, new StringBuilder(), false);
    	
        if (connectionName.isEmpty())
            connectionName = FLAT_FILE_WORKING_DIR;

        MIRStoreContent content = storageContent.getConnectionStoreContent(connectionName);

        if (content == null) {
        	content = new MIRStoreContent();
            content.setName(connectionName);
            storageContent.addConnectionStoreContent(content);
        }

        MIRStoreModel model = (MIRStoreModel) content.getModel();

        if (model == null) {
        	model = new MIRStoreModel();
            model.setName(connectionName);
            model.setStoreType((byte) 2);
            model.setSystemType("FILE");
            content.addModel(model);
        }
        
        return content;
    }
    
    /**
     * Get the MIRFlatTextFile for the specified file path. The MIRFlatTextFile is created (and the
     * directories of the specified path as well) if it doesn't actually exist in the specified MIRDirectoryStructureModel.
     *
     * @param outputXML MIRDirectoryStructureModel to contain the MIRFlatTextFile
     * @param path Path to MIRFlatTextFile
     * @return flat text file
     */
    public static MIRFlatTextFile getFlatFile(MIRDirectoryStructureModel outputXML, String path) {
        StringBuilder fileName = new StringBuilder();
        StringBuilder directoryPath = new StringBuilder();
        String connectionName = getFileConnectionName(path, directoryPath, fileName, false);
        if (connectionName.isEmpty()) {
            connectionName = FLAT_FILE_WORKING_DIR;
        }
        MIRStoreContent content = outputXML.getConnectionStoreContent(connectionName);
        if (content == null) {
            content = new MIRStoreContent();
            content.setName(connectionName);
            outputXML.addConnectionStoreContent(content);
        }

        MIRStoreModel model = (MIRStoreModel) content.getModel();
        if (model == null) {
            model = new MIRStoreModel();
            model.setName(connectionName);
            model.setStoreType((byte) 2);
            model.setSystemType("FILE");
            content.addModel(model);
        }
        
        MIRFileDirectory fileDir = null;
        String dirPath = directoryPath.toString();
        // "".split("/") yields one empty name, so a file without a directory goes into a directory
        // named "" that the loop finds or creates. The fallback below runs only when the split
        // yields no names at all, as for a directory part made only of '/'.
        String[] paths = dirPath.split("/");
        for (String name : paths) {
        	MIRDataPackage pkg;
            if(fileDir == null) {
                pkg = model.getDataPackage(name);
            } else {
                pkg = (MIRDataPackage) fileDir.getNamespaceElement(name);
            }
            if(pkg == null) {
                MIRFileDirectory newDir = new MIRFileDirectory();
                newDir.setName(name);
                if (fileDir == null) {
                    model.addDataPackage(newDir);
                } else {
                    fileDir.addNamespaceElement(newDir);
                }
                fileDir = newDir;
            } else {
                // A package of the same name that is not element type 207 raises
                // InvalidParameterException. A non-209 element in place of the file does the same
                // further down.
                if (!pkg.isInstanceOf((short) 207)) {
                    throw new InvalidParameterException();
                }
                fileDir = (MIRFileDirectory) pkg;
            }
        }
        if (fileDir == null) {
        	// fallback for flat files in working directory
        	MIRDataPackage pkg = model.getDataPackage("");
            if (pkg != null && pkg.isInstanceOf((short) 207)) {
                fileDir = (MIRFileDirectory) pkg;
            }
            if (fileDir == null) {
                fileDir = new MIRFileDirectory();
                fileDir.setName("");
                model.addDataPackage(fileDir);
            }
        }
        
        MIRNamespaceElement fileNS = fileDir.getNamespaceElement(fileName.toString());
        if (fileNS != null) {
            if (!fileNS.isInstanceOf((short) 209)) {
                throw new InvalidParameterException();
            }
            return (MIRFlatTextFile) fileNS;
        }
        fileNS = new MIRFlatTextFile();
        fileNS.setName(fileName.toString());
        if (fileDir != null) {
            fileDir.addNamespaceElement(fileNS);
        }
        return (MIRFlatTextFile) fileNS;
    }
    
    /*
     * GetFilePath
     *
     * Returns the file path of a classifier or namespace element, built from the names of
     * its enclosing namespaces, store connection or model. Backslashes are used as separators
     * if the path contains any.
     *
     *  element - the element to search the path for
     */
    public static String getFilePath(MIRElement element) {
        StringBuilder connectionPath = new StringBuilder();

        MIRObject currentPackage = null;

        if (element.isInstanceOf((short) 75)) {
            // A classifier whose parent is not element type 141, and which is imported by zero or
            // several packages, gets only its own name as path.
            if (element.getParent().isInstanceOf((short) 141)) {
                // known namespace or folder
                currentPackage = element.getParent();

            } else if (((MIRClassifier) element).getImportedByPackageCount() == 1) {
                // imported package
                currentPackage = ((MIRClassifier) element).getImportedByPackages().first();
            }
            connectionPath.append(element.getName());
        } else if (element.isInstanceOf((short) 141)) {
            currentPackage = element;
            if (element.isInstanceOf((short) 207)) {
                // a file directory only has a path inside a file store model
                MIRModel model = element.getRootModel();
                // Outside such a store model, an element type 207 namespace yields an empty path.
                if (model == null || !(model.isInstanceOf((short) 2) && ((MIRStoreModel) model).getStoreType() == 2)) {
                    currentPackage = null;
                }
            }
        }

        while (currentPackage != null) {
            // A namespace whose name and native type are both FLAT_FILE_FAKE_ROOT adds nothing to
            // the path, but the walk still continues through it. createFakeRootNamespace sets both
            // values so that this test matches.
            if (!(currentPackage.isInstanceOf((short) 198) && currentPackage.getName().equals(FLAT_FILE_FAKE_ROOT)
                && ((MIRNamespace) currentPackage).getNativeType().equals(FLAT_FILE_FAKE_ROOT))) {
                if (!currentPackage.isInstanceOf((short) 141) &&
                	!currentPackage.isInstanceOf((short) 216) && !currentPackage.isInstanceOf((short) 2)) {
                    break;
                }
                // No '/' is inserted after a connection or model name that ends in '\'. So "C:\"
                // above "data" gives "C:\data", not "C:\/data".
                if (connectionPath.length() > 0
                		&& !((currentPackage.isInstanceOf((short) 216) || currentPackage.isInstanceOf((short) 2)) &&  currentPackage.getName().endsWith("\\"))) { 
                    // prepend slash separator
                    connectionPath.insert(0, "/");
                }
                connectionPath.insert(0, currentPackage.getName());
            }
            // only connection namespaces and file directories lead further up
            if (!currentPackage.isInstanceOf((short) 321) && !currentPackage.isInstanceOf((short) 207)) {
                break;
            }
            currentPackage = currentPackage.getParent();
        }

        String flatFilePath = connectionPath.toString();
        // A single backslash anywhere switches every separator. Names "C:\", "data" and "in" above
        // "f.csv" therefore yield "C:\data\in\f.csv".
        if (flatFilePath.indexOf("\\") >= 0) {
        	flatFilePath = flatFilePath.replace("/", "\\");
        }
        
        return flatFilePath;
    }
    
    public static MIRConnectionNamespace getConnectionNamespace(MIRModel model, String nativePath, String defaultConnectionName, String nativeType, StringBuilder rest_out) {
    	return getConnectionNamespace(model, nativePath, defaultConnectionName, nativeType, rest_out, false);
	}
    
	public static MIRConnectionNamespace getConnectionNamespace(MIRModel model, String path, String defaultConnectionName, String nativeType, StringBuilder fileName_out, boolean allowCreateConnection) {
    	StringBuilder nativePath = new StringBuilder();
    	String connectionName = getFileConnectionName(path, nativePath, fileName_out, allowCreateConnection);
    	
        if (connectionName.isEmpty())
            connectionName = defaultConnectionName;
        
        MIRStoreConnection connection = model.getStoreConnection(connectionName);
        
        // A missing connection is created with store type 2 and system type "FILE", the same
        // values getFlatFile uses for its store model.
        if (connection == null) {
        	connection = new MIRStoreConnection();
            connection.setName(connectionName);
            connection.setStoreType((byte) 2);
            connection.setSystemType("FILE");
            model.addStoreConnection(connection);
        }

        // Every path namespace hangs under the fake root. When the path has no directory part, the
        // fake root itself is returned.
        MIRConnectionNamespace parent = createFakeRootNamespace(connection);
        
        MIRConnectionNamespace namespace = null;
        
        // The path is split on both '/' and '\', and empty segments are skipped. So "a//b" and
        // "/a/b" reach the same namespace.
        String[] paths = nativePath.toString().split("[/\\\\]");
        
        for (String name : paths) {
        	if (name.isEmpty())
        		continue;
        	
            MIRNamespaceElement element = parent.getNamespaceElement(name);
            
            if (element == null) {
                namespace = new MIRConnectionNamespace();
                namespace.setNativeType(nativeType);
                namespace.setName(name);
                parent.addNamespaceElement(namespace);
                parent = namespace;
            } else {
                // An existing element of the same name that is not type 321 ends the walk with
                // IllegalArgumentException.
                if(!element.isInstanceOf((short) 321)) {
                	throw new IllegalArgumentException(MIRSDK.NAME_COLLISION.getMessage(
                			"ConnectionNamespace", parent.getPath(),
                			MIRElementType.getName(element.getElementType()), "Name", name));
                }
                parent = (MIRConnectionNamespace) element;
            }
        } 

        return parent;
    }
    
    public static MIRConnectionNamespace createFakeRootNamespace(MIRStoreConnection connection) {
    	MIRConnectionNamespace namespace = null;
    	
    	MIRNamespaceElement element = connection.getConnectionNamespace(FLAT_FILE_FAKE_ROOT);
    	
    	if (element != null && element.isInstanceOf((short) 321)) {
    		namespace = (MIRConnectionNamespace) element;
    	}
    	
    	// Name and native type are both FLAT_FILE_FAKE_ROOT, and getFilePath needs both to omit
    	// this namespace from paths.
    	if (namespace == null) {
	    	namespace = new MIRConnectionNamespace();
	        namespace.setNativeType(FLAT_FILE_FAKE_ROOT);
	        namespace.setName(FLAT_FILE_FAKE_ROOT);
	        connection.addConnectionNamespace(namespace);
    	}
    	
    	return namespace;
    }
    
    /**
     * Get the File Name Connection Name and remaining path
     * e.g. /dat/file1.dat gives the connection "/", the path "dat" and the file name "file1.dat"
     * 
     * @param nativePath - native path to be parsed
     * @param nativePath_out - out the native path remaining for that connection
     * @param fileName_out - out the file name to use (default "")
     * @param allowCreateConnection - if the file name has wildcards (?*), the last directory is used as file name
     * 
     * @return connection name to use
     */
    public static String getFileConnectionName(String nativePath, StringBuilder nativePath_out, StringBuilder fileName_out,
    		boolean allowCreateConnection) {
    	
    	String connectionName = "";
    	String remainingPath = "";
    	
    	// A backslash marks the path as Windows style unless the path starts with '/', so "/a\b"
    	// stays POSIX. After the next line only '/' separators remain, which is why this method
    	// and its callers split on '/'.
    	boolean isWin = nativePath.indexOf("\\")>=0 && !nativePath.startsWith("/");
    	
    	nativePath = nativePath.replace("\\", "/");
    	
    	String fileName = "";
    	
    	int idx = nativePath.indexOf(":");
		if (idx > 0) {
    		
			// search prefix
    		int idx2 = idx + 1;
    		int slashSize = 0;
    		
			// Only a non-Windows path counts slashes after ':'. Any slashes beyond the first two
			// are also consumed before the host is read.
			if (!isWin && nativePath.substring(idx + 1).startsWith("//")) {
				slashSize = 2;
				
				char [] chars = nativePath.toCharArray();
				
				while( (idx + 1 + slashSize  < chars.length) && !isWin) {
					if (chars[idx + 1 + slashSize ]!= '/')
						break;
					slashSize++;
				}
			}
			
			if (!isWin && nativePath.substring(idx + 1).startsWith("//")) {
				remainingPath = nativePath.substring(idx + 1 + slashSize);
			}
			else if (idx==1 || !nativePath.substring(idx+1).startsWith("/")) {
			   remainingPath = nativePath.substring(idx + 1);
    		}
    		else {
    			remainingPath = nativePath.substring(idx + 2);
			}
			
			// Unless exactly one character precedes ':', the first segment after the prefix is
			// taken as the host and becomes part of the connection name. If no further '/'
			// follows, the whole path is the connection and nothing remains.
			if (idx!=1) {
				// skip the host part up to the next slash
				idx2 = remainingPath.indexOf("/");
				if (idx2>=0)
	    			remainingPath = remainingPath.substring(idx2);
	    		else {
	    			connectionName = nativePath;
	    			remainingPath = "";
	    		}
			}
			// The connection is whatever precedes the remaining path, so prefix, slashes and host
			// are kept exactly as written.
			if (connectionName.isEmpty())   
	    		connectionName = nativePath.substring(0, nativePath.length() - remainingPath.length());
			
			// normalize C: to C:\ 
			if (connectionName.length() == 2 && connectionName.endsWith(":")) {
				connectionName += "\\";
			}
		} else {
    		// All absolute POSIX paths share the single connection "/". The remaining path loses
    		// its leading slash: "/dat/file1.dat" gives path "dat".
    		if (!isWin && nativePath.startsWith("/")) {
    			connectionName = "/";
    			remainingPath = nativePath.substring(1);
    		} 
    		else if (isWin && nativePath.startsWith("//")) {
    			// A leading "\\" followed by a server name forms the connection. For example,
    			// "\\server\share\f.txt" gives connection "\\server", path "/share" and file
    			// "f.txt".
    			int idx2 = nativePath.indexOf("/", 2);
    			
    			connectionName = "\\\\" + nativePath.substring(2, (idx2>=0 ? idx2 : nativePath.length()));
    			remainingPath = nativePath.substring(connectionName.length());
    		}
    		else
    			remainingPath = nativePath;
    	}
		
    	// The last segment becomes the file name. A trailing '/' means there is no file name:
    	// "dir/" gives file "" and path "dir/". A path without any '/', such as "f.txt", is all
    	// file name, with path "".
    	if (!remainingPath.endsWith("/")) {
    		
    		idx = remainingPath.lastIndexOf("/");
			if (idx >= 0) {
				fileName = remainingPath.substring(idx + 1);
				remainingPath = remainingPath.substring(0, idx);
				
	    		if (allowCreateConnection == true && (fileName.indexOf("*") > -1 || fileName.indexOf("?") > -1)) {
					// There is a pattern to be used (wildcards ?*) at a different level
	    				
					String noSlashPath = remainingPath.replaceAll("\\/$", "");
					
					idx = noSlashPath.replaceAll("\\/$", "").lastIndexOf("/", idx);
					
					if (idx >= 0) {
						fileName = noSlashPath.substring(idx + 1);
	    					remainingPath = noSlashPath.substring(0, idx);
	    					}
	    				else {
	    					fileName = noSlashPath;
	    					remainingPath = "";
	    				}
	    			}
	    		}
    		else {
    			fileName = remainingPath;
    			remainingPath = "";
    		}
    	}
    	
    	// Both out builders are cleared before writing, so a reused builder never keeps an earlier
    	// value. Either builder may be null.
    	if (fileName_out != null) {
   			fileName_out.setLength(0);
			fileName_out.append(fileName);
    	}
    	
    	if (nativePath_out != null) {
    		nativePath_out.setLength(0);
    		nativePath_out.append(remainingPath);
    	}
    	
    	return connectionName;
    }
	
    
	// ---------------------------------------------------------------------------------------------------------
    // MISC HELPERS
    // ---------------------------------------------------------------------------------------------------------

	/**
     * Characters treated as quotes.
     */
    static private final char[] quotes = {
    	'\"', '[', ']', '`', '\''
    };
    public static boolean isQuote(char c) {
    	for (char quote_char : quotes) {
    		if (c == quote_char)
    			return true;
    	}
    	return false;
    }
    
   public static String removeQuotes(String value) {
    	// More than two characters are needed, so "''" and "[]" come back unchanged. The two ends
    	// need not match: "[a]" and "'a]" both give "a".
    	if (value != null && value.length() > 2) {
			/*
			 * Check for quotes around text in this value and if found,
			 * strip away those characters.
			 */
			char first = value.charAt(0), last = value.charAt(value.length() - 1);
			if (MIRBridgeLib.isQuote(first) && MIRBridgeLib.isQuote(last))
				return value.substring(1, value.length() - 1);
    	}
    	return value;
    }
    
    
    /**
     * Fetch an already existing hierarchy level association or create a new one.
     *
     * @param 	hierarchy        the hierarchy to find in.
     * @param 	level        	 the level to attempt to match.
     * @param	allowCreate      true to allow the creation of a new instance.
     * @return  MIRHierarchyLevelAssociation the level assoc to use or NULL if not found.
     */
    public static MIRHierarchyLevelAssociation fetchHierarchyLevelAssociation(MIRHierarchy hierarchy, MIRLevel level, boolean allowCreate) {
        MIRHierarchyLevelAssociation levelAssociation = null;
        for (MIRHierarchyLevelAssociation thisAssociation : hierarchy.getHierarchyLevelAssociations()) {
            // The level is matched by identity. A new association is named after the level and
            // linked to both the hierarchy and the level.
            if (thisAssociation.getLevel() == level) {
                levelAssociation = thisAssociation;
                break;
            }
        }
        if (levelAssociation == null && allowCreate == true) {
            levelAssociation = new MIRHierarchyLevelAssociation();
            levelAssociation.setName(level.getName());
            levelAssociation.addHierarchy(hierarchy);
            levelAssociation.addLevel(level);
        }

        return levelAssociation;
    }
    
    /**
     * Check if a file exists and its first 1K characters contain the given header
     * 
     * @param file any file, read as ASCII
     * @param header text to look for
     * @return true if the header is found, false otherwise
     */
    public static boolean checkFileHeader(File file, String header) {
        if (!file.exists() || !file.isFile())
            return false;

        final int BLOCK_SIZE = 1024;
        char[] buff = new char[BLOCK_SIZE];
        boolean found = false;

        FileInputStream in = null;
        InputStreamReader reader = null;
        try {
            in = new FileInputStream(file);
            reader = new InputStreamReader(in, Charset.forName("ASCII"));

            // This is a single read and may return fewer than 1024 characters. Unread slots stay
            // '\0', so a header beyond the characters read is not found. Non-ASCII bytes decode to
            // a replacement character, so only an ASCII header can match.
            int total_read = reader.read(buff, 0, BLOCK_SIZE);
            if (total_read <= 0)
                found = false;

            String strBuff = new String(buff);
            if (strBuff.indexOf(header) != -1) {
                found = true;
            }
        } catch (IOException e) {
            found = false;
        } finally {
            if (reader != null) try {
                reader.close();
            } catch (IOException e) {
            }
            if (in != null) try {
                in.close();
            } catch (IOException e) {
            }
        }
        return found;
    }
    
    private static void setModelModificationTime(MIRModel model, File f) {
        if (f.isDirectory()) {
            for (File child : f.listFiles()) {
                setModelModificationTime(model, child);
            }
        } else if (f.isFile()) {
            MIRDate eventModTime = new MIRDate (f.lastModified());
            // Only a later time replaces the current one, so the model ends with the newest file
            // time.
            if (eventModTime.compareTo(model.getModificationTime()) > 0) {
                model.setModificationTime(eventModTime);
            }
        }
    }
    
    public static void setModelModificationTime(MIRModel model, File[] targetFiles) {
        // Times are taken only when the model has no modification time yet. The latest time over
        // all files, searched recursively through directories, wins.
        if (model.getModificationTime().isNull()) {
            for (File f : targetFiles) {
                if (f != null && f.exists())
                    setModelModificationTime(model, f);
            }
        }
    }
    
    /**************************************************************************
     * Converts a string representation of days to a date. 
     * The fraction of a day is kept as milliseconds. Days are counted
     * from 12/30/1899.
     * @param strnumericDate string representation of a days date
     * @return MIRDate the decoded date, MIRDate.NONE if the string is empty or not a number
     **************************************************************************/
    public static MIRDate decodeErwinDate(String strnumericDate) {
    	if (strnumericDate != null && !strnumericDate.isEmpty()){
    		double numericDate = 0.0;
	    	try {
	    		numericDate = Double.parseDouble(strnumericDate);
	            // Whole days truncate toward zero, and the fraction is always added forward. In
	            // the local time zone, "1.5" gives 1899-12-31 12:00 and "-1.5" gives 1899-12-29
	            // 12:00. A fraction stays below 86,400,000 ms and fits the int cast.
	            double numDays = Math.signum(numericDate)*Math.floor(Math.abs(numericDate));
	            double numMilliSec = (Math.abs(numericDate-numDays))*24*60*60*1000;
	            Calendar cal = Calendar.getInstance();
	            // Calendar months are zero based, so 11 is December.
	            cal.set(1899, 11, 30, 0, 0, 0); // 0 hours 0 min 0 sec
	            cal.add(Calendar.DATE, (int)numDays);
	            cal.add(Calendar.MILLISECOND, (int)numMilliSec);
	            return new MIRDate(cal);
	    	} catch (NumberFormatException e) {
	    		return MIRDate.NONE;
	    	}
    	}
    	return MIRDate.NONE;
    }
    
    /******************************************************************************************************
     * Takes an MIRDate object and encodes it as days since 12/30/1899
     * @param date the MIRDate to encode
     * @return String representation of a the date encoded as days 
     *******************************************************************************************************/
    public static String encodeErwinDate(MIRDate date){
    	if (date.isNull()) return "";
    	long dateInMilliSec = date.get().getTimeInMillis();
    	// The fraction of a day is dropped, and the divisions truncate toward zero. 0 ms gives
    	// "25569"; one day later gives "25570".
    	long dateInSec = dateInMilliSec/1000;
    	long dateInHrs = dateInSec/3600;
    	long dateInDays = dateInHrs/24 + 25569;
    	return Long.toString(dateInDays);
    }
    
    /**
     * dispatch Namespace Element to subject area
     *
     * This method will move the given element to a subject area if it has not already been moved.
     *
     * @param namespaceElement namespace element to move into a subject area
     */
    public static void dispatchObjectToSubjectArea(MIRNamespaceElement namespaceElement) {

        // only elements of design packages are moved
        MIRNamespace namespace = namespaceElement.getNamespace();
        // Only elements currently owned by an element type 9 package are moved.
        if (namespace.getElementType() != 9)
            return;

        // try to find an exclusive path
        MIRDesignPackage exclusiveSubjectArea = getExclusiveSubjectArea(namespaceElement);
        if (exclusiveSubjectArea == null || exclusiveSubjectArea == namespace)
            return;

        // we can move this object
        // remove it from the current namespace (shared)
        ((MIRDesignPackage)namespace).removeNamespaceElement(namespaceElement);
        ((MIRDesignPackage)namespace).addImportedNamespaceElement(namespaceElement);

        // add it to the right subject area (exclusive)
        exclusiveSubjectArea.removeImportedNamespaceElement(namespaceElement);
        exclusiveSubjectArea.addNamespaceElementUniqueName(namespaceElement);
    }


    /**
     * get exclusive subject area for an object
     *
     * This method will look for a subject area the object is imported by. It will return the subject area that is
     * exclusive to this object and will return NULL in all other cases.
     *
     * @param namespaceElement object to move into a subject area
     * @return namespace element namespace if it is exclusively reachable through only one user subject area or NULL
     */
    static public MIRDesignPackage getExclusiveSubjectArea(MIRNamespaceElement namespaceElement) {

        MIRDesignPackage exclusiveSubjectArea = null;
        for (MIRPackage importedByPackage: namespaceElement.getImportedByPackages()) {
            if (importedByPackage.getElementType() != 9)
                continue;
            if (!((MIRDesignPackage) importedByPackage).getUserDefined())
                continue;
            if (exclusiveSubjectArea == null) {
                exclusiveSubjectArea = (MIRDesignPackage) importedByPackage;
                continue;
            }

            // A second qualifying importer means the element is not exclusive. Importers of other
            // types, or not user defined, are ignored.
            return null;
        }

        return exclusiveSubjectArea;
    }

    /**
     * Matches paths against glob patterns separated by ',' or ';'.
     */
    public static class GlobMatcher {
        protected FileSystem fileSystem;
        protected PathMatcher pathMatcher;

        /**
         * @param pattern glob patterns, all files if null or empty
         */
        public GlobMatcher(String pattern) {
            if (pattern == null || pattern.isEmpty()) {
                // "*" only matches names without a directory separator.
                pattern = "*";
            }
            // For example, "*.csv; *.txt" becomes "{*.csv,*.txt}". Braces are added only when none
            // exist, so a pattern already containing "{" is passed on as is.
            String glob = pattern.replace(";", ",");
            while (glob.contains(", ")) {
                glob = glob.replace(", ", ",");
            }
            while (glob.contains(" ,")) {
                glob = glob.replace(" ,", ",");
            }
            // several patterns are combined into one glob group
            if (glob.contains(",")) {
                if (!glob.contains("{")) {
                    glob = "{" + glob;
                }
                if (!glob.contains("}")) {
                    glob = glob + "}";
                }
            }
            fileSystem = FileSystems.getDefault();
            // With the default file system, '*' does not cross separators: "*.csv" matches "a.csv"
            // but not "dir/a.csv".
            pathMatcher = fileSystem.getPathMatcher("glob:" + glob);
        }

        public boolean match(String path) {
            return pathMatcher.matches(fileSystem.getPath(path));
        }
    }
}
