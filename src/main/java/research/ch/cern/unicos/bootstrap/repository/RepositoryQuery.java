package research.ch.cern.unicos.bootstrap.repository;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.springframework.stereotype.Service;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import research.ch.cern.unicos.bootstrap.Bootstrap;
import research.ch.cern.unicos.bootstrap.model.Component;
import research.ch.cern.unicos.bootstrap.model.ComponentResource;
import research.ch.cern.unicos.bootstrap.nexus.search.ArtifactHit;
import research.ch.cern.unicos.bootstrap.nexus.search.ArtifactLink;
import research.ch.cern.unicos.bootstrap.nexus.search.NexusNGArtifact;
import research.ch.cern.unicos.bootstrap.nexus.search.SearchNGResponse;
import research.ch.cern.unicos.bootstrap.resources.ExternalResource;
import research.ch.cern.unicos.bootstrap.resources.ExternalResources;
import research.ch.cern.unicos.bootstrap.utilities.ResourcesCompatibility;
import research.ch.cern.unicos.interfaces.IComponent;
import research.ch.cern.unicos.interfaces.IInstallable;

/**
 * repositoryManager starts empty. Until setRepositoryManager runs, every URL starts with
 * END_POINT, new URL throws MalformedURLException, and each query yields an empty list.
 */
@Service
public class RepositoryQuery implements IRepositoryQuery {

    /**
     * the Maven repository server.
     */
    private String repositoryManager = "";

    /**
     * The trailing '?' lets callers append parameters directly, always starting with "g=".
     */
    private static final String END_POINT = "/service/local/lucene/search?";
    private static final String UAB_COMPONENTS_GROUP = "cern.uab.components";
    private static final String UAB_RESOURCES_GROUP = "cern.uab.resources";
    private static final String UAB_BOOTSTRAP_GROUP = "cern.uab";
    private static final String UAB_BOOTSTRAP_ARTIFACT = "uab-bootstrap";

    /**
     * This is the page size for split queries. For example, totalCount 250 gives requests at
     * from=0, 100 and 200, each with count=100.
     */
    private static final int TOO_MANY_RESULTS_STEP = 100;

    private static final Logger LOGGER = Logger.getLogger(RepositoryQuery.class.getName());

    /**
     * Sets the Maven repository server to query.
     * 
     * @param repository
     *            The base URL of the repository server.
     */
    public void setRepositoryManager(final String repository) {
	repositoryManager = repository;
    }

    /*
     * (non-Javadoc)
     * 
     * @see research.ch.cern.unicos.bootstrap.repository.IRepositoryQuery#
     * getUabComponents()
     */

    @Override
    public List<IComponent> getUabComponents() throws IOException {

	List<IComponent> uabTools = new ArrayList<>();
	// The ".*" suffix matches subgroups. "cern.uab.components.*" splits into 4 parts, so only
	// group ids with exactly 4 parts are kept, one level below cern.uab.components.
	uabTools.addAll(queryUabComponents(UAB_COMPONENTS_GROUP + ".*"));

	return uabTools;
    }

    /**
     * Queries the repository for the components of the given group.
     * 
     * @param group
     *            The group pattern to search for.
     * @return The list of components.
     * @throws IOException
     */
    protected List<IComponent> queryUabComponents(final String group) throws IOException {

	// the query to the repository to get all information about components
	final String theUrl = repositoryManager + END_POINT + "g=" + group;

	// The wildcard is counted as one element, so it stands for exactly one extra group level.
	final int groupElements = group.split("\\.").length;
	final List<NexusNGArtifact> searchResults = performQuery(theUrl);
	return createUabComponents(searchResults, groupElements);
    }

    /**
     * 
     * Performs the query taking into account the too many results restrictions
     * of the Nexus Manager.
     * 
     * @param url
     *            The URL with the query.
     * @return The list of artifacts.
     */
    private List<NexusNGArtifact> performQuery(final String url) {

	SearchNGResponse searchResults = getSearchResults(url);

	// A failed request has already been logged. It is treated as no results, so callers never
	// receive null.
	if (searchResults == null) {
	    return new ArrayList<>();
	}

	// When the server flags too many results, the first reply's data is discarded and the query is
	// re-run in pages sized from totalCount.
	if (searchResults.isTooManyResults()) {
	    return performQueryWithTooManyResults(url, searchResults.getTotalCount());
	} else {
	    return searchResults.getData().getArtifact();
	}

    }

    /**
     * Performs the query step by step in order to overcome the too many results
     * restriction of the nexus manager.
     * 
     * @param url
     *            The URL with the query.
     * @param totalCount
     *            The total count of elements returned without pagination.
     * 
     * @return The list of artifacts.
     */
    private List<NexusNGArtifact> performQueryWithTooManyResults(final String url, final int totalCount) {

	// Keyed so the same artifact seen on several pages is merged. LinkedHashMap keeps the
	// first-seen order.
	Map<String, NexusNGArtifact> artifacts = new LinkedHashMap<>();

	// For each step
	for (int from = 0; from < totalCount; from = from + TOO_MANY_RESULTS_STEP) {

	    // A failed page returns null and is skipped, so the merged list can be partial without any
	    // error.
	    SearchNGResponse searchResults = getSearchResults(
		    url + "&from=" + from + "&count=" + TOO_MANY_RESULTS_STEP);

	    // Merge results
	    if (searchResults != null) {
		mergeResponseArtifacts(artifacts, searchResults);
	    }
	}

	return new ArrayList<>(artifacts.values());
    }

    /**
     * Merges the Artifacts from the Response into the Map that contains the
     * aggregated artifacts.
     * 
     * @param artifacts
     *            Aggregated artifacts, updated by this method.
     * @param response
     *            The response from the query.
     */
    private void mergeResponseArtifacts(final Map<String, NexusNGArtifact> artifacts,
	    final SearchNGResponse response) {

	for (NexusNGArtifact ngArtifact : response.getData().getArtifact()) {

	    // as the artifacts hits are always one, we can generate a key that
	    // identifies the group id, artifact id and version of the hit.
	    String key = ngArtifact.getGroupId() + ":" + ngArtifact.getArtifactId() + ":" + ngArtifact.getVersion();

	    // A repeated key adds its links to the entry stored first; later copies are never stored.
	    if (artifacts.containsKey(key)) {
		mergeArtifactHits(artifacts.get(key), ngArtifact);
	    } else {
		artifacts.put(key, ngArtifact);
	    }

	}
    }

    /**
     * Merges the artifact hits in order to have only one hit for the artifact.
     * 
     * @param artifact
     *            The artifact that aggregates the results discovered so far.
     * @param responseArtifact
     *            The artifact from the latest search.
     */
    private void mergeArtifactHits(final NexusNGArtifact artifact, final NexusNGArtifact responseArtifact) {

	// Precondition: the stored artifact has at least one hit, otherwise get(0) throws
	// IndexOutOfBoundsException. Only that first hit receives links, and only from response hits
	// in the same repository.
	final ArtifactHit artifactHit = artifact.getArtifactHits().getArtifactHit().get(0);

	for (ArtifactHit responseHit : responseArtifact.getArtifactHits().getArtifactHit()) {
	    if (!artifactHit.getRepositoryId().equals(responseHit.getRepositoryId())) {
		continue;
	    }

	    // get the links from the results and add them if they are not pom
	    // files.
	    for (ArtifactLink link : responseHit.getArtifactLinks().getArtifactLink()) {
		// The literal is the receiver, so a link with a null extension is added rather than
		// throwing.
		if (!"pom".equals(link.getExtension())) {
		    artifactHit.getArtifactLinks().getArtifactLink().add(link);
		}
	    }
	}

    }

    /**
     * Create list of uab components from list of artifact received from
     * repository.
     * 
     * @param ngArtifacts
     *            The artifacts found in the repository.
     * @param groupElements
     *            The number of dot-separated elements the group id must have.
     * @return The list of components.
     */
    private List<IComponent> createUabComponents(final List<NexusNGArtifact> ngArtifacts, final int groupElements) {

	List<IComponent> uabComponents = new ArrayList<>();
	// Read once per call, so every artifact in one result is filtered the same way.
	boolean showSnapshots = Bootstrap.showSnapshots();

	for (NexusNGArtifact artifact : ngArtifacts) {
	    try {

		// A missing group id or version throws NullPointerException, which skips only that
		// artifact. For example, "cern.uab" needs exactly 2 parts.
		if ((artifact.getGroupId().split("\\.").length == groupElements)
			&& (showSnapshots || !artifact.getVersion().contains("SNAPSHOT"))) {
		    uabComponents.add(new Component(artifact));
		}

	    } catch (NullPointerException e) {
		// Logged at FINE, so skipped artifacts are not shown at the default INFO level.
		LOGGER.log(Level.FINE, e.getMessage(), e);
	    }

	}

	return uabComponents;
    }

    /*
     * (non-Javadoc)
     * 
     * @see research.ch.cern.unicos.bootstrap.repository.IRepositoryQuery#
     * getUabComponentResources(java.lang.String, java.lang.String,
     * research.ch.cern.unicos.bootstrap.resources.ExternalResources)
     */
    @Override
    public List<IInstallable> getUabComponentResources(final String groupId, final String version,
	    final ExternalResources externalResources) {
	// A null holder, null list or empty list all fall back to the group-id mapping.
	if ((externalResources == null) || (externalResources.getExternalResource() == null)
		|| externalResources.getExternalResource().isEmpty()) {
	    return getComponentResourcesByGroupId(groupId, version);
	} else {
	    return getExternalResources(externalResources, version);
	}

    }

    /**
     * Gets the external resources defined in the UAB descriptor file.
     * 
     * @param externalResources
     *            The external resources.
     * @param version
     *            The version of the components.
     * @return The list of external resources files.
     */
    private List<IInstallable> getExternalResources(final ExternalResources externalResources, final String version) {
	// Keeps insertion order and drops entries that are equal by equals/hashCode, since the exact
	// group and its ".*" query can return the same resource.
	Set<IInstallable> resources = new LinkedHashSet<>();
	List<ExternalResource> eResources = externalResources.getExternalResource();
	for (ExternalResource res : eResources) {
	    resources.addAll(getComponentResources(res.getGroupId(), version, res.isCheckCompatibility()));
	    resources.addAll(getComponentResources(res.getGroupId() + ".*", version, res.isCheckCompatibility()));
	}
	// Every element is a ComponentResource, so the array store works. The returned list is
	// fixed-size, and callers cannot add to it.
	return Arrays.asList(resources.toArray(new ComponentResource[resources.size()]));

    }

    /**
     * Gets the resources based on the groupId of the component. Uses the
     * following rule:
     * 
     * cern.uab.components.${value} -> cern.uab.resources.${value}
     * 
     * @param groupId
     *            The groupId of the component.
     * @param version
     *            The version of the component.
     * @return The list of IInstallable elements related to this resource.
     */
    private List<IInstallable> getComponentResourcesByGroupId(final String groupId, final String version) {

	try {
	    // For example, "cern.uab.components.cpc" gives ".cpc" and then "cern.uab.resources.cpc".
	    // Only the prefix length is cut; the prefix is not compared. A shorter group id throws and
	    // gives an empty list.
	    String componentSubGroup = groupId.substring(UAB_COMPONENTS_GROUP.length(), groupId.length());
	    List<IInstallable> resources = getComponentResources(UAB_RESOURCES_GROUP + componentSubGroup, version, true);
	    // Needs the mutable ArrayList returned below. Unlike getExternalResources, duplicates are
	    // not removed here.
	    resources.addAll(getComponentResources(UAB_RESOURCES_GROUP + componentSubGroup + ".*", version, true));
	    return resources;

	} catch (IndexOutOfBoundsException e) {
	    LOGGER.log(Level.FINE, e.getMessage(), e);
	}

	return new ArrayList<>();
    }

    /**
     * Gets the resources for a specific component and version.
     * 
     * @param groupId
     *            The groupId of the component.
     * @param version
     *            The version of the component.
     * @param checkCompatibility
     *            Specifies if the compatibility between component version and
     *            resource version should be checked.
     * @return The list of IInstallable elements related to this resource.
     */
    private List<IInstallable> getComponentResources(final String groupId, final String version,
	    final boolean checkCompatibility) {

	// The catch also covers get(0) in mergeArtifactHits for an artifact without hits.
	try {
	    // the query to the repository to get all information about component
	    // resources
	    final String theUrl = repositoryManager + END_POINT + "g=" + groupId;

	    final List<NexusNGArtifact> searchResults = performQuery(theUrl);
	    return createComponentResources(searchResults, version, checkCompatibility);

	} catch (IndexOutOfBoundsException e) {

	    LOGGER.log(Level.FINE, e.getMessage(), e);
	}
	return new ArrayList<>();

    }

    /**
     * Creates list of component resources from list of artifact received from
     * repository.
     * 
     * @param ngArtifacts
     *            The artifacts found in the repository.
     * @param componentVersion
     *            The version of the component.
     * @param checkCompatibility
     *            Specifies if the compatibility with the component version
     *            should be checked.
     * @return The list of component resources.
     */
    private List<IInstallable> createComponentResources(final List<NexusNGArtifact> ngArtifacts,
	    final String componentVersion, final boolean checkCompatibility) {
	List<IInstallable> resources = new ArrayList<>();

	for (NexusNGArtifact artifact : ngArtifacts) {
	    try {

		// Snapshots are dropped unless enabled. With checkCompatibility, a resource whose version
		// ResourcesCompatibility rejects for the component version is skipped.
		if (((!Bootstrap.showSnapshots() && artifact.getVersion().contains("SNAPSHOT")))
			|| (checkCompatibility
				&& !ResourcesCompatibility.check(componentVersion, artifact.getVersion()))) {
		    continue;
		}
		resources.add(new ComponentResource(artifact));

	    } catch (NullPointerException e) {
		LOGGER.log(Level.FINE, e.getMessage(), e);
	    }

	}

	return resources;
    }

    /*
     * (non-Javadoc)
     * 
     * @see research.ch.cern.unicos.bootstrap.repository.IRepositoryQuery#
     * getBootstrapArtifacts()
     */
    @Override
    public List<IComponent> getBootstrapArtifacts() {
	// the query to the repository to get all information about the uab
	// local last version bootstrap

	String theUrl = repositoryManager + END_POINT + "g=" + UAB_BOOTSTRAP_GROUP + "&a=" + UAB_BOOTSTRAP_ARTIFACT
		+ "&c=bin&e=jar";
	// c=bin&e=jar restricts the search to the bin-classified jar of uab-bootstrap.
	List<NexusNGArtifact> searchResults = performQuery(theUrl);
	// "cern.uab" has 2 parts, so only artifacts directly in that group are kept.
	return createUabComponents(searchResults, UAB_BOOTSTRAP_GROUP.split("\\.").length);
    }

    /**
     * Runs the query and gets a SearchNGResponseElement as a result.
     * 
     * @param queryUrl
     *            The url of the query to perform against the maven repo.
     * @return The search result in case of success. Null otherwise.
     */
    private SearchNGResponse getSearchResults(String queryUrl) {

	try {
	    // Resolves the bound classes through the package's ObjectFactory. A new context is built
	    // on every call.
	    JAXBContext jc = JAXBContext.newInstance(Bootstrap.SEARCH_RESULTS_CONTEXT_PATH);
	    Unmarshaller unmarshaller = jc.createUnmarshaller();
	    URL url = new URL(queryUrl);
	    // parse with external entities disabled
	    SAXParserFactory parserFactory = SAXParserFactory.newInstance();
	    // Namespace awareness is needed for JAXB. The features must be set before newSAXParser,
	    // because they apply only to parsers created afterwards.
	    parserFactory.setNamespaceAware(true);
	    // External general entities, parameter entities and the external DTD are all disabled, so
	    // a reply cannot make the parser fetch other resources.
	    parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    SAXSource source = new SAXSource(parserFactory.newSAXParser().getXMLReader(),
		    new InputSource(url.toExternalForm()));
	    @SuppressWarnings("unchecked")
	    JAXBElement<SearchNGResponse> element = (JAXBElement<SearchNGResponse>) unmarshaller.unmarshal(source);
	    return element.getValue();
	} catch (JAXBException | MalformedURLException | ParserConfigurationException | SAXException e) {
	    LOGGER.log(Level.WARNING, e.getMessage(), e);
	}

	// null is the failure signal that performQuery checks.
	return null;
    }

}
