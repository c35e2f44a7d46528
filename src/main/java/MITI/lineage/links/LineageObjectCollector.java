/*
 * Gathers the MIR objects that link building needs by walking a model tree depth first. process
 * drives the traversal with a fresh collector and traverse is called for each node. traverse may
 * add the node, and sometimes related maps, clients or step references, to a sorted set. Its
 * return value decides whether the walk goes below that node.
 */
package MITI.lineage.links;

import MITI.MIRException;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRStepElement;
import MITI.sdk.MIRStepReference;
import MITI.sdk.MIR_Object;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 
 * MIR tree visitor used to get a collection of MIR elements for lineage graph build.
 */

public class LineageObjectCollector implements MIR_Object.MIRTraversalOperation
{
	/**
	 * Sorted set, so an object reached twice, such as a connection client shared by two contents,
	 * is held once.
	 */
	private Set<MIRObject> objects = new TreeSet<MIRObject>();

	/**
	 * Returns the objects collected from root and its descendants. If depthTraversal throws a
	 * MIRException, it is caught and the set gathered up to that point is returned.
	 */
	public static Set<MIRObject> process(MIRObject root)
	{
		LineageObjectCollector visitor = new LineageObjectCollector();
		try
		{
			root.depthTraversal(visitor);
		}
		catch (MIRException e)
		{
			// visitor never raises this exception
		}
		return visitor.objects;
	}

	@Override
	public void post_process(MIRObject object)
	{
		// unused
	}

	@Override
	public void pre_process(MIRObject object, boolean hierarchic)
	{
		// unused
	}

	/**
	 * Returning true lets the walk enter the node's children, false stops below it. The
	 * element-type tests run in order and the first match wins, so moving a branch changes which
	 * rule applies to an object that matches several types.
	 */
	@Override
	public boolean traverse(MIRObject object)
	{
		MIRClassifierMap map;
		MIRFeatureMap featureMap;
		MIRClassifier sourceClassifier;
		MIRFeature feature;
		MIRClassifier destinationClassifier;
		// Collect the object together with its connection clients, without going deeper
		if (object.isInstanceOf((short) 295) || object.isInstanceOf((short) 343) || object.isInstanceOf((short) 283) || object.isInstanceOf((short) 310)
				|| object.isInstanceOf((short) 212) || object.isInstanceOf((short) 308))
		{
			// The content and its connection clients are added, but the content's children are not
			// visited.
			objects.add(object);
			Iterator clients = ((MIRContent) object).getClientOfConnectionIterator();
			while (clients.hasNext())
			{
				((Set) objects).add(clients.next());
			}
			return false;
		}
		else if (object.isInstanceOf((short) 278))
		{
			return true;
		}
		else if (object.isInstanceOf((short) 159))
		{
			return false;
		}
		else if (object.isInstanceOf((short) 75) && !object.isInstanceOf((short) 92) && !object.isInstanceOf((short) 94))
		{
			// Adds the classifier, every classifier map that has it as destination and all feature
			// maps of those maps, then visits its children.
			sourceClassifier = (MIRClassifier) object;
			objects.add(object);
			for (MIRClassifierMap element : (SortedSet<MIRClassifierMap>) (SortedSet) sourceClassifier.getDestinationOfClassifierMaps())
			{
				map = element;
				objects.add(map);
				for (MIRFeatureMap mapFeature : (SortedSet<MIRFeatureMap>) (SortedSet) map.getFeatureMaps())
				{
					featureMap = mapFeature;
					objects.add(featureMap);
				}
			}
			return true;
		}
		else if (object.isInstanceOf((short) 76))
		{
			return false;
		}
		else if (object.isInstanceOf((short) 77) && !object.isInstanceOf((short) 95))
		{
			feature = (MIRFeature) object;
			destinationClassifier = feature.getClassifier();
			// A feature is kept only when it has a classifier not of type 92, but its children are
			// visited either way.
			if (destinationClassifier != null && !destinationClassifier.isInstanceOf((short) 92))
			{
				objects.add(object);
			}
			return true;
		}
		else if (object.isInstanceOf((short) 123))
		{
			MIRReportField reportField = (MIRReportField) object;
			// Report fields with no feature are left out but still traversed.
			if (reportField.getFeature() != null)
				objects.add(object);
			return true;
		}
		else if (object.isInstanceOf((short) 348))
		{
			objects.add(object);
			// Adds the step element with each step reference that has it as successor.
			for (MIRStepReference element : (SortedSet<MIRStepReference>) (SortedSet) ((MIRStepElement) object).getSuccessorOfStepReferences())
			{
				objects.add(element);
			}
			return true;
		}
		else if (object.isInstanceOf((short) 262) || object.isInstanceOf((short) 203) || object.isInstanceOf((short) 197) || object.isInstanceOf((short) 205))
		{
			objects.add(object);
			return false;
		}
		else if (object.isInstanceOf((short) 216) || object.isInstanceOf((short) 321) || object.isInstanceOf((short) 215))
		{
			return true;
		}
		else if (object.isInstanceOf((short) 317))
		{
			objects.add(object);
			return true;
		}
		else if (object.isInstanceOf((short) 5))
		{
			objects.add(object);
			return false;
		}
		else if (object.isInstanceOf((short) 100))
		{
			objects.add(object);
			return false;
		}
		else if (object.isInstanceOf((short) 334))
		{
			objects.add(object);
			return true;
		}
		else if (object.isInstanceOf((short) 90))
		{
			objects.add(object);
			return true;
		}
		else if (object.isInstanceOf((short) 112) || object.isInstanceOf((short) 10))
		{
			return false;
		}

		else
		{
			// Objects of any type not tested above are not collected, but their children are
			// visited.
			return true;
		}
	}

}
