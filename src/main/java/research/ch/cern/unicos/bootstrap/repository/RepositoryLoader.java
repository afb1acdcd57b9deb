/*
 * Loads repository.properties from the UAB home directory and stores the trimmed repositoryManager
 * value as the model's repository manager location. A read failure, or a missing or blank value,
 * becomes a RepositoryLoaderException and leaves the model unchanged.
 */
package research.ch.cern.unicos.bootstrap.repository;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;

/**
 * Reads the repository manager location from UABHome/repository.properties.
 */
@Service
public class RepositoryLoader {

    private static final String SETTINGS_FILE = "repository.properties";
    private static final String REPOSITORY_MANAGER_KEY = "repositoryManager";

    @Inject
    private BootstrapWizardModel model;

    /**
     * Sets the repository manager location in the model.
     *
     * @throws RepositoryLoaderException
     *             the file or its key is missing
     */
    public void load() throws RepositoryLoaderException {
	File file = new File(Bootstrap.getUabHome(), SETTINGS_FILE);
	Properties properties = new Properties();
	// The stream is closed when the block ends, whether loading succeeded or not.
	try (InputStream in = new FileInputStream(file)) {
	    properties.load(in);
	} catch (IOException e) {
	    // A missing file ends up here too, since FileInputStream throws FileNotFoundException,
	    // which is an IOException. The cause is kept.
	    throw new RepositoryLoaderException("Cannot read the repository settings " + file.getAbsolutePath(), e);
	}
	String location = properties.getProperty(REPOSITORY_MANAGER_KEY);
	// A value of only spaces counts as missing, so the model never receives an empty location.
	if (location == null || location.trim().isEmpty()) {
	    throw new RepositoryLoaderException(
		    "The key " + REPOSITORY_MANAGER_KEY + " is missing in " + file.getAbsolutePath());
	}
	// Leading and trailing whitespace from the file is dropped.
	model.setRepositoryManagerLocation(location.trim());
    }
}
