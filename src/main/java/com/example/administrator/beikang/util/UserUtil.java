/*
 * Declares an empty public class with no fields or methods.
 */
package com.example.administrator.beikang.util;

public class UserUtil {
}
