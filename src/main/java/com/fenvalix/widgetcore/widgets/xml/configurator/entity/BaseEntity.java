/*
 * Holds the layout, drawing, text and behavior settings of one configurator node as a mutable
 * bean: position, size and content offset as shorts, bitmaps for background, foreground and mask,
 * font settings, an angle range, and plugin references. Most setters that take a boxed Boolean,
 * Short, Integer or Float ignore null, so a caller can pass a possibly absent value and keep the
 * field's current value or default. Setters for Bitmap, String, Float and similar references store
 * null as given, so those fields can be cleared. The setters for scrollY, screenToFileMode and
 * visible take a primitive boolean and always overwrite.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.entity;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.fenvalix.widgetcore.widgets.gallery.Widget;

import java.util.HashMap;

/**
 * XML related properties
 */
public class BaseEntity {

    /**
     * Position defaults to 0,0. setX and setY take a Short, so a caller holding an int must narrow
     * it to the -32768..32767 range before passing it.
     */
    private short X = 0;
    private short Y = 0;
    /**
     * The default size of 120 by 40 stays until setWidth or setHeight receives a non-null value.
     */
    private short width = 120;
    private short height = 40;
    /**
     * Default 0. The setters skip null, like setX.
     */
    private short contentX = 0;
    private short contentY = 0;


    private Bitmap background;
    private Bitmap foreground;
    /**
     * Kept until setColor receives a non-null Integer.
     */
    private int color = 0xFFFFFF;
    private String type;
    private String nodeName;
    private boolean debugMode = false;
    private boolean movable = false;
    private boolean clickable = false;
    private boolean socket = false;
    private boolean recoloring = true;
    private boolean mouseAllignMode = false;
    private boolean onlyForDebugMode = false;
    /**
     * These start as null and their setters store null as given, so null here means the value was
     * never set or was cleared.
     */
    private Integer charIndex = null;
    private Float angle = null;
    /**
     * These have no default and accept null. Callers of the getters must handle a null Integer
     * before unboxing it.
     */
    private Integer refreshRate;
    private Integer rotateAngle;
    private Integer startAngle;
    private Integer endAngle;
    /**
     * Defaults to true. setIsAngleInc leaves it unchanged when passed null.
     */
    private boolean isAngleInc = true;
    private boolean mirror = false;
    private boolean scrollY = false;
    private boolean screenToFileMode = false;
    private boolean visible = true;


    /**
     * The map is stored and returned by reference, so changes made through the caller's map show
     * up here.
     */
    private HashMap<String, Bitmap> iconPack;

    // Text Properties
    private Typeface font;
    private String textFormat;
    /**
     * Without a non-null call to setFontSize or setFontColor, these primitives stay at 0.
     */
    private float fontSize;
    private int fontColor;

    private String pluggable;

    /**
     * Both are stored exactly as passed, including null.
     */
    private Widget plugin;
    private String widgetClass;

    /**
     * Null by default. setScale does not skip null, so it can clear the value.
     */
    private Float scale;

    /**
     * zoom is declared further down. Java lets instance methods use a field declared later in the
     * class.
     */
    public Float getZoom() {
        return zoom;
    }

    public void setZoom(Float zoom) {
        this.zoom = zoom;
    }

    private Float zoom;

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public Float getAngle() {
        return angle;
    }

    public void setAngle(Float angle) {
        this.angle = angle;
    }

    public Integer getCharIndex() {
        return charIndex;
    }

    public void setCharIndex(Integer charIndex) {
        this.charIndex = charIndex;
    }

    public boolean isOnlyForDebugMode() {
        return onlyForDebugMode;
    }

    /**
     * A null argument leaves the flag as it was, which is false by default.
     */
    public void setOnlyForDebugMode(Boolean onlyForDebugMode) {
        if(onlyForDebugMode != null){
        this.onlyForDebugMode = onlyForDebugMode;
        }
    }

    public boolean isMouseAllignMode() {
        return mouseAllignMode;
    }

    public void setMouseAllignMode(Boolean mouseAllignMode) {
        if(mouseAllignMode != null){
        this.mouseAllignMode = mouseAllignMode;
        }
    }

    public String getTextFormat() {
        return textFormat;
    }

    /**
     * Because null is skipped, a text format that has been set cannot be cleared back to null
     * through this setter.
     */
    public void setTextFormat(String textFormat) {
        if(textFormat != null){
            this.textFormat = textFormat;
        }
    }

    public float getFontSize() {
        return fontSize;
    }

    /**
     * The Float is unboxed only after the null check, so setFontSize(null) keeps the old size
     * instead of throwing.
     */
    public void setFontSize(Float fontSize) {
        if(fontSize != null){
        this.fontSize = fontSize;
        }
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(Integer fontColor) {
        if(fontColor != null){
        this.fontColor = fontColor;
        }
    }

    public Typeface getFont() {
        return font;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }

    public HashMap<String, Bitmap> getIconPack() {
        return iconPack;
    }

    public void setIconPack(HashMap<String, Bitmap> iconPack) {
        this.iconPack = iconPack;
    }

    public short getX() {
        return X;
    }

    /**
     * For example, setX((short) 5) followed by setX(null) leaves X at 5.
     */
    public void setX(Short x) {
        if(x != null){
        X = x;
        }
    }

    public short getY() {
        return Y;
    }

    public void setY(Short y) {
        if(y != null){
        Y = y;
        }
    }

    public short getWidth() {
        return width;
    }

    public void setWidth(Short width) {
        if(width != null){
        this.width = width;
        }
    }

    public short getHeight() {
        return height;
    }

    public void setHeight(Short height) {
        if(height != null){
        this.height = height;
        }
    }


    /**
     * The value is boxed from a primitive field, so this getter never returns null.
     */
    public Boolean getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(Boolean debugMode) {
        if(debugMode != null){
        this.debugMode = debugMode;
        }
    }

    public Bitmap getBackground() {
        return background;
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    public int getColor() {
        return color;
    }

    /**
     * A non-null Integer is unboxed into the primitive field. Null keeps the default.
     */
    public void setColor(Integer color) {
        if(color != null){
        this.color = color;
        }
    }

    public short getContentX() {
        return contentX;
    }

    public void setContentX(Short contentX) {
        if(contentX != null){
        this.contentX = contentX;
        }
    }

    public short getContentY() {
        return contentY;
    }

    public void setContentY(Short contentY) {
        if(contentY != null){
        this.contentY = contentY;
        }
    }

    public String getType() {
        return type;
    }

    /**
     * Unlike the boxed-flag setters, the String setters here (except setTextFormat) store null as
     * given.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getWidgetClass() {
        return widgetClass;
    }

    public void setWidgetClass(String widgetClass) {
        this.widgetClass = widgetClass;
    }

    public Widget getPlugin() {
        return plugin;
    }

    public void setPlugin(Widget plugin) {
        this.plugin = plugin;
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(Boolean movable) {
        if(movable != null){
        this.movable = movable;
        }
    }

    public boolean isSocket() {
        return socket;
    }

    public void setSocket(Boolean socket) {
        if(socket != null){
        this.socket = socket;
        }
    }


    public boolean isRecoloring() {
        return recoloring;
    }

    public void setRecoloring(Boolean recoloring) {
        if(recoloring != null){
        this.recoloring = recoloring;
        }
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(Boolean clickable) {
        if(clickable != null){
        this.clickable = clickable;
        }
    }

    public String getPluggable() {
        return pluggable;
    }

    public void setPluggable(String pluggable) {
        this.pluggable = pluggable;
    }

    public Float getScale() {
        return scale;
    }

    public void setScale(Float scale) {
        this.scale = scale;
    }

    public Integer getRefreshRate() {
        return refreshRate;
    }

    public void setRefreshRate(Integer refreshRate) {
        this.refreshRate = refreshRate;
    }

    /**
     * Marked deprecated, but the value is still stored and returned as given, separately from
     * startAngle and endAngle.
     */
    @Deprecated
    public Integer getRotateAngle() {
        return rotateAngle;
    }

    @Deprecated
    public void setRotateAngle(Integer rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public Integer getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(Integer startAngle) {
        this.startAngle = startAngle;
    }

    public Integer getEndAngle() {
        return endAngle;
    }

    public void setEndAngle(Integer endAngle) {
        this.endAngle = endAngle;
    }

    public boolean isAngleInc() {
        return isAngleInc;
    }

    /**
     * The parameter is spelled isAngleINC, but it writes the isAngleInc field. Null is ignored.
     */
    public void setIsAngleInc(Boolean isAngleINC) {
        if(isAngleINC != null){
            this.isAngleInc = isAngleINC;
        }
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(Boolean mirror) {
        if(mirror != null) {
            this.mirror = mirror;
        }
    }

    public boolean isScrollY() {
        return scrollY;
    }

    /**
     * This setter takes a primitive boolean, so it has no null case and always overwrites the
     * field.
     */
    public void setScrollY(boolean scrollY) {
        this.scrollY = scrollY;
    }

    public boolean isScreenToFileMode() {
        return screenToFileMode;
    }

    /**
     * Primitive parameter. Every call overwrites the field.
     */
    public void setScreenToFileMode(boolean screenToFileMode) {
        this.screenToFileMode = screenToFileMode;
    }

    public Bitmap getForeground() {
        return foreground;
    }

    public void setForeground(Bitmap foreground) {
        this.foreground = foreground;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Primitive parameter, so visibility can be switched off and back on. The default is true.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Null by default and stored as given, like the background and foreground bitmaps.
     */
    private Bitmap mask;
    public Bitmap getMask() {
        return mask;
    }

    public void setMask(Bitmap mask) {
        this.mask = mask;
    }
}
