/*
 * Models one node in a tree of drawable, editable widgets. Each node holds its WidgetConfigs
 * (geometry and flags such as movable, clickable, socket), a parent link and an ordered list of
 * subwidgets. Touch handling walks this tree: getWidgetByPoint finds the widget under a point
 * after undoing each level's rotation and zoom, getMovableModeByPoint chooses between moving and
 * resizing, and moveWidgetToPosition applies the drag and then notifies the Invalidate listener.
 * Socket lookups find a target that accepts a given class through its space-separated pluggable
 * list. Several setters push their value down to the whole subtree. The hit-testing, moving,
 * socket and debug methods read widgetConfigs, so onCreate or setWidgetConfigs must run before
 * them.
 */
package com.fenvalix.widgetcore.widgets.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.Log;

import com.fenvalix.widgetcore.widgets.gallery.interfaces.Invalidate;
import com.fenvalix.widgetcore.widgets.gallery.utils.DeltaImageDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

public abstract class Widget implements WidgetEditor, WidgetClickHandler {
    private static final String LOG_TAG = "myLogs";
    /**
     * Pixel threshold used by getMovableModeByPoint: a distance strictly below 5 selects RESIZE,
     * and a distance of exactly 5 still selects MOVE.
     */
    private static final int MOVABLE_ACCURACY = 5;
    private Node xmlNode;
    private String widgetClass;
    private String widgetName;
    private boolean rootWidget=false;
    protected Canvas canvas;
    private int screenHeight;
    private int screenWidth;
    private int widgetHeight;
    private int widgetWidth;
    /**
     * The detector, deltaDetectorCanvas and deltaDetectorBitmap are set through setters that hand
     * the same object to every current subwidget, so the whole tree shares one detector, canvas
     * and bitmap.
     */
    private DeltaImageDetector deltaImageDetector;
    protected Canvas deltaDetectorCanvas;
    protected Bitmap deltaDetectorBitmap;

    @Override
    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public enum MovableMode {
        MOVE,
        RESIZE
    }

    private
    String pluggable;
    private
    String widgetType;
    private WidgetConfigs widgetConfigs;
    /**
     * Children in insertion order. Order matters: in getWidgetByPoint a later child's hit replaces
     * an earlier one, while getSocketByPoint and getWidgetByClass return the first hit.
     */
    private List<Widget> subWidgets = new ArrayList<Widget>();
    private Widget parent;
    private HashMap<String, Widget> classCache = new HashMap<String, Widget>();
    private Invalidate invalidateListener;
    private boolean highlighting = false;
    private boolean recoloring = true;
    private boolean mouseAllignMode = false;
    /**
     * Read by moveWidgetToPosition to choose between offsetting and resizing the rect; it defaults
     * to MOVE.
     */
    private MovableMode movableMode = MovableMode.MOVE;
    private Point resizeClickPoint;
    /**
     * Snapshot taken by setBeforeResizeRect. RESIZE keeps this snapshot's top-left corner fixed.
     */
    private Rect beforeResizeRect;
    private boolean screenMode = false;
    private boolean visible = true;

    public Canvas getDeltaDetectorCanvas() {
        return deltaDetectorCanvas;
    }

    /**
     * Propagation reaches only the subwidgets attached at call time. A subwidget added later keeps
     * its own value until this setter runs again. The same holds for the other cascading setters.
     */
    public void setDeltaDetectorCanvas(Canvas deltaDetectorCanvas) {
        this.deltaDetectorCanvas = deltaDetectorCanvas;
        if (this.subWidgets != null) {
            for (Widget subwidget : this.subWidgets) {
                subwidget.setDeltaDetectorCanvas(deltaDetectorCanvas);
            }
        }
    }

    /**
     * Stores the configs just as setWidgetConfigs does, but without returning this for chaining.
     */
    public void onCreate(WidgetConfigs configs) {
        this.widgetConfigs = configs;
    }

    public Bitmap getDeltaDetectorBitmap() {
        return deltaDetectorBitmap;
    }

    public void setDeltaDetectorBitmap(Bitmap deltaDetectorBitmap) {
        this.deltaDetectorBitmap = deltaDetectorBitmap;
        if (this.subWidgets != null) {
            for (Widget subwidget : this.subWidgets) {
                subwidget.setDeltaDetectorBitmap(deltaDetectorBitmap);
            }
        }
    }


    /**
     * Passes this widget to the listener. When no listener is set, moves and resizes are still
     * applied but nobody is notified.
     */
    public void OnInvalidate() {
        if (invalidateListener != null) invalidateListener.OnInvalidate(this);
    }

    public Invalidate getInvalidateListener() {
        return invalidateListener;
    }

    public void setInvalidateListener(Invalidate invalidateListener) {
        this.invalidateListener = invalidateListener;
    }

    public WidgetConfigs getWidgetConfigs() {
        return widgetConfigs;
    }

    public Widget setWidgetConfigs(WidgetConfigs widgetConfigs) {
        this.widgetConfigs = widgetConfigs;
        return this;
    }





    protected boolean isDebugMode() {
        return widgetConfigs.isDebugMode();
    }

    /**
     * Appends the child, so it is checked last in hit tests, and links it back through setParent.
     * Values cascaded before this call do not reach it.
     */
    public void addSubWidget(Widget subWidget) {
        subWidgets.add(subWidget);
        subWidget.setParent(this);
    }

    public void removeSubWidget(Widget subWidget) {
        subWidgets.remove(subWidget);
    }

    public List<Widget> getSubWidgets() {
        return subWidgets;
    }

    public Widget getParent() {
        return parent;
    }

    public void setParent(Widget parent) {
        this.parent = parent;
    }

    @Override
    public String getWidgetClass() {
        return this.widgetClass;
    }

    public void setWidgetClass(String widgetClass) {
        this.widgetClass = widgetClass;
    }

    public HashMap<String, Widget> getClassCache() {
        return classCache;
    }

    public void setClassCache(HashMap<String, Widget> classCache) {
        this.classCache = classCache;
    }

    public void reconfigure() {
        if (getParent() != null) {
        }
    }

    public abstract void draw();

    public abstract void draw(Canvas canvas);

    public String getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    protected abstract void onDraw(Canvas canvas);

    /**
     * Rotates the vector (x, y) about the origin by minus angle degrees, in polar form: it takes
     * the length and the atan2 angle, subtracts the rotation, and converts back. Example: (10, 0)
     * with 90 gives 10·cos(-90°) ≈ 0 and 10·sin(-90°) = -10, so the result is Point(0, -10). The
     * int cast truncates toward zero.
     */
    public static Point rotatePoint(float x, float y, Float angle) {

        double angleWidget = Math.toRadians(angle);
        double currentAngle = Math.atan2(y, x);
        double length = Math.sqrt(x*x + y*y);

        float xNew, yNew;
        xNew = (float) (length * Math.cos(currentAngle - angleWidget));
        yNew = (float) (length * Math.sin(currentAngle - angleWidget));

        return new Point((int) xNew, (int) yNew);
    }

    /**
     * Returns the deepest widget that claims the point. The point is first mapped through this
     * widget's rotation and zoom and then passed to every child, so the transforms add up level by
     * level down the tree. Among the children, the last one in list order that reports a hit wins,
     * and any child hit takes precedence over this widget itself.
     */
    @Override
    public Widget getWidgetByPoint(int x, int y) {

        // An invisible widget hides its whole subtree from hit testing, even when its children are
        // marked visible.
        if (!visible) return null;
        Float angle = this.getWidgetConfigs().getAngle();
        Float zoom = this.getWidgetConfigs().getZoom();
        if (angle != null || zoom != null) {
            if (angle == null) {
                angle = 1.0f;
            }
            // A missing zoom means no scaling. With zoom 2, a rotated x of 100 maps to 50.
            if (zoom == null) {
                zoom = 1.0f;
            }
            Point rotValues = rotatePoint(x, y, angle);
            x = rotValues.x;
            y = rotValues.y;
            x = (int) (x / zoom);
            y = (int) (y / zoom);
        }
        this.getWidgetClass();

        Widget containsWidget = null;
        for (Widget widget : subWidgets) {
            widget.getWidgetClass();
            Widget containsWidgetTmp = widget.getWidgetByPoint(x, y);
            if (containsWidgetTmp != null) containsWidget = containsWidgetTmp;
        }
        if (containsWidget != null) return containsWidget;

        // Only a movable or clickable widget can return itself. Other widgets just pass hits
        // through to their children.
        if (this.getWidgetConfigs().isMovable() || this.getWidgetConfigs().isClickable()) {
            if (isVisible()) {
                Rect widgetRect = this.getWidgetConfigs().getWidgetRectAbsolute();
                boolean contains = widgetRect.contains(x, y);
                if (contains) {
                    return this;
                } else {
                    // An always-movable widget claims every point that no child claimed, even
                    // points outside its rect.
                    boolean alwaysMovable = this.getWidgetConfigs().isAlwaysMovable();
                    if (alwaysMovable) {
                        return this;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Distances are measured to the four edge lines, not to the rectangle, so a point far outside
     * the rect whose x or y lies within 5 of an edge coordinate also counts. Example: rect (0, 0,
     * 100, 50) and point (97, 20) give distances 97, 3, 20 and 30; the minimum, 3, is below
     * MOVABLE_ACCURACY, so the result is RESIZE.
     */
    public MovableMode getMovableModeByPoint(int x, int y) {
        //определение режима перемещ/растягивание в зависимости от расстоянимя курсора
        //от границ виджета
        Rect rect = widgetConfigs.getWidgetRectAbsolute();
        int left, right, top, bottom;
        left = Math.abs(rect.left - x);
        right = Math.abs(rect.right - x);
        top = Math.abs(rect.top - y);
        bottom = Math.abs(rect.bottom - y);
        int minCursorDistance = left;
        int[] cursorDistanceArray = {left, right, top, bottom};
        for (int cursorDistanceInstance : cursorDistanceArray) {
            if (cursorDistanceInstance < minCursorDistance) {
                minCursorDistance = cursorDistanceInstance;
            }
        }
        if (minCursorDistance < MOVABLE_ACCURACY) {
            return MovableMode.RESIZE;
        } else return MovableMode.MOVE;

    }

    /**
     * Depth-first search, in list order, for a socket that contains the point. A non-socket widget
     * only delegates and returns the first child hit. A socket widget answers for itself and never
     * searches its own children.
     */
    @Override
    public Widget getSocketByPoint(int x, int y) {
        Widget containsWidget = null;
        if (!this.getWidgetConfigs().isSocket()) {
            for (Widget widget : subWidgets) {
                containsWidget = widget.getSocketByPoint(x, y);
                if (containsWidget != null) return containsWidget;
            }
            return null;
        }


        Rect widgetRect = this.getWidgetConfigs().getWidgetRectAbsolute();
        boolean contains = widgetRect.contains(x, y);
        if (contains) {
            return this;
        } else {
            return null;
        }
    }

    /**
     * Walks the tree like the two-argument form, but a socket matches only if widgetClass exactly
     * equals one of the space-separated tokens in its pluggable string. A socket with no pluggable
     * string never matches. Example: pluggable "clock gauge" accepts "gauge" but not "gaug".
     */
    public Widget getSocketByPoint(int x, int y, String widgetClass) {
        Widget containsWidget = null;
        if (!this.getWidgetConfigs().isSocket()) {
            for (Widget widget : subWidgets) {
                containsWidget = widget.getSocketByPoint(x, y, widgetClass);
                if (containsWidget != null) return containsWidget;
            }
            return null;
        }

        String pluggable = getPluggable();
        if (pluggable != null) {
            List<String> pluggableList = new ArrayList<String>(Arrays.asList(pluggable.split(" ")));
            if (pluggableList.indexOf(widgetClass) > -1) {
                Rect widgetRect = this.getWidgetConfigs().getWidgetRectAbsolute();
                boolean contains = widgetRect.contains(x, y);
                if (contains) {
                    return this;
                }
            }
        }

        return null;
    }


    @Override
    public WidgetEditor getWidgetByCanvasImage(int x, int y) {
        return null;
    }

    /**
     * Despite their names, dx and dy are target coordinates, not offsets: they become the left/top
     * in MOVE and the right/bottom in RESIZE, because offsetTo and set take absolute values. None
     * of this takes effect unless the widget is movable.
     */
    @Override
    public void moveWidgetToPosition(int dx, int dy) {

        Float zoom = this.getWidgetConfigs().getZoom();
        if (zoom != null && zoom != 0) {

        }

        Rect widgetRect = this.getWidgetConfigs().getWidgetRect();
        // Vertical scrolling locks x to the current left and caps y at 50. For example, dy 80
        // becomes 50, while a negative dy passes unchanged.
        if (this.getWidgetConfigs().isScrollY()) {
            dx = widgetRect.left;
            if (dy > 50) {
                dy = 50;
            }
        }
        if (this.getWidgetConfigs().isMovable()) {
            Log.d(LOG_TAG, String.valueOf(movableMode));
            switch (movableMode) {
                case MOVE:
                    // MOVE keeps the size. The new absolute rect is then pushed to each child
                    // subtree as its parent rect.
                    widgetRect.offsetTo(dx, dy);
                    if (subWidgets != null) {
                        for (Widget widget : subWidgets) {
                            circularSetParentRect(widget, this.getWidgetConfigs().getWidgetRectAbsolute());
                        }
                    }
                    break;
                case RESIZE:
                    // RESIZE requires setBeforeResizeRect to have run first; if beforeResizeRect
                    // is still null, this throws NullPointerException. The snapshot's top-left
                    // stays fixed and (dx, dy) becomes the bottom-right corner.
                    widgetRect.set(beforeResizeRect.left, beforeResizeRect.top, dx, dy);
                    break;
            }
            if (isMouseAllignMode()) {
                Log.d(LOG_TAG, " x=\"" + String.valueOf(dx) + "\" y =\"" + String.valueOf(dy) + "\" width = \"" + String.valueOf(widgetRect.width()) + "\" height =\"" + String.valueOf(widgetRect.height()) + "\"");
            }
            // Fires after every move or resize of a movable widget, whichever mode was applied.
            this.OnInvalidate();


        }
    }

    /**
     * Despite its name, this returns nothing. It only logs the current rect when mouse align mode
     * is on.
     */
    public void getCurrentPosition() {
        Rect widgetRect = this.getWidgetConfigs().getWidgetRect();
        if (isMouseAllignMode()) {
            Log.d(LOG_TAG, " x=\"" + String.valueOf(widgetRect.left) + "\" y =\"" + String.valueOf(widgetRect.top) + "\" width = \"" + String.valueOf(widgetRect.width()) + "\" height =\"" + String.valueOf(widgetRect.height()) + "\"");
        }
    }

    /**
     * Each widget receives its new parent rect before its own absolute rect is read and passed to
     * its children, so every level hands down a rect read after its own update.
     */
    private void circularSetParentRect(Widget widget, Rect absolute) {
        widget.getWidgetConfigs().setParentRect(absolute);
        if (widget.subWidgets != null) {
            for (Widget child : widget.subWidgets) {
                circularSetParentRect(child, widget.getWidgetConfigs().getWidgetRectAbsolute());
            }
        }
    }

    /**
     * Socket visibility is carried by the socket's debug-mode flag. The call recurses into every
     * subwidget, so sockets nested under non-socket widgets are reached as well.
     */
    @Override
    public void setSocketVisible(boolean visible) {
        if (this.getWidgetConfigs().isSocket()) {
            this.widgetConfigs.setDebugMode(visible);
        }
        if (this.subWidgets != null) {
            for (Widget subWidget : this.subWidgets) {
                subWidget.setSocketVisible(visible);
            }
        }
    }

    /**
     * Filtered form: only sockets whose pluggable tokens include widgetClass change their flag,
     * but the recursion still visits the whole tree.
     */
    public void setSocketVisible(boolean visible, String widgetClass) {
        if (this.getWidgetConfigs().isSocket()) {
            String pluggable = getPluggable();
            if (pluggable != null) {
                List<String> pluggableList = new ArrayList<String>(Arrays.asList(pluggable.split(" ")));
                if (pluggableList.indexOf(widgetClass) > -1) this.widgetConfigs.setDebugMode(visible);
            }
        }
        if (this.subWidgets != null) {
            for (Widget subWidget : this.subWidgets) {
                subWidget.setSocketVisible(visible, widgetClass);
            }
        }
    }

    public Node getXmlNode() {
        return xmlNode;
    }

    public void setXmlNode(Node xmlNode) {
        this.xmlNode = xmlNode;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getWidgetHeight() {
        return widgetHeight;
    }

    public void setWidgetHeight(int widgetHeight) {
        this.widgetHeight = widgetHeight;
    }

    public int getWidgetWidth() {
        return widgetWidth;
    }

    public void setWidgetWidth(int widgetWidth) {
        this.widgetWidth = widgetWidth;
    }

    public DeltaImageDetector getDeltaImageDetector() {
        return deltaImageDetector;
    }

    public void setDeltaImageDetector(DeltaImageDetector deltaImageDetector) {
        this.deltaImageDetector = deltaImageDetector;
        if (this.subWidgets != null) {
            for (Widget subwidget : this.subWidgets) {
                subwidget.setDeltaImageDetector(deltaImageDetector);
            }
        }
    }

    public boolean isRootWidget() {
        return rootWidget;
    }

    public void setRootWidget(boolean rootWidget) {
        this.rootWidget = rootWidget;
    }

    public boolean isHighlighting() {
        return highlighting;
    }

    public void setHighlighting(boolean highlighting) {
        this.highlighting = highlighting;
    }

    /**
     * Clears highlighting across the entire subtree, whereas setHighlighting changes only this
     * widget.
     */
    public void resetHighlighting() {
        this.setHighlighting(false);
        if (this.subWidgets != null) {
            for (Widget subWidget : this.subWidgets) {
                subWidget.resetHighlighting();
            }
        }
    }

    public boolean isRecoloring() {
        return recoloring;
    }

    public void setRecoloring(boolean recoloring) {
        this.recoloring = recoloring;
    }

    public String getPluggable() {
        return pluggable;
    }

    public void setPluggable(String pluggable) {
        this.pluggable = pluggable;
    }

    public boolean isMouseAllignMode() {
        return mouseAllignMode;
    }

    public void setMouseAllignMode(boolean mouseAllignMode) {
        this.mouseAllignMode = mouseAllignMode;
    }

    public MovableMode getMovableMode() {
        return movableMode;
    }

    public void setMovableMode(MovableMode movableMode) {
        this.movableMode = movableMode;
    }

    public Point getResizeClickPoint() {
        return resizeClickPoint;
    }

    public void setResizeClickPoint(Point resizeClickPoint) {
        this.resizeClickPoint = resizeClickPoint;
    }

    /**
     * Copies the current rect with new Rect, so later moves leave the snapshot unchanged. Must be
     * called before any RESIZE move.
     */
    public void setBeforeResizeRect() {
        this.beforeResizeRect = new Rect(this.getWidgetConfigs().getWidgetRect());
    }

    /**
     * x and y are the horizontal and vertical offsets along the path that drawTextOnPath takes. A
     * fresh TextPaint is built on every call. The font size is applied only when set, and a color
     * of 0 leaves the paint's default color.
     */
    protected void drawPathText(String text, Canvas mCanvas, float x, float y, Path mPath) {
        TextPaint mPaint = new TextPaint();
        if (this.getWidgetConfigs().getFontSize() != null)
            mPaint.setTextSize(this.getWidgetConfigs().getFontSize());
        if (this.getWidgetConfigs().getFontColor() != 0)
            mPaint.setColor(this.getWidgetConfigs().getFontColor());
        mCanvas.drawTextOnPath(text, mPath, x, y, mPaint);
    }

    /**
     * Depth-first search that descends only into widgets without a class. A widget with a class
     * either matches or ends the search in its branch, so a match nested under a widget of a
     * different class is never found. Returns the first match in list order, or null if there is
     * none.
     */
    public static Widget getWidgetByClass(Widget widget, String className) {
        String curWidgetClass = widget.getWidgetClass();
        if (curWidgetClass == null) {
            for (Widget widgetChild : widget.getSubWidgets()) {
                Widget subWidgetFounded = getWidgetByClass(widgetChild, className);
                if (subWidgetFounded != null) {
                    return subWidgetFounded;
                }
            }
        } else {
            Log.d(LOG_TAG, curWidgetClass + "==" + className + " " + curWidgetClass.equals(className));
            if (curWidgetClass.equals(className)) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Climbs the parent links recursively. A widget with no parent is its own root.
     */
    public static Widget getRootByWidget(Widget widget) {
        Widget parent = widget.getParent();
        if (parent != null) {
            return getRootByWidget(widget.getParent());
        } else {
            return widget;
        }
    }

    public boolean isScreenMode() {
        return screenMode;
    }

    /**
     * Like visibility, screen mode is pushed down to every current subwidget.
     */
    public void setScreenMode(boolean screenMode) {
        this.screenMode = screenMode;
        {
            List<Widget> subWidgets = this.getSubWidgets();
            if (subWidgets != null) {
                for (Widget subWidget : subWidgets) {
                    subWidget.setScreenMode(screenMode);
                }
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Cascades to all current descendants, so setVisible(true) on a parent also re-shows children
     * that were hidden on their own.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (subWidgets != null) {
            for (Widget subWidget : subWidgets) {
                subWidget.setVisible(visible);
            }
        }
    }
}
