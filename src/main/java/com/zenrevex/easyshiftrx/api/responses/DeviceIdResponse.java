/*
 * Immutable holder for a device's type and id.
 */
package com.zenrevex.easyshiftrx.api.responses;

public class DeviceIdResponse {
    public final String type;
    public final String id;

    public DeviceIdResponse(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
