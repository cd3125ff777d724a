/*
 * Shows a dialog where the user types a friend's email and turns it into a user key in the
 * database. A click on OK checks the text. If it passes, the fragment queries the "users" node for
 * a record whose auth_email equals the text. A match is handed to onUserFound. With no match, a
 * new UserProfile is written under a fresh key, and that key is handed over instead. Subclasses
 * supply the title, read their arguments and decide what happens with the found user.
 * onCreateDialog must run before onResume, because it binds the field and sets usersRef, and both
 * are used once the OK button is wired.
 */
package it.pritavik.silcamykeys.features.share;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import common.text.util.StringChecks;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.terms.UserProfile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@Deprecated
public abstract class AddFriendDialogFragment extends DialogFragment {
	/**
	 * Log tag, used for lookup and creation failures.
	 */
	public static final String TAG = AddFriendDialogFragment.class.getSimpleName();

	@BindView(R.id.text_search)
	AutoCompleteTextView mAutocomplete;

    /**
     * Points at the "users" node; assigned in onCreateDialog.
     */
    DatabaseReference usersRef;
    /**
     * Only read in submit, when a dropdown row is highlighted.
     */
    FriendsAutoCompleteAdapter friendsAdapter;

    /**
     * A failing check puts the error on the field and moves focus there, so the dialog can stay
     * open for a retry.
     */
    private boolean isEmailValid() {
		String email = mAutocomplete.getText().toString();
		if(StringChecks.isEmpty(email)) {
			mAutocomplete.setError(getString(R.string.error_empty_email));
			mAutocomplete.requestFocus();
			return false;
		}
		else if(!email.matches("^(.+)@(.+)$")) {
			mAutocomplete.setError(getString(R.string.error_invalid_email));
			mAutocomplete.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Called from onCreateDialog with the fragment arguments, or else with the saved state.
	 */
	protected abstract void restoreArguments(Bundle args);

	protected abstract int getTitleRes();

	/**
	 * The query sorts users by auth_email, keeps exact matches of the field's current text and
	 * caps the result at one row. The listener fires a single time and then detaches.
	 */
	protected void findUserByEmail(final String email) {
		usersRef.orderByChild("auth_email")
				.equalTo(mAutocomplete.getText().toString())
				.limitToFirst(1)
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onCancelled(DatabaseError error) {
						// A cancelled query, for example on denied access, is logged and its
						// message is shown on the field.
						Log.e(TAG, "Finding user", error.toException());
						mAutocomplete.setError(error.getMessage());
					}

					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						// Because of limitToFirst(1), the snapshot has at most one child.
						Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
						if(iterator.hasNext()) {
							DataSnapshot userModelSnapshot = iterator.next();
							// The child's key is the friend id, and its stored auth_email is
							// reported as the email.
							onUserFound(userModelSnapshot.getKey(), userModelSnapshot.child("auth_email").getValue(String.class));
						}
						else {
							// No user has this email yet, so a profile is created for it.
							createUser(email);
						}
					}
				});
    }

	/**
	 * Receives the user key and an email string, whether the user was found or just created.
	 */
	protected abstract void onUserFound(String friendId, String email);

    private void createUser(String email) {
        // push().getKey() only makes a new unique child key on the client; nothing is written
        // until updateChildren.
        String userKey = usersRef.push().getKey();
        Map<String, Object> usersMap = new HashMap<>();
        usersMap.put(userKey, new UserProfile(email));

        // updateChildren writes the profile at users/<userKey> and calls back once with either an
        // error or success.
        usersRef.updateChildren(usersMap, (error, ref) -> {
            if(error != null) {
                Log.e(TAG, "Creating user", error.toException());
                mAutocomplete.setError(error.getMessage());
            }
            else {
                // The new user is reported with an empty email string.
                onUserFound(userKey, "");
            }
        });
    }

	/**
	 * Stops back presses and outside taps from dismissing the dialog while the lookup runs.
	 */
	protected void submit() {
		getDialog().setCancelable(false);

		// With no highlighted dropdown row, the typed text is looked up as an email.
		if(ListView.INVALID_POSITION == mAutocomplete.getListSelection()) {
			findUserByEmail(mAutocomplete.getText().toString());
		}
		else {
			friendsAdapter.getItem(mAutocomplete.getListSelection());
			throw null;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments win over saved state. With neither, the fragment is set not to show as a
		// dialog.
		Bundle arguments = getArguments();
		if(null != arguments) {
			restoreArguments(arguments);
		}
		else if(null != savedInstanceState) {
			restoreArguments(savedInstanceState);
		}
		else {
			setShowsDialog(false);
		}

		// Inflating with a null root is normal for a dialog view. ButterKnife then fills
		// mAutocomplete from this view.
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_share, null, false);
		ButterKnife.bind(this, view);

		usersRef = FirebaseDatabase.getInstance().getReference("users");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getTitleRes());
		// Both buttons get empty listeners here, so each one closes the dialog. The positive one
		// is replaced in onResume.
		builder.setPositiveButton(R.string.action_ok, (dialog, which) -> {});
		builder.setNegativeButton(R.string.action_cancel, (dialog, which) -> {});
		builder.setView(view);

		return builder.create();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The positive button validates the input before the dialog is dismissed
		AlertDialog dialog = (AlertDialog) getDialog();
		// The dialog can be null when the fragment is not shown as a dialog.
		if(null != dialog) {
			Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			// Setting the button's own listener replaces the AlertDialog handler, so this click no
			// longer closes the dialog by itself.
			button.setOnClickListener(view -> {
				if(isEmailValid()) {
					submit();
				}
			});
		}
	}
}
