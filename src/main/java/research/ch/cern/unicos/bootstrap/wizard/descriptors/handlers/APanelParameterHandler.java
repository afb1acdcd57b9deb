/*
 * Base for panel parameter handlers. All handlers share one wizard model through static accessors,
 * and by default they add the component's command key to the given parameter set.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import java.util.Set;

import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.wizard.components.Component;

/**
 * Base of the parameter handlers, sharing the wizard model.
 */
public abstract class APanelParameterHandler implements IPanelParameterHandler {

  /**
   * One model for every handler, null until setModel is called.
   */
  private static BootstrapWizardModel model;

  public static void setModel(BootstrapWizardModel wizardModel) {
    model = wizardModel;
  }

  protected static BootstrapWizardModel getModel() {
    return model;
  }

  @Override
  public void setActionParameter(Component component, Set<String> parameters) {
    // A key already in the set leaves it unchanged, following the Set contract.
    parameters.add(component.getCommandKey());
  }
}
