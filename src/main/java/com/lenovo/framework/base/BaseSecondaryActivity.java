/*
 * Places a subclass layout inside a SlidingLayout that can be dragged from its edge to close the
 * activity. Behind it is a snapshot of the previous activity in activityStack, taken from that
 * activity's content view. The snapshot starts a third of the screen width to the left and slides
 * into place as the drag goes on. A full slide finishes with no transition. onDestroy releases the
 * parent's drawing cache and recycles the snapshot bitmap.
 */
package com.lenovo.framework.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lenovo.framework.R;
import com.lenovo.framework.util.StatusBarUtil;
import com.lenovo.framework.util.ViewBitmapUtil;
import com.lenovo.framework.view.SlidingLayout;
import com.lenovo.framework.view.TopCropImageView;

public abstract class BaseSecondaryActivity extends BaseActionBarMockingActivity implements
        SlidingLayout.SlidingListener {
    private View parentContentView;
    private TopCropImageView previewImage;
    /**
     * Negative: minus a third of the screen width in pixels, for example -360 on a 1080-pixel-wide
     * screen.
     */
    private float maxSlideOffset;

    @Override
    public void onSlide(View slidingLayout, float slideOffset) {
        // Runs on every slide callback, including offsets of zero or less, which otherwise do
        // nothing.
        hideKeyboard(slidingLayout);
        if (slideOffset <= 0) {

        } else if (slideOffset < 1.0f) {

            // Example: with -360 and slideOffset 0.25, the preview sits at -270, and it reaches 0
            // as the offset nears 1.
            previewImage.setTranslationX(maxSlideOffset * (1 - slideOffset));
        } else {
            previewImage.setTranslationX(0);
            finish();
            // Called after finish(), so it replaces the slide animations set there with no
            // animation, since the page has already been dragged away.
            overridePendingTransition(0, 0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

      @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    protected int getLeftIconResId(){
        return R.drawable.back_arow;
    }

    /**
     * Subclasses pass their own layout here: it is inflated into content_view inside slide_layout,
     * and the real content view is slide_layout.
     */
    @Override
    public void setContentView(int layoutResId) {
        Activity parentActivity = null;
        super.setContentView(R.layout.slide_layout);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

        FrameLayout frameLayout;
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        LayoutInflater inflater = LayoutInflater.from(this);

        maxSlideOffset = -displaymetrics.widthPixels * 0.33333333333f;
        previewImage = (TopCropImageView) findViewById(R.id.iv_preview);

        frameLayout = (FrameLayout) findViewById(R.id.content_view);
        //把集成Activity 的内容加入content_view
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        params.setMargins(0, 0, 0, 0);
        // Inflated with no parent, so the match-parent params given here set its size.
        frameLayout.addView(inflater.inflate(layoutResId, null), params);

        SlidingLayout slidingLayout = (SlidingLayout) findViewById(R.id.slide_layout);
        //设置滑动Layout属性
        slidingLayout.setShadowResource(R.drawable.sliding_back_shadow);
        slidingLayout.setSlidingListener(this);

        // With fewer than two activities on the stack there is no previous screen, so the edge
        // size is set to 0 and no snapshot is taken.
        if (activityStack.size() < 2) {
            slidingLayout.setEdgeSize(0);
            return;
        }
        // 40 dp in pixels, for example 120 at density 3.
        slidingLayout.setEdgeSize((int) (displaymetrics.density * 40));

        //找出上个Activity
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).equals(this)) {
                parentActivity = activityStack.get(i - 1);
            }
        }
        if (parentActivity == null) {
            slidingLayout.setEdgeSize(0);
        } else {
            parentContentView = parentActivity.findViewById(android.R.id.content);
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(parentActivity);
            // The status bar height is clipped only when the parent is not a BaseSecondaryActivity
            // and the API level is KITKAT_WATCH or higher; otherwise nothing is clipped.
            int clipHeight = parentActivity instanceof BaseSecondaryActivity || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH
                    ? 0 : statusBarHeight;
            previewImage.setClipHeight(clipHeight);
            // setBackground exists from JELLY_BEAN on; older levels use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                previewImage.setBackground(new BitmapDrawable(getResources(), ViewBitmapUtil.getViewBitmap(parentContentView)));
            } else {
                previewImage.setBackgroundDrawable(new BitmapDrawable(getResources(), ViewBitmapUtil.getViewBitmap(parentContentView)));
            }
        }


    }

    @Override
      protected void onDestroy() {
        // Turns off and clears the previous activity's drawing cache, then drops the reference to
        // that view.
        if(parentContentView != null){
            parentContentView.setDrawingCacheEnabled(false);
            parentContentView.destroyDrawingCache();
            parentContentView =null;
        }
        Drawable drawable = previewImage.getBackground();
           if(drawable != null && drawable instanceof BitmapDrawable){
               Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
               // The bitmap is recycled only once, then the background is cleared so the view no
               // longer holds it.
               if(bitmap != null && !bitmap.isRecycled()){
                   bitmap.recycle();
               }
               if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                   previewImage.setBackground(null);
               }else{
                   previewImage.setBackgroundDrawable(null);
               }
           }
           // The superclass runs last, after the snapshot resources are released.
           super.onDestroy();
    }

    /**
     * The back icon closes the page with the same transition as finish().
     */
    @Override
    protected void onBackClick() {
        finish();
    }
}
