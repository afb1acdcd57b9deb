// Stand-in for the maker's shared library: unpacks a jar.
package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;

public final class JarFileExtractor {
  private JarFileExtractor() {
  }

  /** Writes every entry of the jar below the destination folder. */
  public static void extract(JarFile jar, String destination) throws IOException {
    try (JarFile j = jar) {
      for (Enumeration<JarEntry> entries = j.entries(); entries.hasMoreElements();) {
        JarEntry entry = entries.nextElement();
        File target = new File(destination, entry.getName());
        if (entry.isDirectory()) {
          FileUtils.forceMkdir(target);
        } else {
          try (InputStream in = j.getInputStream(entry)) {
            FileUtils.copyInputStreamToFile(in, target);
          }
        }
      }
    }
  }
}
