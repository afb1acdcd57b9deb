// Stand-in for the maker's shared wizard library: a titled group of panel parts.
package research.ch.cern.unicos.wizard.components;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

public class WizardGroupPanel extends JPanel {
  private final List<IWizardPanelPart> componentList;

  public WizardGroupPanel(String title, List<Component> parts) {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(BorderFactory.createTitledBorder(title));
    componentList = new ArrayList<>(parts);
    for (Component part : parts) {
      add(part);
    }
  }

  public List<IWizardPanelPart> getComponentList() {
    return componentList;
  }
}
