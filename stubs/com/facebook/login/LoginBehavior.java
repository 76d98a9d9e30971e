// Stand-in for the Facebook SDK's login behavior enum.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
