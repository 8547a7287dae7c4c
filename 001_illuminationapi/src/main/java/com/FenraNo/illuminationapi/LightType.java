package com.FenraNo.illuminationapi;

/**
 * Kinds of light; AreaLightRenderer draws only RECT_AREA entries.
 */
public enum LightType {
    SPOT,
    RECT_AREA
}
