/*
 * Reads a thermal-control XML document into a SiopDocument model, writes that model back into a
 * DOM, and turns it into runtime throttling policies stored in a PolicyState. Each enum constant
 * pairs an XPath with four handlers, and callers drive them per constant: fillFromDocument selects
 * the matching nodes and fills the model, fillSkin rewrites the SKIN placeholder, writeTo rebuilds
 * XML under a skeleton from buildDocumentSkeleton, and parseInto builds the policies. Calling
 * fillFromDocument again with another document merges into the same maps, with region-tagged
 * elements beating untagged ones and limiter elements able to delete earlier entries. The static
 * fields hold state shared by every constant: the skin type, the supported CPU and GPU frequency
 * sets, the lazily created XPath, and the region codes read at class load.
 */
package com.sec.android.rensarix.settings;

import app.power.BitFlags;
import app.power.FeatureFlags;
import app.power.RensarixLog;
import app.thermal2.CpuPidPolicy;
import app.thermal2.PidScenario;
import app.thermal2.PowerRule;
import app.thermal2.SiopNode;
import app.thermal2.ThermalPolicy;
import app.thermal2.ThermalRestrictionManager;
import app.thermal2.ThrottleController;
import app.thermal2.ThresholdLevel;
import app.thermal3.GameModeManager;
import app.thermal4.CnfVariable;
import app.thermal4.SensorParser;
import app.thermal4.TemperatureParser;
import app.thermal4.ThermalEntry;
import overheat.OverheatController;
import overheat.ThresholdTarget;

import android.content.Context;
import android.os.Handler;
import android.os.SemSystemProperties;
import android.os.SystemProperties;
import android.util.Pair;

import com.samsung.android.os.SemDvfsManager;
import com.sec.android.rensarix.thermal.siop.ComponentInfo;
import com.sec.android.rensarix.thermal.siop.Sensors;
import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each constant ties an XPath to four steps: reading matching nodes into SiopDocument, writing the
 * model back into a DOM, building runtime policies into PolicyState, and applying the skin type.
 */
public enum SiopExpression
{
	/**
	 * Every child element of complex is keyed by its own tag name; the skin step rewrites each
	 * non-empty formula attribute.
	 */
	OVT_COMPLEX("//siop_document/overheatcontrol/complex/*",
		SiopExpression::collectOverheatComplex,
		SiopExpression::writeOverheatComplex,
		SiopExpression::buildOverheatComplex,
		SiopExpression::fillSkinOverheat),
	/**
	 * Sensor children are keyed by tag name, and the skin step does nothing for them.
	 */
	SENSORS("//siop_document/modelsettings/sensors/*",
		SiopExpression::parseSensors,
		SiopExpression::writeSensors,
		SiopExpression::buildSensors,
		SiopExpression::noopFillSensors),
	/**
	 * Each temp element is keyed by its type attribute.
	 */
	TEMPERATURES("//siop_document/modelsettings/temperatures/temp",
		SiopExpression::parseTemperatures,
		SiopExpression::writeTemperatures,
		SiopExpression::buildTemperatures,
		SiopExpression::noopFillTemperatures),
	/**
	 * Only the first levels element is used, and writeModelSettings appends a copy of it under
	 * modelsettings.
	 */
	LEVELS("//siop_document/modelsettings/levels",
		SiopExpression::parseLevels,
		SiopExpression::writeModelSettings,
		SiopExpression::buildLevels,
		SiopExpression::normalizeLevels),
	/**
	 * The XPath selects the attribute node itself, so parseReleaseSts receives an attribute rather
	 * than an element.
	 */
	RELEASE_STS("//siop_document/modelsettings/releaseSTS/@temp",
		SiopExpression::parseReleaseSts,
		SiopExpression::writeReleaseSts,
		SiopExpression::buildReleaseSts,
		SiopExpression::noopFillReleaseSts),
	/**
	 * Components are keyed by their name attribute and merged with earlier entries of the same
	 * tempType.
	 */
	COMPONENTS("//siop_document/components/component",
		SiopExpression::parseComponentSpecs,
		SiopExpression::writeComponents,
		SiopExpression::buildComponents,
		SiopExpression::fillSkinComponents),
	/**
	 * Scenario and scenario_group elements share the scenarios parent, so buildDocumentSkeleton
	 * creates it once for both constants.
	 */
	SCENARIOS("//siop_document/scenarios/scenario",
		SiopExpression::parseScenarioSpecs,
		SiopExpression::writeScenarios,
		SiopExpression::buildScenarios,
		SiopExpression::fillSkinScenarios),
	SCENARIO_GROUPS("//siop_document/scenarios/scenario_group",
		SiopExpression::parseGroupSpecs,
		SiopExpression::writeScenarioGroups,
		SiopExpression::buildScenarioGroups,
		SiopExpression::fillSkinGroups);

	/**
	 * Source path for selectNodes, and also the input from which buildDocumentSkeleton derives
	 * parent tags.
	 */
	private String xpathExpr;
	/**
	 * The field names do not follow the constructor parameters: fillingExpr holds fillFromDocument
	 * (DOM to model) and parsingExpr holds setEntries (model to policies).
	 */
	private NodeListHandler fillingExpr;
	private DocumentFiller writingExpr;
	private ContextInitializer parsingExpr;
	private ElementHandler fillSkinExpr;

	SiopExpression(String xpathExpr,
		NodeListHandler fillFromDocument,
		DocumentFiller writeTo,
		ContextInitializer setEntries,
		ElementHandler fillSkinExpr)
	{
		this.xpathExpr = xpathExpr;
		this.fillingExpr = fillFromDocument;
		this.writingExpr = writeTo;
		this.parsingExpr = setEntries;
		this.fillSkinExpr = fillSkinExpr;
	}

	/**
	 * An absent path only logs a warning, which keeps handlers such as parseLevels and
	 * parseReleaseSts from reading item(0) of an empty list; an XPath error propagates to the
	 * caller.
	 */
	public void fillFromDocument(Document document, SiopDocument entiries) throws XPathExpressionException
	{
		NodeList nodeList = selectNodes(document);
		if (nodeList.getLength() == 0)
		{
			logWarning("not exist: "+name());
			return;
		}

		fillingExpr.handle(nodeList, entiries);
	}

	/**
	 * Uses whatever skin type is current in the static field, so the result depends on
	 * initSkinType having set it first.
	 */
	public void fillSkin(SiopDocument entries)
	{
		fillSkinExpr.handle(entries);
	}

	/**
	 * context2 is the PolicyState that receives the built sensors, tables and rules.
	 */
	public void parseInto(Context context, Handler policyHandler, SiopDocument entries, PolicyState context2)
	{
		parsingExpr.initialize(context, policyHandler, entries, context2);
	}

	/**
	 * The document must already have children, normally from buildDocumentSkeleton; each writer
	 * then finds its parent by tag name and silently writes nothing if that tag is absent.
	 */
	public void writeTo(SiopDocument entries, Document document)
	{
		if(document.hasChildNodes())
		{
			writingExpr.fill(entries, document);
		}
		else
		{
			logWarning("document should be prebuilt before writing siop document");
		}
	}

	private NodeList selectNodes(Document document) throws XPathExpressionException
	{
		return selectNodeList(document, this.xpathExpr);
	}

	//region Utilities

	private static final String logTag = SiopExpression.class.getSimpleName();
	/**
	 * Both codes are read once when the class loads and lowercased, so matchesRegion can compare
	 * case-insensitively.
	 */
	private static final String countryCode = SemSystemProperties.getCountryCode().toLowerCase();
	private static final String salesCode = SemSystemProperties.getSalesCode().toLowerCase();

	/**
	 * Target of the SKIN placeholder; while it still holds "SKIN", replaceSkinType returns its
	 * input unchanged.
	 */
	private static String skinType = "SKIN";

	/**
	 * Null disables the frequency check in parseThresholdLimiter for the matching limiter; when
	 * filled, the raw sets hold Integer values plus -1.
	 */
	private static HashSet cpuFreqs = null;
	private static HashSet gpuFreqs = null;

	/**
	 * Created on first use by selectNodeList and reused for every later query.
	 */
	private static XPath xPath;

	public static void initSkinType(Document document, SiopDocument entiries)
	{
		NodeList type = null;
		try
		{
			type = selectNodeList(document, "//siop_document/modelsettings/Skin/@type");
		}
		catch (XPathExpressionException e)
		{
			e.printStackTrace();
		}

		// requireNodeType throws SiopExpressionInvalidException if the first match is not an
		// attribute node.
		SiopExpression.skinType = (type != null && type.getLength() > 0) ?
			requireNodeType(type.item(0), Node.ATTRIBUTE_NODE).getNodeValue() :
				Temperature.LRP.name();

		for(SiopExpression expr : SiopExpression.values())
		{
			expr.fillSkin(entiries);
		}
	}

	/**
	 * Loads the frequencies SemDvfsManager reports for SSRM into cpuFreqs; nothing happens when
	 * SSRM support is off, and a null array leaves cpuFreqs null, which turns the CPUFreqMax value
	 * check off.
	 */
	public static void initCpuFreqs(Context context)
	{
		if (FeatureFlags.noSsrmSupport) {
			return;
		}

		SemDvfsManager dvfsManager = SemDvfsManager.createInstance(context, 13);
		int[] levels = dvfsManager.getSupportedFrequencyForSsrm();
		if(levels != null)
		{
			cpuFreqs = new HashSet<>();
			for (int i : levels)
			{
				cpuFreqs.add(i);
			}

			// Adding -1 lets a CPUFreqMax limiter value of -1 pass the check in
			// parseThresholdLimiter.
			cpuFreqs.add(-1);
		}
	}

	/**
	 * Mirrors initCpuFreqs for the GPU, filling gpuFreqs used by the GPUFreqMax check.
	 */
	public static void initGpuFreqs(Context context)
	{
		if (FeatureFlags.noSsrmSupport) {
			return;
		}

		SemDvfsManager dvfsManager = SemDvfsManager.createInstance(context, 17);
		int[] levels = dvfsManager.getSupportedFrequencyForSsrm();
		if(levels != null)
		{
			gpuFreqs = new HashSet<>();
			for (int i : levels)
			{
				gpuFreqs.add(i);
			}

			// As with the CPU set, -1 is always accepted once the set exists.
			gpuFreqs.add(-1);
		}
	}

	/**
	 * Replaces every occurrence, e.g. "SKIN+AP" with skin type LRP becomes "LRP+AP"; the skin type
	 * is used as a replaceAll replacement string.
	 */
	private static String replaceSkinType(String v)
	{
		return v.replaceAll("SKIN", SiopExpression.skinType);
	}

	private static NodeList selectNodeList(Document document, String expression) throws XPathExpressionException
	{
		if(xPath == null)
		{
			XPathFactory xPathFactory = XPathFactory.newInstance();
			xPath = xPathFactory.newXPath();
		}

		// Evaluates as a node set, so attribute paths such as releaseSTS/@temp return attribute
		// nodes.
		return (NodeList)xPath.evaluate(expression, document, XPathConstants.NODESET);
	}

	// Creates the parent elements of every expression path so that writeTo can append to them
	public static void buildDocumentSkeleton(Document document)
	{
		HashMap<String, Element> elements = new HashMap<>();
		for(SiopExpression expr : SiopExpression.values())
		{
			// Example: "//siop_document/modelsettings/releaseSTS/@temp" gives tags siop_document,
			// modelsettings, releaseSTS, @temp, and the loop stops before the last tag and at any
			// tag with * or @, so it creates the first three. For the levels path it creates only
			// siop_document and modelsettings, since levels is the last tag.
			String[] tags = expr.xpathExpr.replace("//", "").split("/");
			int last = tags.length - 1;
			for(int iter = 0; iter < last && !tags[iter].contains("*") && !tags[iter].contains("@"); iter++)
			{
				String tag = tags[iter];
				// Elements are keyed by bare tag name, so shared prefixes such as siop_document
				// and scenarios are created once and reused across paths.
				if(!elements.containsKey(tag))
				{
					Element element = document.createElement(tag);
					elements.put(tag, element);
					// Only the first tag becomes the document root; since every path begins with
					// siop_document, the document gets a single root.
					if(iter > 0)
					{
						elements.get(tags[iter - 1]).appendChild(element);
					}
					else
					{
						document.appendChild(element);
					}
				}
			}
		}
	}

	/**
	 * An element's region attribute matches when it equals, ignoring case, either the device
	 * country code or the sales code.
	 */
	private static boolean matchesRegion(String value)
	{
		String lower = value.toLowerCase();
		return countryCode.equals(lower) || salesCode.equals(lower);
	}

	//endregion

	private static String typeOf(Element element)
	{
		return element.getAttribute("type");
	}

	/**
	 * Sorting by type makes the written temperatures appear in a fixed order regardless of HashMap
	 * iteration order.
	 */
	private static int compareByType(Element e1, Element e2)
	{
		String s1 = e1.getAttribute("type");
		String s2 = e2.getAttribute("type");
		return s1.compareTo(s2);
	}

	private static Node importForTemperature(Document doc, Element e)
	{
		return doc.importNode(e, true);
	}

	private static String scenarioNameOf(Element e) { return e.getAttribute("name"); }

	private static int compareScenarioNames(Scenario s1, Scenario s2)
	{
		return s1.name.compareTo(s2.name);
	}

	/**
	 * Writes the interval field as priority and timestamp as version, the attributes
	 * parseScenarioSpec reads back; limiters are imported sorted by name so output order is fixed.
	 */
	private static Element scenarioToElement(Document doc, Scenario scenario)
	{
		Element element = doc.createElement("scenario");
		element.setAttribute("name", scenario.name);
		element.setAttribute("tempType", scenario.type);
		element.setAttribute("priority", String.valueOf(scenario.interval));
		element.setAttribute("version", String.valueOf(scenario.timestamp));

		// importNode makes a deep copy owned by doc, because the model's elements belong to the
		// document they were parsed from.
		scenario.attributes.values().stream()
			.sorted((e1, e2) -> compareByNameAttr(e1, e2))
			.map(e -> importForScenario(doc, e))
			.forEach(element::appendChild);

		return element;
	}

	private static Node importForScenario(Document document, Element element)
	{
		return document.importNode(element, true);
	}

	private static int compareByNameAttr(Element e1, Element e2)
	{
		String s1 = e1.getAttribute("name");
		String s2 = e2.getAttribute("name");
		return s1.compareTo(s2);
	}

	/**
	 * ComponentEntry.type carries the component's name attribute and ComponentEntry.name carries
	 * its tempType, mirroring how parseComponentSpec builds the entry.
	 */
	private static Element componentToElement(Document doc, ComponentEntry component)
	{
		Element element = doc.createElement("component");
		element.setAttribute("name", component.type);
		element.setAttribute("tempType", component.name);

		component.attributes.values().stream()
			.sorted((e1, e2) -> compareByName(e1, e2))
			.map(e -> importForComponent(doc, e))
			.forEach(element::appendChild);

		return element;
	}

	private static Node importForComponent(Document document, Element element)
	{
		return document.importNode(element, true);
	}

	private static int compareByName(Element e1, Element e2)
	{
		String s1 = e1.getAttribute("name");
		String s2 = e2.getAttribute("name");
		return s1.compareTo(s2);
	}

	/**
	 * Orders components by the name attribute stored in the type field.
	 */
	private static int compareComponentNames(ComponentEntry c1, ComponentEntry c2)
	{
		return c1.type.compareTo(c2.type);
	}

	private static String componentNameOf(Element element) { return element.getAttribute("name"); }

	/**
	 * Keyed by the type attribute; putAll lets a later document replace an earlier document's
	 * entry of the same type.
	 */
	private static void parseTemperatures(NodeList nodeList, SiopDocument entries)
	{
		HashMap<String, Element> elements = indexByKey(nodeList,
			SiopExpression::typeOf);
		entries.temperatures.putAll(elements);
	}

	/**
	 * Keyed by element tag name, with region elements overriding untagged ones through indexByKey.
	 */
	private static void parseSensors(NodeList list, SiopDocument entries)
	{
		HashMap<String, Element> elements = indexByKey(list,
			SiopExpression::nodeNameOf);
		entries.sensors.putAll(elements);
	}

	/**
	 * indexByKey picks one element per name (region-aware) and each winner is merged into
	 * entries.components.
	 */
	private static void parseComponentSpecs(NodeList list, SiopDocument entries)
	{
		indexByKey(list, SiopExpression::componentNameOf).forEach((n, e) ->
			parseComponentSpec(entries, n, e));
	}

	/**
	 * If no entry exists for this name or its tempType differs, the whole entry is replaced;
	 * otherwise names deleted in this element are removed and new limiters overlay the old.
	 * Example: existing limiters {A, B}, new element has limiter C and a delete="A" limiter,
	 * result {B, C}.
	 */
	private static void parseComponentSpec(SiopDocument entries, String type, Element element)
	{
		HashSet<String> removed = new HashSet<>();
		HashMap<String, Element> attributes = collectLimiters(element.getElementsByTagName("limiter"),
			SiopExpression::limiterNameOf, removed);

		// A component without tempType throws SiopExpressionInvalidException; the skin replacement
		// runs before comparing with the stored entry's tempType.
		String state = requireNonEmpty(element.getAttribute("tempType"));
		state = replaceSkinType(state);

		ComponentEntry component = entries.components.get(type);
		if(component == null || !component.name.equals(state))
		{
			entries.components.put(type, new ComponentEntry(type, state, attributes));
		}
		else
		{
			removed.forEach(component.attributes::remove);
			component.attributes.putAll(attributes);
		}
	}

	private static String limiterNameOf(Element element)
	{
		return element.getAttribute("name");
	}

	private static void writeSensors(SiopDocument entries, Document document)
	{
		// Sensor copies are appended in tag-name order under the first sensors element.
		NodeList nodeList = document.getElementsByTagName("sensors");
		if(nodeList.getLength() > 0)
		{
			Element entry = (Element)nodeList.item(0);
			entries.sensors.values().stream()
				.sorted((e1, e2) -> compareNodeNames(e1, e2))
				.map(e -> importForSensor(document, e))
				.forEach(entry::appendChild);
		}
	}

	private static String nodeNameOf(Element element)
	{
		return element.getNodeName();
	}

	private static Node importForSensor(Document document, Element element)
	{
		return document.importNode(element, true);
	}

	private static int compareNodeNames(Element e1, Element e2)
	{
		String s1 = e1.getNodeName();
		String s2 = e2.getNodeName();
		return s1.compareTo(s2);
	}

	private static void writeTemperatures(SiopDocument entries, Document document)
	{
		NodeList nodeList = document.getElementsByTagName("temperatures");
		if(nodeList.getLength() > 0)
		{
			Element entry = (Element)nodeList.item(0);
			entries.temperatures.values().stream()
				.sorted((e1, e2) -> compareByType(e1, e2))
				.map(e -> importForTemperature(document, e))
				.forEach(entry::appendChild);
		}
	}

	private static void writeOverheatComplex(SiopDocument entries, Document document)
	{
		// Writes deep copies of the overheat elements in tag-name order under the first complex
		// element.
		NodeList nodeList = document.getElementsByTagName("complex");
		if (nodeList.getLength() > 0)
		{
			Element entry = (Element) nodeList.item(0);
			if(null == entry) {
				logWarning("complex is null");
				return;
			}
			entries.overheatComplexes.values().stream()
				.sorted((e1, e2) -> compareByNodeName(e1, e2))
				.map(e -> importForOverheat(document, e))
				.forEach(entry::appendChild);
		}
	}

	private static int compareGroupNames(ScenarioGroup s1, ScenarioGroup s2)
	{
		return s1.name.compareTo(s2.name);
	}

	/**
	 * Id-bearing scenario elements (group.limiters) are written first in numeric id order, then
	 * the other scenario elements in limiter-or-name order; parseGroupSpec splits them again by
	 * whether an id is present.
	 */
	private static Element groupToElement(Document doc, ScenarioGroup group)
	{
		Element element = doc.createElement("scenario_group");
		element.setAttribute("name", group.name);
		element.setAttribute("tempType", group.description);
		element.setAttribute("priority", String.valueOf(group.priority));
		element.setAttribute("version", String.valueOf(group.timestamp));

		group.limiters.values().stream()
			.sorted((e1, e2) -> compareById(e1, e2))
			.map(e -> importForGroup(doc, e))
			.forEach(element::appendChild);

		group.properties.values().stream()
			.sorted((e1, e2) -> compareByLimiterName(e1, e2))
			.map(e -> importForGroupNode(doc, e))
			.forEach(element::appendChild);

		return element;
	}

	/**
	 * Only used on group.limiters, whose keys came from indexByKey with idOf, so each element
	 * there has a non-empty id; a non-numeric id throws NumberFormatException.
	 */
	private static int compareById(Element e1, Element e2)
	{
		int id1 = Integer.parseInt(e1.getAttribute("id"));
		int id2 = Integer.parseInt(e2.getAttribute("id"));
		return Integer.compare(id1, id2);
	}

	private static Node importForGroup(Document doc, Element e)
	{
		return doc.importNode(e, true);
	}

	/**
	 * Uses the same key as scenarioKeyOf: the limiter attribute, or name when limiter is empty.
	 */
	private static int compareByLimiterName(Element e1, Element e2)
	{
		String s1 = firstNonEmpty(e1.getAttribute("limiter"), e1.getAttribute("name"));
		String s2 = firstNonEmpty(e2.getAttribute("limiter"), e2.getAttribute("name"));
		return s1.compareTo(s2);
	}

	private static Node importForGroupNode(Document doc, Element e)
	{
		return doc.importNode(e, true);
	}

	/**
	 * Only the first levels element is used; a missing tempType becomes AP, the SKIN placeholder
	 * is replaced, and the attribute is rewritten on the source element itself, which the model
	 * then keeps.
	 */
	private static void parseLevels(NodeList nodeList, SiopDocument entries)
	{
		Element element = (Element) requireNodeType(nodeList.item(0), Node.ELEMENT_NODE);

		String type = element.getAttribute("tempType");
		if (type.isEmpty())
		{
			type = Temperature.AP.name();
		}

		type = replaceSkinType(type);
		element.setAttribute("tempType", type);

		entries.levels = element;
	}

	/**
	 * A copy of the levels element goes under modelsettings, since the skeleton stops before the
	 * levels tag.
	 */
	private static void writeModelSettings(SiopDocument entries, Document document)
	{
		NodeList nodeList = document.getElementsByTagName("modelsettings");
		if(nodeList.getLength() > 0)
		{
			Element entry = (Element)nodeList.item(0);
			entry.appendChild(document.importNode(entries.levels, true));
		}
	}

    /**
     * The integer is written as the temp attribute on the releaseSTS element the skeleton created.
     */
    private static void writeReleaseSts(SiopDocument entries, Document document)
	{
		NodeList nodeList = document.getElementsByTagName("releaseSTS");
		if(nodeList.getLength() > 0)
		{
			Element entry = (Element)nodeList.item(0);
			entry.setAttribute("temp", String.valueOf(entries.releaseSts));
		}
	}

	private static void writeComponents(SiopDocument entries, Document document)
	{
		NodeList nodeList = document.getElementsByTagName("components");
		if(nodeList.getLength() > 0)
		{
			Element entry = (Element)nodeList.item(0);
			entries.components.values().stream()
				.sorted((e1, e2) -> compareComponentNames(e1, e2))
				.map(e -> componentToElement(document, e))
				.forEach(entry::appendChild);
		}
	}

	private static void writeScenarios(SiopDocument entries, Document document)
	{
		NodeList nodeList = document.getElementsByTagName("scenarios");
		if(nodeList.getLength() > 0)
		{
			Element entry = (Element)nodeList.item(0);
			entries.scenarios.values().stream()
				.sorted((e1, e2) -> compareScenarioNames(e1, e2))
				.map(e -> scenarioToElement(document, e))
				.forEach(entry::appendChild);
		}
	}

	/**
	 * Groups are appended to the same scenarios element as scenarios, so they follow the scenarios
	 * when the constants are written in declaration order.
	 */
	private static void writeScenarioGroups(SiopDocument entries, Document document)
	{
		NodeList nodeList = document.getElementsByTagName("scenarios");
		if(nodeList.getLength() > 0)
		{
			Element entry = (Element)nodeList.item(0);
			entries.scenarioGroups.values().stream()
				.sorted((e1, e2) -> compareGroupNames(e1, e2))
				.map(e -> groupToElement(document, e))
				.forEach(entry::appendChild);
		}
	}

	/**
	 * Empty means absent, since getAttribute returns an empty string for a missing attribute; the
	 * exception is unchecked and stops the whole parse.
	 */
	private static String requireNonEmpty(String attr)
	{
		if(attr.isEmpty())
		{
			throw new SiopExpressionInvalidException("empty string");
		}

		return attr;
	}

	/**
	 * Supplies defaults for missing attributes, e.g. a missing priority gives "-1" in
	 * parseScenarioSpec.
	 */
	private static String firstNonEmpty(String s1, String s2)
	{
		return s1.isEmpty() ? s2 : s1;
	}

	/**
	 * Guards the casts to Element and the attribute reads by failing with both type codes in the
	 * message.
	 */
	private static Node requireNodeType(Node node, short nodeType)
	{
		if(node.getNodeType() != nodeType)
		{
			throw new SiopExpressionInvalidException("unexpected type " + node.getNodeType() + " -> " + nodeType);
		}

		return node;
	}

	// NOTE : hashSet is used to the 'delete tag'
	private static HashMap<String, Element> collectLimiters(NodeList nodeList, Function<Element, String> keyExtractor, HashSet<String> removed)
	{
		// Named limiters keep a region match over any earlier entry, but an untagged one only
		// fills an empty slot, so a default never overrides a regional value. An unnamed limiter
		// with an applicable region must carry delete; it removes that name from this map, or
		// records it in removed when the name was not present so the caller can remove it from
		// earlier merged data. Example: name=X untagged, then name=X region matching the country,
		// gives the second element.
		int length = nodeList.getLength();
		HashMap<String, Element> map = new HashMap<>();
		for(int iter = 0; iter < length; iter++)
		{
			Element origin = (Element) requireNodeType(nodeList.item(iter), Node.ELEMENT_NODE);
			String name = keyExtractor.apply(origin);
			String region = origin.getAttribute("region");

			if(!name.isEmpty())
			{
				if(matchesRegion(region) || (region.isEmpty() && !map.containsKey(name)))
				{
					map.put(name, origin);
				}
			}
			else if(matchesRegion(region) || region.isEmpty())
			{
				name = origin.getAttribute("delete");
				name = requireNonEmpty(name);

				// A delete removes only entries defined earlier in this list; a later limiter with
				// the same name adds it back.
				if (map.remove(name) == null)
				{
					removed.add(name);
				}
			}
		}

		return map;
	}

	/**
	 * Same region rule as collectLimiters but without deletions, and an element whose key is empty
	 * throws instead of being skipped.
	 */
	private static HashMap<String, Element> indexByKey(NodeList nodeList, Function<Element, String> keyExtractor)
	{
		int length = nodeList.getLength();
		HashMap<String, Element> map = new HashMap<>();
		for(int iter = 0; iter < length; iter++)
		{
			Element element = (Element)requireNodeType(nodeList.item(iter), Node.ELEMENT_NODE);
			String name = keyExtractor.apply(element);
			name = requireNonEmpty(name);
			String region = element.getAttribute("region");

			if(matchesRegion(region) || (region.isEmpty() && !map.containsKey(name)))
			{
				map.put(name, element);
			}
		}

		return map;
	}

	private static void parseScenarioSpecs(NodeList list, SiopDocument entries)
	{
		indexByKey(list, SiopExpression::nameOfElement).forEach((n, e) ->
			parseScenarioSpec(entries, n, e));
	}

	private static String nameOfElement(Element element)
	{
		return element.getAttribute("name");
	}

	private static void parseGroupSpecs(NodeList list, SiopDocument entries)
	{
		indexByKey(list, SiopExpression::scenarioNameOf).forEach((n, e) ->
			parseGroupSpec(entries, n, e));
	}

	private static String nameAttribute(Element element)
	{
		return element.getAttribute("name");
	}

	/**
	 * Priority defaults to -1 and version to 0; when an entry with the same tempType exists,
	 * deletions and new limiters are merged and the interval and timestamp are overwritten.
	 */
	private static void parseScenarioSpec(SiopDocument entries, String name, Element element)
	{
		HashSet<String> removed = new HashSet<>();
		HashMap<String, Element> limiters = collectLimiters(element.getElementsByTagName("limiter"), SiopExpression::nameAttribute, removed);

		String state = requireNonEmpty(element.getAttribute("tempType"));
		state = replaceSkinType(state);

		int priority = Integer.parseInt(firstNonEmpty(element.getAttribute("priority"), "-1"));
		long timestamp = Long.parseLong(firstNonEmpty(element.getAttribute("version"), "0"));

		Scenario scenario = entries.scenarios.get(name);
		if(scenario == null || !scenario.type.equals(state))
		{
			entries.scenarios.put(name, new Scenario(name, state, priority, timestamp, limiters));
		}
		else
		{
			removed.forEach(scenario.attributes::remove);
			scenario.attributes.putAll(limiters);
			scenario.interval = priority;
			scenario.timestamp = timestamp;
		}
	}

	private static void parseGroupSpec(SiopDocument entries, String name, Element element)
	{
		// getElementsByTagName finds scenario elements at any depth below the group, in document
		// order.
		NodeList nodeList = element.getElementsByTagName("scenario");
		NodeList overheatList = filterNodes(nodeList, SiopExpression::hasId);
		NodeList scenarioList = filterNodes(nodeList, SiopExpression::lacksId);

		HashSet<String> removed = new HashSet<>();
		// Id-bearing elements are keyed by id with the region rule; the others are keyed by
		// limiter or name and may carry delete entries.
		HashMap<String, Element> overheats = indexByKey(overheatList, SiopExpression::idOf);
		HashMap<String, Element> limiters = collectLimiters(scenarioList, SiopExpression::scenarioKeyOf, removed);

		String state = requireNonEmpty(element.getAttribute("tempType"));
		state = replaceSkinType(state);

		// Unlike scenarios, a group's missing priority defaults to 0.
		int priority = Integer.parseInt(firstNonEmpty(element.getAttribute("priority"), "0"));
		long timestamp = Long.parseLong(firstNonEmpty(element.getAttribute("version"), "0"));

		ScenarioGroup group = entries.scenarioGroups.get(name);
		if(group == null || !group.description.equals(state))
		{
			entries.scenarioGroups.put(name, new ScenarioGroup(name, state, priority, timestamp, overheats, limiters));
		}
		else
		{
			// On a merge the id-bearing elements are replaced wholesale, while the others are
			// merged with deletions applied.
			removed.forEach(group.properties::remove);
			group.properties.putAll(limiters);
			group.limiters = overheats;
			group.priority = priority;
			group.timestamp = timestamp;
		}
	}

	private static String idOf(Element element)
	{
		return element.getAttribute("id");
	}

	private static Boolean lacksId(Element e)
	{
		return e.getAttribute("id").isEmpty();
	}

	private static Boolean hasId(Element e)
	{
		return !e.getAttribute("id").isEmpty();
	}

	private static String scenarioKeyOf(Element element)
	{
		return firstNonEmpty(element.getAttribute("limiter"), element.getAttribute("name"));
	}

	/**
	 * Copies matching elements into a FilteredNodeList so the result can be passed to indexByKey
	 * and collectLimiters like any NodeList; a non-element item throws.
	 */
	private static NodeList filterNodes(NodeList nodeList, Function<Element, Boolean> nodeExtractor)
	{
		int length = nodeList.getLength();
		FilteredNodeList newList = new FilteredNodeList();
		for(int iter = 0; iter < length; iter++)
		{
			Element item = (Element)requireNodeType(nodeList.item(iter), Node.ELEMENT_NODE);
			if(nodeExtractor.apply(item))
			{
				newList.add(item);
			}
		}

		return newList;
	}

	private static int compareByNodeName(Element e1, Element e2)
	{
		String s1 = e1.getNodeName();
		String s2 = e2.getNodeName();
		return s1.compareTo(s2);
	}

    private static Node importForOverheat(Document doc, Element e)
	{
		return doc.importNode(e, true);
	}

	private static String elementNodeName(Element element) { return element.getNodeName(); }

    /**
     * Keyed by tag name; formulas get the SKIN replacement here and again in fillSkinOverheat,
     * which only matters once the skin type has changed.
     */
    private static void collectOverheatComplex(NodeList nodeList, SiopDocument entries)
	{
		HashMap<String, Element> elements = indexByKey(nodeList,
			SiopExpression::elementNodeName);

		for (Element e : elements.values())
		{
			String state = e.getAttribute("formula");
			if(!state.isEmpty())
			{
				e.setAttribute("formula", replaceSkinType(state));
			}
		}

		entries.overheatComplexes.putAll(elements);
	}

	/**
	 * The selected node is the temp attribute; a non-numeric value throws NumberFormatException.
	 */
	private static void parseReleaseSts(NodeList nodeList, SiopDocument entries)
	{
		Node element = requireNodeType(nodeList.item(0), Node.ATTRIBUTE_NODE);
		String nodeValue = element.getNodeValue();
		entries.releaseSts = Integer.parseInt(nodeValue);
	}

	//region Skin Type Handling

	private static void fillSkinComponents(SiopDocument entries)
	{
		// The tempType of each component is held in its name field, which is what gets rewritten.
		entries.components.values().forEach(SiopExpression::applySkinToComponent);
	}

	private static void fillSkinScenarios(SiopDocument entries)
	{
		entries.scenarios.values().forEach(SiopExpression::applySkinToScenario);
	}

	private static void fillSkinGroups(SiopDocument entries)
	{
		entries.scenarioGroups.values().forEach(SiopExpression::applySkinToGroup);
	}

	private static void fillSkinOverheat(SiopDocument entries)
	{
		// Elements without a formula are left untouched; buildOverheatComplex later skips them.
		for(Element element : entries.overheatComplexes.values())
		{
			String formula = element.getAttribute("formula");
			if(formula.isEmpty())
			{
				continue;
			}

			formula = replaceSkinType(formula);
			element.setAttribute("formula", formula);
		}
	}

	/**
	 * Levels stay null when the document had no levels element, so there is nothing to normalize;
	 * otherwise the default is AP as in parseLevels.
	 */
	private static void normalizeLevels(SiopDocument entries)
	{
		Element levels = entries.levels;
		if(levels != null)
		{
			String type = replaceSkinType(firstNonEmpty(levels.getAttribute("tempType"), Temperature.AP.name()));
			entries.levels.setAttribute("tempType", type);
		}
	}

	private static void noopFillSensors(SiopDocument entries)
	{
		//NO_OP
	}

	private static void noopFillTemperatures(SiopDocument entries)
	{
		//NO_OP
	}

	private static void noopFillReleaseSts(SiopDocument entries)
	{
		//NO_OP
	}

	private static void applySkinToComponent(ComponentEntry component)
	{
		component.name = replaceSkinType(component.name);
	}

	private static void applySkinToScenario(Scenario scenario)
	{
		scenario.type = replaceSkinType(scenario.type);
	}

	private static void applySkinToGroup(ScenarioGroup group)
	{
		group.description = replaceSkinType(group.description);
	}
	//endregion

	//region Context Parsing Handling
	private static void buildSensors(Context context, Handler policyHandler, SiopDocument entries, PolicyState state)
	{
		logInfo("* Sensors");
		for(String name : entries.sensors.keySet())
		{
			String type = entries.sensors.get(name).getAttribute("type");
			if(type.isEmpty())
			{
				logWarning("can't find sensor type");
				continue;
			}

			Vector sensorFormula = new Vector();
			Sensors[] sensors = parseSensorExpr(sensorFormula, type);

			logInfo("  "+name+" : "+type);
			state.pairsByKey.put(name, Pair.create(sensors, sensorFormula));
		}
	}

	private static void buildTemperatures(Context context, Handler policyHandler, SiopDocument entries, PolicyState state)
	{
		logInfo("* Temperatures");
		entries.temperatures.forEach((k, v) -> parseTemperatureEntry(state, k, v));
	}

	/**
	 * Every attribute except type is parsed as an integer, e.g. type="X" a="400" b="420" gives
	 * {a=400, b=420} stored under X; a non-numeric value throws NumberFormatException.
	 */
	private static void parseTemperatureEntry(PolicyState state, String name, Element element)
	{
		HashMap<String, Integer> temperatures = new HashMap<>();
		NamedNodeMap attributes = element.getAttributes();
		int length = attributes.getLength();
		StringBuilder info = new StringBuilder("  "+name+" :");
		for(int iter = 0; iter < length; iter++)
		{
			if("type".equals(attributes.item(iter).getNodeName()))
			{
				continue;
			}

			String key = attributes.item(iter).getNodeName();
			String temp = attributes.item(iter).getNodeValue();
			int value = Integer.parseInt(temp);
			temperatures.put(key, value);
			info.append(" " + key + "(" + value + ")");
		}

		logInfo(info.toString());
		state.mapsByKey.put(name, temperatures);
	}

	/**
	 * Missing levels or a levels element with no level children throws
	 * SiopExpressionInvalidException; an unknown tempType makes Temperature.valueOf throw
	 * IllegalArgumentException.
	 */
	private static void buildLevels(Context context, Handler policyHandler, SiopDocument entries, PolicyState state)
	{
		logInfo("* Levels");

		if(entries.levels == null)
		{
			throw new SiopExpressionInvalidException("Levels are null.");
		}

		NodeList nodeList = entries.levels.getElementsByTagName("level");
		String type = firstNonEmpty(entries.levels.getAttribute("tempType"), Temperature.AP.name());
		if(!type.isEmpty())
		{
			state.temperature = Temperature.valueOf(type);
		}

		int length = nodeList.getLength();
		if(length == 0)
		{
			throw new SiopExpressionInvalidException("Level's child nodes are null.");
		}
		else
		{
			ThresholdLevel[] tables = new ThresholdLevel[length];
			int[] levels = new int[length];
			for(int iter = 0; iter < length; iter++)
			{
				Element levelElem = (Element)nodeList.item(iter);

				String levelStr = levelElem.getAttribute("id");
				// Each level needs both id and temp; the parallel arrays keep the level id at the
				// same index as its threshold table.
				levels[iter] = Integer.parseInt(requireNonEmpty(levelStr));

				String temp = levelElem.getAttribute("temp");
				// Tables are parsed against every Temperature value, so "400" sets all of them to
				// 400, while a dot-separated list needs one value per Temperature in declaration
				// order.
				tables[iter] = parseTempTable(Temperature.values(), requireNonEmpty(temp));
			}

			logInfo("  type : " + type);
			state.defaultPair = Pair.create(tables, levels);
		}
	}

	/**
	 * Zero or negative values leave state.threshold unchanged.
	 */
	private static void buildReleaseSts(Context context, Handler policyHandler, SiopDocument entries, PolicyState state)
	{
		logInfo("* Release STS : " + entries.releaseSts);
		if(entries.releaseSts > 0)
		{
			state.threshold = entries.releaseSts;
		}
	}

	private static void buildComponents(Context context, Handler policyHandler, SiopDocument entries, PolicyState state)
	{
		logInfo("* Components");
		for(ComponentEntry component : entries.components.values())
		{
			String type = component.type;

			int id = 0;
			// A type such as "X + Y" becomes the bitwise OR of each named ComponentInfo's id bit;
			// an unknown name makes valueOf throw IllegalArgumentException.
			for(String name : type.replaceAll(" ", "").split("\\+"))
			{
				id |= ComponentInfo.valueOf(name).getIdBit();
			}

			Vector formula = new Vector();
			// The component's tempType expression yields the CNF clauses for the node and the
			// temperature terms each limiter parses its temp values against.
			Temperature[] vapors = parseTemperatureExpr(formula, component.name);
			SiopNode rule = new SiopNode(id, type, formula);

			String name = component.name;
			logInfo(" - "+type+", "+name);
			component.attributes.values().stream()
				.map(e -> componentLimiter(context, policyHandler, vapors, e))
				.forEach(rule::addChild);

			// Rules are keyed by the combined bit id, so "X+Y" and "Y+X" would share a key and one
			// would replace the other.
			state.rulesByName.put(id, rule);
		}
	}

	private static void buildScenarios(Context context, Handler policyHandler, SiopDocument entries, PolicyState state)
	{
		logInfo("* Scenarios");
		for(Scenario scenario : entries.scenarios.values())
		{
			String name = scenario.name;
			String description = scenario.type;
			int priority = scenario.interval;
			long timestamp = scenario.timestamp;

			// The scenario name may carry references after ':' or '!'; the rule is stored under
			// the bare name from before the separator.
			ThermalEntry blocking = parseScenarioRef(name);

			Vector formula = new Vector();
			Temperature[] vapors = parseTemperatureExpr(formula, description);
			PowerRule rule = new PowerRule(blocking, formula, priority, timestamp);

			logInfo(" - "+name+", "+description+", "+priority+", "+timestamp);
			scenario.attributes.values().stream()
				.map(element -> scenarioLimiter(context, policyHandler, vapors, element))
				.forEach(rule::addChild);

			state.rulesByGroup.put(blocking.name, rule);
		}
	}

	private static void buildScenarioGroups(Context context, Handler policyHandler, SiopDocument entries, PolicyState context2)
	{
		logInfo("* Scenario Groups");

		// Sentinels of 99 and -99 hold until a matching GameThermal group lowers or raises them,
		// and are written out as-is otherwise.
		short startLimit = 99;
		short endLimit = -99;
		short lowLimit = 99;
		short highLimit = -99;
		boolean gameThermalEnabled = false;

		for (ScenarioGroup group : entries.scenarioGroups.values())
		{
			String name = group.name;
			String description = group.description;
			int priority = group.priority;
			long timestamp = group.timestamp;

			Vector formula = new Vector();
			Temperature[] vapors = parseTemperatureExpr(formula, description);

			if(name.contains("GameThermal"))
			{
				// Once any GameThermal group is seen this stays true for later groups, but the CPU
				// and GPU branches still test each group's own name.
				gameThermalEnabled = true;
				GameModeManager.enabled = description.contains(Temperature.LRP.name());
			}

			// Non-id scenario elements become shared policies, and the same instances are added to
			// every nested rule of this group.
			List<ThermalPolicy> properties = group.properties.values().stream()
				.map((element) -> groupLimiter(context, policyHandler, vapors, element))
				.collect(Collectors.toList());

			for(Element element : group.limiters.values())
			{
				// Each id-bearing element becomes its own rule named group name plus id, holding
				// that threshold limiter first and then the shared policies.
				short id = Short.parseShort(element.getAttribute("id"));
				PowerRule nested = new PowerRule(name + id, formula, priority, timestamp);

				logInfo(" - "+name+", "+description+", "+priority+", "+timestamp);
				ThrottleController limiter = parseThresholdLimiter(context, policyHandler, element, vapors);

				if(gameThermalEnabled)
				{
					if(name.contains("GameThermalCpuControl"))
					{
						// Among CPU control levels, the smallest id's limiter supplies
						// context2.cpuMinClock and the id-0 limiter supplies cpu0Clock. Each uses
						// the last element of getLevelValues(), which must be non-empty.
						if(id < startLimit)
						{
							startLimit = id;
							int[] levels = limiter.getLevelValues();
							context2.cpuMinClock = levels[levels.length-1];
						}

						if(id == 0)
						{
							int[] levels = limiter.getLevelValues();
							context2.cpu0Clock = levels[levels.length-1];
						}

						if(endLimit <= id)
						{
							endLimit = id;
						}
					}

					if(name.contains("GameThermalGpuControl"))
					{
						if(id < lowLimit)
						{
							lowLimit = id;
							int[] levels = limiter.getLevelValues();
							context2.gpuMinClock = levels[levels.length-1];
						}

						if(id == 0)
						{
							int[] levels = limiter.getLevelValues();
							context2.gpu0Clock = levels[levels.length-1];
						}

						if(highLimit <= id)
						{
							highLimit = id;
						}
					}
				}

				nested.addChild(limiter);
				properties.forEach(nested::addChild);

				context2.rulesByGroup.put(name + id, nested);
			}
		}

		if(gameThermalEnabled)
		{
			// The four bounds are written as "start,end,low,high", e.g. "0,2,99,-99" when there
			// was no GPU control group; HashMap order does not change the minimum or maximum.
			SystemProperties.set("dev.ssrm.gamelevel", startLimit+","+endLimit+","+lowLimit+","+highLimit);
		}
	}

	private static void buildOverheatComplex(Context context, Handler policyHandler, SiopDocument entries, PolicyState context2)
	{
		logInfo("* Overheat Complex");
		// Each complex element becomes a ThresholdTarget keyed by the id OverheatController
		// assigns to its tag name; elements lacking formula or temp are skipped with a warning.
		for(Element element : entries.overheatComplexes.values())
		{
			String type = element.getNodeName();
			ThresholdTarget complex = new ThresholdTarget(type);
			int id = OverheatController.getTargetId(type);

			String description = element.getAttribute("formula");
			if (description.isEmpty())
			{
				logWarning("can't find OVT complex formula");
				continue;
			}

			String state = element.getAttribute("temp");
			if(state.isEmpty())
			{
				logWarning("can't find OVT complex temp");
				continue;
			}

			String delta = element.getAttribute("delta");
			if(!delta.isEmpty())
			{
				complex.setOffset(Integer.parseInt(delta));
			}

			Vector formula = new Vector();
			Temperature[] talbe = parseTemperatureExpr(formula, description);
			// The temp values follow the formula's temperature terms, e.g. formula "AP+LRP" with
			// temp "400.420" sets AP to 400 and LRP to 420.
			ThresholdLevel pair = parseTempTable(talbe, state);

			complex.addThresholds(pair.getThresholds());
			complex.setSensorInfo(pair.getSensors());

			complex.setValues(formula);

			logInfo("  "+type+" : "+description+", "+state);
			complex.buildFilters();

			context2.ratios.put(id, complex);
			// Overheat control is enabled as soon as one complex target has been built.
			OverheatController.overheatEnabled = true;
		}
	}
	//endregion

	//region Context Expression Handling

	// ':' or '!' separates the scenario name from the comma-separated scenarios it refers to
	private static ThermalEntry parseScenarioRef(String formula)
	{
		int ctlType;
		String[] scenarioNames = null;
		// Example: "Game:A,B" gives name Game, references [A, B] and control type 1; "Game!A"
		// gives type 2; with no separator the type is 0 and the references stay null. With both
		// separators ':' wins, and spaces are stripped only when a separator exists.
		if(formula.contains(":") || formula.contains("!"))
		{
			formula = formula.replaceAll(" ", "");
			String[] prepares = formula.split(":|!");
			scenarioNames = prepares[1].split(",");
			ctlType = !formula.contains(":") ? formula.contains("!") ? 2 : 0 : 1;
			formula = prepares[0];
		}
		else
		{
			ctlType = 0;
		}

		return new ThermalEntry(formula, scenarioNames, ctlType);
	}

	private static ThermalPolicy componentLimiter(Context context, Handler policyHandler, Temperature[] vapors, Element element)
	{
		return createLimiter(context, policyHandler, element, vapors);
	}

	private static ThermalPolicy scenarioLimiter(Context context, Handler policyHandler, Temperature[] vapors, Element element)
	{
		return createLimiter(context, policyHandler, element, vapors);
	}

	private static ThermalPolicy groupLimiter(Context context, Handler policyHandler, Temperature[] vapors, Element element)
	{
		return createLimiter(context, policyHandler, element, vapors);
	}

	private static ThermalPolicy createLimiter(Context context, Handler policyHandler, Element attributes, Temperature[] vapors)
	{
		// Dispatch order matters: an element with value is a threshold limiter even if it also has
		// multistage, and an element with neither becomes a PID limiter.
		if(attributes.hasAttribute("value"))
		{
			return parseThresholdLimiter(context, policyHandler, attributes, vapors);
		}

		if(attributes.hasAttribute("multistage"))
		{
			return parseTableLimiter(context, policyHandler, attributes);
		}

		return parsePidLimiter(context, policyHandler, attributes);
	}

	public static Sensors[] parseSensorExpr(Vector formula, String expression)
	{
		// Operands come from stripping parentheses and spaces and splitting on '+' and '*', e.g.
		// "(a+b)*c" gives a, b and c in order; the unmodified expression goes to the parser.
		String shortened = expression.replaceAll("\\(|\\)| ", "");
		String[] split = shortened.split("\\+|\\*");

		Sensors[] sensors = new Sensors[split.length];
		for(int i = 0; i < split.length; i++)
		{
			sensors[i] = Sensors.fromShortName(split[i]);
		}

		SensorParser exprParser = new SensorParser();
		CnfVariable root = exprParser.toCnf(exprParser.parseFormula(expression));

		try
		{
			exprParser.appendClauses(formula, root);
		}
		catch (CNFConverter2$InvaildCNFException e)
		{
			// Parser failures are rethrown as the unchecked SiopExpressionInvalidException so all
			// configuration errors share one type.
			throw new SiopExpressionInvalidException(e.getMessage());
		}

		return sensors;
	}

    public static Temperature[] parseTemperatureExpr(Vector formula, String expression)
    {
        // Same operand extraction as parseSensorExpr, but each operand must be a Temperature
        // constant name, and repeated operands keep their own array slots.
        String shortened = expression.replaceAll("\\(|\\)| ", "");
        String[] split = shortened.split("\\+|\\*");

        Temperature[] vaporArray = new Temperature[split.length];
        for(int i = 0; i < split.length; i++)
        {
            vaporArray[i] = Temperature.valueOf(split[i]);
        }

        TemperatureParser exprParser = new TemperatureParser();
		CnfVariable root = exprParser.toCnf(exprParser.parseFormula(expression));

		try
        {
			exprParser.appendClauses(formula, root);
        }
		catch (CNFConverter2$InvaildCNFException e)
        {
            throw new SiopExpressionInvalidException(e.getMessage());
        }

        return vaporArray;
    }

    public static ThresholdLevel parseTempTable(Temperature[] vapors, String parameters)
    {
        // Indexed by Temperature ordinal, so temperatures absent from vapors stay 0; state
        // collects the categories of the listed temperatures.
        int[] sensedTemp = new int[Temperature.COUNT];

		BitFlags state = BitFlags.fromBits(0L);
        String[] values = parameters.split("\\.");
        // a single value applies to every temperature type
        boolean multiParams = (values.length == vapors.length);
        try
        {
            for(int iter = 0; iter < vapors.length; iter++)
            {
                // Example with vapors [AP, LRP]: "400" sets both to 400, "400.420" sets 400 and
                // 420, and "400.420.430" does not match the count so 400 is used for both.
                sensedTemp[vapors[iter].ordinal()] = Integer.parseInt(values[multiParams ? iter : 0]);
				state.merge(vapors[iter].getCategory());
            }
        }
        catch (NumberFormatException | ArrayIndexOutOfBoundsException e)
        {
            throw new SiopExpressionInvalidException(e.getMessage());
        }

        return new ThresholdLevel(state, sensedTemp);
    }

	private static CpuPidPolicy parseTableLimiter(Context context, Handler policyHandler, Element attributes)
	{
		String name = attributes.getAttribute("limiter");
		name = firstNonEmpty(name, attributes.getAttribute("name"));
		name = requireNonEmpty(name);
		// Multistage limiter: temp, p, i and d are required colon-separated lists, since a missing
		// one parses as an empty string and throws NumberFormatException.
		CpuPidPolicy table = new CpuPidPolicy(name, context, policyHandler);

		// A missing tempType becomes the current skin type through the SKIN placeholder.
		String based = replaceSkinType(readStringOr(attributes, "tempType", "SKIN"));
		String targetString = attributes.getAttribute("temp");

		String[] targets = targetString.trim().split(":");

		int targetsSize = targets.length;
		int[] targetInt = new int[targetsSize];
		int index = 0;

		for(String value : targets)
		{
			targetInt[index++] = Integer.parseInt(value);
		}

		targetString = attributes.getAttribute("p");
		String[] powerP = targetString.trim().split(":");
		double[] powerParse = new double[powerP.length];

		index = 0;
		for(String value : powerP)
		{
			powerParse[index++] = Double.parseDouble(value);
		}

		targetString = attributes.getAttribute("i");
		String[] powerI = targetString.trim().split(":");
		double[] powerParseI = new double[powerI.length];

		index = 0;
		for(String value : powerI)
		{
			powerParseI[index++] = Double.parseDouble(value);
		}

		targetString = attributes.getAttribute("d");
		String[] powerD = targetString.trim().split(":");
		double[] powerParseD = new double[powerD.length];

		index = 0;
		for(String value : powerD)
		{
			powerParseD[index++] = Double.parseDouble(value);
		}

		if(attributes.hasAttribute("delta"))
		{
			RensarixLog.logDebugTagged(logTag, "Delta : " + attributes.getAttribute("delta"));
			targetString = attributes.getAttribute("delta");
			String[] degDelta = targetString.trim().split(":");
			int[] overTargetTemp = new int[degDelta.length];

			index = 0;
			for(String value : degDelta)
			{
				overTargetTemp[index++] = Integer.parseInt(value);
				RensarixLog.logDebugTagged(logTag, "Delta : " + overTargetTemp[index - 1]);
			}

			table.setDeltas(overTargetTemp);
		}

		table.setSensorByName(based);
		table.setTargetTemps(targetInt);
		table.setGains(powerParse, powerParseI, powerParseD);

		if(attributes.hasAttribute("load_gap"))
		{
			targetString = attributes.getAttribute("load_gap");
			String[] gapStr = targetString.trim().split(":");
			int[] gap = new int[gapStr.length];

			index = 0;
			for(String value : gapStr)
			{
				gap[index++] = Integer.parseInt(value);
			}

			table.setOffsets(gap);
		}

		if(attributes.hasAttribute("min_high"))
		{
			targetString = attributes.getAttribute("min_high");
			String[] highMinString = targetString.trim().split(":");
			int[] highMin = new int[highMinString.length];

			index = 0;
			for(String value : highMinString)
			{
				highMin[index++] = Integer.parseInt(value);
			}

			table.setBaseFreqs(highMin);
		}

		if(attributes.hasAttribute("min"))
		{
			targetString = attributes.getAttribute("min");
			String[] minFreqs = targetString.trim().split(":");
			int[] intMinFreqs = new int[minFreqs.length];

			index = 0;
			for(String value : minFreqs)
			{
				intMinFreqs[index++] = Integer.parseInt(value);
			}

			table.setStageFreqs(intMinFreqs);
		}

		if(attributes.hasAttribute("max"))
		{
			targetString = attributes.getAttribute("max");
			String[] maxFreqs = targetString.trim().split(":");
			int[] intMaxFreqs = new int[maxFreqs.length];

			index = 0;
			for(String value : maxFreqs)
			{
				intMaxFreqs[index++] = Integer.parseInt(value);
			}

			table.setMaxFreqs(intMaxFreqs);
		}

		if(attributes.hasAttribute("unit"))
		{
			table.setOutputScale(readDouble(attributes, "unit", 1.0));
		}

		if(attributes.hasAttribute("under"))
		{
			targetString = attributes.getAttribute("under");
			String[] clearString = targetString.trim().split(":");
			double[] clear = new double[clearString.length];

			index = 0;
			for(String value : clearString)
			{
				clear[index++] = Double.parseDouble(value);
			}

			table.setThresholdLow(clear);
		}

		if(attributes.hasAttribute("over"))
		{
			targetString = attributes.getAttribute("over");
			String[] alertString = targetString.trim().split(":");
			double[] alert = new double[alertString.length];

			index = 0;
			for(String value : alertString)
			{
				alert[index++] = Double.parseDouble(value);
			}

			table.setThresholdHigh(alert);
		}

		// stay is multiplied by 1000 before setHoldTime, e.g. 5 becomes 5000.
		if(attributes.hasAttribute("stay"))
		{
			long hold = Long.parseLong(attributes.getAttribute("stay"));
			table.setHoldTime(hold*1000);
		}

		if(attributes.hasAttribute("hvmode"))
		{
			// parseBoolean yields true only for "true" ignoring case, so any other hvmode value
			// turns automatic staging off.
			boolean auto = Boolean.parseBoolean(attributes.getAttribute("hvmode"));
			table.setAutoStage(auto);
		}

		if(attributes.hasAttribute("ref"))
		{
			Temperature main = Temperature.valueOf(readStringOr(attributes, "ref", "VAP"));
			table.setSensor(main);
		}

		if(attributes.hasAttribute("w"))
		{
			double exp = readDouble(attributes, "w", 0.005);
			table.setLoadFactor(exp);
		}

		if(attributes.hasAttribute("window"))
		{
			int window = Integer.parseInt(attributes.getAttribute("window"));
			table.setWindowSize(window);
		}

		return table;
	}

	private static ThrottleController parseThresholdLimiter(Context context, Handler policyHandler, Element attributes, Temperature[] vapors)
	{
		String name = attributes.getAttribute("limiter");
		name = firstNonEmpty(name, attributes.getAttribute("name"));
		name = requireNonEmpty(name);

		// A BackgroundCpuset limiter also registers the background cpuset with the restriction
		// manager when that feature flag is on.
		if(name.equals("BackgroundCpuset") && FeatureFlags.backgroundCpusetEnabled)
		{
			ThermalRestrictionManager manager = ThermalRestrictionManager.getInstance(context, policyHandler);
			manager.addBackgroundCpuset();
		}

		ThrottleController limiter = new ThrottleController(name, context, policyHandler);

		String valueString = attributes.getAttribute("value");
		if(valueString.isEmpty())
		{
			throw new SiopExpressionInvalidException("limiter has no values");
		}

		String replaced = valueString.replaceAll(" ", "");
		// value is a colon-separated list with one integer per level, and its count sets the
		// number of threshold tables.
		String[] split = replaced.split(":");

		int size = split.length;
		int[] thresholds = new int[size];
		for(int iter = 0; iter < split.length; iter++)
		{
			thresholds[iter] = Integer.parseInt(split[iter]);
		}

		// check level of value
		if(!FeatureFlags.noSsrmSupport)
		{
			// Frequency limiters must use values from the sets loaded by initCpuFreqs and
			// initGpuFreqs; the check is skipped while a set is null.
			switch(name)
			{
				case "GPUFreqMax":
					if(gpuFreqs != null)
					{
						for(int iter = 0; iter < size; iter++)
						{
							int item = thresholds[iter];
							if(!gpuFreqs.contains(item))
							{
								throw new SiopExpressionInvalidException("limiter(" + name + ") has invalid value - " + item);
							}
						}
					}
				break;

				case "CPUFreqMax":
					if(cpuFreqs != null)
					{
						for(int iter = 0; iter < size; iter++)
						{
							int item = thresholds[iter];
							if(!cpuFreqs.contains(item))
							{
								throw new SiopExpressionInvalidException("limiter(" + name + ") has invalid value - " + item);
							}
						}
					}
				break;
			}
		}

		ThresholdLevel[] tables = new ThresholdLevel[size];

		int arrLen;
		String tempStr = attributes.getAttribute("temp");

		// Each colon-separated temp entry builds one table, whose dot-separated values follow the
		// vapors; temp is expected to have one entry or one per value.
		if(!tempStr.isEmpty())
		{
			String[] temperatures = tempStr.replaceAll(" ", "").split(":");
			arrLen = temperatures.length;

			for(int iter = 0; iter < arrLen; iter++)
			{
				tables[iter] = parseTempTable(vapors, temperatures[iter]);
			}
		}
		else
		{
			// Without temp, the first level gets 370 for every vapor term and the remaining levels
			// are derived below.
			int temperature = 370;
			tables[0] = parseTempTable(vapors, String.valueOf(temperature));

			arrLen = 1;
		}

		if (attributes.getAttributeNode("delay") != null)
		{
			String attr = attributes.getAttribute("delay");
			String[] delayStr = attr.replaceAll(" ", "").split(":");

			int[] delay = new int[size];
			for (int i = 0; i < delayStr.length; i++) {
				delay[i] = Integer.parseInt(delayStr[i]);
			}

			int delaySize = delayStr.length;
			if(delaySize != size)
			{
				// When the counts differ every level takes the first delay, e.g. three levels with
				// "5:6" give [5, 5, 5].
				for(int i = 1; i < size; i++)
				{
					delay[i] = delay[0];
				}
			}

			limiter.setTempTable(delay);
		}

		if(attributes.getAttributeNode("step") != null)
		{
			int stepLevel = Integer.parseInt(attributes.getAttribute("step"));
			limiter.setPolicy(stepLevel);
		}

		if(attributes.getAttributeNode("cond") != null)
		{
			String condition = attributes.getAttribute("cond");
			limiter.applyFlag(condition);
		}

		// With a single temp entry, each following level is offset from the previous one by gap,
		// default 20: tables[1] is tables[0].offsetBy(20), tables[2] is tables[1].offsetBy(20).
		if(arrLen == 1)
		{
			int gap = 20;
			if(attributes.getAttributeNode("gap") != null)
			{
				gap = Integer.parseInt(attributes.getAttribute("gap"));
			}

			for(int iter = 1; iter < size; iter++)
			{
				tables[iter] = tables[iter-1].offsetBy(gap);
			}
		}

		logInfo("     "+ name +" : "+tempStr+", "+valueString);
		limiter.setLevels(tables, thresholds);
		return limiter;
	}

	/**
	 * Builds a PID limiter with setpoint defaulting to 370 and all gains to 1.0; min and max are
	 * optional and log as -1 when absent.
	 */
	private static PidScenario parsePidLimiter(Context context, Handler policyHandler, Element attributes)
	{
		String name = firstNonEmpty(attributes.getAttribute("limiter"), attributes.getAttribute("name"));
		name = requireNonEmpty(name);

		PidScenario limiter = new PidScenario(name, context, policyHandler);

		String type = replaceSkinType(readStringOr(attributes, "tempType", "SKIN"));
		double tempValue = readDouble(attributes, "temp", 370);
		double calculatedValue = 1;

		double kp = readDouble(attributes, "p", 1.0);
		double ki = readDouble(attributes, "i", 1.0);
		double kd = readDouble(attributes, "d", 1.0);

		limiter.setTemperature(type);
		limiter.setPidSetpoint(tempValue);
		limiter.setPidTuning(kp, ki, kd);

		int min = -1;
		int max = -1;

		if(attributes.hasAttribute("min"))
		{
			String val = attributes.getAttribute("min");
			min = Integer.parseInt(val);
			limiter.setMinLevel(min);
		}

		if(attributes.hasAttribute("max"))
		{
			String val = attributes.getAttribute("max");
			max = Integer.parseInt(val);
			limiter.setMaxLevel(max);
		}

		if(attributes.hasAttribute("unit"))
		{
			calculatedValue = readDouble(attributes, "unit", calculatedValue);
			limiter.setGain(calculatedValue);
		}

		// Without explicit under and over the thresholds sit 40 and 20 below the setpoint, e.g.
		// 370 gives 330 and 350.
		double under = tempValue - 40;
		double over = tempValue - 20;

		if (attributes.hasAttribute("under"))
		{
			under = readDouble(attributes, "under", tempValue);
		}

		limiter.setLowThreshold(under);

		if (attributes.hasAttribute("over"))
		{
			over = readDouble(attributes, "over", tempValue);
		}

		limiter.setHighThreshold(over);

		logInfo("type: " + type + ", setpoint: " + tempValue + ", pid: " + kp + " " + ki + " " + kd + ", min: " + min + ", unit: " + calculatedValue);
		logInfo("max: " + max + ", under: " + under + ", over: " + over);

		return limiter;
	}

	// NOTE : Parses attribute to double for fields like temp, p, i, d, unit
	private static double readDouble(Element attributes, String key, double defVal)
	{
		// A present but non-numeric value throws NumberFormatException instead of falling back to
		// the default.
		if(attributes.hasAttribute(key))
		{
			return Double.parseDouble(attributes.getAttribute(key));
		}

		return defVal;
	}

	// NOTE : Reads an attribute as a string for fields like tempType, ref
	private static String readStringOr(Element attributes, String key, String defValue)
	{
		if (attributes.hasAttribute(key))
		{
			return attributes.getAttribute(key);
		}
		return defValue;
	}

	private static void logInfo(String msg)
	{
		RensarixLog.logDebugTagged(logTag, msg);
	}

	private static void logWarning(String msg)
	{
		// Warnings go through the same debug channel as info messages, only with a prefix.
		logInfo("WARNNING:"+msg);
	}

	//endregion

	static class FilteredNodeList extends ArrayList implements NodeList
	{
		@Override
		public Node item(int index)
		{
			return (Node)get(index);
		}

		@Override
		public int getLength()
		{
			return size();
		}
	}

	/**
	 * Unchecked, thrown for malformed or missing configuration values and for parser failures, and
	 * it aborts the current fill or build.
	 */
	public static class SiopExpressionInvalidException extends RuntimeException
	{
		public SiopExpressionInvalidException(String message)
		{
			super(message);
		}
	}
}
