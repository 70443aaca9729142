/*
 * Declares an empty abstract base class with no fields or methods.
 */
package org.cynovia.anime.utils;

public abstract class AbstractRequestHolder {
}
