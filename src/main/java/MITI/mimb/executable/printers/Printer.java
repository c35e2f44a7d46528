/*
 * Turns a response object into output on a shared PrintStream and yields the return code for it.
 * Callers go through printReply, which picks one of the abstract print methods by the response's
 * runtime type. Each subclass fixes the output format and the code each method returns. Any
 * exception while printing becomes an ERROR_EXE error reply, and the stream is flushed once at the
 * end.
 */
package MITI.mimb.executable.printers;

import MITI.MIRException;
import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.responses.BridgeInformationResponse;
import MITI.mimb.executable.responses.BridgeListResponse;
import MITI.mimb.executable.responses.BridgeSpecsResponse;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.mimb.executable.responses.RunMimbResponse;
import MITI.mimb.executable.responses.SaveBridgeParametersResponse;
import MITI.util.log.BufferedLogEventHandler;
import MITI.util.log.MIRLogger;

import java.io.PrintStream;

public abstract class Printer {

	protected PrintStream ps;
	protected MIRLogger logger;
	/**
	 * Buffered log events kept for the life of the printer; the XML printer passes them into every
	 * reply it builds.
	 */
	protected BufferedLogEventHandler bufferedlogEvents;

	public Printer(PrintStream ps,MIRLogger logger,BufferedLogEventHandler bufferedlogEvents) {
		super();
		this.ps = ps;
		this.logger=logger;
		this.bufferedlogEvents=bufferedlogEvents;
	}

	public abstract MimbExecutable.MIMBReturnCode printBridgeList(BridgeListResponse response);
	public abstract MimbExecutable.MIMBReturnCode printExtendedBridgeSpecs(BridgeSpecsResponse response);
	public abstract MimbExecutable.MIMBReturnCode printBridgeInformation(BridgeInformationResponse response);
	public abstract MimbExecutable.MIMBReturnCode printMetamodelMapping();
	public abstract MimbExecutable.MIMBReturnCode printError(ErrorResponse response);
	public abstract MimbExecutable.MIMBReturnCode printSuccess(RunMimbResponse response);
	public abstract MimbExecutable.MIMBReturnCode printSuccessSaveOptions(SaveBridgeParametersResponse response);

	public MimbExecutable.MIMBReturnCode printReply(Response response) {

		MimbExecutable.MIMBReturnCode rvalue = MimbExecutable.MIMBReturnCode.SUCCESS;
		try {
			// The checks run in this order, so a response that is an instance of more than one
			// listed type goes to the first branch that matches.
			if (response instanceof BridgeListResponse) {
				rvalue = printBridgeList((BridgeListResponse) response);
			} else if (response instanceof BridgeSpecsResponse) {
				rvalue = printExtendedBridgeSpecs((BridgeSpecsResponse) response);
			} else if (response instanceof BridgeInformationResponse) {
				rvalue = printBridgeInformation((BridgeInformationResponse) response);
			} else if (response instanceof SaveBridgeParametersResponse) {
				rvalue = printSuccessSaveOptions((SaveBridgeParametersResponse) response);
			} else if (response instanceof RunMimbResponse) {
				rvalue = printSuccess((RunMimbResponse) response);
			} else if (response instanceof ErrorResponse) {
				rvalue = printError((ErrorResponse) response);
			} else {
				// A response of none of these types lands in the catch below and ends as an
				// ERROR_EXE error reply instead of escaping to the caller.
				throw new MIRException("Unsupported response");
			}
		} catch (Exception e) {
			// The caught exception itself is dropped; only the ERROR_EXE code reaches the output,
			// and printError's result becomes the return value.
			rvalue = printError(new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXE));
		}

		// Runs on both the normal and the error path, so the reply is on the stream before the
		// code is returned.
		ps.flush();
		return rvalue;
	}

}
