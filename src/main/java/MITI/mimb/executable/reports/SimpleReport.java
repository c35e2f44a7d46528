package MITI.mimb.executable.reports;

import MITI.MIRException;
import MITI.messages.Mimb.MIMB;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIR_Object;
import MITI.util.log.MIRLogger;

/**
 * A simple model statistics report.  It traverses a model and reports
 * the number of class instances.
 */
public class SimpleReport implements MIR_Object.MIRTraversalOperation {

	private int[] objectCounts;
	private MIRLogger logger;
	
	/**
	 * Constructor.
	 */
	public SimpleReport() {
		// One counter for each type id checked in pre_process, from 0 to 356. This size must stay
		// equal to that loop bound, or a counted id would fall outside the array.
		objectCounts = new int[357];
		for (int i = 0; i < 357; ++i) {
			objectCounts[i] = 0;
		}		
	}
    		
	/**
	 * Traverse the model, obtain class counts on the model and log the report.
	 */
	public void run(MIRModel model, MIRLogger logger) throws MIRException {
		// printReport reads the logger from this field, so it has to be stored before the report
		// is printed.
		this.logger = logger;
		model.depthTraversal(this);
		printReport();
	}
	
	@Override
	public boolean traverse(MIRObject object) throws MIRException {
		// this operator will walk over the entire model
		return true;
	}
	
	@Override
	public void pre_process(MIRObject object, boolean arg1) throws MIRException {
		// An object adds one to every id for which isInstanceOf is true, so one object can raise
		// several counters. For example, an object matching ids 2 and 144 adds one to both.
		// Counters are never reset, so a second run on the same instance adds to the earlier
		// totals.
		for (short i = 0; i < 357; ++i) {
			if (object.isInstanceOf(i)) {
				objectCounts[i]++;
			}
		}		
	}

	@Override
	public void post_process(MIRObject arg0) throws MIRException {
		// do nothing
	}
    
    /**
     * The model stats line is always logged. Each later group is logged only when its leading
     * counter is above zero. Arguments are positional, so their order fixes where each count
     * appears in the message.
     */
    public void printReport() {
		// report model stats
		MIMB.TOOL_MODEL_STATS.log(logger, new Object[] {objectCounts[2], objectCounts[144], 
			objectCounts[10], objectCounts[75], objectCounts[77],
			objectCounts[15], objectCounts[5]
		});
		
		// report model relationship stats
		if (objectCounts[72] > 0) {
			// The leading 1 is a constant. The fifth value is the sum of two counters, not a
			// single count.
			MIMB.TOOL_MODEL_REL_STATS.log(logger, new Object[] {1, objectCounts[72], 
				objectCounts[13], objectCounts[25],
				objectCounts[14] + objectCounts[26],
				objectCounts[20], objectCounts[51],
				objectCounts[100],
				objectCounts[67]
			});
		}
		
		// report model etl stats
		if (objectCounts[258] > 0) {
			MIMB.TOOL_MODEL_ETL_STATS.log(logger, new Object[] {
				objectCounts[258], objectCounts[79],
				objectCounts[256], objectCounts[76],
				objectCounts[78]
			});
		}	
		
		// report model OLAP stats
		if (objectCounts[140] > 0 || objectCounts[87] > 0) {
			// Unlike the other groups, this one is logged when either of two counters is above
			// zero.
			MIMB.TOOL_MODEL_OLAP_STATS.log(logger, new Object[] {objectCounts[140],
				objectCounts[85],
				objectCounts[87],
				objectCounts[88],
				objectCounts[97],
				objectCounts[101],
				objectCounts[92],
				objectCounts[90],
				objectCounts[89],
				objectCounts[148]
			});
		}	
		
		// report model report stats
		if (objectCounts[119] > 0) {
			MIMB.TOOL_MODEL_REPORT_STATS.log(logger, new Object[] {objectCounts[119], 
				objectCounts[122],
				objectCounts[127]
			});
		}	

	}
}
