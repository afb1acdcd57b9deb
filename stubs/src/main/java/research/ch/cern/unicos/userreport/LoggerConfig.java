// Stand-in for the maker's shared library: logging set-up.
package research.ch.cern.unicos.userreport;

import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LoggerConfig {
  private LoggerConfig() {
  }

  /** Gives the root logger a console handler at INFO. */
  public static void setup() {
    Logger root = Logger.getLogger("");
    ConsoleHandler handler = new ConsoleHandler();
    handler.setLevel(Level.INFO);
    root.setLevel(Level.INFO);
    root.addHandler(handler);
  }
}
