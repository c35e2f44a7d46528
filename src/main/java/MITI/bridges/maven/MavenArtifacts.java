package MITI.bridges.maven;

import MITI.util.file.FileCache;

import java.io.File;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Ensures keeping repository artifacts data (POM) in one place without double instances. A single object is kept for each repository folder.
 */
public class MavenArtifacts {
	
	/**
	 * Holds one instance per repository folder.
	 */
	private static FileCache<MavenArtifacts> cache = new FileCache<MavenArtifacts>();

	/**
	 * Artifacts with POM model and all declarations from it
	 */
	private ConcurrentSkipListMap<ArtifactId, Artifact> artifacts = new ConcurrentSkipListMap<ArtifactId, Artifact>();

	/**
	 * List of artifacts stored in a repository; created and cached on first request.
	 * @param repository root folder of the repository
	 * @return unique list of artifacts from repository
	 */
	public static MavenArtifacts get(File repository) {
		MavenArtifacts artifacts = cache.get(repository);
		if (artifacts == null) {
			artifacts = new MavenArtifacts();
			cache.add(repository, artifacts);
		}
		return artifacts;
	}

	
	/**
	 * 
	 * @param artifactId
	 * @return POM data and dependency information from the POM file of artifact with group, name and version
	 * as specified by the parameter
	 */
	public Artifact get(ArtifactId artifactId) {
		// Looks up by group, name and version through compareTo. Packaging is ignored.
		return artifacts.get(artifactId);
	}
	
	/**
	 * Put artifact into list of available artifacts, unless it is null or already present.<br>
	 * One artifact (from one pom file) might have multiple versions.
	 * @param artifact 
	 */
	public void put(Artifact artifact) {
		if (artifact != null) {
			// The first artifact stored for a group, name and version is kept. "1.0" and "1.0.0"
			// count as the same key.
			artifacts.putIfAbsent(artifact, artifact);
		}
	}
	

}
