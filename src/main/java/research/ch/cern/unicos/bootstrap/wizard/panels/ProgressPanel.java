package research.ch.cern.unicos.bootstrap.wizard.panels;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * Shows the steps of an installation; it is data-valid once the installation is finished. Every
 * method may be called from any thread.
 */
@Service
public class ProgressPanel extends WizardPanel {

  private static final long serialVersionUID = 1L;

  private final JProgressBar progressBar = new JProgressBar();
  private final JTextArea messages = new JTextArea();

  public ProgressPanel() {
    setLayout(new BorderLayout(0, 10));
    setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    messages.setEditable(false);
    setDataValid(false);
    add(progressBar, BorderLayout.NORTH);
    add(new JScrollPane(messages), BorderLayout.CENTER);
  }

  /** Clears the panel for an installation of the given number of steps. */
  public void start(int total) {
    SwingUtilities.invokeLater(() -> {
      setDataValid(false);
      messages.setText("");
      progressBar.setMaximum(total);
      progressBar.setValue(0);
    });
  }

  public void addMessage(String message) {
    SwingUtilities.invokeLater(() -> messages.append(message + System.lineSeparator()));
  }

  /** Marks one step done. */
  public void advance() {
    SwingUtilities.invokeLater(() -> progressBar.setValue(progressBar.getValue() + 1));
  }

  public void finish() {
    SwingUtilities.invokeLater(() -> {
      messages.append("Finished." + System.lineSeparator());
      progressBar.setValue(progressBar.getMaximum());
      setDataValid(true);
    });
  }
}
