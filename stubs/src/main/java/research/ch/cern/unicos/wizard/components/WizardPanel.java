// Stand-in for the maker's shared wizard library: a wizard page, optionally built from an XML definition.
package research.ch.cern.unicos.wizard.components;

import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WizardPanel extends JPanel {
  private final List<Component> parts = new ArrayList<>();
  private boolean dataValid = true;

  public WizardPanel() {
  }

  /** Builds one group panel per group element of the definition; radio buttons sharing a key form a group. */
  public WizardPanel(File definition) {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    Element root;
    try {
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(definition).getDocumentElement();
    } catch (ParserConfigurationException | SAXException | IOException e) {
      throw new IllegalArgumentException("Cannot read the panel definition " + definition, e);
    }
    Map<RadioButton, String> links = new LinkedHashMap<>();
    NodeList groups = root.getElementsByTagName("group");
    for (int i = 0; i < groups.getLength(); i++) {
      Element group = (Element) groups.item(i);
      List<Component> groupParts = new ArrayList<>();
      for (Node n = group.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element e) {
          groupParts.add(createPart(e, links));
        }
      }
      parts.addAll(groupParts);
      add(new WizardGroupPanel(group.getAttribute("title"), groupParts));
    }
    Map<String, List<RadioButton>> radioGroups = new LinkedHashMap<>();
    links.forEach((radio, keys) -> {
      for (String key : keys.split("\\s+")) {
        radio.getLinkedComponents().addAll(findComponentsByCommandKey(key));
      }
      radioGroups.computeIfAbsent(radio.getCommandKey(), k -> new ArrayList<>()).add(radio);
    });
    for (List<RadioButton> radios : radioGroups.values()) {
      ButtonGroup buttonGroup = new ButtonGroup();
      for (RadioButton radio : radios) {
        JRadioButton button = (JRadioButton) radio.controls[0];
        buttonGroup.add(button);
        button.addItemListener(e -> {
          if (e.getStateChange() == ItemEvent.SELECTED) {
            link(radios);
          }
        });
      }
      link(radios);
    }
    Runnable check = () -> setDataValid(parts.stream().allMatch(
        p -> !(p instanceof FileChooser f) || !f.isEnabled() || !f.getText().isEmpty()));
    addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        check.run();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        check.run();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        check.run();
      }
    });
    addComponentPropertyChangeListener("enabled", e -> check.run());
    check.run();
  }

  private static Component createPart(Element e, Map<RadioButton, String> links) {
    String key = e.getAttribute("key");
    String text = e.getAttribute("text");
    boolean selected = Boolean.parseBoolean(e.getAttribute("selected"));
    return switch (e.getTagName()) {
      case "radioButton" -> {
        RadioButton radio = new RadioButton(key, e.getAttribute("value"), text, selected);
        links.put(radio, e.getAttribute("linked"));
        yield radio;
      }
      case "checkBox" -> new CheckBox(key, text, selected);
      case "select" -> new Select(key, text, e.getAttribute("options").trim().split("\\s+"));
      case "fileChooser" -> new FileChooser(key, text);
      case "applicationLocationFileChooser" -> new ApplicationLocationFileChooser(key, text);
      case "resourcesComboBox" -> new ResourcesComboBox(key, text);
      default -> throw new IllegalArgumentException("Unknown panel part " + e.getTagName());
    };
  }

  /** Enables the parts linked to the selected radio button and disables those linked only to the others. */
  private static void link(List<RadioButton> radios) {
    radios.stream().filter(RadioButton::isSelected).findFirst().ifPresent(selected -> {
      for (RadioButton radio : radios) {
        for (Component c : radio.getLinkedComponents()) {
          c.setEnabled(selected.getLinkedComponents().contains(c));
        }
      }
    });
  }

  /** Listens to every combo box, radio button and check box of the parts. */
  public void addActionListener(ActionListener l) {
    for (Component part : parts) {
      for (JComponent c : part.controls) {
        if (c instanceof JComboBox<?> combo) {
          combo.addActionListener(l);
        } else if (c instanceof JToggleButton toggle) {
          toggle.addActionListener(l);
        }
      }
    }
  }

  /** Listens to the text of every file chooser. */
  public void addDocumentListener(DocumentListener l) {
    for (Component part : parts) {
      for (JComponent c : part.controls) {
        if (c instanceof JTextComponent text) {
          text.getDocument().addDocumentListener(l);
        }
      }
    }
  }

  public void addComponentPropertyChangeListener(String name, PropertyChangeListener l) {
    for (Component part : parts) {
      part.addPropertyChangeListener(name, l);
    }
  }

  public List<Component> findComponentsByCommandKey(String key) {
    List<Component> found = new ArrayList<>();
    for (Component part : parts) {
      if (part.getCommandKey().equals(key)) {
        found.add(part);
      }
    }
    return found;
  }

  /** True when every enabled file chooser has a path, or as last set by a subclass. */
  public boolean isDataValid() {
    return dataValid;
  }

  /** Stores the validity and fires "dataValid" when it changes. */
  protected void setDataValid(boolean valid) {
    boolean old = dataValid;
    dataValid = valid;
    firePropertyChange("dataValid", old, valid);
  }
}
