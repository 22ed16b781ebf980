/*
 * Serializable carrier that pairs an XML string with a package name, with plain accessors and no
 * checks on either value.
 */
package com.fenvalix.widgetcore.widgets.services.data;

import java.io.Serializable;

public class XmlConfigTransfer implements Serializable {private String Xml;
    private String packageName;

    public String getXml() {
        return Xml;
    }

    public void setXml(String xml) {
        Xml = xml;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
