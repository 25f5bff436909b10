/*
 * Presents the registered account types in a list and sends the user's choice to the right setup
 * step before opening AccountEditActivity. The type list sits in a MergeAdapter between two spacer
 * views, and onListItemClick reads the row's adapter position from its view tag to find the
 * TypeInfo. Type 1 goes through the GET_ACCOUNTS permission request and the Google account picker,
 * and types 0, 5 and 7 open a dialog whose listener picks the server type. The remaining types
 * launch the editor directly. Only one dialog is tracked at a time in the dialog field. After a
 * recreation, restoreDialogListeners reattaches listeners to dialogs the FragmentManager brought
 * back.
 */
package com.pelvofen.mailapplib.fragment;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.merge.MergeAdapter;
import com.obtetra.util.IntentLauncher;
import com.pelvofen.mailapplib.Labels;
import com.pelvofen.mailapplib.R;
import com.pelvofen.mailapplib.activity.AccountEditActivity;
import com.pelvofen.mailapplib.dialog.ExchangeDialogFragment;
import com.pelvofen.mailapplib.dialog.FolderDialogFragment;
import com.pelvofen.mailapplib.dialog.ServerTypeDialogFragment;
import com.pelvofen.mailapplib.provider.AccountProvider.AccountTypes;
import com.pelvofen.mailapplib.provider.AccountProvider.AccountTypes.ServerTypes;
import com.pelvofen.mailapplib.provider.AccountProvider.AccountTypes.TypeInfo;
import com.pelvofen.mailapplib.util.AppLog;
import com.google.android.gms.common.AccountPicker;

import java.util.Vector;

// Lists the account types the user can choose from when creating a new account.
public class AccountTypeFragment extends ListFragment
{
    private final static String TAG = AccountTypeFragment.class.getName();

    /**
     * Holds only the type rows. Its positions differ from list positions because of the spacer
     * placed before it in mergeAdapter.
     */
    private AccountTypeAdapter typeAdapter;
    private final MergeAdapter mergeAdapter = new MergeAdapter();
    /**
     * The one dialog this fragment is showing or has restored. Each show method dismisses it
     * first, and the listeners set it back to null after dismissing.
     */
    private DialogFragment dialog;
    /**
     * The listeners are fields rather than new objects per show, so restoreDialogListeners can
     * reattach the same instances after recreation.
     */
    private final ExchangeDialogListener exchangeListener = new ExchangeDialogListener();
    private final OtherDialogListener otherListener = new OtherDialogListener();
    private final HotmailDialogListener hotmailListener = new HotmailDialogListener();
    private final FolderDialogFragment.Listener folderListener = new FolderDialogFragment.Listener()
    {
        @Override
        public void onServerTypeChosen(DialogFragment dialog, String to)
        {
            // Uses the same extras as a picked Google account: type 1 and server type 1. The
            // address is added only when it is non-empty and contains @.
            Bundle args = new Bundle();
            args.putInt("type", 1);
            args.putInt("server_type", 1);
            if (!TextUtils.isEmpty(to) && to.contains("@"))
            {
                args.putString("email_address", to);
            }

            IntentLauncher.startActivity(getActivity(), AccountEditActivity.class, args);

            dialog.dismiss();
            AccountTypeFragment.this.dialog = null;
        }

        @Override
        public void onCancelled(DialogFragment dialog)
        {
            dialog.dismiss();
            AccountTypeFragment.this.dialog = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Saved state means dialog fragments may have been recreated without their listeners. They
        // are reattached before any choice can arrive.
        if (savedInstanceState != null)
        {
            // The dialogs listen for responses from the user about Exchange, Other, and Hotmail accounts.
            restoreDialogListeners();
        }

        mergeAdapter.addView(Labels.LabelLookup.createSpacerView(getActivity()), false);

        // All account types to show.
        Vector<TypeInfo> typeInfos = AccountTypes.Registry.getAll();
        AccountTypes.Registry.getAll();
        typeAdapter = new AccountTypeAdapter(getActivity(), typeInfos);

        // Order in the list: a spacer, every type row, then another spacer.
        mergeAdapter.addAdapter(typeAdapter);
        mergeAdapter.addView(Labels.LabelLookup.createSpacerView(getActivity()), false);
        setListAdapter(mergeAdapter);

        setHasOptionsMenu(true);
    }

    /**
     * Each tag matches the one its show method uses. If several are found, dialog ends up
     * referring to the last one found.
     */
    private void restoreDialogListeners()
    {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment tmp = fragmentManager.findFragmentByTag("exchange_dialog_tag");
        if (tmp != null)
        {
            dialog = (DialogFragment) tmp;
            ((ExchangeDialogFragment) dialog).setListener(exchangeListener);
        }

        tmp = fragmentManager.findFragmentByTag("other_dialog_tag");
        if (tmp != null)
        {
            dialog = (DialogFragment) tmp;
            ((ServerTypeDialogFragment) dialog).setListener(otherListener);
        }
        tmp = fragmentManager.findFragmentByTag("hotmail_dialog_tag");
        if (tmp != null)
        {
            dialog = (DialogFragment) tmp;
            ((ServerTypeDialogFragment) dialog).setListener(hotmailListener);
        }
        tmp = fragmentManager.findFragmentByTag("dialog_folder");
        if (tmp != null)
        {
            dialog = (DialogFragment) tmp;
            ((FolderDialogFragment) dialog).setListener(folderListener);
        }
    }


    // Asks for the GET_ACCOUNTS permission if needed, then lets the user pick a Google account.
    private void requestAccountsThenPick()
    {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS);

        // If permission is already granted, go straight to the picker. Otherwise the picker runs
        // from onAccountPermissionResult once the user answers request 128.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED)
        {
            pickGoogleAccount();
            return;
        }

        requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 128);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only request code 128, used by requestAccountsThenPick, is handled.
        if (requestCode == 128)
        {
            onAccountPermissionResult(grantResults);
        }
    }

    /**
     * grantResults can be empty when the request is interrupted. That case is treated like a
     * denial and shows the disabled toast.
     */
    private void onAccountPermissionResult(int[] grantResults)
    {
        // Pick account if permission granted
        if ((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            pickGoogleAccount();
        }
        else
        {
            IntentLauncher.showToast(getActivity(), getString(R.string.disabled), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state)
    {
        Log.i(TAG, "onCreateView()");
        View rootView = inflater.inflate(R.layout.list, null);
        // Shows the list of account types the user can create.
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle state)
    {
        super.onActivityCreated(state);

        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        assert (bar != null);

        bar.setSubtitle(R.string.select_account_type);
        getListView().setSelector(android.R.color.transparent);
    }

    @Override
    public void onDestroy()
    {
        dismissDialog();
        super.onDestroy();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finishActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void finishActivity()
    {
        getActivity().finish();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // The tag is the position inside typeAdapter, set in getView, so the spacer before it
        // needs no subtracting. A tap on the first type row gives tag 0 even though its list
        // position is 1.
        int tag = (Integer) v.getTag();
        TypeInfo info = typeAdapter.getItem(tag);
        int type;
        if (info != null)
        {
            type = info.type;
        }
        else
        {
            // A missing TypeInfo is treated as type 1 and takes the Google account path.
            type = 1;
        }
        // Cases that return handle the choice themselves. The rest leave the switch and open the
        // editor directly.
        switch (type)
        {
            case 1:
            {
                // Google account
                requestAccountsThenPick();
                return;
            }
            case 0:
            {
                Log.d(TAG, "show exchange dialog");
                showExchangeDialog();
                return;
            }
            case 5:
                showHotmailDialog();
                return;

            case 7:
                showOtherDialog();
                return;

            case 2:
            case 3:
            case 4:
            case 6:
            case 8:
            case 9:
                break;

            default:
                // Unknown types are only logged and still reach the editor launch below.
                AppLog.debug(TAG, "Unsupported account option: " + tag);
                break;
        }

        // Types without a dialog get their server type from ServerTypes.serverTypeFor. A tap on
        // type 2 launches the editor with type 2 and its mapped server type.
        int serverType = ServerTypes.serverTypeFor(type);
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("server_type", serverType);
        IntentLauncher.startActivity(getActivity(), AccountEditActivity.class, args);
    }



    public void pickGoogleAccount()
    {
        // Limits the picker to accounts of type com.google and always prompts, even when only one
        // account exists. The answer returns to onActivityResult under request code 32.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, true, null, null, null, null);
        startActivityForResult(intent, 32);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        if (requestCode == 32)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // Only the account name is used. It becomes email_address when it contains @;
                // otherwise the editor opens without an address.
                String accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
                System.out.println(accountType);
                String googleUser = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                System.out.println(googleUser);

                Bundle args = new Bundle();
                args.putInt("type", 1);
                args.putInt("server_type", 1);

                if (!TextUtils.isEmpty(googleUser) && googleUser.contains("@"))
                {
                    args.putString("email_address", googleUser);
                }

                IntentLauncher.startActivity(getActivity(), AccountEditActivity.class, args);
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                // A cancelled picker only shows a toast, and no account screen opens.
                Toast.makeText(getActivity(), R.string.cancel, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * show(ft, tag) adds and commits the transaction itself, which lint cannot see. Any previous
     * dialog is dismissed first, so only one is tracked.
     */
    @SuppressLint("CommitTransaction")
    private void showExchangeDialog()
    {
        dismissDialog();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        dialog = ExchangeDialogFragment.newInstance(exchangeListener);
        try
        {
            // A failure to show is only logged. dialog still refers to the new instance, so a
            // later dismissDialog tries to dismiss it.
            dialog.show(ft, "exchange_dialog_tag");
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Same flow as showExchangeDialog, but with the server-type dialog bound to otherListener
     * under other_dialog_tag.
     */
    @SuppressLint("CommitTransaction")
    private void showOtherDialog()
    {
        dismissDialog();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        dialog = ServerTypeDialogFragment.newInstance(otherListener);

        try
        {
            dialog.show(ft, "other_dialog_tag");
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Uses the same dialog class as showOtherDialog but binds hotmailListener, so the chosen
     * server type is sent with type 5.
     */
    private void showHotmailDialog()
    {
        dismissDialog();

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        dialog = ServerTypeDialogFragment.newInstance(hotmailListener);
        try
        {
            dialog.show(ft, "hotmail_dialog_tag");
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Exceptions from dismiss are printed and ignored, so a failing dismiss does not stop
     * onDestroy or the show method that called it.
     */
    private void dismissDialog()
    {
        if (dialog != null)
        {
            try
            {
                dialog.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Launches the editor with type 0 and whichever server type the Exchange dialog reports, then
     * dismisses the dialog and clears the tracked field.
     */
    private class ExchangeDialogListener implements ExchangeDialogFragment.Listener
    {
        @Override
        public void onServerTypeChosen(DialogFragment dialog, int serverType)
        {
            Bundle args = new Bundle();
            args.putInt("type", 0);
            args.putInt("server_type", serverType);
            IntentLauncher.startActivity(getActivity(), AccountEditActivity.class, args);

            dialog.dismiss();
            AccountTypeFragment.this.dialog = null;
        }

        @Override
        public void onCancelled(DialogFragment dialog)
        {
            dialog.dismiss();
            AccountTypeFragment.this.dialog = null;
        }
    }

    private class OtherDialogListener implements ServerTypeDialogFragment.Listener
    {
        @Override
        public void onServerTypeChosen(DialogFragment dialog, int serverType)
        {
            Bundle args = new Bundle();
            args.putInt("type", 7);
            args.putInt("server_type", serverType);
            // Server type 2 shows an alert and does not open the editor. The dialog is dismissed
            // either way.
            if (serverType == 2)
            {
                Labels.showAlert(getActivity(), getString(R.string.title_pop_spam_not_supported), getString(R.string.message_pop_spam_not_supported));
            }
            else
            {
                IntentLauncher.startActivity(getActivity(), AccountEditActivity.class, args);
            }
            dialog.dismiss();
            AccountTypeFragment.this.dialog = null;
        }

        @Override
        public void onCancelled(DialogFragment dialog)
        {
            dialog.dismiss();
            AccountTypeFragment.this.dialog = null;
        }
    }

    private class HotmailDialogListener implements ServerTypeDialogFragment.Listener
    {
        @Override
        public void onServerTypeChosen(DialogFragment dialog, int serverType)
        {
            Bundle args = new Bundle();
            args.putInt("type", 5);
            args.putInt("server_type", serverType);
            IntentLauncher.startActivity(getActivity(), AccountEditActivity.class, args);

            dialog.dismiss();
            AccountTypeFragment.this.dialog = null;
        }

        /**
         * Both outcomes dismiss the dialog and clear the tracked field, so a later show does not
         * try to dismiss it again.
         */
        @Override
        public void onCancelled(DialogFragment dialog)
        {
            dialog.dismiss();
            AccountTypeFragment.this.dialog = null;
        }
    }

    /**
     * Backed by the registry's Vector. Resource id 0 is passed because getView inflates its own
     * row layout.
     */
    class AccountTypeAdapter extends ArrayAdapter<TypeInfo>
    {
        public AccountTypeAdapter(Context context, Vector<TypeInfo> varr)
        {
            super(context, 0, varr);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_text_icon, null);
            }

            // Compute proper spacing for the icons below
            final float s = getActivity().getResources().getDisplayMetrics().density;
            // Converts 10 dp to pixels with rounding. At density 1.5 this gives 15.5, truncated to
            // 15 pixels.
            final int p = (int) (10.0f * s + 0.5f);
            convertView.setPadding(p, 0, 0, 0);

            // Get the data item for this position
            TypeInfo type = getItem(position);
            // A null item leaves a recycled view's old text and icon in place, but the tag below
            // is still updated.
            if (type != null)
            {
                // Lookup view for data population
                TextView labelView = (TextView) convertView.findViewById(R.id.txt);
                labelView.setText(type.label);

                ImageView imgView = (ImageView) convertView.findViewById(R.id.img_icon);
                imgView.setImageResource(type.iconResId);
                imgView.setVisibility(View.VISIBLE);
            }

            // onListItemClick depends on this tag holding the position within this adapter, not
            // within the merged list.
            convertView.setTag(position);
            return convertView;
        }
    }
}
