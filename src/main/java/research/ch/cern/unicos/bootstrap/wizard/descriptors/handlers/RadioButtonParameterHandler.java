/*
 * Stores a radio button's action command under its command key, but only when that button is
 * selected.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import research.ch.cern.unicos.wizard.components.RadioButton;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * A selected radio button gives its value.
 */
public class RadioButtonParameterHandler extends APanelParameterHandler {

  @Override
  public void handle(IWizardPanelPart part) {
    RadioButton radioButton = (RadioButton) part;
    // Buttons of one group share a key, so skipping unselected ones keeps them from overwriting
    // the selected button's value.
    if (radioButton.isSelected()) {
      getModel().setCommand(part.getCommandKey(), radioButton.getActionCommand());
    }
  }
}
