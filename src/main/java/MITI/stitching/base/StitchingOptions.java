/*
 * Holds the stitching rule, the matching rule id and the case mode, and decides whether a client
 * object and a supplier object match. The match method resolves the case mode first. It then
 * compares positions for positional features, schema names through the rule's mapped schema pairs,
 * or else plain names.
 */
package MITI.stitching.base;

import MITI.server.services.common.mir.StitchingRule;
import MITI.stitching.StitchingObject;

import java.util.Map;

public class StitchingOptions 
{
	public enum MatchCase
	{	
		/** Determines case of matching automatically */
		DEFAULT,
		/** Case sensitive matching */
		SENSITIVE,
		/** Case insensitive matching */
		INSENSITIVE;
		
		/**
		 * Byte 1 gives SENSITIVE and 2 gives INSENSITIVE; any other value, 0 included, gives
		 * DEFAULT.
		 */
		public static MatchCase getByType(byte type)
		{
			switch (type)
			{
			case 1: return SENSITIVE;			
			case 2: return INSENSITIVE;
			default: return DEFAULT;
			}
		}
	}
	
	private StitchingRule stitchingRule;
	
	private short matchingRule;
	
	private MatchCase matchCase;
	
	public StitchingOptions(StitchingRule stitchingRule, short matchingRule, MatchCase matchCase)
	{
		this.stitchingRule = stitchingRule;
		this.matchingRule = matchingRule;
		this.matchCase = matchCase;
	}
	
	public StitchingRule getStitchingRule()
	{
		return stitchingRule;
	}
	
	public short getMatchingRule()
	{
		return matchingRule;
	}
	
	public MatchCase getMatchCase()
	{
		return matchCase;
	}
	
	/**
	 * For a positional feature, a client position of -1 never matches, even when the supplier is
	 * also -1. For example, positions 3 and 3 match, but -1 and -1 do not. A non-feature with the
	 * by-position flag skips this branch.
	 */
	public boolean match(StitchingObject<?> clientObject, StitchingObject<?> supplierObject)
	{
		// decide whether names are compared case sensitively
		MatchCase matchType = getMatchType(clientObject, supplierObject);
		
		// anonymous element or element matched by position
		if (clientObject.isFeature() && (((matchingRule == StitchingResult.MATCHING_RULE_FLAT_FILE &&
				 !clientObject.isByName())) ||
				 clientObject.isByPosition()))
		{
			// we can't determine if null position match
			return clientObject.getPosition() != -1 && 
					clientObject.getPosition() == supplierObject.getPosition();
		}
		else if (clientObject.isSchema())
		{
			// Only the first mapping whose key matches the client schema decides, and the supplier
			// must then match that mapping's value. With SALES mapped to SALES_DW, a client
			// "sales" under insensitive matching needs a supplier named "sales_dw" in any case. If
			// no key matches, the plain name comparison below runs.
			for (Map.Entry<String, String> schema : stitchingRule.getMappedSchemas().entrySet()) 
			{
				if (matchName(clientObject.getName(), schema.getKey(), matchType))
					return matchName(supplierObject.getName(), schema.getValue(), matchType);			 
			}
		}
		
		return matchName(clientObject.getName(), supplierObject.getName(), matchType);
	}
	
	/**
	 * Under DEFAULT, the dimensional and summary rules or a case-sensitive flag on either object
	 * give SENSITIVE; otherwise the mode is INSENSITIVE. An explicit mode overrides those flags.
	 * MATCHING_RULE_DIMENSIONAL_CASE_INSENSITIVE is not listed, so it resolves to INSENSITIVE
	 * unless a flag is set.
	 */
	private MatchCase getMatchType(StitchingObject<?> clientObject, StitchingObject<?> supplierObject)
	{
		if (matchCase == MatchCase.DEFAULT)
		{
			if (matchingRule == StitchingResult.MATCHING_RULE_DIMENSIONAL || matchingRule == StitchingResult.MATCHING_RULE_SUMMARY)
				return MatchCase.SENSITIVE;
			
			if (clientObject.isCaseSensitive())
				return MatchCase.SENSITIVE;
			
			if (supplierObject.isCaseSensitive())
				// supplier is case sensitive we don't want to override this decision
				return MatchCase.SENSITIVE;
			
			return MatchCase.INSENSITIVE;
		}
		
		return matchCase;
	}

	/**
	 * A null client name throws a NullPointerException, while a null supplier name just fails to
	 * match.
	 */
	private boolean matchName(String clientName, String supplierName, MatchCase matchType)
	{
		if (matchType == MatchCase.SENSITIVE)
		{
			return clientName.equals(supplierName);		
		}
		else if (matchType == MatchCase.INSENSITIVE)
		{
			return clientName.equalsIgnoreCase(supplierName);
		}
		
		// DEFAULT
		return false;
	}
}
