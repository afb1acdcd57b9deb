/*
 * Stores a check box's state in the model under the part's command key, as the text true or false.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import research.ch.cern.unicos.wizard.components.CheckBox;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * A check box gives "true" or "false".
 */
public class CheckBoxParameterHandler extends APanelParameterHandler {

  @Override
  public void handle(IWizardPanelPart part) {
    // The cast requires a CheckBox part; any other part type throws ClassCastException.
    getModel().setCommand(part.getCommandKey(), Boolean.toString(((CheckBox) part).isSelected()));
  }
}
