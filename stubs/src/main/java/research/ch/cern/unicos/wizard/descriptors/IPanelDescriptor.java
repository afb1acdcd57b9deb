// Stand-in for the maker's shared wizard library: one page of the wizard.
package research.ch.cern.unicos.wizard.descriptors;

import research.ch.cern.unicos.wizard.components.WizardPanel;

public interface IPanelDescriptor {
  Object getPanelDescriptorIdentifier();

  Object getNextPanelIdentifier();

  Object getBackPanelIdentifier();

  WizardPanel getPanelComponent();

  String getHeaderDesc();

  void aboutToDisplayPanel();
}
