/*
 * Contract for a drag target: the view itself, and whether its content sits at its start or its
 * end.
 */
package com.lenovo.framework.view.overscroll.adapter;

import android.view.View;

/**
 * The view a swipe behavior drags, and whether its content is scrolled to either end.
 */
public interface TargetAdapter {
    View getView();

    boolean isAtStart();

    boolean isAtEnd();
}
