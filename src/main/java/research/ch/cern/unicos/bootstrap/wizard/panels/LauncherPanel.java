/*
 * Builds one launch button per component that ComponentManager reports as newest registered. Each
 * button is labelled with the artifact id and version and wired to the launcher listeners held by
 * the wizard model. The constructor only sets the layout; updateButtons must be called to fill the
 * panel and again after the registry changes. Each button records whether LauncherPanelMap has a
 * launcher panel for its artifact, so listeners can tell which components have a panel to show.
 */
package research.ch.cern.unicos.bootstrap.wizard.panels;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.io.File;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.components.ComponentManager;
import research.ch.cern.unicos.bootstrap.components.LauncherPanelMap;
import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * One button per installed component, launching its newest registered version.
 */
@Service
public class LauncherPanel extends WizardPanel {

  private static final long serialVersionUID = 1L;

  @Inject
  private ComponentManager componentManager;
  @Inject
  private LauncherPanelMap launcherPanelMap;
  @Inject
  private BootstrapWizardModel model;

  public LauncherPanel() {
    setLayout(new FlowLayout(FlowLayout.CENTER, 20, 20));
  }

  /** Rebuilds the buttons from the registry. */
  public void updateButtons() {
    // Old buttons are dropped first, so repeated calls do not duplicate them.
    removeAll();
    for (UabComponent component : componentManager.getNewestRegisteredComponents().values()) {
      String artifactId = component.getArtifactId();
      BootstrapButton button = new BootstrapButton(artifactId, component.getVersion(),
          launcherPanelMap.getLauncherPanelDescriptor(artifactId) != null);
      for (ActionListener listener : model.getLauncherButtonListeners()) {
        button.addActionListener(listener);
      }
      add(button);
    }
    // After children change, Swing needs revalidate to lay them out again and repaint to redraw.
    revalidate();
    repaint();
  }

  /**
   * The launch button of a component; it disables itself when pressed.
   */
  public static class BootstrapButton extends JButton {

    private static final long serialVersionUID = 1L;

    private final String artifactId;
    private final String version;
    private final boolean launcherPanel;

    public BootstrapButton(String artifactId, String version, boolean launcherPanel) {
      super(artifactId + " " + version);
      this.artifactId = artifactId;
      this.version = version;
      this.launcherPanel = launcherPanel;
      // The icon is optional: a file named artifactId plus .png in the component image folder.
      // Without it the button shows text only.
      File icon = new File(Bootstrap.getComponentImageLocation(), artifactId + ".png");
      if (icon.exists()) {
        setIcon(new ImageIcon(icon.getAbsolutePath()));
        // With an icon, the text sits centred under it.
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
      }
      setBorder(BorderFactory.createCompoundBorder(getBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
      // All launch buttons share this action command, so listeners must identify the component
      // from the button's own fields.
      setActionCommand("LaunchButtonActionCommand");
      // Disabling on press blocks a second launch from the same button until it is rebuilt or
      // re-enabled.
      addActionListener(e -> setEnabled(false));
    }

    public String getArtifactId() {
      return artifactId;
    }

    public String getVersion() {
      return version;
    }

    public boolean hasLauncherPanel() {
      return launcherPanel;
    }

    /** The key of the component's panel in the LauncherPanelMap. */
    public String getLauncherPanelKey() {
      return artifactId;
    }
  }
}
