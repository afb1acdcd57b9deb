/*
 * Drives the main launcher panel: the Next button initializes the components through
 * ComponentManager and then moves on via setNextPanel, while each component button either opens
 * that component's own launcher panel or launches it directly. For a button with a launcher panel,
 * its descriptor is looked up in LauncherPanelMap by the button's key and shown under a fixed
 * panel id. A button without one is executed through ComponentLauncher with its artifact id and
 * version, after which a SleepTask runs a ComponentWithoutLauncherPanelAction on a new thread.
 * Launch failures are reported in an error dialog.
 */
package research.ch.cern.unicos.bootstrap.handlers;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.swing.JOptionPane;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import research.ch.cern.unicos.bootstrap.components.ComponentLauncher;
import research.ch.cern.unicos.bootstrap.components.ComponentManager;
import research.ch.cern.unicos.bootstrap.components.LauncherPanelMap;
import research.ch.cern.unicos.bootstrap.handlers.actions.ComponentWithoutLauncherPanelAction;
import research.ch.cern.unicos.bootstrap.handlers.actions.ISleepAction;
import research.ch.cern.unicos.bootstrap.handlers.actions.SleepTask;
import research.ch.cern.unicos.bootstrap.wizard.panels.LauncherPanel;
import research.ch.cern.unicos.wizard.AWizard;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * Handler for the main launcher panel.
 */
@Service
@Scope("prototype")
public class LauncherPanelHandler
      extends
         DefaultPanelHandler
      implements
         IComponentLauncherHandler
{
   /**
    * Component manager.
    */
   @Inject
   private ComponentManager componentManager;
   
   /**
    * Launcher panel map.
    */
   @Inject
   private LauncherPanelMap launcherPanelMap;

   /**
    * Component launcher
    */
   @Inject
   private ComponentLauncher componentLauncher;

   /**
    * Default time to wait after launching a component.
    */
   private static final int DEFAULT_SLEEP_TIME = 5000;
   
   /**
    * Logger
    */
   private static final Logger LOGGER = Logger.getLogger(LauncherPanelHandler.class.getName());
   
   /**
    * Constructor
    * 
    * @param g gui
    */
   public LauncherPanelHandler(final IWizardGUI g)
   {
      super(g);
   }

   /**
    * @see research.ch.cern.unicos.bootstrap.handlers.DefaultPanelHandler#nextButtonPressed()
    */
   @Override
   public void nextButtonPressed()
   {
      // Initializes and adds the components.
      this.componentManager.initializeComponents();

      // Sets the next panel.
      setNextPanel();
   }

   /**
    * @see research.ch.cern.unicos.bootstrap.handlers.IComponentLauncherHandler#componentButtonPressed(research.ch.cern.unicos.bootstrap.wizard.panels.LauncherPanel.BootstrapButton)
    */
   @Override
   public void componentButtonPressed(final LauncherPanel.BootstrapButton button)
   {
      // Section: if needed, we have to ask the user with a panel.
      if (button.hasLauncherPanel())
      {
         // No component is executed on this branch; only the wizard's current panel is switched.
         showComponentLauncherPanel(button);
      }
      else
      {
         executeComponent(button);
      }
   }

   /**
    * Shows the component launcher panel.
    * 
    * @param button bootstrap button.
    */
   private void showComponentLauncherPanel(final LauncherPanel.BootstrapButton button)
   {
      IPanelDescriptor descriptor = this.launcherPanelMap.getLauncherPanelDescriptor(button.getLauncherPanelKey());
      // A key missing from the map shows an error and returns, leaving the current panel in place.
      if (descriptor == null)
      {
         JOptionPane.showMessageDialog(AWizard.getWizardManager().getWizardGUI().getFrame(),
               "The panel descriptor wasn't found.\nPlease reinstall the UAB component.", "Error",
               JOptionPane.ERROR_MESSAGE);
         return;
      }

      // Every button with a launcher panel reuses this one id; only the descriptor registered
      // under it differs per button.
      String panelId = "COMPONENT_LAUNCHER_PANEL";
      this.wizard.registerWizardPanel(panelId, descriptor);
      this.wizard.setCurrentPanel(panelId);
   }

   /**
    * Executes the component.
    * 
    * @param button bootstrap button
    */
   private void executeComponent(final LauncherPanel.BootstrapButton button)
   {
      // Section: just run the component.
      try
      {
         // If execute throws, the lines that start the sleep task are skipped, so unlike
         // ComponentLauncherPanelHandler no task runs after a failure.
         this.componentLauncher.execute(button.getArtifactId(), button.getVersion());

         ISleepAction action = new ComponentWithoutLauncherPanelAction(button);
         // The delay here is always DEFAULT_SLEEP_TIME, since this line is reached only after a
         // successful launch.
         SleepTask sleepTask = new SleepTask(action, DEFAULT_SLEEP_TIME);
         Thread thread = new Thread(sleepTask);
         // Starting a separate thread lets the button handler return at once instead of waiting
         // out the 5000 ms.
         thread.start();
      }
      catch (IOException e)
      {
         String msg = "Exception launching the selected component: \n" + e.getMessage() + ".\n"
               + "Please, reinstall the component.\n";
         // The same text is logged at WARNING level and shown to the user, whereas
         // ComponentLauncherPanelHandler logs its launch failure at FINE.
         LOGGER.log(Level.WARNING, msg, e);
         JOptionPane.showMessageDialog(this.wizard.getFrame(), msg, "Error", JOptionPane.ERROR_MESSAGE);
      }
   }
}
