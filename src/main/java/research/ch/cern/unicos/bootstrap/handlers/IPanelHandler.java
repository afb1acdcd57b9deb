package research.ch.cern.unicos.bootstrap.handlers;

/**
 * Handles the Next button of a panel.
 */
public interface IPanelHandler
{
   void nextButtonPressed();
}
