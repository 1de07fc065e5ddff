/*
 * Builds a GradientDrawable from chained settings. Each setter stores one value and returns the
 * builder; build applies only the values that were set and leaves the drawable's defaults for the
 * rest. The short-named methods only call the set-prefixed ones, so both styles give the same
 * result.
 */
package com.weldalin.mzcz.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds shape drawables in code: rectangle or oval, solid colour, corner radii, stroke and size.
 */
public class DrawableCreator {

    public enum Shape {
        Rectangle, Oval
    }

    public static class DrawableBuilder {
        private Shape shape = Shape.Rectangle;
        /**
         * Boxed so that null means no fill is applied.
         */
        private Integer solidColor;
        private float[] cornerRadii;
        private float strokeWidth;
        private int strokeColor;
        /**
         * -1 marks a size as unset.
         */
        private float width = -1, height = -1;

        public DrawableBuilder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public DrawableBuilder shape(Shape shape) {
            return setShape(shape);
        }

        public DrawableBuilder setSolidColor(int color) {
            this.solidColor = color;
            return this;
        }

        public DrawableBuilder solidColor(int color) {
            return setSolidColor(color);
        }

        public DrawableBuilder setCornersRadius(float radius) {
            return setCornersRadius(radius, radius, radius, radius);
        }

        /**
         * Arguments come bottom first, but GradientDrawable wants x,y radius pairs clockwise from
         * top-left; for example (0, 0, 8, 8) rounds only the two top corners by 8 px.
         */
        public DrawableBuilder setCornersRadius(float bottomLeft, float bottomRight, float topLeft, float topRight) {
            this.cornerRadii = new float[]{topLeft, topLeft, topRight, topRight,
                    bottomRight, bottomRight, bottomLeft, bottomLeft};
            return this;
        }

        /**
         * These three aliases all set the same radius on all four corners.
         */
        public DrawableBuilder setCornerRadius(float radius) {
            return setCornersRadius(radius);
        }

        public DrawableBuilder cornerRadius(float radius) {
            return setCornersRadius(radius);
        }

        public DrawableBuilder radius(float radius) {
            return setCornersRadius(radius);
        }

        public DrawableBuilder setStrokeWidth(float width) {
            this.strokeWidth = width;
            return this;
        }

        public DrawableBuilder setStrokeColor(int color) {
            this.strokeColor = color;
            return this;
        }

        public DrawableBuilder setSizeWidth(float width) {
            this.width = width;
            return this;
        }

        public DrawableBuilder setSizeHeight(float height) {
            this.height = height;
            return this;
        }

        public DrawableBuilder width(float width) {
            return setSizeWidth(width);
        }

        public DrawableBuilder height(float height) {
            return setSizeHeight(height);
        }

        /**
         * Creates a new drawable on each call, so one builder can produce several.
         */
        public Drawable build() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(shape == Shape.Oval ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            if (solidColor != null) drawable.setColor(solidColor);
            if (cornerRadii != null) drawable.setCornerRadii(cornerRadii);
            // The stroke is drawn only for a positive width; an unset colour stays 0, which is
            // fully transparent.
            if (strokeWidth > 0) drawable.setStroke(Math.round(strokeWidth), strokeColor);
            // When only one dimension is set, the other is passed as -1.
            if (width >= 0 || height >= 0) drawable.setSize(Math.round(width), Math.round(height));
            return drawable;
        }
    }

    /**
     * Same API under a shorter name; chained setters still return DrawableBuilder.
     */
    public static class Builder extends DrawableBuilder {
    }
}
