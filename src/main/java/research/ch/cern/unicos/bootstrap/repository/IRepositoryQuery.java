package research.ch.cern.unicos.bootstrap.repository;

import java.io.IOException;
import java.util.List;

import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;

/**
 * Searches the repository manager.
 */
public interface IRepositoryQuery {

    /** The components one level below cern.uab.components. */
    List<IComponent> getUabComponents() throws IOException;

    /** The resources of a component version, from its group or from its external resources. */
    List<IInstallable> getUabComponentResources(String groupId, String version, ExternalResources externalResources);

    /** The bin jars of the bootstrap. */
    List<IComponent> getBootstrapArtifacts();
}
