/*
 * Dialog button listener that ignores clicks, leaving the platform's default dismissal in place.
 */
package com.pelnozo.wearmaillib.fragment;

import android.content.DialogInterface;

class NoOpClickListener3 implements DialogInterface.OnClickListener {

    NoOpClickListener3() {

    }

    public void onClick(DialogInterface dialog, int which) {
        // do nothing

    }

}
