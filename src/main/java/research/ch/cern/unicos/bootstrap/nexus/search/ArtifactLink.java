/*
 * JAXB-bound file entry of a hit, giving its classifier and extension. ComponentResource reads
 * these to skip pom files and pick the first other file.
 */
package research.ch.cern.unicos.bootstrap.nexus.search;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One file of an artifact.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ArtifactLink {

    private String classifier;
    private String extension;

    public String getClassifier() {
	return classifier;
    }

    public String getExtension() {
	return extension;
    }
}
