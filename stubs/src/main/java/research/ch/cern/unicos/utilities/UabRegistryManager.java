// Stand-in for the maker's shared library: the registry file named by the system property registryLocation.
package research.ch.cern.unicos.utilities;

import java.io.File;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabRegistry;

public final class UabRegistryManager implements IRegistryManager {
  private static UabRegistryManager instance;
  private final File file;
  private final UabRegistry registry;

  private UabRegistryManager(File file) throws JAXBException {
    this.file = file;
    this.registry = file.exists() ? (UabRegistry) context().createUnmarshaller().unmarshal(file) : new UabRegistry();
  }

  private static JAXBContext context() throws JAXBException {
    return JAXBContext.newInstance(UabRegistry.class);
  }

  /** One instance per registry file; the file is read when it exists. */
  public static synchronized UabRegistryManager getInstance() throws CouldNotGetRegistryManagerException {
    String location = System.getProperty("registryLocation");
    if (location == null) {
      throw new CouldNotGetRegistryManagerException("The system property registryLocation is not set", null);
    }
    if (instance == null || !instance.file.equals(new File(location))) {
      try {
        instance = new UabRegistryManager(new File(location));
      } catch (JAXBException e) {
        throw new CouldNotGetRegistryManagerException("Cannot read the registry file " + location, e);
      }
    }
    return instance;
  }

  @Override
  public synchronized List<UabComponent> getUabComponents() {
    return registry.getComponents();
  }

  @Override
  public synchronized void addUabComponent(UabComponent c) {
    for (UabComponent r : registry.getComponents()) {
      if (r.getGroupId().equals(c.getGroupId()) && r.getArtifactId().equals(c.getArtifactId())
          && r.getVersion().equals(c.getVersion())) {
        return;
      }
    }
    registry.getComponents().add(c);
  }

  @Override
  public boolean isCheckUpdates() {
    return registry.isCheckUpdates();
  }

  @Override
  public synchronized void generateRegistryFile(boolean checkUpdates) throws JAXBException {
    registry.setCheckUpdates(checkUpdates);
    Marshaller marshaller = context().createMarshaller();
    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
    marshaller.marshal(registry, file);
  }

  /** The registry cannot be reached. */
  public static class CouldNotGetRegistryManagerException extends Exception {
    private static final long serialVersionUID = 1L;

    public CouldNotGetRegistryManagerException(String message, Throwable cause) {
      super(message, cause);
    }
  }
}
