/*
 * Stores a select's selected item under the part's command key; with no selection the model is
 * left unchanged.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import research.ch.cern.unicos.wizard.components.Select;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * A select gives its selected item.
 */
public class SelectParameterHandler extends APanelParameterHandler {

  @Override
  public void handle(IWizardPanelPart part) {
    String item = ((Select) part).getSelectedItem();
    if (item != null) {
      getModel().setCommand(part.getCommandKey(), item);
    }
  }
}
