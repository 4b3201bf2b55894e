// Stand-in for GetJar's licence.
package com.getjar.sdk;

public class License {
    public enum LicenseScope { USER }
}
