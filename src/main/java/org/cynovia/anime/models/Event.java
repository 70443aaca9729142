/*
 * Declares an empty class with no fields, methods or superclass beyond Object.
 */
package org.cynovia.anime.models;

public class Event {
}
