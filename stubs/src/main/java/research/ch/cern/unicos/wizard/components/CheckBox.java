// Stand-in for the maker's shared wizard library: a check box part.
package research.ch.cern.unicos.wizard.components;

import javax.swing.JCheckBox;

public class CheckBox extends Component {
  private final JCheckBox box;

  public CheckBox(String commandKey, String text, boolean selected) {
    this(commandKey, new JCheckBox(text, selected));
  }

  private CheckBox(String commandKey, JCheckBox box) {
    super(commandKey, null, box);
    this.box = box;
  }

  public boolean isSelected() {
    return box.isSelected();
  }
}
