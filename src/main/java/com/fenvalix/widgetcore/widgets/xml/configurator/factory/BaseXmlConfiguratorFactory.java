/*
 * Base for factories that build a configurator from an XML string using an Android Context stored
 * on the factory. setContext returns this, so it can be chained before baseXmlConfigurator, which
 * subclasses implement.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.factory;

import android.content.Context;

import com.fenvalix.widgetcore.widgets.xml.configurator.BaseXmlConfigurator;

/**
 * Factory of XML Configurator
 */
public abstract class BaseXmlConfiguratorFactory {
    private Context context;

    public Context getContext() {
        return context;
    }

    public BaseXmlConfiguratorFactory setContext(Context context) {
        this.context = context;
        return this;
    }

    public abstract BaseXmlConfigurator baseXmlConfigurator(String xml);
}
