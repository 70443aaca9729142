/*
 * Reuses Channel unchanged for the home screen's featured_tv_channel list.
 */
package org.cynovia.anime.models.home_content;

import org.cynovia.anime.network.model.Channel;

public class FeaturedTvChannel extends Channel {
}
