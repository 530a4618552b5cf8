package com.quavifen.mobile;

/**
 * The styleable attribute arrays that widgets read, under the widgets' names.
 */
public final class StyleableIds {
    public static final int[] FileItem = R.styleable.FileItem;
}
