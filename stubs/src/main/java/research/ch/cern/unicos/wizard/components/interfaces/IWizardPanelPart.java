// Stand-in for the maker's shared wizard library: a part of a wizard panel bound to a command key.
package research.ch.cern.unicos.wizard.components.interfaces;

public interface IWizardPanelPart {
  String getCommandKey();
}
