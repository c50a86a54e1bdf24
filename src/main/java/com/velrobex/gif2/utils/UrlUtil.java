package com.velrobex.gif2.utils;

public class UrlUtil {
    /**
     * An instance field, so it is read through a UrlUtil object.
     */
    public        String        HOST                = "http://service.example";
}
