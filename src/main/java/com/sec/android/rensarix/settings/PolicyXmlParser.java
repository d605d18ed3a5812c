/*
 * Loads policy XML documents and turns them into the shared PolicyState. parse2 reads CPU and GPU
 * frequencies, then parses each raw resource listed by FeatureFlags.getDocumentNames. It appends
 * one last document, taken from a debug-build override file or else the fallback resource. It then
 * runs every SiopExpression over the documents into a fresh SiopDocument, and from that into
 * PolicyState. If either step fails, both stores are reset and the single "ssrm_default" resource
 * is tried; isParsed reports false only if that also fails. On success, the state is applied to
 * global flags and, in debug builds, written back out as XML.
 */
package com.sec.android.rensarix.settings;

import app.power.FeatureFlags;
import app.power.RensarixLog;
import app.power.CarrierFeatures;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class PolicyXmlParser {
    private static PolicyXmlParser instance = null;
    /**
     * True for any build type other than "user", such as "eng" or "userdebug". It gates both the
     * override file and the XML dump.
     */
    private final boolean debugBuild = !"user".equals(Build.TYPE);
    private static final String TAG = "a0";
    /**
     * One state object serves for the parser's lifetime: parse2 fills it and resets it before the
     * default retry.
     */
    private PolicyState policyState = new PolicyState();
    /**
     * Set true at the start of parse2 and cleared only when the default documents also fail.
     */
    private boolean parsed = false;

    private Document parseDocument(InputStream inputStream)
            throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        return builder.parse(inputStream);
    }

    /**
     * Runs only in debug builds, and only when the path from the first fromXorArray call exists;
     * that file is checked but not read. A fresh DOM is built from the SiopDocument and written to
     * the second path.
     */
    private void saveDocument(SiopDocument siopDocument) {
        if (debugBuild) {
            File sourceFile = new File(CarrierFeatures.fromXorArray(new int[]{85, 30, 27, 14, 27, 85, 30, 27, 14, 27, 85, 25, 21, 23, 84, 9, 31, 25, 84, 27, 20, 30, 8, 21, 19, 30, 84, 9, 30, 18, 23, 9, 85, 9, 9, 8, 23, 84, 30, 31, 24, 15, 29}));
            File targetFile = new File(CarrierFeatures.fromXorArray(new int[]{85, 30, 27, 14, 27, 85, 30, 27, 14, 27, 85, 25, 21, 23, 84, 9, 31, 25, 84, 27, 20, 30, 8, 21, 19, 30, 84, 9, 30, 18, 23, 9, 85, 9, 9, 8, 23, 84, 21, 8, 19, 29, 19, 20, 27, 22}));

            if (sourceFile.exists()) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

                try {
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document document = builder.newDocument();
                    fillDocument(siopDocument, document);
                    writeDocument(document, targetFile);
                } catch (ParserConfigurationException e) {
                    RensarixLog.logError(TAG, "Error occurred while creating document builder : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Errors are logged per expression and the loop goes on, so one bad document or expression
     * does not stop the rest. The result is false if any call failed.
     */
    private boolean fillExpressions(List<Document> documents, SiopDocument siopDocument) {
        boolean success = true;
        int index = 0;

        for (Document document : documents) {
            if (document != null) {
                RensarixLog.logDebugTagged(TAG, "#" + index + " " + document.getDocumentURI());
                // Only the last entry gets initSkinType, which in parse2 is the appended override
                // or fallback document. For example, with the list [A, B, N] only N at index 2
                // does. If that entry is null the call is skipped.
                if (index == documents.size() - 1) {
                    SiopExpression.initSkinType(document, siopDocument);
                }

                for (SiopExpression expression : SiopExpression.values()) {
                    try {
                        expression.fillFromDocument(document, siopDocument);
                    } catch (XPathExpressionException | SiopExpression.SiopExpressionInvalidException e) {
                        RensarixLog.logError(TAG, "Error occurred while filling doc#" + index + " - " +
                                expression.name() + " : " + e.getMessage());
                        e.printStackTrace();
                        success = false;
                    }
                }
            }

            // index also counts null entries, so the logged numbers and the last-entry test match
            // list positions.
            index++;
        }

        return success;
    }

    /**
     * Returns the override document only in debug builds, when the file exists and parses;
     * otherwise null, and parse2 falls back to the resource.
     */
    private Document loadNewDocument() {
        if (debugBuild) {
            File newFile = new File(CarrierFeatures.fromXorArray(new int[]{85, 30, 27, 14, 27, 85, 30, 27, 14, 27, 85, 25, 21, 23, 84, 9, 31, 25, 84, 27, 20, 30, 8, 21, 19, 30, 84, 9, 30, 18, 23, 9, 85, 9, 9, 8, 23, 84, 20, 31, 13}));
            RensarixLog.logDebugTagged(TAG, "ssrm.new exist ? " + newFile.exists());

            if (newFile.exists()) {
                Document document = loadDocumentFromFile(newFile);
                if (document != null) {
                    return document;
                }
            }
        }

        return null;
    }

    private Document loadDocumentFromFile(File file) {
        Document document = null;

        try (InputStream inputStream = new BufferedInputStream(new FileInputStream(file))) {
            document = parseDocument(inputStream);
            document.setDocumentURI(file.getName());
        } catch (ParserConfigurationException | IOException | SAXException e) {
            RensarixLog.logEngError(TAG, "fail to make document from file : " + file.getName());
            e.printStackTrace();
        }

        return document;
    }

    private Document loadDocumentFromResource(Context context, String name) {
        Document document = null;

        // openResourceStream returns null for an unknown name. try-with-resources skips closing a
        // null resource, and the document stays null.
        try (InputStream inputStream = openResourceStream(context, name)) {
            if (inputStream != null) {
                document = parseDocument(inputStream);
                document.setDocumentURI(name);
            }
        } catch (ParserConfigurationException | IOException | SAXException e) {
            RensarixLog.logEngError(TAG, "fail to make document from resource : " + name);
            e.printStackTrace();
        }

        return document;
    }

    public static synchronized PolicyXmlParser getInstance() {
        if (instance == null) {
            instance = new PolicyXmlParser();
        }

        return instance;
    }

    /**
     * Wraps the "ssrm_default" resource in a one-element list, or returns null when it is missing
     * or fails to parse; parse2 treats null as a failed retry.
     */
    private List<Document> loadDefaultDocuments(Context context) {
        Document defaultDocument = loadDocumentFromResource(context, "ssrm_default");

        if (defaultDocument != null) {
            return Arrays.asList(defaultDocument);
        }

        return null;
    }

    private InputStream openResourceStream(Context context, String name) {
        // An identifier of 0 means there is no raw resource with that name in this package.
        int resourceId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        return resourceId != 0 ? context.getResources().openRawResource(resourceId) : null;
    }

    private Document loadResourceDocument(Context context, String name) {
        return loadDocumentFromResource(context, name);
    }

    private static boolean isNotNull(Document document) {
        return document != null;
    }

    private static void showDelayedMessage(Context context, String message) {
        CarrierFeatures.showWarning(context, message);
    }

    /**
     * Like fillExpressions, this continues after a failing expression so that every error is
     * logged, and returns false if any failed.
     */
    private boolean parseExpressions(Context context, Handler handler, SiopDocument siopDocument, PolicyState policyState) {
        boolean success = true;

        for (SiopExpression expression : SiopExpression.values()) {
            try {
                expression.parseInto(context, handler, siopDocument, policyState);
            } catch (SiopExpression.SiopExpressionInvalidException e) {
                RensarixLog.logError(TAG, "Error occurred while parsing siop doc : " + e.getMessage());
                e.printStackTrace();
                success = false;
            }
        }

        return success;
    }

    private boolean writeDocument(Document document, File targetFile) {
        // Any existing file is deleted first so the new output replaces it.
        if (targetFile.exists()) {
            targetFile.delete();
        }

        TransformerFactory factory = TransformerFactory.newInstance();

        Transformer transformer;
        try {
            transformer = factory.newTransformer();
        } catch (TransformerConfigurationException e) {
            RensarixLog.logError(TAG, "Error occurred while creating transformer : " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        transformer.setOutputProperty("encoding", "UTF-8");
        transformer.setOutputProperty("indent", "yes");
        // With "indent" on, this Apache XSLT property sets four spaces per nesting level.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

        DOMSource source = new DOMSource(document);
        // try-with-resources closes the stream on every path, and true is returned only after the
        // transform finishes.
        try (FileOutputStream outputStream = new FileOutputStream(targetFile)) {
            StreamResult result = new StreamResult(outputStream);
            transformer.transform(source, result);
            return true;
        } catch (IOException e) {
            RensarixLog.logError(TAG, "Error occurred while writing document - file not found : " + targetFile.getName());
            e.printStackTrace();
            return false;
        } catch (TransformerException e) {
            RensarixLog.logError(TAG, "Error occurred while transforming document : " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * buildDocumentSkeleton runs before any writeTo; every expression then writes in enum order.
     */
    private void fillDocument(SiopDocument siopDocument, Document document) {
        SiopExpression.buildDocumentSkeleton(document);

        for (SiopExpression expression : SiopExpression.values()) {
            expression.writeTo(siopDocument, document);
        }
    }

    public PolicyState getPolicyState() {
        return policyState;
    }

    public boolean isParsed() {
        return parsed;
    }

    public void parse2(Context context, Handler handler) {
        SiopExpression.initCpuFreqs(context);
        SiopExpression.initGpuFreqs(context);

        // Load documents
        List<Document> documents = FeatureFlags.getDocumentNames().stream()
                .map(documentName -> loadResourceDocument(context, (String) documentName))
                .filter(PolicyXmlParser::isNotNull)
                .collect(Collectors.toList());

        // Add new document
        Document newDocument = loadNewDocument();
        // When no override loads, the resource named by FeatureFlags.fallbackDocumentName takes
        // this last slot. If that is also missing, null is added and fillExpressions skips it.
        if (newDocument == null) {
            newDocument = loadDocumentFromResource(context, FeatureFlags.fallbackDocumentName);
        }
        documents.add(newDocument);

        SiopDocument siopDocument = new SiopDocument();

        String errorMessage = null;
        // Set before parsing and turned back to false only when the default retry fails. A primary
        // failure rescued by the defaults therefore still counts as parsed.
        parsed = true;

        if (!fillExpressions(documents, siopDocument) || !parseExpressions(context, handler, siopDocument, policyState)) {
            errorMessage = "Fails to parse policy XML. Please confirm that XML is well formed.";
            RensarixLog.logError(TAG, "Fails to parse policy XML. Please confirm that XML is well formed.");
            // Both stores are cleared so that values from the failed pass do not mix with the
            // default pass.
            siopDocument.reset();
            policyState.reset();

            List<Document> defaultDocuments = loadDefaultDocuments(context);
            // The retry uses only the default document, which as the sole and last entry receives
            // initSkinType.
            if (defaultDocuments == null || !fillExpressions(defaultDocuments, siopDocument) || !parseExpressions(context, handler, siopDocument, policyState)) {
                parsed = false;
                errorMessage = "Fails to parse DEFAULT policy XML.";
                RensarixLog.logError(TAG, "Fails to parse DEFAULT policy XML.");
            }
        }

        // A primary failure sets the message even when the default retry succeeds, so the warning
        // appears in both cases.
        if (errorMessage != null) {
            String finalErrorMessage = errorMessage;
            // Shown two seconds later through a Handler created on the calling thread, which
            // therefore needs a Looper.
            new Handler().postDelayed(() -> showDelayedMessage(context, finalErrorMessage), 2000);
        }

        // The global flags and the debug dump are updated only from a successfully parsed state.
        if (parsed) {
            policyState.applyToGlobals();
            saveDocument(siopDocument);
            RensarixLog.logDebugTagged(TAG, "Parsing successfully finished");
        }

    }
}
