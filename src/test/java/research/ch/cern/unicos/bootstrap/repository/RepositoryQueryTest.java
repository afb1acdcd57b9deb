/*
 * Checks RepositoryQuery against the artifacts each test adds to the TestRepository rule. The
 * first test expects component lookups to skip snapshots, nested groups and bootstraps, to gather
 * more than one page, to find only the bin bootstrap, and to return empty lists once the manager
 * stops. The second checks which resource groups and versions are expected to match a component.
 */
package research.ch.cern.unicos.bootstrap.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;

import org.junit.Rule;
import org.junit.Test;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.TestRepository;
import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.interfaces.IInstallable;

public class RepositoryQueryTest {

  @Rule
  public TestRepository repo = new TestRepository();

  /**
   * Prints each artifact as artifactId:version:classifier, with a missing classifier printed as
   * null, then sorts and drops repeats so that result order and duplicate hits do not matter; for
   * example, a cpc-tool 1.1.0 jar without classifier gives cpc-tool:1.1.0:null.
   */
  private static String names(List<? extends IInstallable> artifacts) {
    return artifacts.stream().map(a -> a.getArtifactId() + ":" + a.getVersion() + ":" + a.getClassifier())
        .sorted().distinct().collect(Collectors.joining(" "));
  }

  @Test
  public void componentsAreFilteredAndPagedAndBootstrapsFound() throws Exception {
    repo.artifact("cern.uab.components.cpc:cpc-tool:1.0.0", null, "jar");
    repo.artifact("cern.uab.components.cpc:cpc-tool:1.1.0", null, "jar");
    repo.artifact("cern.uab.components.cpc:cpc-tool:1.2.0-SNAPSHOT", null, "jar");
    repo.artifact("cern.uab.components.wiz:wiz-tool:2.0.0", null, "jar");
    repo.artifact("cern.uab.components.wiz.deep:deep-tool:1.0.0", null, "jar");
    repo.artifact("cern.uab:uab-bootstrap:1.5.0", "bin", "jar");
    repo.artifact("cern.uab:uab-bootstrap:1.5.0", null, "jar");
    RepositoryQuery query = new RepositoryQuery();
    query.setRepositoryManager(repo.url());

    // Two is below the three components expected next, so the check needs results from more than
    // one page; clearing the property in finally keeps the limit out of the later calls.
    System.setProperty("stub.maxResults", "2");
    try {
      // The 1.2.0-SNAPSHOT, the deep-tool of cern.uab.components.wiz.deep and the bootstrap are
      // all expected to be left out.
      assertEquals("cpc-tool:1.0.0:null cpc-tool:1.1.0:null wiz-tool:2.0.0:null", names(query.getUabComponents()));
    } finally {
      System.clearProperty("stub.maxResults");
    }
    assertEquals("uab-bootstrap:1.5.0:bin", names(query.getBootstrapArtifacts()));

    // An unreachable manager is expected to give empty lists, not exceptions.
    repo.stopManager();
    assertTrue(query.getUabComponents().isEmpty());
    assertTrue(query.getBootstrapArtifacts().isEmpty());
  }

  @Test
  public void resourcesFollowTheComponentGroupOrItsExternalResources() throws Exception {
    repo.artifact("cern.uab.resources.cpc:cpc-res:1.1.0", null, "zip");
    repo.artifact("cern.uab.resources.cpc:cpc-res:1.2.0", null, "zip");
    repo.artifact("cern.uab.resources.cpc.extra:cpc-extra:1.1.7", null, "zip");
    repo.artifact("cern.uab.resources.cpcx:cpcx-res:1.1.0", null, "zip");
    repo.artifact("cern.shared:shared-res:9.0", null, "zip");
    RepositoryQuery query = new RepositoryQuery();
    query.setRepositoryManager(repo.url());

    // For 1.1.3 both 1.1 resources are expected, including the one in the sub-group extra.
    // Expected to be left out are 1.2.0, cpcx-res, whose group only shares the cpc prefix, and
    // shared-res.
    List<IInstallable> resources = query.getUabComponentResources("cern.uab.components.cpc", "1.1.3", null);
    assertEquals("cpc-extra:1.1.7:null cpc-res:1.1.0:null", names(resources));
    assertEquals("zip", resources.get(0).getExtension());

    // cern.shared is listed with checkCompatibility false, so its 9.0 is expected despite the
    // version mismatch; the repeated cpc group is expected to add no new names.
    ExternalResources external = (ExternalResources) JAXBContext.newInstance(Bootstrap.RESOURCES_CONTEXT_PATH)
        .createUnmarshaller().unmarshal(new StringReader("<externalResources xmlns=\""
            + Bootstrap.RESOURCES_NAMESPACE_URI + "\"><externalResource><groupId>cern.shared</groupId>"
            + "<checkCompatibility>false</checkCompatibility></externalResource><externalResource>"
            + "<groupId>cern.uab.resources.cpc</groupId><checkCompatibility>true</checkCompatibility>"
            + "</externalResource></externalResources>"));
    assertEquals("cpc-extra:1.1.7:null cpc-res:1.1.0:null shared-res:9.0:null",
        names(query.getUabComponentResources("cern.uab.components.cpc", "1.1.3", external)));
  }
}
