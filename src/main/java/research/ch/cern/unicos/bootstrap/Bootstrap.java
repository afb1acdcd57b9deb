package research.ch.cern.unicos.bootstrap;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.AbstractXmlApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import research.ch.cern.unicos.bootstrap.components.ComponentManager;
import research.ch.cern.unicos.bootstrap.handlers.IPanelHandler;
import research.ch.cern.unicos.bootstrap.installer.Installer;
import research.ch.cern.unicos.bootstrap.repository.RepositoryLoaderException;
import research.ch.cern.unicos.bootstrap.stats.UsageStats;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardController;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardGUI;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel.BootstrapWizardMode;
import research.ch.cern.unicos.gui.SplashScreen;
import research.ch.cern.unicos.resources.IRepoSys;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.userreport.LoggerConfig;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.UabRegistryManager;
import research.ch.cern.unicos.utilities.UabRegistryManager.CouldNotGetRegistryManagerException;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.IWizardModel;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;

/**
 * The main class for the UAB Bootstrap.
 * <p>
 * It is itself a Wizard. It behaves as an Installer if no components are already
 * installed; that is, the standard starting panel depends on the status of the installed components.
 *
 */
public class Bootstrap extends AWizard {
  
  private BootstrapWizardGUI wizardGui;
  
  /**
   * These static locations are assigned only by the constructor and stay null until a Bootstrap
   * has been created.
   */
  private static String uabHome;
  private static String localRepository;
  private static String registryFileLocation;
  
  public static final String BOOTSTRAP_PLUGIN_ID = "uab-bootstrap";
  /**
   * Set only from the launch arguments in main().
   */
  private static boolean snapshots;
  private static String componentPanelsLocation;
  private static String componentImageLocation;
  
  public static final String REGISTRY_CONTEXT_PATH = "research.ch.cern.unicos.bootstrap.registry";
  public static final String SEARCH_RESULTS_CONTEXT_PATH = "research.ch.cern.unicos.bootstrap.nexus.search";
  public static final String RESOURCES_CONTEXT_PATH = "research.ch.cern.unicos.bootstrap.resources";
  
  public static final String SEARCH_RESULTS_NAMESPACE_URI = "http://www.search.nexus.bootstrap.unicos.cern.ch.research";
  public static final String REGISTRY_NAMESPACE_URI = "http://www.registry.bootstrap.unicos.cern.ch.research";
  public static final String RESOURCES_NAMESPACE_URI = "http://www.resources.bootstrap.unicos.cern.ch.research";

  
  private static final String APP_CONTEXT = "spring/bootstrap-context.xml";
    
  
  private IRegistryManager registryManager;

  private BootstrapWizardModel model;

  private BootstrapWizardController controller;
  
  private AbstractXmlApplicationContext context;
  
  private static final Logger LOGGER = Logger.getLogger(Bootstrap.class.getName());

  /**
   * Constructor.
   * 
   * @param home
   *          the UAB Home directory
   */
  public Bootstrap(final String home) {
    try {
      // set the locations first
      setUabHome(home);
      // Every location is derived from the home directory, e.g. home "/opt/uab" gives
      // "/opt/uab/repository" and "/opt/uab/UABRegistry.xml" on a '/' separator platform.
      setLocalRepository(home + File.separator + "repository");
      setRegistryFileLocation(home + File.separator + "UABRegistry.xml");
      setComponentPanelsLocation(home + File.separator + "panels");
      setComponentImageLocation(home + File.separator + "icons");
      // Reads the static field, so it must follow setRegistryFileLocation().
      System.setProperty("registryLocation", Bootstrap.registryFileLocation);


      // The look and feel is set before the splash screen is created, so the splash already uses
      // it. If it throws, the catch skips both the splash screen and the logging setup.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

      // SplashScreen
      SplashScreen.getSplashScreen().setText("CERN @ UNICOS Application Builder: Bootstrap v. " + getVersionId());
      SplashScreen.getSplashScreen().run();
      SplashScreen.getSplashScreen().setVisible(true);
      SplashScreen.setProgress(0);

      // Configure logging
      LogManager.getLogManager().reset();
      Logger globalLogger = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);
      globalLogger.setLevel(Level.OFF);
      LoggerConfig.setup();
    } catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
      String msg = "Exception initializing the Bootstrap: " + e.getMessage();
      LOGGER.log(Level.SEVERE, msg, e);
      JOptionPane.showMessageDialog(getWizardManager().getWizardGUI().getFrame(), msg, "Error", JOptionPane.ERROR_MESSAGE);
    }
  }
  
  /**
   * Runs the {@link Bootstrap}.
   * @throws CouldNotGetRegistryManagerException
   *           When the {@link IRegistryManager} reference cannont be obtained
   * @throws RepositoryLoaderException
   *           there is a problem with the repository loading 
   */
  private void run() throws CouldNotGetRegistryManagerException, RepositoryLoaderException {
    try {
      initializeWizard();

      // Needs the context created in initializeWizard(), so it cannot move ahead of it.
      UsageStats usageStats = (UsageStats) this.context.getBean("usageStats");
      usageStats.logBoostrapUsage(getVersionId());

      wizardGui.showDialog();
    } catch (CouldNotGetRegistryManagerException | RepositoryLoaderException e) {
      String msg = "Exception initializing the Bootstrap: " + e.getMessage();
      LOGGER.log(Level.SEVERE, msg, e);
      JOptionPane.showMessageDialog(getWizardManager().getWizardGUI().getFrame(), msg, "Error", JOptionPane.ERROR_MESSAGE);
    } finally {
      // Also after an exception above; the child first, then the parent it was built on. The
      // context is null only when its creation failed.
      if (context != null) {
        context.close();
        ((ConfigurableApplicationContext) context.getParent()).close();
      }
    }

  }

  /**
   * Gets the UAB Home directory.
   * @return the UAB Home directory
   */
  public static String getUabHome() {
    return uabHome;
  }

  /**
   * Sets the UabHome directory.
   * 
   * @param home
   *          the home of UAB
   */
  private static void setUabHome(final String home) {
    uabHome = home;
  }
  
 
  /**
   * Gets the path of the local repository.
   * 
   * @return the path of the local repository
   */
  public static String getLocalRepository() {
    return localRepository;
  }
  
  /**
   * Sets the location of the repository
   * @param repository
   *          the path of the local repository
   */
  private static void setLocalRepository(final String repository) {
    localRepository = repository;
  }
  
  /**
   * Gets the location of the Unicos Registry.
   * 
   * @return the location of the Unicos Registry
   */
  public static String getRegistryFileLocation() {
    return registryFileLocation;
  }
  
  /**
   * Sets the location of the registry.
   * 
   * @param location
   *          the location of the registry
   */
  private static void setRegistryFileLocation(final String location) {
    registryFileLocation = location;
  }
  
  /**
   * Whether to show the SNAPSHOT updates when checking for updates.
   * <p>
   * Note this is set by entering a parameter at launch time.
   * <p>
   * 
   * @return whether we want to show updates from development versions
   */
  public static boolean showSnapshots() {
    return snapshots;
  }

  
  /**
   * Gets the path where to find component panels.
   * 
   * @return the ComponentPanelsLocation
   */
  public static String getComponentPanelsLocation() {
    return componentPanelsLocation;
  }

  
  /**
   * Sets the path where to find component panels
   * 
   * @param location
   *          the componentPanelsLocation to set
   */
  private static void setComponentPanelsLocation(final String location) {
    componentPanelsLocation = location;
  }

  /**
   * Gets the path where the icons of the installed components can be found.
   * 
   * @return the ComponentImageLocation
   */
  public static String getComponentImageLocation() {
    return componentImageLocation;
  }

  
  /**
   * Sets the path where the icons of the installed component can be found.
   * 
   * @param location
   *          the ComponentImageLocation to set
   */
  private static void setComponentImageLocation(final String location) {
    Bootstrap.componentImageLocation = location;
  }
  
  /**
   * Initializes the wizard, i.e. the GUI, the model, the controller, etc.
   * @throws CouldNotGetRegistryManagerException
   *           When the UabRegistryManager is not available 
   * @throws RepositoryLoaderException
   *           When there is a problem with the repository loading 
   */
  private void initializeWizard() throws CouldNotGetRegistryManagerException, RepositoryLoaderException {  
    ApplicationContext parentContext = new ClassPathXmlApplicationContext("spring/application-context.xml");
    // The child context can resolve beans defined in application-context.xml as well as its own.
    // Only the child is kept; run() closes it and then this parent.
    context = new ClassPathXmlApplicationContext(new String[] { APP_CONTEXT }, parentContext);
    
    // The local repository path is passed as a creation argument. The installer and the component
    // manager are then given this same IRepoSys instance.
    IRepoSys repoSys = (IRepoSys) context.getBean("repoSys", Bootstrap.getLocalRepository());
    Installer installer = (Installer) context.getBean("installer");
    installer.setRepoSys(repoSys);
    ComponentManager componentManager = (ComponentManager) context.getBean("componentManager");
    componentManager.setRepoSys(repoSys);

    model = (BootstrapWizardModel) context.getBean("bootstrapWizardModel");
    controller = (BootstrapWizardController) context.getBean("bootstrapWizardController");
    // The model and controller are passed in as creation arguments, so both must be fetched first.
    wizardGui = (BootstrapWizardGUI) context.getBean("bootstrapWizardGUI", model, controller);
    
    registryManager = UabRegistryManager.getInstance();
    
    wizardGui.setTitle("UAB Bootstrap v" + getVersionId());

    // register panels and panel handlers in the controller
    WizardPanelDescriptor.setWizard(wizardGui);

    SplashScreen.setProgress(40);

    registerPanel("introductionPanel", 50);
    // The introduction panel is registered and made current before controller.init(); the
    // remaining panels are registered after it.
    wizardGui.setCurrentPanel("INTRODUCTION_PANEL");
    controller.init();


    registerPanel("installationPanel", 60);
    registerPanel("launcherPanel", 70);
    // LAUNCHER is only the starting mode. setBootstrapMode() below may replace it, and keeps it
    // when no branch applies.
    setBootstrapDefaultMode();

    registerPanel("connectionErrorPanel", 80);

    registerPanel("progressPanel", 90);

    // This id has no panel bean registered here; only a handler is attached to it.
    registerPanelHandler("COMPONENT_LAUNCHER_PANEL", "componentLauncherPanelHandler");
    
    // Splash progress goes 40, then 50 to 90 as each panel is registered, then 100.
    setBootstrapMode();
    SplashScreen.setProgress(100);
  }


  /**
   * Performs the registration of a panel, and then assigns a panel handler
   * 
   * @param panelId
   *          the id of the panel
   * @param progressValue
   *          the splash screen progress to show once the panel is registered
   */
  private void registerPanel(final String panelId, int progressValue) {
    WizardPanel panel  = (WizardPanel) context.getBean(panelId);
    WizardPanelDescriptor descriptor = null;
    try {
      // Bean names follow the panel id: "introductionPanel" gives "introductionPanelDescriptor"
      // and, in registerPanelHandler, "introductionPanelHandler". The panel is passed as a
      // creation argument of the descriptor bean.
      descriptor = (WizardPanelDescriptor) context.getBean(panelId + "Descriptor", panel);
    } catch (ClassCastException e) {
      String msg = "Exception creating instance of WizardPanelDescriptor for panel " + panelId;
      LOGGER.log(Level.SEVERE, msg, e);
      // On a failed cast the panel is not registered, gets no handler and the splash progress is
      // not advanced.
      return;
    }
    wizardGui.registerWizardPanel(descriptor.getPanelDescriptorIdentifier(), descriptor);
 
    registerPanelHandler(descriptor.getPanelDescriptorIdentifier(), panelId + "Handler");
    SplashScreen.setProgress(progressValue);
  }

  /**
   * Registers the Panel Handler for the given panel.
   * @param descriptorId
   *          the id of the panel descriptor
   * @param handlerId
   *          the id of the panel handler
   */
  private void registerPanelHandler(final Object descriptorId, final String handlerId) {
    IPanelHandler handler;
    try {
      // Any failure to obtain the named handler, including a missing bean, falls back to
      // "defaultPanelHandler", so every registered panel ends up with a handler.
      handler = (IPanelHandler) context.getBean(handlerId, wizardGui);
    } catch (BeansException e) {
      String msg = "Exception loading the bean " + handlerId;
      LOGGER.log(Level.FINE, msg, e);
      handler = (IPanelHandler) context.getBean("defaultPanelHandler", wizardGui);
    }
    controller.registerPanelHandler(descriptorId, handler);
  }


  /**
   * Sets the run mode for the bootstraper.
   * <p>
   * When the Bootstrapper is initialized, i.e. all its components, it must check the status of the Builder and 
   * in particular that of the installed components.
   * In fact, when there are no componenets installed, the Bootstrapper behaves as an installer. 
   * When updates are available, the user is informed about them.
   */
  private void setBootstrapMode() {
    // Check if there are updates
    if (model.areBootstrapUpdatesAvailable()) {
      // A bootstrap update takes precedence over the installer mode and over component or resource
      // updates.
      setBootstrapUpdateMode();
    } else if (!areComponentsInstalled()) {
      setBootstrapInstallerMode();
    } else if (model.isCheckUpdates()) {
      if (model.areComponentUpdatesAvailable()) {
        setComponentUpdateMode();
      } else if (model.areResourceUpdatesAvailable()) {
        setResourceUpdateMode();
      }
    }
  }
  
  /**
   * Sets the Bootstrapper mode to DEFAULT: LAUNCHER.
   */
  private void setBootstrapDefaultMode() {
    model.setBootstrapMode(BootstrapWizardMode.LAUNCHER);
    wizardGui.setCurrentPanel("LAUNCHER_PANEL");
  }

  /**
   * Shows the progress panel and launches the update of the Bootstrapper.
   * <p>
   * We don't ask permission here: if there are updates available we launch the update of the Bootstrapper.
   */
  private void setBootstrapUpdateMode() {
    model.setBootstrapMode(BootstrapWizardMode.LAUNCHER);
    wizardGui.setCurrentPanel("PROGRESS_PANEL");
    wizardGui.showDialog();

    // Informational only: the user gets no choice, and updateBootstrap() runs once the message is
    // closed.
    JOptionPane.showMessageDialog(getWizardManager().getWizardGUI().getFrame(), 
        "There is a new UAB Bootstrap version available.\nThe application must be updated.", 
        "New updates available", JOptionPane.INFORMATION_MESSAGE);
    controller.updateBootstrap();
  }
  
  /**
   * Informs the user of the component updates and, if the user agrees, shows the installation panel.
   */
  private void setComponentUpdateMode() {
    // Then check the standard installed components: if there are new versions, ask for confirmation 
    // to launch the installation mode.
    int retVal = JOptionPane.showConfirmDialog(getWizardManager().getWizardGUI().getFrame(), 
        "There are new updates available for the installed components.\nDo you want to update?", 
        "New updates available", JOptionPane.YES_NO_OPTION);
    // Answering NO or closing the dialog leaves the current panel unchanged.
    if (retVal == JOptionPane.YES_OPTION) {
      wizardGui.setCurrentPanel("INSTALLATION_PANEL");
    }
  }
  
  /**
   * Notifies the user of the updates in the resources associated to the installed components.
   * <p>
   * A pop-up is used; if the user agrees, the progress panel is shown and the resources are updated.
   */
  private void setResourceUpdateMode() {
    int retVal = JOptionPane.showConfirmDialog(getWizardManager().getWizardGUI().getFrame(), 
        "There are resource packages available for the installed components.\nDo you want to update?", 
        "New updates available", JOptionPane.YES_NO_OPTION);
    // Answering NO or closing the dialog leaves the current panel unchanged, and resources are not
    // updated.
    if (retVal == JOptionPane.YES_OPTION) {
      wizardGui.setCurrentPanel("PROGRESS_PANEL");
      wizardGui.getWizardController().updateResources();
    }
  }
  
  /**
   * Sets the run mode for the Bootstrapper to INSTALLER.
   */
  private void setBootstrapInstallerMode() {
    model.setBootstrapMode(BootstrapWizardMode.INSTALLER);
    wizardGui.setCurrentPanel("INTRODUCTION_PANEL");
  }
  
  /**
   * Checks whether there are any components installed.
   * <p>
   * Since the Bootstrapper can be launched on a virgin Builder, we have to check for the availability of
   * installed components in the Registry. If none is available, then the Bootstrapper must behave as an
   * Installer, and provide the user with the possibility to install components.
   * 
   * @return true if there are installed components, false otherwise.
   */
  private boolean areComponentsInstalled() {
    List<UabComponent> installedComponents = registryManager.getUabComponents();
    // A null list from the registry counts as no components installed.
    return installedComponents != null && !installedComponents.isEmpty();
  }

  /**
   * Application entry point.
   */
  public static void main(final String... args) {
    // Set before any XML parsing, so JAXP selects the Xerces DocumentBuilderFactory
    // implementation.
    System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
    String uabHome = null;

    for (String arg : args) {
      if (arg.startsWith("-")) {
        // Splits at the first '=': "-UABHome=/opt/uab" gives key "UABHome" and value "/opt/uab".
        // Any later '=' stays in the value. The key is matched case-insensitively, and a repeated
        // -UABHome keeps the last value.
        if (arg.contains("=")) {
          String key = arg.substring(1, arg.indexOf('='));
          String value = arg.substring(arg.indexOf('=') + 1);
          if ("UABHome".equalsIgnoreCase(key)) {
            uabHome = value;
          }
        } else {
          // "-snapshot" and "-s" are the only flags without a value. Unknown options and arguments
          // not starting with '-' are ignored.
          if ("-snapshot".equalsIgnoreCase(arg) || "-s".equalsIgnoreCase(arg)) {
            snapshots = true;
          }
        }
      }
    }

    // A missing value or "-UABHome=" with nothing after it prints the usage and exits with status
    // -1 before any Bootstrap is created.
    if (StringUtils.isEmpty(uabHome)) {
      System.out.println("Usage: ");
      System.out.println("\t " + Bootstrap.class.getName() + " -UABHome=\"<UABHome>\"");
      System.exit(-1);
    } 

    Bootstrap bootstrap;
    try {
      bootstrap = new Bootstrap(uabHome);
      bootstrap.run();
    } catch (CouldNotGetRegistryManagerException | RepositoryLoaderException e) {
      LOGGER.log(Level.SEVERE, "Exception initializing the Bootstrap", e);
    } 
    

  }
  

  @Override
  public IWizardGUI getWizardGUI() {
    return wizardGui;
  }
  
  @Override
  public IWizardModel getWizardModel() {
    return model;
  }

  
  @Override
  public String getId() {
    return Bootstrap.BOOTSTRAP_PLUGIN_ID;
  }
  
  @Override
  public void start() {
  }

}
