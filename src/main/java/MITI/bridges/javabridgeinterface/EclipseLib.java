/*
 * Reads a request XML file naming an Eclipse platform base path, a reply file and a list of plugin
 * ids. It asks the eclipselib EclipseLib to compute a class path for those plugins and writes it,
 * with a success flag, to the reply file. main parses the command line for the request file, sets
 * up XML logging to standard error, and hands the file to executeRequest. A missing request file
 * throws, while any later failure is logged and yields false.
 */
package MITI.bridges.javabridgeinterface;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.SAXErrorHandler;
import MITI.server.services.common.LogEvent;
import MITI.util.XmlUtil;
import MITI.util.cmd.CommandLineOption;
import MITI.util.cmd.CommandLineParser;
import MITI.util.cmd.HelpOption;
import MITI.util.cmd.MandatoryOption;
import MITI.util.cmd.TypedOption;
import MITI.util.log.LogEventHandler;
import MITI.util.log.MIRLogger;
import MITI.util.log.XmlLogEventHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EclipseLib {

    private static MIRLogger logger = MIRLogger.getLogger();

    public boolean executeRequest(File request) {

        if (!request.exists() || request.isDirectory()) {
            throw new IllegalArgumentException("Request xml file is missing: " + request.getPath());
        }
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities of the request file
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            db.setErrorHandler(new SAXErrorHandler(logger));
            Document doc = db.parse(request);
            Element e = doc.getDocumentElement();

            ArrayList<String> pluginIds = new ArrayList<>();
            String platformBasePath = e.getAttribute("eclipsePlatformBasePath");
            // Only the exact text "true" selects the platform.xml route; an absent attribute or
            // any other value falls back to reading the plugins directly.
            boolean usePlatformXml = e.getAttribute("usePlatformXml").equals("true");
            File replyXml = new File(e.getAttribute("replyXmlFile"));

            List<Element> pluginElements = XmlUtil.getChildElements(e, "Plugin");
            // When no Plugin list comes back, pluginIds stays empty and the class path is still
            // computed for an empty set of plugins.
            if (pluginElements != null) {
                for (Element plugin : pluginElements) {
                    pluginIds.add(plugin.getAttribute("id"));
                }

            }
            MITI.bridges.eclipselib.EclipseLib l = new MITI.bridges.eclipselib.EclipseLib();
            ClassPath classPath = new ClassPath();
            boolean status;
            if (usePlatformXml) {
                status = l.computeEclipseClasspath(platformBasePath, pluginIds, classPath);
            } else {
                status = l.computeEclipseClasspathFromPlugins(platformBasePath, pluginIds, classPath);
            }
            // The reply is written whatever the status, so a failed computation still produces
            // e.g. <ClassPath success='false'>...</ClassPath>; escaping keeps characters such as &
            // or < in paths from breaking the element.
            MIRBridgeLib.writeXmlFile("<ClassPath success='" + (status ? "true" : "false") + "'>" + XmlUtil.escapeXml(classPath.build()) + "</ClassPath>", replyXml);
            return status;

        } catch (Exception ex) {
            // Any failure after the file check, such as a parse error or an unwritable reply file,
            // is logged with its stack trace and the method falls through to return false.
            LogEvent le = new LogEvent("Fatal error", 1, "");
            le.setStackTrace(ex);
            logger.log(le);
        }
        return false;
    }

    private static HelpOption helpOption
            = new HelpOption();

    /**
     * Supplies the request file through -r or --requestXml; main reads it with getFileValue.
     */
    private static MandatoryOption requestXmlOption
            = new MandatoryOption(new String[]{"-r", "--requestXml"}, "", TypedOption.Type.FILE);

    private static CommandLineOption[] options = new CommandLineOption[]{
        helpOption, requestXmlOption
    };

    public static void main(String[] args) {
        // create logger
        MIRLogger.init(new LogEventHandler[]{new XmlLogEventHandler(System.err)});
        try {
            CommandLineParser.process(args, 0, options);
        } catch (IllegalArgumentException ex) {
            System.err.println(ex.getMessage());
            System.exit(1);
        }
        EclipseLib t = new EclipseLib();
        t.executeRequest(requestXmlOption.getFileValue());

        // The exit code is 0 even when executeRequest returns false; success is reported only in
        // the reply file.
        System.exit(0);
    }
}
