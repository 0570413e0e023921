package com.dalsavia.mat;

import android.graphics.Canvas;
import android.os.Bundle;

/**
 * Lifecycle hooks a game engine answers: creation, the update and render loop, measuring, pause
 * and resume.
 */
public interface EngineListener {

    void onCreate(Bundle savedState);

    void onUpdate();

    void onRender(Canvas canvas);

    void onMeasure(float widthMeasureSpec, float heightMeasureSpec);

    void onPause();

    void onResume();
}
