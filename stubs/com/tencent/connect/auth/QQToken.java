package com.tencent.connect.auth;

/**
 * Stand-in for QQToken of the QQ Open SDK (com.tencent.connect.auth): the session token, which the
 * stand-in never holds.
 */
public class QQToken {
}
