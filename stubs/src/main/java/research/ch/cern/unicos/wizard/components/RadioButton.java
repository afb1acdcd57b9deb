// Stand-in for the maker's shared wizard library: a radio button enabling its linked parts.
package research.ch.cern.unicos.wizard.components;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButton;

public class RadioButton extends Component {
  private final JRadioButton button;
  private final List<Component> linkedComponents = new ArrayList<>();

  public RadioButton(String commandKey, String value, String text, boolean selected) {
    this(commandKey, value, new JRadioButton(text, selected));
  }

  private RadioButton(String commandKey, String value, JRadioButton button) {
    super(commandKey, null, button);
    this.button = button;
    button.setActionCommand(value);
  }

  public boolean isSelected() {
    return button.isSelected();
  }

  /** The value of this button. */
  public String getActionCommand() {
    return button.getActionCommand();
  }

  /** Parts enabled while this button is selected. */
  public List<Component> getLinkedComponents() {
    return linkedComponents;
  }
}
