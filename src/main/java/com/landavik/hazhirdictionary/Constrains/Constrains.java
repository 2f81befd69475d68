package com.landavik.hazhirdictionary.Constrains;

/**
 * Where the app keeps its databases and where its server answers. Both are settings: the Java
 * system properties hazhir.path and hazhir.server replace the device defaults when they are set.
 */
public class Constrains {

    public static String PATH = System.getProperty("hazhir.path", "/data/data/");

    private static final String SERVER = System.getProperty("hazhir.server", "https://localhost/");

    public static String API_Version = SERVER + "api/version/";
    public static String API_Login = SERVER + "api/login/";
    public static String API_Download = SERVER + "api/download/";
    public static String API_Message = SERVER + "api/message/";
    public static String API_Upload = SERVER + "api/upload/";
}
