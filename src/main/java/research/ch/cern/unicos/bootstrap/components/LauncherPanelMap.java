/*
 * Extracts panel.xml and icon.png from each installed jar into UAB home, named by artifact id, and
 * after an installation builds one panel descriptor per artifact id from the extracted panel files
 * of registered components. The listener runs for every installed artifact, resources included.
 * Lookups by artifact id return null when a component has no panel file.
 */
package research.ch.cern.unicos.bootstrap.components;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.eclipse.aether.artifact.Artifact;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.installer.IComponentInstalledEvent;
import research.ch.cern.unicos.bootstrap.installer.IInstallationListener;
import research.ch.cern.unicos.bootstrap.installer.InstallationException;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.ComponentLauncherPanelDescriptor;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * The parameter panels of the registered components, keyed by artifact id.
 */
@Service
public class LauncherPanelMap implements IInstallationListener {

    @Inject
    private IRegistryManager registryManager;

    /**
     * Synchronized because update runs on the installer's thread, which may differ from the
     * threads that read descriptors.
     */
    private final Map<String, IPanelDescriptor> descriptors = Collections.synchronizedMap(new HashMap<>());

    /**
     * Copies the panel definition and the icon of an installed jar to UABHome.
     */
    @Override
    public void componentInstalled(final IComponentInstalledEvent event) throws InstallationException {
	Artifact artifact = event.getArtifact();
	// A file that cannot be opened as a jar fails this artifact's installation through
	// InstallationException.
	try (JarFile jar = new JarFile(artifact.getFile())) {
	    // A newer install of the same artifact id overwrites the earlier panel and icon.
	    copyEntry(jar, "panel.xml", new File(Bootstrap.getComponentPanelsLocation(), artifact.getArtifactId() + ".xml"));
	    copyEntry(jar, "icon.png", new File(Bootstrap.getComponentImageLocation(), artifact.getArtifactId() + ".png"));
	} catch (IOException e) {
	    throw new InstallationException(e.getMessage());
	}
    }

    private static void copyEntry(final JarFile jar, final String name, final File target) throws IOException {
	ZipEntry entry = jar.getEntry(name);
	// Missing entries are skipped without error; a component can lack a panel or an icon.
	if (entry != null) {
	    try (InputStream in = jar.getInputStream(entry)) {
		FileUtils.copyInputStreamToFile(in, target);
	    }
	}
    }

    @Override
    public void installationCompleted() {
	update();
    }

    /**
     * Builds a descriptor for every registered component that has a panel definition.
     */
    public void update() {
	// Cleared first, so components no longer in the registry lose their descriptor.
	descriptors.clear();
	for (UabComponent component : registryManager.getUabComponents()) {
	    File panel = new File(Bootstrap.getComponentPanelsLocation(), component.getArtifactId() + ".xml");
	    // Keyed by artifact id only: with several registered versions or groups, the first
	    // registry entry sets the group id.
	    if (panel.exists() && !descriptors.containsKey(component.getArtifactId())) {
		ComponentLauncherPanelDescriptor descriptor = new ComponentLauncherPanelDescriptor(new WizardPanel(panel));
		descriptor.setGroupId(component.getGroupId());
		descriptor.setArtifactId(component.getArtifactId());
		descriptors.put(component.getArtifactId(), descriptor);
	    }
	}
    }

    public IPanelDescriptor getLauncherPanelDescriptor(final String key) {
	// Null when the key has no descriptor.
	return descriptors.get(key);
    }
}
