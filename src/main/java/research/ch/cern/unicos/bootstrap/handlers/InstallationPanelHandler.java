package research.ch.cern.unicos.bootstrap.handlers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.swing.JOptionPane;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.installer.Installer;
import research.ch.cern.unicos.bootstrap.wizard.panels.tree.ComponentVersion;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.wizard.IWizardGUI;

/**
 * Handler of the installation panel: installs the checked versions.
 */
@Service
@Scope("prototype")
public class InstallationPanelHandler
      extends
         DefaultPanelHandler
{
   @Inject
   private Installer installer;

   public InstallationPanelHandler(final IWizardGUI g)
   {
      super(g);
   }

   /**
    * Shows the progress panel and installs the selection on a new thread; with nothing checked
    * an error is shown and the panel stays.
    */
   @Override
   public void nextButtonPressed()
   {
      List<IComponent> selection = new ArrayList<>(ComponentVersion.getVersionsToInstall());
      if (selection.isEmpty())
      {
         JOptionPane.showMessageDialog(this.wizard.getFrame(), "Please, select the component versions to install.",
               "Error", JOptionPane.ERROR_MESSAGE);
         return;
      }
      setNextPanel();
      new Thread(() -> this.installer.installComponents(selection)).start();
   }
}
