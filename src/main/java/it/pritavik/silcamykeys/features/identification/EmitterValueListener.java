package it.pritavik.silcamykeys.features.identification;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.e_2;

import j.e.p_2;

/**
 * Turns a single database read into one emitter result: onNext followed by onComplete, or onError
 * when the read is cancelled.
 */
class EmitterValueListener implements ValueEventListener {
  final IdentificationActivity activity;
  final p_2 emitter;

  EmitterValueListener(IdentificationActivity activity, p_2 emitter) {
    this.activity = activity;
    this.emitter = emitter;
  }

  @Override public void onCancelled(DatabaseError databaseError) {
    // Both callbacks check emitter.f() first and deliver nothing when it returns true.
    if (!emitter.f()) emitter.onError(new e_2(databaseError.b()));
  }

  @Override public void onDataChange(DataSnapshot snapshot) {
    if (!emitter.f()) {
      emitter.onNext(snapshot);
      emitter.onComplete();
    }
  }
}
