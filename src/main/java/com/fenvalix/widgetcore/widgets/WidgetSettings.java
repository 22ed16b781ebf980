/*
 * Turns touches on the image view into actions on the widget tree. Each event is mapped from view
 * pixels to layout units, and press, move and release share the touched widget, the grab offset
 * and the moved and long-press flags across one gesture. A press on a widget clicks it and, if the
 * widget is movable, starts a move or resize and shows the sockets that accept it. The release
 * clicks again, may plug the widget into a socket and may write its new rect to XML. A press on
 * empty space arms a long-press reset, and a still tap there starts colour detection.
 */
package com.fenvalix.widgetcore.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.WidgetClickCallback;
import com.fenvalix.widgetcore.widgets.gallery.interfaces.PaintAction;
import com.fenvalix.widgetcore.widgets.gallery.interfaces.PaintResponse;
import com.fenvalix.widgetcore.widgets.gallery.interfaces.ResetActionRequest;
import com.fenvalix.widgetcore.widgets.gallery.interfaces.ResetActionResponse;
import com.fenvalix.widgetcore.widgets.gallery.interfaces.WidgetDetect;
import com.fenvalix.widgetcore.widgets.gallery.interfaces.XmlReInit;
import com.fenvalix.widgetcore.widgets.gallery.interfaces.XmlSave;
import com.fenvalix.widgetcore.widgets.gallery.utils.DeltaImageDetector;
import com.fenvalix.widgetcore.widgets.settings.ImageViewWithSettings;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Joins the screen to the widget tree: touches on the view are mapped to layout units and become
 * clicks, drags, resizes, socket drops, colour detection or a reset of the root widget's tree.
 */
public class WidgetSettings {
    /**
     * Root of the tree; hit tests, socket lookup, highlight reset and colour detection all go
     * through it, so it must be set before touch listening starts.
     */
    private Widget widget;
    private ImageViewWithSettings widgetWiew;
    private ResetActionRequest resetActionRequest;
    private PaintAction paintAction;
    private XmlReInit xmlReInit;
    private XmlSave xmlSave;
    private WidgetClickCallback widgetClickCallback;

    /**
     * Widget under the finger from press to release; null when the press hit nothing, which is
     * what arms the long press and allows colour detection.
     */
    private Widget touchedWidget;
    /**
     * Last widget that colour detection reported; getPaintResponse reads it.
     */
    private Widget detectedWidget;
    /**
     * Touch point less the dragged widget's top-left corner, or its bottom-right corner when it is
     * resized; null when no widget is dragged.
     */
    private Point grabOffset;
    /**
     * Raw view coordinates of the press, kept in pixels so the slop test in move compares pixels
     * with pixels.
     */
    private float downX;
    private float downY;
    /**
     * Set once the finger passes the touch slop; a gesture that moved on empty space does not
     * detect colour on release.
     */
    private boolean moved;
    /**
     * Set by the long-press runnable so that the release ending that press does not also start
     * colour detection.
     */
    private boolean longPressed;

    /**
     * Posted only for a press on empty space, and removed on release or once the finger moves past
     * the slop; when it runs, it asks for a reset and hands the returned XML to xmlReInit.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            resetActionRequest.resetConfig(new ResetActionResponse() {
                @Override
                public void reInitData(String xml) {
                    xmlReInit.OnReInit(xml);
                }
            });
        }
    };

    /**
     * The root finishes colour detection, so it is marked as the root widget.
     */
    public void setWidget(Widget widget) {
        this.widget = widget;
        widget.setRootWidget(true);
    }

    public void setWidgetWiew(ImageViewWithSettings widgetWiew) {
        this.widgetWiew = widgetWiew;
    }

    /**
     * Needs the view, the root and the callbacks set first, because each event uses them at once.
     * Returning true for every event keeps the view receiving the MOVE and UP that follow a DOWN;
     * any other action, such as a second pointer, is consumed and ignored.
     */
    public void setOnTouchListener() {
        widgetWiew.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Point point = toLayout(event.getX(), event.getY());
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        press(point, event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        move(point, event);
                        break;
                    case MotionEvent.ACTION_UP:
                        release(point);
                        break;
                }
                return true;
            }
        });
    }

    public void setResetActionRequest(ResetActionRequest resetActionRequest) {
        this.resetActionRequest = resetActionRequest;
    }

    public void setPaintAction(PaintAction paintAction) {
        this.paintAction = paintAction;
    }

    public void setXmlReInit(XmlReInit xmlReInit) {
        this.xmlReInit = xmlReInit;
    }

    public void setXmlSave(XmlSave xmlSave) {
        this.xmlSave = xmlSave;
    }

    public void setWidgetClickCallback(WidgetClickCallback widgetClickCallback) {
        this.widgetClickCallback = widgetClickCallback;
    }

    /**
     * Recolours the widget that colour detection found last; null when it found none.
     */
    public PaintResponse getPaintResponse() {
        // Captured now, so a later detection does not change which widget this response recolours.
        final Widget recolored = detectedWidget;
        if (recolored == null) {
            return null;
        }
        return new PaintResponse() {
            @Override
            public void onRecolor(int color) {
                // Both the font colour and the fill colour take the picked value, so text and
                // shapes of the widget change together.
                recolored.getWidgetConfigs().setFontColor(color);
                recolored.getWidgetConfigs().setColor(color);
                // Clears the highlight on the whole tree, then redraws with the new colours.
                widget.resetHighlighting();
                widgetWiew.invalidate();
            }
        };
    }

    /**
     * The inverse of the scale ImageViewWithSettings.onDraw applies.
     */
    private Point toLayout(float x, float y) {
        // Example: with scale correction 1, a view 556 pixels wide and an example width of 1112,
        // scaleX is 0.5, so a touch at x 300 maps to layout x 600. Width and height scale
        // separately, so a stretched view still maps corner to corner.
        float scaleX = widgetWiew.getScaleCorrection() * widgetWiew.getWidth() / widgetWiew.getExampleWidth();
        float scaleY = widgetWiew.getScaleCorrection() * widgetWiew.getHeight() / widgetWiew.getExampleHeight();
        return new Point(Math.round(x / scaleX), Math.round(y / scaleY));
    }

    /**
     * Resets the per-gesture state, hit tests at the layout point and starts what release will
     * finish.
     */
    private void press(Point point, MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        longPressed = false;
        grabOffset = null;
        touchedWidget = widget.getWidgetByPoint(point.x, point.y);
        if (touchedWidget == null) {
            // Only empty space can trigger the reset; the runnable fires after the system
            // long-press timeout unless move or release removes it first.
            widgetWiew.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
            return;
        }
        if (touchedWidget.getWidgetConfigs().isClickable()) {
            // A clickable widget gets onClick twice per tap: here with true, and from release with
            // false.
            touchedWidget.onClick(widgetClickCallback, widgetWiew.getBitmap(), point, true);
        }
        if (touchedWidget.getWidgetConfigs().isMovable()) {
            touchedWidget.setMovableMode(touchedWidget.getMovableModeByPoint(point.x, point.y));
            touchedWidget.setBeforeResizeRect();
            Rect rect = touchedWidget.getWidgetConfigs().getWidgetRect();
            boolean resize = touchedWidget.getMovableMode() == Widget.MovableMode.RESIZE;
            // Example: pressing at (760, 60) on a widget whose rect starts at (0, 0) in its parent
            // gives an offset of (760, 60); a move to (770, 75) then places it at (10, 15). In
            // resize mode the offset is taken from the bottom-right corner, so that corner follows
            // the finger by the same distance.
            grabOffset = new Point(point.x - (resize ? rect.right : rect.left), point.y - (resize ? rect.bottom : rect.top));
            if (touchedWidget.getWidgetClass() != null) {
                // Shows the sockets that accept this widget's class while it is dragged; release
                // hides them again.
                widget.setSocketVisible(true, touchedWidget.getWidgetClass());
            }
        }
    }

    private void move(Point point, MotionEvent event) {
        // The slop is in device pixels, so it is compared with raw event coordinates, not with
        // layout units.
        int touchSlop = ViewConfiguration.get(widgetWiew.getContext()).getScaledTouchSlop();
        if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
            moved = true;
            // Past the slop the gesture is neither a tap nor a long press.
            widgetWiew.removeCallbacks(longPress);
        }
        // A movable widget follows the finger from the first MOVE, even within the slop.
        if (grabOffset != null) {
            touchedWidget.moveWidgetToPosition(point.x - grabOffset.x, point.y - grabOffset.y);
            widgetWiew.invalidate();
        }
    }

    private void release(Point point) {
        // The long press can no longer fire once the finger is up.
        widgetWiew.removeCallbacks(longPress);
        Widget released = touchedWidget;
        touchedWidget = null;
        if (released == null) {
            // Only a still, short tap on empty space starts colour detection; a drag, or a long
            // press that already reset the layout, does not.
            if (!moved && !longPressed) {
                detectColor(point);
            }
            return;
        }
        if (released.getWidgetConfigs().isClickable()) {
            released.onClick(widgetClickCallback, widgetWiew.getBitmap(), point, false);
        }
        // Drop handling runs only when the press started a move or resize.
        if (grabOffset != null) {
            String widgetClass = released.getWidgetClass();
            if (widgetClass != null) {
                // A widget dropped over a socket that accepts its class is plugged there;
                // otherwise it stays where the drag left it, and the sockets are hidden either
                // way.
                Widget socket = widget.getSocketByPoint(point.x, point.y, widgetClass);
                if (socket != null) {
                    plug(released, socket);
                }
                widget.setSocketVisible(false);
            }
            // The new rect goes to XML only for widgets in mouse-align mode.
            if (released.isMouseAllignMode()) {
                saveXml(released);
            }
            widgetWiew.invalidate();
        }
    }

    /**
     * Moves the widget off its parent into the socket, at the socket's origin.
     */
    private void plug(Widget plugged, Widget socket) {
        // Order matters here. The widget leaves its old parent before it joins the socket, and it
        // takes the socket's absolute rect as its parent rect before the move, so that position
        // (0, 0) is the socket's top-left corner.
        plugged.getParent().removeSubWidget(plugged);
        socket.addSubWidget(plugged);
        plugged.getWidgetConfigs().setParentRect(socket.getWidgetConfigs().getWidgetRectAbsolute());
        // Switched to MOVE so the call below shifts the widget rather than resizing it, even when
        // the drag was a resize.
        plugged.setMovableMode(Widget.MovableMode.MOVE);
        plugged.moveWidgetToPosition(0, 0);
        // DOM appendChild detaches the node from its old parent first, so the XML tree follows the
        // widget tree.
        socket.getXmlNode().appendChild(plugged.getXmlNode());
    }

    /**
     * Writes the widget's place and size into its XML node and hands on the layout document and,
     * for a widget inside a socket, the socket's entry element.
     */
    private void saveXml(Widget edited) {
        Element element = (Element) edited.getXmlNode();
        Rect rect = edited.getWidgetConfigs().getWidgetRect();
        // The rect is relative to the parent, so the attributes hold the place and size relative
        // to the parent.
        element.setAttribute("x", String.valueOf(rect.left));
        element.setAttribute("y", String.valueOf(rect.top));
        element.setAttribute("width", String.valueOf(rect.width()));
        element.setAttribute("height", String.valueOf(rect.height()));
        // The whole layout document is sent first.
        xmlSave.OnSaveWidgetXml(toXml(element.getOwnerDocument()));
        // Walks up to the first ancestor whose parent is a socket and sends that ancestor's node;
        // if no socket lies above, only the document is sent. The walk ends at the root, whose
        // parent is null.
        for (Widget entry = edited; entry.getParent() != null; entry = entry.getParent()) {
            if (entry.getParent().getWidgetConfigs().isSocket()) {
                xmlSave.OnSaveLibraryXml(toXml(entry.getXmlNode()));
                break;
            }
        }
    }

    /**
     * Serialises a node without the XML declaration, so the text starts with the node's own tag; a
     * TransformerException becomes an unchecked IllegalStateException.
     */
    private static String toXml(Node node) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Draws the tree once more with a detector at the tapped point; the widget whose drawing
     * changes that pixel last is kept for getPaintResponse.
     */
    private void detectColor(Point point) {
        DeltaImageDetector deltaImageDetector = new DeltaImageDetector();
        deltaImageDetector.setControlPoint(point);
        deltaImageDetector.setWidgetDetect(new WidgetDetect() {
            @Override
            public void onDetect(Widget found) {
                detectedWidget = found;
                paintAction.paintRequest();
            }
        });
        // The detector works in layout units, the same space toLayout maps the tap into, so its
        // bitmap has the example's size and not the view's.
        Bitmap bitmap = Bitmap.createBitmap(Math.round(widgetWiew.getExampleWidth()),
                Math.round(widgetWiew.getExampleHeight()), Bitmap.Config.ARGB_8888);
        // All three are set on the root before the redraw, because detection only happens while
        // the tree draws.
        widget.setDeltaDetectorBitmap(bitmap);
        widget.setDeltaDetectorCanvas(new Canvas(bitmap));
        widget.setDeltaImageDetector(deltaImageDetector);
        // Detection waits for this redraw; onDetect then stores the widget and asks the paint
        // action for a colour.
        widgetWiew.invalidate();
    }
}
