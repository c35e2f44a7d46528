/*
 * Parses the profiling options from a miscellaneous argument string and answers whether a schema,
 * table, column or directory lies inside the -dpo scope. setMiscellaneous reads the options
 * through Exec.getMiscellaneousArguments and passes the same -dpo text to two filters: a
 * SchemaFilter for schema.table.column names and a DirectoryFilter for paths. It also sets the
 * row, sample, volume and time limits inherited from DataQualityOptions. Callers then query either
 * filter with isFiltered or isRelated, and the getters build sorted quoted name lists or a key
 * string from what both filters hold. Both filters start empty with profile-all off, so before
 * setMiscellaneous fills them every object counts as filtered.
 */
package MITI.bridges.dataquality;

import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.Exec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

public class DataQualityBridgeOptions extends DataQualityOptions {
	
	/**
	 * Holds a tree of schema, table and column entries. A schema with no tables admits every
	 * table, and a table with no columns admits every column.
	 */
	public static class SchemaFilter {
		public final String ALL = "*";
		/**
		 * Set by setProfileAllObjects when no -dpo value is given. While true, isFiltered admits
		 * everything without looking at the entries. parseDataQalityScope never clears it.
		 */
		protected boolean isProfileAll = false;

		/**
		 * getTableByName matches table names ignoring case, but column names sit in a HashSet and
		 * only match exactly.
		 */
		protected class Table {
			String tableName;

			public Table(String tableName) {
				this.tableName = tableName;
			}
			
			public String getTableName() {
				return tableName;
			}
			
            Set<String> columns = new HashSet<>();
            
            public Set<String> getColumns(){
                return columns;
            }

            public void addColumn(String column) {
                columns.add(column);
            }
		}
		
        /**
         * Has no equals or hashCode, so the set of schemes compares entries by identity.
         * getSchemaFilter looks a name up before creating an entry, which keeps one entry per
         * name, ignoring case.
         */
        protected class SchemaFilterData {
            protected String name;
            /**
             * Only DirectoryFilter sets this. When it is true, DirectoryFilter.isFiltered admits
             * every table and column under the directory.
             */
            private boolean isPartition = false;
            protected List<Table> tables = new ArrayList<>();
            
            public SchemaFilterData(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public List<Table> getTables() {
                return tables;
            }

            /**
             * Returns the existing table when a name matches ignoring case, so naming a table
             * twice merges its columns into one entry.
             */
            public Table addTable(String tableName){
                Table tbl = getTableByName(tableName);
                if (tbl == null) {
                    tbl = new Table(tableName);
                    tables.add(tbl);
                }
                return tbl;
            }

            protected Table getTableByName(String tableName){
                Table tbl = null;
                for (Table t : tables){
                    if (t.getTableName().equalsIgnoreCase(tableName)){
                        tbl = t;
                        break;
                    }
                }
                return tbl;
            }

            public boolean isPartition() {
                return isPartition;
            }

            public void setIsPartition(boolean isPartition) {
                this.isPartition = isPartition;
            }

        }

        /**
         * Logs each schema, then its tables prefixed by one dot and its columns by two, with a
         * separator line after each schema.
         */
        public void debug() {
            BLIB.DBG_DEBUG.log("-dpo filter settings:");
            for (SchemaFilterData schema : schemes) {
                BLIB.DBG_DEBUG.log("Schema:" + schema.getName());
                for (Table tbl : schema.getTables()){
                    BLIB.DBG_DEBUG.log("." + tbl.getTableName());
                    for (String col : tbl.getColumns()) {
                        BLIB.DBG_DEBUG.log(".." + col);
                    }
                }
                BLIB.DBG_DEBUG.log("------------------------");
            }
        }
		
		/**
		 * Insertion-ordered, so lookups, debug output and getProfileOptionsHash follow the order
		 * in which names first appeared. SchemaFilter.parseDataQalityScope replaces the whole set.
		 */
		protected Set<SchemaFilterData> schemes = new LinkedHashSet<>();
		
		protected String getObjectsDelimiter() {
			return "."; 
		}

        /**
         * Returns true when the object lies outside the scope. Example with filter s.t.c:
         * ("S","T","c") is kept; ("s","t","d") is filtered; ("s","u",null) is filtered because s
         * lists tables; ("s","t",null) is kept because a null column skips the column check.
         */
        public boolean isFiltered(String schemaName, String tableName, String columnName) {
            // don't filter if no filter was applied
            if (isProfileAll){
                return false;
            }
            SchemaFilterData schema = getSchemaByName(schemaName);
            
            if (schema == null) {
                return true;
            }
            Table tbl = schema.getTableByName(tableName);
            if (schema.getTables().size() != 0 && tbl == null) {
                return true;
            }

            if (columnName != null && tbl != null && tbl.getColumns().size() != 0
                    && !tbl.getColumns().contains(columnName)) {
                return true;
            }
            
            return false;
        }
        
        /**
         * Get-or-create. The lookup searches the schemes field, while a new entry is added to the
         * set passed in. parseDataQalityScope passes schemes itself, so both are the same set.
         */
        protected SchemaFilterData getSchemaFilter(Set<SchemaFilterData> schemas, String schemaName) {
            SchemaFilterData schema = getSchemaByName(schemaName);
            if (schema == null) {
                schema = new SchemaFilterData(schemaName);
                schemas.add(schema);
            }
            return schema;
        }

        /**
         * Linear scan ignoring case; returns the first match, or null when no entry has the name.
         */
        protected SchemaFilterData getSchemaByName(String schemaName){
            SchemaFilterData found = null;
            for (SchemaFilterData schema : schemes){
                if(schema.getName().equalsIgnoreCase(schemaName)){
                    found = schema;
                    break;
                }
            }
            return found;
        }

        /**
         * for Profiling -dpo filter JUnit tests
         */
        private void printDebugMessage(String message) {
            if (isJUnitDebugMode) {
                System.out.println(message);
            }
        }

        /**
         * Simple split of full qualified name - it assumes single element has been
         * already prepared and don't contains names separator
         * 
         * @param target   Split results
         * @param fullName full qualified name
         */
        private void splitFullQualifiedNames(List<String> target, String fullName) {
            // A name wrapped in single quotes is kept whole, quotes included, so dots inside it
            // are not split. unquote removes the quotes later.
            boolean isQuotedName = fullName.startsWith("'") && fullName.endsWith("'");
            if (isQuotedName) {
                target.add(fullName);
            } else {
                // Strips at most one leading and one trailing dot, so "a.b." becomes "a.b" and
                // then yields the parts a and b.
                fullName = fullName.replaceAll("^\\.|\\.$", ""); // remove dots on start and/or end
                for (String part : fullName.split("\\.")) {
                    target.add(part);
                }
            }

        }

        /**
         * Convert list of filter items originally separated by coma and dots into tree
         * structure <schema>.<table>.<column> The result tree is represented by
         * 2-dimensional array list
         */
        private List<List<String>> mergeIntoFullQuilifiedNamesParts(List<String> separatedItems) {

            // Echoes the raw items only when the static JUnit debug switch is on.
            if (isJUnitDebugMode) {
                System.out.println("Merging filer items into schemas/tables/features parts ...");
                separatedItems.forEach(e -> System.out.print("[" + e + "] "));
                System.out.println();
            }

            List<List<String>> qualified = new ArrayList<>();

            // Each item either starts a new name or continues the previous one. An item ending in
            // a dot starts a name and pulls in the next item. One starting with a dot extends the
            // last name. A bare dot appends the next item unchanged. Example: the items "s.",
            // "'t.x'" and ".c" give one group [s, 't.x', c], meaning schema s, table t.x and
            // column c.
            int lastIndex = separatedItems.size() - 1;
            for (int i = 0; i < separatedItems.size(); i++) {
                String separetedItem = separatedItems.get(i);
                // Before any group exists there is no name to extend, so a leading dot is rejected
                // here instead of reaching the null list below.
                if (qualified.size() == 0 && (".".equals(separetedItem)|| separetedItem.startsWith("."))) {
                    throw new IllegalArgumentException("Profiling filter can't starts with '.'");
                }

                // A trailing dot would make the branches below read an item past the end of the
                // list.
                if (i == lastIndex && (".".equals(separetedItem)|| separetedItem.endsWith("."))) {
                    throw new IllegalArgumentException("Profiling filter can't ends with '.'");
                }

                // This is null only while no group exists, and the check above rejects every item
                // that would need a previous group in that state.
                List<String> list = (qualified.isEmpty()) ? null : qualified.get(qualified.size() - 1);
                if (".".equals(separetedItem)) {
                    // The pre-increment consumes the following item, so the loop does not treat it
                    // as a new entry.
                    list.add(separatedItems.get(++i));
                } else if (separetedItem.startsWith(".") && separetedItem.endsWith(".")) {
                    splitFullQualifiedNames(list, separetedItem);
                    splitFullQualifiedNames(list, separatedItems.get(++i));
                } else if (separetedItem.startsWith(".")) {
                    splitFullQualifiedNames(list, separetedItem);
                } else if (separetedItem.endsWith(".")) {
                    List<String> newItem = new ArrayList<>();
                    splitFullQualifiedNames(newItem, separetedItem);
                    splitFullQualifiedNames(newItem, separatedItems.get(++i));
                    qualified.add(newItem);
                } else { // single entry part
                    List<String> newItem = new ArrayList<>();
                    splitFullQualifiedNames(newItem, separetedItem);
                    qualified.add(newItem);
                }

            }

            if (isJUnitDebugMode) {
                System.out.println("-------------------------------- full qulified names parts --------------------------------");
                qualified.forEach(list -> {
                    list.forEach(e -> System.out.print("[" + e + "] "));
                    System.out.println();
                });
                System.out.println("-------------------------------------------------------------------------------------------");
            }

            return qualified;
        }
        
        /**
         * Rebuilds the set of schemes from scratch. SqlFilterParser splits the text on commas and
         * semicolons, the merge step regroups dotted parts, and each group is read by position as
         * schema, table and column. Parts beyond the third are ignored, and the result is always
         * true.
         */
        protected boolean parseDataQalityScope(String schemaList) {
            schemes = new LinkedHashSet<>();

            printDebugMessage("\nSplitting [" + schemaList + "] ...");

            SqlFilterParser fileterParser = new SqlFilterParser(",;",false);
            List<String> separatedItems = fileterParser.splitFilterItems(schemaList);
            
            List<List<String>> partsList = mergeIntoFullQuilifiedNamesParts(separatedItems);

            for (List<String> parts : partsList) {
                String schemaName = null;
                SchemaFilterData schema = null;
                String tableName = null;
                Table table = null;

                if (parts.size() > 0) {
                    schemaName = unquote(parts.get(0));
                    schema = getSchemaFilter(schemes, schemaName);
                }
                if (schema != null && parts.size() > 1) {
                    String tbl = unquote(parts.get(1));
                    table = schema.addTable(tbl);
                    if (parts.size() > 2) {
                        String col = unquote(parts.get(2));
                        table.addColumn(col);
                    }
                }

            }
            return true;
        }
        private String unquote(String s) {
            // Trims, removes one leading and one trailing single quote, then turns each doubled
            // quote into one. For example, 'it''s' becomes it's.
            return s.trim().replaceFirst("^'", "").replaceFirst("'$", "").replace("''", "'");
        }
        public void setProfileAllObjects() {
            isProfileAll = true;
        }
        public boolean isProfileAllObjects() {
            return isProfileAll;
        }
		
	}
	
    /**
     * Reads each entry as a file path. The directory part becomes a schema entry with a normalized
     * name and the file name becomes a table, so matching works on directory prefixes.
     */
    public static class DirectoryFilter extends SchemaFilter {
        private String prepareDirName(String schemaName) {
            String schema = schemaName.replace("\\", "/").replace("file:/", "").trim().replace("//", "/");
            if (schema.contains("/") && !schema.endsWith("/")) {
                schema += "/";
            }
            if (!schema.contains(":") && !schema.startsWith("/")) {
                schema = "/" + schema;
            }
            return schema.toLowerCase();
        }
        
        @Override
        protected SchemaFilterData getSchemaFilter(Set<SchemaFilterData> schemas, String schemaName) {
            // The name is normalized for both the lookup and the new entry, so different spellings
            // of one path share an entry.
            SchemaFilterData schema = getSchemaByName(prepareDirName(schemaName));
            if (schema == null) {
                schema = new SchemaFilterData(prepareDirName(schemaName));
                schemas.add(schema);
            }
            return schema;
        }
        
        /**
         * Returns the first entry whose name is a prefix of sourceName, meaning a filtered
         * directory that contains the source. For example, entry "/data/" matches "/data/in/".
         */
        protected SchemaFilterData getSchemaByNameStart(String sourceName){
            SchemaFilterData found = null;
            for (SchemaFilterData schema : schemes){
                if(sourceName.toLowerCase().startsWith(schema.getName().toLowerCase())){
                    found = schema;
                    break;
                }
            }
            return found;
        }

        /**
         * The reverse test: returns the first entry whose name starts with sourceName, meaning a
         * filtered directory at or below the source. For example, source "/data/" finds entry
         * "/data/in/".
         */
        protected SchemaFilterData getRelatedSchema(String sourceName) {
            SchemaFilterData found = null;
            for (SchemaFilterData schema : schemes) {
                if (schema.getName().toLowerCase().startsWith(sourceName.toLowerCase())) {
                    found = schema;
                    break;
                }
            }
            return found;
        }
        
        /**
         * True when profile-all is set or some entry lies at or below the normalized sourceName.
         */
        public boolean isRelated(String sourceName) {
            String dirName = prepareDirName(sourceName);

            if (isProfileAll){
                return true;
            }
            SchemaFilterData schema = getRelatedSchema(dirName);
            if (schema != null) {
                return true;
            }
            return false;
        }
        
        @Override
        public boolean isFiltered(String schemaName, String tableName, String columnName) {
            // Differs from the base method in three ways. A directory also matches when it lies
            // under an entry, a partition entry admits everything, and a null tableName skips the
            // table check. Example with entry "/data/" and table "a.csv": ("/data","a.csv",null)
            // is kept, ("/data","b.csv",null) is filtered, and ("/data/in",null,null) is kept.
            String dirName = prepareDirName(schemaName);

            if (isProfileAll){
                return false;
            }
            SchemaFilterData schema = getSchemaByName(dirName);
            
            if (schema == null) {
                schema = getSchemaByNameStart(dirName);
                if (schema == null){
                    return true;
                }
            }
            if (schema.isPartition()) {
                return false;
            }
            Table tbl = schema.getTableByName(tableName);
            if (schema.getTables().size() != 0 && tbl == null && tableName != null) {
                return true;
            }

            if (columnName != null && tbl != null && tbl.getColumns().size() != 0
                    && !tbl.getColumns().contains(columnName)) {
                return true;
            }
            
            return false;
        }

        @Override
        protected boolean parseDataQalityScope(String schemaList) {
            // Splits on commas and semicolons only and removes every single and double quote, so
            // the quoting and dotted parts of the base syntax do not apply here. Entries are added
            // to the existing schemes.
            String[] list = schemaList.split("[,;]");
            int ii = 0;
            
            for (String schemaName : list) {
                schemaName = schemaName.replace("\\", "/").replace("'", "").replace("\"", "").trim();
                int idx = schemaName.lastIndexOf("/");
                // Items with no slash, or whose only slash is the first character, are skipped.
                // Examples: C:\data\a.csv gives entry "c:/data/" with table "a.csv", and "/data/"
                // gives an entry with no table, which admits every file in it.
                if (idx > 0) {
                    SchemaFilterData schema = getSchemaFilter(schemes, schemaName.substring(0, idx));
                    // Set again for each item in the same directory, so the last item naming that
                    // directory decides the flag.
                    schema.setIsPartition(schemaName.contains("PARTITONED_FILE_"));
                    if (idx < schemaName.length() - 1) {
                        schema.addTable(schemaName.substring(idx + 1).trim());
                    }
                }
            }
            
            return true;
        }
    }

	/**
	 * Both filters receive the same -dpo text and read it in their own syntax. isProfileAllObjects
	 * asks only schemaFilter, whose flag is always set together with dirFilter's.
	 */
	public SchemaFilter schemaFilter = new SchemaFilter();
	public DirectoryFilter dirFilter = new DirectoryFilter();

    public boolean isProfileAllObjects() {
        return schemaFilter.isProfileAllObjects();
    }

	@Deprecated
    public int getProfileTimeLimit() {
        return profilingTimeLimit;
    }

	@Deprecated
    public long getProfileRecordsCount() {
        return profilingRowCount;
    }

	@Deprecated
    public int getProfileSamplesCount() {
        return samplingRowCount;
    }

	@Deprecated
    public int getProfileVolumeLimit() {
        return profilingVolumeLimit;
    }

    /**
     * Set from hasProfilingOptions. When it is false, setMiscellaneous parses none of the other
     * options.
     */
    private boolean isImportProfilngData;
    private boolean isImportRandomSamples;

    /**
     * enables debug output of the -dpo filter parsing
     */
    public static boolean isJUnitDebugMode = false;

    /**
     * 	splits the variable command line arguments to "-[op] [arg]" and all other e.g.
     * 	and each is treated as "[op]=[arg]" key value pair
     * @param miscellaneous
     */
	public void setMiscellaneous(String miscellaneous) {
        // The code tells an absent key (null, option not given) from an empty value (option given
        // without an argument).
        Map<String, String> parsedOptions = Exec.getMiscellaneousArguments(miscellaneous);

        isImportProfilngData = hasProfilingOptions(parsedOptions);

        // Returning here leaves every limit, flag and filter entry with its previous or default
        // value.
        if (!isImportProfilngData) {
            return;
        }

        
        String profileSchemas = parsedOptions.get(DataQualityOptions.DataProfilingObject);
        // A -dpo value replaces the filter entries. Without one, both filters switch to
        // profile-all.
        if (profileSchemas != null) {
            schemaFilter.parseDataQalityScope(profileSchemas);
            dirFilter.parseDataQalityScope(profileSchemas);
        } else {
            dirFilter.setProfileAllObjects();
            schemaFilter.setProfileAllObjects();
        }


        profileSchemas = parsedOptions.get(DataQualityOptions.DataProfilingSample);
        // A missing -dps keeps the current sample count and a bare -dps uses 10. A value for which
        // MiscOptionHelper returns null also keeps the current count.
        if (profileSchemas == null){
            BLIB.DBG_DEBUG.log("Profile records samples limit was not specified");
        } else if(profileSchemas.isEmpty()) {
            samplingRowCount = 10;
            BLIB.DBG_DEBUG.log(String.format("The '%s' was specified, but value is not provided. The value was set to default - %d.", DataQualityOptions.DataProfilingSample, samplingRowCount));
        } else {
            samplingRowCount = Objects.requireNonNullElse(MiscOptionHelper.getIntegerOptionValue(parsedOptions, DataQualityOptions.DataProfilingSample), samplingRowCount);
        }


        profileSchemas = parsedOptions.get(DataQualityOptions.DataProfilingOtion);
        // Without -dp, the row count becomes 1 and profiling is on only if -dpo was given. With
        // -dp, profiling is on, and a bare -dp keeps the current row count.
        if (profileSchemas == null){
            profilingRowCount = 1;
            profilingEnabled = ( parsedOptions.get(DataQualityOptions.DataProfilingObject) != null );
        }else {
            profilingEnabled = true;
            if (profileSchemas.isEmpty()) {
                BLIB.DBG_DEBUG.log(String.format("The '%s' was specified, but value is not provided. All tables and all rows will be profiled.", DataQualityOptions.DataProfilingOtion));
            } else {
                profilingRowCount = Objects.requireNonNullElse(MiscOptionHelper.getIntegerOptionValue(parsedOptions, DataQualityOptions.DataProfilingOtion), profilingRowCount);
            }

        }    

        // Publishes the flag JVM-wide, so any code reading system properties sees it.
        System.setProperty("miti.data.profiling", String.valueOf(profilingEnabled));
        

        // Raises a positive row count to the sample count. Examples: -dp 100 with -dps 500 gives
        // 500 rows, and without -dp the row count of 1 also becomes 500. A row count of 0 is left
        // unchanged.
        if(samplingRowCount > profilingRowCount && profilingRowCount > 0) {
            BLIB.DBG_DEBUG.log(String.format("The profile records count was changed from %s to %d due to profiling samples records value.", profilingRowCount, samplingRowCount));
            profilingRowCount = samplingRowCount;
        }


        profileSchemas = parsedOptions.get(DataQualityOptions.DataProfilingVolume);
        // A missing -dpv resets the limit to 0, a bare one keeps the current value, and otherwise
        // the parsed integer is used, or the current value when parsing yields null.
        if (profileSchemas == null){
            BLIB.DBG_DEBUG.log("Profile Volume limit was set to default");
            profilingVolumeLimit = 0;
        } else if (profileSchemas.isEmpty()) {
            BLIB.DBG_DEBUG.log(String.format("The '%s' was specified, but value is not provided. This option will be ignored.", DataQualityOptions.DataProfilingVolume));
        } else {
            profilingVolumeLimit = Objects.requireNonNullElse(MiscOptionHelper.getIntegerOptionValue(parsedOptions, DataQualityOptions.DataProfilingVolume), profilingVolumeLimit);
        }



        profileSchemas = parsedOptions.get(DataQualityOptions.DataProfilingTime);
        // Same rules as -dpv: missing means 0, bare keeps the current value, and otherwise the
        // parsed integer or the current value.
        if (profileSchemas == null){
            BLIB.DBG_DEBUG.log("Profile time limit was set to default");
            profilingTimeLimit = 0;
        } else if (profileSchemas.isEmpty()) {
            BLIB.DBG_DEBUG.log(String.format("The '%s' was specified, but value is not provided. This option will be ignored.", DataQualityOptions.DataProfilingTime));
        } else {
            profilingTimeLimit = Objects.requireNonNullElse(MiscOptionHelper.getIntegerOptionValue(parsedOptions, DataQualityOptions.DataProfilingTime), profilingTimeLimit);
        }

        // Only the presence of the option counts; any value given with it is ignored.
        isImportRandomSamples = (parsedOptions.get("-samples.random") != null);
	}

    public boolean isImportProfilngData() {
        return isImportProfilngData;
    }
	
    /**
     * checks command-line to see if data profiling is requested
     * @param miscellaneous the command-line
     * @return true is data-profiling is requested explicitly
     */
    public static boolean hasProfilingOptions(String miscellaneous) {
        return hasProfilingOptions(Exec.getMiscellaneousArguments(miscellaneous));
    }

    private static boolean hasProfilingOptions(Map<String, String> parsedOptions) {
        String dp = parsedOptions.get(DataQualityOptions.DataProfilingOtion);
        String samp = parsedOptions.get(DataQualityOptions.DataProfilingSample);
        String dpo = parsedOptions.get(DataQualityOptions.DataProfilingObject);

        // A request means a non-empty -dpo, or -dp or -dps with any value except the literal "0",
        // a bare option included. Examples: "-dps 0" alone gives false, and a bare "-dp" gives
        // true.
        return (dpo != null && !dpo.isEmpty()) || ((dp != null && !"0".equals(dp)) 
            || (samp != null && !"0".equals(samp)) );
    }

    @Deprecated
	public long getDataQualityVolume() {
		return profilingVolumeLimit;
	}

    public String getProfileOptionsHash() {
        StringBuilder sb = new StringBuilder();
        // Builds a key string, not a digest. The names of every schema, table and column in both
        // filters are joined without separators, then ":rows-samples" is appended. Example: one
        // schema s with table t, an empty dirFilter, 100 rows and 10 samples give "st:100-10".
        // Column order follows HashSet iteration.
        Stream.concat(schemaFilter.schemes.stream(), dirFilter.schemes.stream())
                .forEach(schemaFilter -> {
                    sb.append(schemaFilter.getName());
                    schemaFilter.tables.forEach(table -> {
                        sb.append(table.getTableName());
                        table.getColumns().forEach(column -> {
                            sb.append(column);
                        });
                    });
                });
        return String.format("%s:%d-%d", sb, profilingRowCount, samplingRowCount);
    }
    
    public String getProfiledTablesFilter() {
        StringBuilder sb = new StringBuilder();
        // The TreeSet sorts the quoted names and drops duplicates across both filters. Each name
        // gets a trailing ";", and the final one is cut, so tables b and a give 'a';'b', and no
        // tables give an empty string.
        TreeSet<String> tables = new TreeSet<>();
        Stream.concat(schemaFilter.schemes.stream(), dirFilter.schemes.stream())
                .forEach(schema -> {
                    schema.tables.forEach(table -> {
                        tables.add(quoteName(table.getTableName()) + ";");
                    });
                });
        tables.forEach(t -> {sb.append(t);});
        sb.setLength((sb.length() > 0) ? sb.length() - 1 : 0);
        return sb.toString();
    }

    public String getProfiledSchemasFilter() {
        StringBuilder sb = new StringBuilder();
        TreeSet<String> tables = new TreeSet<>();
        // Same scheme as for tables, but over schema names, which include the normalized directory
        // names such as '/data/'.
        Stream.concat(schemaFilter.schemes.stream(), dirFilter.schemes.stream()).forEach(schema -> {
            tables.add(quoteName(schema.getName()) + ";");
        });
        tables.forEach(t->{sb.append(t);});
        sb.setLength((sb.length() > 0)?sb.length()-1:0 );
        return sb.toString();
    }

    String quoteName(String name) {
        // Produces an SQL-style literal with embedded quotes doubled, so it's becomes 'it''s'.
        String asSqlStr = name.replace("'", "''");
        return String.format("'%s'", asSqlStr);
    }
    
    public boolean isLoadRandomSamples() {
        return isImportRandomSamples;
    }

}
