package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import java.util.Set;

import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * Puts the value of one kind of panel part in the model.
 */
public interface IPanelParameterHandler {

  /** Stores the part's current value as its command. */
  void handle(IWizardPanelPart part);

  /** Adds the parameters the part gives to an action. */
  void setActionParameter(Component component, Set<String> parameters);
}
