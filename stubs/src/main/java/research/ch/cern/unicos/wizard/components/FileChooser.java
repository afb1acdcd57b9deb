// Stand-in for the maker's shared wizard library: a path field with a file browser.
package research.ch.cern.unicos.wizard.components;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class FileChooser extends Component {
  private final JTextField textField;

  public FileChooser(String commandKey, String text) {
    this(commandKey, text, new JTextField(20), new JButton("..."));
  }

  private FileChooser(String commandKey, String text, JTextField textField, JButton browse) {
    super(commandKey, text, textField, browse);
    this.textField = textField;
    textField.getDocument().putProperty("source", textField);
    browse.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser(textField.getText());
      chooser.setFileSelectionMode(getFileSelectionMode());
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        textField.setText(chooser.getSelectedFile().getAbsolutePath());
      }
    });
  }

  /** What the browser may select, as a JFileChooser selection mode. */
  protected int getFileSelectionMode() {
    return JFileChooser.FILES_ONLY;
  }

  public String getText() {
    return textField.getText();
  }
}
