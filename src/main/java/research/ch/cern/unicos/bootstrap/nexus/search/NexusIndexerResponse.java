package research.ch.cern.unicos.bootstrap.nexus.search;

/**
 * Bound type of the older search API; only the ObjectFactory names it.
 */
public class NexusIndexerResponse {
}
