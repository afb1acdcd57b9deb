// Stand-in for the maker's shared wizard library: a chooser of the application folder.
package research.ch.cern.unicos.wizard.components;

import javax.swing.JFileChooser;

public class ApplicationLocationFileChooser extends FileChooser {
  public ApplicationLocationFileChooser(String commandKey, String text) {
    super(commandKey, text);
  }

  @Override
  protected int getFileSelectionMode() {
    return JFileChooser.DIRECTORIES_ONLY;
  }
}
