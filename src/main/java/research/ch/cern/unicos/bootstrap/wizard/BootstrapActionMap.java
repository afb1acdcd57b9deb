/*
 * Registers the wizard's five button actions under fixed keys. Each action only forwards its event
 * to the injected controller, which tells them apart by action command. The constructor stores
 * itself in a static field so the GUI can fetch the actions without injection.
 */
package research.ch.cern.unicos.bootstrap.wizard;

import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;

import org.springframework.stereotype.Service;

/**
 * The actions of the wizard buttons; each passes its event to the controller.
 */
@Service
public class BootstrapActionMap extends ActionMap {

  private static final long serialVersionUID = 1L;
  private static BootstrapActionMap instance;

  @Inject
  private transient BootstrapWizardController controller;

  public BootstrapActionMap() {
    // getInstance returns the last map constructed, or null if none has been built.
    instance = this;
    put("backAction", new ControllerAction(BootstrapWizardGUI.getBackButtonText(), "Back"));
    put("nextAction", new ControllerAction(BootstrapWizardGUI.getNextButtonText(), "Next"));
    put("exitAction", new ControllerAction(BootstrapWizardGUI.getExitButtonText(), "Exit"));
    // Install and Run differ from Next only in label. They send the same Next command.
    put("installAction", new ControllerAction("Install", "Next"));
    put("runAction", new ControllerAction("Run", "Next"));
  }

  public static BootstrapActionMap getInstance() {
    return instance;
  }

  private final class ControllerAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    ControllerAction(String name, String command) {
      super(name);
      putValue(ACTION_COMMAND_KEY, command);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      controller.actionPerformed(e);
    }
  }
}
