/*
 * Holds the wizard's shared state as a Spring service. This covers the current panel descriptor,
 * the mode, the repository location, the components found and the update flags. It also holds
 * command, action-parameter and launcher-listener collections that other code fills. Of the button
 * properties, only the two enabled flags are stored as well, so the GUI can restore them after an
 * action change. The update-check switch is read through to the injected registry manager.
 */
package research.ch.cern.unicos.bootstrap.wizard;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.swing.Action;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.wizard.IWizardModel;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * The state of the bootstrap wizard. Button changes are bound properties the GUI listens to; each
 * setter fires, even with an unchanged value, so the GUI always follows the last call.
 */
@Service
public class BootstrapWizardModel implements IWizardModel {

  /** Installer when no component is registered, launcher otherwise. */
  public enum BootstrapWizardMode {
    INSTALLER, LAUNCHER
  }

  @Inject
  private IRegistryManager registryManager;

  /**
   * BootstrapWizardGUI adds itself here in its constructor. Button setters called before that
   * reach no one.
   */
  private final PropertyChangeSupport support = new PropertyChangeSupport(this);
  /**
   * Unlike the two maps, a plain ArrayList. getLauncherButtonListeners hands out this list itself,
   * so callers see and can change it.
   */
  private final List<ActionListener> launcherButtonListeners = new ArrayList<>();
  private final Map<String, String> commandMap = new ConcurrentHashMap<>();
  private final Map<String, Set<String>> actionParameters = new ConcurrentHashMap<>();
  /**
   * Volatile so that a panel switch is seen by readers on any thread, such as
   * ProgressPanelDescriptor.propertyChange.
   */
  private volatile IPanelDescriptor currentPanelDescriptor;
  /**
   * LAUNCHER until set. The connection-error panel uses it to choose where Back leads.
   */
  private BootstrapWizardMode bootstrapMode = BootstrapWizardMode.LAUNCHER;
  private String repositoryManagerLocation;
  /**
   * Empty until set. While it is empty, Next from the introduction or launcher leads to the
   * connection-error panel.
   */
  private List<IComponent> uabComponents = Collections.emptyList();
  private boolean backButtonEnabled;
  private boolean nextFinishButtonEnabled;
  private boolean componentUpdatesAvailable;
  private boolean bootstrapUpdatesAvailable;
  private boolean resourceUpdatesAvailable;

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    support.addPropertyChangeListener(listener);
  }

  @Override
  public IPanelDescriptor getCurrentPanelDescriptor() {
    return currentPanelDescriptor;
  }

  public void setCurrentPanelDescriptor(IPanelDescriptor descriptor) {
    currentPanelDescriptor = descriptor;
  }

  public BootstrapWizardMode getBootstrapMode() {
    return bootstrapMode;
  }

  public void setBootstrapMode(BootstrapWizardMode mode) {
    bootstrapMode = mode;
  }

  public void setCancelButtonText(String text) {
    // The old value is null, and PropertyChangeSupport skips an event only when old and new are
    // both non-null and equal. So each call fires, even with null text.
    support.firePropertyChange("cancelButtonText", null, text);
  }

  public void setBackButtonText(String text) {
    support.firePropertyChange("backButtonText", null, text);
  }

  public void setNextFinishButtonText(String text) {
    support.firePropertyChange("nextFinishButtonText", null, text);
  }

  public boolean isBackButtonEnabled() {
    return backButtonEnabled;
  }

  public void setBackButtonEnabled(boolean enabled) {
    // Stored so the GUI can reapply it after installing an action. The text and action setters
    // store nothing.
    backButtonEnabled = enabled;
    support.firePropertyChange("backButtonEnabled", null, enabled);
  }

  public boolean isNextFinishButtonEnabled() {
    return nextFinishButtonEnabled;
  }

  public void setNextFinishButtonEnabled(boolean enabled) {
    nextFinishButtonEnabled = enabled;
    // Read back by the GUI whenever the Next action is reinstalled.
    support.firePropertyChange("nextFinishButtonEnabled", null, enabled);
  }

  public void setBackButtonAction(Action action) {
    // The GUI answers by installing the action and then reapplying backButtonEnabled.
    support.firePropertyChange("backButtonAction", null, action);
  }

  public void setNextFinishButtonAction(Action action) {
    support.firePropertyChange("nextFinishButtonAction", null, action);
  }

  public void setCancelButtonAction(Action action) {
    support.firePropertyChange("cancelButtonAction", null, action);
  }

  public void addLauncherButtonListener(ActionListener listener) {
    launcherButtonListeners.add(listener);
  }

  public List<ActionListener> getLauncherButtonListeners() {
    return launcherButtonListeners;
  }

  public String getRepositoryManagerLocation() {
    return repositoryManagerLocation;
  }

  public void setRepositoryManagerLocation(String location) {
    repositoryManagerLocation = location;
  }

  public List<IComponent> getUabComponents() {
    return uabComponents;
  }

  public void setUabComponents(List<IComponent> components) {
    uabComponents = components;
  }

  public void setCommand(String key, String value) {
    // A repeated key replaces the earlier command. ConcurrentHashMap rejects a null key or value
    // with NullPointerException.
    commandMap.put(key, value);
  }

  /**
   * The live map is returned, so changes made by callers show here.
   */
  public Map<String, String> getCommandMap() {
    return commandMap;
  }

  public void setActionParameters(String action, Set<String> parameters) {
    // The set is stored as given, not copied. A second call for the same action replaces it.
    actionParameters.put(action, parameters);
  }

  public Set<String> getActionParameters(String action) {
    // An unknown action gives the immutable empty set, so adding to it throws
    // UnsupportedOperationException.
    return actionParameters.getOrDefault(action, Collections.emptySet());
  }

  public boolean areComponentUpdatesAvailable() {
    return componentUpdatesAvailable;
  }

  public void setComponentUpdatesAvailable(boolean available) {
    componentUpdatesAvailable = available;
  }

  public boolean areBootstrapUpdatesAvailable() {
    return bootstrapUpdatesAvailable;
  }

  public void setBootstrapUpdatesAvailable(boolean available) {
    bootstrapUpdatesAvailable = available;
  }

  public boolean areResourceUpdatesAvailable() {
    return resourceUpdatesAvailable;
  }

  public void setResourceUpdatesAvailable(boolean available) {
    resourceUpdatesAvailable = available;
  }

  /** Whether the registry asks for update checks at start-up. */
  public boolean isCheckUpdates() {
    // Not cached: each call asks the registry manager again.
    return registryManager.isCheckUpdates();
  }
}
