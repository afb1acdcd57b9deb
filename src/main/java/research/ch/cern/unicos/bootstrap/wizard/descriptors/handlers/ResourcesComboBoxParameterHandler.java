/*
 * Fills a resources combo box with the resource versions that ComponentActionMap holds for the
 * component of the current launcher panel. It then stores the selected version under the part's
 * command key. Its action parameters are those of the base handler plus -DsubPackages.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import research.ch.cern.unicos.bootstrap.components.ComponentActionMap;
import research.ch.cern.unicos.bootstrap.components.ComponentNotFoundException;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.ComponentLauncherPanelDescriptor;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.ResourcesComboBox;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * A resources combo box is filled with the installed resource versions of the current
 * component, then gives the selected version; its actions also take the chosen sub-packages.
 */
public class ResourcesComboBoxParameterHandler extends APanelParameterHandler {

  private static final Logger LOGGER = Logger.getLogger(ResourcesComboBoxParameterHandler.class.getName());

  @Override
  public void handle(IWizardPanelPart part) {
    ResourcesComboBox comboBox = (ResourcesComboBox) part;
    // The current panel descriptor must be a ComponentLauncherPanelDescriptor, whose group and
    // artifact ids pick the component.
    ComponentLauncherPanelDescriptor descriptor = (ComponentLauncherPanelDescriptor) getModel()
        .getCurrentPanelDescriptor();
    try {
      comboBox.setResources(
          ComponentActionMap.getInstance().getResources(descriptor.getGroupId(), descriptor.getArtifactId()));
    } catch (ComponentNotFoundException e) {
      // A component unknown to the map is only logged at FINE. The box keeps what it already held,
      // and handling goes on.
      LOGGER.log(Level.FINE, e.getMessage(), e);
    }
    String item = comboBox.getSelectedItem();
    // With no selection nothing is stored, so any earlier command for the key stays.
    if (item != null) {
      getModel().setCommand(part.getCommandKey(), item);
    }
  }

  @Override
  public void setActionParameter(Component component, Set<String> parameters) {
    super.setActionParameter(component, parameters);
    // Always added, so the chosen sub-packages reach the action along with the version.
    parameters.add("-DsubPackages");
  }
}
