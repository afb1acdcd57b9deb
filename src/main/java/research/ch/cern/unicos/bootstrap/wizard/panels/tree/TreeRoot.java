/*
 * Root node that groups a flat list of artifacts by artifact id into TreeComponent children,
 * keeping the order in which each id first appears. The ComponentVersion counter reset runs before
 * any version is built from the list.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels.tree;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeNode;

import research.ch.cern.unicos.interfaces.IComponent;

public class TreeRoot implements TreeNode {

  /**
   * A LinkedHashMap keeps first-seen order, so child indices stay stable.
   */
  private final Map<String, TreeComponent> components;

  public TreeRoot(List<IComponent> artifacts) {
    ComponentVersion.resetNumVersionsToInstall();
    components = new LinkedHashMap<>();
    addComponents(artifacts);
  }

  private void addComponents(List<IComponent> artifacts) {
    for (IComponent artifact : artifacts) {
      String artifactId = artifact.getArtifactId();
      // A repeated id adds a version to the existing component; a new id creates one under this
      // root.
      if (components.containsKey(artifactId)) {
        TreeComponent component = components.get(artifactId);
        component.addVersion(artifact);
      } else {
        TreeComponent component = new TreeComponent(this, artifactId);
        component.addVersion(artifact);
        components.put(artifactId, component);
      }
    }
  }

  @Override
  public Enumeration<TreeComponent> children() {
    return Collections.enumeration(components.values());
  }

  @Override
  public boolean getAllowsChildren() {
    return true;
  }

  @Override
  public TreeNode getChildAt(int childIndex) {
    // Walks the keys up to the index; for example, index 2 of [a, b, c] returns c, while an index
    // at or past the size, or a negative one, gives null.
    if(childIndex < components.size()) {
      int count = 0;
      for (Iterator<String> iterator = components.keySet().iterator(); iterator.hasNext();) {
        String identifier = iterator.next();
        if(count == childIndex) {
          return components.get(identifier);
        }
        count++;
      }
    }
    return null;
  }

  @Override
  public int getChildCount() {
    return components.size();
  }

  @Override
  public int getIndex(TreeNode node) {
    int count = 0;
    for (Iterator<String> iterator = components.keySet().iterator(); iterator.hasNext();) {
      String identifier = iterator.next();
      TreeComponent component = components.get(identifier);
      if(component.equals(node)) {
        return count;
      }
      count++;
    }
    return 0;
  }

  @Override
  public TreeNode getParent() {
    // Having no parent marks this node as the tree root.
    return null;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

}
