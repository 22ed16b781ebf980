/*
 * Callback that receives an XML string for re-initialisation.
 */
package com.fenvalix.widgetcore.widgets.gallery.interfaces;

public interface XmlReInit {
    void OnReInit(String xml);
}
