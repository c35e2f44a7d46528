/*
 * Lists Maven repositories, each with one host for HTTPS, one for HTTP and a shared base path, and
 * builds the repository root URL for the chosen protocol.
 */
package MITI.bridges.maven;

import java.net.MalformedURLException;
import java.net.URL;

public enum MavenRepository {

    CONFLUENT("packages.confluent.io", "packages.confluent.io", "/maven/"),

    DEFAULT("repo.maven.apache.org", "insecure.repo1.maven.org", "/maven2/"),
    
    MAPR("repository.mapr.com", "repository.mapr.com", "/nexus/content/groups/mapr-public/releases/");
    
    private String httpsHost;

    private String httpHost;

    private String path;

    private MavenRepository(String httpsHost, String httpHost, String path) {
        this.httpsHost = httpsHost;
        this.httpHost = httpHost;
        this.path = path;
    }

    public String getStringUrl(boolean secure) {
        return (secure ? "https" : "http") + "://" + (secure ? httpsHost : httpHost) + path;
    }

    public URL getUrl(boolean secure) throws MalformedURLException {
        return new URL(secure ? "https" : "http", (secure ? httpsHost : httpHost), path);
    }

}
