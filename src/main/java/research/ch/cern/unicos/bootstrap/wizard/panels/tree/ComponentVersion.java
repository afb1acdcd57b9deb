/*
 * Leaf tree node for one version of a component, holding its artifact and its parent
 * TreeComponent. Whether a version is checked for install is not stored in the node. It is kept in
 * one static synchronized list of artifacts that every node shares, so the checked set outlives
 * any tree and must be cleared with resetNumVersionsToInstall before a new selection. Nodes sort
 * by ComponentManager.VERSION_ORDER on their version strings.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import research.ch.cern.unicos.bootstrap.components.ComponentManager;
import research.ch.cern.unicos.interfaces.IComponent;

/**
 * Leaf node for one version of a component, ordered by Maven version. The checked versions of
 * all trees are kept in one shared list.
 */
public class ComponentVersion implements TreeNode, Comparable<ComponentVersion> {

  private static final List<IComponent> VERSIONS_TO_INSTALL = Collections.synchronizedList(new ArrayList<>());

  private final TreeComponent parent;
  private final IComponent artifact;

  public ComponentVersion(TreeComponent parent, IComponent artifact) {
    this.parent = parent;
    this.artifact = artifact;
  }

  public static List<IComponent> getVersionsToInstall() {
    // The live shared list is returned, not a copy; iterating a synchronized list requires holding
    // its lock.
    return VERSIONS_TO_INSTALL;
  }

  public static void resetNumVersionsToInstall() {
    VERSIONS_TO_INSTALL.clear();
  }

  public IComponent getArtifact() {
    return artifact;
  }

  public String getVersion() {
    return artifact.getVersion();
  }

  public boolean isInstalled() {
    return artifact.isInstalled();
  }

  public boolean isInstallVersion() {
    // Membership uses the artifact's equals, so equal artifacts from different nodes count as one.
    return VERSIONS_TO_INSTALL.contains(artifact);
  }

  public void setInstallVersion(boolean install) {
    // Removing first keeps at most one entry per artifact, so checking a version twice adds no
    // duplicate.
    VERSIONS_TO_INSTALL.remove(artifact);
    if (install) {
      VERSIONS_TO_INSTALL.add(artifact);
    }
  }

  @Override
  public int compareTo(ComponentVersion other) {
    // For example, with a Maven-style order, 1.10.0 sorts after 1.9.0 even though it is smaller as
    // text.
    return ComponentManager.VERSION_ORDER.compare(getVersion(), other.getVersion());
  }

  @Override
  public String toString() {
    return getVersion();
  }

  @Override
  public Enumeration<? extends TreeNode> children() {
    return Collections.emptyEnumeration();
  }

  @Override
  public boolean getAllowsChildren() {
    return false;
  }

  @Override
  public TreeNode getChildAt(int childIndex) {
    return null;
  }

  @Override
  public int getChildCount() {
    return 0;
  }

  @Override
  public int getIndex(TreeNode node) {
    return -1;
  }

  @Override
  public TreeNode getParent() {
    return parent;
  }

  @Override
  public boolean isLeaf() {
    return true;
  }
}
