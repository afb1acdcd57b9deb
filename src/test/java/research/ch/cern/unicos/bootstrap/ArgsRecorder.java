/*
 * Test main class that records how it was launched: its arguments joined by spaces under args, and
 * every system property whose name has no dot.
 */
package research.ch.cern.unicos.bootstrap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A component for the launch tests: writes its arguments and its -D parameters to UABHome/launched.properties.
 */
public class ArgsRecorder {

  public static void main(String... args) throws IOException {
    Properties recorded = new Properties();
    recorded.setProperty("args", String.join(" ", args));
    System.getProperties().stringPropertyNames().stream().filter(k -> !k.contains("."))
        .forEach(k -> recorded.setProperty(k, System.getProperty(k)));
    // The first argument must be -UABHome= followed by a folder; the prefix is cut off by its
    // length.
    File file = new File(args[0].substring("-UABHome=".length()), "launched.properties");
    // Writing a .tmp file and then renaming it means a polling test sees launched.properties only
    // when it is complete.
    File written = new File(file.getPath() + ".tmp");
    try (OutputStream out = new FileOutputStream(written)) {
      recorded.store(out, null);
    }
    written.renameTo(file);
  }
}
