/*
 * Installs a downloaded bootstrap artifact when a component-installed event arrives.
 * componentInstalled extracts the artifact's jar into the UAB home, writes bin/start.bat to launch
 * the extracted bootstrap script, then deletes META-INF from the home root. Any IOException in
 * these steps is logged and rethrown as InstallationException, and installationCompleted does
 * nothing.
 */
package research.ch.cern.unicos.bootstrap.utilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.output.FileWriterWithEncoding;
import org.eclipse.aether.artifact.Artifact;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.installer.IComponentInstalledEvent;
import research.ch.cern.unicos.bootstrap.installer.IInstallationListener;
import research.ch.cern.unicos.bootstrap.installer.InstallationException;
import research.ch.cern.unicos.utilities.JarFileExtractor;

/**
 * Unpacks a downloaded artifact and add it to the UAB path.
 * 
 */
@Service
public class BootstrapPostInstaller implements IInstallationListener {

    /**
     * The application logger.
     */
    private static final Logger LOGGER = Logger.getLogger(BootstrapPostInstaller.class.getName());

    /**
     * Writes the start.bat file in the $UABHOME directory.
     * 
     * @param artifact
     *            The downloaded artifact.
     * @throws IOException
     */
    private void writeStartFile(final Artifact artifact) throws IOException {
	File file = new File(Bootstrap.getUabHome() + File.separator + "bin" + File.separator + "start.bat");
	try (FileWriterWithEncoding writer = new FileWriterWithEncoding(file, Charset.forName("UTF-8"))) {
	    // Lower-casing with a fixed English locale keeps the "win" test independent of the default
	    // locale's case rules.
	    if (System.getProperty("os.name").toLowerCase(Locale.ENGLISH).contains("win")) {
		writer.write("@echo off" + System.getProperty("line.separator"));
	    }

	    // For artifactId uab-bootstrap and version 1.2 this writes
	    // "<home>/uab-bootstrap-1.2/bin/bootstrap.bat" -UABHome="<home>". The quotes keep paths
	    // containing spaces as single arguments.
	    writer.write("\"" + Bootstrap.getUabHome() + File.separator + artifact.getArtifactId() + "-"
		    + artifact.getVersion() + File.separator + "bin" + File.separator + "bootstrap.bat\" -UABHome=\""
		    + Bootstrap.getUabHome() + "\"");
	}
    }

    /*
     * (non-Javadoc)
     * 
     * @see research.ch.cern.unicos.bootstrap.installer.IInstallationListener#
     * installationCompleted()
     */
    @Override
    public void installationCompleted() {
    }

    private void unzipBootstrap(Artifact artifact) throws IOException {
	File file = artifact.getFile();
	JarFile jar = new JarFile(file);
	JarFileExtractor.extract(jar, Bootstrap.getUabHome());

    }

    /*
     * (non-Javadoc)
     * 
     * @see research.ch.cern.unicos.bootstrap.installer.IInstallationListener#
     * componentInstalled
     * (research.ch.cern.unicos.bootstrap.installer.IComponentInstalledEvent)
     */
    @Override
    public void componentInstalled(IComponentInstalledEvent event) throws InstallationException {
	try {
	    // Extraction runs first so that the script named in start.bat exists before the launcher
	    // is written.
	    unzipBootstrap(event.getArtifact());
	    writeStartFile(event.getArtifact());
	    // Removes the META-INF directory that extracting the jar into the home root can leave
	    // behind, so it must run after unzipBootstrap.
	    FileUtils.deleteDirectory(new File(Bootstrap.getUabHome() + File.separator + "META-INF"));

	} catch (IOException e) {
	    LOGGER.log(Level.SEVERE, e.getMessage(), e);
	    // Only the message is carried over, so the stack trace survives only in the SEVERE log
	    // entry just above.
	    throw new InstallationException(e.getMessage());
	}
    }
}
