package com.openfeint.api;

/** Stand-in for the sign-in service's delegate; the app overrides none of its callbacks. */
public abstract class OpenFeintDelegate {
}
