/*
 * Holds the web API's base address as one shared constant.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.client;

public class UrlEndPoints {

    public static final String BASE_URL = "http://www.videoapi.example/Api/";
}
