/*
 * Builds a wizard page with a checkbox, a tree of components and their versions, and a read-only
 * HTML description pane. The caller passes the tree root and a selection listener to setTreeRoot,
 * which builds a fresh JTree each time and expands every node, and wires the checkbox through
 * addCheckBoxListener. showOldComponentVersions(boolean) flips the static flag read by
 * TreeComponent and then rebuilds the tree from its current root, so the version rows are counted
 * again. setTreeRoot must run before getSelectedNode or that rebuild, because only setTreeRoot
 * creates the tree.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.wizard.panels.tree.MyCellEditor;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.MyRenderer;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.MyTreeModel;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.TreeComponent;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.TreeRoot;
import research.ch.cern.unicos.wizard.components.WizardPanel;

@Service
public class InstallationPanel extends WizardPanel {
  
  private static final long serialVersionUID = -1882284954299852695L;
    
  private JCheckBox olderComponentsCheckBox;
  private JScrollPane jScrollPane1;
  private JTree jTree1;
  private JEditorPane descriptionArea;
  /**
   * Kept so that showOldComponentVersions(boolean) can attach the same listener to the rebuilt
   * tree.
   */
  private TreeSelectionListener treeSelectionListener;
  
  public InstallationPanel() {
    initComponents();
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {
    // Preferred size of the whole page, 400 by 325 pixels; the group layout below stretches the
    // tree and the description to fill it.
    setPreferredSize(new Dimension(400, 325));
    olderComponentsCheckBox = new JCheckBox();
    olderComponentsCheckBox.setFont(new Font("Tahoma", Font.PLAIN, 12));
    olderComponentsCheckBox.setText("Show old component versions: ");
    olderComponentsCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
    olderComponentsCheckBox.setVerticalAlignment(SwingConstants.TOP);
    olderComponentsCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
    olderComponentsCheckBox.setVerticalTextPosition(SwingConstants.TOP);
    jScrollPane1 = new JScrollPane();
    jScrollPane1.setViewportView(jTree1);
    final JPanel descriptionPanel = new JPanel();
    descriptionPanel.setEnabled(false);
    final JScrollPane jScrollPane2 = new JScrollPane();
    jScrollPane2.setFocusable(false);
    descriptionArea = new JEditorPane();
    descriptionArea.setEditable(false);
    HTMLEditorKit kit = new HTMLEditorKit();
    Font font = descriptionArea.getFont().deriveFont(10);
    descriptionArea.setFont(font);
     
    // add some styles to the html
    StyleSheet ss = kit.getStyleSheet();
    // getStyleSheet returns the style sheet shared by HTMLEditorKit instances, so these 12pt black
    // rules also reach other HTML panes in the application.
    ss.addRule("body {color : black; font-size: 12pt;}");
    ss.addRule("p {color : black; font-size: 12pt;}");
    ss.addRule("b {color : black; font-size: 12pt;}");
     
    // The kit and its rules are set before any text, so later setText calls are parsed as HTML.
    descriptionArea.setEditorKit(kit);    
    descriptionPanel.setBorder(BorderFactory.createTitledBorder("  Description  "));

    jScrollPane2.setBorder(null);

    descriptionArea.setBackground(descriptionPanel.getBackground());
    descriptionArea.setFont(new Font("Tahoma", Font.PLAIN, 11));
    descriptionArea.setText("");
    descriptionArea.setBorder(null);
    descriptionArea.setEditable(false);
    descriptionArea.setFocusable(false);
    descriptionArea.setSelectionColor(new Color(236, 233, 216));
    jScrollPane2.setViewportView(descriptionArea);

    final GroupLayout descriptionPanelLayout = new GroupLayout(descriptionPanel);
    descriptionPanel.setLayout(descriptionPanelLayout);
    descriptionPanelLayout.setHorizontalGroup(
      descriptionPanelLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(descriptionPanelLayout.createSequentialGroup()
          .addContainerGap()
          .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
          .addContainerGap())
    );
    descriptionPanelLayout.setVerticalGroup(
      descriptionPanelLayout.createParallelGroup(Alignment.LEADING)
        .addComponent(jScrollPane2, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
    );
    final GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    // The checkbox, tree and description share one column after a 23-pixel left gap that can grow
    // to 33; the tree and description stretch to the full width.
    layout.setHorizontalGroup(
      layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addGap(23, 23, 33)
          .addGroup(layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
            .addComponent(descriptionPanel, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
            .addComponent(olderComponentsCheckBox))
          .addContainerGap())
    );
    // From the top: a 23-pixel gap, the checkbox, the tree, then the description; only the tree
    // grows vertically from its preferred 159, while the description keeps its preferred height.
    layout.setVerticalGroup(
      layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addGap(23, 23, 23)
          .addComponent(olderComponentsCheckBox)
          .addPreferredGap(ComponentPlacement.RELATED)
          .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 159, Short.MAX_VALUE)
          .addPreferredGap(ComponentPlacement.UNRELATED)
          .addComponent(descriptionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addContainerGap())
    );
  }
  
  /**
   * Each call builds a new JTree over the given root, so listeners added to an earlier tree do not
   * carry over.
   */
  public void setTreeRoot(TreeNode root, TreeSelectionListener listener) {
    treeSelectionListener = listener;
    jTree1 = new JTree();
    jTree1.setModel(new MyTreeModel(root));
    jTree1.setCellRenderer(new MyRenderer());
    // A row height of 0 makes each row as tall as its renderer asks, which MyRenderer sets from
    // its font.
    jTree1.setRowHeight(0);
    jTree1.setEditable(true);
    jTree1.setCellEditor(new MyCellEditor(jTree1));
    jTree1.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    jTree1.addTreeSelectionListener(listener);
    jScrollPane1.setViewportView(jTree1);
    // Expands from the root down, so every component shows its version rows at once.
    expandAllNodes(jTree1, new TreePath(root), true);
  }

  /**
   * Recurses depth-first over node.children() and only then expands or collapses the path itself;
   * with expand false the same walk collapses everything.
   */
  private void expandAllNodes(JTree tree, TreePath parent, boolean expand) {
    // Traverse children
    TreeNode node = (TreeNode)parent.getLastPathComponent();
    if (node.getChildCount() > 0) {
      for (Enumeration<? extends TreeNode> e=node.children(); e.hasMoreElements(); ) {
        TreeNode n = e.nextElement();
        TreePath path = parent.pathByAddingChild(n);
        expandAllNodes(tree, path, expand);
      }
    }

    // Expansion or collapse must be done bottom-up
    if (expand) {
      tree.expandPath(parent);
    } else {
      tree.collapsePath(parent);
    }
  }

  public void addCheckBoxListener(ActionListener l) {
    olderComponentsCheckBox.addActionListener(l);
  }

  public void setComponentDescription(String desc) {
    // Null, empty, or text starting with '$' all show the fallback message; charAt cannot fail
    // because the empty case is caught first.
    if(desc == null || "".equals(desc) || desc.charAt(0) == '$') {
      descriptionArea.setText("No description available.");
    } else {
      descriptionArea.setText(desc);
      // Moves the caret to the start, so a long description scrolls to its top instead of its end.
      descriptionArea.setCaretPosition(0);
    }
  }

  public void clearComponentDescription() {
    descriptionArea.setText("");
  }

  public Object getSelectedNode() {
    return jTree1.getLastSelectedPathComponent();
  }

  public boolean showOldComponentVersions() {
    // Reads only the checkbox; the tree follows it only after showOldComponentVersions(boolean) is
    // called.
    return olderComponentsCheckBox.isSelected();
  }
  
  public void showOldComponentVersions(boolean value) {
    // The flag is static, so it changes every TreeComponent at once; the cast fails unless the
    // root is a TreeRoot.
    TreeComponent.setShowOldComponentVersions(value);
    // Rebuilding gives the JTree a new model, so it asks each component again for its now
    // different child count.
    setTreeRoot((TreeRoot)jTree1.getModel().getRoot(), treeSelectionListener);
  }

}
