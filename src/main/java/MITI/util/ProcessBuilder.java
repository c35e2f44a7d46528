package MITI.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects a command, environment overrides and a working directory, then runs the process with
 * java.lang.ProcessBuilder and captures its stdout and stderr in memory.
 */
public class ProcessBuilder {
    private List<String> cmd;
    /**
     * Overrides on top of the inherited environment; a null value marks a variable to remove.
     */
    private Map<String, String> env;
    private File baseDir;

    private OutputStream stdout, stderr;


    /**
     * Construct a ProcessBuilder object with no command yet set
     */
    public ProcessBuilder() {
        this.cmd = new ArrayList<String>();
        this.env = new HashMap<String, String>();
        // Both buffers collect output from every exec call and nothing here resets them, so a
        // second run appends to the first.
        this.stdout = new ByteArrayOutputStream();
        this.stderr = new ByteArrayOutputStream();
    }

    /**
     * Add an argument to an exec command
     * @param a Argument to add to the list of process arguments
     * @return ProcessBuilder object for method chaining
     */
    public ProcessBuilder addArgument(String a) {
        cmd.add(a);
        return this;
    }

    /**
     * Set the command to run in the process
     * <p>
     * This will override the current arguments list
     * </p>
     * @param arguments command arguments
     * @return ProcessBuilder object for method chaining
     */
    public ProcessBuilder setArguments(String ... arguments) {
        cmd.clear();

        if(arguments != null) {
            for(String s : arguments) {
                cmd.add(s);
            }
        }

        return this;
    }

    /**
     * Add an environment variable to the environment for the process
     * @param name Name of the environment variable
     * @param value Value of the environment variable
     * @return ProcessBuilder object for method chaining
     */
    public ProcessBuilder addEnvironmentVariable(String name, String value) {
        this.env.put(name, value);
        return this;
    }

    /**
     * Remove an environment variable from the process' environment
     * @param name Name of the environment variable to remove
     * @return ProcessBuilder object for method chaining
     */
    public ProcessBuilder removeEnvironmentVariable(String name) {
        // The null value is the removal marker that exec turns into a remove, so the variable is
        // dropped even when inherited.
        this.env.put(name, null);
        return this;
    }

    /**
     * Set the base directory to set as the cwd of the process
     * @param dir File object of a directory
     * @return ProcessBuilder object for method chaining
     */
    public ProcessBuilder setBaseDirector(File dir) {
        this.baseDir = dir;
        return this;
    }

    /**
     * Perform a blocking execute of a program
     * @return int return code of process
     * @throws IOException Thrown if the command is unable to be executed
     */
    public int exec() throws IOException {
        // The list is the program followed by its arguments; an empty list makes start fail.
        java.lang.ProcessBuilder pb = new java.lang.ProcessBuilder(this.cmd);

        // Set the environment variables
        for(Map.Entry<String, String> ev : env.entrySet()) {
            // environment() starts as a copy of this JVM's environment, so variables not listed
            // here are still inherited.
            if(ev.getValue() == null) pb.environment().remove(ev.getKey());
            else                      pb.environment().put(ev.getKey(), ev.getValue());
        }

        // Without a base directory the child runs in this JVM's working directory.
        if(baseDir != null) pb.directory(baseDir);

        Process p = pb.start();
        // Closing stdin at once gives the child end-of-input, so a program reading stdin cannot
        // wait forever for data.
        p.getOutputStream().close();

        // Stays -1 when the loop ends by interruption and the process is destroyed.
        int rc = -1;

        BufferedInputStream pstdout = new BufferedInputStream(p.getInputStream());
        BufferedInputStream pstderr = new BufferedInputStream(p.getErrorStream());

        byte[] b = new byte[4096];

        // Last read count per stream; -1 marks that stream as ended so it is not read again.
        int out = 0, err = 0;
        boolean running = true;

        try {
            while(running && !Thread.currentThread().isInterrupted()) {
                // Check to see if the process is still running
                try {
                    // exitValue throws IllegalThreadStateException while the process is alive.
                    // Checking exit before draining means output written before the exit is still
                    // collected.
                    rc = p.exitValue();
                    running = false;
                } catch(IllegalThreadStateException e) { }

                // Pipes are drained while the child runs so a full pipe buffer does not block it.
                do {
                    if(out != -1) out = redirectStream(pstdout, this.stdout, b);
                    if(err != -1) err = redirectStream(pstderr, this.stderr, b);
                // Read until we don't read any bytes
                } while(out > 0 || err > 0);

                // If the process is still executing sleep a little bit
                // otherwise we're just draining the buffers so no need to sleep
                if(running) Thread.sleep((out > 0 || err > 0) ? 1 : 10);
            }
        } catch(InterruptedException e){}

        // Only interruption leaves running true here; the child is killed and its unread output is
        // dropped.
        if(running) {
            p.destroy();
        } else {
            // Process has completed, drain the rest of the buffers
            do {
                if(out != -1) out = redirectStream(pstdout, this.stdout, b);
                if(err != -1) err = redirectStream(pstderr, this.stderr, b);
            } while(out > 0 || err > 0);
        }

        this.stdout.flush();
        this.stderr.flush();

        return rc;
    }

    private int redirectStream(BufferedInputStream in, OutputStream out, byte[] b) throws IOException {
        int r = 0;

        // Reading only when available() reports data keeps read from blocking the polling loop; 0
        // is returned when nothing is ready.
        if(in.available() > 0) {
            r = in.read(b);
            if(r > 0) out.write(b, 0, r);
        }

        return r;
    }

    /**
     * Get the contents of the STDOUT buffer
     * @param charset Charset to use for encoding contents into a java.lang.String
     * @return String of stdout contents
     */
    public String getStdOut(Charset charset) {
        return getString(this.stdout, charset);
    }

    /**
     * Get the contents of the STDERR buffer
     * @param charset Charset to use for encoding contents into a java.lang.String
     * @return String of stderr contents
     */
    public String getStdErr(Charset charset) {
        return getString(this.stderr, charset);
    }

    /**
     * Returns null when the buffer is not a ByteArrayOutputStream or the charset name is not
     * supported.
     */
    private String getString(OutputStream os, Charset charset) {
        if(os instanceof ByteArrayOutputStream) {
            try {
                return ((ByteArrayOutputStream) os).toString(charset.name());
            } catch(UnsupportedEncodingException e) {
                return null;
            }
        } else {
            return null;
        }
    }
}
