/*
 * Declares an empty class with no fields or methods, so it holds no configuration.
 */
package com.telrotro.app.greate.school.common;

public class Configs {
}
