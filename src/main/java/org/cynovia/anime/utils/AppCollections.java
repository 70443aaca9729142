package org.cynovia.anime.utils;

import java.util.List;

/**
 * Live TV categories shared between screens; null until loaded.
 */
public class AppCollections {
    public static List items;
}
