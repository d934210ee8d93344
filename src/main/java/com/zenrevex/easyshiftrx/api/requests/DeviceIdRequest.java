/*
 * Request body registering a device id, with the type fixed to "android" for every instance.
 */
package com.zenrevex.easyshiftrx.api.requests;

public class DeviceIdRequest {
    public final String type;
    public final String id;

    public DeviceIdRequest(String id) {
        this.type = "android";
        this.id = id;
    }

    public static DeviceIdRequest with(String id) {
        return new DeviceIdRequest(id);
    }
}
