/*
 * Tests Installer.installComponents against a repository holding two components, cpc-tool and
 * wiz-tool, their resources zips and a shared resource. setUp publishes all artifacts and
 * initializes the controller so that the model lists the components. Each test installs the
 * model's components, then inspects the local repository under UABHome, the registry, the bin
 * scripts, panels, icons and the launcher and action maps.
 */
package research.ch.cern.unicos.bootstrap.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import research.ch.cern.unicos.bootstrap.TestRepository;
import research.ch.cern.unicos.bootstrap.components.ComponentActionMap;
import research.ch.cern.unicos.bootstrap.components.LauncherPanelMap;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardController;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.utilities.IRegistryManager;

public class InstallerTest {

  @Rule
  public TestRepository repo = new TestRepository();
  private File cpcJar;

  @Before
  public void setUp() throws Exception {
    // cpc-tool's jar carries a panel, an icon and a uab-descriptor.xml naming cern.shared as an
    // external resource group. The file is kept so a test can delete it.
    cpcJar = repo.artifact("cern.uab.components.cpc:cpc-tool:1.1.0", null, "jar", "panel.xml", "<panel/>",
        "icon.png", "png", "uab-descriptor.xml", "<externalResources xmlns=\"http://www.resources.bootstrap.unicos."
            + "cern.ch.research\"><externalResource><groupId>cern.shared</groupId></externalResource></externalResources>");
    repo.artifact("cern.uab.resources.cpc:cpc-res:1.1.0", null, "zip", "a/x", "1");
    repo.artifact("cern.shared:shared-res:4.0", null, "zip", "s/x", "1");
    repo.artifact("cern.uab.components.wiz:wiz-tool:2.0.0", null, "jar");
    // wiz-res 2.0.1 has two sub-packages, p and q.
    repo.artifact("cern.uab.resources.wiz:wiz-res:2.0.1", null, "zip", "p/x", "1", "q/x", "1");
    repo.bean(BootstrapWizardController.class).init();
  }

  private String registered() {
    // Registered components as sorted artifact:version pairs, for example cpc-tool:1.1.0
    // wiz-tool:2.0.0.
    return repo.bean(IRegistryManager.class).getUabComponents().stream().map(c -> c.getArtifactId() + ":" + c.getVersion())
        .sorted().collect(Collectors.joining(" "));
  }

  private boolean local(String path) {
    // True when the path exists under UABHome's repository folder.
    return new File(repo.home, "repository/" + path).exists();
  }

  @Test
  public void installsCheckedComponentsWithTheirResourcesAndLaunchers() throws Exception {
    repo.bean(Installer.class).installComponents(repo.bean(BootstrapWizardModel.class).getUabComponents());

    assertTrue(local("cern/uab/components/cpc/cpc-tool/1.1.0/cpc-tool-1.1.0.jar"));
    assertTrue(local("cern/uab/components/wiz/wiz-tool/2.0.0/wiz-tool-2.0.0.jar"));
    // shared-res comes in through the external resource group in cpc-tool's descriptor, while the
    // next line shows cpc-res 1.1.0 is not installed.
    assertTrue(local("cern/shared/shared-res/4.0/shared-res-4.0.zip"));
    assertFalse(local("cern/uab/resources/cpc/cpc-res/1.1.0/cpc-res-1.1.0.zip"));
    assertTrue(local("cern/uab/resources/wiz/wiz-res/2.0.1/wiz-res-2.0.1.zip"));
    assertEquals("cpc-tool:1.1.0 wiz-tool:2.0.0", registered());
    // The wiz-tool script runs the local jar with -jar and passes -UABHome as its argument.
    assertTrue(FileUtils.readFileToString(new File(repo.home, "bin/wiz-tool.bat"), StandardCharsets.UTF_8)
        .contains("\"-jar\" \"" + new File(repo.home, "repository/cern/uab/components/wiz/wiz-tool/2.0.0/wiz-tool-2.0.0.jar")
            + "\" \"-UABHome=" + repo.home + "\""));
    assertEquals("<panel/>", FileUtils.readFileToString(new File(repo.home, "panels/cpc-tool.xml"), StandardCharsets.UTF_8));
    assertTrue(new File(repo.home, "icons/cpc-tool.png").exists());
    // Only cpc-tool, whose jar holds panel.xml, gets a launcher panel descriptor.
    assertNotNull(repo.bean(LauncherPanelMap.class).getLauncherPanelDescriptor("cpc-tool"));
    assertNull(repo.bean(LauncherPanelMap.class).getLauncherPanelDescriptor("wiz-tool"));
    // ComponentActionMap maps each resources version to its sub-packages, here 2.0.1 to p and q.
    assertEquals("{2.0.1=[p, q]}", ComponentActionMap.getInstance().getResources("cern.uab.components.wiz", "wiz-tool").toString());
    assertTrue(ComponentActionMap.getInstance().isMultiPackageAvailable("cern.uab.components.wiz", "wiz-tool", "2.0.1"));
  }

  @Test
  public void failedArtifactDoesNotStopTheOthers() throws Exception {
    // Deleting the published jar makes the cpc-tool install fail.
    cpcJar.delete();

    repo.bean(Installer.class).installComponents(repo.bean(BootstrapWizardModel.class).getUabComponents());

    // wiz-tool is still registered and its resources are installed, while cpc-tool gets neither a
    // registry entry nor a script.
    assertEquals("wiz-tool:2.0.0", registered());
    assertTrue(local("cern/uab/resources/wiz/wiz-res/2.0.1/wiz-res-2.0.1.zip"));
    assertFalse(new File(repo.home, "bin/cpc-tool.bat").exists());
  }
}
