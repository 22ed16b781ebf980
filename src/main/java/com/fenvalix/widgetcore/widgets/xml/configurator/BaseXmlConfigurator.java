/*
 * Base for classes that turn an XML string into a Widget: it holds the XML and an Android Context
 * for subclasses to use in getWidget. Both fields stay null until their setters run.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator;

import android.content.Context;

import com.fenvalix.widgetcore.widgets.gallery.Widget;

public abstract class BaseXmlConfigurator {
    private String XML;
    private Context context;

    public String getXML() {
        return XML;
    }

    public void setXML(String XML) {
        this.XML = XML;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract Widget getWidget();
}
