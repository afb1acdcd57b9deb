package research.ch.cern.unicos.bootstrap.wizard.descriptors;

import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel.BootstrapWizardMode;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;

/**
 * Base of the bootstrap's panel descriptors.
 */
public class BootstrapPanelDescriptor extends WizardPanelDescriptor {

  public BootstrapPanelDescriptor(String id, WizardPanel panel) {
    super(id, panel);
  }

  /** The model of the wizard. */
  public BootstrapWizardModel getModel() {
    return (BootstrapWizardModel) getWizard().getWizardModel();
  }

  public BootstrapWizardMode getBootstrapMode() {
    return getModel().getBootstrapMode();
  }

  /** The installation panel when the repository gave components, else the connection-error panel. */
  protected Object getRepositoryPanelIdentifier() {
    return getModel().getUabComponents().isEmpty() ? "CONNECTION_ERROR_PANEL" : "INSTALLATION_PANEL";
  }
}
