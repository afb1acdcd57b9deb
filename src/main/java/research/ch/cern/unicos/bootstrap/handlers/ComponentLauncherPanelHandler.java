/*
 * Handles the Next button of a component launcher panel. It reads the group and artifact ids from
 * the current panel descriptor and asks the injected ComponentLauncher to verify them; only if
 * that passes does it execute the component. Whatever the outcome, it then hands a
 * ComponentWithLauncherPanelAction to a SleepTask on a new thread, with a delay of
 * DEFAULT_SLEEP_TIME after a successful launch and zero otherwise. Spring's prototype scope gives
 * each lookup its own handler instance.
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
import research.ch.cern.unicos.bootstrap.handlers.actions.ComponentWithLauncherPanelAction;
import research.ch.cern.unicos.bootstrap.handlers.actions.ISleepAction;
import research.ch.cern.unicos.bootstrap.handlers.actions.SleepTask;
import research.ch.cern.unicos.bootstrap.wizard.descriptors.ComponentLauncherPanelDescriptor;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.descriptors.IPanelDescriptor;

/**
 * Handler for a launcher panel for a UAB component.
 */
@Service
@Scope("prototype")
public class ComponentLauncherPanelHandler
      extends
         DefaultPanelHandler
{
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
   private static final Logger LOGGER = Logger.getLogger(ComponentLauncherPanelHandler.class.getName());
   
   /**
    * Constructor
    * 
    * @param g gui
    */
   public ComponentLauncherPanelHandler(final IWizardGUI g)
   {
      super(g);
   }
   
   /**
    * @see research.ch.cern.unicos.bootstrap.handlers.DefaultPanelHandler#nextButtonPressed()
    */
   @Override
   public void nextButtonPressed()
   {
      IPanelDescriptor descriptor = model.getCurrentPanelDescriptor();
      // Both casts assume the current panel was registered with a
      // ComponentLauncherPanelDescriptor; any other descriptor type throws ClassCastException
      // here.
      String groupId = ((ComponentLauncherPanelDescriptor) descriptor).getGroupId();
      String artifactId = ((ComponentLauncherPanelDescriptor) descriptor).getArtifactId();
      
      int sleepTime = 0; // as default no wait
      if(this.componentLauncher.verify(groupId, artifactId))
      {
         try
         {
            // The delay is set before execute so that the catch below can reset it: verify true
            // and execute succeeding gives 5000 ms, while execute throwing or verify returning
            // false gives 0.
            sleepTime = DEFAULT_SLEEP_TIME;
            this.componentLauncher.execute();
         }
         catch(IOException e)
         {
            String msg = "Exception executing the component: " + groupId + ":" + artifactId;
            LOGGER.log(Level.FINE, msg, e);
            sleepTime = 0;
            // The modal dialog blocks until it is dismissed; afterwards control still falls
            // through to start the sleep task, just with no delay.
            JOptionPane.showMessageDialog(this.wizard.getFrame(),
                  "Exception launching the selected component: \n" + e.getMessage() + ".\n"
                        + "Please, reinstall the component.\n", "Error", JOptionPane.ERROR_MESSAGE);
         }
      }
      
      ISleepAction action = new ComponentWithLauncherPanelAction(this.wizard, this.model);
      SleepTask sleepTask = new SleepTask(action, sleepTime);
      // Running the task on its own thread lets this handler return without waiting out the delay.
      Thread thread = new Thread(sleepTask);
      thread.start();
   }
}
