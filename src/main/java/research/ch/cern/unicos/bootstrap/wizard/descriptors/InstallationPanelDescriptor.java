/*
 * Descriptor for the installation panel, where the user picks components from a tree of components
 * and versions. The constructor accepts only an InstallationPanel and listens to its old-versions
 * check box. Each time the panel is shown, it binds the back, install and exit actions and
 * rebuilds the tree from the model's components, with itself as the tree selection listener. Next
 * always leads to the progress panel, while back depends on the wizard mode and on whether the
 * registry lists any components.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.wizard.BootstrapActionMap;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.bootstrap.wizard.panels.InstallationPanel;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.ComponentVersion;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.TreeRoot;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.utilities.UabRegistryManager;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * <h3>InstallationPanelDescriptor</h3>
 * <p>
 * Description: Descriptor for the panel that shows the components and versions for installation.
 * </p>
 */
@Service
@Scope("prototype")
public class InstallationPanelDescriptor extends BootstrapPanelDescriptor
    implements TreeSelectionListener, ActionListener {

  /**
   * Identifier of this panel descriptor
   */
  public static final String IDENTIFIER = "INSTALLATION_PANEL";
  private static final Logger LOGGER = Logger.getLogger(InstallationPanelDescriptor.class.getName());

  /**
   * The panel type is checked after the superclass constructor runs, and a
   * WrongWizardPanelException is thrown for any other panel class.
   */
  public InstallationPanelDescriptor(WizardPanel thePanel) throws WrongWizardPanelException {
    super(InstallationPanelDescriptor.IDENTIFIER, thePanel);
    if (!(thePanel instanceof InstallationPanel)) {
      String msg = "The class of the panel used to create the InstallationPanelDescriptor is wrong: "
          + thePanel.getClass().getName();
      throw new WrongWizardPanelException(msg);
    }
    ((InstallationPanel) thePanel).addCheckBoxListener(this);
    this.setHeaderDesc("Select the components to install.");
  }

  private InstallationPanel getPanel() {
    // The cast holds because the constructor refuses any panel that is not an InstallationPanel.
    return (InstallationPanel) this.getPanelComponent();
  }

  public Object getNextPanelIdentifier() {
    return "PROGRESS_PANEL";
  }

  public Object getBackPanelIdentifier() {
    // Installer mode always goes back to the introduction. Otherwise back goes to the launcher
    // only when the registry lists components; a null or empty list, or a failure to get the
    // registry manager (which is logged), returns null and so disables back.
    if (this.getBootstrapMode().equals(BootstrapWizardModel.BootstrapWizardMode.INSTALLER)) {
      return "INTRODUCTION_PANEL";
    } else {
      // If there are no components installed there is no panel to go back to
      try {
        List<UabComponent> components = UabRegistryManager.getInstance().getUabComponents();
        if (components == null || components.isEmpty()) {
          return null;
        } else {
          return "LAUNCHER_PANEL";
        }
      } catch (UabRegistryManager.CouldNotGetRegistryManagerException e) {
        InstallationPanelDescriptor.LOGGER.log(Level.SEVERE, "Exception getting the UabRegistryManager instance",
            e);
        return null;
      }
    }
  }


  public void aboutToDisplayPanel() {
    BootstrapActionMap actionMap = BootstrapActionMap.getInstance();
    this.getModel().setBackButtonAction(actionMap.get("backAction"));
    this.getModel().setNextFinishButtonAction(actionMap.get("installAction"));
    this.getModel().setCancelButtonAction(actionMap.get("exitAction"));
    List<IComponent> uabComponents = this.getModel().getUabComponents();

    // A new tree root is built on every display so the tree matches the model's current
    // components, and the old description is cleared.
    this.getPanel().setTreeRoot(new TreeRoot(uabComponents), this);
    this.getPanel().clearComponentDescription();
  }


  /**
   * {@inheritDoc} Shows the description of the component if the selected node is a specific component version.
   */
  public void valueChanged(TreeSelectionEvent e) {
    // Only component version nodes change the description; selecting any other node keeps the
    // previous text.
    Object node = this.getPanel().getSelectedNode();
    if (node instanceof ComponentVersion) {
      ComponentVersion cv = (ComponentVersion) node;
      IComponent artifact = cv.getArtifact();
      if (artifact != null) {
        String desc = artifact.getDescription();
        this.getPanel().setComponentDescription(desc);
      } else {
        // Version nodes with no artifact show a fixed placeholder text.
        this.getPanel().setComponentDescription("No description available.");
      }
    }
  }


  /**
   * Applies the state of the check box for old component versions to the tree.
   */
  public void actionPerformed(ActionEvent e) {
    // Get the check box status and set it in the tree
    boolean showOldComponentVersions = this.getPanel().showOldComponentVersions();
    // The check box's current state is passed back to the panel, which applies it to the tree.
    this.getPanel().showOldComponentVersions(showOldComponentVersions);
  }

}
