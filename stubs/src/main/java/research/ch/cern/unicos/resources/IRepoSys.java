// Stand-in for the maker's shared library: downloads artifacts into the local repository.
package research.ch.cern.unicos.resources;

import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.resolution.ArtifactResolutionException;

public interface IRepoSys {
  /** Downloads the artifact into the local repository unless it is already there; returns it with its file. */
  Artifact resolve(Artifact artifact, String repositoryUrl) throws ArtifactResolutionException;
}
