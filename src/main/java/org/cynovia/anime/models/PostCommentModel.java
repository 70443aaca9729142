package org.cynovia.anime.models;

public class PostCommentModel {
}
