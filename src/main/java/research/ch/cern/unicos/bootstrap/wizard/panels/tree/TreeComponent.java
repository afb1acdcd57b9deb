/*
 * Tree node for one artifact, holding its versions as ComponentVersion children kept in reverse of
 * their natural order. A static flag shared by every instance chooses between listing all versions
 * and a short view. The short view shows the first version and, if that one is not installed, also
 * the first installed one. getChildCount and getChildAt apply the same rule, so JTree sees a
 * consistent list.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import research.ch.cern.unicos.interfaces.IComponent;

public class TreeComponent implements TreeNode {

  private final List<ComponentVersion> versions;
  private final TreeNode parent;
  private final String name;
  /**
   * Static, so one setting applies to all components; InstallationPanel sets it.
   */
  private static boolean showOldComponentVersions;

  // true once any installed version has been added; read by 'getChildCount'
  private boolean areInstalledComponents;

  public TreeComponent(TreeNode parent, String name) {
    this.parent = parent;
    this.name = name;
    this.versions = new ArrayList<>();
  }

  public static void setShowOldComponentVersions(boolean value) {
    showOldComponentVersions = value;
  }

  public static boolean isShowOldComponentVersions() {
    return showOldComponentVersions;
  }

  public void addVersion(IComponent artifact) {
    versions.add(new ComponentVersion(this, artifact));
    if (artifact.isInstalled()) {
      areInstalledComponents = true;
    }
    // Re-sorted on every add and then reversed, so index 0 always holds the greatest version by
    // ComponentVersion's ordering.
    Collections.sort(versions);
    Collections.reverse(versions);
  }

  public String getName() {
    return name;
  }

  @Override
  public Enumeration<ComponentVersion> children() {
    return Collections.enumeration(versions);
  }

  @Override
  public boolean getAllowsChildren() {
    return true;
  }

  @Override
  public TreeNode getChildAt(int childIndex) {
    if (!showOldComponentVersions) {
      int childCount = getChildCount();
      // Short view: index 0 is the top version, and index 1 searches for the first installed one;
      // for example, [v3, v2 installed, v1] gives v3 then v2.
      if(childCount == 1 || childIndex == 0) {
        return versions.get(0);
      }
      for (ComponentVersion cv : versions) {
        if (cv.isInstalled()) {
          return cv;
        }
      }
    }
    if (childIndex < versions.size()) {
      return versions.get(childIndex);
    }
    return null;
  }

  @Override
  public int getChildCount() {
    if (showOldComponentVersions) {
      return versions.size();
    }
    if (versions.isEmpty()) {
      return 0;
    }
    if (!areInstalledComponents) {
      return 1;
    }
    if (versions.get(0).isInstalled()) {
      return 1;
    }
    // The first version is not installed but another is, so the short view shows both; for
    // example, 3 versions give 2 rows.
    return Math.min(versions.size(), 2);
  }

  @Override
  public int getIndex(TreeNode node) {
    // Counts the shown children only, so the index matches getChildAt.
    for (int count = 0; count < getChildCount(); count++) {
      if (getChildAt(count).equals(node)) {
        return count;
      }
    }
    return 0;
  }

  @Override
  public TreeNode getParent() {
    return parent;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }
}
