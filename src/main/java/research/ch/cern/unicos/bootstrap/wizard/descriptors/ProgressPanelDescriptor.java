/*
 * Describes the installation progress panel and ties the Next button to the panel's dataValid
 * property. It checks once on display and then follows each change while this panel is current.
 * Next always leads to the launcher panel.
 */
package research.ch.cern.unicos.bootstrap.wizard.descriptors;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Descriptor of the installation progress panel; Next is enabled once the installation is done.
 */
@Service
@Scope("prototype")
public class ProgressPanelDescriptor extends BootstrapPanelDescriptor implements PropertyChangeListener {

  public static final String IDENTIFIER = "PROGRESS_PANEL";

  public ProgressPanelDescriptor(WizardPanel panel) {
    super(IDENTIFIER, panel);
    setHeaderDesc("Installing.");
    // Only dataValid changes reach propertyChange below. Other panel properties are not heard.
    panel.addPropertyChangeListener("dataValid", this);
  }

  @Override
  public Object getNextPanelIdentifier() {
    return "LAUNCHER_PANEL";
  }

  @Override
  public void aboutToDisplayPanel() {
    // Covers changes made while another panel was shown, since those are ignored below.
    getModel().setNextFinishButtonEnabled(getPanelComponent().isDataValid());
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Compared by identity with the model's current descriptor. Events while another panel is
    // shown leave that panel's buttons alone.
    if (getModel().getCurrentPanelDescriptor() == this) {
      // The new value of dataValid is cast to Boolean, and a null value would throw on unboxing.
      getModel().setNextFinishButtonEnabled((Boolean) evt.getNewValue());
    }
  }
}
