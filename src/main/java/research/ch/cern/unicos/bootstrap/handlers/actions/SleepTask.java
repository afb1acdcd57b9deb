/*
 * Delays an ISleepAction on the calling thread, then hands it to the Swing event thread.
 */
package research.ch.cern.unicos.bootstrap.handlers.actions;

import javax.swing.SwingUtilities;

/**
 * Waits, then runs the action on the Swing thread.
 */
public class SleepTask
      implements
         Runnable
{
   private final ISleepAction action;
   private final int sleepTime;

   public SleepTask(final ISleepAction action, final int sleepTime)
   {
      this.action = action;
      this.sleepTime = sleepTime;
   }

   @Override
   public void run()
   {
      try
      {
         // sleepTime is in milliseconds.
         Thread.sleep(this.sleepTime);
      }
      catch (InterruptedException e)
      {
         // An interrupt cuts the wait short but the action still runs, with the interrupt flag
         // restored.
         Thread.currentThread().interrupt();
      }
      SwingUtilities.invokeLater(this.action::execute);
   }
}
