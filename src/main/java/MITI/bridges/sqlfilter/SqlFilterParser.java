package MITI.bridges.sqlfilter;

import MITI.messages.MIRModelBridge.BLIB;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a filter string for searching schemas and/or tables
 */
public class SqlFilterParser {

    public static enum FilterOperatorType {
        IN,
        NOT_IN,
        LIKE,
        NOT_LIKE,
        REGEXP,
        NOT_REGEXP
    };
    
    /**
     * This is an inner class, so instances can only be created through a SqlFilterParser.
     */
    public class FilterItem {
    	private FilterOperatorType operator;
    	private boolean quoted;
    	private String condition;
    	
    	public FilterItem(FilterOperatorType operator, boolean quoted, String condition) {
    		this.operator = operator;
    		this.quoted = quoted;
    		this.condition = condition;
    	}
    	
        /**
         * This overloads equals for an operator and does not override Object.equals, so
         * collections still compare items by identity.
         */
        public boolean equals(FilterOperatorType other) {
            return this.operator.equals(other);
        }
    	
    	public String getCondition() {
            return condition;
        }
    	
    	public boolean isQuoted() {
    	    return quoted;
    	}
    	
        public FilterOperatorType getOperator() {
            return operator;
        }

    	public String toString() {
    		return String.format("%s:{%s}", operator, condition);
    	}
    }
        
	String input = null;
	private List<FilterItem> filters = new ArrayList<FilterItem>();
    private String delimiters = ",;"; 
    
    public SqlFilterParser(String input) {
    	// The input must be non-null. A lone "%" means all objects and leaves the filter list
    	// empty.
    	this.input = input.trim();
    	
    	initRegex();
    	// all tables, do not parse the "%"
    	if(!this.input.equalsIgnoreCase("%")) {
    		filters = parse();
    	}
    }
    
		/**
		 * Finds a string of distinct symbols that does not occur in the input. It tries lengths 1
		 * to 6, with six random attempts per length. If nothing is free, it throws
		 * IllegalStateException.
		 */
		private String getEscapeKey(String original) {
			String[] availableSymbols = new String[] {"~","#","@",":","_","/","`"};
			String result = null;
			for(int i=1; i<availableSymbols.length; ++i) { // max available str length
				for(int k=1; k<availableSymbols.length; ++k) { // try several generated strings to find a unique key
					String str = generateRandomString(availableSymbols, i);
					if(!original.contains(str)) {
						result = str;
						break;
					}
				}  // to generate new random length
				if(result!=null)
					break;
			}
			
			if(result!=null) {
				BLIB.DBG_DEBUG.log("Found unique key ["+result+"] for filter string '"+original+"'");
				return result;
			}
			
			throw new IllegalStateException();
		}
		
		/**
		 * Generate random string of distinct symbols
		 * @param symbols
		 * @return
		 */
		private String generateRandomString(String[] symbols, int length) {
			// Distinct symbols cannot outnumber the symbol set.
			if(length>symbols.length)
				throw new IllegalArgumentException();

			int map[] = new int[length];
			int symbLength = symbols.length;
			
			for(int i=0; i<length; ++i) {
				int counter = 0;
				do {
					counter = 0;
					map[i] = (int) (Math.random()*symbLength);
					// Math.random() is below 1, so the index stays in range. The clamp only guards
					// the edge.
					if(map[i]>symbLength-1) map[i] = symbLength-1;
					// check for previous duplicates
					for(int k=0; k<=i; ++k) {
						// The count includes map[i] itself, so a value above 1 means an earlier
						// position already holds the same symbol, and it is redrawn.
						if(map[k]==map[i]) counter++;
					}
				} while(counter>1);				
			}
			StringBuilder sb = new StringBuilder();
			for(int m: map) {
				sb.append(symbols[m]);
			}
			return sb.toString();
		}

	/**
	 * Create the Filter parser.
	 * 
	 * @param delimiters Delimiters divides tokens.
	 */
	public SqlFilterParser(String delimiters, boolean useFirstCharacterDelimitersOnly){
		// This constructor leaves input null and the filter list empty, so parse() must not be
		// called on such an instance.
		this.delimiters = delimiters;
		
		initRegex();
	}


	String regex = null;
	Pattern pattern = null;
	
    private void initRegex() {    	
    	// The regex has three alternatives: a single-quoted string where '' stands for a quote
    	// (group 1), a run of characters that are not whitespace, delimiters or quotes, optionally
    	// followed by '.' (group 2), and the same run followed by whitespace (group 3). For
    	// example, "a, 'b c', NOT x" splits into [a], ['b c'], [NOT], [x].
    	String accNames = delimiters.replaceFirst("\\.", "\\\\.");
    	/* The regexp hierarchy.
    	 * 1) alone single quoted string - group1
    	 * 2) multiple quoted strings for regexp_like - group1 (can be skiped)
    	 * 3) multiple unquoted schema or table name - group2
    	 * 4) single unquoted schema or table name - group3
    	 * 5) multiple quoted schema or table names with specified delimiters - group1
    	 * 6) multiple quoted schema or table names with default delimiters - group1
    	 * */
    	
		regex = String.format("('(?:[^']|'')+')|(?:([^\\s%s']+)\\.?)|([^\\s%s']+)\\s", accNames, accNames);    	
        pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
    }

    /**
     * Splits Filter items by the specified delimiters.
     * 
     * @param filter
     * @return
     */
	public List<String> splitFilterItems(String filter) {
		List<String> filterParts = new ArrayList<String>();
		Matcher m = pattern.matcher(filter);
		while (m.find()) {
			// Only one group is set per match, so each match contributes a single part.
			for (int i = 1; i <= m.groupCount(); i++) {
				String part = m.group(i);
				if (part != null) {
					filterParts.add(part);
				}
			}
		}
		debugFilterParts(filterParts);
		return filterParts;
	}

	/**
	 * Debugging of the filter parts
	 */
	StringBuilder dbgTokens = null;
	private void debugFilterParts(List<String> filterParts) {
		dbgTokens = new StringBuilder();
		for(int i=0; i<filterParts.size(); ++i) {
			String part = filterParts.get(i).trim();
			dbgTokens.append( "[" + part + "]" );
			if( i!=filterParts.size()-1) {
				dbgTokens.append( ", " );
			}
		}
		
		if(dbgTokens.length()!=0) {
			BLIB.DBG_DEBUG.log("The Filter tokens: " + dbgTokens);
		}
	}

	public String getFilterPartsDebugText() {
		return dbgTokens==null ? "" : dbgTokens.toString();
	}

	/**
	 * Parse the filter string
	 *
	 * @return List<FilterItem> - list of parsed Filter items or empty list in case of empty input
	 */
	 protected List<FilterItem> parse() {
        // Do not process empty string
        List<FilterItem> items = new ArrayList<FilterItem>();
        if(!input.isEmpty()) {
    		// Split Filter items
    		List<String> filterParts = splitFilterItems(input);
            
            BLIB.DBG_DEBUG.log("The Filter items:");
        	// Parse and create Filter items
    		for(int i=0; i<filterParts.size(); ++i) {
    			// Keep tokens
    			List<String> tokens = new ArrayList<String>();
    			
    			String part = filterParts.get(i);
    			tokens.add(part);
    			
    			// First check for 'NOT' expressions
    			if("NOT".equalsIgnoreCase(part)) {
    			    // A trailing "NOT" with nothing after it stays a single token and becomes an
    			    // IN filter on the name "NOT".
    			    if(i+1<filterParts.size()) {
	    				String next = filterParts.get(i+1);
	    				tokens.add(next);
	    				i++;
	    				// NOT REGEXP_LIKE
	    				if("REGEXP_LIKE".equalsIgnoreCase(next) 
	    	                    && i+1<filterParts.size()) {
	    					// "NOT REGEXP_LIKE x" yields three tokens, which createFilterItem
	    					// turns into NOT_REGEXP.
	    					tokens.add(filterParts.get(i+1));
	    					i++;
	    				}    				
    			    }
    			} else if("REGEXP_LIKE".equalsIgnoreCase(part)
    			          && i+1<filterParts.size() ) {
    			    // REGEXP_LIKE
	    			String next = filterParts.get(i+1);
    	    		tokens.add(next);
					i++;
    			}
    			
    			// Create Filter item and collect it
    			FilterItem item = createFilterItem(tokens);
    			if(item!=null) {
    				BLIB.DBG_DEBUG.log("\tOperator '" + item.operator+"' Condition [" + item.getCondition() + "] Items:" + tokens);
        			items.add(item);
    			} else if(!part.isEmpty()) {
    				BLIB.DBG_DEBUG.log("\tCan't create a Filter from ["+part+"]");
    			}
    		}
        }
		
		return items;
	}

	/**
	 * Filter item is quoted or not.
	 * @param string
	 * @return true if quoted, or false
	 */
	protected boolean isQuoted(String string) {
	    return (string.startsWith("'") && string.endsWith("'"));
	}

	/**
	 * Creates a filter node object based on tokens passed: (NOT)? NODE
	 * if 'NOT' is specified, then another single operator compatable with Oracle SQL has to be specified
	 * 
	 * @param tokens list of tokens containing NOT keyword, operator and name
	 * @return
	 */
	protected FilterItem createFilterItem(List<String> tokens) {
	    FilterItem item = null;
	    
	    int numberOfTokens = tokens.size();
	    
	    // Only 1 to 3 tokens are accepted: NAME, NOT NAME, REGEXP_LIKE NAME, or NOT REGEXP_LIKE
	    // NAME. Any other count throws IllegalArgumentException.
	    if(numberOfTokens>0 && numberOfTokens<4) {
			// Work with the last node
	    	String last = tokens.get(numberOfTokens-1);
	    	boolean quoted = isQuoted(last);
	    	// One enclosing quote is stripped from each side. Doubled quotes inside the name are
	    	// left as written.
	    	last = last.replaceFirst("^'", "").replaceFirst("'$", "");
	    	
			// Check for REGEXP - Oracle's operator 
			if(numberOfTokens>1 && ("REGEXP_LIKE".equalsIgnoreCase(tokens.get(0)) 
			        || "REGEXP_LIKE".equalsIgnoreCase(tokens.get(1)))) {
				// With REGEXP_LIKE, three tokens can only be NOT REGEXP_LIKE NAME.
				item = new FilterItem(numberOfTokens==3 ? FilterOperatorType.NOT_REGEXP : FilterOperatorType.REGEXP, quoted, last);
			} else {
			    // Check for '%' symbols
				String str = getEscapedPercentMarkPattern(last);
				boolean hasPercent = false;
	    		if(str!=null) {
	    			if(str.matches(".*[%].*")) {
	    				hasPercent = true;
	    			}
	    			// The original pattern is still needed for sql, so unescape the
	    			// user specified '%%' into the sql wildcard '%'
	    			last = last.replaceAll("%%", "%");
		    	} else if(last.matches(".*[%].*")) {
		    		hasPercent = true;
		    	}
	    		
	    		if(hasPercent) {
	    			// It is LIKE or NOT LIKE
	    			if(tokens.size()>1) {
						String notOper = tokens.get(0);
						// A two-token LIKE must start with NOT. Anything else throws
						// IllegalStateException.
						if(!notOper.equalsIgnoreCase("NOT")) {
							throw new IllegalStateException("Wrong operator ["+notOper+"]");
						}

						String checkLast = tokens.get(1);
						if(!checkLast.equalsIgnoreCase(tokens.get(numberOfTokens-1))) {
							throw new IllegalStateException("Wrong filter syntax ["+notOper+"]");
						}
						
						
						item = new FilterItem(FilterOperatorType.NOT_LIKE, quoted, last);
	    			} else {
	    				item = new FilterItem(FilterOperatorType.LIKE, quoted, last);
	    			}
	    		} else {
	    			// Without a '%', only NAME or NOT NAME is allowed.
	    			if(tokens.size()>2) {
						throw new IllegalStateException("Wrong table or schema name structure ["+tokens+"]");
	    			}
		    		item = new FilterItem(tokens.size()>1 ? FilterOperatorType.NOT_IN : FilterOperatorType.IN, quoted, last); 
	    		}
			}
		} else {
			throw new IllegalArgumentException("Wrong filter structure ["+tokens+"]");
		}
	    
	    return item;
	}

	private String getEscapedPercentMarkPattern(String last) {
    	// Returns null when the name has no '%%', so the caller falls back to checking for a plain
    	// '%'.
    	if(!last.matches(".*%%.*"))
    		return null;

		// escape % - so we'll check for other wild card symbols
		return last.replaceAll("%%", getEscapeKey(last));
	}
		
	/**
	 * Get filter nodes
	 *
	 * @return List<FilterItem>
	 */
	public List<FilterItem> getFilterNodes() {
		// Returns the live list. It is empty for an empty or "%" input.
		return filters;
	}
}
