// Stand-in for the maker's shared library: an installable tool component.
package research.ch.cern.unicos.interfaces;

public interface IComponent extends IInstallable {
  String getDescription();

  void setDescription(String description);

  boolean isInstalled();

  void setInstalled(boolean installed);
}
