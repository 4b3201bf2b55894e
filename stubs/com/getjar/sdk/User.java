// Stand-in for a GetJar user.
package com.getjar.sdk;

public class User {
}
