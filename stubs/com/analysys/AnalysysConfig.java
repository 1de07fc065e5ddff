/* Stand-in for the Analysys (com.analysys) analytics SDK, which is not served and needs its server: events and
 * profile properties are written to the log of this device instead of being uploaded. */
package com.analysys;

public class AnalysysConfig {
    private String appKey;
    private String channel;
    private boolean autoProfile;
    private boolean autoInstallation;
    private EncryptEnum encryptType = EncryptEnum.EMPTY;
    private boolean allowTimeCheck;
    private long maxDiffTimeInterval;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAutoProfile(boolean autoProfile) {
        this.autoProfile = autoProfile;
    }

    public void setAutoInstallation(boolean autoInstallation) {
        this.autoInstallation = autoInstallation;
    }

    public void setEncryptType(EncryptEnum encryptType) {
        this.encryptType = encryptType;
    }

    public void setAllowTimeCheck(boolean allowTimeCheck) {
        this.allowTimeCheck = allowTimeCheck;
    }

    public void setMaxDiffTimeInterval(long seconds) {
        this.maxDiffTimeInterval = seconds;
    }
}
