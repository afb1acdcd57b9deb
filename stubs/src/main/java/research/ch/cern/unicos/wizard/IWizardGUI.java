// Stand-in for the maker's shared wizard library: the wizard window.
package research.ch.cern.unicos.wizard;

import javax.swing.JFrame;

import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

public interface IWizardGUI {
  JFrame getFrame();

  IWizardModel getWizardModel();

  void registerWizardPanel(Object id, IPanelDescriptor descriptor);

  void setCurrentPanel(Object id);

  void setNextFinishButtonEnabled(boolean enabled);

  void exit(int status);
}
