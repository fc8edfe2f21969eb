/*
 * Wraps an ApiResult in a BaseEntity subtype that adds no fields.
 */
package de.dorsalix.dawawas.core.entity;

import de.dorsalix.dawawas.core.api.ApiResult;

public class UploadEntity extends BaseEntity {

    public UploadEntity(ApiResult apiResult) {
        super(apiResult);
    }
}
