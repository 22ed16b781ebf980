/*
 * Builds a new SimpleXmlConfigurator from XML text on each call and copies in the factory's
 * current Context. If setContext was not called first, the configurator receives null.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.factory;

import com.fenvalix.widgetcore.widgets.xml.configurator.SimpleXmlConfigurator;

/**
 * Factory of SimpleXmlConfigurator
 */
public class SimpleXmlConfiguratorFactory extends BaseXmlConfiguratorFactory {
    /**
     * Creates a configurator with setIsLibrary(false).
     */
    @Override
    public SimpleXmlConfigurator baseXmlConfigurator(String xml) {
        SimpleXmlConfigurator simpleXmlConfigurator = new SimpleXmlConfigurator();
        simpleXmlConfigurator.setXML(xml);
        simpleXmlConfigurator.setIsLibrary(false);
        simpleXmlConfigurator.setContext(getContext());
        return simpleXmlConfigurator;
    }

    /**
     * Differs from baseXmlConfigurator only in passing true to setIsLibrary and in the order of
     * the setter calls.
     */
    public SimpleXmlConfigurator factoryXmlConfigurator(String xml) {
        SimpleXmlConfigurator simpleXmlConfigurator = new SimpleXmlConfigurator();
        simpleXmlConfigurator.setXML(xml);
        simpleXmlConfigurator.setContext(getContext());
        simpleXmlConfigurator.setIsLibrary(true);
        return simpleXmlConfigurator;
    }

}
