package com.fenvalix.widgetcore.widgets.gallery.interfaces;

/**
 * Callback with separate hooks for saving widget XML and library XML.
 */
public interface XmlSave {
    void OnSaveWidgetXml(String xml);
    void OnSaveLibraryXml(String xml);
}
