/*
 * Describes the panel reached when the repository search gave no component. It sets the header and
 * sends Back to the start panel of the current mode.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel.BootstrapWizardMode;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Descriptor of the panel shown when the repository gives no component.
 */
@Service
@Scope("prototype")
public class ConnectionErrorPanelDescriptor extends BootstrapPanelDescriptor {

  public static final String IDENTIFIER = "CONNECTION_ERROR_PANEL";

  public ConnectionErrorPanelDescriptor(WizardPanel panel) {
    super(IDENTIFIER, panel);
    setHeaderDesc("No component found in the repository.");
  }

  @Override
  public Object getBackPanelIdentifier() {
    // INSTALLER mode goes back to the introduction panel. LAUNCHER, the default mode, goes back to
    // the launcher panel.
    return getBootstrapMode() == BootstrapWizardMode.INSTALLER ? "INTRODUCTION_PANEL" : "LAUNCHER_PANEL";
  }
}
