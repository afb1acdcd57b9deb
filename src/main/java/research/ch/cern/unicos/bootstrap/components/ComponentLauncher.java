/*
 * Starts registered components as separate Java processes with the running JVM's java binary, each
 * parameter placed before -jar so it becomes a system property of the child. The direct launch
 * picks the jar by artifact id and version. The panel launch takes two steps: verify picks and
 * stores the newest existing jar of a group:artifact, then execute() launches that stored jar with
 * parameters from the wizard model's command map. getCommand also supplies the command line
 * written into the launcher scripts.
 */
package research.ch.cern.unicos.bootstrap.components;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.utilities.IRegistryManager;

/**
 * Starts installed components: java [-Dkey=value...] -jar jar -UABHome=home.
 */
@Service
public class ComponentLauncher {

    private static final String ACTION_KEY = "-Daction";

    @Inject
    private BootstrapWizardModel model;
    @Inject
    private IRegistryManager registryManager;
    @Inject
    private ComponentManager componentManager;

    /**
     * Set by verify; execute() needs a preceding verify that returned true, since a null jar
     * cannot be started.
     */
    private File verifiedJar;

    /**
     * Starts the registered version of the component with no parameters.
     */
    public void execute(final String artifactId, final String version) throws IOException {
	for (UabComponent c : registryManager.getUabComponents()) {
	    // Group id is not compared: the first registered entry with this artifact id and version
	    // wins.
	    if (c.getArtifactId().equals(artifactId) && c.getVersion().equals(version)) {
		start(componentManager.getLocalFile(c.getGroupId(), artifactId, version), Collections.emptyMap());
		return;
	    }
	}
	throw new IOException("The component " + artifactId + " " + version + " is not registered");
    }

    /**
     * Remembers the newest registered version of the component whose jar exists.
     *
     * @return false when there is none
     */
    public boolean verify(final String groupId, final String artifactId) {
	// Cleared first so a failed verify does not leave an earlier component's jar for execute().
	verifiedJar = null;
	String newest = null;
	for (UabComponent c : registryManager.getUabComponents()) {
	    File jar = componentManager.getLocalFile(groupId, artifactId, c.getVersion());
	    if (c.getGroupId().equals(groupId) && c.getArtifactId().equals(artifactId) && jar.exists()
		    && (newest == null || ComponentManager.isNewer(c.getVersion(), newest))) {
		// Example: registered 1.9 and 1.10 with both jars present leaves 1.10; a newer version
		// whose jar is missing is skipped.
		newest = c.getVersion();
		verifiedJar = jar;
	    }
	}
	return verifiedJar != null;
    }

    /**
     * Starts the verified component with the model's parameters: the selected action and its
     * parameters, or every command when no action is selected.
     */
    public void execute() throws IOException {
	Map<String, String> commands = model.getCommandMap();
	Map<String, String> parameters = new LinkedHashMap<>();
	String action = commands.get(ACTION_KEY);
	// Without an action every command goes through; with one, only the action and the keys the
	// model lists for it, in that list's order.
	if (action == null) {
	    parameters.putAll(commands);
	} else {
	    parameters.put(ACTION_KEY, action);
	    for (String key : model.getActionParameters(action)) {
		if (commands.containsKey(key)) {
		    parameters.put(key, commands.get(key));
		}
	    }
	}
	start(verifiedJar, parameters);
    }

    /** The command line that starts the jar. */
    public List<String> getCommand(final File jar, final Map<String, String> parameters) {
	List<String> command = new ArrayList<>();
	command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
	// Example: {-Daction=build} gives java, -Daction=build, -jar, /abs/comp.jar, -UABHome=home.
	parameters.forEach((key, value) -> command.add(key + "=" + value));
	command.add("-jar");
	command.add(jar.getAbsolutePath());
	command.add("-UABHome=" + Bootstrap.getUabHome());
	return command;
    }

    private void start(final File jar, final Map<String, String> parameters) throws IOException {
	if (!jar.exists()) {
	    throw new IOException("The component file " + jar + " does not exist");
	}
	// The child runs in UAB home and shares this process's console streams; start does not wait
	// for it to end.
	new ProcessBuilder(getCommand(jar, parameters)).directory(new File(Bootstrap.getUabHome())).inheritIO().start();
    }
}
