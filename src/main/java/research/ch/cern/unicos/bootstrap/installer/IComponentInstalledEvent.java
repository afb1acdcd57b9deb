package research.ch.cern.unicos.bootstrap.installer;

import org.eclipse.aether.artifact.Artifact;

/**
 * An artifact that was downloaded into the local repository.
 */
public interface IComponentInstalledEvent {

    /** The artifact, with its local file. */
    Artifact getArtifact();
}
