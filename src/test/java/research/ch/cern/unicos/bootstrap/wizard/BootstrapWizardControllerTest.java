/*
 * Drives BootstrapWizardController through beans of the TestRepository rule, which provides a home
 * folder holding repository.properties. The tests expect init to fill the model with each
 * repository component and its installed state from the registry. They expect init to fail with a
 * RepositoryLoaderException when the settings file or its repositoryManager key is missing. They
 * also expect updateBootstrap to unpack the newest bootstrap and point bin/start.bat at it,
 * without touching the registry or a later installation.
 */
package research.ch.cern.unicos.bootstrap.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;

import research.ch.cern.unicos.bootstrap.TestRepository;
import research.ch.cern.unicos.bootstrap.installer.Installer;
import research.ch.cern.unicos.bootstrap.repository.RepositoryLoaderException;
import research.ch.cern.unicos.utilities.IRegistryManager;

public class BootstrapWizardControllerTest {

  @Rule
  public TestRepository repo = new TestRepository();

  @Test
  public void initPutsTheRepositoryComponentsWithTheirRegistryStateInTheModel() throws Exception {
    repo.artifact("cern.uab.components.cpc:cpc-tool:1.0.0", null, "jar");
    repo.artifact("cern.uab.components.cpc:cpc-tool:1.1.0", null, "jar");
    repo.artifact("cern.uab.components.wiz:wiz-tool:2.0.0", null, "jar");
    // Only 1.0.0 is in the registry, so it alone is expected as installed.
    repo.register("cern.uab.components.cpc:cpc-tool:1.0.0");

    repo.bean(BootstrapWizardController.class).init();

    BootstrapWizardModel model = repo.bean(BootstrapWizardModel.class);
    assertEquals(repo.url(), model.getRepositoryManagerLocation());
    // Each entry reads artifactId, version, installed flag and description; since no fixture gives
    // a description, each one is expected to be the artifact id and version.
    assertEquals("cpc-tool 1.0.0 true cpc-tool 1.0.0|cpc-tool 1.1.0 false cpc-tool 1.1.0|wiz-tool 2.0.0 false wiz-tool 2.0.0",
        model.getUabComponents().stream()
            .map(c -> c.getArtifactId() + " " + c.getVersion() + " " + c.isInstalled() + " " + c.getDescription())
            .sorted().collect(Collectors.joining("|")));
    assertTrue(model.isCheckUpdates());
  }

  @Test
  public void missingRepositorySettingsAreReported() throws Exception {
    new File(repo.home, "repository.properties").delete();
    try {
      repo.bean(BootstrapWizardController.class).init();
      // Reached only if init succeeds without the settings file.
      fail();
    } catch (RepositoryLoaderException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(new File(repo.home, "repository.properties").getPath()));
    }
    // The file now exists but lacks the repositoryManager key, which the error message must name.
    FileUtils.writeStringToFile(new File(repo.home, "repository.properties"), "other=1", StandardCharsets.UTF_8);
    try {
      repo.bean(BootstrapWizardController.class).init();
      fail();
    } catch (RepositoryLoaderException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("repositoryManager"));
    }
  }

  @Test
  public void updateBootstrapExtractsTheNewestAndPointsStartAtIt() throws Exception {
    // By Maven order 1.10.0 is newer than 1.9.0, though 1.9.0 sorts after it as text; the old and
    // new contents show which one was extracted.
    repo.artifact("cern.uab:uab-bootstrap:1.9.0", "bin", "jar", "uab-bootstrap-1.9.0/bin/bootstrap.bat", "old");
    repo.artifact("cern.uab:uab-bootstrap:1.10.0", "bin", "jar", "uab-bootstrap-1.10.0/bin/bootstrap.bat", "new");
    repo.artifact("cern.uab.components.wiz:wiz-tool:2.0.0", null, "jar", "demo/Demo.class", "x");
    repo.artifact("cern.uab.resources.wiz:wiz-res:2.0.1", null, "zip", "p/x", "1");
    new File(repo.home, "bin").mkdirs();
    BootstrapWizardController controller = repo.bean(BootstrapWizardController.class);
    controller.init();

    controller.updateBootstrap();

    File bat = new File(repo.home, "uab-bootstrap-1.10.0/bin/bootstrap.bat");
    assertEquals("new", FileUtils.readFileToString(bat, StandardCharsets.UTF_8));
    String start = FileUtils.readFileToString(new File(repo.home, "bin/start.bat"), StandardCharsets.UTF_8);
    // start.bat must begin with the quoted path of the new script, followed by its -UABHome
    // argument.
    assertTrue(start.startsWith("\"" + bat.getPath() + "\" -UABHome="));
    // No META-INF folder is expected in the home after the extraction.
    assertFalse(new File(repo.home, "META-INF").exists());
    // Updating the bootstrap is not expected to register any component.
    assertTrue(repo.bean(IRegistryManager.class).getUabComponents().isEmpty());

    // A later installation in the same run extracts nothing into the home and leaves start.bat alone.
    repo.bean(Installer.class).installComponents(repo.bean(BootstrapWizardModel.class).getUabComponents());
    assertEquals(start, FileUtils.readFileToString(new File(repo.home, "bin/start.bat"), StandardCharsets.UTF_8));
    // Neither the wiz-tool class nor the wiz-res file may land in the home, while a wiz-tool.bat
    // launcher is expected in bin.
    assertFalse(new File(repo.home, "demo").exists());
    assertFalse(new File(repo.home, "p").exists());
    assertTrue(new File(repo.home, "bin/wiz-tool.bat").exists());
  }
}
