// Stand-in for the maker's shared wizard library: base of the wizard panel parts.
package research.ch.cern.unicos.wizard.components;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

public abstract class Component extends JPanel implements IWizardPanelPart {
  private final String commandKey;
  /** Swing controls following the part's enabled state; the first one is named after the key. */
  final JComponent[] controls;

  protected Component(String commandKey, String label, JComponent... controls) {
    super(new FlowLayout(FlowLayout.LEFT));
    this.commandKey = commandKey;
    this.controls = controls;
    if (label != null) {
      add(new JLabel(label));
    }
    for (JComponent control : controls) {
      add(control);
    }
    controls[0].setName(commandKey);
  }

  @Override
  public String getCommandKey() {
    return commandKey;
  }

  @Override
  public void setEnabled(boolean enabled) {
    for (JComponent control : controls) {
      control.setEnabled(enabled);
    }
    super.setEnabled(enabled);
  }
}
