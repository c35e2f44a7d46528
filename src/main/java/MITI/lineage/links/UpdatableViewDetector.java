/*
 * Lists the SQL views of a relational database import model that map one-to-one onto a single
 * source. Each qualifying view has exactly one source classifier and either a single simple select
 * or no operation. Each of its element-type-26 attributes must be fed by one source feature with
 * no control features, through plain references. A view whose source is another view qualifies
 * only if that source does, which processView settles recursively, using processedViews to visit
 * each view once.
 */
package MITI.lineage.links;

import MITI.expression.MIRStatementNodeType;
import MITI.expression.util.Util;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.util.ObjectCollector;
import MITI.util.text.BridgeSpecificationLiteral;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class UpdatableViewDetector
{
	public static Set<MIRSQLViewEntity> list(final MIRModel model)
	{
		// Returns an empty set for any model that fails isDatabaseModel.
		Set<MIRSQLViewEntity> updatableViews = new TreeSet<>();
		
		if (isDatabaseModel(model))
		{
			Set<MIRSQLViewEntity> processedViews = new TreeSet<>();
			// Gathers every object of type code 25 in the model and treats each as a view.
			Set<MIRSQLViewEntity> views = (Set<MIRSQLViewEntity>) (Set) new ObjectCollector(new short[] {25}).collect(model);
			for (final MIRSQLViewEntity view:views)
				processView(view, processedViews, updatableViews);
		}
		
		return updatableViews;
	}
	
	private static boolean isDatabaseModel(final MIRModel model)
	{
		if (model == null || !(model instanceof MIRStoreModel))
			return false;
		else
		{
			MIRStoreModel storeModel = (MIRStoreModel) model;
			// Rejects nonzero store types and the DENODO and SAP HANA system types before the
			// bridge lookup.
			if (storeModel.getStoreType() != 0 || storeModel.getSystemType().equals("DENODO") || storeModel.getSystemType().equals("SAP HANA"))
				return false;

			// Keeps the text before the first ';' and strips a trailing "Import", so
			// "XyzImport;opts" becomes "Xyz". The specification must exist, be an import, be in
			// the Relational Database category, and have an id equal to that stripped name.
			final String bridgeName = storeModel.getMetadataOrigin().getBridgeName().split(";")[0];
			final String bridgeName2 = bridgeName.endsWith("Import") ? bridgeName.substring(0, bridgeName.length() - "Import".length()) : bridgeName;
			final BridgeSpecificationLiteral bridgeSpecification = MBLST.getBridgeSpecification(bridgeName2, false);
			return bridgeSpecification != null && bridgeSpecification.getBridge_Direction().equals("Import") &&
												  bridgeSpecification.getMethodology_ToolCategory().equals("Relational Database") && 
												  bridgeSpecification.getBridge_Id().equals(bridgeName2);
		}
	}
	
	private static void processView(final MIRSQLViewEntity view, Set<MIRSQLViewEntity> processedViews, Set<MIRSQLViewEntity> updatableViews)
	{
		if (processedViews.contains(view))
			return;
		// Marking a view before recursing ends cycles of views. A view met again returns at once,
		// and only its presence in updatableViews decides for the caller.
		processedViews.add(view);
		
		final MIRClassifierMap viewMap = view.getDestinationOfClassifierMap();
		// A view without a map, or with zero or several sources, is never updatable.
		if(viewMap == null || viewMap.getSourceClassifierCount() != 1)
			return;
		
		final MIRClassifier sourceClassifier = (MIRClassifier) viewMap.getSourceClassifiers().first();
		if (sourceClassifier instanceof MIRSQLViewEntity)
		{
			// Recurses first so the source view's result is known before this view is judged.
			processView((MIRSQLViewEntity)sourceClassifier, processedViews, updatableViews);
			if (!updatableViews.contains(sourceClassifier))
				return;
		}

		final MIRExpression viewMapExpression = viewMap.getExpression();
		// A map expression must pass isSimpleViewEntity. Without one, the map's operation text
		// must be empty.
		if (viewMapExpression != null)
		{
			if (!isSimpleViewEntity(viewMapExpression))
				return;
		}
		else if (!viewMap.getOperation().isEmpty())
			return;
		
		Set<MIRFeature> attributes = (SortedSet<MIRFeature>) (SortedSet) view.getFeatures();
		for (MIRFeature attribute:attributes)
		{
			// Only element-type-26 features are checked, and a single failing attribute rejects
			// the whole view.
			if (attribute.getElementType() == 26)
			{
				if (!processViewAttribute(attribute))
					return;
			}
		}
		
		// Reached only after every check passed.
		updatableViews.add(view);
	}

	private static boolean isSimpleViewEntity(final MIRExpression viewMapExpression)
	{
		if (viewMapExpression == null || viewMapExpression.getStatementNodeCount() != 1)
			return false;
		
		int samplingCount = 0;
		// Among the collected nodes, CREATE statements are ignored, one SELECT is allowed, and any
		// other statement type fails. Type-115 nodes are skipped, and a type-107 node named "GROUP
		// BY" fails. CREATE plus one SELECT returns true, while a second SELECT returns false.
		Set<MIRExpressionNode> expressionNodes = (Set<MIRExpressionNode>) (Set) new ObjectCollector(new short[] {113}).collect(viewMapExpression);
		for (MIRExpressionNode exp:expressionNodes)
		{
			if (exp.getElementType() == 134)
			{
				int statementType = ((MIRStatementNode) exp).getStatementType();
				switch (statementType)
				{
					case MIRStatementNodeType.CREATE:
						continue;
					case MIRStatementNodeType.SELECT:
						samplingCount++;
						if (samplingCount > 1)
							return false;
						continue;
					default:
						return false;
				}
			}
			else if (exp.getElementType() == 115)
			{
				continue;
			}
			else if (exp.getElementType() == 107 && exp.getName().equals("GROUP BY"))
				return false;
		}

		return true;
	}

	private static boolean processViewAttribute(final MIRFeature attribute)
	{
		final MIRFeatureMap attributeMap = attribute.getDestinationOfFeatureMap();
		// An attribute needs exactly one source feature and no control features. Then either its
		// expression is simple, or, with no expression, its operation text is empty.
		if(attributeMap == null || attributeMap.getSourceFeatureCount() != 1 || attributeMap.getControlFeatureCount() != 0)
			return false;
		
		final MIRExpression attributeMapExpression = attributeMap.getExpression();
		if (attributeMapExpression != null)
			return isSimpleViewAttribute(attributeMapExpression);
		else
			return attributeMap.getOperation().isEmpty();
	}
	
	private static boolean isSimpleViewAttribute(final MIRExpression attributeMapExpression)
	{
		if (attributeMapExpression == null || attributeMapExpression.getStatementNodeCount() != 1)
			return false;
		
		MIRExpressionNode rootNode = null;
		// The root is the resolved single referenced node of a REFERENCE statement, or the single
		// node of an EXPRESSION statement. Any other shape leaves it null and returns false.
		final MIRStatementNode statementNode = (MIRStatementNode) attributeMapExpression.getStatementNodes().first();
		if (statementNode.getStatementType() == MIRStatementNodeType.REFERENCE && statementNode.getReferencedExpressionNodeCount() == 1)
			rootNode = Util.getRefNode((MIRExpressionNode) statementNode.getReferencedExpressionNodes().first());
		else if(statementNode.getStatementType() == MIRStatementNodeType.EXPRESSION && statementNode.getExpressionNodeCount() == 1)
			rootNode = (MIRExpressionNode) statementNode.getExpressionNodes().first();
		
		if (rootNode != null)
		{
			Set<MIRExpressionNode> exps = (Set<MIRExpressionNode>) (Set) new ObjectCollector(new short[] {113}).collect(rootNode);
			for (MIRExpressionNode node:exps)
			{
				final int elementType = node.getElementType();
				// Every node under the root must be of type 111, 115 or 104. One other type makes
				// the attribute not simple.
				if (elementType != 111 && elementType != 115 && elementType != 104)
					return false;
			}
			return true;
		}
		else
			return false;
	}
}
