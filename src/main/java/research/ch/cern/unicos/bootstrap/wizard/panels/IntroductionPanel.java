/*
 * Swing panel showing one block of HTML text at the top. The public constructor gives the default
 * message, and subclasses pass their own.
 */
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
    this("No component is installed yet.<br><br>Press Next to choose the components to install from the repository.");
  }

  /** A panel showing the given HTML text. */
  protected IntroductionPanel(String html) {
    setLayout(new BorderLayout());
    // The html tags make JLabel render the markup, such as the br line breaks.
    JLabel text = new JLabel("<html>" + html + "</html>");
    text.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    // NORTH keeps the text at the top instead of letting it fill the centre.
    add(text, BorderLayout.NORTH);
  }
}
