/*
 * Checks the component tree built by TreeRoot: each artifact's versions in Maven order, older
 * versions hidden unless installed or unless the static show-old flag is set, ticking a version
 * through MyTreeModel, and the child index it reports. The tests expect the install marks and the
 * list of versions to install to be shared across trees, so that a new TreeRoot clears them. The
 * flag is reset after each test.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.xml.bind.JAXB;

import org.junit.After;
import org.junit.Test;

import research.ch.cern.unicos.bootstrap.model.Component;
import research.ch.cern.unicos.bootstrap.nexus.search.NexusNGArtifact;
import research.ch.cern.unicos.interfaces.IComponent;

public class TreeComponentTest {

  /**
   * Builds a Component from a minimal NexusNG artifact in group g, with one hit in repository r
   * and no links, then sets its installed state.
   */
  private static IComponent component(String artifactId, String version, boolean installed) {
    Component c = new Component(JAXB.unmarshal(new StringReader("<a><groupId>g</groupId><artifactId>" + artifactId
        + "</artifactId><version>" + version + "</version><artifactHits><artifactHit><repositoryId>r</repositoryId><artifactLinks/>"
        + "</artifactHit></artifactHits></a>"), NexusNGArtifact.class));
    c.setInstalled(installed);
    return c;
  }

  /**
   * Lists the versions of the shown children, in tree order.
   */
  private static String children(TreeComponent node) {
    List<String> versions = new ArrayList<>();
    for (int i = 0; i < node.getChildCount(); i++) {
      versions.add(((ComponentVersion) node.getChildAt(i)).getVersion());
    }
    return String.join(" ", versions);
  }

  @After
  public void tearDown() {
    TreeComponent.setShowOldComponentVersions(false);
  }

  @Test
  public void versionsAreInMavenOrderAndOldOnesHiddenButTheInstalled() {
    List<IComponent> artifacts = List.of(component("cpc", "1.9", true), component("cpc", "1.10", false),
        component("cpc", "1.2", false), component("wiz", "2.0", true), component("wiz", "1.0", false));
    TreeRoot root = new TreeRoot(artifacts);
    TreeComponent cpc = (TreeComponent) root.getChildAt(0);
    TreeComponent wiz = (TreeComponent) root.getChildAt(1);

    // 1.10 comes before 1.9 by Maven order, though text order would put 1.9 first. 1.2 is neither
    // newest nor installed, so it is expected hidden, and wiz 1.0 likewise.
    assertEquals("1.10 1.9", children(cpc));
    assertEquals("2.0", children(wiz));
    // The same nodes are read again without a rebuild, so the flag is expected to act on the next
    // read.
    TreeComponent.setShowOldComponentVersions(true);
    assertEquals("1.10 1.9 1.2", children(cpc));
    assertEquals("2.0 1.0", children(wiz));

    ComponentVersion newest = (ComponentVersion) cpc.getChildAt(0);
    new MyTreeModel(root).valueForPathChanged(new TreePath(new Object[] {root, cpc, newest}), true);
    assertTrue(newest.isInstallVersion());
    assertEquals(List.of(newest.getArtifact()), ComponentVersion.getVersionsToInstall());
    // Building a new tree over the same artifacts is expected to clear the mark on the node of the
    // earlier tree as well.
    new TreeRoot(artifacts);
    assertFalse(newest.isInstallVersion());
  }

  @Test
  public void tickingAnOldInstalledVersionReportsItsShownIndex() {
    TreeRoot root = new TreeRoot(List.of(component("cpc", "3.0", false), component("cpc", "2.1", false),
        component("cpc", "1.0", true)));
    TreeComponent cpc = (TreeComponent) root.getChildAt(0);
    // With 2.1 hidden, the installed 1.0 is the second shown child, index 1, though it is the
    // third of the three versions.
    ComponentVersion installed = (ComponentVersion) cpc.getChildAt(1);
    List<Integer> indices = new ArrayList<>();
    MyTreeModel model = new MyTreeModel(root);
    model.addTreeModelListener(new TreeModelListener() {
      public void treeNodesChanged(TreeModelEvent e) {
        indices.add(e.getChildIndices()[0]);
      }
      public void treeNodesInserted(TreeModelEvent e) {}
      public void treeNodesRemoved(TreeModelEvent e) {}
      public void treeStructureChanged(TreeModelEvent e) {}
    });

    model.valueForPathChanged(new TreePath(new Object[] {root, cpc, installed}), true);
    assertEquals("1.0", installed.getVersion());
    assertEquals(List.of(1), indices);
  }
}
