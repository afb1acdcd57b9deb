/*
 * Draws every row of the component tree from a few reused Swing components. The root and component
 * rows get a label with a folder icon; version rows get a panel holding a checkbox and a label.
 * Because the same components serve all rows, each call resets their text, font, colour and size.
 * Leaf rows are cast to ComponentVersion, so every leaf must be one.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class MyRenderer implements TreeCellRenderer {

  private final JLabel nonLeafLabel;
  private final JLabel leafLabel;
  private final JCheckBox leafCheckBox = new JCheckBox();
  private final JPanel leafRenderer;

  public MyRenderer() {
    // Transparent, so the panel's grey or white background shows behind the box.
    leafCheckBox.setOpaque(false);
    leafCheckBox.setBackground(Color.WHITE);
    leafLabel = new JLabel();
    final FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 0, 0);
    leafRenderer = new JPanel(layout);
    leafRenderer.setBackground(Color.WHITE);
    leafRenderer.add(leafCheckBox);
    leafRenderer.add(leafLabel);
    nonLeafLabel = new JLabel();
    // Borrows the look and feel's closed-folder icon for all non-leaf rows, whether expanded or
    // not.
    nonLeafLabel.setIcon(new DefaultTreeCellRenderer().getDefaultClosedIcon());
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean selected,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus) {
    Component returnValue;
    if (!leaf) {
      if (value instanceof TreeRoot) {
        nonLeafLabel.setText("UAB Components");
      }
      else if (value instanceof TreeComponent) {
        nonLeafLabel.setText(((TreeComponent)value).getName());
      }
      returnValue = nonLeafLabel;
    }
    else {
      ComponentVersion component = (ComponentVersion)value;
      // The tick shows isInstallVersion, which is a separate value from whether the version is
      // already installed.
      leafCheckBox.setSelected(component.isInstallVersion());

      // Selected or focused rows get a light grey background; all other rows get white.
      if (selected || hasFocus) {
        leafRenderer.setBackground(new Color(217, 217, 217));
        leafCheckBox.setBackground(new Color(217, 217, 217));
      }
      else {
        leafRenderer.setBackground(Color.WHITE);
        leafCheckBox.setBackground(Color.WHITE);
      }

      Font font = leafCheckBox.getFont();
      // Installed versions are shown plain and black with an "(Installed)" suffix; the others are
      // italic and grey.
      if (component.isInstalled()) {
        Font newFont = font.deriveFont(Font.PLAIN);
        String text = component.getVersion() + "  (Installed) ";
        FontMetrics m = leafLabel.getFontMetrics(newFont);
        // The size is measured with the new font: text width by font height plus 2; since the
        // tree's row height is 0, this sets the row height.
        final Dimension d = new Dimension(m.stringWidth(text), m.getHeight() + 2);
        leafLabel.setFont(newFont);
        leafLabel.setForeground(Color.black);
        leafLabel.setText(text);
        leafLabel.setPreferredSize(d);
      }
      else {
        Font newFont = font.deriveFont(Font.ITALIC);
        String text = component.getVersion() + " ";
        FontMetrics m = leafLabel.getFontMetrics(newFont);
        final Dimension d = new Dimension(m.stringWidth(text), m.getHeight() + 2);
        leafLabel.setFont(newFont);
        leafLabel.setForeground(Color.gray);
        leafLabel.setText(text);
        leafLabel.setPreferredSize(d);
      }
      leafLabel.setVisible(false);
      leafLabel.setVisible(true);
      returnValue = leafRenderer;
    }
    return returnValue;
  }
}
