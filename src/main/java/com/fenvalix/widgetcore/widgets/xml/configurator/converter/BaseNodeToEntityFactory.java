/*
 * Turns one XML element into a widget entity in two steps: fillKeyValByNode copies the element's
 * attributes into a map keyed by lower-cased name, and fillEntity reads that map to set the
 * entity's layout, style and flag fields and to load bitmaps, fonts and icon packs through the
 * inherited resource decoder. Numeric, boolean and colour attributes go through parse helpers that
 * return a default, usually null, when the value is absent or malformed. Subclasses supply the
 * concrete entity in createEntity and read extra attributes from the same map through getKeyVal.
 * Because the map lives on the factory, fillKeyValByNode must run before fillEntity, setPlugin or
 * getPluginName.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.converter;

import android.graphics.Color;

import com.fenvalix.widgetcore.widgets.decoder.AssetsResourceDecoder;
import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.BaseEntity;

import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Parses XML and sets fields of BaseEntity or its descendant
 */
public class BaseNodeToEntityFactory extends XmlNodeToEntitiyFactory {

    /**
     * Attribute map shared by fillEntity, the plugin methods and subclasses; keys are lower-case
     * attribute names plus the synthetic "nodename" entry.
     */
    private HashMap<String, String> keyVal = new HashMap<>();
    private String widgetClass;

    /**
     * Independent of the "debug" attribute; fillEntity uses it to decide the entity's mouse-align
     * mode.
     */
    private boolean debugMode = false;

    @Override
    public BaseEntity createEntity() {
        return new BaseEntity();
    }

    /**
     * Entries are added, never removed here, so reusing one factory for a second node keeps any
     * attribute the second node lacks.
     */
    public void fillKeyValByNode(Node baseNode) {
        NamedNodeMap nodeMap = baseNode.getAttributes();
        if (nodeMap != null) {
            for (int i = 0; i < nodeMap.getLength(); i++) {
                String key = nodeMap.item(i).getNodeName();
                String val = nodeMap.item(i).getNodeValue();
                // Only the name is lower-cased, so "X" and "x" share one key and the later
                // attribute wins; values keep their original case.
                keyVal.put(key.toLowerCase(), val);//todo check value case
            }
        }
        // Put after the attributes, so an attribute literally named "nodename" is replaced by the
        // element's tag name.
        keyVal.put("nodename", baseNode.getNodeName());

    }

    /**
     * Sets not null to entity fields, declared in node
     */
    public void fillEntity(BaseEntity entity) {

        widgetClass = keyVal.get("class");
        entity.setWidgetClass(widgetClass);

        entity.setPluggable(keyVal.get("pluggable"));

        // A missing, non-numeric or out-of-short-range value such as "40000" leaves x or y null.
        entity.setX(parseShortWithDefault(keyVal.get("x")));
        entity.setY(parseShortWithDefault(keyVal.get("y")));

        // On wear devices disable_shift_on_watch="true" overrides any parsed offset with 0,0.
        if (isWear()) {
            boolean disableXY = parseBoolWithDefault(keyVal.get("disable_shift_on_watch"), false);
            if (disableXY) {
                entity.setX((short) 0);
                entity.setY((short) 0);
            }
        }

        // Scale is pushed to the decoder before any bitmap loads below, so those loads see it; a
        // missing value passes null.
        if (getAbstractResourceDecoder() != null) {
            Float scale = parseFloatWithDefault(keyVal.get("scale"));
            this.getAbstractResourceDecoder().setScale(scale);
        }

        // Sample factor for every bitmap and gallery pack below: "4" gives 4, a missing or
        // malformed value gives 1.
        Integer sampled = parseIntWithDefault(keyVal.get("sampled"), 10, 1);

        entity.setZoom(parseFloatWithDefault(keyVal.get("zoom")));
        entity.setAngle(parseFloatWithDefault(keyVal.get("angle")));
        entity.setScale(parseFloatWithDefault(keyVal.get("scale")));

        entity.setContentX(parseShortWithDefault(keyVal.get("contentx")));
        entity.setContentY(parseShortWithDefault(keyVal.get("contenty")));

        entity.setOnlyForDebugMode(parseBoolWithDefault(keyVal.get("debug_mode")));

        entity.setHeight(parseShortWithDefault(keyVal.get("height")));
        entity.setWidth(parseShortWithDefault(keyVal.get("width")));

        entity.setColor(parseColorWithDefault(keyVal.get("color")));

        entity.setDebugMode(parseBoolWithDefault(keyVal.get("debug")));

        entity.setTextFormat(keyVal.get("text_format"));

        // Missing or malformed font_size falls back to 10.
        entity.setFontSize(parseFloatWithDefault(keyVal.get("font_size"), 10f));

        entity.setFontColor(parseColorWithDefault(keyVal.get("font_color")));

        // Parsed as hexadecimal, so char="ff" gives 255.
        entity.setCharIndex(parseInt16WithDefault(keyVal.get("char")));//parse hex-null

        entity.setRefreshRate(parseIntWithDefault(keyVal.get("refresh_rate")));//null

        entity.setRotateAngle(parseIntWithDefault(keyVal.get("rotate_angle")));//null

        entity.setStartAngle(parseIntWithDefault(keyVal.get("angle_start")));
        entity.setEndAngle(parseIntWithDefault(keyVal.get("angle_end")));
        entity.setIsAngleInc(parseBoolWithDefault(keyVal.get("angle_inc")));
        entity.setMirror(parseBoolWithDefault(keyVal.get("mirror")));

        entity.setRecoloring(parseBoolWithDefault(keyVal.get("recoloring"), true));

        entity.setMovable(parseBoolWithDefault(keyVal.get("movable")));
        entity.setMouseAllignMode(parseBoolWithDefault(keyVal.get("mov")));

        String scrollY = keyVal.get("scrolly");
        entity.setScrollY(parseBoolWithDefault(scrollY, false));

        entity.setScreenToFileMode(parseBoolWithDefault(keyVal.get("screentofilemode"), false));

        entity.setVisible(parseBoolWithDefault(keyVal.get("visible"), true));
        // This overwrites the value read from "mov", so the factory's debugMode flag alone sets
        // the final mouse-align mode.
        if (isDebugMode()) {
            entity.setMouseAllignMode(true);
        } else {
            entity.setMouseAllignMode(false);
        }

        entity.setClickable(parseBoolWithDefault(keyVal.get("clickable")));

        if (getAbstractResourceDecoder() != null) {
            String recoloring = keyVal.get("recolor");
            this.getAbstractResourceDecoder().setRecoloring(recoloring);
        }

        //TODO remove socket
        String nodename = keyVal.get("nodename");
        // Case-sensitive match on the tag name; a "Socket" element is not a socket.
        if (nodename != null && nodename.equals("socket")) {
            entity.setSocket(true);
        } else {
            entity.setSocket(false);
        }

        entity.setType(keyVal.get("type"));
        entity.setNodeName(keyVal.get("nodename"));

        //resources
        String background = keyVal.get("background");
        if (background != null) {
            try {
                // On IOException the trace is printed and the field stays unset, so a broken
                // background does not stop parsing.
                entity.setBackground(getAbstractResourceDecoder().getBitmap(background, sampled));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String foreground = keyVal.get("foreground");
        if (foreground != null) {
            try {
                entity.setForeground(getAbstractResourceDecoder().getBitmap(foreground, sampled));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String mask = keyVal.get("mask");
        if (mask != null) {
            try {
                entity.setMask(getAbstractResourceDecoder().getBitmap(mask, sampled));
                if (entity.getMask()==null) {
                    // A null mask bitmap raises a RuntimeException that the IOException catch does
                    // not handle, so it ends fillEntity.
                    throw new RuntimeException("broken mask bitmap " + mask);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        String font = keyVal.get("font");
        if (font != null) {
            try {
                // The font, icons_pack and gallery_pack branches need the decoder to be an
                // AssetsResourceDecoder; another type fails the cast.
                AssetsResourceDecoder resourceDecoder = (AssetsResourceDecoder) this.getAbstractResourceDecoder();
                entity.setFont(resourceDecoder.getTypeface(font));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String image_pack = keyVal.get("icons_pack");
        if (image_pack != null) {
            AssetsResourceDecoder resourceDecoder = (AssetsResourceDecoder) this.getAbstractResourceDecoder();
            try {
                entity.setIconPack(resourceDecoder.getImagePack(image_pack, parseFloatWithDefault(keyVal.get("icons_pack_scale"), 1f)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String gallery_pack = keyVal.get("gallery_pack");
        if (gallery_pack != null) {
            AssetsResourceDecoder resourceDecoder = (AssetsResourceDecoder) this.getAbstractResourceDecoder();
            try {
                Integer elem_width = parseIntWithDefault(keyVal.get("elem_width"));
                Integer elem_height = parseIntWithDefault(keyVal.get("elem_height"));
                // Uses the same setter as icons_pack and runs later, so gallery_pack wins when
                // both are present.
                entity.setIconPack(resourceDecoder.getImagePackSampled(gallery_pack, 1f, sampled, elem_width, elem_height));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A plugin name absent from classCache sets a null plugin; no plugin attribute leaves the
     * entity untouched.
     */
    public void setPlugin(BaseEntity entity, HashMap<String, Widget> classCache) {
        String pluginName = keyVal.get("plugin");
        if (pluginName != null) {
            entity.setPlugin(classCache.get(pluginName));
        }
    }

    /**
     * The entity argument is not read; the name comes from the current attribute map.
     */
    public String getPluginName(BaseEntity entity) {
        return keyVal.get("plugin");
    }

    protected Float parseFloatWithDefault(String string, Float aDefault) {

        try {
            // A null string throws inside valueOf and is caught, so absent attributes yield the
            // default.
            return Float.valueOf(string);
        } catch (Exception e) {
        }

        return aDefault;
    }

    protected Float parseFloatWithDefault(String string) {
        return parseFloatWithDefault(string, null);
    }

    protected Boolean parseBoolWithDefault(String string, Boolean defaultValue) {
        try {
            if (string != null) {
                // Any non-null text gives a result: "TRUE" gives true, while "yes" gives false,
                // not the default.
                return Boolean.valueOf(string);
            }
        } catch (Exception e) {

        }
        return defaultValue;
    }

    protected Boolean parseBoolWithDefault(String string) {
        return parseBoolWithDefault(string, null);
    }

    protected Integer parseColorWithDefault(String string, Integer defaultColor) {
        try {
            // Accepts "#RRGGBB", "#AARRGGBB" or a colour name; anything else, including null,
            // yields the default.
            return Color.parseColor(string);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    protected Integer parseColorWithDefault(String string) {
        return parseColorWithDefault(string, null);
    }

    protected Integer parseInt16WithDefault(String string) {
        return parseIntWithDefault(string, 16, null);
    }

    protected Integer parseIntWithDefault(String string) {
        return parseIntWithDefault(string, 10, null);
    }

    protected Integer parseIntWithDefault(String string, int radix, Integer defaultValue) {
        try {
            return Integer.parseInt(string, radix);

        } catch (Exception e) {
            return defaultValue;
        }
    }

    protected Short parseShortWithDefault(String string) {
        return parseShortWithDefault(string, null);
    }

    protected Short parseShortWithDefault(String string, Short defaultValue) {
        try {
            // Absent, non-numeric or beyond -32768..32767 returns the default.
            return Short.parseShort(string);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns the live map, not a copy; subclasses read their extra attributes through it.
     */
    public HashMap<String, String> getKeyVal() {
        return keyVal;
    }

    public void setKeyVal(HashMap<String, String> keyVal) {
        this.keyVal = keyVal;
    }

    public String getWidgetClass() {
        return widgetClass;
    }

    public void setWidgetClass(String widgetClass) {
        this.widgetClass = widgetClass;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
