/*
 * Tree cell editor that turns a click on a version node into an immediate toggle of its install
 * check box. It computes the flipped value, then ends editing on a later event-queue turn, so the
 * tree hands that value to its model.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels.tree;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Clicking a version toggles its install check box.
 */
public class MyCellEditor extends AbstractCellEditor implements TreeCellEditor {

  private static final long serialVersionUID = 1L;

  private final JTree tree;
  private final MyRenderer renderer = new MyRenderer();
  private boolean value;

  public MyCellEditor(JTree tree) {
    this.tree = tree;
  }

  @Override
  public boolean isCellEditable(EventObject event) {
    if (event instanceof MouseEvent) {
      MouseEvent mouseEvent = (MouseEvent) event;
      TreePath path = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
      // Only mouse clicks on a ComponentVersion start editing; keyboard events and clicks on other
      // nodes or empty space do not.
      return path != null && path.getLastPathComponent() instanceof ComponentVersion;
    }
    return false;
  }

  @Override
  public Component getTreeCellEditorComponent(JTree t, Object node, boolean selected, boolean expanded,
      boolean leaf, int row) {
    // Computed before editing stops and returned by getCellEditorValue; for example, an unchecked
    // version yields true.
    value = !((ComponentVersion) node).isInstallVersion();
    // The toggle is committed at once, through the model's valueForPathChanged.
    SwingUtilities.invokeLater(this::stopCellEditing);
    // The editing component is the renderer's own, drawn as selected and focused.
    return renderer.getTreeCellRendererComponent(t, node, true, expanded, leaf, row, true);
  }

  @Override
  public Object getCellEditorValue() {
    return value;
  }
}
