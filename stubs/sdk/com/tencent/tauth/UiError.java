// Stand-in for the QQ Connect SDK's UiError: a failed QQ request.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
}
