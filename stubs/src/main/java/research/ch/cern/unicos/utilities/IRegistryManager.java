// Stand-in for the maker's shared library: the registry of installed components.
package research.ch.cern.unicos.utilities;

import java.util.List;

import javax.xml.bind.JAXBException;

import research.ch.cern.unicos.updates.registry.UabComponent;

public interface IRegistryManager {
  List<UabComponent> getUabComponents();

  /** Adds the component unless its group:artifact:version is already there. */
  void addUabComponent(UabComponent component);

  boolean isCheckUpdates();

  void generateRegistryFile(boolean checkUpdates) throws JAXBException;
}
