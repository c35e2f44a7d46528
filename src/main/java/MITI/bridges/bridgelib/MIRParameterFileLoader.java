package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.util.log.MIRLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This class represents a loader which reads a parameter file.
 * 
 * This can be for instance a .cfg or a .ini file and populates a MIRDiModel
 * object containing the parameters.
 * 
 * To use the class, you must create it with the MIRDiModel object into
 * which you want to store the parameters and the folder which should represent
 * the current context. Once created, you can load as many files as desired.
 * Subclasses can recognize [context] sections by overriding isContextLine and
 * getContext.
 */
public class MIRParameterFileLoader {
	/**
	 * The model into which you want to import the information to.
	 */
	private MIRDiModel model = null;

	/**
	 * The element for which the current information is imported. If no other
	 * element is known, this should be the model into which the information
	 * shall be imported.
	 */
	private MIRElement currentContext = null;

	/**
	 * Process a line from the parameter file by determining the type of line.
	 * 
	 * @param line
	 *            The line to investigate.
	 */
	protected void processLine(String line) {

		// Only a truly empty line returns here. A whitespace-only line is dropped later by the
		// separator check.
		if (line.length() == 0) // empty lines are OK.
			return;

		if (isCommentLine(line)) {
			return;
		}
		// Context lines are checked before the null-context test, so a section header can set a
		// context again after getContext returned null.
		if (isContextLine(line)) {
			currentContext = getContext(line);
			return;
		}
		// If we don't have a context, ignore this line.
		if (currentContext == null)
			return;

		// Line identifies a parameter:
		int equivalaenz = line.indexOf("=");
		// line has no separator.
		if (equivalaenz == -1 || equivalaenz == line.length())
			return;

		// Only the name is trimmed. The value keeps its spaces and everything after the first '=',
		// e.g. "  port = 80=x" gives name "port" and value " 80=x".
		String parameterName = (line.substring(0, equivalaenz)).trim();
		String defaultValue = line.substring(equivalaenz + 1);
		setParameterValue(currentContext, parameterName, defaultValue);
	}

	/**
	 * Is the current line a comment line?
	 * 
	 * @param line
	 *            The line to test with.
	 * @return True if the line is a comment, false otherwise.
	 */
	protected boolean isCommentLine(String line) {
		// Leading whitespace is ignored, so "   # note" counts as a comment.
		line = line.trim();
		// No empty lines in this step
		if (line.length() == 0) {
			return false;
		}
		String firstChar = line.substring(0, 1);
		if (firstChar.equals("#") || firstChar.equals(";")) {
			return true;
		}

		return false;
	}

	/**
	 * Is the current line a context line? This method should be overridden by
	 * subclasses.
	 * 
	 * @param line
	 *            The line to test.
	 * @return True if the line is a context identification, false otherwise
	 */
	protected boolean isContextLine(String line) {
		return false;
	}

	/**
	 * Find out if the current context is changing and reposition to the new
	 * context. This method should be overridden by subclasses.
	 * 
	 * @param line
	 *            The line to test.
	 * @return The (new) context element. If null, the following parameter
	 *         lines are skipped.
	 */
	protected MIRElement getContext(String line) {
		return currentContext;
	}

	/**
	 * The current line is neither a comment line nor a context line. So
	 * explicitly assume it to be a parameter definition. This method can be
	 * overridden by subclasses.
	 * 
	 * @param context
	 *            The current context.
	 * @param name
	 *            The name of the variable to set.
	 * @param value
	 *            The value to use.
	 */
	protected void setParameterValue(MIRElement context, String name,
			String value) {
		// This is a straight forward set of value.
		// Determine, if the context has a definition or if we need to add one.
		MIRParameterDefinition defn = null;

		// 258: DI model, 303: parameter context
		if (context.isInstanceOf((short) 258)) {
			// Definitions are looked up per context, so the same name in two sections gives two
			// separate definitions.
			defn = ((MIRDiModel) context).getParameterDefinition(name);
		} else if (context.isInstanceOf((short) 303)) {
			defn = ((MIRParameterContext) context).getParameterDefinition(name);
		}

		if (defn == null) { // Have not seen this variable before in this
							// section.
			defn = new MIRParameterDefinition();
			defn.setName(name);
			if (context.isInstanceOf((short) 258)) {
				((MIRDiModel) context).addParameterDefinition(defn);
			} else if (context.isInstanceOf((short) 303)) {
				((MIRParameterContext) context).addParameterDefinition(defn);
			}
		}

		// A repeated name in one context overwrites the value, so the last line read wins.
		defn.setValue(value);
	}

	/**
	 * Return the current context for which the information is known.
	 * 
	 * @return The context to which to add the new information.
	 */
	protected MIRElement getCurentContext() {
		return currentContext;
	}

	/**
	 * Return the DiModel into which to import the parameters to.
	 * 
	 * @return The target model.
	 */
	protected MIRDiModel getParameterModel() {
		return model;
	}

	/**
	 * Create a new loader. If the current model should become the base context,
	 * then set nspContext to null.
	 * 
	 * @param model
	 *            The model into which to import the parameters.
	 * @param nspContext
	 *            The folder content which represents the current context.
	 */
	public MIRParameterFileLoader(MIRDiModel model, MIRFolderContent nspContext) {
		super();
		this.model = model;

		if (nspContext != null) {
			// Build a similar structure of parameter contexts for the folder
			// hierarchy of the given element.

			// Will contain the resulting context.
			MIRNamedParameterContext result = null;

			// Loop through the element and all its parent folders
			while (nspContext != null) {
				// Contexts are built from the innermost element outward. For folder A holding B
				// holding X, the chain is A > B > X, X becomes currentContext, and A is added to
				// the model.
				MIRNamedParameterContext nspTemp = new MIRNamedParameterContext();
				nspTemp.setName(nspContext.getName());
				nspTemp.setContextElementType(nspContext.getElementType());

				if (result != null) {
					nspTemp.addChildParameterContext(result);
				} else {
					currentContext = nspTemp;
				}
				// Store me for the next parent to be. But if there is none,
				// then we have the correct start context.
				result = nspTemp;

				// And move one level up
				nspContext = nspContext.getFolder();
			}

			// Only the outermost context is added to the model. Inner ones hang off their parents.
			this.model.addParameterContext(result);
		} else {
			currentContext = model;
		}

		assert currentContext != null;
	}

	/**
	 * Loads the parameters from the given file.
	 * 
	 * @param log
	 *            The logger for progress messages.
	 * @param file
	 *            The file to load.
	 * @throws MIRException
	 *             If the file can't be opened or read.
	 */
	public void loadFile(MIRLogger log, File file) throws MIRException {

		// Checked up front so a missing path, a directory or an unreadable file raises the bridge
		// message with the file name.
		if (!file.exists() || file.isDirectory() || !file.canRead()) {
			throw new MIRException(BLIB.ERR_CANT_OPEN_PARAMETERS_FILE
					.getMessage(new Object[] { file.getName() }));
		}
		BLIB.MSG_LOADING_VARS.log(log, new Object[] { file.getPath() });

		try {
			FileInputStream fin = new FileInputStream(file);

			// The file is always decoded as UTF-8, whatever the platform default.
			BufferedReader buff = new BufferedReader(new InputStreamReader(fin,
					"UTF-8"));
			String line = null;
			// Lines are handled in file order. The current context is a field, so it carries over
			// between lines and into later files loaded by the same loader.
			while ((line = buff.readLine()) != null) {
				processLine(line);
			}

			buff.close();

		} catch (IOException e) {
			throw new MIRException(e);

		}
	}
}
