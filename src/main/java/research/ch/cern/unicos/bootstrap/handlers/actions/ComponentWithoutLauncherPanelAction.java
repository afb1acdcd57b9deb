/*
 * Re-enables the launcher button that started a component directly, once a SleepTask's delay has
 * passed.
 */
package research.ch.cern.unicos.bootstrap.handlers.actions;

import research.ch.cern.unicos.bootstrap.wizard.panels.LauncherPanel;

/**
 * After a direct launch: enables the component's button again.
 */
public class ComponentWithoutLauncherPanelAction
      implements
         ISleepAction
{
   /**
    * The button stays disabled until this action runs.
    */
   private final LauncherPanel.BootstrapButton button;

   public ComponentWithoutLauncherPanelAction(final LauncherPanel.BootstrapButton button)
   {
      this.button = button;
   }

   @Override
   public void execute()
   {
      this.button.setEnabled(true);
   }
}
