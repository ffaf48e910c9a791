/*
 * An empty interface that declares no methods and serves only as a type.
 */
package com.welvono.themekernel.design;

public interface TopFeatureListener2 {
}
