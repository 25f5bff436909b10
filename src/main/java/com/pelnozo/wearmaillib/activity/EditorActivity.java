/*
 * Rich-text editor that takes an entry id and HTML text from the intent extras and shows the text
 * as styled content in a RichEditText. On save it returns the edited text as HTML together with
 * the same id. Leaving through the Up button finishes without setting a result, so the caller sees
 * a cancelled result.
 */
package com.pelnozo.wearmaillib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.richedit.RichEditText;
import com.pelnozo.wearmaillib.R;

public class EditorActivity extends SherlockActivity {
    /**
     * Echoed back unchanged in the result so the caller can match the edited text to its entry.
     */
    private String entryId;
    RichEditText editor = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor);
        editor = (RichEditText) findViewById(R.id.editor);
        editor.enableActionModes(true);
        Bundle args = getIntent().getExtras();
        entryId = args.getString("id");
        // Starts empty so that a missing text extra gives an empty editor; the null check covers a
        // text key that is present with a null value.
        String source = "";
        if (args.containsKey("text")) {
            source = args.getString("text");
        }
        if (source != null) {
            editor.setText(Html.fromHtml(source));
        }
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setSubtitle(getString(R.string.editor));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        super.onCreateOptionsMenu(menu);
        inflater.inflate(R.menu.activity_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            closeEditor();
            handled = true;
        } else if (itemId == R.id.menu_save) {
            saveAndClose();
            handled = true;
        }
        // Items other than Up and save are reported as unhandled by returning false.
        return handled;
    }

    private void closeEditor() {
        finish();
    }

    private void saveAndClose() {
        Intent result = new Intent();
        // Converts the edited spans back to HTML, so the result uses the same format as the
        // incoming text extra.
        result.putExtra("text", Html.toHtml(editor.getText()));
        result.putExtra("id", entryId);
        setResult(RESULT_OK, result);
        finish();
    }
}
