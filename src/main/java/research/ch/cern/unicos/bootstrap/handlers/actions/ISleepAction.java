package research.ch.cern.unicos.bootstrap.handlers.actions;

/**
 * Something done after a launch, once a delay has passed.
 */
public interface ISleepAction
{
   void execute();
}
