package MITI.util.rest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTP helpers: opening connections, downloading, and multipart/form-data requests.
 */
public class RestUtil {

    private RestUtil() {}

    /**
     * A form field given by its name and text value.
     */
    public static class Parameter {
        private final String name;
        private final String value;

        public Parameter(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() { return this.name; }
        public String getValue() { return this.value; }
    }

    /**
     * A form part whose content is read from a file; its value is the file name.
     */
    public static class FileParameter extends Parameter {
        private final File file;
        private final String charset;
        private final String contentType;

        /**
         * @param name field name
         * @param file file to send
         * @param charset charset of a text file, or null for binary content
         * @param contentType MIME type of the content, e.g. "text/plain"
         */
        public FileParameter(String name, File file, String charset, String contentType) {
            super(name, file != null ? file.getName() : null);
            this.file = file;
            this.charset = charset;
            this.contentType = contentType;
        }

        public File getFile() { return this.file; }
        public String getCharset() { return this.charset; }
        public String getContentType() { return this.contentType; }
    }

    /**
     * A text value too large for a plain form field, to be sent as a part of its own
     * (like a file) rather than inline.
     */
    public static class LargeTextParameter extends Parameter {
        public LargeTextParameter(String name, String value) {
            super(name, value);
        }
    }

    /**
     * Open an HTTP or HTTPS connection, through the proxy if one is given. HTTPS connections use the
     * default SSL context (the JVM trust store).
     * @param url URL to connect to
     * @param proxy proxy to use, or null for the default proxy selection
     * @return the connection, not connected yet
     * @throws IOException if the URL is not an HTTP(S) URL or the connection cannot be opened
     * @throws GeneralSecurityException if the SSL context cannot be initialised
     */
    public static HttpURLConnection openConnection(URL url, Proxy proxy) throws IOException, GeneralSecurityException {
        URLConnection connection = (proxy != null) ? url.openConnection(proxy) : url.openConnection();
        if (!(connection instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP or HTTPS URL: " + url);
        }
        if (connection instanceof HttpsURLConnection) {
            SSLContext context = SSLContext.getDefault();
            ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
        }
        return (HttpURLConnection) connection;
    }

    /**
     * Copy a stream into a file, replacing it and creating its parent folders. The file is deleted
     * if the copy fails. The stream is not closed.
     * @param in stream to read
     * @param file file to write
     * @throws IOException on read or write errors
     */
    public static void downloadFile(InputStream in, File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        try {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            file.delete();
            throw e;
        }
    }

    /**
     * POST a multipart/form-data request: one part per parameter, in order. A {@link FileParameter} part carries
     * the file name and the content of the file with its MIME type; the other parts carry their text in UTF-8.
     * @param url URL to post to
     * @param parameters the parts of the request
     * @return the connection, the request sent: the caller reads its response code and content
     * @throws IOException if the connection fails or a file cannot be read
     * @throws GeneralSecurityException if the SSL context cannot be initialised
     */
    public static HttpURLConnection postMultipart(URL url, List<Parameter> parameters) throws IOException, GeneralSecurityException {
        String boundary = "MimbFormBoundary" + Long.toHexString(System.nanoTime());
        HttpURLConnection connection = openConnection(url, null);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setChunkedStreamingMode(64 * 1024);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            for (Parameter parameter : parameters) {
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
                head.append("Content-Disposition: form-data; name=\"").append(headerText(parameter.getName())).append('"');
                if (parameter instanceof FileParameter) {
                    FileParameter file = (FileParameter) parameter;
                    head.append("; filename=\"").append(headerText(file.getValue())).append("\"\r\n");
                    head.append("Content-Type: ").append(file.getContentType() != null ? file.getContentType() : "application/octet-stream");
                    if (file.getCharset() != null) {
                        head.append("; charset=").append(file.getCharset());
                    }
                } else {
                    head.append("\r\nContent-Type: text/plain; charset=UTF-8");
                }
                out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
                if (parameter instanceof FileParameter) {
                    Files.copy(((FileParameter) parameter).getFile().toPath(), out);
                } else if (parameter.getValue() != null) {
                    out.write(parameter.getValue().getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    /** A name for a part header: without the quotes and line breaks that would end it. */
    private static String headerText(String name) {
        return (name == null) ? "" : name.replaceAll("[\"\r\n]", "_");
    }
}
