/*
 * Holds the mutable layout, appearance and behavior settings that a widget reads when it draws and
 * handles touches. The static getConfig factories fill width, height and the widget rectangle;
 * every other field starts at its Java default or the initializer shown here and is filled later
 * by setters. The widget rectangle is relative to the parent rectangle, and getWidgetRectAbsolute
 * adds the parent's left and top to produce the absolute coordinates BlankWidget uses for drawing
 * and hit tests. Setters store the given Rect, Bitmap, Point and map objects themselves, not
 * copies. A few setters return this so calls can be chained, but most return void.
 */
package com.fenvalix.widgetcore.widgets.gallery;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.HashMap;

public class WidgetConfigs {

    private boolean debugMode = false;

    private int widgetWidth;
    private int widgetHeight;

    /**
     * Both rectangles start empty at the origin, so getWidgetRectAbsolute works before a parent is
     * set and then returns the widget rectangle's coordinates unchanged.
     */
    private Rect widgetRect = new Rect(0, 0, 0, 0);
    private Rect parentRect = new Rect(0, 0, 0, 0);

    private int backgroundColor;
    private int foregroundColor;

    private int contentX = 0;
    private int contentY = 0;

    private int contentPositionX;
    private int contentPositionY;

    private Bitmap foreground;
    private Bitmap background;

    private Typeface font;
    /**
     * Boxed Float and Integer fields stay null until set, so callers must null-check before
     * unboxing; BlankWidget.makeImage falls back to 0 for angle and 1 for zoom.
     */
    private Float fontSize;
    private int fontColor;
    private int color;

    private Float scale;

    private boolean movable = false;
    private boolean clickable = false;
    private boolean socket = false;

    private String type;

    /**
     * The getter returns the stored map itself, so entries added or removed through it change this
     * config's icon pack.
     */
    private HashMap<String, Bitmap> iconPack;

    private String textFormat;

    private Integer charIndex;

    private Float angle;
    private Integer refreshRate;
    private Integer rotateAngle;

    private boolean isAngleInc = true;

    private Integer startAngle;
    private Integer endAngle;
    private boolean mirror = false;

    private Float zoom;

    private boolean scrollY = false;

    private boolean screenToFileMode = false;

    /**
     * Stays null unless set; BlankWidget.makeImage resets the merged image's zoom center to null
     * whenever it installs a new image.
     */
    private Point zoomCenter;

    /**
     * Kept separate from movable; BlankWidget.makeImage sets it to true on the merged image,
     * alongside setting movable.
     */
    private boolean alwaysMovable = false;

    /**
     * X and Y offset the rectangle inside the parent, while widgetWidth and widgetHeight size it;
     * for example getConfig(100, 50, 10, 20) gives width 100, height 50 and a rectangle from (10,
     * 20) to (110, 70).
     */
    public static WidgetConfigs getConfig(int widgetWidth, int widgetHeight, int X, int Y) {
        WidgetConfigs widgetConfigs = new WidgetConfigs();
        widgetConfigs.setWidgetWidth(widgetWidth);
        widgetConfigs.setWidgetHeight(widgetHeight);
        widgetConfigs.setWidgetRect(new Rect(X, Y, widgetWidth + X, widgetHeight + Y));
        return widgetConfigs;
    }

    /**
     * The given Rect object is kept, so later changes to it move or resize the widget. Width and
     * height, by contrast, are copied once and do not follow those changes.
     */
    public static WidgetConfigs getConfig(Rect rect) {
        WidgetConfigs widgetConfigs = new WidgetConfigs();
        widgetConfigs.setWidgetWidth(rect.width());
        widgetConfigs.setWidgetHeight(rect.height());
        widgetConfigs.setWidgetRect(rect);
        return widgetConfigs;
    }

    public int getWidgetWidth() {
        return this.widgetWidth;
    }

    /**
     * The width and height fields are independent of widgetRect: setting them does not resize the
     * rectangle, and BlankWidget takes its sizes from the rectangle.
     */
    public WidgetConfigs setWidgetWidth(int widgetWidth) {
        this.widgetWidth = widgetWidth;
        return this;
    }

    public int getWidgetHeight() {
        return this.widgetHeight;
    }

    public WidgetConfigs setWidgetHeight(int widgetHeight) {
        this.widgetHeight = widgetHeight;
        return this;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public WidgetConfigs setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public Rect getWidgetRect() {
        return widgetRect;
    }

    public WidgetConfigs setWidgetRect(Rect widgetRect) {
        this.widgetRect = widgetRect;
        return this;
    }

    public Rect getParentRect() {
        return parentRect;
    }

    /**
     * The parent's left and top are the only values getWidgetRectAbsolute reads from this
     * rectangle; its size plays no part there.
     */
    public WidgetConfigs setParentRect(Rect parentRect) {
        this.parentRect = parentRect;
        return this;
    }

    /**
     * Shifts all four edges by the parent's top-left, so size is preserved; a widget rect from
     * (10, 20) to (110, 70) inside a parent whose left is 5 and top is 5 becomes (15, 25) to (115,
     * 75).
     */
    public Rect getWidgetRectAbsolute() {
        return new Rect(widgetRect.left + parentRect.left, widgetRect.top + parentRect.top,
                widgetRect.right + parentRect.left, widgetRect.bottom + parentRect.top);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public Bitmap getBackground() {
        return background;
    }

    /**
     * BlankWidgetConfig overrides this pair with its own field, so for those instances this
     * class's background field is neither read nor written through these accessors.
     */
    public void setBackground(Bitmap background) {
        this.background = background;
    }

    public Bitmap getForeground() {
        return foreground;
    }

    public void setForeground(Bitmap foreground) {
        this.foreground = foreground;
    }

    public int getContentX() {
        return contentX;
    }

    public void setContentX(int contentX) {
        this.contentX = contentX;
    }

    public int getContentY() {
        return contentY;
    }

    public void setContentY(int contentY) {
        this.contentY = contentY;
    }

    public Typeface getFont() {
        return font;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }

    public Float getFontSize() {
        return fontSize;
    }

    public void setFontSize(Float fontSize) {
        this.fontSize = fontSize;
    }

    public int getContentPositionX() {
        return contentPositionX;
    }

    public void setContentPositionX(int contentPositionX) {
        this.contentPositionX = contentPositionX;
    }

    public int getContentPositionY() {
        return contentPositionY;
    }

    public void setContentPositionY(int contentPositionY) {
        this.contentPositionY = contentPositionY;
    }

    /**
     * Sets both coordinates in one call and, unlike the separate X and Y setters, returns this for
     * chaining.
     */
    public WidgetConfigs setContentPositionXY(int contentPositionX, int contentPositionY) {
        this.contentPositionX = contentPositionX;
        this.contentPositionY = contentPositionY;

        return this;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public HashMap<String, Bitmap> getIconPack() {
        return iconPack;
    }

    public void setIconPack(HashMap<String, Bitmap> iconPack) {
        this.iconPack = iconPack;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public boolean isSocket() {
        return socket;
    }

    public void setSocket(boolean socket) {
        this.socket = socket;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public Float getScale() {
        return scale;
    }

    public void setScale(Float scale) {
        this.scale = scale;
    }

    public String getTextFormat() {
        return textFormat;
    }

    public void setTextFormat(String textFormat) {
        this.textFormat = textFormat;
    }

    public Integer getCharIndex() {
        return charIndex;
    }

    public void setCharIndex(Integer charIndex) {
        this.charIndex = charIndex;
    }

    public Float getAngle() {
        return angle;
    }

    public void setAngle(Float angle) {
        this.angle = angle;
    }

    public Integer getRefreshRate() {
        return refreshRate;
    }

    public void setRefreshRate(Integer refreshRate) {
        this.refreshRate = refreshRate;
    }

    /**
     * An Integer value, separate from the Float angle that BlankWidget.makeImage reads when
     * rotating the mask.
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

    public boolean isAngleInc(){ return isAngleInc; }

    public void setIsAngleInc(boolean isAngleInc) { this.isAngleInc = isAngleInc; }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /**
     * BlankWidget.makeImage writes a cover scale here on the merged image. It also reads zoom,
     * together with angle, from the clicked widget's own config.
     */
    public Float getZoom() {
        return zoom;
    }

    public void setZoom(Float zoom) {
        this.zoom = zoom;
    }

    public boolean isScrollY() {
        return scrollY;
    }

    public void setScrollY(boolean scrollY) {
        this.scrollY = scrollY;
    }

    public boolean isScreenToFileMode() {
        return screenToFileMode;
    }

    public void setScreenToFileMode(boolean screenToFileMode) {
        this.screenToFileMode = screenToFileMode;
    }

    public Point getZoomCenter() {
        return zoomCenter;
    }

    public void setZoomCenter(Point zoomCenter) {
        this.zoomCenter = zoomCenter;
    }

    public boolean isAlwaysMovable() {
        return alwaysMovable;
    }

    public void setAlwaysMovable(boolean alwaysMovable) {
        this.alwaysMovable = alwaysMovable;
    }

    /**
     * Read by BlankWidget.makeImage, where the mask's non-zero pixels decide which pixels of the
     * background image are made transparent. It must be set before makeImage runs, because
     * makeImage reads its width and height without a null check.
     */
    private Bitmap mask;

    public void setMask(Bitmap mask) {
        this.mask = mask;
    }

    public Bitmap getMask() {
        return mask;
    }
}
