/*
 * Central lookup for components: it queries the repository manager, reads the local registry and
 * maps artifacts to their paths in the local Maven repository layout. initializeComponents fills
 * the wizard model with the repository's components and three update flags, using registry
 * lookups, POM descriptions resolved through repoSys and the resource lists. Resource lists come
 * from the repository query, given the external resources read from uab-descriptor.xml inside the
 * component jar. setRepoSys must be called before initializeComponents, since resolving the POMs
 * uses it.
 */
package research.ch.cern.unicos.bootstrap.components;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import javax.inject.Inject;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.maven.artifact.versioning.ComparableVersion;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.resolution.ArtifactResolutionException;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.repository.RepositoryQuery;
import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.resources.IRepoSys;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.wizard.AWizard;

/**
 * Knows the components of the repository, the registered ones and their files in the local
 * repository.
 */
@Service
public class ComponentManager {

    private static final Logger LOGGER = Logger.getLogger(ComponentManager.class.getName());
    private static final String DESCRIPTOR = "uab-descriptor.xml";
    /** Maven version order: 1.9 before 1.10. */
    public static final Comparator<String> VERSION_ORDER = Comparator.comparing(ComparableVersion::new);

    @Inject
    private BootstrapWizardModel model;
    @Inject
    private RepositoryQuery repositoryQuery;
    @Inject
    private IRegistryManager registryManager;

    /**
     * Set through setRepoSys rather than injected; null until then.
     */
    private IRepoSys repoSys;

    public void setRepoSys(final IRepoSys repoSys) {
	this.repoSys = repoSys;
    }

    /**
     * Puts the repository components in the model, with their installed flags and descriptions,
     * and sets the model's update flags.
     */
    public void initializeComponents() {
	List<IComponent> components;
	try {
	    // A failed query is logged and treated as an empty repository, and the flags below are
	    // still set.
	    components = repositoryQuery.getUabComponents();
	} catch (IOException e) {
	    LOGGER.log(Level.WARNING, "Exception querying the repository components", e);
	    components = new ArrayList<>();
	}
	// Computed once up front, since the loop compares every repository component against it.
	Map<String, UabComponent> newest = getNewestRegisteredComponents();
	boolean componentUpdates = false;
	for (IComponent component : components) {
	    component.setInstalled(
		    isRegistered(component.getGroupId(), component.getArtifactId(), component.getVersion()));
	    component.setDescription(readDescription(component));
	    UabComponent registered = newest.get(component.getGroupId() + ":" + component.getArtifactId());
	    // Example: newest registered 1.9 and repository 1.10 set the flag; a repository component
	    // with no registered version never does.
	    componentUpdates |= registered != null && isNewer(component.getVersion(), registered.getVersion());
	}
	model.setUabComponents(components);
	model.setComponentUpdatesAvailable(componentUpdates);
	model.setBootstrapUpdatesAvailable(isBootstrapUpdateAvailable());
	boolean resourceUpdates = false;
	for (UabComponent c : registryManager.getUabComponents()) {
	    // Each registered entry queries the repository for its resources and checks the local
	    // files, so this costs one query per registered version.
	    resourceUpdates |= !getMissingResources(c.getGroupId(), c.getArtifactId(), c.getVersion()).isEmpty();
	}
	model.setResourceUpdatesAvailable(resourceUpdates);
    }

    private boolean isBootstrapUpdateAvailable() {
	String current = AWizard.getWizardManager().getVersionId();
	// Without a known running version no update is reported.
	if (current == null) {
	    return false;
	}
	for (IComponent bootstrap : repositoryQuery.getBootstrapArtifacts()) {
	    if (isNewer(bootstrap.getVersion(), current)) {
		return true;
	    }
	}
	return false;
    }

    private String readDescription(final IComponent component) {
	try {
	    // Only the POM is resolved, with an empty classifier, from the component's own repository.
	    File pom = repoSys.resolve(new DefaultArtifact(component.getGroupId(), component.getArtifactId(), "",
		    "pom", component.getVersion()), getRepositoryUrl(component)).getFile();
	    try (Reader reader = new FileReader(pom)) {
		return new MavenXpp3Reader().read(reader).getDescription();
	    }
	} catch (ArtifactResolutionException | IOException | XmlPullParserException e) {
	    // A missing or unreadable POM is logged at FINE and leaves the description null.
	    LOGGER.log(Level.FINE, "No description for " + component.getArtifactId(), e);
	    return null;
	}
    }

    /** The URL of the repository holding the artifact in the repository manager. */
    public String getRepositoryUrl(final IInstallable item) {
	// Example: location L and repository id R give L/content/repositories/R/.
	return model.getRepositoryManagerLocation() + "/content/repositories/" + item.getRepositoryId() + "/";
    }

    /** Whether the first version is newer than the second, in Maven order. */
    public static boolean isNewer(final String version, final String than) {
	return VERSION_ORDER.compare(version, than) > 0;
    }

    /** The newest registered version of each group:artifact. */
    public Map<String, UabComponent> getNewestRegisteredComponents() {
	Map<String, UabComponent> newest = new LinkedHashMap<>();
	for (UabComponent c : registryManager.getUabComponents()) {
	    // Ties keep the entry seen first, since isNewer is false for equal versions; the map's
	    // order follows first appearance in the registry.
	    newest.merge(c.getGroupId() + ":" + c.getArtifactId(), c,
		    (a, b) -> isNewer(b.getVersion(), a.getVersion()) ? b : a);
	}
	return newest;
    }

    public boolean isRegistered(final String groupId, final String artifactId, final String version) {
	// Needs an exact match of all three coordinates.
	for (UabComponent c : registryManager.getUabComponents()) {
	    if (c.getGroupId().equals(groupId) && c.getArtifactId().equals(artifactId)
		    && c.getVersion().equals(version)) {
		return true;
	    }
	}
	return false;
    }

    /** The file of the artifact in the local repository. */
    public File getLocalFile(final IInstallable item) {
	return getLocalFile(item.getGroupId(), item.getArtifactId(), item.getVersion(), item.getClassifier(),
		item.getExtension());
    }

    /** The jar of a component version in the local repository. */
    public File getLocalFile(final String groupId, final String artifactId, final String version) {
	return getLocalFile(groupId, artifactId, version, null, "jar");
    }

    private File getLocalFile(final String groupId, final String artifactId, final String version,
	    final String classifier, final String extension) {
	// Null and empty classifiers both give no suffix.
	String suffix = classifier == null || classifier.isEmpty() ? "" : "-" + classifier;
	// Maven local layout: group a.b, artifact c, version 1.0, classifier x, extension zip give
	// localRepository/a/b/c/1.0/c-1.0-x.zip.
	return new File(Bootstrap.getLocalRepository(), groupId.replace('.', File.separatorChar) + File.separator
		+ artifactId + File.separator + version + File.separator + artifactId + "-" + version + suffix + "."
		+ extension);
    }

    /**
     * The resources the component jar's uab-descriptor.xml names, null when it has none.
     */
    public ExternalResources getExternalResources(final String groupId, final String artifactId,
	    final String version) {
	File jar = getLocalFile(groupId, artifactId, version);
	// Null covers three cases: no local jar, no descriptor in it, or a read or parse failure.
	if (!jar.exists()) {
	    return null;
	}
	try (JarFile jarFile = new JarFile(jar)) {
	    ZipEntry entry = jarFile.getEntry(DESCRIPTOR);
	    if (entry == null) {
		return null;
	    }
	    try (InputStream in = jarFile.getInputStream(entry)) {
		return (ExternalResources) JAXBContext.newInstance(Bootstrap.RESOURCES_CONTEXT_PATH)
			.createUnmarshaller().unmarshal(in);
	    }
	} catch (IOException | JAXBException e) {
	    LOGGER.log(Level.WARNING, "Exception reading " + DESCRIPTOR + " of " + artifactId, e);
	    return null;
	}
    }

    /** The resources of a component version in the repository manager. */
    public List<IInstallable> getResources(final String groupId, final String artifactId, final String version) {
	// The descriptor may be null here, when the jar is missing or has none; artifactId is used
	// only to find the jar.
	return repositoryQuery.getUabComponentResources(groupId, version,
		getExternalResources(groupId, artifactId, version));
    }

    /** The resources of a component version that are not in the local repository. */
    public Collection<IInstallable> getMissingResources(final String groupId, final String artifactId,
	    final String version) {
	// The linked set keeps the query's order.
	Set<IInstallable> missing = new LinkedHashSet<>();
	for (IInstallable resource : getResources(groupId, artifactId, version)) {
	    // Only existence is checked, not contents.
	    if (!getLocalFile(resource).exists()) {
		missing.add(resource);
	    }
	}
	return missing;
    }
}
