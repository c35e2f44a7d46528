/*
 * Declares the MBCONV message entries of the MIRModelConverter group. Each pairs a same-named
 * ModelConverterLiterals constant with an id and a level. Ids run from MBCONV_I0001 to
 * MBCONV_W0026 in declaration order, and ERROR, WARNING and INFO entries share one number
 * sequence. The letter in each id (E, W or I) matches its level argument.
 */
package MITI.messages.MIRModelConverter;

import MITI.literals.ModelConverterLiterals;
import MITI.util.text.MessageLiteral;

public class MBCONV
{
	/**
	 * The group name differs from the MBCONV tag used in the ids: prefix() returns the package
	 * group, while the ids carry the class tag.
	 */
	private static final String PREFIX = "MIRModelConverter";
	
	public static String prefix()
	{
		return PREFIX;
	}
	
	/**
	 * The first three entries are INFO, numbered 0001 to 0003, before the first ERROR at 0004.
	 */
	public static final MessageLiteral CALLING_CONVERTER = new MessageLiteral("MBCONV_I0001", ModelConverterLiterals.CALLING_CONVERTER, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral CONVERTING_TO_SINGLE_MODEL = new MessageLiteral("MBCONV_I0002", ModelConverterLiterals.CONVERTING_TO_SINGLE_MODEL, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral CONVERTING_TO_MULTI_MODEL = new MessageLiteral("MBCONV_I0003", ModelConverterLiterals.CONVERTING_TO_MULTI_MODEL, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral ERR_NO_MODELS_FOR_ETL = new MessageLiteral("MBCONV_E0004", ModelConverterLiterals.ERR_NO_MODELS_FOR_ETL, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_EXPRESSION_COPY_FATAL_ERROR = new MessageLiteral("MBCONV_E0005", ModelConverterLiterals.ERR_EXPRESSION_COPY_FATAL_ERROR, MessageLiteral.MessageLevel.ERROR);
	/**
	 * Two warnings, W0006 and W0007, sit between errors E0005 and E0008, so a level cannot be
	 * inferred from a number's position.
	 */
	public static final MessageLiteral WARN_EXPRESSION_CLONE = new MessageLiteral("MBCONV_W0006", ModelConverterLiterals.WARN_EXPRESSION_CLONE, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral WARN_EXPRESSION_CLONE_NODE_NOT_SUPPORTED = new MessageLiteral("MBCONV_W0007", ModelConverterLiterals.WARN_EXPRESSION_CLONE_NODE_NOT_SUPPORTED, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral ERR_NO_SQLQUERY = new MessageLiteral("MBCONV_E0008", ModelConverterLiterals.ERR_NO_SQLQUERY, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral CONVERT_COMPLETE = new MessageLiteral("MBCONV_I0009", ModelConverterLiterals.CONVERT_COMPLETE, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral CAN_NOT_FIND_SOURCE_FEATURE = new MessageLiteral("MBCONV_E0010", ModelConverterLiterals.CAN_NOT_FIND_SOURCE_FEATURE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral CAN_NOT_CONNECT_DATASETS = new MessageLiteral("MBCONV_E0011", ModelConverterLiterals.CAN_NOT_CONNECT_DATASETS, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral TABLEBLOCK_NO_OUTPUT = new MessageLiteral("MBCONV_E0012", ModelConverterLiterals.TABLEBLOCK_NO_OUTPUT, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral NO_OUTPUT_TABLEBLOCK = new MessageLiteral("MBCONV_E0013", ModelConverterLiterals.NO_OUTPUT_TABLEBLOCK, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral CAN_NOT_STITCH_FEATURE = new MessageLiteral("MBCONV_E0014", ModelConverterLiterals.CAN_NOT_STITCH_FEATURE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral NO_TABLEBLOCK_INPUT_FOR_QUERYTABLE = new MessageLiteral("MBCONV_E0015", ModelConverterLiterals.NO_TABLEBLOCK_INPUT_FOR_QUERYTABLE, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral LEFT_RIGHT_JOINS_ARE_NULL = new MessageLiteral("MBCONV_E0016", ModelConverterLiterals.LEFT_RIGHT_JOINS_ARE_NULL, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral JOIN_NO_DESTINATION_OF_FEATURE_MAP = new MessageLiteral("MBCONV_E0017", ModelConverterLiterals.JOIN_NO_DESTINATION_OF_FEATURE_MAP, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral HAVING_NO_DESTINATION_OF_FEATURE_MAP = new MessageLiteral("MBCONV_E0018", ModelConverterLiterals.HAVING_NO_DESTINATION_OF_FEATURE_MAP, MessageLiteral.MessageLevel.ERROR);
	/**
	 * Three consecutive WARNING entries, W0019 to W0021, follow the run of errors from E0010 to
	 * E0018.
	 */
	public static final MessageLiteral COPY_FEATURE_NO_DERIVED_TYPE = new MessageLiteral("MBCONV_W0019", ModelConverterLiterals.COPY_FEATURE_NO_DERIVED_TYPE, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral AGGREGATION_NO_CONDITION = new MessageLiteral("MBCONV_W0020", ModelConverterLiterals.AGGREGATION_NO_CONDITION, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral FEATURE_DOES_NOT_HAVE_A_TYPE = new MessageLiteral("MBCONV_W0021", ModelConverterLiterals.FEATURE_DOES_NOT_HAVE_A_TYPE, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral CAN_NOT_GET_REFERENCED_ELEMENT = new MessageLiteral("MBCONV_E0022", ModelConverterLiterals.CAN_NOT_GET_REFERENCED_ELEMENT, MessageLiteral.MessageLevel.ERROR);
	/**
	 * W0023 sits between E0022 and E0024. A warning or error added later would still take the next
	 * free number, 0027.
	 */
	public static final MessageLiteral MULTIPLE_CONNECTIONS = new MessageLiteral("MBCONV_W0023", ModelConverterLiterals.MULTIPLE_CONNECTIONS, MessageLiteral.MessageLevel.WARNING);
	public static final MessageLiteral CONNECTION_NOT_FOUND = new MessageLiteral("MBCONV_E0024", ModelConverterLiterals.CONNECTION_NOT_FOUND, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral CONVERTING_MODEL_CONNECTION = new MessageLiteral("MBCONV_I0025", ModelConverterLiterals.CONVERTING_MODEL_CONNECTION, MessageLiteral.MessageLevel.INFO);
	public static final MessageLiteral CAN_NOT_SET_TYPE_FOR_INTERMEDIATE_COLUMN = new MessageLiteral("MBCONV_W0026", ModelConverterLiterals.CAN_NOT_SET_TYPE_FOR_INTERMEDIATE_COLUMN, MessageLiteral.MessageLevel.WARNING);
}
