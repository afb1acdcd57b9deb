/*
 * After each installed artifact, writes a one-line script in UAB home's bin folder that starts the
 * component with the command line ComponentLauncher builds, with no parameters. It listens to the
 * installer and does nothing once the installation completes.
 */
package research.ch.cern.unicos.bootstrap.components;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.output.FileWriterWithEncoding;
import org.eclipse.aether.artifact.Artifact;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.installer.IComponentInstalledEvent;
import research.ch.cern.unicos.bootstrap.installer.IInstallationListener;
import research.ch.cern.unicos.bootstrap.installer.InstallationException;

/**
 * Writes UABHome/bin/artifactId.bat, the command line of each installed component.
 */
@Service
public class LauncherFileWriter implements IInstallationListener {

    @Inject
    private ComponentManager componentManager;
    @Inject
    private ComponentLauncher componentLauncher;

    @Override
    public void componentInstalled(final IComponentInstalledEvent event) throws InstallationException {
	Artifact artifact = event.getArtifact();
	// Resources are installed without registration and are skipped; component jars pass because
	// the installer registers before notifying listeners.
	if (!componentManager.isRegistered(artifact.getGroupId(), artifact.getArtifactId(), artifact.getVersion())) {
	    return;
	}
	// An existing script with the same artifact id is overwritten, so the last installed version
	// wins.
	File file = new File(Bootstrap.getUabHome() + File.separator + "bin" + File.separator
		+ artifact.getArtifactId() + ".bat");
	try {
	    FileUtils.forceMkdirParent(file);
	    try (FileWriterWithEncoding writer = new FileWriterWithEncoding(file, StandardCharsets.UTF_8)) {
		// The echo-off line is written only on Windows; elsewhere the file holds just the command.
		if (System.getProperty("os.name").toLowerCase(Locale.ENGLISH).contains("win")) {
		    writer.write("@echo off" + System.lineSeparator());
		}
		// Each part is quoted so paths with spaces stay one argument; the jar path is the
		// downloaded artifact file.
		writer.write(componentLauncher.getCommand(artifact.getFile(), Collections.emptyMap()).stream()
			.map(part -> "\"" + part + "\"").collect(Collectors.joining(" ")));
	    }
	} catch (IOException e) {
	    // Only the message is kept; the installer logs it and counts the artifact as failed.
	    throw new InstallationException(e.getMessage());
	}
    }

    @Override
    public void installationCompleted() {
    }
}
