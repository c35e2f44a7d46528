package MITI.bridges.maven;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.Exec;
import MITI.util.Pair;
import MITI.util.log.MIRLogger;
import MITI.util.rest.RestUtil;
import MITI.util.text.BridgeOptionLiteral;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

/**
 * Downloads a set of maven artifacts and their dependencies.
 */
public class MavenLibrary {
    // ========================================================================== //
    //  Section: STATIC                                                           //
    // ========================================================================== //

    public static MavenLibrary get(MIRSetup setup) {
        return get(MavenRepository.DEFAULT, setup, null);
    }

    public static MavenLibrary get(MIRSetup setup, Proxy proxy) {
        return get(MavenRepository.DEFAULT, setup, proxy);
    }

    /**
     * Gets a set of dependent maven libraries.
     * 
     * @param repository The maven repository to download from.
     */
    public static MavenLibrary get(MavenRepository repository, MIRSetup setup, Proxy proxy) {
        // mkdirs makes sure the directory that processDir lists exists.
        File mavenLib = new File(setup.getDataDirectory(), "download/MIMB");
        mavenLib.mkdirs();

        // An explicit proxy wins. Only null falls back to the proxy in the Java options.
        if (proxy == null) {
            proxy = getProxySettings(setup.getJavaOptions());
        }

        return new MavenLibrary(repository, mavenLib, proxy);
    }

    /**
     * Gets the proxy settings for the Java.exe process spawned by MIMB.
     * 
     * @throws MIRException
     */
    public static Proxy getProxySettings(MimbOptions options, BridgeOptionLiteral literal) throws MIRException{

        // The value of the "-j" argument holds the Java options.
        String javaOptions = Exec.getMiscellaneousArguments(options.getOptionValue(
            literal.getParameterId(),
            false)).get("-j");

        return getProxySettings(javaOptions);
    }

    /**
     * Gets the proxy settings for the Java.exe process spawned by MIMB.
     * 
     * @param javaOptions MIMB Java options
     */
    private static Proxy getProxySettings(String javaOptions) {
        if (javaOptions == null || javaOptions.isEmpty()) {
            return null;
        }

        Map<String, String> jvmOptions = Exec.getEnvVars(javaOptions);

        final String host = jvmOptions.get("-Dhttp.proxyHost");
        if (host == null || host.isEmpty()) {
            return null;
        }

        // The port defaults to 80. Integer.parseInt throws NumberFormatException on both a missing
        // value and a non-numeric one.
        int port = 80;

        try {
            port = Integer.parseInt(jvmOptions.get("-Dhttp.proxyPort"));
        } catch (NumberFormatException e) {}

        final String username = jvmOptions.get("-Dhttp.proxyUser");
        final String password = jvmOptions.get("-Dhttp.proxyPassword");

        if (username != null && password != null) {
            // This replaces the JVM-wide default Authenticator. It answers only proxy requests for
            // the configured host, compared ignoring case.
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    if (RequestorType.PROXY == getRequestorType() && host.equalsIgnoreCase(getRequestingHost())) {
                        return new PasswordAuthentication(username, password.toCharArray());
                    }
                    return null;
                }
            });
        }

        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }

    // ========================================================================== //
    //  Section: MEMBERS                                                          //
    // ========================================================================== //

    private MavenRepository repo;

    private boolean secure;

    private File dir;

    private Proxy proxy;

    private MavenArtifacts artifacts;

    private Boolean isRepositoryAccessible;

    // ========================================================================== //
    //  Section: IMPLEMENTATION                                                   //
    // ========================================================================== //

    private MavenLibrary(MavenRepository repo, File dir, Proxy proxy) {
        this.repo = repo;
        this.dir = dir;
        this.proxy = proxy;
        this.artifacts = MavenArtifacts.get(dir);

        // Every .pom already under the cache is resolved with fromCache, so construction reads
        // only local files.
        processDir(dir);
    }

    private String getMavenRepoUrl() {
        return this.repo.getStringUrl(secure);
    }

    /**
     * Checks whether the MAVEN repository is accessible.
     * 
     * @return true if accessible.
     */
    private boolean isRepositoryAccessible() {
        // Null means not yet probed. The result, including failure, is kept for this instance, so
        // an unreachable repository is only probed once and later downloads are skipped.
        if (isRepositoryAccessible == null) {
            isRepositoryAccessible = false;
            // Try HTTPS first, then HTTP.
            for (boolean secure : new boolean[] {true, false}) {
                // This leaves this.secure at the scheme that answered, or at false after both
                // fail, so the error message shows the HTTP URL.
                this.secure = secure;
                HttpURLConnection urlCon = null;
                try {
                    URL url = new URL(getMavenRepoUrl());
                    urlCon = RestUtil.openConnection(url, proxy);
                    urlCon.connect();
                    if (urlCon.getResponseCode() == 200) {
                        isRepositoryAccessible = true;
                        break;
                    }
                } catch (IOException | GeneralSecurityException e) {
                    continue;
                } finally {
                    if (urlCon != null) {
                        urlCon.disconnect();
                    }
                }
            }

            if (!isRepositoryAccessible) {
                MBCM.MSG_MAVEN_REPOSITORY_ACCESS_ERROR.log(getMavenRepoUrl());
            }
        }
        return isRepositoryAccessible;
    }

    private void processDir(File dir) {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                processDir(f);
            } else if (f.isFile() && f.getName().endsWith(".pom")) {
                resolveArtifact(f, true);
            }
        }
    }

    /**
     * Downloads (if not present locally) a set of jar files and their dependencies,
     * and returns a set of files for those jars.
     * 
     * @param includeDependencies True if the dependencies of the jar file should be downloaded.
     * @param ids                 A set of maven ids for the requested downloads.
     * 
     * @return The set of jar files.
     */
    public Collection<File> download(boolean includeDependencies, ArtifactId... ids) {
        ArrayList<File> jarFiles = new ArrayList<>();
        // Contains the list of artifacts that should be downloaded, and the level of depth in the dependency tree.
        TreeMap<ArtifactId, Pair<Artifact, Integer>> ts = new TreeMap<>(ArtifactId.NO_VERSION);
        for (ArtifactId id : ids) {
            buildDependencies(ts, new Stack<Artifact>(), id, includeDependencies);
        }

        for (Pair<Artifact, Integer> p : ts.values()) {
            jarFiles.add(p.obj1.getJarFile(dir));
        }

        return jarFiles;
    }

    private void buildDependencies(TreeMap<ArtifactId, Pair<Artifact, Integer>> ts, Stack<Artifact> stack, ArtifactId id, boolean includeDependencies) {
        // An exclusion declared by any artifact on the current path from the root cuts off this id
        // and its whole subtree.
        for (Artifact item : stack) {
            if (item.Excludes(id)) {
                return;
            }
        }

        // If this artifact has already been added as an dependency, don't process it again.
        Pair<Artifact, Integer> current = ts.get(id);
        if (current != null && current.obj1.compareTo(id) == 0) {
            // Try and add it with the lowest level of depth we can find, so that we know the full set of dependencies to honor the "Excludes" statement.
            if (current.obj2 > stack.size()) {
                ts.put(current.obj1, new Pair<Artifact, Integer>(current.obj1, stack.size()));
            }
            return;
        }

        Artifact artifact = artifacts.get(id);

        if (artifact == null) {
            artifact = downloadArtifact(id);
        }

        if (artifact == null) {
            // Could not download this artifact.
            Artifact missingArtifact = new Artifact(id);
            // An artifact that cannot be resolved is still recorded, so its expected jar path is
            // returned, but nothing below it is walked.
            ts.put(missingArtifact, new Pair<Artifact, Integer>(missingArtifact, stack.size()));
            return;
        }

        // Exclusions written on the dependency entry are added to the resolved artifact, so they
        // apply to its subtree through the stack.
        if (id instanceof Artifact) {
            artifact.getExclusions().addAll(((Artifact) id).getExclusions());
        }

        if (current == null || current.obj2 > stack.size()) {
            // Try and add it with the lowest level of depth we can find, so that we know the full set of dependencies to honor the "Excludes" statement.
            ts.put(artifact, new Pair<Artifact, Integer>(artifact, stack.size()));
        }

        // Push and pop keep the stack equal to the path from the requested id down to this
        // artifact, so stack.size() is the depth.
        stack.push(artifact);

        if (includeDependencies) {
            for (Artifact dep : artifact.getDependencies()) {
                // Test and provided scopes are skipped. A null scope is not in the list and is
                // followed.
                if (Arrays.asList("test", "provided").contains(dep.getScope())) {
                    continue;
                }

                buildDependencies(ts, stack, dep, includeDependencies);
            }
        }

        stack.pop();
    }

    private void download(String urlPath, File localFile) {
        // A file that already exists is never fetched again. When the repository is unreachable
        // nothing is written, and the missing file later shows up as FileNotFoundException.
        if (!localFile.exists() && isRepositoryAccessible()) {
            URL urlOfFileToDownload = getMavenUrl(urlPath);
            localFile.getParentFile().mkdirs();
            // Download into a sibling "_download" file and rename it only once it exists. A
            // partial download therefore never sits under the final name, where the exists check
            // above would treat it as complete.
            File tmpLocalFile = new File(localFile.getPath() + "_download");
            MBCM.MSG_MAVEN_DOWNLOADING_FILE.log(urlOfFileToDownload.toString());
            MIRBridgeLib.downloadWebPageToFile(urlOfFileToDownload, tmpLocalFile, "", proxy, MIRLogger.getLogger());
            if (!tmpLocalFile.exists()) {
                MBCM.MSG_MAVEN_DOWNLOADING_FILE_ERROR.log(urlOfFileToDownload.toString());
            } else {
                tmpLocalFile.renameTo(localFile);
            }
        }
    }

    private URL getMavenUrl(String path) {
        try {
            return new URL(getMavenRepoUrl() + path);
        } catch (MalformedURLException e) {
            // ignore
        }
        // A malformed URL gives null.
        return null;
    }

    private Artifact downloadArtifact(ArtifactId id) {
        // A "release" version is turned into a concrete id from the metadata. If none can be read,
        // the artifact counts as missing.
        if ("release".equals(id.getVersion())) {
            File metadata = id.getMetadataFile(dir);
            download(id.getMetadataUrl(), metadata);

            ArtifactId latest = ArtifactId.fromMetadata(metadata);
            if (latest == null) return null;
            id = latest;
        }

        download(id.getJarUrl(), id.getJarFile(dir));
        // The jar is fetched first, but the artifact is built only from the POM, so it may exist
        // without its jar.
        return resolveArtifact(getPomFile(id, false), false);
    }

    private Artifact resolveArtifact(File pomFile, boolean fromCache) {
        Artifact artifact = null;
        try {
            // A POM file that is absent ends up with a null result that is not cached.
            artifact = Artifact.fromPom(new FileInputStream(pomFile));
            if (artifact == null) return null;
            if (artifact.getParentId() != null) {
                File parentPom = getPomFile(artifact.getParentId(), fromCache);
                // The parent is resolved recursively in the same mode. From the network, a missing
                // parent is tolerated and the artifact keeps only its own dependencies.
                Artifact parent = resolveArtifact(parentPom, fromCache);
                artifact.setParentId(parent);
                if (artifact.getParentId() == null) {
                    if (fromCache) {
                        // If this function is called on a pom file that is in the cache and
                        // cannot find one of the parent poms in the cache, then fail.
                        return null;
                    }
                } else {
                    // The parent's dependencies are appended to this artifact's own dependencies.
                    artifact.getDependencies().addAll(artifact.getFullParent().getDependencies());
                }
            }
            importDependentPoms(artifact, fromCache);
            artifact = Artifact.fromArtifact(artifact);
        } catch (FileNotFoundException e) {}

        if (artifact != null) {
            // Every resolved artifact is cached here, including parents and those loaded at
            // startup.
            artifacts.put(artifact);
        }
        return artifact;
    }

    private void importDependentPoms(Artifact artifact, boolean fromCache) {
        List<Artifact> newImportDeps = new ArrayList<>();
        for (Artifact importDep : artifact.getImportDependencies()) {
            try {
                // The import version is resolved against the importing artifact.
                ArtifactId importId = new ArtifactId(importDep.getGroup(), importDep.getName(), importDep.resolveVersion(artifact));
                Artifact importedArtifact = Artifact.fromPom(new FileInputStream(getPomFile(importId, fromCache)));
                newImportDeps.add(importedArtifact);
            } catch (FileNotFoundException e) {}
        }
        // Import entries are replaced by their parsed POMs. Entries whose POM is missing are
        // dropped.
        artifact.getImportDependencies().clear();
        artifact.getImportDependencies().addAll(newImportDeps);
    }

    private File getPomFile(ArtifactId id, boolean fromCache) {
        File pomFile = id.getPomFile(dir);
        // With fromCache the local path is returned without any download.
        if (!fromCache) {
            download(id.getPomUrl(), pomFile);
        }
        return pomFile;
    }
}
