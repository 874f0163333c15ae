package com.tencent.tauth;

/**
 * Stand-in for UiError of the QQ Open SDK (com.tencent.tauth): the error a QQ request reports
 * (the stand-in never reports one).
 */
public class UiError {
}
