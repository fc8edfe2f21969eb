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
     * @return Die API-Basis-URL
     */
    public static String getApiBaseUrl() {
        // Always returns the local constant, which currently holds the same URL as production.
        return LOCAL_API_BASE_URL;
    }
}
