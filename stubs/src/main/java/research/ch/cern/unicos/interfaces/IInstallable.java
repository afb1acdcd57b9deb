// Stand-in for the maker's shared library: an artifact that can be installed from the repository manager.
package research.ch.cern.unicos.interfaces;

public interface IInstallable {
  String getGroupId();

  String getArtifactId();

  String getVersion();

  String getClassifier();

  String getExtension();

  String getRepositoryId();
}
