/*
 * Builds a custom action bar out of views in the activity's own layout, then fills it in from
 * overridable hooks. The title can be a resource id, a text, or a pair of left and right tabs. The
 * left icon calls onBackClick, and an optional right icon calls onRightIconClick. Clicking a tab
 * slides an underline from one tab to the other and calls onLeftSwitched or onRightSwitched.
 * setSearchMode shows or hides a search box, and setSearchListener connects its key presses and
 * debounced text changes to a SearchListener.
 */
package com.lenovo.framework.base;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.lenovo.framework.R;
import com.lenovo.framework.util.DebugLog;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class BaseActionBarMockingActivity extends InjectableActivity {

    private FrameLayout actionBar;
    TextView actionBarTitle;
    private TextView leftTitle;
    private TextView rightTitle;
    RelativeLayout innerTitleLayout;
    private ImageView blurImage;
    ImageView actionBarRightIcon;
    ImageView actionBarLeftIcon;
    FrameLayout leftIconLayout;
    FrameLayout rightIconLayout;
    View titleRightLine;
    View titleLeftLine;
    EditText searchText;
    RelativeLayout searchBoxLayout;
    /**
     * Set only at the end of setSearchMode, after the listener callbacks, so isSearchVisible still
     * returns the old mode inside onSearchOpened and onSearchClosed.
     */
    private boolean searchVisible = false;

    private SearchListener searchListener;
    /**
     * Holds the current text-change subscription so that setupSearch can drop it before making a
     * new one.
     */
    private Subscription searchSubscription;


    /**
     * The title view acts as a marker: if the layout has no actionbar_title, every other lookup
     * and all button and title setup are skipped. If it is found, the left button is set up first,
     * then the title, then the right button.
     */
    private void initViews() {
        actionBarTitle = (TextView) findViewById(R.id.actionbar_title);
        if (actionBarTitle != null) {
            actionBar = (FrameLayout) findViewById(R.id.action_bar);
            blurImage = (ImageView) findViewById(R.id.blur_image);
            innerTitleLayout  = (RelativeLayout) findViewById(R.id.inner_title_layout);
            leftTitle = (TextView)findViewById(R.id.title_left);
            rightTitle = (TextView)findViewById(R.id.title_right);
            actionBarRightIcon = (ImageView) findViewById(R.id.actionbar_right);
            actionBarLeftIcon = (ImageView) findViewById(R.id.actionbar_left);
            leftIconLayout = (FrameLayout) findViewById(R.id.actionbar_left_layout);
            rightIconLayout = (FrameLayout) findViewById(R.id.actionbar_right_layout);
            titleRightLine = findViewById(R.id.actionbar_title_right_line);
            titleLeftLine = findViewById(R.id.actionbar_title_left_line);
            searchText = (EditText) findViewById(R.id.actionbar_search_text);
            searchBoxLayout = (RelativeLayout) findViewById(R.id.search_box_layout);
            rightTitle.setTag(false);

            setupLeftButton();
            updateTitle();
            setupRightButton();


        }
    }


    /**
     * Both click listeners share the two location arrays and refill them on each click, so the
     * positions are read when the tab is tapped, not when the listeners are installed.
     */
    private void setupTitleSwitch() {
        final int[] rightLineLocation = new int[2];
        final int[] leftLineLocation = new int[2];
        //get title line location
        leftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   titleRightLine.getLocationOnScreen(rightLineLocation);
                   titleLeftLine.getLocationOnScreen(leftLineLocation);
                   rightTitle.setTextColor(Color.parseColor("#758694"));
                   leftTitle.setTextColor(getResources().getColor(R.color.app_default_blue));
                   // Example: right line at x=300 and left line at x=100 gives 200, so the right
                   // line is moved by -200 onto the left tab.
                   int moveLength = rightLineLocation[0] - leftLineLocation[0];
                   ViewPropertyAnimator animator = titleRightLine.animate().setDuration(400).translationX(-moveLength);

                   animator.setListener(new Animator.AnimatorListener() {
                       @Override
                       public void onAnimationStart(Animator animation) {

                       }

                       @Override
                       public void onAnimationEnd(Animator animation) {
                           // End and cancel do the same thing, so an interrupted slide still shows
                           // only the left line, and the moved line returns to its home position
                           // for the next switch.
                           titleRightLine.setVisibility(View.INVISIBLE);
                           titleLeftLine.setVisibility(View.VISIBLE);
                           titleRightLine.setTranslationX(0);
                       }

                       @Override
                       public void onAnimationCancel(Animator animation) {
                           titleRightLine.setVisibility(View.INVISIBLE);
                           titleLeftLine.setVisibility(View.VISIBLE);
                           titleRightLine.setTranslationX(0);
                       }

                       @Override
                       public void onAnimationRepeat(Animator animation) {

                       }
                   });
                   // Runs as soon as the tab is clicked, not when the animation ends.
                   onLeftSwitched();

            }
        });
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleRightLine.getLocationOnScreen(rightLineLocation);
                leftTitle.setTextColor(Color.parseColor("#758694"));
                rightTitle.setTextColor(getResources().getColor(R.color.app_default_blue));
                titleLeftLine.getLocationOnScreen(leftLineLocation);

                int moveLength = rightLineLocation[0] -leftLineLocation[0];
                // Mirrors the left-tab case: the left line moves right by the same gap and is
                // reset to 0 once the right line is shown.
                ViewPropertyAnimator animator = titleLeftLine.animate().setDuration(400).translationX(moveLength);
                animator.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        titleRightLine.setVisibility(View.VISIBLE);
                        titleLeftLine.setVisibility(View.INVISIBLE);
                        titleLeftLine.setTranslationX(0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        titleRightLine.setVisibility(View.VISIBLE);
                        titleLeftLine.setVisibility(View.INVISIBLE);
                        titleLeftLine.setTranslationX(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                onRightSwitched();
            }
        });
    }

    /**
     * 0 means no right icon, and setupRightButton then hides the right slot.
     */
    protected int getRightIconResId(){
        return 0;
    }

    /**
     * onSearchTextChanged gets the debounced box text, onSearchSubmit fires on the Enter or Search
     * key, and the open and closed callbacks come from setSearchMode.
     */
    public interface SearchListener {
        void onSearchTextChanged(String text);

        void onSearchSubmit();

        void onSearchOpened();

        void onSearchClosed();
    }

    /**
     * Each call runs setupSearch again, which replaces the text-change subscription and the key
     * listener.
     */
    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
        setupSearch();
    }

    /**
     * While search is open, the left icon shows a back arrow, and clicking it closes search and
     * then calls setupLeftButton to restore the onBackClick handler. A direct call with false
     * resets the icon only, so the close-search click handler stays until setupLeftButton runs.
     */
    public void setSearchMode(boolean searchVisible) {
        searchBoxLayout.setVisibility(searchVisible ? View.VISIBLE : View.GONE);
        updateTitle();
        actionBarLeftIcon.setImageResource(searchVisible ? R.drawable.back_arow : getLeftIconResId());
        if (searchVisible) {
            leftIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSearchMode(false);
                    setupLeftButton();
                }
            });
        }
        // Fires on every call, even when the mode is unchanged, because it is not compared with
        // the stored value.
        if (searchListener != null) {
            if (searchVisible) {
                searchListener.onSearchOpened();
            } else {
                searchListener.onSearchClosed();
            }
        }

        this.searchVisible = searchVisible;
    }

    /**
     * Checked before getTitleText in updateTitle; 0 means not set.
     */
    protected int getTitleResId() {
        return 0;
    }

    protected String getTitleText() {
        return null;
    }

    protected void onRightIconClick() {

    }

    /**
     * The tab pair is used only when both this and getRightTitle return non-null and no single
     * title is set.
     */
    public String getLeftTitle() {
       return null;
    }

    public String getRightTitle() {
        return null;
    }

    protected void onLeftSwitched() {

    }
    protected void onRightSwitched(){

    }

    /**
     * Also restores the default icon and back handler after search mode has replaced them.
     */
    protected void setupLeftButton() {
        actionBarLeftIcon.setImageResource(getLeftIconResId());
        leftIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    protected void setupSearch() {
        searchText.setHint(getSearchHint());
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Returns true only when it submits, so other keys, and these keys when no
                // listener is set, are handled as usual.
                if (((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH)) && searchListener != null) {
                    searchListener.onSearchSubmit();
                    return true;
                }
                return false;
            }
        });

        // The text present at subscription is skipped; then only text left unchanged for 200 ms
        // is passed on, so typing "abc" quickly delivers just "abc", and clearing the box delivers
        // "" (the listener clears its search). debounce emits on a background scheduler, so
        // delivery is moved back to the main thread before the listener runs.
        if (searchSubscription != null) {
            // Dropping the old stream keeps a single subscription, so repeated setSearchListener
            // calls do not deliver each change more than once.
            searchSubscription.unsubscribe();
        }
        // bindUntilEvent ends the stream when the activity is destroyed.
        searchSubscription = RxTextView.textChangeEvents(searchText)
                .compose(this.<TextViewTextChangeEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .skip(1)
                .debounce(200, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<TextViewTextChangeEvent, Observable<String>>() {
                    @Override
                    public Observable<String> call(TextViewTextChangeEvent event) {
                        return Observable.just(event.text().toString());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String text) {
                        notifySearchText(text);
                    }
                });
    }


    /**
     * Logs the text, and ignores it when no listener is set.
     */
    private void notifySearchText(String text) {
        DebugLog.debug("search:", text);
        if (searchListener != null) {
            searchListener.onSearchTextChanged(text);
        }
    }

    public boolean isSearchVisible() {
        return searchVisible;
    }

    /**
     * Read only when setupSearch runs, so later changes to the hint take effect on the next
     * setSearchListener call.
     */
    public String getSearchHint() {
        return "";
    }


    /**
     * INVISIBLE rather than GONE, so the empty right slot still takes up its space in the bar.
     */
    protected void setupRightButton() {
        if (getRightIconResId() != 0) {
            actionBarRightIcon.setImageResource(getRightIconResId());
            rightIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightIconClick();
                }
            });
            rightIconLayout.setVisibility(View.VISIBLE);
        } else {
            rightIconLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Order of precedence: resource id, then text, then the tab pair. For example, with
     * getTitleResId returning 0 and getTitleText returning "Home", "Home" is shown and the tab
     * layout is hidden. If none applies, the views are left as they are.
     */
    protected void updateTitle(){
        if(getTitleResId()!=0){
            actionBarTitle.setText(getTitleResId());
            actionBarTitle.setVisibility(View.VISIBLE);
            innerTitleLayout.setVisibility(View.GONE);
        }else if(getTitleText()!=null){
            actionBarTitle.setVisibility(View.VISIBLE);
            actionBarTitle.setText(getTitleText());
            innerTitleLayout.setVisibility(View.GONE);
        }else if(getLeftTitle()!=null&&getRightTitle()!=null){
            actionBarTitle.setVisibility(View.GONE);
            innerTitleLayout.setVisibility(View.VISIBLE);
            leftTitle.setText(getLeftTitle());
            rightTitle.setText(getRightTitle());
            // The listener is never removed, so setupTitleSwitch runs after every later layout
            // pass and replaces both tab click listeners each time. Every updateTitle call that
            // reaches this branch adds another such listener.
            leftTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    setupTitleSwitch();
                }
            });

        }
    }


    /**
     * setSearchMode puts this icon back when search closes.
     */
    protected int getLeftIconResId() {
        return R.drawable.actionbar_menu;
    }

    protected void onBackClick() {
    }

    /**
     * Finishes directly, without going through onBackClick or the superclass handler.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // findViewById finds the bar only if a content view is set by the time super.onCreate
        // returns; otherwise the title lookup gives null and no setup is done.
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The home item closes the activity; any other item goes to the superclass.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }


}
