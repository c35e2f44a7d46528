package MITI.bridges.mimb;

import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.Exec;
import MITI.util.MachineInfo;
import MITI.util.StringUtil;
import MITI.util.XmlUtil;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;

public class MIRModelBridgeInterface {

    private static boolean useCppDebugStop = false;
    private static boolean useCppDebugDirectory = false;
    private static boolean useJavaDebugStop = false;

    /**
     * The request is written on its own thread while the caller drains stdout and stderr, so
     * neither side can block on a full pipe. A write failure is kept for the caller to rethrow.
     */
    private static class MimbRequestWriter extends Thread {

        private OutputStream m_out;

        private String m_xmlRequest;

        private IOException m_error;

        public MimbRequestWriter(OutputStream out, String xmlRequest) {
            m_out = out;
            m_xmlRequest = xmlRequest;
            m_error = null;
        }

        @Override
        public void run() {
            try {
                PrintStream stream = new PrintStream(m_out, false, "utf-8");
                stream.print(m_xmlRequest);
                stream.flush();
                // Closing the stream gives the process end of input on STDIN.
                stream.close();
            } catch (IOException e) {
                // This is synchronized with getError so the caller's thread sees the stored
                // exception.
                synchronized (this) {
                    m_error = e;
                }
            }
        }

        public synchronized IOException getError() {
            return m_error;
        }

    }

    private static String generateMimbErrorResponse(String message) {
        // The message is XML-escaped, so any text gives well-formed XML.
        return "<MimbErrorResponse><Log><Message type='NONE'>"
            + XmlUtil.escapeXml(message)
            + "</Message></Log></MimbErrorResponse>";
    }

    public static void setUseCppDebugStop(boolean use) {
        useCppDebugStop = use;
    }

    public static boolean getUseCppDebugStop() {
        return useCppDebugStop;
    }

    /**
     * Sets the flag that controls if JAVA debug stop is done.
     * 
     * @param use {@code true} to enable Java debug stop
     */
    public static void setUseJavaDebugStop(boolean use) {
        useJavaDebugStop = use;
    }

    /**
     * Gets the current state for whether Java debug stop is done.
     * 
     * @return {@code true} means Java debug stop is enabled
     */
    public static boolean getUseJavaDebugStop() {
        return useJavaDebugStop;
    }

    /**
     * Gets the flag that controls whether MIMB temp files are deleted.
     * 
     * @return {@code true} if MIMB temp files are not deleted
     */
    public static boolean isKeepMimbTempFiles() {
        return keepMimbTempFiles;
    }

    /**
     * Sets the flag that controls whether MIMB temp files are deleted.
     * 
     * @param keep {@code true} to keep MIMB temp files
     */
    public static void setKeepMimbTempFiles(boolean keep) {
        keepMimbTempFiles = keep;
    }

    /**
     * Sets whether to load the debug version of the mimb executable.
     * 
     * @param useDebugDirectory {@code true} to use the debug version
     */
    public static void setUseCppDebugDirectory(boolean useDebugDirectory) {
        useCppDebugDirectory = useDebugDirectory;
    }

    /**
     * Return the Mimb home directory based on the current
     * {@link #setUseCppDebugDirectory(boolean)} setting.
     * 
     * @param homeDir the initial home directory
     * @return the actual home directory
     */
    public static File getMimbCppHomeDir(File homeDir) {
        File strippedDir = homeDir;

        if (homeDir != null && useCppDebugDirectory) {
            // The debug build lives in "../_Debug" next to the home directory. The code falls back
            // to the home directory when that is not a directory.
            strippedDir = new File(homeDir, "../_Debug");

            if (!strippedDir.isDirectory()) {
                strippedDir = homeDir;
            }
        }

        return strippedDir;
    }

    private static boolean keepMimbTempFiles = false;

    /**
     * Returns whether the debug version of the mimb executable is used.
     * 
     * @return {@code true} if the debug version is used
     */
    public static boolean getUseCppDebugDirectory() {
        return useCppDebugDirectory;
    }

    /**
     * Executes MIMB, sending it a request and returning the result. Throws an
     * {@link IOException} if MIMB cannot be started or the request cannot be
     * written. Returns a MIMBErrorResponse in the case of most other errors.
     * 
     * @throws IOException
     */
    public static String execute(String xmlRequest, String lang, PrintStream logWriter, MIRSetup setup, String callerId) throws IOException {

        File mimbCppHomeDir = getMimbCppHomeDir(setup.getHomeDirectory());
        String mimbBinDir = new File(mimbCppHomeDir, "bin").getPath();
        String mimbLibDir = new File(mimbCppHomeDir, "lib").getPath();

        if (lang == null || lang.length() == 0) {
            lang = "en";
        }
        InputStreamReader stdOut;
        InputStreamReader stdErr;
        File tempFileName;
        String mimbCmd;
        HashMap<String, String> env = new HashMap<>();
        // The bin directory is put first, so its executables are found before others on PATH.
        // LD_LIBRARY_PATH does the same with the lib directory.
        String path = mimbBinDir + File.pathSeparator + System.getenv("PATH");
        env.put("PATH", path);
        env.put("MIR_I18N_LANG", lang);
        env.put("MITI_OEM_CALLER_ID", callerId);
        env.put("MIR_LOG_LEVEL", Integer.toString(MIRLogger.getLogger().getLevel()));
        if (logWriter != null) {
            // When the caller supplies logWriter, output streams there instead.
            env.put("MIMB_LOG_IN_RESPONSE", "false");
        }
        String libPath = mimbLibDir + File.pathSeparator + System.getenv("LD_LIBRARY_PATH");
        env.put("LD_LIBRARY_PATH", libPath);

        if (useCppDebugStop) {
            env.put("MITI_DEBUG_MIMB", "ON");
        }
        if (keepMimbTempFiles) {
            env.put("MITI_KEEP_MIMB_TEMP_FILES", "ON");
        }
        if (useJavaDebugStop) {
            env.put("MITI_DEBUG_MIMB_JAVA", "ON");
        }

        // Create a temp file name for the response
        tempFileName = File.createTempFile("mimbResponse", ".xml", setup.getTempDirectory());
        // As a backup only, since the file is deleted explicitly once read.
        tempFileName.deleteOnExit();

        mimbCmd = mimbBinDir + File.separator + "MIMB" + (MachineInfo.isWindows() ? ".exe" : "");

        // The response is read from the file after "-y", not from stdout.
        String[] command = new String[] {
            mimbCmd,
            "-r",
            "STDIN",
            "-y",
            tempFileName.getAbsolutePath(),
            "-X",
            "1",
        };
        if (MIRLogger.getGlobalLevel() >= 6) {
            for (String key : env.keySet()) {
                String value = env.get(key);
                MBCM.ENVIRONMENT_VARIABLE.log(key, value);
            }
            MBCM.MIMB_COMMAND.log("\"" + StringUtil.join(command, "\" \"") + "\"");
        }
        Process proc = Exec.exec(command, env, new File(mimbBinDir));

        MimbRequestWriter mimbRequestWriter = new MimbRequestWriter(
            proc.getOutputStream(),
            xmlRequest);
        mimbRequestWriter.start();

        /*
         * Use UTF-8 for the response and error streams.
         */
        stdOut = new InputStreamReader(proc.getInputStream(), "utf-8");
        stdErr = new InputStreamReader(proc.getErrorStream(), "utf-8");

        // Read the result. It should look like PID=xxx
        int i;
        char c;

        // Read a line, skipping carriage returns
        StringBuffer sb = new StringBuffer();
        // The first stdout line is read before the drain loop, so it never reaches the log.
        // Carriage returns are dropped, so "PID=1234\r\n" gives "PID=1234" and processId 1234.
        while ((i = stdOut.read()) >= 0) {
            c = (char) i;
            if (c == '\r') {
                continue;
            }
            if (c == '\n') {
                break;
            }
            sb.append(c);
        }

        // -1 means no PID was read, and the kill step is then skipped.
        long processId = -1;

        String pidString = sb.toString();
        if (pidString != null && pidString.length() > 0 && pidString.startsWith("PID=")) {
            try {
                processId = Long.parseLong(pidString.substring(4));
            } catch (NumberFormatException e) {
                MBCM.ERR_BAD_PID.log(pidString);
            }
        } else {
            MBCM.ERR_BAD_PID.log(pidString);
        }

        // If output not sent to stdout, collect them into a string
        PrintStream allOutputLog = logWriter;
        ByteArrayOutputStream allOutputBuffer = null;
        // Without a logWriter, output is buffered so it can become the error response when the
        // response file is empty.
        if (logWriter == null) {
            allOutputBuffer = new ByteArrayOutputStream();
            allOutputLog = new PrintStream(allOutputBuffer);
        }

        int retCode = 0;
        // Start reading the stdout and stderr streams
        boolean exitKludge = true;
        try {
            // Each pass checks for exit first and then drains both streams, so output written just
            // before exit is still read. It sleeps 1 ms only when nothing was read, and stops on
            // exit or interrupt.
            while (exitKludge && !Thread.currentThread().isInterrupted()) {
                IOException mimbError = mimbRequestWriter.getError();
                if (mimbError != null) {
                    // A failed request write ends execute with that IOException.
                    throw mimbError;
                }

                // Test for termination
                try {
                    retCode = proc.exitValue();
                    exitKludge = false;
                } catch (IllegalThreadStateException e) {}

                // Read from the streams and print
                boolean mimbOutputActive = false;
                mimbOutputActive |= Exec.redirectStream(stdOut, allOutputLog);
                mimbOutputActive |= Exec.redirectStream(stdErr, allOutputLog);
                if (allOutputLog != null) {
                    allOutputLog.flush();
                }

                // sleep if that was nothing read
                if (exitKludge && !mimbOutputActive) {
                    Thread.sleep(1);
                }
            }
        } catch (InterruptedException e) {
            // told to stop, just fall through
        }
        /*
         * If the process was killed, then we may have incomplete text in the output buffers.
         * We must clean up these buffers.
         */
        if (exitKludge) {
            // No return code, we just interrupted this thread.
            // Kill the MIMB process if we can find its id.
            retCode = 0;
            // This is reached only after an interrupt. Without a PID the process is left to the
            // cleanup below.
            if (processId >= 0) {
                String[] mimbKillCmd = null;
                if (MachineInfo.isWindows()) {
                    // Windows uses MIMB's own -K option. Elsewhere the process gets kill -9.
                    mimbKillCmd = new String[] { mimbBinDir + File.separator + "MIMB.exe", "-y", "NUL", "-K", Long.toString(processId) };
                } else {
                    mimbKillCmd = new String[] { "kill", "-9", Long.toString(processId) };
                }
                MBCM.MIMB_COMMAND.log("\"" + StringUtil.join(mimbKillCmd, "\" \"") + "\"");

                Process killProcess = Runtime.getRuntime().exec(mimbKillCmd);

                boolean killLoop = true;
                InputStreamReader killOut = new InputStreamReader(killProcess.getInputStream(), "utf-8");
                InputStreamReader killErr = new InputStreamReader(killProcess.getErrorStream(), "utf-8");
                try {
                    while (killLoop) {
                        // Test for termination
                        try {
                            killProcess.exitValue();
                            killLoop = false;
                        } catch (IllegalThreadStateException e) {}

                        // Read from the streams and print
                        boolean mimbOutputActive = false;
                        mimbOutputActive |= Exec.redirectStream(killOut, allOutputLog);
                        mimbOutputActive |= Exec.redirectStream(killErr, allOutputLog);
                        if (allOutputLog != null) {
                            allOutputLog.flush();
                        }

                        // sleep if that was nothing read
                        if (killLoop && !mimbOutputActive) {
                            Thread.sleep(1);
                        }
                    }
                } catch (InterruptedException e) {}
            }

            // Clean up the output buffers...
            while (true) {
                // Draining continues until the process is gone, so remaining output is logged.
                // Interrupts are ignored so the wait cannot be cut short.
                boolean mimbOutputActive = false;
                try {
                    // Flush any text in the output streams.
                    mimbOutputActive |= Exec.redirectStream(stdOut, allOutputLog);
                    mimbOutputActive |= Exec.redirectStream(stdErr, allOutputLog);
                    if (allOutputLog != null) {
                        allOutputLog.flush();
                    }
                    // Now, check the status of the process...
                    proc.exitValue();
                    // We exited, break out of this loop
                    break;
                } catch (IllegalThreadStateException e) {
                    // Still active, do nothing
                }
                // Sleep if we did nothing
                if (!mimbOutputActive) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                }
            }

            // Kill the mimb process if it still exists.

            proc.destroy();

        }

        // Read the response
        String fileBaseStr = FileUtil.readContent(tempFileName, FileUtil.UTF8);
        StringBuffer mimbResponse = new StringBuffer(fileBaseStr);
        // The temp file is removed once its content is in memory.
        tempFileName.delete();

        // If there isn't a valid response generate a mimbErrorResponse
        if (mimbResponse.length() == 0) {
            mimbResponse = new StringBuffer();
            String output = null;
            if (allOutputBuffer != null) {
                output = allOutputBuffer.toString("utf-8").trim();
            }
            if (output == null || output.length() == 0) {
                mimbResponse.append(generateMimbErrorResponse(MBCM.EMPTY_MIMB_RESPONSE.getMessage()));
            } else {
                int j = 0;
                while (j < output.length() && Character.isWhitespace(output.charAt(j))) {
                    j += 1;
                }
                // The output is trimmed and non-empty, so j is 0 here and charAt is in range.
                if (output.charAt(j) == '<') {
                    // If the first character is a "<", we are assuming its a bug in MIMB
                    // and this is already xml. There needs to be a cleaner way to do this.
                    mimbResponse.append(output);
                } else {
                    mimbResponse.append(generateMimbErrorResponse(MBCM.EMPTY_MIMB_RESPONSE_WITH_STDOUT.getMessage(output)));
                }
            }
        } else {
            int j = 0;
            while (j < mimbResponse.length() && Character.isWhitespace(mimbResponse.charAt(j))) {
                j += 1;
            }
            // A response that is blank or does not start with '<' after whitespace is wrapped as
            // the message of an error response.
            if (j >= mimbResponse.length() || mimbResponse.charAt(j) != '<') {
                String response = mimbResponse.toString();
                mimbResponse = new StringBuffer();
                mimbResponse.append(generateMimbErrorResponse(response));
            }
        }

        // Report an abnormal MIMB exit code.
        if ((retCode < -6 || retCode > 12) && allOutputLog != null) {
            // Add an extra line to notify the user of the crash.
            allOutputLog.println(MBCM.ERR_MIMB_EXE.getMessage(retCode));
            allOutputLog.flush();
        }

        return mimbResponse.toString();
    }

}
