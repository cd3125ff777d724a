/*
 * Adds one to a user's identification count: for each snapshot it reads the total_identifications
 * child, treating a missing value as 0, and writes that value plus one to users/<user
 * key>/total_identifications under the activity's database reference.
 */
package it.pritavik.silcamykeys.features.identification;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class IncrementIdentificationCountListener implements ValueEventListener {
  final IdentificationActivity activity;

  IncrementIdentificationCountListener(IdentificationActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancelled(DatabaseError databaseError) {

  }

  @Override public void onDataChange(DataSnapshot snapshot) {
    if (snapshot == null) return;

    // A stored 4 writes 5; a missing value writes 1.
    Long n = snapshot.child("total_identifications")
        .getValue() == null ? 0L : (Long) snapshot.child("total_identifications")
        .getValue();

    activity.mDb.child("users")
        .child(activity.getDbUserKey())
        .child("total_identifications")
        .setValue(n + 1);
  }
}
