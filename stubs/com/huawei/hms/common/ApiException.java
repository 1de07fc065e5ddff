/* Stand-in for Huawei HMS Push (com.huawei.hms), which is not served and needs HMS Core on a Huawei device: no token
 * is issued here. */
package com.huawei.hms.common;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
