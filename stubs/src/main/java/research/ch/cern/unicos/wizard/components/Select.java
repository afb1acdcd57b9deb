// Stand-in for the maker's shared wizard library: a combo box of fixed options.
package research.ch.cern.unicos.wizard.components;

import javax.swing.JComboBox;

public class Select extends Component {
  private final JComboBox<String> combo;

  public Select(String commandKey, String text, String... options) {
    this(commandKey, text, new JComboBox<>(options));
  }

  private Select(String commandKey, String text, JComboBox<String> combo) {
    super(commandKey, text, combo);
    this.combo = combo;
  }

  public String getSelectedItem() {
    return (String) combo.getSelectedItem();
  }
}
