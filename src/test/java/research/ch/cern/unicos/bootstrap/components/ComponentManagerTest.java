/*
 * Checks how the model's component, bootstrap and resource update flags follow the repository
 * contents, the registry and the running wizard's version. flags reruns initializeComponents and
 * reports the three flags in one string, so each step is a single assertion.
 */
package research.ch.cern.unicos.bootstrap.components;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;

import research.ch.cern.unicos.bootstrap.TestRepository;
import research.ch.cern.unicos.bootstrap.installer.Installer;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardController;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.IWizardModel;

public class ComponentManagerTest {

  @Rule
  public TestRepository repo = new TestRepository();

  /** The running wizard, as the jar of the given version. */
  private static void runningVersion(String version) {
    // The instance is not kept, so the test depends only on what constructing an AWizard does.
    new AWizard() {
      @Override
      public String getVersionId() {
        return version;
      }

      @Override
      public IWizardGUI getWizardGUI() {
        return null;
      }

      @Override
      public IWizardModel getWizardModel() {
        return null;
      }

      @Override
      public String getId() {
        return null;
      }

      @Override
      public void start() {
      }
    };
  }

  private String flags() {
    repo.bean(ComponentManager.class).initializeComponents();
    BootstrapWizardModel model = repo.bean(BootstrapWizardModel.class);
    return "components " + model.areComponentUpdatesAvailable() + ", bootstrap " + model.areBootstrapUpdatesAvailable()
        + ", resources " + model.areResourceUpdatesAvailable();
  }

  @Test
  public void updateFlagsFollowTheRepository() throws Exception {
    repo.artifact("cern.uab.components.cpc:cpc-tool:1.9.0", null, "jar");
    repo.artifact("cern.uab.resources.cpc:cpc-res:1.9.1", null, "zip");
    repo.artifact("cern.uab:uab-bootstrap:1.0.0", "bin", "jar");
    repo.register("cern.uab.components.cpc:cpc-tool:1.9.0");
    repo.bean(BootstrapWizardController.class).init();
    runningVersion("1.0.0");
    // Resources 1.9.1 exist but are not installed, so only the resources flag is set. The
    // bootstrap 1.0.0 matches the running version.
    assertEquals("components false, bootstrap false, resources true", flags());

    repo.bean(Installer.class).installComponents(repo.bean(BootstrapWizardModel.class).getUabComponents());
    // After installing, the resources are local and no flag is set.
    assertEquals("components false, bootstrap false, resources false", flags());

    repo.artifact("cern.uab.components.cpc:cpc-tool:1.10.0", null, "jar");
    repo.artifact("cern.uab:uab-bootstrap:1.0.1", "bin", "jar");
    // Component 1.10.0 and bootstrap 1.0.1 raise both flags; 1.10.0 counts as newer than 1.9.0 by
    // version order, although as text it sorts lower.
    assertEquals("components true, bootstrap true, resources false", flags());

    runningVersion(null);
    // With no running version, the bootstrap flag stays false even though 1.0.1 exists.
    assertEquals("components true, bootstrap false, resources false", flags());
  }
}
