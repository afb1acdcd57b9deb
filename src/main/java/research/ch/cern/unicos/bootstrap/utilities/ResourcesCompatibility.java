package research.ch.cern.unicos.bootstrap.utilities;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

/**
 * Tells whether a resource version suits a component version.
 */
public final class ResourcesCompatibility {

    private ResourcesCompatibility() {
    }

    /**
     * A resource is compatible when its major and minor versions are those of the component.
     */
    public static boolean check(final String componentVersion, final String resourceVersion) {
	DefaultArtifactVersion component = new DefaultArtifactVersion(componentVersion);
	DefaultArtifactVersion resource = new DefaultArtifactVersion(resourceVersion);
	return component.getMajorVersion() == resource.getMajorVersion()
		&& component.getMinorVersion() == resource.getMinorVersion();
    }
}
