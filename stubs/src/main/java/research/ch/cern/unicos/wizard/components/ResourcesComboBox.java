// Stand-in for the maker's shared wizard library: a resources version combo with sub-package choice.
package research.ch.cern.unicos.wizard.components;

import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import research.ch.cern.unicos.resources.Package;

public class ResourcesComboBox extends Component {
  private final JComboBox<String> combo;
  private final JButton multiPackageButton = new JButton("Packages...");
  private Map<String, List<Package>> resources = Map.of();

  public ResourcesComboBox(String commandKey, String text) {
    this(commandKey, text, new JComboBox<>());
  }

  private ResourcesComboBox(String commandKey, String text, JComboBox<String> combo) {
    super(commandKey, text, combo);
    this.combo = combo;
    multiPackageButton.setEnabled(false);
    multiPackageButton.addActionListener(e -> {
      JList<Package> list = new JList<>(resources.getOrDefault(getSelectedItem(), List.of()).toArray(new Package[0]));
      if (JOptionPane.showConfirmDialog(this, new JScrollPane(list), "Packages", JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
        firePropertyChange("MULTI_PACKAGE_SELECTED", null, list.getSelectedValuesList());
      }
    });
    add(multiPackageButton);
  }

  /** Replaces the versions with the keys of the map, each with its packages; the first becomes selected. */
  public void setResources(Map<String, List<Package>> resources) {
    this.resources = resources;
    combo.setModel(new DefaultComboBoxModel<>());
    resources.keySet().forEach(combo::addItem);
  }

  public String getSelectedItem() {
    return (String) combo.getSelectedItem();
  }

  public JButton getMultiPackageButton() {
    return multiPackageButton;
  }
}
