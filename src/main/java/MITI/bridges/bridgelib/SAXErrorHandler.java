package MITI.bridges.bridgelib;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * SAX error handler which logs all parse problems as debug messages.
 */
public class SAXErrorHandler implements ErrorHandler {

	private MIRLogger log;

	/**
	 * Creates a new Error handler class.
	 * 
	 * @param log
	 *            Log object to log fatal errors, errors and warnings as debug
	 *            messages.
	 */
	public SAXErrorHandler(MIRLogger log) {
		this.log = log;
	}

	@Override
	public void error(SAXParseException e) throws SAXException {
		// Nothing is rethrown, so this handler never ends the parse itself. After a fatal error
		// the SAX parser may still stop on its own.
		BLIB.DBG_DEBUG.log(log, new Object[] { e.toString() });
	}

	@Override
	public void fatalError(SAXParseException e) throws SAXException {
		BLIB.DBG_DEBUG.log(log, new Object[] { e.toString() });
	}

	@Override
	public void warning(SAXParseException e) throws SAXException {
		BLIB.DBG_DEBUG.log(log, new Object[] { e.toString() });
	}
}
