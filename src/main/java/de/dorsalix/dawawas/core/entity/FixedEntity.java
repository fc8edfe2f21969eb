/*
 * Wraps a response whose workload carries an html string; the html stays empty if the workload or
 * its html key is missing.
 */
package de.dorsalix.dawawas.core.entity;

import de.dorsalix.dawawas.core.api.ApiResult;

import org.json.JSONException;

public class FixedEntity extends BaseEntity {

    private String mHtml = "";

    public FixedEntity(final ApiResult apiResult) {
        super(apiResult);

        if (mWorkload == null) {
            return;
        }

        try {
            mHtml = mWorkload.getString("html");
        } catch (JSONException e) {
            // Keep the empty default
        }
    }

    public String getHtml() {
        return mHtml;
    }
}
