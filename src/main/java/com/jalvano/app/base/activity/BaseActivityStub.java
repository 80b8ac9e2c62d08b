/*
 * Declares an empty final class with no members, which nothing can extend.
 */
package com.jalvano.app.base.activity;

public final class BaseActivityStub {
}
