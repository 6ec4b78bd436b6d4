package com.s1.lib.internal;

/**
 * Marks classes whose methods are looked up by name and must keep their names.
 */
public interface ProguardMethod {
}
