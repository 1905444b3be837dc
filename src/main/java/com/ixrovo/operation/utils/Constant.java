package com.ixrovo.operation.utils;

public class Constant {
    // The one-click sign-in SDK's app id and key. These are placeholders: the real values are
    // issued to the product and are not part of this code.
    public static final String APP_ID = "000000000000";
    public static final String APP_KEY = "00000000000000000000000000000000";
}
