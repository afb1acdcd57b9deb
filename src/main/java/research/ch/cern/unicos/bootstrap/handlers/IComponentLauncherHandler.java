package research.ch.cern.unicos.bootstrap.handlers;

import research.ch.cern.unicos.bootstrap.wizard.panels.LauncherPanel;

/**
 * Handles the launch buttons of the components.
 */
public interface IComponentLauncherHandler
{
   void componentButtonPressed(LauncherPanel.BootstrapButton button);
}
