/*
 * Coordinates the bootstrap wizard. init loads the repository, points the repository query at the
 * model's repository manager location, initializes the components, refreshes the action and
 * launcher panel maps, and then registers them with the launcher file writer as installation
 * listeners. Button events go either to a panel handler registered under the current panel's
 * identifier or to the base controller. updateBootstrap swaps the installer's listeners for the
 * post-installer for the duration of one bootstrap install and restores the standard set
 * afterwards. Exiting writes the registry file only when components are registered.
 */
package research.ch.cern.unicos.bootstrap.wizard;

import java.awt.event.ActionEvent;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.xml.bind.JAXBException;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.components.ComponentActionMap;
import research.ch.cern.unicos.bootstrap.components.ComponentManager;
import research.ch.cern.unicos.bootstrap.components.LauncherFileWriter;
import research.ch.cern.unicos.bootstrap.components.LauncherPanelMap;
import research.ch.cern.unicos.bootstrap.handlers.IComponentLauncherHandler;
import research.ch.cern.unicos.bootstrap.handlers.IPanelHandler;
import research.ch.cern.unicos.bootstrap.installer.Installer;
import research.ch.cern.unicos.bootstrap.repository.RepositoryLoader;
import research.ch.cern.unicos.bootstrap.repository.RepositoryLoaderException;
import research.ch.cern.unicos.bootstrap.repository.RepositoryQuery;
import research.ch.cern.unicos.bootstrap.utilities.BootstrapPostInstaller;
import research.ch.cern.unicos.bootstrap.wizard.panels.LauncherPanel;
import research.ch.cern.unicos.gui.SplashScreen;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.wizard.AWizardController;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * <h3>WizardController</h3>
 * <p>
 * Description: The WizardController is where the main program logic associated with the
 * bootstrap wizard is contained, such as the handling of action events and the
 * installation listeners.
 * </p>
 */
@Service
public class BootstrapWizardController extends AWizardController {

  @Inject
  private BootstrapWizardModel model;
  @Inject
  private RepositoryQuery repositoryQuery;
  @Inject
  private IRegistryManager registryManager;
  @Inject
  private LauncherPanelMap launcherPanelMap;
  @Inject
  private ComponentManager componentManager;
  @Inject
  private ComponentActionMap componentActionMap;
  @Inject
  private Installer installer;
  @Inject
  private LauncherFileWriter launcherFileWriter;
  @Inject
  private RepositoryLoader repositoryLoader;
  /**
   * Post-installer attached to the installer only while updateBootstrap runs, so that only
   * bootstrap installs reach it.
   */
  @Inject
  private BootstrapPostInstaller registryWriter;

  // Panel handlers
  private final ConcurrentMap<Object, IPanelHandler> panelHandlers = new ConcurrentHashMap<>();

  private static final Logger LOGGER = Logger.getLogger(BootstrapWizardController.class.getName());

  /**
   * Default constructor.
   */
  public BootstrapWizardController() {
    super();
    // Advances the splash screen progress while the controller is being built.
    SplashScreen.setProgress(10);
    SplashScreen.setProgress(20);
  }

  /**
   * Order matters here: the repository must be loaded before the query and components are set up,
   * and the maps are refreshed before they start listening. If load throws, none of the later
   * steps run and no installation listeners are attached.
   */
  public void init() throws RepositoryLoaderException {
    this.model.addLauncherButtonListener(this);

    this.repositoryLoader.load();
    this.repositoryQuery.setRepositoryManager(this.model.getRepositoryManagerLocation());
    this.componentManager.initializeComponents();

    this.componentActionMap.update();
    this.launcherPanelMap.update();

    this.addInstallationListeners();
  }

  /**
   * Clearing the listeners first means the component maps and launcher writer are not notified
   * about the bootstrap's own installation.
   */
  public void updateBootstrap() {
    // Remove the installation listeners during the bootstrap installation
    this.installer.removeInstallationListeners();
    // Add the registry observer
    this.installer.addInstallationListener(this.registryWriter);
    // Install the new version of the bootstrap
    this.installer.installBootstrap();
    // Detaches the registry writer
    this.installer.removeInstallationListeners();
    // The standard listeners are registered again because the previous removeInstallationListeners
    // call also dropped them.
    this.addInstallationListeners();
  }

  public void updateResources() {
    this.installer.updateComponentResources();
  }

  /**
   * The same three listeners are attached by init and restored by updateBootstrap, so any change
   * here affects both paths.
   */
  private void addInstallationListeners() {

    this.installer.addInstallationListener(this.componentActionMap);
    this.installer.addInstallationListener(this.launcherFileWriter);
    this.installer.addInstallationListener(this.launcherPanelMap);
  }

  /**
   * A launch button only works once a handler has been registered under "LAUNCHER_PANEL", and that
   * handler must implement IComponentLauncherHandler because the result of the map lookup is cast
   * to it.
   */
  public void actionPerformed(ActionEvent evt) {
    if ("LaunchButtonActionCommand".equals(evt.getActionCommand())) {
      IComponentLauncherHandler handler = (IComponentLauncherHandler) this.panelHandlers.get("LAUNCHER_PANEL");
      handler.componentButtonPressed((LauncherPanel.BootstrapButton) evt.getSource());
    } else {
      super.actionPerformed(evt);
    }
  }

  /**
   * A JAXBException while saving is logged, and the wizard still exits with status 1.
   */
  protected void exitButtonPressed() {
    // If at least one component is registered, save the UAB registry file
    if (!this.registryManager.getUabComponents().isEmpty()) {
      try {
        this.registryManager.generateRegistryFile(this.model.isCheckUpdates());
      } catch (JAXBException e) {
        String msg = "Exception saving the UAB registry file: " + e.getMessage();
        BootstrapWizardController.LOGGER.log(Level.SEVERE, msg, e);
      }
    }
    this.wizard.exit(1);
  }

  /**
   * Registering a second handler under the same panel id replaces the first one.
   */
  public void registerPanelHandler(Object panelId, IPanelHandler handler) {
    this.panelHandlers.put(panelId, handler);
  }

  protected void nextButtonPressed() {

    IPanelDescriptor descriptor = this.model.getCurrentPanelDescriptor();
    Object descriptorId = descriptor.getPanelDescriptorIdentifier();

    // Panels that have no registered handler ignore the next button.
    IPanelHandler handler = this.panelHandlers.get(descriptorId);
    if (handler != null) {
      handler.nextButtonPressed();
    }
  }

  /**
   * The back and next buttons are enabled only when the current descriptor names a target panel.
   * For example, InstallationPanelDescriptor returns null for the back panel outside installer
   * mode when the registry is empty, which leaves back disabled.
   */
  public void resetButtonsToPanelRules() {
    IPanelDescriptor descriptor = this.model.getCurrentPanelDescriptor();

    this.model.setCancelButtonText(BootstrapWizardGUI.getExitButtonText());
    this.model.setBackButtonText(BootstrapWizardGUI.getBackButtonText());

    this.model.setBackButtonEnabled((descriptor.getBackPanelIdentifier() != null));

    this.model.setNextFinishButtonEnabled((descriptor.getNextPanelIdentifier() != null));

    this.model.setNextFinishButtonText(BootstrapWizardGUI.getNextButtonText());
  }
}
