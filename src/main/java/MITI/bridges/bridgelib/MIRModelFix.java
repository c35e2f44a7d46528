package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIR_Object;
import MITI.sdk.validation.MIRValidation;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.server.services.common.LogEvent;
import MITI.util.log.BufferedLogger;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class is a helper class to fix models. For instance, there can be
 * situations where models import objects with missing mandatory information.
 * Those items are considered unusable, and are removed from the model.
 * 
 */
public class MIRModelFix implements MIR_Object.MIRTraversalOperation {
	/**
	 * Related log.
	 */
	private MIRLogger log;

	/**
	 * List of all candidate keys.
	 */
	private ArrayList<MIRObject> candidateKeys = new ArrayList<MIRObject>();
	/**
	 * List of all foreign keys.
	 */
	private ArrayList<MIRObject> foreignKeys = new ArrayList<MIRObject>();
	/**
	 * List of all indexes.
	 */
	private ArrayList<MIRObject> indexes = new ArrayList<MIRObject>();
	/**
	 * List of all generalizations.
	 */
	private ArrayList<MIRObject> generalizations = new ArrayList<MIRObject>();
	/**
	 * List of all presentation elements.
	 */
	private ArrayList<MIRObject> presentationElements = new ArrayList<MIRObject>();
	/**
	 * List of all associations.
	 */
	private ArrayList<MIRObject> associations = new ArrayList<MIRObject>();

	public MIRModelFix(MIRLogger log) {
		super();
		this.log = log;
	}

	/**
	 * Delete model elements which fail the basic validation.
	 * 
	 * @param theList
	 *            The list of model elements to check.
	 */
	private void deleteInvalidObjects(ArrayList<MIRObject> theList) {
		// Validation messages go to a private buffer, not the global logger, so they reach the
		// bridge log only for removed objects and only at debug level.
		BufferedLogger logger = new BufferedLogger();
		MIRLogger current = MIRLogger.getLogger();
		MIRLogger.setLogger(logger); // the validation logs to the current logger
		for (MIRObject obj : theList) {
			if (!MIRValidation.validate(obj, MIRValidationLevel.BASIC)) {
				BLIB.WRN_REMOVING_INVALID_OBJECT.log(log, new Object[] { MIRValidation.buildValidationName(obj) });
				// Level 6 is the debug level: forward the buffered events
				if (log.getLevel() == 6) {
					String threadId = Thread.currentThread().getName();
					Collection<LogEvent> logEvents = logger.getEvents();
					for (LogEvent logEvent : logEvents) {
						logEvent.setThreadId(threadId);
						log.log(logEvent);
					}
					// Clearing after forwarding stops these events from being sent again with the
					// next failing object.
					logger.clearEvents();
				}
				// The object's name is built and logged before it is deleted.
				obj.delete();
			}
		}
		// The previous global logger is put back, so later validation output goes where it did
		// before this call.
		MIRLogger.setLogger(current);
	}

	/**
	 * The actual fix method, removing all invalid elements from all collections.
	 * 
	 * @param model
	 *            The model to remove the invalid elements from.
	 * @throws MIRException
	 */
	public void deleteInvalidObjects(MIRModel model) throws MIRException {
		// Traverse all elements, collecting the objects of interest
		model.depthTraversal(this);
		// Now iterate through lists of interesting elements and remove those
		// failing the validation.
		//
		// If additional element types require removal, they have to be
		// added to the following section.
		deleteInvalidObjects(candidateKeys);
		deleteInvalidObjects(generalizations);
		deleteInvalidObjects(associations);
		deleteInvalidObjects(foreignKeys);
		deleteInvalidObjects(indexes);
		deleteInvalidObjects(presentationElements);
	}

	/**
	 * The model traversal operation, visiting all elements.
	 */
	public boolean traverse(MIRObject obj) throws MIRException {
		// Returning true lets the traversal go into every element, so pre_process sees the whole
		// model.
		return true;
	}

	/**
	 * Collects the relevant elements by their element type.
	 */
	public void pre_process(MIRObject obj, boolean modelAttr)
			throws MIRException {
		// The first matching element type wins, so an object goes into at most one list and is
		// validated at most once.
		if (obj.isInstanceOf((short) 22)) {
			foreignKeys.add(obj);
		} else if (obj.isInstanceOf((short) 51)) {
			indexes.add(obj);
		} else if (obj.isInstanceOf((short) 16)) {
			generalizations.add(obj);
		} else if (obj.isInstanceOf((short) 61)) {
			presentationElements.add(obj);
		} else if (obj.isInstanceOf((short) 21)) {
			candidateKeys.add(obj);
		} else if (obj.isInstanceOf((short) 17)) {
			associations.add(obj);
		}
	}

	/**
	 * Nothing to do after an element has been visited.
	 */
	public void post_process(MIRObject obj) {
	}
}
