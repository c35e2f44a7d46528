package MITI.bridges.datatypelib;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.DTLIB;
import MITI.sdk.MIRSystemPackage;

import java.util.ArrayList;

/** Class responsible for providing routines to support the datatype library
 * Included in this type library are the following functions:
 * Getting and Setting the version information from a System Package Object
 * The parsing of platform dependent field types
 * The formatting of field types and length
 * Finding the closest version library match or the available library of a requested version
 */
public class MIRDataTypeLib {

	/** Does a check to determine if the string is empty or null.
	*
	* @param s String containing the string being tested.
	* @return boolean value that returns true or false
	*/
	public static boolean isEmpty(final String s)
	{
		return (s == null || s.length() == 0);
	}

	////////////////////////////////////
	//
	// Data Store Routines
	//
	/**
	** getDataStore ( System Package Data) --- Get Data Store Constant Routine
	** Input  System Package
	** Output the MIR Data Store Constant
	*/
	/*! Static routine
	 * \public
	 * \return MIRDataStoreVersion   for the System Package
	 * \param mirsp   --   MIRSystemPackage
	 * \par Description
	 * getDataStore ( System Package Data) --- Get Data Store Constant Routine
	* Input  System Package
	* Output the MIR Data Store Constant
	*/

	public static MIRDataStoreVersion getDataStore(MIRSystemPackage mirsp)
	{
		// This method never returns null. The new version fields are tried first, then the old
		// system type through the version map, and otherwise an empty, invalid version is
		// returned.
		if (mirsp != null) {
			// Get Major, Minor, and Release
			MIRDataStoreVersion versionNew = new MIRDataStoreVersion(mirsp.getSystemType(),
					mirsp.getSystemMajorVersion(),
					mirsp.getSystemMinorVersion(),
					mirsp.getSystemReleaseVersion());

			if (versionNew.isValid()) {
				return versionNew;
			}

			// Try the old-timey way via potentially mapped version.
			MIRDataStoreVersion versionOld = getMappedDataStoreVersion(mirsp.getSystemTypeOld());
			if (versionOld.isValid()) {
				return versionOld;
			}
		}

		// If all else fails, create an empty dsv.
		MIRDataStoreVersion dsv = new MIRDataStoreVersion();
		return dsv;
	}

	/**
	** setDataStore ( System Package, mirDataStoreVersion) --- Set Data Store Constant Routine
	** Input  System Package and a MIRDataStoreVersion
	** Output set in the System Package
	*/

	/*! Static routine
	 * \public
	 * \return true or false for the System Package
	 * \param mirsp   --   MIRSystemPackage
	 * \param mirDataStoreVersion   --   MIRDataStoreVersion
	 * \par Description
	 * Get a MIRSystemPackage and the MIRDataStoreVersion.  Attempts to set the fields
	 * inside of the MIRSystemPackage.  If the version is properly set then true is returned
	 * Otherwise false is returned
	 */
	public static boolean setDataStore(MIRSystemPackage mirsp, MIRDataStoreVersion mirDataStoreVersion)
	{
		// An invalid version leaves the package untouched and returns false.
		if ((mirsp != null) &&
				(mirDataStoreVersion != null && mirDataStoreVersion.isValid())) {
			mirsp.setSystemType(mirDataStoreVersion.getDataStoreType());
			// Get Major, Minor, and Release
			mirsp.setSystemMajorVersion(mirDataStoreVersion.getMajorVersion());
			mirsp.setSystemMinorVersion(mirDataStoreVersion.getMinorVersion());
			mirsp.setSystemReleaseVersion(mirDataStoreVersion.getReleaseVersion());

			return true;
		}
		return false;
	}

	/**
	** getMappedDataStoreVersion ( String) --- Gets the MappedDataStoreVersion
	** Input  String which contains the version of the old models
	** Output the MIRDataStoreConstant of the requested constant
	*/
	/*! Static routine
	 * \public
	 * \return MIRDataStoreVersion
	 * \param systemTypeOld String
	 * \par Description
	 * Get The Mapped MIRDataStoreVersion from the the map given the string systemTypeOld.
	 * If no key is found in the mapping then an empty version is returned.
	 */
	public static MIRDataStoreVersion getMappedDataStoreVersion(String systemTypeOld)
	{
		// A null or unknown key yields a fresh empty version, not null.
		MIRDataStoreVersion mappedVersion = MIRSystemTypeHandler.versionMap.get(systemTypeOld);
		if(mappedVersion == null) {
			// unknown key: leave the empty version
			mappedVersion = new MIRDataStoreVersion();
		}
		return mappedVersion;
	}

	/** MIR Parsed Type is a class used only within this type library
	 * It is used as a container to pass back the parsed an analyzed structure
	 * String from the routines for the datatypes.
	 */
	public static class MIRParsedType {
		/**
		 * These fields are never null because every setter maps null to "". collectionElementType
		 * stays null for non-collections.
		 */
		private String name = "";
		private String length = "";
		private String scale = "";
		private String nativeDataType = "";
		private boolean isCollection = false;
		private String collectionElement = "";
		private MIRParsedType collectionElementType = null;

		/**
		*  Default Constructor
		*/
		private MIRParsedType()
		{
		}

		/**
		*  Sets the the Type Name.
		* @param s String is passed in and has a trim performed on the string and that trimmed value is assigned the name field
		*/
		private void setTypeName(String s)
		{
			if (s != null)
				name = s.trim();
			else
				name = "";
		}

		/**
		*  Gets the Type Name
		* @return a String of the TypeName
		*/
		public String getTypeName()
		{
			return name;
		}

		/**
		*  Sets the the Length .
		* @param s String is passed in and has a trim performed on the string and that trimmed value is assigned the length field
		*/
		public void setLength(String s)
		{
			if (s != null)
				length = s.trim();
			else
				length = "";
		}

		/**
		*  Gets the Length
		* @return a String of the Length
		*/
		public String getLength()
		{
			return length;
		}

		/**
		*  Sets the the Scale .
		* @param s String is passed in and has a trim performed on the string and that trimmed value is assigned the scale field
		*/
		public void setScale(String s)
		{
			if (s != null)
				scale = s.trim();
			else
				scale = "";
		}

		/**
		*  Gets the Scale
		* @return a String of the Scale
		*/
		public String getScale()
		{
			return scale;
		}

		/**
		*  Sets the Native Data Type .
		* @param s String is passed in and has a trim performed on the string and that trimmed value is assigned the NativeDataType field
		*/
		public void setNativeDataType(String s)
		{
			if (s != null)
				nativeDataType = s.trim();
			else
				nativeDataType = "";
		}

		/**
		*  Gets the Native Data Type
		* @return a String of the Native Data Type
		*/
		public String getNativeDataType()
		{
			return nativeDataType;
		}

		/**
		*  Sets a flag if the MIRParsedType is a Collection .
		* @param is boolean for the Collection flag
		*/
		public void setCollection(boolean is)
		{
			isCollection = is;
		}

		/**
		*  Gets a flag if the MIRParsedType is a Collection
		* @return a boolean flag
		*/
		public boolean getCollection() {
			return isCollection;
		}

		/**
		*  Sets the Collection Element (used in recursion for when the MIRParsedType is a collection).
		* @param collearg String is passed in and has a trim performed on the string and that trimmed value is assigned the collectionElement field
		*/
		public void setCollectionElement(String collearg)
		{
			if (collearg != null)
				collectionElement = collearg.trim();
			else
				collectionElement = "";
		}

		/**
		*  Gets the Collection Element
		* @return a String of the Collection Element
		*/
		public String getCollectionElement()
		{
			return collectionElement;
		}

		/**
		*  Sets the Collection Element Type (used in recursion for when the MIRParsedType is a collection).
		* Object is a MIRParsedType
		* @param collElement MIRParsedType of the collection element, assigned to the collectionElementType field
		*/
		public void setCollectionElementType(MIRParsedType collElement)
		{
			collectionElementType = collElement;
		}

		/**
		*  Gets the Collection Element Type which is always a MIRParsedType.
		*  Object is a MIRParsedType
		* @return MIRParsedType the collection Element Type
		*/
		public MIRParsedType getCollectionElementType()
		{
			return collectionElementType;
		}

		/**
		 * getIntLength
		 * Standard get and set 
		 * @return int
		 * @throws NumberFormatException
		 */
		public int getIntLength() throws NumberFormatException
		{
			// An empty length means 0. A non-numeric value set through setLength, or a digit run
			// too large for an int, throws NumberFormatException.
			if(length.equals(""))
				return 0;
			return Integer.parseInt(length);
		}
		
		/**
		 * getIntScale
		 * @return int
		 * @throws NumberFormatException
		 */
		public int getIntScale() throws NumberFormatException
		{
			// The same rules apply to scale as to length.
			if(scale.equals(""))
				return 0;
			return Integer.parseInt(scale);
		}

		/*
		*  Analyze the type name and determine what kind of type it is –
		*   simple, collection, row, etc., and extract relevant information from it
		* @param s String is passed in and has an analysis performed for parsing and extracting the information from the string.
		*/
		static private String ORACLE_COLLECTION[] = {"VARRAY", "VARYING ARRAY", "TABLE"};
		static private String INFORMIX_COLLECTION[] = {"LIST", "MULTISET", "SET"};
		static private String POSTGRESQL_COLLECTION[] = {"ARRAY", "["};
		static private String HIVE_COLLECTION[] = {"ARRAY"};
				
		/**
		 * The system name is matched case-insensitively and must not be null. Any unknown system,
		 * or a name that matches none of the collection forms, falls through to the
		 * single-argument parse.
		 */
		public static MIRParsedType parseSqlType(String name, String system)
		{
			MIRParsedType parsedType = null;
			String collString = "";
			String elementString = "";
			String length = "";
			if (system.equalsIgnoreCase("ORACLE")) {
				final String OF = " OF ";
				boolean found = false;

				for (String collectionFound : ORACLE_COLLECTION) {
					// The length test requires text after the keyword, so a bare "TABLE" is not
					// treated as a collection.
					if (name.toUpperCase().startsWith(collectionFound) && name.length() > (collectionFound.length())) {
						final int begin = collectionFound.length();
						// " OF " is searched for in the upper-cased name, so a lower-case "of"
						// also matches. Without it the name is not a collection.
						final int mid = name.toUpperCase().indexOf(OF);
						if (mid != -1) {
							final int end = name.length();
							// Between VARRAY THROUGH VARYING ARRAY and OF element types
							final String subString = name.substring(begin, mid);
							final int lparen = subString.indexOf('(');
							final int rparen = subString.indexOf(')');
							if (lparen != -1 && rparen != -1) {
								length = subString.substring(lparen + 1, rparen);
							}
							else {
								length = "";
							}
							// Between OF and end grab the element type
							String elementType = name.substring(mid + OF.length(), end);

							// CREATE the parsedType
							parsedType = new MIRParsedType();
							// "VARYING ARRAY" is normalised to "VARRAY", and "TABLE" is kept.
							// "VARRAY(10) OF NUMBER" gives length 10 and element "NUMBER".
							parsedType.setTypeName(collectionFound.equals(ORACLE_COLLECTION[2]) ? ORACLE_COLLECTION[2] : ORACLE_COLLECTION[0]); 
							parsedType.setLength(checkDigits(length));
							parsedType.setNativeDataType(name);
							parsedType.setCollection(true);
							// Name of the Collection
							parsedType.setCollectionElement(elementType);
							// The Collection Element Type Extracted Here
							parsedType.setCollectionElementType(parseSqlType(elementType));
							found = true;
							break;
						}
					}
				}
				if (found) {
					return parsedType;
				}
			}
			else if (system.equalsIgnoreCase("INFORMIX")) {
				boolean found = false;
				for (String collectionFound : INFORMIX_COLLECTION) {
					if (name.toUpperCase().startsWith(collectionFound) && name.length() > (collectionFound.length())) {

						final char chLoc = name.charAt(collectionFound.length());
						final int lParen = name.lastIndexOf(")");

						// The keyword must be followed immediately by '(', so a name like
						// "SETTINGS" does not match "SET". "LIST(INTEGER NOT NULL)" gives element
						// "INTEGER NOT NULL".
						if (chLoc == '(' && lParen != -1) {
							final int openParen = collectionFound.length() + 1;
							final int closeParen = lParen;
							// Informix does not use length and scale, format is LIST(elementType)
							String elementType = name.substring(openParen, closeParen);

							parsedType = new MIRParsedType();
							parsedType.setTypeName(collectionFound);
							parsedType.setNativeDataType(name);
							parsedType.setCollection(true);
							// Name of the Collection
							parsedType.setCollectionElement(elementType);
							// The Collection Element Type Extracted Here
							parsedType.setCollectionElementType(parseSqlType(elementType, system));
							found = true;
							break;
						}
					}
				}
				if (found) {
					return parsedType;
				}
			}
			else if (system.equalsIgnoreCase("POSTGRESQL")) {
				for (String collectionFound : POSTGRESQL_COLLECTION) {
					// The keyword may appear anywhere in the name. "INTEGER[10]" and "INTEGER
					// ARRAY[10]" both give element "INTEGER" and length 10. The type name is
					// always "ARRAY".
					final int mid = name.toUpperCase().indexOf(collectionFound); // ARRAY[]
					int lBracket = -1;
					int rBracket = -1;

					if ( mid != -1) {
						collString = POSTGRESQL_COLLECTION[0];
						elementString = name.substring(0, mid).trim();
						// PostgreSQL also designates range, a primitive length/array size
						lBracket = name.indexOf("[");
						rBracket = name.indexOf("]");
						if ( lBracket != -1 && rBracket != -1) {
							length = name.substring(lBracket + 1, rBracket);
						}
					}
					if (collString.isEmpty()) {
						continue;
					}
					parsedType = new MIRParsedType();
					parsedType.setTypeName(collString); 
					parsedType.setLength(checkDigits(length));
					parsedType.setNativeDataType(name);
					parsedType.setCollection(true);
					// Name of the Collection
					parsedType.setCollectionElement(elementString);
					// The Collection Element Type Extracted Here
					parsedType.setCollectionElementType(parseSqlType(elementString));
					return parsedType;
				}
			}

			else if (system.equalsIgnoreCase("HIVE")) {
				boolean found = false;
				for (String collectionFound : HIVE_COLLECTION) {
					if (name.toUpperCase().startsWith(collectionFound) && name.length() > (collectionFound.length())) {
						// Hive format is List<element>
						final int lBracket = name.indexOf("<");
						// lastIndexOf keeps nested brackets inside the element.
						// "ARRAY<ARRAY<INT>>" gives element "ARRAY<INT>", which is then parsed
						// without the system.
						final int rBracket = name.lastIndexOf(">");

						if ( lBracket != -1 && rBracket != -1) {
							if (lBracket <= rBracket) {
								String elementType = name.substring(lBracket + 1, rBracket);
								
								final int ELEMENT = 0;
								parsedType = new MIRParsedType();
								parsedType.setTypeName(HIVE_COLLECTION[ELEMENT]);
								parsedType.setNativeDataType(name);
								parsedType.setCollection(true);
								// Name of the Collection
								parsedType.setCollectionElement(elementType);
								// The Collection Element Type Extracted Here
								parsedType.setCollectionElementType(parseSqlType(elementType));
								found = true;
								break;
							}
						}
					}
				}
				if (found) {
					return parsedType;
				}
			}

			return parseSqlType(name);
		}

		public static MIRParsedType parseSqlType(String name)
		{
			MIRParsedType parsedType;
			String typeName = null;
			parsedType = new MIRParsedType();
			int lParen = name.indexOf('(');
			String length;
			String scale;
			
			if (lParen != -1) {
				typeName = name.substring(0, lParen).trim();
				length = "";
				scale = "";
				// Assumption is that there is at most a single parenthesis
				String sub = name.substring(lParen + 1, name.length());
				int rParen = sub.indexOf(')');
				// length, scale
				int comma = sub.indexOf(',');

				// Both a comma and a closing parenthesis
				if ( comma != -1 && rParen != -1) {
					// "NUMBER(10,2)" gives type "NUMBER", length 10 and scale 2.
					if ( comma < rParen ) {
						length = sub.substring(0, comma);
						scale = sub.substring(comma + 1, rParen);
						typeName += sub.substring(rParen + 1); // Usually empty
					}
					else {
						// Comma comes after the closing parenthesis
						length = sub.substring(0, rParen);
						scale = "";
						typeName += sub.substring(comma + 1); // May not be empty
					}
				}

				// One and only one Pattern ie. Length,Scale without closing parenthesis
				else if ( comma != -1 && rParen == -1) {
					length = sub.substring(0, comma);
					scale = sub.substring(comma + 1);
				}

				// Invalid Pattern ie. closing parenthesis without comma
				else if ( comma == -1 && rParen != -1) {
					length = sub.substring(0, rParen);
					sub = sub.substring(rParen + 1);
					int lParen1 = sub.indexOf('(');
					if ( lParen1 != -1) {
						String typeName1 = sub.substring(0, lParen1);
						typeName += typeName1;
						sub = sub.substring(lParen1 + 1);
						int rParen1 = sub.indexOf(')');											

						if( rParen1 != -1) {
							scale = sub.substring(0, rParen1);
							typeName += sub.substring(rParen1 + 1); // May not be empty
						}
						else {
							// rParen1 is -1 here, so the whole remainder becomes the scale, and
							// checkDigits later keeps only its first digit run.
							scale = sub.substring(rParen1 + 1);
						}
					}
					else {
						// Order matter string in parenthesis followed by string without
						typeName += sub;
					}
				}

				// No Comma and no closing parenthesis
				else { //( comma == -1 && rParen == -1)
					// For an unclosed "VARCHAR(20", length is 20.
					length = sub;
					// no comma
					scale = "";
				}
				// typeName was trimmed before the suffixes were appended, so inner spaces such as
				// the one in " WITH TIME ZONE" are kept. Only the ends are trimmed again.
				parsedType.setTypeName(typeName);
				parsedType.setLength(checkDigits(length));
				parsedType.setScale(checkDigits(scale));
			}
			// No '(' found so entire name is the type.
			else {
				parsedType.setTypeName(name);
				parsedType.setLength("");
				parsedType.setScale("");
			}
			return parsedType;
		}
	}

	// Returns the first run of digits found in the string, or an empty string.
	private static String checkDigits(String string)
	{
		String length = "";
		if(string != null && !string.isEmpty()) {
			for(int i = 0; i < string.length(); ++i) {
				char val = string.charAt(i);
				if(Character.isDigit(val)) {
					length += val;
				} else {
					if(!length.isEmpty())
						break;
				}
			}
		}
		return length;
	}
	
	/** Static routine
	 * \public
	 * \return String 
	 * \param s String   
	 * \par Description
	* returns the extracted data type
	*/
	public static String extractDataType(String s)	{

		String type;
		// A null or empty input is returned unchanged. Collections are not detected here, so
		// "NUMBER(10,2)" gives "NUMBER".
		if (isEmpty(s)) return s;		
		MIRParsedType parsedType = MIRParsedType.parseSqlType(s); 
		type = parsedType.getTypeName();
		return type;
	}

	/** Static routine
	 * \public
	 * \return String   
	 * \param type String   
	 * \param intervalType String
	 * \param length int
	 * \param scale int
	 * \par Description
	* Format an approriate DDL string for an oracle interval data type.
	* 
	*/
	public static String formatOracleInterval(String type, String intervalType, int length, int scale)	{

		// Reverses the interval split done by parseSqlType. For type "INTERVAL DAY TO SECOND",
		// intervalType "day", length 2 and scale 6, the result is "INTERVAL DAY(2) TO SECOND(6)".
		// intervalType must be lower case because it is searched for in the lower-cased type. A
		// zero length or zero scale adds nothing.
		String result = type;
		// First the Length of the dayType
		int dayIndex = type.toLowerCase().indexOf(intervalType);
		if (length != 0 && dayIndex != -1) {
			int dayLength = length;
			int endDay = dayIndex + intervalType.length();
			String revDayType = type.substring(0, endDay) + "(" + dayLength + ")" 
							+ type.substring(endDay, type.length());
			result = revDayType;
		}
		// The scale is always appended at the very end, after any trailing words.
		if (scale != 0) {
			result += "(" + Integer.toString(scale) + ")";
		}
		return result;
	}

	/**
	* Determines the Closest Index of the Library Version given a Valid Version Requested
	* Throws MIRException if not found
	* @param list - ArrayList of entry-types
	* @param versionRequested - Version looking for
	* @return - the index of the closest version
	*/
	static int findClosestVersionIndex(ArrayList<MIRDataStoreVersion> list, MIRDataStoreVersion versionRequested) throws MIRException
	{
		// A null or invalid request, or an empty list, gives -1 rather than an exception.
		if (versionRequested != null && versionRequested.isValid()) {
			// Already in the Final Order
			int size = list.size();
			if (size == 0) return -1;
			// Get The First Version and Check the Requested
			// Determine if the versionRequested is at the edges
			if (list.get(0).compareTo(versionRequested) >= 0) {
				return 0;
			}
			else if (list.get(size - 1).compareTo(versionRequested) <= 0) {
				return size - 1;
			}

			// Now we know we are in the middle
			int prior = 0;
			// The list must already be sorted ascending by compareTo. prior always trails i by
			// one, so when the first entry above the request is found, prior is the entry just
			// below it.
			for (int i = 1; i < size; ++i) {
				final MIRDataStoreVersion dsv = list.get(i);		// Next Entry
				final int current = dsv.compareTo(versionRequested);

				if ( current == 0) {		// Equal 
					return i;
				}
				else if ( current < 0) { 	// dsv is less than the versionRequested
					// Bump the prior and the index and iterate
					++prior;
					continue;
				}
				else {						// dsv is greater than versionRequested
					final MIRDataStoreVersion priorVersion = list.get(prior);
					// If the major version is different, we need to exactly match
					if ((priorVersion.getMajorVersion() < dsv.getMajorVersion()) 	&&
							(versionRequested.getMajorVersion() == dsv.getMajorVersion())) {
						// Return the index of the dsv
						return i;
					}
					// priorVersion < versionRequested < dsv
					else if ( priorVersion.compareTo(versionRequested) < 0 ) {
						return prior;
					}
					// Otherwise we should have found this earlier. Thus this is an error
					break;
				}
			}
			throw new MIRException(DTLIB.NO_DATASTORE_VERSION.getMessage(new Object[]{versionRequested.toString()}));
		}
		return -1;
	}
}
