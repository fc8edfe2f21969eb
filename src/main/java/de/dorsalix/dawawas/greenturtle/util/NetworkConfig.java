package de.dorsalix.dawawas.greenturtle.util;

/**
 * Zentrale Netzwerkkonfiguration für API-Endpunkte.
 */
public class NetworkConfig {
    
    public static final String PRODUCTION_API_BASE_URL = "https://www.app-backend.example/api/";
    
    public static final String LOCAL_API_BASE_URL = "https://www.app-backend.example/api/";
    
    /**
     * Gibt die API-Basis-URL zurück.
     * 
     * @return Die API-Basis-URL: the system property dawawas.apiBaseUrl where it is set (e.g. a
     * stand-in of the API server on this machine), else the local constant
     */
    public static String getApiBaseUrl() {
        return System.getProperty("dawawas.apiBaseUrl", LOCAL_API_BASE_URL);
    }
}
