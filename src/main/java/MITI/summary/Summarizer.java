/*
 * Builds and caches a text summary for each model feature by tracing back through the feature maps
 * that feed it. buildSummaryExpression first recurses into each map's source and control features,
 * so their summaries are already in featureSummaries when the current map is rendered. The same
 * map is shared with SummaryExpressionPrinter, which reads it to replace feature references with
 * their summaries. Before recursing, a placeholder is stored for the feature so that cycles end. A
 * feature with no incoming maps becomes a leaf: its initial value if it has one, otherwise its
 * quoted physical name.
 */
package MITI.summary;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRSummaryUtil.SUMMY;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.mix.MIRObjectCache;

import java.util.SortedSet;
import java.util.TreeMap;

public abstract class Summarizer {
	protected MIRObjectCache cache;
	protected TreeMap<MIRFeature, SummaryExpression> featureSummaries = new TreeMap<MIRFeature, SummaryExpression>();
	/**
	 * Given the same TreeMap instance rather than a copy, so summaries added later are visible to
	 * the printer.
	 */
	private SummaryExpressionPrinter	printer	=	new SummaryExpressionPrinter(featureSummaries);

	public Summarizer(MIRObjectCache cache, boolean classifierOpt)
	{
		this.cache = cache;
	}
	
	public static final String[] OPERATION_CHARACTERS = new String[] {" ", ".", "+", "-", "*", "/"};

	/**
	 * Trims the input, then wraps it in the quotes if it is not a Java identifier or contains any
	 * of chars. Input already wrapped in the quotes is returned as is. For example, "order total"
	 * fails at the space and becomes "\"order total\"", while "amount" is returned unchanged.
	 */
	public static String quoteIfContainsChar(String input, String[] chars, String quoteStart, String quoteEnd) {
		String output = input.trim();

		if (output.startsWith(quoteStart) && output.endsWith(quoteEnd))
			return output;

		for (int i = 0; i < output.length(); ++i)
		{
			if (i == 0)
			{
				if (!Character.isJavaIdentifierStart(output.charAt(i)))
				{
					output = quoteStart + output + quoteEnd;
					break;
				}					
			}
			else if (!Character.isJavaIdentifierPart(output.charAt(i)))
			{
				output = quoteStart + output + quoteEnd;
				break;
			}
		}		
		
		// The second check only matters for entries of chars that are legal inside identifiers,
		// such as "_"; every entry of OPERATION_CHARACTERS is already caught by the identifier
		// loop.
		if (output.startsWith(quoteStart) && output.endsWith(quoteEnd))
			return output;

		for (int i = 0; i < chars.length; ++i)
			if (output.contains(chars[i]))
				return quoteStart + output + quoteEnd;

		return output;
	}

	protected String makeNameSafe(String name) {
		return quoteIfContainsChar(name, OPERATION_CHARACTERS, "\"", "\"");
	}
	
	/**
	 * Leaf names get no classifier prefix on this path.
	 */
	public String buildSummaryExpression(MIRFeature feat) throws MIRException {
		return buildSummaryExpression(feat, false);
	}

	/**
	 * A cached entry is returned straight away, including the placeholder of a feature still being
	 * built, which is how a self-reference ends.
	 */
	public String buildSummaryExpression(MIRFeature feat, boolean classifierOpt) throws MIRException {
		SummaryExpression summaryExpr = featureSummaries.get(feat);
		
		if (summaryExpr != null)
			return summaryExpr.getExpression();

		if (feat.getDestinationOfFeatureMaps().size() > 0)
		{
			SortedSet<MIRFeatureMap> maps = feat.getDestinationOfFeatureMaps();
			// Each map overwrites the feature's entry, so with several maps the one last in sort
			// order decides the result.
			for (MIRFeatureMap featMap : maps)
			{
				String exprStr = "([expression is too complext or refers to itself])";
				boolean isPassThru = false;
				boolean isAggregated = false;
				
				// Not pass-through, so a reference to a feature in progress is printed in
				// parentheses.
				SummaryExpression summary = new SummaryExpression(exprStr, isPassThru, isAggregated);
				
				// Put placeholder into the Summary map, in order not to get into infinite recursion 
				featureSummaries.put(feat, summary);				
				
				// Return values are ignored; the results are read back from featureSummaries
				// below.
				SortedSet<MIRFeature> srcFeatCol = featMap.getSourceFeatures();
				for (MIRFeature srcFeat: srcFeatCol)
				  buildSummaryExpression(srcFeat, classifierOpt);

				SortedSet<MIRFeature> ctrlFeatCol = featMap.getControlFeatures();
				for (MIRFeature ctrlFeat: ctrlFeatCol)
				  buildSummaryExpression(ctrlFeat, classifierOpt);

				// Pass-through starts true so that it can be AND-ed across sources, and
				// aggregation starts false so that it can be OR-ed.
				exprStr = "";				
				isPassThru = true;
				isAggregated = false;

				// In cases when expression is just a simple reference to some other feature summarize it directly 
				if (featMap.getOperation().isEmpty() && 
				    featMap.getSourceFeatureCount() == 1 && 
				    (featMap.getExpression() == null        || 
				     featMap.getExpression().getStatementNodeCount() < 1 || 
				     ((MIRStatementNode) featMap.getExpression().getStatementNodes().first()).getReferencedExpressionNodeCount() == 0)) 
				{
				    // Normally filled by the recursion above; a missing entry is reported with the
				    // source feature's path.
				    SummaryExpression srcSummary = featureSummaries.get(featMap.getSourceFeatures().first());
				    if (srcSummary == null)				    	
				    {
				    	throw new MIRException(SUMMY.ERR_MISSED_FEATURE_WHILE_CALCULATING_SUMMARY.getMessage(((MIRFeature) featMap.getSourceFeatures().first()).getPath()));
				    }
				    exprStr = srcSummary.getExpression();
				    isPassThru = srcSummary.isPassThrough();
				    isAggregated = srcSummary.isAggregated();
				} 
				else if (featMap.getExpression() != null)
				{
				    // isSimple and isAggregation describe the conversion just done, so they must
				    // be read right after convertExpression.
				    exprStr = printer.convertExpression(featMap);
				    isPassThru = printer.isSimple();
				    isAggregated = printer.isAggregation();
				}
				else
				{
					// With no expression, the non-empty source summaries are joined with commas.
					// For example, "A" (pass-through) and "(B+C)" (not pass-through) give
					// "A,(B+C)", which is not pass-through.
					srcFeatCol = featMap.getSourceFeatures();
					for (MIRFeature srcFeature: srcFeatCol)
					{
						SummaryExpression srcSummary = featureSummaries.get(srcFeature); 
						if (srcSummary != null && !srcSummary.getExpression().isEmpty())
						{
							exprStr += (exprStr.isEmpty() ? "" : ",") + srcSummary.getExpression();
							isPassThru = isPassThru && srcSummary.isPassThrough();
							isAggregated = isAggregated || srcSummary.isAggregated();
						}
					}
					
				}
				
				// Keeps the first and last 100 characters around "... ...", so any longer text
				// shrinks to 1+100+7+100+1 = 209 characters.
				if (exprStr.length() > 1000) {
					exprStr =	"(" + 
								exprStr.substring(0, 100) +
								"... ..." + 
								exprStr.substring(exprStr.length()-100, exprStr.length()) + 
								")";
				}
				
				summary = new SummaryExpression(exprStr, isPassThru, isAggregated);				
				featureSummaries.put(feat, summary);				
				summary = null;
			}
		} else {
			summaryExpr = featureSummaries.get(feat);
			if (summaryExpr == null)
			{
				String expr = "";
				// 99 is the structural feature meta class
				if (feat.isInstanceOf((short) 99) && !((MIRStructuralFeature)feat).getInitialValue().isEmpty())
				{
					// A non-empty initial value stands in for the name as the leaf summary.
					expr =	((MIRStructuralFeature)feat).getInitialValue();
				} else {
					String classifierName = quoteIfContainsChar(MIRBridgeLib.getPhysicalName(feat.getClassifier()), OPERATION_CHARACTERS, "\"", "\"");
					String featName = quoteIfContainsChar(MIRBridgeLib.getPhysicalName(feat), OPERATION_CHARACTERS, "\"", "\"");
					// With classifierOpt, "Orders" and "order id" give Orders."order id".
					expr =	(classifierOpt ? classifierName + "." : "") + featName;
				}
				
				// Leaves are pass-through and never aggregated.
				summaryExpr = new SummaryExpression(expr, true, false);
				
				featureSummaries.put(feat, summaryExpr);
			}
		}	
		
		summaryExpr = featureSummaries.get(feat);
		if (summaryExpr != null)
			return summaryExpr.getExpression();
		else
			return "";
	}
}
