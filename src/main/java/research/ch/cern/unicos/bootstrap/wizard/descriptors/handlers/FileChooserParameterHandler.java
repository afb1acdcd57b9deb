/*
 * Copies a file chooser's text into the model under the part's command key, as is, so an empty
 * field stores an empty string.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import research.ch.cern.unicos.wizard.components.FileChooser;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * A file chooser gives its path.
 */
public class FileChooserParameterHandler extends APanelParameterHandler {

  @Override
  public void handle(IWizardPanelPart part) {
    getModel().setCommand(part.getCommandKey(), ((FileChooser) part).getText());
  }
}
