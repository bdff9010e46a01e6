// Stand-in for Google+ sign-in: the names the client asks for.
package com.google.android.gms.plus;

public class Plus {

    public static final String API = "plus";
    public static final String SCOPE_PLUS_LOGIN = "plus.login scope";
}
