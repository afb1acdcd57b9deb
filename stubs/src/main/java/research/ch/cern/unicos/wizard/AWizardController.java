// Stand-in for the maker's shared wizard library: routes the wizard buttons.
package research.ch.cern.unicos.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class AWizardController implements ActionListener {
  protected IWizardGUI wizard;

  public void setWizard(IWizardGUI wizard) {
    this.wizard = wizard;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    if ("Next".equals(evt.getActionCommand())) {
      nextButtonPressed();
    } else if ("Back".equals(evt.getActionCommand())) {
      backButtonPressed();
    } else if ("Exit".equals(evt.getActionCommand())) {
      exitButtonPressed();
    }
  }

  protected void backButtonPressed() {
    Object backId = wizard.getWizardModel().getCurrentPanelDescriptor().getBackPanelIdentifier();
    if (backId != null) {
      wizard.setCurrentPanel(backId);
    }
  }

  protected abstract void nextButtonPressed();

  protected abstract void exitButtonPressed();
}
