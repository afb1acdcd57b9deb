/*
 * Keeps, for each registered group:artifact, a map from resource version to the top-level folders
 * found in that resource's archive in the local repository. update rebuilds everything from the
 * registry, asking ComponentManager for each component's resources and their local files, and runs
 * again after each installation through the listener callback. getResources and
 * isMultiPackageAvailable read the last built map and throw ComponentNotFoundException for keys it
 * lacks, so before the first update every lookup throws.
 */
package research.ch.cern.unicos.bootstrap.components;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.installer.IComponentInstalledEvent;
import research.ch.cern.unicos.bootstrap.installer.IInstallationListener;
import research.ch.cern.unicos.interfaces.IInstallable;
import research.ch.cern.unicos.resources.Package;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.utilities.IRegistryManager;

/**
 * The resource versions present in the local repository for each registered component, with the
 * packages (top-level folders) of each version.
 */
@Service
public class ComponentActionMap implements IInstallationListener {

    private static final Logger LOGGER = Logger.getLogger(ComponentActionMap.class.getName());
    /**
     * Set by the constructor, so getInstance returns the last instance created, or null before any
     * is.
     */
    private static ComponentActionMap instance;

    @Inject
    private IRegistryManager registryManager;
    @Inject
    private ComponentManager componentManager;

    /**
     * Keyed by groupId:artifactId; each inner map is ordered newest version first.
     */
    private final Map<String, Map<String, List<Package>>> resources = new ConcurrentHashMap<>();

    public ComponentActionMap() {
	instance = this;
    }

    public static ComponentActionMap getInstance() {
	return instance;
    }

    /**
     * Nothing to do per artifact; the map is rebuilt once, when the whole installation completes.
     */
    @Override
    public void componentInstalled(final IComponentInstalledEvent event) {
    }

    @Override
    public void installationCompleted() {
	update();
    }

    /**
     * Rebuilds the map from the registry and the local repository; newest resource version first.
     */
    public void update() {
	// Built in a fresh map and copied in at the end, so an exception from the registry or the
	// repository query leaves the previous contents untouched.
	Map<String, Map<String, List<Package>>> map = new ConcurrentHashMap<>();
	for (UabComponent c : registryManager.getUabComponents()) {
	    // Several registered versions of one component share this inner map, so the resources of
	    // all of them gather under one key; the reversed Maven order puts 1.10 before 1.9.
	    Map<String, List<Package>> versions = map.computeIfAbsent(c.getGroupId() + ":" + c.getArtifactId(),
		    k -> new TreeMap<>(ComponentManager.VERSION_ORDER.reversed()));
	    for (IInstallable resource : componentManager.getResources(c.getGroupId(), c.getArtifactId(), c.getVersion())) {
		File file = componentManager.getLocalFile(resource);
		// Resources not yet downloaded get no version entry.
		if (file.exists()) {
		    List<Package> packages = versions.computeIfAbsent(resource.getVersion(), v -> new ArrayList<>());
		    for (String name : getTopLevelFolders(file)) {
			// Two resources of one version can hold the same folder; it is listed once.
			if (packages.stream().noneMatch(p -> p.getName().equals(name))) {
			    packages.add(new Package(name));
			}
		    }
		}
	    }
	}
	resources.clear();
	resources.putAll(map);
    }

    private static TreeSet<String> getTopLevelFolders(final File archive) {
	TreeSet<String> folders = new TreeSet<>();
	try (ZipFile zip = new ZipFile(archive)) {
	    for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
		String name = e.nextElement().getName();
		// indexOf > 0 skips entries at the archive root, such as readme.txt, and names starting
		// with a slash; pkg/lib/a.jar yields pkg. META-INF is never counted as a package.
		if (name.indexOf('/') > 0 && !name.startsWith("META-INF/")) {
		    folders.add(name.substring(0, name.indexOf('/')));
		}
	    }
	} catch (IOException e) {
	    // An unreadable archive is logged and gives the folders read so far, possibly none.
	    LOGGER.log(Level.WARNING, "Exception reading the resource " + archive, e);
	}
	return folders;
    }

    /**
     * The resource versions of a registered component, each with its packages.
     */
    public Map<String, List<Package>> getResources(final String groupId, final String artifactId)
	    throws ComponentNotFoundException {
	Map<String, List<Package>> versions = resources.get(groupId + ":" + artifactId);
	if (versions == null) {
	    throw new ComponentNotFoundException("The component " + groupId + ":" + artifactId + " is not registered");
	}
	return versions;
    }

    /**
     * Whether the resource version of the component holds more than one package.
     */
    public boolean isMultiPackageAvailable(final String groupId, final String artifactId, final String version)
	    throws ComponentNotFoundException {
	List<Package> packages = getResources(groupId, artifactId).get(version);
	// A version absent from the map, or with one or no package, gives false; an unregistered
	// component throws instead.
	return packages != null && packages.size() > 1;
    }
}
