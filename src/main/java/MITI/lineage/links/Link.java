/*
 * Represents one directed lineage relationship as source, destination and link identifiers plus a
 * byte flow type. Static helpers sort flow types into data, control, stitching and summary groups
 * and give each type a merging rank from a fixed order. Links compare by link id, then source,
 * destination and type, and sorted sets of links follow that order. equals and hashCode use the
 * same four fields.
 */
package MITI.lineage.links;

import MITI.server.services.common.mir.ObjectIdentifier;

/**
 * Source and target object identifiers with relationship type.
 */
public class Link implements Comparable<Link>
{

	/**
	 * Link's flow type.
	 */
	public static final byte UNDEFINED_FLOW                  = -1,
			                 PASS_THROUGH_DATA_FLOW          = 0,
			                 EXPRESSION_DATA_FLOW            = 14,
			                 BULK_DATA_FLOW                  = 24,
			
			                 SUMMARY_PASS_THROUGH_DATA_FLOW = 12,
			                 SUMMARY_EXPRESSION_DATA_FLOW   = 15,
			                 SUMMARY_BULK_DATA_FLOW         = 25,

			                 ROW_CONTROL_FLOW               = 2,
			                 COLUMN_CONTROL_FLOW            = 16,

			                 SUMMARY_ROW_CONTROL_FLOW       = 13,
			                 SUMMARY_COLUMN_CONTROL_FLOW    = 17,

							 SEMANTIC_FLOW                  = 1,
							 DOMAIN_FLOW                    = 8,

			                 ACTIVITY_FLOW                  = 3,
			                 CONNECTION_FLOW                = 4,
			                 TRANSFORMATION_FLOW            = 23,
			                 CLIENT_TO_SUPPLIER_FLOW        = 5,
			                 SUPPLIER_TO_CLIENT_FLOW        = 6,

			                 JOIN_FLOW                      = 11,

			                 // not really used as links, that's parent to child containment relationship
			                 __PARENT_CHILD_FLOW            = 7,
			                 __REFERENCE                    = 20,
			                 __SYNONYM                      = 21,
			                 __DEFAULT_LEVEL_ATTRIBUTE      = 22;

	/**
	 * Set only by the constructors. equals, hashCode, compareTo and toString dereference all
	 * three, so none may be null.
	 */
	private ObjectIdentifier sourceId                      = null,
			                 destinationId                 = null,
			                 linkId                        = null;

	/**
	 * Fixed order behind the merging ranks. Types not listed, such as UNDEFINED_FLOW, DOMAIN_FLOW,
	 * TRANSFORMATION_FLOW and the two stitching flows, have no rank.
	 */
	private static final byte[] MERGING_LINK_RANKS = { SUMMARY_EXPRESSION_DATA_FLOW, SUMMARY_BULK_DATA_FLOW, SUMMARY_PASS_THROUGH_DATA_FLOW, SUMMARY_COLUMN_CONTROL_FLOW, EXPRESSION_DATA_FLOW, BULK_DATA_FLOW,
			                  PASS_THROUGH_DATA_FLOW, COLUMN_CONTROL_FLOW, SEMANTIC_FLOW, SUMMARY_ROW_CONTROL_FLOW, ROW_CONTROL_FLOW, CONNECTION_FLOW, ACTIVITY_FLOW, JOIN_FLOW };

	/**
	 * Returns the type's index in MERGING_LINK_RANKS by linear search, or -1 if absent. For
	 * example, SUMMARY_EXPRESSION_DATA_FLOW gives 0, PASS_THROUGH_DATA_FLOW gives 6 and JOIN_FLOW
	 * gives 13.
	 */
	public static int _getLinkMergingRank(byte linkType)
	{
		for (int i = 0; i < MERGING_LINK_RANKS.length; i++)
		{
			if (MERGING_LINK_RANKS[i] == linkType)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Counts data and control flow types, in plain and summary form, as data flows; every other
	 * type returns false.
	 */
	public static boolean isDataFlow(byte linkType)
	{
		return linkType == PASS_THROUGH_DATA_FLOW || linkType == EXPRESSION_DATA_FLOW || linkType == BULK_DATA_FLOW || linkType == ROW_CONTROL_FLOW || linkType == COLUMN_CONTROL_FLOW || linkType == SUMMARY_PASS_THROUGH_DATA_FLOW
		       || linkType == SUMMARY_EXPRESSION_DATA_FLOW || linkType == SUMMARY_BULK_DATA_FLOW || linkType == SUMMARY_ROW_CONTROL_FLOW || linkType == SUMMARY_COLUMN_CONTROL_FLOW;
	}

	public static boolean isControlFlow(byte linkType)
	{
		return linkType == ROW_CONTROL_FLOW || linkType == COLUMN_CONTROL_FLOW || linkType == SUMMARY_ROW_CONTROL_FLOW;
	}

	public static boolean isStitchingFlow(byte linkType)
	{
		return linkType == CLIENT_TO_SUPPLIER_FLOW || linkType == SUPPLIER_TO_CLIENT_FLOW;
	}

	/**
	 * Check in the flow is a relationship that comes from a summary map. For instance: An attribute
	 * of dimension member would be linked to its supplier column with a summary pass through data
	 * flow.
	 * 
	 * @param flow The flow
	 */
	public static boolean isSummaryFlow(byte flow)
	{
		return flow == SUMMARY_PASS_THROUGH_DATA_FLOW || flow == SUMMARY_EXPRESSION_DATA_FLOW || flow == SUMMARY_BULK_DATA_FLOW || flow == SUMMARY_ROW_CONTROL_FLOW || flow == SUMMARY_COLUMN_CONTROL_FLOW;
	}

	/**
	 * An aggregation flow.
	 */
	public boolean isAggregation()
	{
		// Tests this link's own type against the four underscore-prefixed containment types rather
		// than any data flow.
		return (type == __PARENT_CHILD_FLOW || type == __REFERENCE || type == __DEFAULT_LEVEL_ATTRIBUTE || type == __SYNONYM);
	}

	/**
	 * Starts at 0, the value of PASS_THROUGH_DATA_FLOW, but both constructors overwrite it.
	 */
	private byte type = 0;

	/**
	 * Constructor.
	 * 
	 * @param sourceId The source identifier,
	 * @param destinationId The destination identifier,
	 * @param linkId The link identifier.
	 * @param type The type.
	 */
	public Link(ObjectIdentifier sourceId, ObjectIdentifier destinationId, ObjectIdentifier linkId, byte type)
	{
		this.sourceId = sourceId;
		this.destinationId = destinationId;
		this.linkId = linkId;
		this.type = type;
	}

	/**
	 * Constructor.
	 * 
	 * @param baseObjectId The source, destination and link identifier.
	 * @param type The type.
	 */
	public Link(ObjectIdentifier baseObjectId, byte type)
	{
		// One identifier fills all three roles, giving a link whose source, destination and link
		// id are the same object.
		this.sourceId = baseObjectId;
		this.destinationId = baseObjectId;
		this.linkId = baseObjectId;
		this.type = type;
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof Link))
			return false;

		Link o = (Link) other;
		// Compares the same fields as compareTo, so sorted and hashed collections agree on which
		// links are duplicates.
		if (o.sourceId.equals(sourceId) && o.destinationId.equals(destinationId) && o.linkId.equals(linkId) && o.type == type)
			return true;
		return false;
	}

	@Override
	public int hashCode()
	{
		// XOR of the three identifier hashes and the type. Links that differ only by swapping
		// source and destination hash alike, and equals still tells them apart.
		return sourceId.hashCode() ^ destinationId.hashCode() ^ linkId.hashCode() ^ type;
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// Produces source-->destination (link) [type], with the byte type printed as a signed
		// decimal such as [14] or [-1].
		sb.append(sourceId.toString()).append("-->").append(destinationId.toString()).append(" (").append(linkId.toString()).append(") [").append(type).append("]");
		return sb.toString();
	}

	@Override
	public int compareTo(Link other)
	{
		// Link id is compared first, so a sorted set groups links by link id before source and
		// destination.
		int diff = linkId.compareTo(other.linkId);
		if (diff != 0)
			return diff;

		diff = sourceId.compareTo(other.sourceId);
		if (diff != 0)
			return diff;

		diff = destinationId.compareTo(other.destinationId);
		if (diff != 0)
			return diff;

		if (type < other.type)
			return -1;
		else if (type > other.type)
			return 1;
		return 0;
	}

	/**
	 * Getters
	 */
	public ObjectIdentifier getSourceId()
	{
		return sourceId;
	}

	public ObjectIdentifier getDestinationId()
	{
		return destinationId;
	}

	public ObjectIdentifier getLinkId()
	{
		return linkId;
	}

	public byte getType()
	{
		return type;
	}

}
