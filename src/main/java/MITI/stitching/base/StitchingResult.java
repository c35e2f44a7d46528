/*
 * Matching rule ids compared against StitchingOptions.getMatchingRule, and named by
 * StitchingRuleType, plus three fixed connection name strings.
 */
package MITI.stitching.base;

public class StitchingResult 
{
	/**
	 * Has no entry in StitchingRuleType, so its display name is "Unknown".
	 */
	public final static short MATCHING_RULE_AUTO = 0;
	
	public final static short MATCHING_RULE_RELATIONAL = 1;
	
	public final static short MATCHING_RULE_FLAT_FILE = 2;
	
	public final static short MATCHING_RULE_DIMENSIONAL = 3;
	
	public final static short MATCHING_RULE_DIMENSIONAL_CASE_INSENSITIVE = 4;
	
	public final static short MATCHING_RULE_NAMESPACE = 5;
	
	public final static short MATCHING_RULE_NATIVE_ID = 6;
	
	public final static short MATCHING_RULE_REPORT_BY_NAME = 7;
	
	public final static short MATCHING_RULE_DOCUMENTER = 11;
	
	public final static short MATCHING_RULE_SEMANTIC_MAP = 12;
	
	/**
	 * Like MATCHING_RULE_DIMENSIONAL, this forces case-sensitive name matching when the case mode
	 * is DEFAULT.
	 */
	public final static short MATCHING_RULE_SUMMARY = 14;
	
	public final static short MATCHING_RULE_HASH_ID = 15;
	
	public final static String PHYSICAL_SEMANTIC_CONNECTION = "Physical Semantic Connection";

	public final static String LOGICAL_SEMANTIC_CONNECTION =  "Logical Semantic Connection";

	public final static String GLOSSARY_SEMANTIC_CONNECTION =  "Glossary Semantic Connection";
}
