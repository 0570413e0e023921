/*
 * Lets a screen receive result data packed in an Intent.
 */
package com.dalsavia.mapper.active;

import android.content.Intent;

public interface ActivityCallback {
    void update(Intent intent);
}
