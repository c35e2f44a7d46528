package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.expression.util.Util;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.util.Iterator;
import java.util.Set;

/**
 * Utility class for handling of reporting model content.
 */
public class MIRReportingLib {
	/**
	 * Traverse the model looking for ReportFields. If they are bound to a
	 * feature of element type 120 whose classifier has the target native type,
	 * and the feature is the destination of a simple feature map, then move
	 * the report field to the source feature of that map. Features and
	 * classifiers which are no longer used are deleted.
	 * 
	 * @param store
	 *            model store.
	 * @param log
	 *            logger.
	 * @param targetNativeType
	 *            native type of the classifiers to process, or empty for all.
	 */
	public static void postProcessReportFields(MIRStoreModel store,
			MIRLogger log, String targetNativeType) throws MIRException {
		// Quick run through the model
		if (store == null)
			return;
		// 123: report field
		ObjectCollector col = new ObjectCollector(
				new short[] { 123 });
		// All report fields are collected before any is moved or deleted, so the changes don't
		// disturb the traversal.
		store.depthTraversal(col);
		Set objects = col.getObjects();
		if (objects.size() > 0) {
			BLIB.DBG_PROCESSING_REPORT_FIELDS.log(new Object[] { store.getName() });
		}

		for (Object clObj : objects) {
			MIRReportField reportField = (MIRReportField) clObj;
			MIRFeature feature = reportField.getFeature();
			if (feature == null) {
				continue;
			}
			if (!(feature.isInstanceOf((short) 120))) {
				continue;
			}
			MIRClassifier sourceParentTable = feature.getClassifier();
			// An empty targetNativeType accepts classifiers of any native type.
			if (!targetNativeType.isEmpty()
					&& !targetNativeType.equals(sourceParentTable
							.getNativeType())) {
				continue;
			}
			MIRFeatureMap featureMap = feature.getDestinationOfFeatureMap();
			if (featureMap == null) {
				continue;
			}
			if (!Util.isSimpleExpression(featureMap)) {
				continue;
			}
			Iterator iter = featureMap.getSourceFeatureIterator();
			// Only the first source feature of the map receives the report field.
			MIRFeature sourceFeature = (MIRFeature) iter.next();
			if (sourceFeature == null) {
				continue;
			}
			feature.removeReportField(reportField);
			sourceFeature.addReportField(reportField);

			// The feature and its map are deleted only when no report field uses the feature and
			// it is no source or control of any feature map.
			if (feature.getReportFieldCount() == 0
					&& feature.getSourceOfFeatureMapCount() == 0
					&& feature.getControlOfFeatureMapCount() == 0) {
				feature.delete();
				featureMap.delete();
			}
			// This runs for every moved field, so the classifier goes as soon as its last feature
			// has been deleted.
			if (sourceParentTable.getFeatureCount() == 0) {
				sourceParentTable.delete();
			}
		}
	}

	public static void deleteReportPageStructure(MIRStoreModel store)
			throws MIRException {
		// Element types of the report page structure objects
		short typeSet[] = { 133, 123, 147, 121, 125, 126, 132, 131, 128, 130,
				129, 127 };
		// Objects are collected first and deleted afterwards. Every object of these element types
		// is removed.
		ObjectCollector col = new ObjectCollector(typeSet);
		store.depthTraversal(col);
		Set objs = col.getObjects();
		for (Object o : objs) {
			((MIRObject) o).delete();
		}
	}

	public static void addChildReportItem(MIRReportItem parent,
			MIRReportItem child) {
		if ((parent == null) || (child == null)) {
			return;
		}

		// Duplicates are ignored, so an existing child keeps its position.
		if (parent.containsChildReportItem(child)) {
			return;
		}

		parent.addChildReportItem(child);
		// Position is read after adding, so it is 1-based: the first child gets 1, the second 2.
		child.setPosition((short) parent.getChildReportItemCount());
	}

	public static void addReferencedReportItem(MIRReportItem reportItem,
			MIRReportItem referencedReportItem) {
		if (reportItem == null || referencedReportItem == null) {
			return;
		}

		if (reportItem.containsReferencedReportItem(referencedReportItem)) {
			return;
		}

		reportItem.addReferencedReportItem(referencedReportItem);
	}

	public static void addReportItemCondition(MIRReportItem reportItem,
			MIRCondition condition) {
		if (reportItem == null || condition == null) {
			return;
		}

		if (reportItem.containsCondition(condition)) {
			return;
		}

		reportItem.addCondition(condition);
	}

	public static void addReportItem(MIRReport report, MIRReportItem reportItem) {
		if (report == null || reportItem == null) {
			return;
		}

		if (report.containsReportItem(reportItem)) {
			return;
		}

		// Position is read before adding, so report items are 0-based: the first gets 0. This
		// differs from child report items.
		reportItem.setPosition((short) report.getReportItemCount());
		report.addReportItem(reportItem);
	}
}
