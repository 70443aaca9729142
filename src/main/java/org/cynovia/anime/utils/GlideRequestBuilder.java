package org.cynovia.anime.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import r1.j_2;

/**
 * RequestBuilder whose overrides only delegate to the superclass and cast, so fluent chains stay
 * typed as GlideRequestBuilder. A cast throws ClassCastException if the superclass returns a
 * builder of another runtime class. A new chaining method left without an override here returns
 * the plain superclass type.
 */
public class GlideRequestBuilder extends RequestBuilder {

    /**
     * Package-private, so builders are created only from this package, as GlideRequestManager.m
     * does, and not by outside callers.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder r0(g2.e_2 listener) {
        return (GlideRequestBuilder) super.r0(listener);
    }

    @Override
    public GlideRequestBuilder a(g2.a_2 options) {
        return (GlideRequestBuilder) super.a(options);
    }

    @Override
    public GlideRequestBuilder clone() {
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public GlideRequestBuilder e(Class resourceClass) {
        return (GlideRequestBuilder) super.e(resourceClass);
    }

    @Override
    public GlideRequestBuilder f(j_2 strategy) {
        return (GlideRequestBuilder) super.f(strategy);
    }

    @Override
    public GlideRequestBuilder g(y1.o_2 strategy) {
        return (GlideRequestBuilder) super.g(strategy);
    }

    @Override
    public GlideRequestBuilder h(int value) {
        return (GlideRequestBuilder) super.h(value);
    }

    @Override
    public GlideRequestBuilder i(p1.b_2 format) {
        return (GlideRequestBuilder) super.i(format);
    }

    /**
     * Accepts any model object; F0 below is the String-typed variant.
     */
    @Override
    public GlideRequestBuilder E0(Object model) {
        return (GlideRequestBuilder) super.E0(model);
    }

    @Override
    public GlideRequestBuilder F0(String string) {
        return (GlideRequestBuilder) super.F0(string);
    }

    @Override
    public GlideRequestBuilder U() {
        return (GlideRequestBuilder) super.U();
    }

    @Override
    public GlideRequestBuilder V() {
        return (GlideRequestBuilder) super.V();
    }

    @Override
    public GlideRequestBuilder W() {
        return (GlideRequestBuilder) super.W();
    }

    @Override
    public GlideRequestBuilder X() {
        return (GlideRequestBuilder) super.X();
    }

    @Override
    public GlideRequestBuilder b0(int width, int height) {
        return (GlideRequestBuilder) super.b0(width, height);
    }

    @Override
    public GlideRequestBuilder c0(int value) {
        return (GlideRequestBuilder) super.c0(value);
    }

    @Override
    public GlideRequestBuilder d0(Priority priority) {
        return (GlideRequestBuilder) super.d0(priority);
    }

    @Override
    public GlideRequestBuilder h0(p1.g_2 option, Object value) {
        return (GlideRequestBuilder) super.h0(option, value);
    }

    @Override
    public GlideRequestBuilder i0(p1.f_2 key) {
        return (GlideRequestBuilder) super.i0(key);
    }

    @Override
    public GlideRequestBuilder k0(float value) {
        return (GlideRequestBuilder) super.k0(value);
    }

    @Override
    public GlideRequestBuilder l0(boolean enabled) {
        return (GlideRequestBuilder) super.l0(enabled);
    }

    @Override
    public GlideRequestBuilder n0(p1.l_2 transformation) {
        return (GlideRequestBuilder) super.n0(transformation);
    }

    @Override
    public GlideRequestBuilder q0(boolean enabled) {
        return (GlideRequestBuilder) super.q0(enabled);
    }
}
