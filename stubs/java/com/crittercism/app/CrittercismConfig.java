// Stand-in for the Crittercism agent's configuration (see Crittercism.java for why the served agent
// is not used): holds the settings it is given.
package com.crittercism.app;

public class CrittercismConfig {

    public boolean ndkCrashReportingEnabled;
    public boolean logcatReportingEnabled;
    public String customVersionName;

    public void setNdkCrashReportingEnabled(boolean enabled) {
        ndkCrashReportingEnabled = enabled;
    }

    public void setLogcatReportingEnabled(boolean enabled) {
        logcatReportingEnabled = enabled;
    }

    public void setCustomVersionName(String versionName) {
        customVersionName = versionName;
    }
}
