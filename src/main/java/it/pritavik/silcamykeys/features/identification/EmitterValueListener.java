/*
 * Turns one Firebase value read into an RxJava emission: a snapshot arrives as a single onNext
 * followed by onComplete, and a cancelled read becomes onError with a FirebaseException built from
 * the database error message.
 */
package it.pritavik.silcamykeys.features.identification;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.FirebaseException;

import io.reactivex.ObservableEmitter;

class EmitterValueListener implements ValueEventListener {
  final IdentificationActivity activity;
  final ObservableEmitter emitter;

  EmitterValueListener(IdentificationActivity activity, ObservableEmitter emitter) {
    this.activity = activity;
    this.emitter = emitter;
  }

  @Override public void onCancelled(DatabaseError databaseError) {
    // Both callbacks check emitter.isDisposed() first and deliver nothing when it returns true.
    if (!emitter.isDisposed()) emitter.onError(new FirebaseException(databaseError.getMessage()));
  }

  @Override public void onDataChange(DataSnapshot snapshot) {
    if (!emitter.isDisposed()) {
      // Completing disposes the emitter, so any later snapshot reaching this listener is dropped
      // by the isDisposed check.
      emitter.onNext(snapshot);
      emitter.onComplete();
    }
  }
}
