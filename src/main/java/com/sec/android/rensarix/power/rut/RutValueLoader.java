/*
 * Loads power-saving ratio pairs from XML into the shared IntTable.sampleValues array.
 * loadRutValues uses /data/system/rut_value.xml when that file exists and otherwise the raw
 * resource "rut_default", and hands the opened stream to parseRutXml. parseRutXml finds Mode
 * elements of type PowerSaving directly under the root and passes their children to applyRatios.
 * applyRatios writes each named Ratio's two numbers into a fixed pair of table slots. The
 * singleton must be created through getOrCreate, since getInstance returns null until then.
 */
package com.sec.android.rensarix.power.rut;

import app.power.RensarixLog;
import app.power3.IntTable;

import android.content.Context;

import com.sec.android.rensarix.power.RutEstimator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RutValueLoader {
    /**
     * Created lazily by getOrCreate under the class lock and null until then.
     */
    private static RutValueLoader instance = null;
    /**
     * Static but assigned in the constructor, so only the Context from the first getOrCreate call
     * is kept; the raw resource lookup reads it.
     */
    private static Context context;
    private static final String TAG = "a";

    private RutValueLoader(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the existing instance and ignore their Context argument.
     */
    public static synchronized RutValueLoader getOrCreate(Context context) {
        if (instance == null) {
            instance = new RutValueLoader(context);
        }
        return instance;
    }

    /**
     * Any failure to open the file is printed and becomes a null result, which parseRutXml treats
     * as nothing to load.
     */
    private InputStream openFileStream(File file) {
        RensarixLog.logDebugTagged(TAG, "rut value gets from local file.");

        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return is;
    }

    private void parseRutXml(InputStream is) {
        // Null comes from a failed file open or a missing resource, and no table slot changes in
        // that case.
        if (is == null) {
            return;
        }

        Document document = null;
        DocumentBuilderFactory documentBuilderFactory = null;
        DocumentBuilder documentBuilder = null;
        try {
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            document = (Document) documentBuilder.parse(is);
            // Only direct children of the root are scanned, so a Mode element nested deeper is not
            // found.
            NodeList childList = document.getDocumentElement().getChildNodes();
            for (int i = 0; i < childList.getLength(); i++) {
                // Text, whitespace and comment nodes between elements are skipped here.
                if (childList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) childList.item(i);
                    // mode stays null for elements not named Mode, so the PowerSaving test below
                    // is false for them.
                    String mode = null;
                    if ("Mode".equals(element.getNodeName())) {
                        mode = element.getAttribute("type");
                    }
                    if ("PowerSaving".equals(mode)) {
                        applyRatios(element.getChildNodes());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks on the loader instance while it writes the shared table.
     */
    private synchronized void applyRatios(NodeList ratioList) {
        for (int i = 0; i < ratioList.getLength(); i++) {
            if (ratioList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) ratioList.item(i);
                if ("Ratio".equals(element.getNodeName())) {
                    String strValue = element.getAttribute("value");
                    // The value must look like "95:100". Both parts go through Integer.parseInt,
                    // so a missing colon or a non-numeric part throws, and any parts after the
                    // second are ignored.
                    String[] parsedStr = strValue.split(":");
                    int[] value = new int[2];
                    value[0] = Integer.parseInt(parsedStr[0]);
                    value[1] = Integer.parseInt(parsedStr[1]);

                    // The parsed pair is logged only on eng builds.
                    if (RutEstimator.isEngBuild) {
                        RensarixLog.logDebugTagged(TAG, element.getAttribute("name") +
                                "] " + parsedStr[0] + ", " + parsedStr[1]);
                    }
                    // Each name maps to two slots. For example, name "brightness-5" with value
                    // "95:100" sets sampleValues[8] to 95 and sampleValues[21] to 100. For the
                    // brightness, resolution, restrict_performance and restrict_data names, the
                    // second slot is the first plus 13.
                    switch (element.getAttribute("name")) {
                        case "brightness-10":
                            IntTable.sampleValues[7] = value[0];
                            IntTable.sampleValues[20] = value[1];
                            break;
                        case "brightness-5":
                            IntTable.sampleValues[8] = value[0];
                            IntTable.sampleValues[21] = value[1];
                            break;
                        case "brightness-0":
                            IntTable.sampleValues[9] = value[0];
                            IntTable.sampleValues[22] = value[1];
                            break;
                        case "brightness+5":
                            IntTable.sampleValues[10] = value[0];
                            IntTable.sampleValues[23] = value[1];
                            break;
                        case "brightness+10":
                            IntTable.sampleValues[11] = value[0];
                            IntTable.sampleValues[24] = value[1];
                            break;
                        case "resolution_hd":
                            IntTable.sampleValues[12] = value[0];
                            IntTable.sampleValues[25] = value[1];
                            break;
                        case "resolution_fhd":
                            IntTable.sampleValues[13] = value[0];
                            IntTable.sampleValues[26] = value[1];
                            break;
                        case "resolution_wqhd":
                            IntTable.sampleValues[14] = value[0];
                            IntTable.sampleValues[27] = value[1];
                            break;
                        case "restrict_performance":
                            IntTable.sampleValues[15] = value[0];
                            IntTable.sampleValues[28] = value[1];
                            break;
                        case "restrict_data":
                            IntTable.sampleValues[16] = value[0];
                            IntTable.sampleValues[29] = value[1];
                            break;
                        case "restrict_5g":
                            IntTable.sampleValues[37] = value[0];
                            IntTable.sampleValues[38] = value[1];
                            break;
                        case "restrict_aod":
                            IntTable.sampleValues[30] = value[0];
                            IntTable.sampleValues[31] = value[1];
                            break;
                        case "default":
                            IntTable.sampleValues[1] = value[0];
                            IntTable.sampleValues[2] = value[1];
                            break;
                        // Any other name throws, which stops the rest of the file from being
                        // applied.
                        default:
                            throw new IllegalStateException("Unexpected value: " + element.getAttribute("name"));
                    }
                }
            }
        }
    }

    /**
     * Returns null until getOrCreate has created the instance.
     */
    protected static synchronized  RutValueLoader getInstance() {
        if (instance != null) {
            return instance;
        } else {
            return null;
        }
    }

    /**
     * The file under /data/system takes precedence, and the bundled resource is used only when
     * that file does not exist.
     */
    public void loadRutValues() {
        File rutValueFile = new File("/data/system/rut_value.xml");

        try {
            InputStream is = rutValueFile.exists() ? openFileStream(rutValueFile) : getRutValueXMLFromResource("rut_default");
            parseRutXml(is);
        } catch (Exception e) {
            RensarixLog.logInfoTagged(TAG, "failed to init rut settings value");
            e.printStackTrace();
        }
    }

    /**
     * Looks the name up as a raw resource in the app's own package. An identifier of 0 means no
     * such resource, and the null result makes parseRutXml do nothing.
     */
    protected InputStream getRutValueXMLFromResource(String resName) {
        RensarixLog.logDebugTagged(TAG, "rut value gets from resource file [" + resName + "]");

        // searching resource id
        int resId = context.getResources().getIdentifier(resName,
                "raw", context.getPackageName());

        // if resource id is valid, open xml file as input stream
        return resId != 0 ? context.getResources().openRawResource(resId) : null;
    }
}
