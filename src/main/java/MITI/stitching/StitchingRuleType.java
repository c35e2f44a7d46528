/*
 * Turns a matching rule id from StitchingResult into a display name for messages.
 */
package MITI.stitching;

import MITI.stitching.base.StitchingResult;

public class StitchingRuleType 
{
	public static String getName(int id)
	{
		switch (id)
		{
		case StitchingResult.MATCHING_RULE_RELATIONAL : 
			return "Relational";
		case StitchingResult.MATCHING_RULE_FLAT_FILE:
			return "Flat File";
		case StitchingResult.MATCHING_RULE_DIMENSIONAL:
			return "Dimensional case sensitive";
		case StitchingResult.MATCHING_RULE_DIMENSIONAL_CASE_INSENSITIVE:
			return "Dimensional case insensitive";
		case StitchingResult.MATCHING_RULE_NAMESPACE:
			return "Namespace";
		case StitchingResult.MATCHING_RULE_NATIVE_ID:
			return "Native ID";
		case StitchingResult.MATCHING_RULE_REPORT_BY_NAME:
			return "Report by Name";
		case StitchingResult.MATCHING_RULE_DOCUMENTER:
			return "Data documenter";
		case StitchingResult.MATCHING_RULE_SEMANTIC_MAP:
			return "Semantic mapping";
		// Ids without a case fall through to this default. Examples are MATCHING_RULE_AUTO (0),
		// MATCHING_RULE_SUMMARY (14) and MATCHING_RULE_HASH_ID (15).
		default:
			return "Unknown";
		}
	}
}
