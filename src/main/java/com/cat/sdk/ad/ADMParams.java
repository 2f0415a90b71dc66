/*
 * Holds an ad request's slot id, size, show value and container layout. Instances are made only
 * through Builder because the constructor is private, and with no setters a built ADMParams
 * doesn't change.
 */
package com.cat.sdk.ad;

import android.widget.FrameLayout;

public class ADMParams {

    private String slotId;
    private int	show;
    private int width;
    private int height;
    private FrameLayout layout;

    /**
     * Fields are copied from the builder at build time, so later Builder calls don't affect an
     * instance that was already built.
     */
    private ADMParams(Builder builder) {
        slotId = builder.slotId;
        width = builder.width;
        height = builder.height;
        show = builder.show;
        layout = builder.layout;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public FrameLayout getLayout(){
        return layout;
    }

    public int getShow(){
        return show;
    }

    /**
     * Each setter returns the builder for chaining. Fields left unset keep Java defaults: null for
     * slot id and layout, 0 for width, height and show.
     */
    public static class Builder{
        private String slotId;
        private int width;
        private int height;
        private int show;
        private FrameLayout layout;

        public Builder(){

        };

        public ADMParams build(){
            return new ADMParams(this);
        }

        public Builder slotId(String slotId){
            this.slotId = slotId;
            return this;
        }

        public Builder width(int width){
            this.width = width;
            return this;
        }

        public Builder height(int height){
            this.height = height;
            return this;
        }

        public Builder show(int show){
            this.show = show;
            return this;
        }

        public Builder layout(FrameLayout layout){
            this.layout = layout;
            return this;
        }
    }

}
