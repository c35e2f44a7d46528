package MITI.bridges.sqlfilter;

import MITI.bridges.sqlfilter.SqlFilterParser.FilterItem;
import MITI.bridges.sqlfilter.SqlFilterParser.FilterOperatorType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Sorts the parser's filters into four lists by operator once, at construction. Filters added to
 * the parser later are not seen.
 */
public class JdbcSqlFilterPrinter extends SqlFilterPrinter {
	protected List<String> fullNames = new ArrayList<String>();
	protected List<String> fullNamesNot = new ArrayList<String>();
	protected List<FilterItem> likeNames = new ArrayList<FilterItem>();
	protected List<FilterItem> likeNamesNot = new ArrayList<FilterItem>();
	
	public JdbcSqlFilterPrinter(SqlFilterParser parser, TargetType targetType) {
		// Name matching is case-sensitive by default.
		this(parser, targetType, true);
	}
	
	public JdbcSqlFilterPrinter(SqlFilterParser parser, TargetType targetType, boolean isCaseSensitive) {
		super(parser, targetType, isCaseSensitive);
		filters = parser.getFilterNodes();
		init();
	}

	private void init() {
		for(FilterItem item: filters) {
			FilterOperatorType operator = item.getOperator();
			if(operator==FilterOperatorType.IN) {
				fullNames.add(item.getCondition());
			} else if(operator==FilterOperatorType.NOT_IN) {
				fullNamesNot.add(item.getCondition());
			} else if(operator==FilterOperatorType.LIKE || operator==FilterOperatorType.REGEXP) {
				likeNames.add(item);
			} else if(operator==FilterOperatorType.NOT_LIKE || operator==FilterOperatorType.NOT_REGEXP) {
				likeNamesNot.add(item);
			}
		}
	}	

	public List<String> getFullNamesNodes() {
		return fullNames;
	}
	
	/**
	 * Check nodes and return true if a specified node must be processed.
	 * 
	 * @param node Name of a DB object
	 * @return true if the object must be processed
	 */
	public boolean isPrinted(String node) {
		return test(node, fullNames, fullNamesNot, likeNames, likeNamesNot);
	}

	protected boolean test(String node,
			List<String> fullNamesList,
			List<String> fullNamesNotList, 
			List<FilterItem> likeNamesList,
			List<FilterItem> likeNamesNotList) {
		/*
		  A node listed in NOT IN or matching a NOT LIKE pattern is rejected.
		  Otherwise, when it is not an IN name but LIKE patterns exist, it must match one of them.
		  A node matching nothing is rejected only when IN names exist and no NOT IN names do;
		  in all other cases it is accepted.
		*/
		
		// Exclude FULL NAMES
		if(doesListContainName(fullNamesNotList, node)) {
			return false;
		}
		
		FilterItem excluded = null;
		
		// Exclude LIKE names
		for(FilterItem item: likeNamesNotList) {
			String pattern = item.getCondition();
			// Only one leading and one trailing '%' are stripped. For example, "%%ab%" becomes
			// "%ab", and the inner '%' then becomes ".*" in a LIKE pattern.
			String patternNoEdge = pattern.replaceAll("^%|%$", "");
			// A NOT_REGEXP condition is used as a regular expression as written. NOT_LIKE goes
			// through LIKE conversion.
			boolean isRegexp = item.getOperator()==FilterOperatorType.NOT_REGEXP;
			String patternRegexp = convertPatternToRegexp(pattern, patternNoEdge, isRegexp);
			if(node.matches(patternRegexp)) {
				excluded = item;
				break;
			}
		}
		// Excluded object found
		if(excluded!=null) {
			return false;
		}
		
		// Include FULL NAMES
		boolean found = doesListContainName(fullNamesList, node);
		boolean fullOrLikeFound = found;
		// Have 'likeNames' to search??
		if(!found && likeNamesList.size()>0) {		
			// Include LIKE name
			for(FilterItem item: likeNamesList) {
				String pattern = item.getCondition();
				String patternNoEdge = pattern.replaceAll("^%|%$", "");
				boolean isRegexp = item.getOperator()==FilterOperatorType.REGEXP;
				String patternRegexp = convertPatternToRegexp(pattern, patternNoEdge, isRegexp);
				if(node.matches(patternRegexp)) {
					fullOrLikeFound = true;
					break;
				}
			}
			// LIKE pattern has not been matched, so the node is not printed.
			if(!fullOrLikeFound) {
				return false;
			}
		}
		
		// Only IN names without NOT IN names: print only what was found
		if(fullNamesList.size()>0 && fullNamesNotList.isEmpty()) {
			return fullOrLikeFound;
		}
		return true;
	}
	
	/**
	 * @param isRegexp - if true, then pattern is defined by user with 'regexp_like'
	 * and pattern has to be treated as 'as is'
	 */
	private String convertPatternToRegexp(String pattern, String patternNoEdge, boolean isRegexp) {
		String patternRegexp = null;
		if( !isRegexp ) {
			patternNoEdge = likeBodyToRegexp(patternNoEdge);
		}
		if( pattern.startsWith("%") ) {
			if( pattern.endsWith("%") ) {
				// For example, LIKE "%ab%" becomes "^.*\Qa\E\Qb\E.*$".
				patternRegexp = "^.*"+patternNoEdge+".*$";
			} else {
				// %LEFT
				patternRegexp = "^.*"+patternNoEdge+"$";
			}
		} else {
			if( pattern.endsWith("%") ) {
				// RIGHT% 
				patternRegexp = "^"+patternNoEdge+".*$";
			} else {
				// middle 
				if( isRegexp ) {
					// String.matches() must match the whole name anyway, so an unanchored regexp
					// still has to cover the entire node.
					patternRegexp = patternNoEdge; 
				} else {
					// otherwise match the whole name
					patternRegexp = "^"+patternNoEdge+"$";
				}
			}
		}
		patternRegexp = addCaseSensitive(patternRegexp);
		return patternRegexp;
	}
	
	private String likeBodyToRegexp(String body) {
		StringBuilder sb = new StringBuilder();
		for( int i = 0; i < body.length(); i++ ) {
			char c = body.charAt(i);
			if( c == '%' ) {
				sb.append(".*");
			} else {
				// a character escaped by a backslash (as in LIKE ... ESCAPE '\') stands for itself
				if( c == '\\' && i + 1 < body.length() ) {
					// A trailing backslash has nothing after it to escape, so it is kept as a
					// literal backslash.
					c = body.charAt(++i);
				}
				// Every other character is quoted, so regex metacharacters in a LIKE pattern match
				// literally.
				sb.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return sb.toString();
	}
	
	private String addCaseSensitive(String pattern) {
		// The (?i) prefix makes the whole pattern case-insensitive.
		return isCaseSensitive ? pattern : "(?i)"+pattern;
	}
	
	protected boolean doesListContainName(List<String> list, String item) {
		if( isCaseSensitive ) {
			return list.contains( item );
		}
		for( String name: list ) {
			if( name.equalsIgnoreCase(item) ) {
				return true;
			}
		}
		return false;
	}
}
