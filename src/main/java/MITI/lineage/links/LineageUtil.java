package MITI.lineage.links;

import MITI.sdk.MIRObject;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;

/**
 * Utility class
 * 
 */

public class LineageUtil
{
	/**
	 * Check in a MIR report field is inside a Title header
	 */
	public static boolean isHeaderReportField(MIRReportField reportField)
	{
		MIRReportItem reportItem = reportField.getParentReportItem();
		// Matches any native type containing "Title", case-sensitive.
		if (reportItem != null && reportItem.getNativeType().contains("Title"))
			return true;
		return false;
	}

	/**
	 * Return an object reference to the next report item in an object parent tree or the root model
	 * 
	 * @param object the object
	 */
	public static MIRObject getReportItemParent(MIRObject object)
	{
		MIRObject parent = object.getParent();
		// Climbs past type 131 ancestors. If the first other ancestor is not type 124, the root
		// model is returned.
		while (parent.isInstanceOf((short) 131))
		{
			parent = parent.getParent();
		}
		if (parent.isInstanceOf((short) 124))
			return parent;
		return parent.getRootModel();
	}
}
