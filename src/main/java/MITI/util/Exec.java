package MITI.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs child processes and parses the command-line like options given to them.
 */
public class Exec {

    private static final String JAVA_OPTIONS_KEY = "-j";

    /**
     * Start a process. The given environment variables are merged over the inherited
     * environment; a null value removes the variable.
     * @param cmd command and its arguments
     * @param env environment variables to set or remove, may be null
     * @param dir working directory, may be null for the current one
     * @return the started process
     * @throws IOException if the process cannot be started
     */
    public static Process exec(String[] cmd, Map<String, String> env, File dir) throws IOException {
        return createProcessBuilder(cmd, env, dir).start();
    }

    /**
     * Run a process to completion, copying its standard output and error, decoded with the given
     * charset, to the given streams.
     * @param cmd command and its arguments
     * @param env environment variables to set or remove (null values), may be null
     * @param dir working directory, may be null for the current one
     * @param out receives the standard output, may be null to discard it
     * @param err receives the standard error, may be null to discard it; when it is the same stream
     *            as out, both outputs are merged by the system
     * @param cs charset of the process output
     * @return the exit code of the process
     * @throws IOException if the process cannot be started, its output cannot be read, or the
     *                     waiting thread is interrupted (the process is then destroyed)
     */
    public static int exec(String[] cmd, Map<String, String> env, File dir,
                           PrintStream out, PrintStream err, Charset cs) throws IOException {
        java.lang.ProcessBuilder pb = createProcessBuilder(cmd, env, dir);
        boolean merged = out != null && out == err;
        pb.redirectErrorStream(merged);

        Process process = pb.start();
        process.getOutputStream().close();

        StreamPump outPump = new StreamPump(process.getInputStream(), cs, out);
        StreamPump errPump = merged ? null : new StreamPump(process.getErrorStream(), cs, err);
        outPump.start();
        if (errPump != null) errPump.start();

        int rc;
        try {
            rc = process.waitFor();
            outPump.join();
            if (errPump != null) errPump.join();
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while waiting for " + cmd[0]);
        }

        if (out != null) out.flush();
        if (err != null) err.flush();

        if (outPump.getError() != null) throw outPump.getError();
        if (errPump != null && errPump.getError() != null) throw errPump.getError();
        return rc;
    }

    /**
     * Copy the characters that can be read without blocking.
     * @param in reader to copy from
     * @param out stream to copy to, may be null to discard the characters
     * @return true if any character was read
     * @throws IOException if reading fails
     */
    public static boolean redirectStream(Reader in, PrintStream out) throws IOException {
        boolean active = false;
        char[] buffer = new char[4096];
        while (in.ready()) {
            int r = in.read(buffer);
            if (r <= 0) break;
            active = true;
            if (out != null) out.print(new String(buffer, 0, r));
        }
        return active;
    }

    /**
     * Split a command line on blanks. Double quotes group blanks into one argument and are removed.
     * <pre>
     * {@code
     * // [java, -Dx=a b, -Xmx1g]
     * Exec.splitCommandLine("java \"-Dx=a b\" -Xmx1g");
     * }
     * </pre>
     * @param commandLine command line, may be null
     * @return the arguments, an empty list for a null or blank command line
     */
    public static List<String> splitCommandLine(String commandLine) {
        List<String> args = new ArrayList<String>();
        for (Token token : tokenize(commandLine)) {
            args.add(token.text);
        }
        return args;
    }

    /**
     * Tell whether a Java executable is a 64-bit program, by asking it with -version; when it cannot
     * be asked, the data model of the running JVM is returned.
     * @param javaExe the java executable
     * @return true for a 64-bit executable
     */
    public static boolean is64bits(File javaExe) {
        Boolean result = askJavaVersion(javaExe);
        return result != null ? result : "64".equals(System.getProperty("sun.arch.data.model"));
    }

    /**
     * Parse "miscellaneous" options: {@code -key value} pairs. Keys keep their leading '-'; a key followed
     * by another key (or by nothing) maps to ""; a negative number is a value, not a key; double quotes
     * around a whole value are removed; -j takes the rest of the string.
     * <pre>
     * {@code
     * // {-jre=/opt/java/bin/java, -m=4G, -v=A=1 B=2, -samples.random=, -j=-Dx=y -Xss2m}
     * Exec.getMiscellaneousArguments("-jre /opt/java/bin/java -m 4G -v \"A=1 B=2\" -samples.random -j -Dx=y -Xss2m");
     * }
     * </pre>
     * @param miscellaneous the option string, may be null
     * @return the options in their order, an empty map for a null string
     */
    public static Map<String, String> getMiscellaneousArguments(String miscellaneous) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        List<Token> tokens = tokenize(miscellaneous);
        int i = 0;
        while (i < tokens.size()) {
            Token token = tokens.get(i++);
            if (!isKey(token)) {
                // a value without a key
                continue;
            }
            String key = token.raw;
            if (key.equals(JAVA_OPTIONS_KEY)) {
                map.put(key, unquote(miscellaneous.substring(token.end).trim()));
                break;
            }
            String value = "";
            if (i < tokens.size() && !isKey(tokens.get(i))) {
                value = unquote(tokens.get(i++).raw);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Parse {@code name=value} assignments separated by blanks, with double quotes around blanks.
     * Tokens without '=' are ignored.
     * <pre>
     * {@code
     * // {K=V, K2=v 2, -Dx=y}
     * Exec.getEnvVars("K=V K2=\"v 2\" -Dx=y");
     * }
     * </pre>
     * @param assignments the assignments, may be null
     * @return the values by name, in their order
     */
    public static Map<String, String> getEnvVars(String assignments) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Token token : tokenize(assignments)) {
            int eq = token.text.indexOf('=');
            if (eq > 0) {
                map.put(token.text.substring(0, eq), token.text.substring(eq + 1));
            }
        }
        return map;
    }

    private static java.lang.ProcessBuilder createProcessBuilder(String[] cmd, Map<String, String> env, File dir) {
        java.lang.ProcessBuilder pb = new java.lang.ProcessBuilder(cmd);
        if (env != null) {
            Map<String, String> environment = pb.environment();
            for (Map.Entry<String, String> ev : env.entrySet()) {
                if (ev.getValue() == null) environment.remove(ev.getKey());
                else                       environment.put(ev.getKey(), ev.getValue());
            }
        }
        if (dir != null) pb.directory(dir);
        return pb;
    }

    private static Boolean askJavaVersion(File javaExe) {
        try {
            java.lang.ProcessBuilder pb = new java.lang.ProcessBuilder(javaExe.getPath(), "-version");
            pb.redirectErrorStream(true);
            Process p = pb.start();
            p.getOutputStream().close();
            String text = new String(p.getInputStream().readAllBytes(), Charset.defaultCharset());
            p.waitFor();
            if (text.contains("64-Bit") || text.contains("64-bit")) return true;
            if (text.contains("version")) return false;
        } catch (IOException e) {
            // cannot run it: unknown
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return null;
    }

    private static boolean isKey(Token token) {
        return token.raw.length() > 1 && token.raw.charAt(0) == '-' && !token.raw.matches("-\\d+(\\.\\d+)?");
    }

    private static String unquote(String s) {
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") && s.indexOf('"', 1) == s.length() - 1) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    private static List<Token> tokenize(String s) {
        List<Token> tokens = new ArrayList<Token>();
        if (s == null) return tokens;

        int i = 0;
        int length = s.length();
        while (i < length) {
            while (i < length && Character.isWhitespace(s.charAt(i))) i++;
            if (i >= length) break;

            int start = i;
            StringBuilder text = new StringBuilder();
            boolean inQuotes = false;
            while (i < length && (inQuotes || !Character.isWhitespace(s.charAt(i)))) {
                char c = s.charAt(i++);
                if (c == '"') {
                    inQuotes = !inQuotes;
                } else {
                    text.append(c);
                }
            }
            tokens.add(new Token(text.toString(), s.substring(start, i), i));
        }
        return tokens;
    }

    private static class Token {
        private final String text;
        private final String raw;
        private final int end;

        private Token(String text, String raw, int end) {
            this.text = text;
            this.raw = raw;
            this.end = end;
        }
    }

    private static class StreamPump extends Thread {
        private final Reader in;
        private final PrintStream out;
        private IOException error;

        private StreamPump(InputStream in, Charset cs, PrintStream out) {
            super("Exec stream pump");
            setDaemon(true);
            this.in = new InputStreamReader(in, cs);
            this.out = out;
        }

        @Override
        public void run() {
            char[] buffer = new char[8192];
            try {
                int r;
                while ((r = in.read(buffer)) != -1) {
                    if (out != null) {
                        synchronized (out) {
                            out.print(new String(buffer, 0, r));
                            out.flush();
                        }
                    }
                }
            } catch (IOException e) {
                synchronized (this) {
                    error = e;
                }
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to read
                }
            }
        }

        private synchronized IOException getError() {
            return error;
        }
    }
}
