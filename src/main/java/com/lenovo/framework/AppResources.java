package com.lenovo.framework;

import com.lenovo.mvso2o.R;

/**
 * Resource ids the framework code uses, mirrored from the application's R so both name the same
 * values.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class anim {
        public static final int activity_open_scale = R.anim.activity_open_scale;
        public static final int activity_close_translate = R.anim.activity_close_translate;
        public static final int activity_open_translate = R.anim.activity_open_translate;
        public static final int activity_close_scale = R.anim.activity_close_scale;
    }

    public static final class color {
        public static final int app_default_blue = R.color.app_default_blue;
        public static final int indicator_primary = R.color.indicator_primary;
    }

    public static final class drawable {
        public static final int actionbar_menu = R.drawable.actionbar_menu;
        public static final int back_arow = R.drawable.back_arow;
        public static final int sliding_back_shadow = R.drawable.sliding_back_shadow;
    }

    public static final class id {
        public static final int actionbar_title = R.id.actionbar_title;
        public static final int action_bar = R.id.action_bar;
        public static final int blur_image = R.id.blur_image;
        public static final int inner_title_layout = R.id.inner_title_layout;
        public static final int title_left = R.id.title_left;
        public static final int title_right = R.id.title_right;
        public static final int actionbar_right = R.id.actionbar_right;
        public static final int actionbar_left = R.id.actionbar_left;
        public static final int actionbar_left_layout = R.id.actionbar_left_layout;
        public static final int actionbar_right_layout = R.id.actionbar_right_layout;
        public static final int actionbar_title_right_line = R.id.actionbar_title_right_line;
        public static final int actionbar_title_left_line = R.id.actionbar_title_left_line;
        public static final int actionbar_search_text = R.id.actionbar_search_text;
        public static final int search_box_layout = R.id.search_box_layout;
        public static final int iv_preview = R.id.iv_preview;
        public static final int content_view = R.id.content_view;
        public static final int slide_layout = R.id.slide_layout;
        public static final int fragment_container = R.id.fragment_container;
        public static final int recycler = R.id.recycler;
        public static final int loader_state = R.id.loader_state;
        public static final int loader_state_image = R.id.loader_state_image;
        public static final int loader_state_text = R.id.loader_state_text;
    }

    public static final class layout {
        public static final int slide_layout = R.layout.slide_layout;
        public static final int action_bar_fragment_activity = R.layout.action_bar_fragment_activity;
        public static final int injectable_fragment_activity = R.layout.injectable_fragment_activity;
        public static final int content_loader_state = R.layout.content_loader_state;
    }

    public static final class string {
        public static final int content_loader_loading = R.string.content_loader_loading;
        public static final int content_loader_empty = R.string.content_loader_empty;
        public static final int content_loader_error = R.string.content_loader_error;
        public static final int refresh_header_pull = R.string.refresh_header_pull;
        public static final int refresh_header_release = R.string.refresh_header_release;
        public static final int refresh_header_refreshing = R.string.refresh_header_refreshing;
    }
}
