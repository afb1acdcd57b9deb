/*
 * Resolves artifacts through repoSys from their repository manager URL into the local repository,
 * registers components, and notifies listeners once per artifact and once at the end. Each public
 * entry point starts the progress panel with a step count, advances per step and ends with
 * complete, which calls every listener's installationCompleted before finishing the panel.
 * installComponents runs on the caller's thread, while updateComponentResources starts its own.
 * setRepoSys must be called before any install.
 */
package research.ch.cern.unicos.bootstrap.installer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.resolution.ArtifactResolutionException;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.components.ComponentManager;
import research.ch.cern.unicos.bootstrap.repository.RepositoryQuery;
import research.ch.cern.unicos.bootstrap.wizard.panels.ProgressPanel;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.resources.IRepoSys;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.utilities.IRegistryManager;

/**
 * Downloads components, their resources and the bootstrap, reporting each step to the progress
 * panel and to the installation listeners.
 */
@Service
public class Installer {

    private static final Logger LOGGER = Logger.getLogger(Installer.class.getName());

    @Inject
    private RepositoryQuery repositoryQuery;
    @Inject
    private IRegistryManager registryManager;
    @Inject
    private ComponentManager componentManager;
    @Inject
    private ProgressPanel progressPanel;

    private IRepoSys repoSys;
    /**
     * Copy-on-write, so each loop over listeners works on a snapshot, unaffected by listeners
     * added or removed meanwhile.
     */
    private final List<IInstallationListener> listeners = new CopyOnWriteArrayList<>();

    public void setRepoSys(final IRepoSys repoSys) {
	this.repoSys = repoSys;
    }

    public void addInstallationListener(final IInstallationListener listener) {
	listeners.add(listener);
    }

    public void removeInstallationListeners() {
	listeners.clear();
    }

    /**
     * Installs and registers each component, then its missing resources. A failure is reported
     * and the rest go on.
     */
    public void installComponents(final List<IComponent> components) {
	// Steps count components, not resources, so the bar advances once per component.
	progressPanel.start(components.size());
	for (IComponent component : components) {
	    // Resources are fetched only for a component that installed and passed every listener.
	    if (install(component, true)) {
		installResources(component.getGroupId(), component.getArtifactId(), component.getVersion());
	    }
	    progressPanel.advance();
	}
	complete();
    }

    /**
     * Installs the newest bootstrap of the repository; it is not registered.
     */
    public void installBootstrap() {
	List<IComponent> artifacts = repositoryQuery.getBootstrapArtifacts();
	progressPanel.start(1);
	if (!artifacts.isEmpty()) {
	    // Maven order picks 1.10 over 1.9; with no artifacts nothing installs, but the step and
	    // completion still run.
	    install(Collections.max(artifacts, Comparator.comparing(IComponent::getVersion, ComponentManager.VERSION_ORDER)), false);
	}
	progressPanel.advance();
	complete();
    }

    /**
     * Downloads, on a new thread, the missing resources of every registered component.
     */
    public void updateComponentResources() {
	// Copied before the thread starts, so the loop sees the registry as it was at the call.
	List<UabComponent> registered = new ArrayList<>(registryManager.getUabComponents());
	new Thread(() -> {
	    progressPanel.start(registered.size());
	    for (UabComponent component : registered) {
		installResources(component.getGroupId(), component.getArtifactId(), component.getVersion());
		progressPanel.advance();
	    }
	    complete();
	}).start();
    }

    private void installResources(final String groupId, final String artifactId, final String version) {
	// Resources are never registered; a failed one is reported and the next is tried.
	for (IInstallable resource : componentManager.getMissingResources(groupId, artifactId, version)) {
	    install(resource, false);
	}
    }

    private boolean install(final IInstallable item, final boolean register) {
	String name = item.getGroupId() + ":" + item.getArtifactId() + ":" + item.getVersion();
	progressPanel.addMessage("Installing " + name);
	try {
	    Artifact artifact = repoSys.resolve(
		    new DefaultArtifact(item.getGroupId(), item.getArtifactId(), item.getClassifier(),
			    item.getExtension(), item.getVersion()),
		    componentManager.getRepositoryUrl(item));
	    // Registration happens before listeners run, so listeners see the component as registered.
	    if (register) {
		registryManager.addUabComponent(new UabComponent(item.getGroupId(), item.getArtifactId(),
			item.getVersion()));
	    }
	    for (IInstallationListener listener : listeners) {
		// The lambda implements the event with the resolved artifact and its local file; the first
		// listener to throw stops the rest.
		listener.componentInstalled(() -> artifact);
	    }
	    return true;
	} catch (ArtifactResolutionException | InstallationException e) {
	    LOGGER.log(Level.WARNING, "Exception installing " + name, e);
	    progressPanel.addMessage("Failed to install " + name + ": " + e.getMessage());
	    return false;
	}
    }

    private void complete() {
	for (IInstallationListener listener : listeners) {
	    listener.installationCompleted();
	}
	// Listeners, including the map rebuilds, finish before the panel reports completion.
	progressPanel.finish();
    }
}
