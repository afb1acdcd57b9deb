// Stand-in for the maker's shared library: IRepoSys on maven-resolver.
package research.ch.cern.unicos.resources;

import java.util.Collections;

import org.apache.maven.repository.internal.MavenRepositorySystemUtils;
import org.eclipse.aether.DefaultRepositorySystemSession;
import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.repository.LocalRepository;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.resolution.ArtifactRequest;
import org.eclipse.aether.resolution.ArtifactResolutionException;
import org.eclipse.aether.supplier.RepositorySystemSupplier;

public class RepoSys implements IRepoSys {
  private final RepositorySystem system = new RepositorySystemSupplier().get();
  private final DefaultRepositorySystemSession session = MavenRepositorySystemUtils.newSession();

  public RepoSys(String localRepository) {
    session.setLocalRepositoryManager(system.newLocalRepositoryManager(session, new LocalRepository(localRepository)));
  }

  @Override
  public Artifact resolve(Artifact artifact, String repositoryUrl) throws ArtifactResolutionException {
    RemoteRepository remote = new RemoteRepository.Builder("uab", "default", repositoryUrl).build();
    return system.resolveArtifact(session, new ArtifactRequest(artifact, Collections.singletonList(remote), null))
        .getArtifact();
  }
}
