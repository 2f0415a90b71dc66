package com.alimm.tanx.core.image.util;

/**
 * Image mode taken by ImageConfig; nothing in the app sets one.
 */
public enum ShapeMode {
}
