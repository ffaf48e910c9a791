/*
 * Empty class with no fields or methods, holding no state or behaviour.
 */
package com.welvono.kernel.constantes;

public class ModeHiRes {
}
