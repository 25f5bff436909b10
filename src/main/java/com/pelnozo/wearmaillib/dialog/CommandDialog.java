/*
 * Shows a set of message command buttons and reports the chosen one to a CommandListener as an
 * integer opcode. Each button has its own small listener class that reads the package-visible
 * listener field. No command button closes the dialog. Only the cancel listener does so, and only
 * when no listener is set.
 */
package com.pelnozo.wearmaillib.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.base.WebAdDialogFragment;

public class CommandDialog extends WebAdDialogFragment {

    static final String TAG = CommandDialog.class.getName();
    /**
     * May be null; every command button then does nothing.
     */
    CommandListener listener;

    public interface CommandListener {
        void onCommandSelected(DialogFragment dialog, int opCode);

        void onCancelled(DialogFragment dialog);
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    /**
     * Assigns the listener directly; any arguments must be set with setArguments before the view
     * is built, since onCreateView reads them once.
     */
    public static CommandDialog newInstance(CommandListener listener) {
        CommandDialog dialog = new CommandDialog();
        dialog.listener = listener;

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int style = DialogFragment.STYLE_NORMAL, theme = 0;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // May be null; it is handed to ReplyClickListener, which checks it for the
        // "compound_reply" key.
        final Bundle args = getArguments();

        View view = inflater.inflate(Resources.Layout.dialog_command, container, false);

        Dialog dialog = getDialog();
        dialog.setTitle(Resources.String.choose_command);

        // Opcodes sent per button: open 0, delete 1, reply 2, mark as read 3, delete all 4, high
        // priority 5, delete message 6, archive 9.
        Button open = (Button) view.findViewById(Resources.Id.btn_open);
        open.setOnClickListener(new OpenClickListener(this));

        Button delete = (Button) view.findViewById(Resources.Id.btn_delete);
        delete.setOnClickListener(new DeleteClickListener(this));

        Button deleteAll = (Button) view.findViewById(Resources.Id.btn_delete_all);
        deleteAll.setOnClickListener(new DeleteAllClickListener(this));

        Button reply = (Button) view.findViewById(Resources.Id.btn_reply);
        reply.setOnClickListener(new ReplyClickListener(this, args));

        Button deleteMsg = (Button) view.findViewById(Resources.Id.btn_delete_message);
        deleteMsg.setOnClickListener(new DeleteMessageClickListener(this));

        Button markAsRead = (Button) view.findViewById(Resources.Id.btn_mark_as_read);
        markAsRead.setOnClickListener(new MarkReadClickListener(this));

        Button markAsPriority = (Button) view.findViewById(Resources.Id.btn_mark_high_priority);
        markAsPriority.setOnClickListener(new MarkPriorityClickListener(this));

        Button archive = (Button) view.findViewById(Resources.Id.btn_archive);
        archive.setOnClickListener(new ArchiveClickListener(this));

        Button cancel = (Button) view.findViewById(Resources.Id.btn_cancel);
        cancel.setOnClickListener(new CommandCancelListener(this));

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
