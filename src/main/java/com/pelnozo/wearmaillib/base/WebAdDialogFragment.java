package com.pelnozo.wearmaillib.base;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * Base of the app's dialogs; their layouts hold no web ad.
 */
public class WebAdDialogFragment extends SherlockDialogFragment {
}
