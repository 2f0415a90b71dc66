/*
 * Holds a fixed set of image options: a scale mode, a shape mode and an integer size. They are set
 * once in the constructor and then only read through the getters.
 */
package com.alimm.tanx.core.image.util;

public class ImageConfig {

    private ScaleMode scaleMode;
    private ShapeMode shapeMode;
    private int size;

    public ImageConfig(ScaleMode scaleMode, ShapeMode shapeMode, int size) {
        this.scaleMode = scaleMode;
        this.shapeMode = shapeMode;
        this.size = size;
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    public ShapeMode getShapeMode() {
        return shapeMode;
    }

    public int getSize() {
        return size;
    }
}
