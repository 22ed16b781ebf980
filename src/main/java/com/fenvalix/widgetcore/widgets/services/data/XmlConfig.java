/*
 * Keeps one XML configuration string for the whole process together with its hash, both guarded by
 * the class lock.
 */
package com.fenvalix.widgetcore.widgets.services.data;

public class XmlConfig {
    private static int hash;
    private static String config;

    public synchronized static String getConfig(){
        return config;
    }

    /**
     * conf must not be null, because hashCode then throws after config has already been replaced.
     */
    public synchronized static void setConfig(String conf){
        config = conf;
        hash = config.hashCode();
    }

    public static synchronized int getHash(){
        return hash;
    }
}
