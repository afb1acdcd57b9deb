/*
 * JAXB-bound search result for one group, artifact and version. Its ArtifactHits wrapper lists one
 * ArtifactHit per repository holding it. ComponentResource takes the coordinates from here and the
 * repository and file from the first hit.
 */
package research.ch.cern.unicos.bootstrap.nexus.search;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One group:artifact:version found by the search.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class NexusNGArtifact {

    private String groupId;
    private String artifactId;
    private String version;
    private ArtifactHits artifactHits;

    public String getGroupId() {
	return groupId;
    }

    public String getArtifactId() {
	return artifactId;
    }

    public String getVersion() {
	return version;
    }

    public ArtifactHits getArtifactHits() {
	return artifactHits;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class ArtifactHits {
	private List<ArtifactHit> artifactHit;

	public List<ArtifactHit> getArtifactHit() {
	    // An absent element yields an empty, modifiable list rather than null. A caller that takes
	    // get(0) still fails on it.
	    if (artifactHit == null) {
		artifactHit = new ArrayList<>();
	    }
	    return artifactHit;
	}
    }
}
