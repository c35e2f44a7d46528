/*
 * Writes each response as plain text: the response fills a StringBuffer through printTo, and the
 * whole text goes out in one println. Listing, spec and information replies always return SUCCESS,
 * while error, run and save replies return the code carried by the response, so a failed run keeps
 * its own code.
 */
package MITI.mimb.executable.printers;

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

public class TextPrinter extends Printer {

	public TextPrinter(PrintStream ps, MIRLogger logger, BufferedLogEventHandler bufferedlogEvents) {
		super(ps, logger,bufferedlogEvents);
	}

	@Override
	public MimbExecutable.MIMBReturnCode printBridgeList(BridgeListResponse response) {

		StringBuffer s = new StringBuffer();
		response.printTo(s);
		ps.println(s.toString());

		return MimbExecutable.MIMBReturnCode.SUCCESS;
	}

	@Override
	public MimbExecutable.MIMBReturnCode printExtendedBridgeSpecs(BridgeSpecsResponse response) {

		StringBuffer s = new StringBuffer();
		response.printTo(s);
		ps.println(s.toString());

		return MimbExecutable.MIMBReturnCode.SUCCESS;
	}

	@Override
	public MimbExecutable.MIMBReturnCode printBridgeInformation(BridgeInformationResponse response) {

		StringBuffer s = new StringBuffer();
		response.printTo(s);
		ps.println(s.toString());

		return MimbExecutable.MIMBReturnCode.SUCCESS;
	}

	/**
	 * Prints nothing at all and only reports SUCCESS.
	 */
	@Override
	public MimbExecutable.MIMBReturnCode printMetamodelMapping() {
		return MimbExecutable.MIMBReturnCode.SUCCESS;
	}

	@Override
	public MimbExecutable.MIMBReturnCode printError(ErrorResponse response) {

		StringBuffer s = new StringBuffer();
		response.printTo(s);
		ps.println(s.toString());

		// Passes the error's own code through, so the caller sees the kind of failure rather than
		// a fixed value.
		return response.getReturnCode();
	}

	@Override
	public MimbExecutable.MIMBReturnCode printSuccess(RunMimbResponse response) {

		StringBuffer s = new StringBuffer();
		response.printTo(s);
		ps.println(s.toString());

		// Unlike the XML printer, the run reply's own code is returned here, not a fixed SUCCESS.
		return response.getReturnCode();

	}

	@Override
	public MimbExecutable.MIMBReturnCode printSuccessSaveOptions(SaveBridgeParametersResponse response) {
		StringBuffer s = new StringBuffer();
		response.printTo(s);
		ps.println(s.toString());

		return response.getReturnCode();

	}

}
