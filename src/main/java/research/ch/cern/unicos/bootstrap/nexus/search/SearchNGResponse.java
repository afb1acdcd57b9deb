/*
 * JAXB-bound root of a search reply. It carries the total count, the too-many-results flag and,
 * under Data, the list of artifacts that each become a ComponentResource.
 */
package research.ch.cern.unicos.bootstrap.nexus.search;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The reply of the repository manager's search.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SearchNGResponse {

    private int totalCount;
    private boolean tooManyResults;
    private Data data;

    public int getTotalCount() {
	return totalCount;
    }

    public boolean isTooManyResults() {
	return tooManyResults;
    }

    public Data getData() {
	return data;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Data {
	private List<NexusNGArtifact> artifact;

	public List<NexusNGArtifact> getArtifact() {
	    // Created on first access, so a reply without artifacts reads as an empty list, never
	    // null.
	    if (artifact == null) {
		artifact = new ArrayList<>();
	    }
	    return artifact;
	}
    }

    public static class RepoDetails {
    }
}
