// Stand-in for the Facebook SDK's default audience enum.
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
