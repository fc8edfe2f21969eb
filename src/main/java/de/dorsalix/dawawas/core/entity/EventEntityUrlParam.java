/*
 * Builds an optional auth path suffix from code and user, skipping empty values; e.g. code "k" and
 * user "7" give "/code/k/u/7".
 */
package de.dorsalix.dawawas.core.entity;

public class EventEntityUrlParam {
    public String eventid = "";
    public String code = "";
    public String user = "";

    public String getAuth() {
        String authPart = "";
        authPart += code.length() > 0 ? "/code/" + code : "";
        authPart += user.length() > 0 ? "/u/" + user : "";
        return authPart;
    }

}
