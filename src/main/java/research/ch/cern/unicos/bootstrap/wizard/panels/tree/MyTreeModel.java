/*
 * Tree model that applies an edited Boolean to a version node's install flag and fires nodeChanged
 * so the tree redraws it. Any other node or value is ignored.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels.tree;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree model where editing a version sets its install check box.
 */
public class MyTreeModel extends DefaultTreeModel {

  private static final long serialVersionUID = 1L;

  public MyTreeModel(TreeNode root) {
    super(root);
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    Object node = path.getLastPathComponent();
    if (node instanceof ComponentVersion && newValue instanceof Boolean) {
      ((ComponentVersion) node).setInstallVersion((Boolean) newValue);
      nodeChanged((TreeNode) node);
    }
  }
}
