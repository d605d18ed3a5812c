/*
 * Parses DVFS hint XML into two static tables: Intents keyed by hint name, whose String extras
 * hold a timeout and Control type/value pairs, and TspHint records keyed by scenario name.
 * DisplaySizeManager gets the shared instance from PolicyHolder, sets its context and calls
 * loadPolicy once per policy source. PerfPropertyInitializer later reads hasTspHints. Both tables
 * are static and this code only adds to them, so successive loads merge rather than replace.
 */
package app.dvfs;

import android.content.Context;
import android.content.Intent;

import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DvfsPolicy {
    /**
     * An Intent already stored for a name is reused by later loads, so its extras accumulate and a
     * repeated key takes the newest value.
     */
    private static Hashtable hints = new Hashtable();
    private static Hashtable tspHints = new Hashtable();
    static Context context;

    public DvfsPolicy(Context context) {
        DvfsPolicy.context = context;
    }

    public static DvfsPolicy getInstance() {
        return PolicyHolder.instance;
    }

    public static TspHint getTspHint(String str) {
        return tspHints.containsKey(str) ? (TspHint) tspHints.get(str) : null;
    }

    /**
     * True once any TspHint element has been loaded; PerfPropertyInitializer publishes this as
     * sys.perf.tbooster.
     */
    public static boolean hasTspHints() {
        return tspHints.size() != 0;
    }

    public void setContext(Context context) {
        DvfsPolicy.context = context;
    }

    /**
     * A null stream does nothing. A parse error, a wrong root element or a non-numeric level is
     * caught and printed, which ends this document's load; entries stored before the failure stay.
     */
    public void loadPolicy(InputStream inputStream, String resolutionType) {
        Element resolution;
        String resolType;
        if (inputStream != null) {
            try {
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
                if (resolutionType == null) {
                    resolutionType = "Default";
                }
                Element documentElement = document.getDocumentElement();
                if ("DvfsHintList".equals(documentElement.getNodeName())) {
                    NodeList childNodes = documentElement.getChildNodes();
                    int length = childNodes.getLength();
                    Element lastResolution = null;
                    for (int i = 0; i < length; i++) {
                        if (childNodes.item(i).getNodeType() == 1) {
                            Element child = (Element) childNodes.item(i);
                            if ("Resolution".equals(child.getNodeName())) {
                                resolType = child.getAttribute("resoltype");
                                resolution = child;
                            } else {
                                // Only Resolution children can match: for other elements resolType
                                // is null, so the check below fails and lastResolution keeps its
                                // value.
                                resolType = null;
                                resolution = lastResolution;
                            }
                            // With resolutionType FHD, sections marked Default and FHD both load
                            // in document order, so a later FHD Control overrides an earlier
                            // Default one of the same type. A null resolutionType loads only
                            // Default sections.
                            if (resolType != null && (resolType.equals("Default") || resolType.equals(resolutionType)) && resolution != null) {
                                NodeList hintNodes = resolution.getChildNodes();
                                int hintCount = hintNodes.getLength();
                                for (int j = 0; j < hintCount; j++) {
                                    if (hintNodes.item(j).getNodeType() == 1) {
                                        Element hintElement = (Element) hintNodes.item(j);
                                        Intent intent = new Intent();
                                        if ("Hint".equals(hintElement.getNodeName())) {
                                            String name = hintElement.getAttribute("name");
                                            // A new Intent is stored only if the hint is enabled,
                                            // so a disabled unseen name leaves no entry.
                                            Intent hintIntent = hints.get(name) != null ? (Intent) hints.get(name) : intent;
                                            String timeout = hintElement.getAttribute("timeout");
                                            String enable = hintElement.getAttribute("enable");
                                            // Only the exact text false disables a hint; a
                                            // disabled hint is skipped here, but any entry from an
                                            // earlier load is kept.
                                            if (enable == null || enable.length() <= 0 || !"false".equals(enable)) {
                                                if (timeout != null && timeout.length() > 0) {
                                                    hintIntent.putExtra("timeout", timeout);
                                                }
                                                NodeList controlNodes = hintElement.getChildNodes();
                                                int controlCount = controlNodes.getLength();
                                                for (int k = 0; k < controlCount; k++) {
                                                    if (controlNodes.item(k).getNodeType() == 1) {
                                                        Element control = (Element) controlNodes.item(k);
                                                        if ("Control".equals(control.getNodeName())) {
                                                            // Each Control becomes a String extra keyed by its
                                                            // type attribute; when types repeat, the last value
                                                            // is kept.
                                                            hintIntent.putExtra(control.getAttribute("type"), control.getAttribute("value"));
                                                        }
                                                    }
                                                }
                                                hints.put(name, hintIntent);
                                            }
                                        } else if ("TspHint".equals(hintElement.getNodeName())) {
                                            String scenarioName = hintElement.getAttribute("scenario_name");
                                            // A repeated scenario_name replaces the earlier
                                            // TspHint. A non-numeric level throws
                                            // NumberFormatException, which the catch below
                                            // handles.
                                            tspHints.put(scenarioName, new TspHint(Integer.parseInt(hintElement.getAttribute("level")), hintElement.getAttribute("head"), hintElement.getAttribute("tail")));
                                        }
                                    }
                                }
                            }
                            lastResolution = resolution;
                        }
                    }
                } else {
                    throw new Exception("Node name of the root element is wrong.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
