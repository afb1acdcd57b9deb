// Stand-in for the maker's shared library: a sub-package of a resources version.
package research.ch.cern.unicos.resources;

import java.util.List;
import java.util.stream.Collectors;

public class Package {
  private final String name;

  public Package(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }

  /** Joins the package names with commas. */
  public static String toString(List<Package> packages) {
    return packages.stream().map(Package::getName).collect(Collectors.joining(","));
  }
}
