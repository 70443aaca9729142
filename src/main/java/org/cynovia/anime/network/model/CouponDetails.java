package org.cynovia.anime.network.model;

public class CouponDetails {
}
