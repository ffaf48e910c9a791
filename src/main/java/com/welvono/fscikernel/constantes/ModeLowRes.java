package com.welvono.fscikernel.constantes;

/**
 * An empty class with no fields, methods or constants.
 */
public class ModeLowRes {
}
