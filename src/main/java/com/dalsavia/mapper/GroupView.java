/*
 * Builds a tile from the group layout that shows a title, a "completed/levels" progress line and a
 * play button; the title and an optional background drawable come from XML attributes. Child views
 * are looked up in onFinishInflate, so until those references exist the setters only store their
 * value. A tap on the play button passes this view to the registered listener, and the two
 * counters survive a configuration change through a saved-state Bundle.
 */
package com.dalsavia.mapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GroupView extends LinearLayout {

    private static String STATE_SUPER_CLASS = "SuperClass";
    private static String LEVELS_VALUE = "levels";
    private static String COMPLETED_VALUE = "completed";
    private String title;
    private int levels;
    private int completed;
    private int drawable;
    private int backgroundColor;
    private int foregroundColor;
    private Context context;
    private TextView titleView;
    private TextView progressView;
    private ImageView playView;
    private View rootView;
    private OnPlayListener onPlayListener;

    public GroupView(Context context) {
        // Built from code there are no attributes, so title stays null and drawable stays 0.
        super(context);
        this.context = context;
        initializeViews();
    }

    public GroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GroupView);
        // The finally block recycles the TypedArray even if reading an attribute throws; a missing
        // drawable attribute reads as 0, meaning no background.
        try {
            this.title = a.getString(R.styleable.GroupView_groupTitle);
            this.drawable = a.getResourceId(R.styleable.GroupView_drawable, 0);
        } finally {
            a.recycle();
        }


        initializeViews();
    }

    public GroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GroupView);
        try {
            this.title = a.getString(R.styleable.GroupView_groupTitle);
            this.drawable = a.getResourceId(R.styleable.GroupView_drawable, 0);
        } finally {
            a.recycle();
        }
        initializeViews();
    }

    /**
     * Inflates the views in the layout.
     */
    private void initializeViews() {
        // With this view as the root, the layout's children are attached directly and View.inflate
        // returns the root, so rootView is this GroupView and its XML id is what the play listener
        // receives.
        this.rootView = inflate(context, R.layout.group, this);
        // Lets the framework call onSaveInstanceState; the framework still saves state only for
        // views that have an id.
        setSaveEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = (TextView) rootView.findViewById(R.id.title);
        this.progressView = (TextView) rootView.findViewById(R.id.progress);
        this.playView = (ImageView) rootView.findViewById(R.id.play);

        // Zero means no drawable was given, so the layout's own backgrounds are kept.
        if (drawable != 0) {
            titleView.setBackground(context.getResources().getDrawable(drawable));
            playView.setBackground(context.getResources().getDrawable(drawable));
        }
        updateViews();
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void updateViews() {
        this.titleView.setText(title);
        // For example, 3 completed of 12 levels reads "3/12".
        this.progressView.setText(completed + "/" + levels);
        this.playView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before a listener is set are ignored.
                if (onPlayListener != null){
                    onPlayListener.play(rootView);
                }
            }
        });
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(STATE_SUPER_CLASS, super.onSaveInstanceState());
        // The title is not saved; it comes from the XML attributes again when the view is rebuilt.
        bundle.putInt(LEVELS_VALUE, this.levels);
        bundle.putInt(COMPLETED_VALUE, this.completed);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER_CLASS));
            // levels is assigned first so that the text built inside setCompleted uses the
            // restored value.
            this.levels = bundle.getInt(LEVELS_VALUE);
            // setCompleted also shows the restored counts.
            setCompleted(bundle.getInt(COMPLETED_VALUE));
        } else {
            // Any other state type goes to the superclass unchanged.
            super.onRestoreInstanceState(state);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        if (this.titleView != null){
            this.titleView.setText(title);
        }
    }

    public int getLevels() {
        return levels;
    }

    public void setLevels(int levels) {
        this.levels = levels;
        if (this.progressView != null){
            this.progressView.setText(completed + "/" + levels);
        }
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
        if (this.progressView != null){
            this.progressView.setText(completed + "/" + levels);
        }
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    /**
     * MainActivity implements this and tells the groups apart by the id of the view it is handed.
     */
    interface OnPlayListener{
        void play(View view);
    }
}
