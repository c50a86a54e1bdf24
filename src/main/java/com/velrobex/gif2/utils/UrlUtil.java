package com.velrobex.gif2.utils;

public class UrlUtil {
    /**
     * An instance field, so it is read through a UrlUtil object. The "gif.host" system property
     * points it at another server.
     */
    public        String        HOST                = System.getProperty("gif.host", "http://service.example");
}
