/*
 * Reuses ResponseStatus as is, adding no fields or methods of its own.
 */
package org.cynovia.anime.models;

import org.cynovia.anime.network.model.ResponseStatus;

public class PostCommentModel extends ResponseStatus {
}
