/*
 * Describes the launcher panel shown when components are installed. Next leads to installation or
 * to the connection-error panel, and the launch buttons are refreshed each time the panel appears.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.wizard.panels.LauncherPanel;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Descriptor of the panel holding the launch buttons of the installed components.
 */
@Service
@Scope("prototype")
public class LauncherPanelDescriptor extends BootstrapPanelDescriptor {

  public static final String IDENTIFIER = "LAUNCHER_PANEL";

  public LauncherPanelDescriptor(WizardPanel panel) {
    super(IDENTIFIER, panel);
    setHeaderDesc("Launch a component, or press Next to install more.");
  }

  @Override
  public Object getNextPanelIdentifier() {
    // An empty component list in the model leads to the connection-error panel.
    return getRepositoryPanelIdentifier();
  }

  /**
   * Rebuilds the launch buttons on every display. The cast requires the panel to be a
   * LauncherPanel, else ClassCastException is thrown.
   */
  @Override
  public void aboutToDisplayPanel() {
    ((LauncherPanel) getPanelComponent()).updateButtons();
  }
}
