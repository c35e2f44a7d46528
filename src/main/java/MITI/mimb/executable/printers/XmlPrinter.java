/*
 * Writes each response as one XML document built by the response itself, with the buffered log
 * events handed in so they go into the reply. When serialisation yields null, nothing is printed
 * and ERROR_EXE is returned in place of the usual code. Apart from printError, every method
 * returns SUCCESS once a reply is printed, even for a run response.
 */
package MITI.mimb.executable.printers;

import MITI.messages.Mimb.MIMB;
import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.responses.BridgeInformationResponse;
import MITI.mimb.executable.responses.BridgeListResponse;
import MITI.mimb.executable.responses.BridgeSpecsResponse;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.RunMimbResponse;
import MITI.mimb.executable.responses.SaveBridgeParametersResponse;
import MITI.util.log.BufferedLogEventHandler;
import MITI.util.log.MIRLogger;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

public class XmlPrinter extends Printer {

	public XmlPrinter(PrintStream ps,MIRLogger logger,BufferedLogEventHandler bufferedlogEvents) throws UnsupportedEncodingException {
		super(ps,logger,bufferedlogEvents);
	}

	@Override
	public MimbExecutable.MIMBReturnCode printBridgeList(BridgeListResponse response) {
		// The events are read at print time, so the reply carries what the buffer holds at this
		// call.
		String reply = response.toXmlString(bufferedlogEvents.getEvents());
		if(reply !=null ) {
			ps.println(reply);
			return MimbExecutable.MIMBReturnCode.SUCCESS;
		} else {
			return MimbExecutable.MIMBReturnCode.ERROR_EXE;
		}
	}

	@Override
	public MimbExecutable.MIMBReturnCode printExtendedBridgeSpecs(BridgeSpecsResponse response) {
		String reply = response.toXmlString(bufferedlogEvents.getEvents());
		if(reply !=null ) {
			ps.println(reply);
			return MimbExecutable.MIMBReturnCode.SUCCESS;
		} else {
			return MimbExecutable.MIMBReturnCode.ERROR_EXE;
		}
	}

	@Override
	public MimbExecutable.MIMBReturnCode printBridgeInformation(
			BridgeInformationResponse response) {
		String reply = response.toXmlString(bufferedlogEvents.getEvents());
		if(reply !=null ) {
			ps.println(reply);
			return MimbExecutable.MIMBReturnCode.SUCCESS;
		} else {
			return MimbExecutable.MIMBReturnCode.ERROR_EXE;
		}
	}

	@Override
	public MimbExecutable.MIMBReturnCode printMetamodelMapping() {
		// No mapping is written in this format; the call only reports SUCCESS.
		return MimbExecutable.MIMBReturnCode.SUCCESS;
	}

	@Override
	public MimbExecutable.MIMBReturnCode printError(ErrorResponse response) {
		// Logs a TOOL_FAILED message naming the return code, such as ERROR_EXE, before the reply
		// is built.
		MIMB.TOOL_FAILED.log(logger, new Object[]{response.getReturnCode().name()});
		String reply = response.toXmlString(bufferedlogEvents.getEvents());
		if(reply !=null ) {
			ps.println(reply);
			// The error keeps its own code; only a null reply swaps it for ERROR_EXE.
			return response.getReturnCode();
		} else {
			return MimbExecutable.MIMBReturnCode.ERROR_EXE;
		}
	}

	@Override
	public MimbExecutable.MIMBReturnCode printSuccess(RunMimbResponse response) {
		String reply = response.toXmlString(bufferedlogEvents.getEvents());
		if(reply !=null ) {
			ps.println(reply);
			// A run reply maps to SUCCESS whatever code it carries, unlike printError.
			return MimbExecutable.MIMBReturnCode.SUCCESS;
		} else {
			return MimbExecutable.MIMBReturnCode.ERROR_EXE;
		}
	}

	@Override
	public MimbExecutable.MIMBReturnCode printSuccessSaveOptions(SaveBridgeParametersResponse response) {
		String reply = response.toXmlString(bufferedlogEvents.getEvents());
		if(reply !=null ) {
			ps.println(reply);
			return MimbExecutable.MIMBReturnCode.SUCCESS;
		} else {
			return MimbExecutable.MIMBReturnCode.ERROR_EXE;
		}
	}
}
