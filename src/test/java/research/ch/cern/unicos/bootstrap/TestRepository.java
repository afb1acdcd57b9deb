/*
 * JUnit rule that gives each test a temporary folder holding a UABHome and a repository root
 * served over HTTP by RepositoryManagerStub, whose URL goes into repository.properties. Tests
 * first write artifacts and the registry, then call bean to get Spring beans. The context is built
 * lazily on the first bean call and closed in after, together with the server and the whole
 * temporary folder. artifact, launchable and register lay out files in Maven's group, artifact and
 * version folders under releases.
 */
package research.ch.cern.unicos.bootstrap;

import java.awt.HeadlessException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.apache.commons.io.FileUtils;
import org.junit.rules.ExternalResource;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import research.ch.cern.unicos.bootstrap.components.ComponentManager;
import research.ch.cern.unicos.bootstrap.installer.Installer;
import research.ch.cern.unicos.resources.IRepoSys;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.descriptors.WizardPanelDescriptor;
import stubs.RepositoryManagerStub;

/**
 * A repository-manager stand-in serving files the test writes, and a UABHome pointed at it.
 */
public class TestRepository extends ExternalResource {

  /**
   * Public so tests can reach the temporary folder and the UABHome folder directly.
   */
  public File dir;
  public File home;
  private File root;
  private RepositoryManagerStub stub;
  private ClassPathXmlApplicationContext context;

  @Override
  protected void before() throws IOException {
    dir = Files.createTempDirectory("uab").toFile();
    root = new File(dir, "root");
    home = new File(dir, "home");
    home.mkdirs();
    // url asks the stub for its port rather than using the value passed here.
    stub = new RepositoryManagerStub(root, 0);
    stub.start();
    // The repository manager key gets this server's URL, so the code under test talks to it.
    FileUtils.writeStringToFile(new File(home, "repository.properties"), "repositoryManager=" + url(),
        StandardCharsets.UTF_8);
    try {
      // Sets the home locations as the program does; headless, it stops at the splash screen.
      new Bootstrap(home.getPath());
    } catch (HeadlessException expected) {
      // no window in tests
    }
  }

  @Override
  protected void after() {
    // With no earlier bean call, no context exists.
    if (context != null) {
      context.close();
    }
    stub.stop();
    FileUtils.deleteQuietly(dir);
  }

  public String url() {
    return "http://localhost:" + stub.getPort();
  }

  public void stopManager() {
    stub.stop();
  }

  /** The two contexts of Bootstrap.initializeWizard, with the repoSys handed on, and a window-less wizard. */
  public <T> T bean(Class<T> type) {
    if (context == null) {
      // The application context is passed as the parent, so bootstrap beans can see application
      // beans.
      context = new ClassPathXmlApplicationContext(new String[] {"spring/bootstrap-context.xml"},
          new ClassPathXmlApplicationContext("spring/application-context.xml"));
      // repoSys is created with the local repository as its constructor argument and then given to
      // both Installer and ComponentManager, so they share it.
      IRepoSys repoSys = (IRepoSys) context.getBean("repoSys", Bootstrap.getLocalRepository());
      context.getBean(Installer.class).setRepoSys(repoSys);
      context.getBean(ComponentManager.class).setRepoSys(repoSys);
      Object model = context.getBean("bootstrapWizardModel");
      // The wizard is a dynamic proxy: getWizardModel returns the model bean and every other
      // method returns null, so code that asks the wizard for its model runs without a window.
      WizardPanelDescriptor.setWizard((IWizardGUI) Proxy.newProxyInstance(getClass().getClassLoader(),
          new Class<?>[] {IWizardGUI.class}, (p, m, a) -> "getWizardModel".equals(m.getName()) ? model : null));
    }
    return context.getBean(type);
  }

  /** Writes UABHome/UABRegistry.xml listing the components given as group:artifact:version. */
  public void register(String... components) throws IOException {
    StringBuilder xml = new StringBuilder("<uabRegistry checkUpdates=\"true\">");
    for (String c : components) {
      // Each entry needs three colon-separated parts, and the values go into the XML as given.
      String[] gav = c.split(":");
      xml.append("<component groupId=\"" + gav[0] + "\" artifactId=\"" + gav[1] + "\" version=\"" + gav[2] + "\"/>");
    }
    FileUtils.writeStringToFile(new File(home, "UABRegistry.xml"), xml + "</uabRegistry>", StandardCharsets.UTF_8);
  }

  /** Writes an archive (name/content entry pairs) and its pom into the releases repository. */
  public File artifact(String gav, String classifier, String extension, String... entries) throws IOException {
    // A plain archive gets only the manifest version attribute.
    return write(gav, classifier, extension, new Manifest(), entries);
  }

  /** A component jar that ArgsRecorder runs. */
  public File launchable(String gav, String... entries) throws IOException {
    Manifest manifest = new Manifest();
    // Main-Class is ArgsRecorder and Class-Path points at the test classes, so running this jar
    // with -jar runs ArgsRecorder.
    manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, ArgsRecorder.class.getName());
    manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH,
        ArgsRecorder.class.getProtectionDomain().getCodeSource().getLocation().toString());
    return write(gav, null, "jar", manifest, entries);
  }

  private File write(String gav, String classifier, String extension, Manifest manifest, String... entries)
      throws IOException {
    String[] p = gav.split(":");
    // For example, cern.uab:uab-bootstrap:1.0.0 goes to releases/cern/uab/uab-bootstrap/1.0.0.
    File folder = new File(root, "releases/" + p[0].replace('.', '/') + "/" + p[1] + "/" + p[2]);
    folder.mkdirs();
    String base = p[1] + "-" + p[2];
    // Every artifact gets a minimal pom whose description is the artifact id and version.
    FileUtils.writeStringToFile(new File(folder, base + ".pom"), "<project><modelVersion>4.0.0</modelVersion>"
        + "<description>" + p[1] + " " + p[2] + "</description></project>", StandardCharsets.UTF_8);
    // With classifier bin and extension jar, the base uab-bootstrap-1.0.0 gives
    // uab-bootstrap-1.0.0-bin.jar; with no classifier it gives uab-bootstrap-1.0.0.jar.
    File file = new File(folder, base + (classifier == null ? "" : "-" + classifier) + "." + extension);
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    // A zip extension still gets a jar-format archive with a manifest.
    try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(file), manifest)) {
      // entries alternate name and content, so an odd count throws ArrayIndexOutOfBoundsException.
      for (int i = 0; i < entries.length; i += 2) {
        jar.putNextEntry(new ZipEntry(entries[i]));
        jar.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
      }
    }
    return file;
  }
}
