package MITI.mimb.executable;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeLoader;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.mimb.BridgeLibrary;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.messages.Mimb.MIMB;
import MITI.messages.Mimb.MMGR;
import MITI.mimb.executable.actions.Action;
import MITI.mimb.executable.actions.BrowseAction;
import MITI.mimb.executable.actions.ExportAction;
import MITI.mimb.executable.actions.GetBridgeInformationAction;
import MITI.mimb.executable.actions.GetBridgeListAction;
import MITI.mimb.executable.actions.GetBridgeSpecsAction;
import MITI.mimb.executable.actions.GetMetamodelMappingAction;
import MITI.mimb.executable.actions.ImportAction;
import MITI.mimb.executable.actions.InvalidAction;
import MITI.mimb.executable.actions.ReportAction;
import MITI.mimb.executable.actions.SaveBridgeParametersAction;
import MITI.mimb.executable.actions.TestAction;
import MITI.mimb.executable.debug.Conversation;
import MITI.mimb.executable.oem.OEM;
import MITI.mimb.executable.oem.OEMCode;
import MITI.mimb.executable.printers.Printer;
import MITI.mimb.executable.printers.TextPrinter;
import MITI.mimb.executable.printers.XmlPrinter;
import MITI.mimb.executable.requests.BridgeRunRequest;
import MITI.mimb.executable.requests.BrowseRequest;
import MITI.mimb.executable.requests.GetBridgeInformationRequest;
import MITI.mimb.executable.requests.GetBridgeListRequest;
import MITI.mimb.executable.requests.GetBridgeSpecsRequest;
import MITI.mimb.executable.requests.GetMetamodelMappingRequest;
import MITI.mimb.executable.requests.Request;
import MITI.mimb.executable.requests.RunMimbExtendedRequest;
import MITI.mimb.executable.requests.SaveBridgeParametersRequest;
import MITI.mimb.executable.requests.TestRequest;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.mimb.executable.responses.RunMimbResponse;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.util.DateUtil;
import MITI.util.MachineInfo;
import MITI.util.VersionInfo;
import MITI.util.cmd.CommandLineOption;
import MITI.util.cmd.CommandLineParser;
import MITI.util.cmd.FlagOption;
import MITI.util.cmd.HelpOption;
import MITI.util.cmd.Option;
import MITI.util.cmd.RepeatableOption;
import MITI.util.cmd.TypedOption;
import MITI.util.config.MimbConfiguration;
import MITI.util.config.MitiLocale;
import MITI.util.file.FileUtil;
import MITI.util.file.Zip;
import MITI.util.log.BufferedLogEventHandler;
import MITI.util.log.LogEventHandler;
import MITI.util.log.MIRLogger;
import MITI.util.log.PrintStreamLogEventHandler;
import MITI.util.log.XmlLogEventHandler;
import MITI.util.text.BridgeSpecificationLiteral;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/** This class implements the MIMB command line application
 * <br>The application does the following:
 * <ul>
 * <li>Accepts requests from the command line or via an XML request file and process them</li>
 * <li>Execute the requests as instructed</li>
 * <li>Produce the results and possible warnings or errors on standard output or into an XML reply file</li>
 * </ul>
 * <br> Running MIMB is done by specifying a select number of flags on the command line. Where
 * applicable these flags require an additional value.
 * <br> The command line parsing looks for the following flags:
 * <ul>
 * <li>Specify the import path (-f or --from).</li>
 * <li>Specify the export path (-t or --to).</li>
 * <li>Specify the import bridge ID (-i or --import).</li>
 * <li>Specify the export bridge ID (-e or --export).</li>
 * <li>Specify the import and export bridge option values (-o or --importOption)
 * and (-p or --exportOption).</li>
 * <li>Specify the validation level (-v or --validation) or the consistency level (-c or --consistency).</li>
 * <li>Specify the log file (-l or --logFile).</li>
 * <li>Specify the request file (-r or --request) and the reply file (-y or --reply).</li>
 * </ul>
 * @see Request
 */
public class MimbExecutable {

    /** Status values returned by the MIMB executable.
     * <br> Success results other than SUCCESS are negative values, errors are positive values.
     */
    public static enum MIMBReturnCode {
        /** No error occurred, but no change was performed */
        SUCCESS_NO_CHANGES(-6),
        /** No error occurred, bridge specifications returned */
        SUCCESS_BRIDGE_SPECS(-5),
        /** No error occurred, saved parameters */
        SUCCESS_SAVE_OPTIONS(-4),
        /** No error occurred, metamodel mapping */
        SUCCESS_METAMODEL_MAPPING(-3),
        /** No error occurred, bridge information returned */
        SUCCESS_BRIDGE_INFORMATION(-2),
        /** No error occurred, bridge list returned */
        SUCCESS_BRIDGE_LIST(-1),
        /** No error occurred */
        SUCCESS(0),
        /** An unknown error occurred */
        ERROR_EXE(1),
        /** A parameter error occurred: the run request parameter file is not valid, or some command line parameters are not valid. */
        ERROR_USAGE(2),
        /** An error occurred during the import */
        ERROR_IMPORT(3),
        /** An error occurred during the export */
        ERROR_EXPORT(4),
        /** An error occurred during the validation of the metamodel */
        ERROR_VALIDATION(5),
        /** An error occurred during the subset */
        ERROR_SUBSET(6),
        /** An error occurred during the license verification */
        ERROR_LICENSE(7),
        /** An error occurred during the report generation */
        ERROR_REPORT(8),
        /** An error occurred during the transform */
        ERROR_TRANSFORM(9),
        /** An error occurred during the browse request */
        ERROR_BROWSE(10),
        /** An error occurred during the test request */
        ERROR_TEST(11);

        //---------------CONSTRUCTORS AND METHODS-----------------
        // CONSTRUCTOR construct one of the static MIMBReturnCode instance
        MIMBReturnCode(int status) { value = status; }
        /** @return the numeric value corresponding to this Return code */
        public int getValue() { return value; }
        //---------------DATA MEMBERS----------------------------
        // MEMBER contains the numeric value of this element
        private final int value;
    }

   //---------------CLASS METHODS---------------------------

    /** Print MIMB command line usage to stdout */
    private static void printUsage() {
        CommandLineParser.printUsage( options, System.out );
    }

    /** Print Java configuration information. */

    private static void printJavaInfo() {
        MBCM.MSG_STARTING_JVM.log(new Object[]{MachineInfo.getJavaVersion(), MachineInfo.getJavaHome(),
                                               MachineInfo.getJavaMemory(), MachineInfo.getJavaOptions()});
    }

    /**
     * Performs basic checks on the specified actions
     *
     * @param actions The actions to be checked
     *
     * @return true if the actions are valid, false otherwise
     */
    private static boolean validateActions( List<Action> actions ) {
        int actionsCount = actions.size();
        for( int index = 0; index < actionsCount; index++ ) {
            Action action = actions.get( index );
            // Browse, get list of bridges, get specifications of a bridge, get mapping file, get bridge info, save options and test requests cannot be run with other actions
            if( action instanceof BrowseAction || action instanceof TestAction || action instanceof GetBridgeListAction ||
                    action instanceof GetBridgeSpecsAction || action instanceof GetBridgeInformationAction || 
                    action instanceof GetMetamodelMappingAction || action instanceof SaveBridgeParametersAction ) { 
                // These request kinds are only valid alone; one of them inside a longer list
                // rejects the whole list.
                if( actionsCount != 1 ) {
                    return false;
                }
            }
            else if( action instanceof ImportAction ) {
                // The first action must be the import
                if( index != 0 ) {
                    // An import anywhere but first is rejected, so at most one import can pass
                    // this check.
                    return false;
                }
            }
            else if( action instanceof ExportAction ) {
                // The last action must be the export
                if( index != actionsCount-1 ) {
                    // An export anywhere but last is rejected, so at most one export can pass this
                    // check.
                    return false;
                }
            }
            else if( action instanceof ReportAction ) {
                // the first action cannot be the report
                if( index == 0 ) {
                    // A report needs a preceding action to report on, so it may not be first.
                    return false;
                }
            }
        }
        // An empty list, and actions of other types such as InvalidAction, pass this check.
        return true;
    }

    
    /**
     * Unit test purpose : Write command line equivalent to the request at location described by commandLineFile.
     * @param actions The actions computed based on the current parameters of mimb command line.
     * @param commandLineFile The path of the file to write.
     * @return SUCCESS.
     */
    private static MIMBReturnCode printCommandLineToFile( List<Action> actions, String commandLineFile ) {
        // Writes a script of ini sections for import, validate and export, one block per action,
        // then a final MIMB call using those sections.
        File outputFile = new File( commandLineFile );
        //
        // Prepare content.
        StringBuilder content = new StringBuilder( );
        //
        Action.printCommandLineHeader( content );
        content.append("\n");
        Action.printCommandLineComment( content, "This is an automatically generated script" );
        content.append("\n");
        content.append("\n");
        Action.printCommandLineIni( content, "import" ) ;
        content.append("\n");
        Action.printCommandLineIni( content, "validate" ) ;
        content.append("\n");
        Action.printCommandLineIni( content, "export" ) ;
        content.append("\n");
        //
        content.append("\n");
        for( int index = 0; index < actions.size(); index++ ) {
            Action action = actions.get( index );
            action.printCommandLine( content );
        }
        Action.printCommandLineComment( content, "Run the executable" );
        content.append("\n");
        content.append("MIMB ");
        Action.printCommandLineUse( content, "import" ) ;
        content.append(" ");
        Action.printCommandLineUse( content, "validate" ) ;
        content.append(" ");
        Action.printCommandLineUse( content, "export" ) ;
        content.append("\n");
        //
        // Write the file.
        FileUtil.writeContent(outputFile, content.toString(), Charset.defaultCharset());
        // The script is written in the platform default charset, and the result is always SUCCESS.
        return MIMBReturnCode.SUCCESS;
    }
    
    
    /**
     * Runs the MIMB executable.  All arguments are parsed from the command line.
     * <br> Arguments can be found in the options array.  After parsing the arguments,
     * MIMB looks for a request XML file.  In absence of such a file the MIMB executable
     * relies on the command line arguments to decide what requests to execute.
     *
     * @param args Arguments from the command line.
     */
    @SuppressWarnings("deprecation")
    public static void main( String[] args ) {
        // keeps exit status of MIMB
        MIMBReturnCode returnCode = MIMBReturnCode.SUCCESS;
        // tracks number of command line errors for invalid command line options
        int errorCount = 0;
        // process flags in the command line
        try {
            // Only options listed in the options array are recognised; an unknown flag raises
            // IllegalArgumentException.
            CommandLineParser.process( args, 0, options );
        }
        catch( IllegalArgumentException cause ) {
            // print info required if command line contains unknown flags encountered
            System.out.println( MBCM.MSG_STARTING_JVM.getMessage( new Object[]{MachineInfo.getJavaVersion(), MachineInfo.getJavaHome(), MachineInfo.getJavaMemory(), MachineInfo.getJavaOptions()} ) );
            printUsage();
            System.err.println( cause.toString() );
            // The logger does not exist yet, so the JVM details and usage go straight to the
            // console; the exit status is ERROR_EXE (1), not ERROR_USAGE.
            returnCode = MIMBReturnCode.ERROR_EXE;
            System.exit( returnCode.getValue() );
        }

        // if -h, -?, or --help is in the command line display usage exit
        if( helpOption.isSet() ) {
            // Help ends the run with status 0 before the log file is opened or any request is
            // read.
            printUsage();
            System.exit( returnCode.getValue() );
        }

        // If the pid option is set, print out the PID of the JVM this process is running in.
        if( processIDOption.isSet() ) {
            // The PID line goes to stdout before the reply and processing continues, so with -X
            // the stdout output does not start with the reply.
            System.out.println("PID=" + MachineInfo.getJavaProcessId());
        }

        // check for the providing a log file option
        IOException logFileError = null;
        if( logOption.isSet() ) {
            File logFile = logOption.getFileValue();
            try {
                // The log file is opened before the logger exists, so a failure is only stored
                // here and reported once the logger is built.
                logOutputStream = new FileOutputStream( logFile );
            }
            catch( IOException logFileException ) {
                logFileError = logFileException;
            }
        }

        // get the path and name of the XML file from the -r option
        requestFilePath = requestOption.getStringValue();
        if( replyOption.isSet() ) {
            replyFilePath = replyOption.getStringValue();
        }

        // create the LogEventHandlers based on the existence of an XML file argument
        LogEventHandler stdoutHandler;
        if( requestFilePath!=null ) {
            // With a request file, log events are written as XML, otherwise as text; both go to
            // the log file when it opened and to stderr otherwise, leaving stdout for the reply.
            stdoutHandler = new XmlLogEventHandler( logOutputStream!=null ? logOutputStream : System.err );
        }
        else {
            stdoutHandler = new PrintStreamLogEventHandler( logOutputStream!=null ? new PrintStream( logOutputStream ) : System.err );
        }
        // The buffered handler keeps the events and is handed to every printer, so the reply can
        // include the logged messages.
        BufferedLogEventHandler bufferedHandler = new BufferedLogEventHandler();

        // create the MIMB logger with the handlers
        MIRLogger logger = MIRLogger.init( new LogEventHandler[] { stdoutHandler, bufferedHandler } );
        if( logFileError!=null ) {
            // Reported as a usage error; the run then stops with ERROR_USAGE once a printer
            // exists.
            MIMB.TOOL_CANNOT_OPEN_LOG_FILE.log( logger, logFileError, logOption.getStringValue() );
            errorCount++;
        }

        metamodelMappingFile = metamodelMappingFileOption.getStringValue();
        metamodelMappingJoinType = metamodelMappingJoinOption.getStringValue();
        importBridge = importBridgeOption.getStringValue();
        // handle the import file or input of import
        importPath = importPathOption.getStringValue();
        // handle the import bridge options
        for( String importParameter: importBridgeParameterOption.getValues() ) {
            // index is -1 when there is no '=' and 0 when the key would be empty; both are
            // rejected. This is thrown before the main try block, so no Printer reply is produced
            // for it.
            int index = importParameter.indexOf( "=" );
            if( index < 1 ) {
                throw new IllegalArgumentException( MBCM.INVALID_PARAM_FORMAT.getMessage( importParameter ) );
            }
            // Splits at the first '=', so "a=b=c" gives key "a" and value "b=c"; both parts are
            // trimmed.
            String key = importParameter.substring(0,index).trim();
            String value = importParameter.substring(index+1).trim();
            // A repeated key keeps the last value; the LinkedHashMap keeps the key at its first
            // position, so bridge options stay in command line order.
            importBridgeOptions.put( key, value );
        }
        exportBridge = exportBridgeOption.getStringValue();
        // get the output file or target of export
        exportPath = exportPathOption.getStringValue();
        // handle the export bridge options
        for( String exportParameter: exportBridgeParameterOption.getValues() ) {
            // Same rule as the import options: the split is at the first '=', and a missing '=' or
            // an empty key is rejected.
            int index = exportParameter.indexOf( "=" );
            if( index < 1 ) {
                throw new IllegalArgumentException( MBCM.INVALID_PARAM_FORMAT.getMessage( exportParameter ) );
            }
            String key = exportParameter.substring( 0,index ).trim();
            String value = exportParameter.substring( index+1 ).trim();
            exportBridgeOptions.put( key, value );
        }
        // Handle the validation consistency option
        if( validationOption.isSet() ) {
            // -v takes precedence; -c is only read when -v is absent, and with neither the level
            // stays BASIC.
            validationLevel = MIRValidationLevel.getByName( validationOption.getStringValue() );
        }
        else if( consistencyOption.isSet() ) {
            // Only 0 and 2 have their own level; 1 and any other integer, including negatives, map
            // to BASIC.
            if( consistencyOption.getIntValue()==0 ) {
                validationLevel = MIRValidationLevel.NONE;
            }
            else if( consistencyOption.getIntValue()==2 ) {
                validationLevel = MIRValidationLevel.ADVANCED;
            }
            else {
                validationLevel = MIRValidationLevel.BASIC;
            }
        }
        MIMB.DBG_MIMB_COMMAND_LINE_OPTIONS_PROCESSED.log( logger );
        // Try to execute the requests described in the command line.
        try {
            // create the printer according to the presence of a request XML file argument
            Printer printer;
            if( requestFilePath!=null ) {
                // Exact, case-sensitive match; "STDOUT" is also the default when -y is absent.
                // Without -r the reply path is never used and the reply always goes to stdout as
                // text.
                if( "STDOUT".equals( replyFilePath ) ) {
                    printer = new XmlPrinter( System.out, logger, bufferedHandler );
                }
                else {
                    // if a reply file is specified open it for writing
                    try {
                        // The XML reply file is always written as UTF-8, whatever the platform
                        // encoding.
                        replyFileOutputStream = new PrintStream( new File( replyFilePath ), "UTF-8" );
                        printer = new XmlPrinter( replyFileOutputStream, logger, bufferedHandler );
                    }
                    catch( FileNotFoundException replyFileException ) {
                        // A reply file that cannot be opened still gets a reply on stdout, but
                        // counts as a usage error, so the run stops below with ERROR_USAGE.
                        MIMB.TOOL_CANNOT_OPEN_REPLY_FILE.log( logger, new Object[] { replyFilePath } );
                        printer = new XmlPrinter( System.out, logger, bufferedHandler );
                        errorCount++;
                    }
                    catch( UnsupportedEncodingException replyFileException ) {
                        MIMB.TOOL_CANNOT_OPEN_REPLY_FILE.log( logger, new Object[] { replyFilePath } );
                        printer = new XmlPrinter( System.out, logger, bufferedHandler );
                        errorCount++;
                    }
                }
            }
            else {
                printer = new TextPrinter( System.out, logger, bufferedHandler );
            }
            // if an error occurred with the command line parameters, print an error reply and exit
            if( errorCount>0 ) {
                // Parameter errors found so far (log file or reply file) end the run here with
                // exit status 2, before any request is read.
                returnCode = printer.printReply( new ErrorResponse( MIMBReturnCode.ERROR_USAGE ) );
                System.exit( returnCode.getValue() );
            }
            // parse the mimb request: either an XML file or a command line
            Request request = null;
            if( requestFilePath!=null ) {
                Document requestDoc;
                // The special value is matched case-insensitively, so "STDIN" and "stdin" both
                // read the request XML from standard input.
                if( requestFilePath.equalsIgnoreCase("stdin") ) {
                    requestDoc = MIRBridgeLib.parseXmlStream( System.in, logger );
                }
                else {
                    requestDoc = MIRBridgeLib.parseXmlFile( new File( requestFilePath ), true, logger );
                }
                request = Request.decodeXmlRequest( requestDoc.getDocumentElement() );
            }
            else {
                request = decodeCommandLineRequest();
            }
            MIMB.DBG_MIMB_REQUEST_PARSED.log( logger );
            // get the mimbHome directory
            File mimbHome = MimbConfiguration.getMimbHome();
            //Handle the download parameter which downloads middleware drivers.
            if ( downloadOption.isSet() ) {
            	// Runs after the request has been decoded, but uses only the command line -i value
            	// and -o options; it exits with 0 even when individual bridges failed.
            	downloadDrivers(mimbHome, logger, importBridge, importBridgeOptions);
            	System.exit( 0 );
            }
            // execute the request
            OEMCode oem = OEM.getEnvOemCode();
            // Check for MIMB-Web.
            if (oem == OEMCode.NOT_OEM) {
            	try {
            		// A valid mimb.lic under conf in the home folder upgrades a non-OEM
            		// environment to MIMB_WEB; a MIRException leaves it NOT_OEM.
            		LicenseKey.isValid(OEMCode.NOT_OEM, new File(mimbHome, "conf/mimb.lic"));          		
            		oem = OEMCode.MIMB_WEB;
            	} catch(MIRException lex) {
            		//Nothing to do.
            	}
            }

            // The code returned by the printer becomes the process exit status; a shell on a POSIX
            // system sees a negative value modulo 256, e.g. -1 as 255.
            returnCode = printer.printReply( executeRequest( request, logger, mimbHome, oem ) );
            MIMB.DBG_MIMB_PRINTED_REPLY.log( logger );
        }
        catch( Exception e ) {
            // Any failure escaping request handling, checked or not, becomes ERROR_EXE (1).
            MIMB.GENERAL_ERROR.log( logger, e, e.getMessage() );
            returnCode = MIMBReturnCode.ERROR_EXE;
        }
        catch( Throwable t ) {
            MIMB.TOOL_UNEXPECTED_ERROR.log( logger, t, "MIMB" );
            returnCode = MIMBReturnCode.ERROR_EXE;
        }
        finally {
            // Close errors on the log file are ignored so they cannot change the exit status.
            if( logOutputStream!=null ) {
                try { logOutputStream.close(); }
                catch ( IOException loggingFileException ) { }
            }

            if( replyFileOutputStream!=null ) {
                replyFileOutputStream.close();
            }
        }
        // exit with the return code
        System.exit( returnCode.getValue() );
    }

    /** Executes a request using the OEM code of the environment.
     * @param request The request to run
     * @param logger The logger used to log events during request run
     * @param mimbHome The MIMB home folder
     * @return the reply sent back to the requester
     * @throws MIRException
     */
    public static Response executeRequest( Request request, MIRLogger logger, File mimbHome ) throws MIRException {
        // Uses the OEM code from the environment, without the MIMB_WEB upgrade done in main.
        return executeRequest( request, logger, mimbHome, OEM.getEnvOemCode() );
    }

    /**
     * Same method as above but with the OEM code given as a string
     * @param request
     * @param logger
     * @param mimbHome
     * @param oemCodeString
     * @return
     * @throws MIRException
     */
    public static Response executeRequest( Request request, MIRLogger logger, File mimbHome, String oemCodeString )
            throws MIRException {
        return executeRequest( request, logger, mimbHome, OEM.getOemCode( oemCodeString ) );
    }

    /**
     * Executes a MIMB request that was either decoded from an XML request file
     * or from the command line, and logs the conversation.
     *
     * @param request The request to execute
     * @param logger The logger
     * @param mimbHome The MIMB home folder
     * @param oemCode This argument determines which OEM is applicable
     * @return The reply to the request
     * @throws MIRException
     */
    private static Response executeRequest( Request request, MIRLogger logger, File mimbHome, OEMCode oemCode) throws MIRException {
    	Response reply=null;
    	Conversation conversation = null;
    	try {
            String language = request.getLanguage();
            // A null or empty language leaves the current locale unchanged.
            if (language!= null && !language.isEmpty() ) {
                MitiLocale.setLocale(language);
            }
            // initialize the MIMB setup
            MIRSetup setup = MIRSetup.loadSetup( mimbHome );
            // The conversation exists only after the setup loaded; if loadSetup throws, nothing is
            // logged for this request.
            conversation = new Conversation(setup);
            conversation.logRequest(request);
            List<Action> actions = generateRequestActions(request, setup, logger, oemCode);
            reply = executeRequest(actions, setup, logger, mimbHome, oemCode);
        }
        finally {
            if (conversation!=null) {
                // Runs even when an action throws, in which case the logged response is null.
                conversation.logResponse(reply, logger.getEvents());
            }
        }
        return reply;
    }

    /**
     * Executes the actions of a MIMB request and returns the reply.
     *
     * @param actions The specified actions to execute
     * @param setup An object containing the MIMB location info
     * @param logger The logger
     * @param mimbHome The MIMB home folder
     * @param oemCode This argument determines which OEM is applicable
     * @return The reply to the request
     * @throws MIRException
     */
    private static Response executeRequest( List<Action> actions, MIRSetup setup, MIRLogger logger, File mimbHome, OEMCode oemCode) throws MIRException {
        // local variables used to track the response and result of the request
        Response reply = null;
        // get the pid of the JVM the process is running in
        long pid = MachineInfo.getJavaProcessId();
        MIMB.MSG_PID.log( logger, (int)pid );
        // enable the version and configuration info displayed at startup if debug is on
        if( OEM.isDebugOem() ) {
            printJavaInfo();
        }
        // Unit test purpose : write the command line equivalent to the actions computed (plus parameters from mimb file).
        if( ! commandLineFile.isEmpty() ) {
            // A non-empty commandLineFile short-circuits everything below, including action
            // validation and the license check, and always reports SUCCESS without running any
            // bridge.
            return  new RunMimbResponse( printCommandLineToFile( actions, commandLineFile ) );
        }
        // get hardware information related to CPU and memory
        OperatingSystemMXBean sunBean = ManagementFactory.getOperatingSystemMXBean();
        // E.g. 8 available processors log as "8 CPU(s)/Core(s)".
        String hardwareProcessors = new Integer(sunBean.getAvailableProcessors()).toString()+" CPU(s)/Core(s)";
        StringBuilder userInfo = new StringBuilder( Platform.isRunningAsService() ? "a service" : "an application" );
        // add the user information to the log
        MIMB.TOOL_USER_INFO.log(logger, userInfo.toString(), MachineInfo.getUsername());
        // add the hardware information to the log
        MIMB.TOOL_HARDWARE_INFO.log( logger, MachineInfo.getHardwareProcessorId(), hardwareProcessors, MachineInfo.getHardwareMemory() );
        // add the software information to the log
        MIMB.TOOL_SOFTWARE_INFO.log( logger, sunBean.getName(), sunBean.getVersion(), sunBean.getArch(), MachineInfo.getHostName(), "" );
        // add the encoding information to the log
        MIMB.TOOL_ENCODING_INFO.log( logger, MachineInfo.getEncoding() );
        // add the mimb data directory to the log
        MIMB.TOOL_DATA_DIRECTORY.log( logger, setup.getDataDirectory().getAbsolutePath() );
		// check on the input operation
        MIMB.DBG_MIMB_VALIDATING_REQUEST.log( logger );
        // Ordering rules are checked before the license so a malformed request reports
        // ERROR_USAGE, not ERROR_LICENSE.
        if( !validateActions( actions ) ) {
            return new ErrorResponse( MIMBReturnCode.ERROR_USAGE );
        }

        // test for license validity for the requested OEM
        MIMB.DBG_MIMB_CHECKING_LICENSE.log( logger );
        if( !checkLicenseKey( actions, oemCode, setup, logger ) ) {
            return new ErrorResponse( MIMBReturnCode.ERROR_LICENSE );
        }

        MIMBReturnCode returnCode = MIMBReturnCode.SUCCESS;
        MIMB.DBG_MIMB_IS_READY_TO_EXECUTE.log( logger );
        //
        // Loop over all actions: execute then and chain the output of an action (directory) to the input of the next action.
        File lastTmpExportDir = null;
        Action previousAction = null;
        for( int index = 0; index < actions.size(); index++ ) {
            Action action = actions.get( index );

            // Chains the actions: each action after the first starts from the directory the
            // previous action left, so an export reads what the import (and report) produced.
            if (previousAction != null) {
                File directory = previousAction.getDirectory();
                action.setDirectory(directory);
            }
            action.execute();
            // Only the first ImportAction's directory is recorded; it is the temporary directory
            // removed after the loop, whether or not the run succeeded.
            if (lastTmpExportDir == null && action instanceof ImportAction) {
                lastTmpExportDir = action.getDirectory();
            }
            returnCode = action.getResult();
            // Any result other than SUCCESS ends the loop, including the negative success codes
            // such as SUCCESS_BRIDGE_LIST; a single informational action therefore returns its own
            // response through this branch, not the generic RunMimbResponse below.
            if( returnCode!=MIMBReturnCode.SUCCESS ) {
                reply = action.getResponse();
                break;
            }
            previousAction = action;
        }
        MIMB.DBG_MIMB_EXECUTED.log( logger );
        // log the version information
        JavaBridge.printVersionInfos( logger );
        if ( lastTmpExportDir != null && lastTmpExportDir.exists() ) {
            // The temporary directory is kept only when MITI_KEEP_MIMB_TEMP_FILES is exactly "ON"
            // (case-sensitive); any other value, or no variable, deletes it.
            String keepTmpDir = System.getenv().get("MITI_KEEP_MIMB_TEMP_FILES");
            if (keepTmpDir != null && keepTmpDir.equals("ON")) {
                MIMB.WRN_KEPT_TEMP_EXPORT_FILES.log( logger, lastTmpExportDir.getPath());
            } else {
                MIMB.DBG_REMOVING_TMP_DIR.log( logger, lastTmpExportDir.getPath() );
                FileUtil.delete( lastTmpExportDir );
            }
        }
        // Only reached when every action returned SUCCESS, or there were no actions; the reply
        // then carries SUCCESS.
        if( reply==null ) {
            reply = new RunMimbResponse( returnCode );
        }

        return reply;
    }

    /**
     * Creates a list of actions based on the specified <code>Request</code> object.
     *
     * @param request The request object.
     * @param setup An object that contains the MIMB location info.
     * @param logger the current logger.
     * @param oemCode This argument determines which OEM is applicable.
     * @return a list of actions.
     * @throws MIRException
     */
    private static List<Action> generateRequestActions( Request request, MIRSetup setup, MIRLogger logger, OEMCode oemCode ) throws MIRException {
        // this is the list of actions to return
        List<Action> actions = new ArrayList<Action>();
        // if there is no request model to use return an empty list
        if( request!=null ) {
            // get the model bridges configured for MIMB
            MIRModelBridges modelBridges = MIRModelBridges.load( setup.getHomeDirectory() );
            // get the bridge loader to use to load model bridges
            BridgeLoader loader = new BridgeLoader( setup.getJavaDirectory() );
            // get the user identity from the request object
            String identity = request.getUserIdentity();
            //
            // handle all the different requests
            if( request instanceof GetBridgeListRequest ) {
                // if get bridge list request only produce the GetBridgeListAction
                actions.add( new GetBridgeListAction( setup, modelBridges, (GetBridgeListRequest)request, oemCode) );
            }
            else if( request instanceof GetBridgeSpecsRequest ) {
                // if get bridge specifications request only produce the GetBridgeSpecsAction
                actions.add( new GetBridgeSpecsAction( setup, modelBridges, (GetBridgeSpecsRequest)request ) );
            }
            else if( request instanceof GetBridgeInformationRequest ) {
                // if get bridge information request only produce the GetBridgeInformationAction
                actions.add( new GetBridgeInformationAction( loader, setup, modelBridges, (GetBridgeInformationRequest)request, oemCode ) );
            }
            else if( request instanceof GetMetamodelMappingRequest ) {
                // if get mapping file request only produce the GetMetamodelMappingAction
                actions.add( new GetMetamodelMappingAction( setup, modelBridges, (GetMetamodelMappingRequest)request ) );
            }
            else if( request instanceof SaveBridgeParametersRequest ) {
            	actions.add( new SaveBridgeParametersAction(loader, setup, modelBridges, (SaveBridgeParametersRequest)request, oemCode));

             }            
            else if( request instanceof BrowseRequest ) {
                BrowseRequest browseRequest = (BrowseRequest)request;
                // process the log level of the request
                String loggerLevel = browseRequest.getLogLevel();
                processLogLevelRequestAttribute( loggerLevel, logger );
                // create the browse action
                actions.add( new BrowseAction( loader, setup, modelBridges, browseRequest, MIRValidationLevel.getDefaultLevel(), oemCode ) );
            }
            else if( request instanceof TestRequest ) {
                TestRequest testRequest = (TestRequest)request;
                // process the log level of the request
                String loggerLevel = testRequest.getLogLevel();
                processLogLevelRequestAttribute( loggerLevel, logger );
                // create the test action
                actions.add( new TestAction( loader, setup, modelBridges, testRequest, oemCode ) );
            }
            else if( request instanceof RunMimbExtendedRequest ) {
                // Besides building the import/export actions, this branch copies the request's
                // command line file into the static commandLineFile, which switches executeRequest
                // into script-writing mode.
                RunMimbExtendedRequest runRequest = (RunMimbExtendedRequest)request;
                // unit testing hack.
                MimbExecutable.commandLineFile = runRequest.getCommandLineFile(); 

                        // process the log level of the request
                String loggerLevel = runRequest.getLogLevel();
                processLogLevelRequestAttribute( loggerLevel, logger );
                String language = runRequest.getLanguage();
                // Reset the caches if requested.
                String cleanMSECache = runRequest.getResetCache();
                // "CLEAN_XMI_ONLY" resets only the XMI cache; "CLEAN_ALL" resets the native cache
                // too; any other value leaves the caches alone.
                if ("CLEAN_XMI_ONLY".equals(cleanMSECache)) {
                    MIMBCache.setResetXmiCache(true);
                } else if ("CLEAN_ALL".equals(cleanMSECache)) {
                    MIMBCache.setResetXmiCache(true);
                    MIMBCache.setResetNativeCache(true);
                }
                BridgeRunRequest importRequest = runRequest.getImportRequest();
                // create the import action if there is an import request
                if( importRequest!=null ) {
                    importRequest.setUserIdentity( identity );
                    actions.add(new ImportAction(loader, setup, modelBridges, importRequest, runRequest.getValidationLevel(), loggerLevel, language, oemCode));
                    // A ReportAction always directly follows its ImportAction, which keeps the
                    // report off index 0 as validateActions requires.
                    actions.add(new ReportAction(setup, identity, importRequest));
                }
                BridgeRunRequest exportRequest = runRequest.getExportRequest();
                // create the export action if there is an export request
                if( exportRequest!=null ) {
                    exportRequest.setUserIdentity( identity );
                    // An export without an import yields a single ExportAction at index 0, which
                    // is also the last index, so validateActions accepts it.
                    actions.add(new ExportAction(loader, setup, modelBridges, exportRequest, runRequest.getValidationLevel(), loggerLevel, language, oemCode));
                }
            }
            else {
                // otherwise produce an invalid action
                actions.add( new InvalidAction( setup, identity ) );
            }
        }
        // A null request yields an empty list, which passes validation and does nothing.
        return actions;
    }

    /** Creates a Request object from the command line parameters of the MIMB executable.
     * @return A request object containing information about user specification */
    private static Request decodeCommandLineRequest() {
        // fix the Request attributes: user identity and language
        // these attributes are always empty because MIMB command line cannot set them
        String userIdentity = "";
        String language = "";
        // create an appropriate request object
        if( metamodelMappingFile!=null ) {
            // Precedence on the command line: -m wins, then -i list, then -i with -f specs, then
            // -e list, then -e with -t specs; otherwise a run request is built.
            GetMetamodelMappingRequest retval = new GetMetamodelMappingRequest();
            retval.setImportBridgeId( importBridge!=null ? importBridge : "" );
            retval.setExportBridgeId( exportBridge!=null ? exportBridge : "" );
            retval.setMappingJoinType( metamodelMappingJoinType!=null ? metamodelMappingJoinType : "" );
            retval.setMappingFile( metamodelMappingFile );
            // command line mode does not allow to merge mapping files
            retval.setMergeModels( false );
            retval.setUserIdentity( userIdentity );
            retval.setLanguage( language );
            return retval;
        }
        // "list" and "specs" are matched exactly and case-sensitively.
        if( importBridge!=null && importBridge.equals("list") ) {
            GetBridgeListRequest retval = new GetBridgeListRequest();
            retval.setIsExport( false );
            retval.setWithSpecification( false );
            retval.setUserIdentity( userIdentity );
            retval.setLanguage( language );
            return retval;

        }
        if( importBridge!=null && importPath!=null && importPath.equals("specs")) {
            GetBridgeInformationRequest retval = new GetBridgeInformationRequest();
            retval.setBridgeId( importBridge );
            retval.setBridgeDisplayName("");
            retval.setIsExport( false );
            retval.setUserIdentity( userIdentity );
            retval.setLanguage( language );
            return retval;
        }
        if( exportBridge!=null && exportBridge.equals("list")) {
            GetBridgeListRequest retval = new GetBridgeListRequest();
            retval.setIsExport( true );
            retval.setWithSpecification( false );
            retval.setUserIdentity( userIdentity );
            retval.setLanguage( language );
            return retval;
        }
        if( exportBridge!=null && exportPath!=null && exportPath.equals("specs")) {
            GetBridgeInformationRequest retval = new GetBridgeInformationRequest();
            retval.setBridgeId( exportBridge );
            retval.setBridgeDisplayName("");
            retval.setIsExport( true );
            retval.setUserIdentity( userIdentity );
            retval.setLanguage( language );
            return retval;
        }
        RunMimbExtendedRequest retval = new RunMimbExtendedRequest();
        retval.setLanguage( language );
        retval.setLogLevel( logLevel );
        retval.setUserIdentity( userIdentity );
        retval.setValidationLevel( validationLevel );
        // The script path is carried in the request so generateRequestActions can set it again.
        retval.setCommandLineFile(commandLineFile);
        
        if( importBridge!=null ) {
            BridgeRunRequest importRequest = new BridgeRunRequest();
            importRequest.setBridgeId( importBridge );
            importRequest.setBridgeDisplayName("");
            importRequest.setDisableLog( false );
            MimbOptions options = new MimbOptions();
            if( importPath!=null ) {
                // The -f/-t path is added as the "File/Directory" option ahead of the -o/-p
                // options, in command line order.
                options.addOption( "File/Directory" , importPath, "" );
            }
            for( String key: importBridgeOptions.keySet() ) {
                options.addOption( key, importBridgeOptions.get( key ), "" );
            }
            importRequest.setUserOptions( options );
            retval.setImportRequest( importRequest );
        }
        if( exportBridge!=null ) {
            BridgeRunRequest exportRequest = new BridgeRunRequest();
            exportRequest.setBridgeId( exportBridge );
            exportRequest.setBridgeDisplayName("");
            exportRequest.setDisableLog( false );
            MimbOptions options = new MimbOptions();
            if( exportPath!=null ) {
                options.addOption( "File/Directory" , exportPath, "" );
            }
            for( String key: exportBridgeOptions.keySet() ) {
                options.addOption( key, exportBridgeOptions.get( key ), "" );
            }
            exportRequest.setUserOptions( options );
            retval.setExportRequest( exportRequest );
        }
        return retval;
    }

    /**
     * Performs the license validity check for the import, export and browse bridges
     * of the specified actions.
     *
     * @param actions The current list of actions
     * @param oemCode The applicable oem code
     * @param setup An object holding the mimb location info.
     * @param logger The logger
     *
     * @return true if a valid license key was found, false otherwise.
     *
     * @throws MIRException
     */
    private static boolean checkLicenseKey( List<Action> actions, OEMCode oemCode, MIRSetup setup, MIRLogger logger ) throws MIRException {
        String hostId = MachineInfo.getHostId();
        MIMB.DBG_HOSTID.log( logger, hostId );
        // The MAC address is only logged at log level 6 or higher.
        if( logger.getLevel()>=6 ) {
            String macAddress = MachineInfo.getMacAddress();
            MIMB.DBG_MAC_ADDRESS.log( logger, macAddress );
        }
        if( !OEM.isDebugOem() ) {
            MIMB.OEM_CODE.log( logger, oemCode.toString() );
        }
        //
        // number of license violations found
        int errorCount = 0;
        // get the first import and export actions
        Action action;
        int importActionCount = 0;
        int exportActionCount = 0;
        ImportAction firstImportAction = null;
        ExportAction firstExportAction = null;

        File mimbLicenseFile = new File( setup.getConfDirectory(), "mimb.lic" );
        // The return value is not used here; only a MIRException thrown by this call stops the
        // check, and it propagates to the caller instead of producing ERROR_LICENSE.
        LicenseKey.isValid( oemCode, mimbLicenseFile );
        //
        // validate the bridges against the license key and count the imports and exports
        for (Action action1 : actions) {
            action = action1;
            // Skip non-running commands.
            if (action instanceof GetBridgeListAction
                    || action instanceof GetBridgeSpecsAction
                    || action instanceof GetBridgeInformationAction
                    || action instanceof GetMetamodelMappingAction
                    || action instanceof SaveBridgeParametersAction
                    || action instanceof ReportAction
                    || action instanceof TestAction){
                // Informational, report and test actions are not checked against the license and
                // are not counted.
                continue;
            } // Validate imports and exports
            else if (action instanceof ImportAction) {
                // Despite the name, each later import overwrites this, so it holds the last
                // ImportAction seen; the tally check below makes that the only one whenever it
                // matters for an OEM run.
                firstImportAction = (ImportAction) action;
                importActionCount++;
                // Intermediate steps are not validated against the license
                if (!action.isMIMBIntermediateStep(firstImportAction.getBridgeId(), firstImportAction.getBridgeDisplayName())) {
                    // Bridges recognised as MIMB intermediate steps are counted but not checked
                    // against the license.
                    LicenseKey.isValidBridge(oemCode, mimbLicenseFile, BridgeLoader.getBridgeId(firstImportAction.getBridgeId()), false);
                }
            } else if (action instanceof ExportAction) {
                // As with imports, this ends up holding the last ExportAction in the list, not the
                // first.
                firstExportAction = (ExportAction) action;
                exportActionCount++;
                // Intermediate steps are not validated against the license
                if (!action.isMIMBIntermediateStep(firstExportAction.getBridgeId(), firstExportAction.getBridgeDisplayName())) {
                    LicenseKey.isValidBridge(oemCode, mimbLicenseFile, BridgeLoader.getBridgeId(firstExportAction.getBridgeId()), true);
                }
            } else if (action instanceof BrowseAction ) {
                BrowseAction browseAction = (BrowseAction) action;
                // A browse is checked for the direction the browse request asks for.
                LicenseKey.isValidBridge(oemCode, mimbLicenseFile, BridgeLoader.getBridgeId(browseAction.getBridgeId()),
                        browseAction.isExport());
            } else if (oemCode != OEMCode.NOT_OEM)
            // an invalid command for an OEM invocation of MIMB
            {
                // For an OEM run, any other action type, e.g. InvalidAction, is a violation;
                // without OEM it is ignored.
                errorCount++;
            }
        }
        // check for invalid import/export tally
        if (oemCode != OEMCode.NOT_OEM && (importActionCount > 0 || exportActionCount > 0)) {
            // An OEM run that imports or exports must do exactly one of each.
            if (importActionCount != 1 || exportActionCount != 1 || firstImportAction == null || firstExportAction == null) {
                // must have exactly one import and one export
                errorCount++;
            } else {
                boolean isImportOem = false;
                boolean isExportOem = false;
                if (OEM.isInternalMimb()) {
                    // Internal MIMB needs at least one of the two bridges to be a MITI bridge.
                    if (!Action.isMitiBridge(firstImportAction.getBridgeId()) && !Action.isMitiBridge(firstExportAction.getBridgeId())) {
                        // at least one bridge must be a MITI bridge
                        errorCount++;
                    }
                } else {
                    // Otherwise at least one side must be an OEM bridge, and the opposite side
                    // must be allowed for it by the OEM code.
                    isImportOem = oemCode.isOemBridge(firstImportAction.getBridgeId(), false);
                    isExportOem = oemCode.isOemBridge(firstExportAction.getBridgeId(), true);
                    if (!isImportOem && !isExportOem) {
                        // at least one bridge must be an oem bridge
                        errorCount++;
                    }
                    if (isImportOem && !oemCode.isValidBridge(firstExportAction.getBridgeSpec(), true)) {
                        // the export bridge must be valid for an oem import bridge
                        errorCount++;
                    }
                    if (isExportOem && !oemCode.isValidBridge(firstImportAction.getBridgeSpec(), false)) {
                        // the import bridge must be valid for an oem export bridge
                        errorCount++;
                    }
                }
            }
        }
        if (!OEM.isDebugOem()) {
            if (firstImportAction != null) {
                MIMB.TOOL_IMPORT_BRIDGE.log(logger, new Object[]{firstImportAction.getBridgeId(), ""});
            }
            if (firstExportAction != null) {
                MIMB.TOOL_EXPORT_BRIDGE.log(logger, new Object[]{firstExportAction.getBridgeId(), ""});
            }
        }
        //
        // report a license error if any violation was found
        if (errorCount != 0) {
            // All violations are reported as a single unspecified license error.
            MIMB.GENERAL_ERROR.log(logger, MMGR.MANAGER_LICENSE_UNSPECIFIED.getText());
            return false;
        }

        return true;
    }

    /**
     * Applies the log level specified by a request attribute to the logger.
     *
     * @param logLevelAttr The log level. It is ignored unless it is a single digit from 1 to 6
     * @param logger The logger used by the current MIMB session
     */
    private static void processLogLevelRequestAttribute( String logLevelAttr, MIRLogger logger ) {
        int localLevel;
        // Accepts a single character from "1" to "6"; an empty value, as set from the command
        // line, or "10" leaves the level unchanged.
        if( logLevelAttr.length()!=1 || logLevelAttr.compareTo("1")<0 || logLevelAttr.compareTo("6")>0 ) {
            return;
        }
        try {
            // Cannot fail after the check above; the catch only guards the parse.
            localLevel = Integer.parseInt( logLevelAttr );
        }
        catch( NumberFormatException e ) {
            return;
        }
        // Sets the local level for this logger, after which the level change itself is logged.
        logger.setLocalLevel( localLevel );
        MIMB.LOG_LEVEL.log( logger, logLevelAttr );
    }

    /**
     * Triggers driver downloads for the import bridges (all of them, or only the one given by -i),
     * then zips the download folder under the data directory into the home folder.
     */
    private static void downloadDrivers( File mimbHome, MIRLogger logger, String selectedBridgeId, HashMap<String,String> bridgeOptionsList ) throws MIRException {
        MIRSetup setup = MIRSetup.loadSetup( mimbHome );
        BridgeLoader bridgeLoader = new BridgeLoader(setup.getJavaDirectory());
        BridgeEnvironment environment = new BridgeEnvironment( setup, null, MIRValidationLevel.NONE );
        for( BridgeLibrary modelBridge: MIRModelBridges.load( mimbHome ).getBridges(false) ) {
        	// A null bridge id means every bridge is processed; otherwise only the exact id.
        	if (selectedBridgeId!=null && !modelBridge.getBridgeId().equals(selectedBridgeId)) {
        		continue;
        	}
			BridgeSpecificationLiteral bridgeSpecification = MIRModelBridges.getBridgeSpecificationLiteral(modelBridge.getBridgeId(), false);
			// Alias bridges and bridges without live driver download are skipped.
			if (!bridgeSpecification.isBridge_IsAlias() && (bridgeSpecification.isBridge_IsDriverLiveDownloadEnabled())){
        		try {
					MBCM.MSG_MAVEN_DOWNLOADING_FILE.log ("drivers for " +modelBridge.getBridgeId());				
					BridgeInterface bridge;
					ArrayList<MimbOptions> optionsList = new ArrayList<>();
				
					bridge = bridgeLoader.loadBridge( modelBridge.getBridgeId(), false );
					if (bridge != null) {
		
						// Load Bridge options
						if (bridgeOptionsList.isEmpty()) {
							Parameter parameter = null;
							// Search for the version option.
							for (Parameter param : bridge.getParameters()) {
								// Picks the first parameter whose name contains "version" in any
								// case.
								if (param.getName().toLowerCase().contains("version")) {
									parameter = param;
									break;
								}
							}
							// if the version option exist set it to all the possible values
							if (parameter != null) {
							// An enumerated version parameter gives one option set per possible
							// value, so drivers are fetched for every version.
							if (parameter.getType() == Parameter.Type.ENUMERATED) {
								for (String value : parameter.getPossibleValues().keySet()) {
									MimbOptions options = new MimbOptions();
									options.addOption(parameter.getName(), value, "");
									optionsList.add(options);
								}
							} else if (!parameter.getDefaultValue().isEmpty()) {
								// A non-enumerated version parameter is used only when it has a
								// non-empty default value.
								MimbOptions options = new MimbOptions();
								options.addOption(parameter.getName(), parameter.getDefaultValue(), "");
								optionsList.add(options);
							}
							}
						} else {
							// User-supplied -o options replace the version search and form a
							// single option set.
							MimbOptions options = new MimbOptions();				
							for (Map.Entry<String, String> entry : bridgeOptionsList.entrySet()) {
								options.addOption(entry.getKey(), entry.getValue(), "");
							}	
							optionsList.add(options);
						}
						// With no version parameter or default, one empty option set still
						// triggers one download.
						if (optionsList.isEmpty()) {
							optionsList.add(new MimbOptions());
						}
						// The probe instance is unloaded; each option set below loads a fresh
						// bridge instance.
						bridgeLoader.unloadBridge( bridge );
					}
				
					// Actually download the drivers
					for (MimbOptions bridgeOptions : optionsList) {
						// If the first load returned null the list is empty and this loop does not
						// run.
						bridge = bridgeLoader.loadBridge( modelBridge.getBridgeId(), false );
						bridge.configureClassPath( bridgeOptions, environment, MIRLogger.getLogger() );
						bridgeLoader.unloadBridge( bridge );
					}
        		}
        		catch( MIRException e ) {
        			// A failing bridge is logged and the loop moves on to the next bridge.
        			MIMB.TOOL_FAILED.log(e.getMessage());
        		}
        	}
        }
		// create a zip
		String version = VersionInfo.loadMitiJar(MimbExecutable.class).getVersionString().replace( ".", "" );
		// The archive name drops the dots from the version and keeps the first ten characters of
		// the formatted date with its hyphens removed.
		String date = DateUtil.formatSimpleDate(System.currentTimeMillis(), false).substring(0, 10).replace( "-", "" );
		//
		File downloadDir = new File(setup.getDataDirectory(), "download");
		File osd = new File(setup.getHomeDirectory(), "MIMB-ThirdParty-Patch-" + version + "-" + date + ".zip" );
		try{
			// Any earlier archive with the same name is removed first so the zip is rebuilt.
			osd.delete();
			Zip.zip(osd, "data", new File[]{downloadDir});
			MIMB.TOOL_DOWNLOADED_DRIVERS.log( osd.getAbsolutePath() );
		}
		catch( IOException e ) {
			// When zipping fails the message points at the download folder, which still holds the
			// drivers.
			MIMB.TOOL_DOWNLOADED_DRIVERS.log( downloadDir.getAbsolutePath() );
		}

    }

    //---------------STATIC DATA MEMBERS----------------------------
    /** A reference to a stream for the log file. */
    private static OutputStream logOutputStream;
    /** A reference to the path of the request XML file for the MIMB executable. */
    private static String requestFilePath;
    /** A reference to the path of the reply XML file for the MIMB executable. */
    private static String replyFilePath = "STDOUT";      // (default: the reply goes to standard output)
    /** A reference to the  file output stream for the reply specified in the command line. */
    private static PrintStream replyFileOutputStream=null;

    /** Unit test hack : if not empty, put in this file the equivalent command line of the commands run by mimb, otherwise run mimb. */
    private static String    commandLineFile = "";

    /** This string contains the log level to turn on. Default value is the empty string. */
    private static String logLevel = "";
    /** This string contains the import bridge id. */
    private static String importBridge = null;
    /** This string contains the import path - this can be a file or a directory. */
    private static String importPath = null;
    /** This dictionary contains the options to use in the import bridge. */
    private static HashMap<String,String> importBridgeOptions = new LinkedHashMap<String,String>();
    /** This map contains the options to use in the export bridge. */
    private static HashMap<String,String> exportBridgeOptions = new LinkedHashMap<String,String>();
    /** This string contains the export bridge id. */
    private static String exportBridge = null;
    /** This string contains the export path - this can be a file or a directory. */
    private static String exportPath = null;
    /** This string contains the path and name of the mapping file that might be requested with the -m option. */
    private static String metamodelMappingFile = null;
    /** This string contains the join type specified on the command line with the -j option. */
    private static String metamodelMappingJoinType = null;
    /** This string contains the validation level to be used for the import. */
    private static MIRValidationLevel.Enum validationLevel = MIRValidationLevel.BASIC;
    
    //---------------STATIC INITIALIZERS----------------------
    /** Command line parameters. */
    private static HelpOption helpOption = new HelpOption();
    private static Option logOption = new Option( new String[] { "-l", "--logFile" }, MIMB.PARAM_DESCR_L.getText() );
    private static Option requestOption = new Option( new String[] { "-r", "--request" }, MIMB.PARAM_DESCR_R.getText() );
    private static Option replyOption = new Option( new String[] { "-y", "--reply" }, MIMB.PARAM_DESCR_Y.getText() );
    private static Option importBridgeOption = new Option( new String[] { "-i", "--import" }, MIMB.PARAM_DESCR_I.getText() );
    private static Option exportBridgeOption = new Option( new String[] { "-e", "--export" }, MIMB.PARAM_DESCR_E.getText() );
    private static Option importPathOption = new Option( new String[] { "-f", "--from" }, MIMB.PARAM_DESCR_F.getText() );
    private static Option exportPathOption = new Option( new String[] { "-t", "--to" }, MIMB.PARAM_DESCR_T.getText() );
    // NOTE: o and p options are repeatable options
    private static RepeatableOption importBridgeParameterOption = new RepeatableOption( new String[] { "-o", "--importOption" }, MIMB.PARAM_DESCR_O.getText() );
    private static RepeatableOption exportBridgeParameterOption = new RepeatableOption( new String[] { "-p", "--exportOption" }, MIMB.PARAM_DESCR_P.getText() );
    /**
     * Parsed as an integer; a non-numeric -c value is rejected by the parser.
     */
    private static Option consistencyOption = new Option( new String[] { "-c", "--consistency" }, MIMB.PARAM_DESCR_C.getText(), TypedOption.Type.INT );
    private static Option validationOption = new Option( new String[] { "-v", "--validation" }, MIMB.PARAM_DESCR_V.getText() );
    private static FlagOption processIDOption = new FlagOption( new String[] { "-X", "--pid" }, MIMB.PARAM_DESCR_X.getText() );

    // Metamodel mapping options
    private static Option metamodelMappingFileOption = new Option( new String[] { "-m", "--mapping" }, MIMB.PARAM_DESCR_M.getText() );
    private static Option metamodelMappingJoinOption = new Option( new String[] { "-j", "--join" }, MIMB.PARAM_DESCR_J.getText() );

    /**
     * A flag with no value; when set, the run downloads drivers and exits instead of executing the
     * request.
     */
    private static FlagOption downloadOption = new FlagOption( new String[] { "-d", "--download" }, MIMB.PARAM_DESCR_D.getText() );

    /** This list stores the options for the MIMB executable. */
    private static CommandLineOption[] options = {
        helpOption, logOption,
        requestOption, replyOption,
        importBridgeOption, importPathOption, importBridgeParameterOption,
        exportBridgeOption, exportPathOption, exportBridgeParameterOption,
        consistencyOption, validationOption,
        metamodelMappingFileOption, metamodelMappingJoinOption, processIDOption, downloadOption,
       };
}
