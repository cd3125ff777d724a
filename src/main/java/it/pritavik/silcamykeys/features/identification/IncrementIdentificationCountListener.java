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

    // When the child yields null, counting starts at 0, so the first identification stores 1.
    Long n = snapshot.child("total_identifications")
        .f() == null ? 0L : (Long) snapshot.child("total_identifications")
        .f();

    // This writes the value read plus one. The read and the write are two separate steps.
    activity.mDb.e("users")
        .e(activity.getDbUserKey())
        .e("total_identifications")
        .a(n + 1);
  }
}
