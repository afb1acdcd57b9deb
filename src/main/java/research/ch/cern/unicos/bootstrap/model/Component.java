/*
 * Wraps a searched artifact as a component that also carries a description and an installed flag.
 * The coordinates, classifier, extension and equality all come from ComponentResource.
 */
package research.ch.cern.unicos.bootstrap.model;

import research.ch.cern.unicos.bootstrap.nexus.search.NexusNGArtifact;
import research.ch.cern.unicos.interfaces.IComponent;

/**
 * A component found in the repository manager.
 */
public class Component extends ComponentResource implements IComponent {

    /**
     * Not part of equals or hashCode, which compare only the coordinate string. Two components
     * that differ only here, or in installed, are equal.
     */
    private String description;
    private boolean installed;

    public Component(final NexusNGArtifact artifact) {
	super(artifact);
    }

    @Override
    public String getDescription() {
	return description;
    }

    @Override
    public void setDescription(final String description) {
	this.description = description;
    }

    @Override
    public boolean isInstalled() {
	return installed;
    }

    @Override
    public void setInstalled(final boolean installed) {
	this.installed = installed;
    }
}
