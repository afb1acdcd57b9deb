/*
 * JAXB-bound part of the search reply. It names the repository that holds an artifact and, through
 * the nested ArtifactLinks wrapper, lists the artifact's files there.
 */
package research.ch.cern.unicos.bootstrap.nexus.search;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The files of an artifact in one repository.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ArtifactHit {

    private String repositoryId;
    private ArtifactLinks artifactLinks;

    public String getRepositoryId() {
	return repositoryId;
    }

    public ArtifactLinks getArtifactLinks() {
	return artifactLinks;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class ArtifactLinks {
	private List<ArtifactLink> artifactLink;

	public List<ArtifactLink> getArtifactLink() {
	    // Creates the list when the element was absent, so callers get an empty, modifiable list
	    // instead of null.
	    if (artifactLink == null) {
		artifactLink = new ArrayList<>();
	    }
	    return artifactLink;
	}
    }
}
