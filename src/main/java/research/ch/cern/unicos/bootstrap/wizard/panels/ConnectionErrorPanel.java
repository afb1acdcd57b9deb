package research.ch.cern.unicos.bootstrap.wizard.panels;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Shown when the repository manager gives no component.
 */
@Service
public class ConnectionErrorPanel extends WizardPanel {

  private static final long serialVersionUID = 1L;

  public ConnectionErrorPanel() {
    setLayout(new BorderLayout());
    JLabel text = new JLabel("<html>The repository manager could not be reached or holds no component.<br><br>"
        + "Check the network and the key repositoryManager of repository.properties.</html>");
    text.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    add(text, BorderLayout.NORTH);
  }
}
