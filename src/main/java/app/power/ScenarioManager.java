/*
 * Keeps a shared map from scenario category names to sets of package names. The map is loaded from
 * ScenarioList XML documents and used to report, per category, whether a package belongs to it.
 * loadXml tracks the highest version seen from each source and replaces the map only when a
 * document is newer than the current version. applyPackageState then forwards one status per
 * category through ServiceHolder, and appendDump reports the versions and category sizes. Instance
 * methods are synchronized, but the map itself is static.
 */
package app.power;

import android.util.ArraySet;

import com.samsung.android.feature.SemFloatingFeature;
import com.sec.android.rensarix.settings.PolicyXmlParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ScenarioManager {
    private static ScenarioManager instance;
    /**
     * Rebuilt by loadXml when a newer version arrives, and read by the other methods.
     */
    private static HashMap<String, ArraySet<String>> categories = new HashMap<>();
    private long currentVersion;
    private long localVersion;
    private long scpmVersion;

    private ScenarioManager() {
        this.localVersion = 0;
        this.scpmVersion = 0;
        this.currentVersion = 0;
    }

    /**
     * Creates the single instance lazily under the class lock.
     */
    public static synchronized ScenarioManager getInstance() {
        ScenarioManager scenarioManager;
        synchronized (ScenarioManager.class) {
            if (instance == null) {
                instance = new ScenarioManager();
            }
            scenarioManager = instance;
        }
        return scenarioManager;
    }

    /**
     * Sorts by set size, largest first: sizes of 3 for str and 5 for str2 give 2, which places
     * str2 before str.
     */
    private static int compareCategorySize(String str, String str2) {
        return categories.get(str2).size() - categories.get(str).size();
    }

    /**
     * Adds only to a category that already exists. An unknown category or a null argument leaves
     * the map unchanged.
     */
    private synchronized void addPackageToCategory(String str, String str2) {
        if (!(categories == null || str == null || str2 == null)) {
            ArraySet<String> category = getCategory(str);
            if (category != null) {
                category.add(str2);
                categories.put(str, category);
            }
        }
    }

    /**
     * Appends one version line, then one line per category in descending size order. A null
     * builder is ignored.
     */
    public synchronized void appendDump(StringBuilder sb) {
        if (sb != null) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("Version(Current = " + this.currentVersion + ", Local = " + this.localVersion + ", SCPM = " + this.scpmVersion + ")\n");
            if (!(categories == null || categories.size() <= 0)) {
                ArrayList arrayList = new ArrayList(categories.keySet());
                arrayList.sort((Comparator<String>) (obj, obj2) -> compareCategorySize(obj, obj2));
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    stringBuffer.append("CategoryName = " + str + ", size = " + categories.get(str).size() + "\n");
                }
            }
            sb.append(stringBuffer);
        }
    }

    public synchronized ArraySet<String> getCategory(String str) {
        if (categories == null || str == null) {
            return null;
        }
        return categories.get(str);
    }

    public synchronized void loadXml(InputStream inputStream, boolean z) {
        if (inputStream == null) {
            return;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Rejects documents that contain a DOCTYPE declaration. A parser that lacks this
                // feature carries on without it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            Element documentElement = factory.newDocumentBuilder().parse(inputStream).getDocumentElement();
            if (!documentElement.getNodeName().equals("ScenarioList")) {
                throw new Exception("Node name of the root element is wrong.");
            }
            NodeList childNodes = documentElement.getChildNodes();
            try {
                // z selects which source counter, SCPM or local, may be raised. Each is assigned
                // only when the new version is greater.
                long version = Long.valueOf(documentElement.getAttribute("version")).longValue();
                if (z) {
                    if (version > this.scpmVersion) {
                        this.scpmVersion = version;
                    }
                } else if (version > this.localVersion) {
                    this.localVersion = version;
                }
                // A document that is not newer than currentVersion is ignored. With current at 5,
                // version 5 returns here, while version 6 becomes current and clears the map
                // before the rebuild.
                if (this.currentVersion >= version) {
                    return;
                }
                this.currentVersion = version;
                categories.clear();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < childNodes.getLength(); i++) {
                // Type 1 is Node.ELEMENT_NODE, which skips the text and comment nodes between
                // elements.
                if (childNodes.item(i).getNodeType() == 1) {
                    Element element = (Element) childNodes.item(i);
                    // Only Scenario elements are read. One named except_heavyuser is skipped
                    // unless the policy's group rules contain Heavyuser.
                    if (!(element == null || !"Scenario".equals(element.getNodeName()) || (!PolicyXmlParser.getInstance().getPolicyState().getGroupRules().containsKey("Heavyuser") && element.getAttribute("name").equals("except_heavyuser")))) {
                        NodeList childNodes2 = element.getChildNodes();
                        ArraySet arraySet = new ArraySet();
                        for (int i2 = 0; i2 < childNodes2.getLength(); i2++) {
                            if (childNodes2.item(i2).getNodeType() == 1) {
                                Element element2 = (Element) childNodes2.item(i2);
                                if ("package".equals(element2.getNodeName())) {
                                    arraySet.add(element2.getAttribute("name"));
                                }
                            }
                        }
                        // A later Scenario with the same name replaces the earlier set.
                        categories.put(element.getAttribute("name"), arraySet);
                    }
                }
            }
            // The in-call UI and dialer packages are added to except_cooldown and except_ovt only
            // if the document defined those categories.
            String startCallPackageName = SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_VOICECALL_CONFIG_INCALLUI_PACKAGE_NAME", "com.android.incallui");
            String dialerPackageName = FeatureFlags.getDialerPackageName();
            addPackageToCategory("except_cooldown", startCallPackageName);
            addPackageToCategory("except_cooldown", dialerPackageName);
            addPackageToCategory("except_ovt", startCallPackageName);
            addPackageToCategory("except_ovt", dialerPackageName);
        } catch (Throwable th) {
            // Every failure is rethrown unchanged without being declared, including checked parser
            // exceptions and the wrong-root exception.
            throw sneakyThrow(th);
        }
    }

    /**
     * Calls forwardStatus once per category: true when the package is in that category's set,
     * false otherwise.
     */
    public synchronized void applyPackageState(String str) {
        if (!(categories == null || str == null)) {
            for (Map.Entry next : categories.entrySet()) {
                if (((ArraySet) next.getValue()).contains(str)) {
                    ServiceHolder.forwardStatus((String) next.getKey(), true);
                } else {
                    ServiceHolder.forwardStatus((String) next.getKey(), false);
                }
            }
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no cast happens at runtime and the original
        // throwable propagates. The RuntimeException return type lets callers write throw
        // sneakyThrow(th).
        throw (T) thrown;
    }
}
