// Stand-in for the maker's shared wizard library: base panel descriptor.
package research.ch.cern.unicos.wizard.descriptors;

import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.components.WizardPanel;

public class WizardPanelDescriptor implements IPanelDescriptor {
  private static IWizardGUI wizard;
  private final Object identifier;
  private final WizardPanel panel;
  private String headerDesc = "";

  public WizardPanelDescriptor(Object id, WizardPanel panel) {
    this.identifier = id;
    this.panel = panel;
  }

  public static void setWizard(IWizardGUI gui) {
    wizard = gui;
  }

  public static IWizardGUI getWizard() {
    return wizard;
  }

  public void setHeaderDesc(String headerDesc) {
    this.headerDesc = headerDesc;
  }

  @Override
  public String getHeaderDesc() {
    return headerDesc;
  }

  @Override
  public Object getPanelDescriptorIdentifier() {
    return identifier;
  }

  @Override
  public Object getNextPanelIdentifier() {
    return null;
  }

  @Override
  public Object getBackPanelIdentifier() {
    return null;
  }

  @Override
  public WizardPanel getPanelComponent() {
    return panel;
  }

  @Override
  public void aboutToDisplayPanel() {
  }
}
