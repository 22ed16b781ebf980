/*
 * Turns XML text from getXML into a tree of Widget objects: the text is parsed with DOM, and parse
 * walks the tree depth first, turning each recognised element into an entity through a
 * node-to-entity factory, then into a widget through a builder and a WidgetDirector. The walk
 * shares state across nodes. The parsed document is used for node imports, the current settings
 * node is copied into blank, gallery and tabbar elements, and two caches map each widget class to
 * its widget and XML node. Because nodes are visited in document order, a settings element only
 * affects later elements, and an empty socket can only pull in a node cached before it is reached.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator;

import android.util.Log;

import com.fenvalix.widgetcore.widgets.decoder.AssetsResourceDecoder;
import com.fenvalix.widgetcore.widgets.decoder.factory.AssetsRecourseDecoderFactory;
import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.xml.configurator.builder.BatteryWidgetBuilder;
import com.fenvalix.widgetcore.widgets.xml.configurator.builder.BlankBuilder;
import com.fenvalix.widgetcore.widgets.xml.configurator.builder.DigitalClockBuilder;
import com.fenvalix.widgetcore.widgets.xml.configurator.builder.GalleryBuilder;
import com.fenvalix.widgetcore.widgets.xml.configurator.builder.HandBuilder;
import com.fenvalix.widgetcore.widgets.xml.configurator.builder.TabBarBuilder;
import com.fenvalix.widgetcore.widgets.xml.configurator.builder.WeatherWidgetBuilder;
import com.fenvalix.widgetcore.widgets.xml.configurator.builder.WidgetBuilder;
import com.fenvalix.widgetcore.widgets.xml.configurator.builder.WidgetDirector;
import com.fenvalix.widgetcore.widgets.xml.configurator.converter.BaseNodeToEntityFactory;
import com.fenvalix.widgetcore.widgets.xml.configurator.converter.BatteryWidgetFactory;
import com.fenvalix.widgetcore.widgets.xml.configurator.converter.BlankNodeToEntityFactory;
import com.fenvalix.widgetcore.widgets.xml.configurator.converter.DigitalClockNodeToEntityFactory;
import com.fenvalix.widgetcore.widgets.xml.configurator.converter.GalleryNodeToEntityFactory;
import com.fenvalix.widgetcore.widgets.xml.configurator.converter.TabBarToEntityFactory;
import com.fenvalix.widgetcore.widgets.xml.configurator.converter.WeatherWidgetXmlToEntityFactory;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.BaseEntity;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.BatteryWidgetEntity;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.BlankEntity;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.DigitalClockEntity;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.GalleryEntity;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.TabBarEntity;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.WeatherWidgetEntity;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * getWidget overrides the base configurator's entry point; every other public member is an
 * accessor for state that this parse reads or fills.
 */
public class SimpleXmlConfigurator extends BaseXmlConfigurator {

    /**
     * Only read and written through isLibrary and setIsLibrary; parsing does not consult it.
     */
    private boolean isLibrary = false;
    private static final String LOG_TAG = "myLogs";
    private Widget library;
    /**
     * Widget class name to the last widget built with that class; a later widget with the same
     * class overwrites the earlier entry.
     */
    private HashMap<String, Widget> classCache = new HashMap<>();
    /**
     * Widget class name to the XML node it was built from, filled alongside classCache; empty
     * socket elements look up plugin names here, and entries are never cleared between parses.
     */
    private HashMap<String, Node> nodeCache = new HashMap<>();
    /**
     * Document of the latest parse; nodes appended during the walk must first be imported into it,
     * because DOM refuses to append a node owned by another document.
     */
    private Document document;
    /**
     * Settings node in effect at the current point of the walk; each settings element visited
     * replaces it.
     */
    private Node settingsNode;
    /**
     * Value last passed to setSettingsNode, kept apart so each getWidget can restart from it.
     */
    private Node givenSettingsNode;
    /**
     * Passed to the blank and gallery factories; tabbar always receives false instead.
     */
    private boolean isWear = false;
    /**
     * Decides whether debug-only entities are built, and is passed to every factory.
     */
    private boolean debugMode = false;
    private com.google.android.gms.ads.InterstitialAd MInterstitialAd;

    /**
     * Runs a full parse first so the cache reflects the current XML, then discards the widget;
     * each call reparses and may overwrite entries.
     */
    public HashMap<String, Node> getNodeCache() {
        getWidget();
        return nodeCache;
    }

    /**
     * On a parser configuration, SAX or I/O failure the stack trace is printed and null is
     * returned.
     */
    @Override
    public Widget getWidget() {

        Widget widget = null;
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            String xml = getXML();
            InputSource inputXmlSource = new InputSource(new StringReader(xml));
            Log.d(LOG_TAG, "parse " + xml);
            Document document = documentBuilder.parse(inputXmlSource);
            // Merges adjacent text nodes so the child loop in parse sees each text run once.
            document.getDocumentElement().normalize();
            // Stored before parse runs because parse imports socket and settings copies into this
            // document.
            this.document = document;
            // Each parse starts from the settings node given by setSettingsNode, as the first one
            // did, not from one seen in an earlier parse.
            settingsNode = givenSettingsNode;
            // The Document node's name is "#document", which matches no case, so it builds
            // nothing; its children are walked with a null parent and the first widget found,
            // normally the root element's, is returned.
            widget = parse(document, null);

        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }
        return widget;

    }

    /**
     * Recursively builds widgets from an xml node and its children.
     *
     * @param node   - xml node
     * @param parent - Parent widget or null for root widget
     * @return the widget built for this node, or else its first built descendant, or null
     */
    @SuppressWarnings("incomplete-switch")
    private Widget parse(Node node, Widget parent) {
        Widget widgetchild = null;
        // Lower-casing makes tag matching case-insensitive, e.g. "DigitalWatch" reaches the
        // digitalwatch case; text and comment nodes ("#text", "#comment") match nothing and yield
        // null.
        String nodeName = node.getNodeName().toLowerCase();

        AssetsResourceDecoder abstractResourceDecoder;
        WidgetBuilder builder = null;
        // A fresh decoder is made for every node visited, text nodes included, and handed only to
        // factories that call setAbstractResourceDecoder.
        AssetsRecourseDecoderFactory assetsRecourseDecoderFactory = new AssetsRecourseDecoderFactory();
        abstractResourceDecoder = (AssetsResourceDecoder) assetsRecourseDecoderFactory.getResourceDecoder(getContext());

        // Each case follows one order: create the factory, configure it, createEntity,
        // setDebugMode, fillKeyValByNode(node), then fillEntity; the builder is then bound to the
        // filled entity.
        switch (nodeName) {
            case "digitalwatch":
                DigitalClockNodeToEntityFactory digitalClockNodeToEntityFactory = new DigitalClockNodeToEntityFactory();
                digitalClockNodeToEntityFactory.setAbstractResourceDecoder(abstractResourceDecoder);
                DigitalClockEntity digitalClockEntity = digitalClockNodeToEntityFactory.createEntity();
                digitalClockNodeToEntityFactory.setDebugMode(debugMode);
                digitalClockNodeToEntityFactory.fillKeyValByNode(node);
                digitalClockNodeToEntityFactory.fillEntity(digitalClockEntity);
                builder = new DigitalClockBuilder();
                builder.setEntity(digitalClockEntity);
                break;
            // ############ Socket ############
            case "socket": {
                BlankNodeToEntityFactory blankNodeToEntityFactory = new BlankNodeToEntityFactory();
                BlankEntity blankEntity = blankNodeToEntityFactory.createEntity();
                blankNodeToEntityFactory.setDebugMode(debugMode);
                blankNodeToEntityFactory.fillKeyValByNode(node);
                blankNodeToEntityFactory.fillEntity(blankEntity);
                // Only a socket with no children is filled. The copy is appended before the child
                // loop below, so it is walked as this socket's child. Example: a socket naming
                // plugin "clock" with nodeCache holding "clock" gets a copy of that node.
                if ((node.getChildNodes().getLength() == 0) && (nodeCache != null)) {
                    String pluginName = blankNodeToEntityFactory.getPluginName(blankEntity);
                    if (pluginName != null) {
                        Node libNode = nodeCache.get(pluginName);
                        if (libNode != null) {
                            // importNode makes a deep copy, which also works when the cached node
                            // came from another parse's document.
                            Node importedNode = document.importNode(libNode, true);
                            // Every element in the copy is forced to debug="false", whatever the
                            // cached original carried.
                            disableDebugMode(importedNode);
                            node.appendChild(importedNode);
                        }
                    }
                }
                builder = new BlankBuilder();
                builder.setEntity(blankEntity);
                break;
            }
            // ############ Widget ############
            case "widget": {
                BlankNodeToEntityFactory blankNodeToEntityFactory = new BlankNodeToEntityFactory();
                BlankEntity blankEntity = blankNodeToEntityFactory.createEntity();
                blankNodeToEntityFactory.setDebugMode(debugMode);
                blankNodeToEntityFactory.fillKeyValByNode(node);
                blankNodeToEntityFactory.fillEntity(blankEntity);
                builder = new BlankBuilder();
                builder.setEntity(blankEntity);
                break;
            }

            // The wrapper and widgets cases build exactly like widget, a plain BlankBuilder with
            // no settings copy or import.
            case "wrapper":
                BlankNodeToEntityFactory blankNodeToEntityFactoryWrapper = new BlankNodeToEntityFactory();
                BlankEntity blankEntityWrapper = blankNodeToEntityFactoryWrapper.createEntity();
                blankNodeToEntityFactoryWrapper.setDebugMode(debugMode);
                blankNodeToEntityFactoryWrapper.fillKeyValByNode(node);
                blankNodeToEntityFactoryWrapper.fillEntity(blankEntityWrapper);
                builder = new BlankBuilder();
                builder.setEntity(blankEntityWrapper);
                break;

            case "widgets":
                BlankNodeToEntityFactory blankNodeToEntityFactoryWidgets = new BlankNodeToEntityFactory();
                BlankEntity blankEntityWidgets = blankNodeToEntityFactoryWidgets.createEntity();
                blankNodeToEntityFactoryWidgets.setDebugMode(debugMode);
                blankNodeToEntityFactoryWidgets.fillKeyValByNode(node);
                blankNodeToEntityFactoryWidgets.fillEntity(blankEntityWidgets);
                builder = new BlankBuilder();
                builder.setEntity(blankEntityWidgets);
                break;

            // No builder is set here, so no widget is made; the node's children are still walked
            // under the outer parent, and only elements visited after this point get the new
            // settings copied in.
            case "settings":
                settingsNode = node;
                break;
            case "blank": {
                // The settings copy is appended before the factory reads the node, and the child
                // loop later walks that copy too, which makes it the current settings node again.
                addSettingsNode(node);
                BlankNodeToEntityFactory blankNodeToEntityFactory = new BlankNodeToEntityFactory();
                // Set before createEntity, unlike the debug flag, which every case sets
                // afterwards.
                blankNodeToEntityFactory.setIsWear(isWear);
                BlankEntity blankEntity = blankNodeToEntityFactory.createEntity();
                blankNodeToEntityFactory.setDebugMode(debugMode);
                blankNodeToEntityFactory.fillKeyValByNode(node);
                blankNodeToEntityFactory.fillEntity(blankEntity);
                builder = new BlankBuilder();
                builder.setEntity(blankEntity);
                break;
            }
            case "gallery": {
                addSettingsNode(node);
                GalleryNodeToEntityFactory galleryNodeToEntityFactory = new GalleryNodeToEntityFactory();
                galleryNodeToEntityFactory.setAbstractResourceDecoder(abstractResourceDecoder);
                galleryNodeToEntityFactory.setIsWear(isWear);
                GalleryEntity galleryEntity = galleryNodeToEntityFactory.createEntity();
                galleryNodeToEntityFactory.setDebugMode(debugMode);
                galleryNodeToEntityFactory.fillKeyValByNode(node);
                galleryNodeToEntityFactory.fillEntity(galleryEntity);
                builder = new GalleryBuilder();
                builder.setEntity(galleryEntity);
                break;
            }
            case "tabbar":
                addSettingsNode(node);
                TabBarToEntityFactory tabBarToEntityFactory = new TabBarToEntityFactory();
                tabBarToEntityFactory.setAbstractResourceDecoder(abstractResourceDecoder);
                // Tabbar ignores the isWear field and always passes false.
                tabBarToEntityFactory.setIsWear(false);
                TabBarEntity tabBarEntity = tabBarToEntityFactory.createEntity();
                tabBarToEntityFactory.setDebugMode(debugMode);
                tabBarToEntityFactory.fillKeyValByNode(node);
                tabBarToEntityFactory.fillEntity(tabBarEntity);
                builder = new TabBarBuilder();
                builder.setEntity(tabBarEntity);
                break;
            // Base and hand share the same factory and entity type; only the builder differs,
            // BlankBuilder here and HandBuilder below.
            case "base": {
                // creating factory
                BaseNodeToEntityFactory baseNodeToEntityFactory = new BaseNodeToEntityFactory();
                baseNodeToEntityFactory.setAbstractResourceDecoder(abstractResourceDecoder);
                // crating entity
                BaseEntity baseEntity = baseNodeToEntityFactory.createEntity();
                baseNodeToEntityFactory.setDebugMode(debugMode);
                baseNodeToEntityFactory.fillKeyValByNode(node);
                baseNodeToEntityFactory.fillEntity(baseEntity);
                builder = new BlankBuilder();
                builder.setEntity(baseEntity);
                break;
            }
            case "hand": {
                // creating factory
                BaseNodeToEntityFactory baseNodeToEntityFactory = new BaseNodeToEntityFactory();
                baseNodeToEntityFactory.setAbstractResourceDecoder(abstractResourceDecoder);
                // crating entity
                BaseEntity baseEntity = baseNodeToEntityFactory.createEntity();
                baseNodeToEntityFactory.setDebugMode(debugMode);
                baseNodeToEntityFactory.fillKeyValByNode(node);
                baseNodeToEntityFactory.fillEntity(baseEntity);
                builder = new HandBuilder();
                builder.setEntity(baseEntity);
                break;
            }
            case "weather_widget": {
                WeatherWidgetXmlToEntityFactory weatherWidgetXmlToEntityFactory = new WeatherWidgetXmlToEntityFactory();
                weatherWidgetXmlToEntityFactory.setAbstractResourceDecoder(abstractResourceDecoder);
                WeatherWidgetEntity weatherWidgetEntity = weatherWidgetXmlToEntityFactory.createEntity();
                weatherWidgetXmlToEntityFactory.setDebugMode(debugMode);
                weatherWidgetXmlToEntityFactory.fillKeyValByNode(node);
                weatherWidgetXmlToEntityFactory.fillEntity(weatherWidgetEntity);
                builder = new WeatherWidgetBuilder();
                builder.setEntity(weatherWidgetEntity);
                break;
            }

            // ############ Battery ############
            case "battery_round": {
                BatteryWidgetFactory batteryWidgetFactory = new BatteryWidgetFactory();
                batteryWidgetFactory.setAbstractResourceDecoder(abstractResourceDecoder);
                BatteryWidgetEntity batteryWidgetEntity = batteryWidgetFactory.createEntity();
                batteryWidgetFactory.setDebugMode(debugMode);
                batteryWidgetFactory.fillKeyValByNode(node);
                batteryWidgetFactory.fillEntity(batteryWidgetEntity);
                batteryWidgetEntity.setBatteryType(BatteryWidgetFactory.BatteryType.ARC);
                builder = new BatteryWidgetBuilder();
                builder.setEntity(batteryWidgetEntity);
                break;
            }
            case "battery": {
                BatteryWidgetFactory batteryWidgetFactory = new BatteryWidgetFactory();
                batteryWidgetFactory.setAbstractResourceDecoder(abstractResourceDecoder);
                BatteryWidgetEntity batteryWidgetEntity = batteryWidgetFactory.createEntity();
                batteryWidgetFactory.setDebugMode(debugMode);
                batteryWidgetFactory.fillKeyValByNode(node);
                batteryWidgetFactory.fillEntity(batteryWidgetEntity);
                batteryWidgetEntity.setBatteryType(BatteryWidgetFactory.BatteryType.DIGITAL);
                builder = new BatteryWidgetBuilder();
                builder.setEntity(batteryWidgetEntity);
                break;
            }
            case "battery_scale": {
                BatteryWidgetFactory batteryWidgetFactory = new BatteryWidgetFactory();
                batteryWidgetFactory.setAbstractResourceDecoder(abstractResourceDecoder);
                BatteryWidgetEntity batteryWidgetEntity = batteryWidgetFactory.createEntity();
                batteryWidgetFactory.setDebugMode(debugMode);
                batteryWidgetFactory.fillKeyValByNode(node);
                batteryWidgetFactory.fillEntity(batteryWidgetEntity);
                batteryWidgetEntity.setBatteryType(BatteryWidgetFactory.BatteryType.SCALE);
                builder = new BatteryWidgetBuilder();
                builder.setEntity(batteryWidgetEntity);
                break;
            }
            case "battery_hand": {
                BatteryWidgetFactory batteryWidgetFactory = new BatteryWidgetFactory();
                batteryWidgetFactory.setAbstractResourceDecoder(abstractResourceDecoder);
                BatteryWidgetEntity batteryWidgetEntity = batteryWidgetFactory.createEntity();
                batteryWidgetFactory.setDebugMode(debugMode);
                batteryWidgetFactory.fillKeyValByNode(node);
                batteryWidgetFactory.fillEntity(batteryWidgetEntity);
                batteryWidgetEntity.setBatteryType(BatteryWidgetFactory.BatteryType.HAND);
                builder = new BatteryWidgetBuilder();
                builder.setEntity(batteryWidgetEntity);
                break;
            }

        }
        Widget widgetTmp;
        if (builder != null) {
            // The builder keeps the source node as well as the entity.
            builder.setXmlNode(node);
            WidgetDirector director = new WidgetDirector();

            // debug-only widgets are skipped outside debug mode
            if (!debugMode && builder.getEntity().isOnlyForDebugMode()) {
                return widgetchild;
            }

            // The director may return null, which every later step checks for.
            widgetTmp = director.createWidget(builder);
            if (widgetTmp != null) {
                String widgetClass = widgetTmp.getWidgetClass();
                if (widgetClass != null) {
                    // Both caches are keyed by the same class name, so a socket later finds the
                    // node belonging to the cached widget.
                    classCache.put(widgetClass, widgetTmp);
                    nodeCache.put(widgetClass, node);
                }
            }
            // Parents are built before their children, so the parent's absolute rect is already
            // known when it is copied as the child's parent rect.
            if ((parent != null) && (widgetTmp != null)) {
                widgetTmp.setParent(parent);
                widgetTmp.getWidgetConfigs().setParentRect(parent.getWidgetConfigs().getWidgetRectAbsolute());
            }

        } else {
            widgetTmp = null;
        }

        // The NodeList is live, so socket and settings copies appended above are included in this
        // loop.
        NodeList nodeList = node.getChildNodes();

        for (int n = 0; n < nodeList.getLength(); ++n) {
            Node childNode = nodeList.item(n);
            Widget trueParent;
            // Children of an element that built nothing attach to the nearest built ancestor,
            // making settings, unknown tags and text nodes transparent.
            if (widgetTmp != null) {
                trueParent = widgetTmp;
            } else {
                trueParent = parent;
            }
            Widget tmpWidget = parse(childNode, trueParent);

            if (tmpWidget != null) {
                // The first non-null child result is kept as a fallback for when this node built
                // no widget itself.
                if (widgetchild == null) {
                    widgetchild = tmpWidget;
                }
                // At the top level trueParent is null, so the child is returned but not added
                // anywhere.
                if (trueParent != null) {
                    trueParent.addSubWidget(tmpWidget);
                }
            }
        }
        // A widget built for this node takes precedence over any child fallback.
        if (widgetTmp != null) {
            widgetchild = widgetTmp;
        }

        return widgetchild;
    }

    /**
     * Walks every descendant depth first; only Element nodes can hold attributes, and other node
     * types are just traversed.
     */
    private void disableDebugMode(Node xmlNode) {

        if (xmlNode instanceof Element) {
            ((Element) xmlNode).setAttribute("debug", "false");
        }

        NodeList childNodes = xmlNode.getChildNodes();
        if (childNodes != null) {
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node child = childNodes.item(i);
                disableDebugMode(child);
            }
        }
    }

    /**
     * Appends a fresh deep copy each time, so every blank, gallery or tabbar gets its own settings
     * copy; nothing is added while no settings node is known.
     */
    private void addSettingsNode(Node rootNode) {
        if (settingsNode != null) {
            Node importedNode = document.importNode(settingsNode, true);
            rootNode.appendChild(importedNode);
        }
    }

    /**
     * Tells if this configurator is flagged as a library configurator
     *
     * @return the library flag
     */

    public boolean isLibrary() {
        return isLibrary;
    }

    /**
     * Sets the library flag of this configurator
     *
     * @param isLibrary the library flag
     */
    public void setIsLibrary(boolean isLibrary) {
        this.isLibrary = isLibrary;
    }

    /**
     * Gets the library widget
     *
     * @return library widget
     */
    public Widget getLibrary() {
        return library;
    }

    /**
     * Sets library widget
     *
     * @param library library widget
     */
    public void setLibrary(Widget library) {
        this.library = library;
    }

    /**
     * Returns the live map, so callers see entries added by later parses.
     */
    public HashMap<String, Widget> getClassCache() {
        return classCache;
    }

    /**
     * Later parses write into the map given here.
     */
    public void setClassCache(HashMap<String, Widget> classCache) {
        this.classCache = classCache;
    }

    /**
     * Later parses write into the map given here, and sockets look up plugin names in it.
     */
    public void setNodeCache(HashMap<String, Node> nodeCache) {
        this.nodeCache = nodeCache;
    }

    /**
     * Replaced by every getWidget, so this is the document of the most recent parse.
     */
    public Document getDocument() {
        return document;
    }

    /**
     * Overwritten by the next getWidget before any import uses it.
     */
    public void setDocument(Document document) {
        this.document = document;
    }

    /**
     * After a parse this may be a settings node met during the walk rather than the one given to
     * setSettingsNode.
     */
    public Node getSettingsNode() {
        return settingsNode;
    }

    /**
     * Setting both fields makes this value the starting point of every later parse, not just the
     * next one.
     */
    public void setSettingsNode(Node settingsNode) {
        this.settingsNode = settingsNode;
        this.givenSettingsNode = settingsNode;
    }

    public boolean isWear() {
        return isWear;
    }

    public void setIsWear(boolean wear) {
        isWear = wear;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Read during the walk, so it takes effect from the next getWidget or getNodeCache call.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setMInterstitialAd(com.google.android.gms.ads.InterstitialAd mInterstitialAd) {
        MInterstitialAd = mInterstitialAd;
    }
}
