/*
 * Holds the Maven coordinates of one artifact from a search reply, taken from a NexusNGArtifact
 * and its first hit. Equality and hash code both go through toString. Two resources are therefore
 * the same when group, artifact, version, classifier and extension all match.
 */
package research.ch.cern.unicos.bootstrap.model;

import research.ch.cern.unicos.bootstrap.nexus.search.ArtifactLink;
import research.ch.cern.unicos.bootstrap.nexus.search.NexusNGArtifact;
import research.ch.cern.unicos.interfaces.IInstallable;

/**
 * An artifact found in the repository manager.
 */
public class ComponentResource implements IInstallable {

    private final String groupId;
    private final String artifactId;
    private final String version;
    private final String repositoryId;
    private String classifier;
    /**
     * Kept when no file of the first hit has another extension than pom.
     */
    private String extension = "jar";

    /**
     * Takes the repository of the first hit and the classifier and extension of its first file
     * that is not a pom.
     */
    public ComponentResource(final NexusNGArtifact artifact) {
	groupId = artifact.getGroupId();
	artifactId = artifact.getArtifactId();
	version = artifact.getVersion();
	// Needs at least one hit: get(0) on an empty hit list throws IndexOutOfBoundsException. Later
	// hits in other repositories are ignored.
	repositoryId = artifact.getArtifactHits().getArtifactHit().get(0).getRepositoryId();
	// The first link that is not a pom wins. If the list is empty or holds only poms, classifier
	// stays null and extension stays jar.
	for (ArtifactLink link : artifact.getArtifactHits().getArtifactHit().get(0).getArtifactLinks().getArtifactLink()) {
	    if (!"pom".equals(link.getExtension())) {
		classifier = link.getClassifier();
		extension = link.getExtension();
		break;
	    }
	}
    }

    @Override
    public String getGroupId() {
	return groupId;
    }

    @Override
    public String getArtifactId() {
	return artifactId;
    }

    @Override
    public String getVersion() {
	return version;
    }

    @Override
    public String getClassifier() {
	return classifier;
    }

    @Override
    public String getExtension() {
	return extension;
    }

    @Override
    public String getRepositoryId() {
	return repositoryId;
    }

    @Override
    public boolean equals(final Object o) {
	if (!(o instanceof ComponentResource)) {
	    return false;
	}
	ComponentResource r = (ComponentResource) o;
	// Comparing strings also makes a null classifier on both sides equal, since both print as
	// null.
	return toString().equals(r.toString());
    }

    @Override
    public int hashCode() {
	return toString().hashCode();
    }

    @Override
    public String toString() {
	// For example, group g, artifact a, version 1.0, no classifier and extension jar give
	// g:a:1.0:null:jar.
	return groupId + ":" + artifactId + ":" + version + ":" + classifier + ":" + extension;
    }
}
