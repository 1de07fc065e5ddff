/* Stand-in for the Analysys (com.analysys) analytics SDK, which is not served and needs its server: events and
 * profile properties are written to the log of this device instead of being uploaded. */
package com.analysys;

public enum EncryptEnum {
    EMPTY, AES, AES_CBC
}
