/*
 * Describes the installer's welcome panel. It sets the header and, on Next, sends the wizard to
 * installation or to the connection-error panel.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Descriptor of the first panel of the installer.
 */
@Service
@Scope("prototype")
public class IntroductionPanelDescriptor extends BootstrapPanelDescriptor {

  public static final String IDENTIFIER = "INTRODUCTION_PANEL";

  public IntroductionPanelDescriptor(WizardPanel panel) {
    super(IDENTIFIER, panel);
    setHeaderDesc("Welcome to the UAB Bootstrap.");
  }

  @Override
  public Object getNextPanelIdentifier() {
    // Decided when Next is asked, so it reflects the components known to the model at that moment.
    return getRepositoryPanelIdentifier();
  }
}
