package research.ch.cern.unicos.bootstrap.handlers.actions;

import research.ch.cern.unicos.bootstrap.wizard.BootstrapWizardModel;
import research.ch.cern.unicos.wizard.IWizardGUI;

/**
 * After a launch from a parameter panel: clears the parameters and goes back to the launcher panel.
 */
public class ComponentWithLauncherPanelAction
      implements
         ISleepAction
{
   private final IWizardGUI wizard;
   private final BootstrapWizardModel model;

   public ComponentWithLauncherPanelAction(final IWizardGUI wizard, final BootstrapWizardModel model)
   {
      this.wizard = wizard;
      this.model = model;
   }

   @Override
   public void execute()
   {
      this.model.getCommandMap().clear();
      this.wizard.setCurrentPanel("LAUNCHER_PANEL");
   }
}
