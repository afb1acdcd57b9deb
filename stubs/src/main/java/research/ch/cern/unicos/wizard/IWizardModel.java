// Stand-in for the maker's shared wizard library: the wizard state.
package research.ch.cern.unicos.wizard;

import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

public interface IWizardModel {
  IPanelDescriptor getCurrentPanelDescriptor();
}
