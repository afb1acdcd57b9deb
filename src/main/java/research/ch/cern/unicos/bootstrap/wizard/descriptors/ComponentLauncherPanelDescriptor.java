/*
 * Descriptor for the panel that sets a component's launch parameters. It listens to the panel's
 * action, document and property-change events and writes each edited value into the model's
 * command map, keyed by the control's name. Before the panel is shown, per-type parameter handlers
 * (looked up by exact class name) fill in the controls of the group panels, and each "-Daction"
 * radio button gets the set of parameters of its linked controls recorded in the model. Picking a
 * resources version turns the multi-package button on or off and removes "-DsubPackages" when
 * sub-packages cannot apply. The group and artifact ids identify the component for that check.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import research.ch.cern.unicos.bootstrap.components.ComponentActionMap;
import research.ch.cern.unicos.bootstrap.components.ComponentNotFoundException;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapActionMap;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers.APanelParameterHandler;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers.CheckBoxParameterHandler;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers.FileChooserParameterHandler;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers.IPanelParameterHandler;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers.RadioButtonParameterHandler;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers.ResourcesComboBoxParameterHandler;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.handlers.SelectParameterHandler;
import research.ch.cern.unicos.wizard.components.ApplicationLocationFileChooser;
import research.ch.cern.unicos.wizard.components.CheckBox;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.FileChooser;
import research.ch.cern.unicos.wizard.components.RadioButton;
import research.ch.cern.unicos.wizard.components.ResourcesComboBox;
import research.ch.cern.unicos.wizard.components.Select;
import research.ch.cern.unicos.wizard.components.WizardGroupPanel;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.components.interfaces.IWizardPanelPart;

/**
 * <h3>ComponentLauncherPanelDescriptor</h3>
 * <p>
 * Description: Descriptor for the panel used to set the launch parameters of a component.
 * </p>
 */
public class ComponentLauncherPanelDescriptor extends BootstrapPanelDescriptor
    implements ActionListener, DocumentListener, PropertyChangeListener {

  /**
   * Identifier of this panel descriptor
   */
  public static final String IDENTIFIER = "COMPONENT_LAUNCHER_PANEL";

  /**
   * groupId and artifactId together select the component whose multi-package availability is
   * looked up, so both should be set before a resources version can be chosen.
   */
  private String groupId;
  private String artifactId;
  /**
   * Keyed by exact class name, so a subclass control gets no handler unless its own class name is
   * registered.
   */
  private final ConcurrentMap<String, IPanelParameterHandler> panelParameterHandlers = new ConcurrentHashMap<>();
  private static final Logger LOGGER = Logger.getLogger(ComponentLauncherPanelDescriptor.class.getName());

  public ComponentLauncherPanelDescriptor(WizardPanel thePanel) {
    super(ComponentLauncherPanelDescriptor.IDENTIFIER, thePanel);

    // The panel's controls report here as long as the panel exists, which is why propertyChange
    // checks that this panel is the current one.
    thePanel.addActionListener(this);
    thePanel.addDocumentListener(this);

    // Add listener to the wizard panel for changes in data validity
    thePanel.addPropertyChangeListener("dataValid", this);
    // Add listener to the wizard panel for changes in the multi package selection
    thePanel.addComponentPropertyChangeListener("MULTI_PACKAGE_SELECTED", this);

    // The handlers must exist before aboutToDisplayPanel runs, because both parameter passes look
    // them up.
    this.initializePanelParameterHandlers();
  }

  private void initializePanelParameterHandlers() {
    // The model is passed through a static call before any handler is created.
    APanelParameterHandler.setModel(this.getModel());
    this.panelParameterHandlers.put(RadioButton.class.getName(), new RadioButtonParameterHandler());
    this.panelParameterHandlers.put(ResourcesComboBox.class.getName(), new ResourcesComboBoxParameterHandler());
    this.panelParameterHandlers.put(FileChooser.class.getName(), new FileChooserParameterHandler());
    // This chooser type gets its own entry, mapped to the file chooser handler, because lookup is
    // by exact class name.
    this.panelParameterHandlers.put(ApplicationLocationFileChooser.class.getName(), new FileChooserParameterHandler());
    this.panelParameterHandlers.put(Select.class.getName(), new SelectParameterHandler());
    this.panelParameterHandlers.put(CheckBox.class.getName(), new CheckBoxParameterHandler());
  }

  public String getGroupId() {
    return this.groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public String getArtifactId() {
    return this.artifactId;
  }

  public void setArtifactId(String artifactId) {
    this.artifactId = artifactId;
  }

  @Override
  public Object getBackPanelIdentifier() {
    return "LAUNCHER_PANEL";
  }

  @Override
  public void aboutToDisplayPanel() {
    // Panel parameters are filled in first, then the per-action parameter sets are recorded, then
    // the next button is rebound to "runAction" and enabled according to data validity.
    this.setPanelParameters();
    this.setParametersByActionType();
    BootstrapActionMap actionMap = BootstrapActionMap.getInstance();
    this.getModel().setNextFinishButtonAction(actionMap.get("runAction"));
    this.setNextButton();
  }

  private void setParametersByActionType() {
    WizardPanel wizardPanel = this.getPanelComponent();
    // Only radio buttons bound to "-Daction" define actions; any other component type with that
    // key is skipped.
    List<Component> components = wizardPanel.findComponentsByCommandKey("-Daction");
    for (Component actionComponent : components) {
      if (!(actionComponent instanceof RadioButton)) {
        continue;
      }
      RadioButton radioButton = (RadioButton) actionComponent;
      String actionCommand = radioButton.getActionCommand();
      // LinkedHashSet keeps the linked controls' parameters in order and drops duplicates.
      Set<String> params = new LinkedHashSet<>();
      List<Component> linkedComponents = radioButton.getLinkedComponents();
      for (Component linkedComponent : linkedComponents) {
        IPanelParameterHandler handler = this.panelParameterHandlers.get(linkedComponent.getClass().getName());
        if (handler != null) {
          handler.setActionParameter(linkedComponent, params);
        }
      }
      // Each action command gets an entry, which may be an empty set when none of its linked
      // controls has a handler.
      this.getModel().setActionParameters(actionCommand, params);
    }
  }

  private void setPanelParameters() {
    // Get the controls used to set parameters in the panel
    java.awt.Component[] components = super.getPanelComponent().getComponents();
    for (java.awt.Component c : components) {
      if (c instanceof WizardGroupPanel) {
        WizardGroupPanel groupPanel = (WizardGroupPanel) c;
        List<IWizardPanelPart> groupComponents = groupPanel.getComponentList();
        for (IWizardPanelPart groupComponent : groupComponents) {
          IPanelParameterHandler handler = this.panelParameterHandlers.get(groupComponent.getClass().getName());
          if (handler != null) {
            handler.handle(groupComponent);
          }
        }
      }
    }
  }

  /**
   * Stores in the model the command value of the combo box, radio button or check box raising the event.
   */
  public void actionPerformed(ActionEvent e) {
    // For combo boxes
    Object source = e.getSource();
    String commandKey;
    String commandValue;

    // For a combo box, the stored value is the toString of the selected item, under the combo's
    // component name.
    if (source instanceof JComboBox) {
      JComboBox comboBox = (JComboBox) source;
      commandKey = ((java.awt.Component) source).getName();
      commandValue = comboBox.getSelectedItem().toString();
      this.getModel().setCommand(commandKey, commandValue);
      // Only combo boxes can change the multi-package state; radio buttons and check boxes just
      // store their value.
      this.enableMultiPackageSelection(commandKey, commandValue);
      // for radio buttons
    } else if (source instanceof JRadioButton) {
      commandKey = ((java.awt.Component) source).getName();
      // For radio buttons, the event's action command becomes the stored value.
      commandValue = e.getActionCommand();
      this.getModel().setCommand(commandKey, commandValue);
      // For check boxes
    } else if (source instanceof JCheckBox) {
      commandKey = ((java.awt.Component) source).getName();
      // Check boxes store "true" or "false".
      commandValue = Boolean.toString(((JCheckBox) source).isSelected());
      this.getModel().setCommand(commandKey, commandValue);
    }
  }

  /**
   * Method to enable the multi package selection button if the selected version of a resource can have sub-packages.
   * It also removes the selected sub-packages from the command map when they are not available or the resources combo
   * box is disabled.
   *
   * @param commandKey   the parameter linked to the ComboBox raising the event.
   * @param commandValue the text in the combo box when the event is raised.
   */
  private void enableMultiPackageSelection(String commandKey, String commandValue) {
    // Only the two resources version keys are relevant; any other key returns without changes.
    if ("-DresourcesVersion".equals(commandKey) || "-DupgradeResourcesVersion".equals(commandKey)) {
      boolean select;
      try {
        select = ComponentActionMap.getInstance().isMultiPackageAvailable(this.groupId, this.artifactId,
            commandValue);
      } catch (ComponentNotFoundException e1) {
        // When the component is unknown, the exception is logged at FINE level and both the button
        // and the command map are left untouched.
        ComponentLauncherPanelDescriptor.LOGGER.log(Level.FINE, e1.getMessage(), e1);
        return;
      }

      WizardPanel wizardPanel = this.getPanelComponent();
      List<Component> components = wizardPanel.findComponentsByCommandKey(commandKey);
      if (!components.isEmpty()) {
        // The first component bound to this key is assumed to be the resources combo box.
        ResourcesComboBox resourcesCombo = (ResourcesComboBox) components.get(0);
        JButton button = resourcesCombo.getMultiPackageButton();
        if (button != null) {
          button.setEnabled(select);
        }
        // The button reflects availability alone, while keeping sub-packages also requires the
        // combo to be enabled. For example, if packages are available but the combo is disabled,
        // the button is enabled, select becomes false, and "-DsubPackages" is removed.
        select = select && resourcesCombo.isEnabled();
      }

      // If no component is bound to the key, select keeps the availability result unchanged.
      if (!select) {
        this.getModel().getCommandMap().remove("-DsubPackages");
      }
    }
  }

  private void setNextButton() {
    // Only sets the initial state on display; later validity changes arrive through
    // propertyChange.
    this.getModel().setNextFinishButtonEnabled(this.getPanelComponent().isDataValid());
  }

  private void setSelectedDocument(DocumentEvent e) {
    try {
      Document doc = e.getDocument();
      // The document's "source" property ties it to its control; documents without a Component
      // source are ignored. The whole text is read again on every edit.
      Object source = doc.getProperty("source");
      if (source instanceof java.awt.Component) {
        String commandKey = ((java.awt.Component) source).getName();
        String commandValue = doc.getText(0, doc.getLength());
        this.getModel().setCommand(commandKey, commandValue);
      }
    } catch (BadLocationException ble) {
      ComponentLauncherPanelDescriptor.LOGGER.log(Level.FINE, "Exception getting the command value from a document: ",
          ble);
    }
  }

  /**
   * Insert, remove and attribute changes are all handled the same way, by storing the document's
   * full current text.
   */
  @Override
  public void changedUpdate(DocumentEvent e) {
    this.setSelectedDocument(e);
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    this.setSelectedDocument(e);
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    this.setSelectedDocument(e);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Events from this panel's controls are ignored while another panel is current.
    if (!ComponentLauncherPanelDescriptor.IDENTIFIER
        .equals(this.getModel().getCurrentPanelDescriptor().getPanelDescriptorIdentifier())) {
      return;
    }

    String propertyName = evt.getPropertyName();
    Object propertyValue = evt.getNewValue();

    if ("dataValid".equals(propertyName)) {
      // The new value is unboxed as a Boolean, so the "dataValid" event must carry one.
      boolean value = (Boolean) propertyValue;
      this.getWizard().setNextFinishButtonEnabled(value);
    } else if ("MULTI_PACKAGE_SELECTED".equals(propertyName)) {
      List<research.ch.cern.unicos.resources.Package> selectedPackages =
          (List<research.ch.cern.unicos.resources.Package>) propertyValue;
      // The selected packages are stored as a single string under "-DsubPackages";
      // enableMultiPackageSelection removes the entry again when sub-packages no longer apply.
      this.getModel().setCommand("-DsubPackages",
          research.ch.cern.unicos.resources.Package.toString(selectedPackages));
    }
  }
}
