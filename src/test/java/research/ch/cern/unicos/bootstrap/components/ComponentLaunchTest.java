/*
 * Tests the path from a launcher panel definition to a running component. setUp publishes a
 * launchable cpc-tool whose jar holds a panel.xml with radio buttons, a file chooser, a resources
 * combo box, a select and a check box. It also publishes two versions of a resources zip, then
 * initializes the controller and installs the model's components. The first test checks the values
 * and action parameters the handlers put in the model; the second checks that the launcher runs
 * the jar with only the selected action's parameters.
 */
package research.ch.cern.unicos.bootstrap.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import research.ch.cern.unicos.bootstrap.TestRepository;
import research.ch.cern.unicos.bootstrap.installer.Installer;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardController;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.ComponentLauncherPanelDescriptor;

public class ComponentLaunchTest {

  private static final String GROUP = "cern.uab.components.cpc";

  @Rule
  public TestRepository repo = new TestRepository();
  private BootstrapWizardModel model;

  @Before
  public void setUp() throws Exception {
    // The generate radio button is selected and links -Doutput and -DresourcesVersion. The check
    // button links only -Dmode.
    repo.launchable(GROUP + ":cpc-tool:1.1.0", "panel.xml", "<panel><group title=\"Action\">"
        + "<radioButton key=\"-Daction\" value=\"generate\" text=\"Generate\" selected=\"true\" linked=\"-Doutput -DresourcesVersion\"/>"
        + "<radioButton key=\"-Daction\" value=\"check\" text=\"Check\" linked=\"-Dmode\"/></group><group title=\"Parameters\">"
        + "<fileChooser key=\"-Doutput\" text=\"Output\"/><resourcesComboBox key=\"-DresourcesVersion\" text=\"Resources\"/>"
        + "<select key=\"-Dmode\" text=\"Mode\" options=\"fast full\"/><checkBox key=\"-Dverbose\" text=\"Verbose\"/></group></panel>");
    // Version 1.1.0 has sub-packages p1 and p2, and 1.1.2 has only p1; the multi-package
    // assertions depend on this.
    repo.artifact("cern.uab.resources.cpc:cpc-res:1.1.0", null, "zip", "p1/x", "1", "p2/x", "1");
    repo.artifact("cern.uab.resources.cpc:cpc-res:1.1.2", null, "zip", "p1/x", "1");
    repo.bean(BootstrapWizardController.class).init();
    model = repo.bean(BootstrapWizardModel.class);
    repo.bean(Installer.class).installComponents(model.getUabComponents());
  }

  @Test
  public void parameterHandlersFillTheModelFromThePanelDefinition() throws Exception {
    ComponentLauncherPanelDescriptor descriptor = (ComponentLauncherPanelDescriptor) repo.bean(LauncherPanelMap.class)
        .getLauncherPanelDescriptor("cpc-tool");
    model.setCurrentPanelDescriptor(descriptor);

    // After this call, the model must hold each part's value and each action's linked parameters.
    descriptor.aboutToDisplayPanel();

    assertEquals("generate", model.getCommandMap().get("-Daction"));
    assertEquals("", model.getCommandMap().get("-Doutput"));
    // Of the two resources versions, 1.1.2 is the one selected.
    assertEquals("1.1.2", model.getCommandMap().get("-DresourcesVersion"));
    assertEquals("fast", model.getCommandMap().get("-Dmode"));
    // An unticked check box is stored as the text false.
    assertEquals("false", model.getCommandMap().get("-Dverbose"));
    // Beyond its linked keys, generate gains -DsubPackages from the resources combo box handler.
    assertEquals(Set.of("-Doutput", "-DresourcesVersion", "-DsubPackages"), model.getActionParameters("generate"));
    assertEquals(Set.of("-Dmode"), model.getActionParameters("check"));
    // The panel is not data-valid right after it is displayed.
    assertFalse(descriptor.getPanelComponent().isDataValid());
    assertTrue(ComponentActionMap.getInstance().isMultiPackageAvailable(GROUP, "cpc-tool", "1.1.0"));
    assertFalse(ComponentActionMap.getInstance().isMultiPackageAvailable(GROUP, "cpc-tool", "1.1.2"));
  }

  @Test
  public void launcherStartsTheComponentWithTheSelectedActionParameters() throws Exception {
    model.setCommand("-Daction", "generate");
    model.setCommand("-Doutput", "out.txt");
    model.setCommand("-DsubPackages", "p1,p2");
    model.setCommand("-Dmode", "full");
    // Only -Doutput and -DsubPackages are linked to generate, so -Dmode must not reach the
    // process.
    model.setActionParameters("generate", Set.of("-Doutput", "-DsubPackages"));
    ComponentLauncher launcher = repo.bean(ComponentLauncher.class);

    // verify is false for other-tool, which was never published, and true for cpc-tool.
    assertFalse(launcher.verify(GROUP, "other-tool"));
    assertTrue(launcher.verify(GROUP, "cpc-tool"));
    launcher.execute();

    File launched = new File(repo.home, "launched.properties");
    // Waits up to about ten seconds, 100 tries of 100 ms, for ArgsRecorder's renamed file.
    for (int i = 0; i < 100 && !launched.exists(); i++) {
      Thread.sleep(100);
    }
    Properties recorded = new Properties();
    try (InputStream in = new FileInputStream(launched)) {
      recorded.load(in);
    }
    // Only these keys are compared, so the child JVM's other dotless system properties are
    // ignored.
    recorded.keySet().retainAll(Set.of("args", "action", "output", "subPackages", "mode"));
    // The -D values arrive as system properties without the -D, and the only argument is -UABHome.
    assertEquals("{action=generate, args=-UABHome=" + repo.home + ", output=out.txt, subPackages=p1,p2}",
        new TreeMap<>(recorded).toString());
  }
}
