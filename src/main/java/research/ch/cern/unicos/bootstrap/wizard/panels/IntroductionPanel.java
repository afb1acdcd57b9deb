package research.ch.cern.unicos.bootstrap.wizard.panels;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * The first panel of the installer.
 */
@Service
public class IntroductionPanel extends WizardPanel {

  private static final long serialVersionUID = 1L;

  public IntroductionPanel() {
    setLayout(new BorderLayout());
    JLabel text = new JLabel("<html>Welcome to the UAB Bootstrap.<br><br>No component is installed yet. "
        + "Press Next to choose the components to install from the repository.</html>");
    text.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    add(text, BorderLayout.NORTH);
  }
}
